/*
 * Stores the action bar height in PreferenceManager's package-visible static field, which
 * getActionBarSize reads.
 */
package pvs.calendervideomaker.ui.utils;

public class LayoutUtils {

    public static void setActionBarSize(int size) {
        PreferenceManager.actionBarSize = size;
    }
}
