/*
 * Static equality and hash helpers for message array fields, where a null array and an empty one
 * count the same and null elements of an object array are skipped, so equals and hashCode agree
 * with each other.
 */
package app.messages;

import java.util.Arrays;

/** Array helpers for generated messages: null and empty arrays are equal, null elements are ignored. */
final class ArrayUtil {
    static final Object LOCK = new Object();

    /**
     * Walks both arrays with separate cursors that skip null slots, and the arrays are equal only
     * if both cursors run out together; e.g. {x, null} equals {null, x}.
     */
    static boolean equals(Object[] a, Object[] b) {
        int lengthA = a == null ? 0 : a.length;
        int lengthB = b == null ? 0 : b.length;
        int i = 0;
        int j = 0;
        while (true) {
            while (i < lengthA && a[i] == null) {
                i++;
            }
            while (j < lengthB && b[j] == null) {
                j++;
            }
            if (i == lengthA || j == lengthB) {
                return i == lengthA && j == lengthB;
            }
            if (!a[i++].equals(b[j++])) {
                return false;
            }
        }
    }

    static boolean equals(long[] a, long[] b) {
        if (a == null || a.length == 0) {
            return b == null || b.length == 0;
        }
        return Arrays.equals(a, b);
    }

    /**
     * Skips nulls the same way equals does, so {x, null} and {x} both hash to x.hashCode().
     */
    static int hashCode(Object[] a) {
        int result = 0;
        if (a != null) {
            for (Object element : a) {
                if (element != null) {
                    result = 31 * result + element.hashCode();
                }
            }
        }
        return result;
    }

    static int hashCode(long[] a) {
        return a == null || a.length == 0 ? 0 : Arrays.hashCode(a);
    }
}
