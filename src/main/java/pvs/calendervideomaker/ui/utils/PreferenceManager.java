/*
 * A process-wide holder of layout sizes and editing counters. Everything lives in static fields,
 * so values last only while the process runs and none are written to storage. Size queries are
 * worked out on each call: the square, frame, short-side and screen-width getters all return
 * ScreenUtils' screen width, and the long side is the system display height. getInstance returns
 * an object with no state of its own, since every field and accessor is static.
 */
package pvs.calendervideomaker.ui.utils;

import android.content.res.Resources;

/**
 * App settings and counters, kept for the life of the process.
 */
public class PreferenceManager {

    private static final PreferenceManager instance = new PreferenceManager();

    // set by LayoutUtils.setActionBarSize
    static int actionBarSize;

    private static int counter;
    private static int selectedCount;
    private static int sequence;
    private static int audioIndex;
    private static int exitCount;
    /**
     * mode starts at 1. The other counters start at 0 and audioEnabled starts at false.
     */
    private static int mode = 1;
    private static boolean audioEnabled;
    private static int videoCount;

    public static PreferenceManager getInstance() {
        return instance;
    }

    // frames are square: "square", "portrait" or "landscape"
    public static String getOrientation() {
        return "square";
    }

    /**
     * The side length equals the screen width, for example 1080 px on a 1080x1920 screen.
     */
    public static int getSquareSize() {
        return ScreenUtils.getScreenWidth();
    }

    public static int getFrameSize() {
        return ScreenUtils.getScreenWidth();
    }

    public static int getScreenWidth() {
        return ScreenUtils.getScreenWidth();
    }

    public static int getShortSide() {
        return ScreenUtils.getScreenWidth();
    }

    /**
     * Resources.getSystem() gives display metrics without needing a Context.
     */
    public static int getLongSide() {
        return Resources.getSystem().getDisplayMetrics().heightPixels;
    }

    /**
     * Returns 0 until LayoutUtils.setActionBarSize has been called.
     */
    public static int getActionBarSize() {
        return actionBarSize;
    }

    public static int getCounter() {
        return counter;
    }

    public static void setCounter(int value) {
        counter = value;
    }

    public static int getSelectedCount() {
        return selectedCount;
    }

    public static void setSelectedCount(int value) {
        selectedCount = value;
    }

    public static int getSequence() {
        return sequence;
    }

    public static void setSequence(int value) {
        sequence = value;
    }

    public static int getAudioIndex() {
        return audioIndex;
    }

    public static void setAudioIndex(int value) {
        audioIndex = value;
    }

    public static int getExitCount() {
        return exitCount;
    }

    public static void setExitCount(int value) {
        exitCount = value;
    }

    public static int getMode() {
        return mode;
    }

    public static void setMode(int value) {
        mode = value;
    }

    public static boolean isAudioEnabled() {
        return audioEnabled;
    }

    public static void setAudioEnabled(boolean value) {
        audioEnabled = value;
    }

    /**
     * videoCount has a setter but no getter in this class.
     */
    public static void setVideoCount(int value) {
        videoCount = value;
    }
}
