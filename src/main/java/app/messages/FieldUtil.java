package app.messages;

final class FieldUtil {
    static final String[] EMPTY_STRING_ARRAY = {};
    static final long[] EMPTY_LONGS = {};

    /** Skips an unknown field; returns false (stop reading) if tag is an end-group tag. */
    static boolean skipField(CodedInput input, int tag) {
        return input.skipField(tag);
    }

    /** Counts the consecutive fields with this tag, starting with the one just read, then rewinds. */
    static int countRepeatedFields(CodedInput input, int tag) {
        // The caller has already read the first tag; this position sits just after it.
        int start = input.getPosition();
        int count = 1;
        input.skipField(tag);
        while (input.readTag() == tag) {
            input.skipField(tag);
            count++;
        }
        // Rewinding also undoes the last readTag, so the caller reads the first value again with
        // its tag already consumed.
        input.rewind(start);
        return count;
    }
}
