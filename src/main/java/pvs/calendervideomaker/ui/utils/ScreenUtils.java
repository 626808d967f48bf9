/*
 * Holds app-wide state in public static fields that any screen may replace or change in place,
 * along with a few stateless helpers. The size helpers read the system display metrics, so they
 * describe the whole screen rather than a window. copyNativeLibraries writes a stream to a file in
 * the app's data folder and marks it executable. logError writes an exception and its stack trace
 * to the error log.
 */
package pvs.calendervideomaker.ui.utils;

import android.content.Context;
import android.content.res.Resources;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

import lorvitix.images.editpack.PhotoEditState;
import model.AlbumGroup;
import model.FrameInfo;

/**
 * State shared between the screens, and screen helpers.
 */
public class ScreenUtils {

    // the selected frames, read by the arrange screen, the editor and the video maker
    public static ArrayList<FrameInfo> frames = new ArrayList<>();
    public static ArrayList<PhotoEditState> editStates = new ArrayList<>();

    public static ArrayList<AlbumGroup> albumGroups = new ArrayList<>();
    public static ArrayList<AlbumGroup> folderList = new ArrayList<>();
    public static ArrayList<AlbumGroup> selectedMedia = new ArrayList<>();

    public static ArrayList<FrameInfo> selectedPhotos = new ArrayList<>();
    public static ArrayList<FrameInfo> selectedVideos = new ArrayList<>();
    public static ArrayList<FrameInfo> cameraPhotos = new ArrayList<>();
    public static ArrayList<FrameInfo> otherPhotos = new ArrayList<>();

    public static ArrayList<Object> albumCache = new ArrayList<>();
    public static ArrayList<Object> folderCache = new ArrayList<>();
    public static ArrayList<Object> pendingGroups = new ArrayList<>();
    public static ArrayList<Object> pendingPhotos = new ArrayList<>();

    public static ArrayList<Integer> thresholds = new ArrayList<>();
    public static ArrayList<Integer> pageIndices = new ArrayList<>();

    // -1 = no filter
    public static int effectType = -1;
    // theme overlay, "file://..."
    public static String frameOverlayPath;
    public static String selectedThemeName;
    public static int photoCount;
    public static int mode;
    public static int selectedPosition;
    public static Object selectedItem;

    public static int getScreenWidth() {
        return Resources.getSystem().getDisplayMetrics().widthPixels;
    }

    public static int dpToPx(int dp) {
        // Rounds to the nearest pixel: 10 dp at density 2.75 gives 27.5, which becomes 28.
        return Math.round(dp * Resources.getSystem().getDisplayMetrics().density);
    }

    /**
     * Writes the encoder binary to /data/data/&lt;package&gt;/names[0] and makes it executable.
     */
    public static void copyNativeLibraries(String[] names, InputStream in, Context context) throws IOException {
        // The folder path is built from the package name; mkdirs leaves the folder alone when it
        // already exists.
        File dir = new File("/data/data/" + context.getPackageName());
        dir.mkdirs();
        // Only the first name is used and any others are ignored; an empty array throws
        // ArrayIndexOutOfBoundsException.
        File file = new File(dir, names[0]);
        // try-with-resources closes both streams, including the caller's stream, even when the
        // copy throws. An existing file is overwritten.
        try (InputStream input = in; FileOutputStream out = new FileOutputStream(file)) {
            byte[] buffer = new byte[8192];
            int read;
            while ((read = input.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
        }
        // Reached only after a complete copy, because an IOException leaves the method before this
        // line.
        file.setExecutable(true);
    }

    public static void logError(Exception e) {
        Log.e("ScreenUtils", e.toString(), e);
    }
}
