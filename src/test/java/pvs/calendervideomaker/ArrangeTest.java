/*
 * Robolectric tests of the arrange screen, SelectImageActivity, fed with coloured photos that
 * TestMedia adds and selects into ScreenUtils.frames. The first test reorders thumbnails by
 * long-press drags and checks that the in-memory order and the frames table agree. It then opens
 * the editor from a thumbnail's lower-left corner, deletes from a lower-right corner and checks
 * the JPEGs that Next writes into the QyzxcTmp folder. The second test uses the FailingWrite
 * shadow to make one Bitmap.compress call throw and checks that the other frame is still written.
 */
package pvs.calendervideomaker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.util.reflector.Reflector.reflector;

import android.app.Activity;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.TextView;


import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowNativeBitmap;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;

import database.DatabaseHelper;
import lorvitix.images.editpack.PhotoEditorActivity;
import model.FrameInfo;
import pvs.calendervideomaker.com.animoto.android.views.DraggableGridView;
import pvs.calendervideomaker.ui.activity.Calender_VideoMakerActivity;
import pvs.calendervideomaker.ui.activity.SelectImageActivity;
import pvs.calendervideomaker.ui.utils.PreferenceManager;
import pvs.calendervideomaker.ui.utils.ScreenUtils;

@RunWith(RobolectricTestRunner.class)
public class ArrangeTest {
    final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void dragEditDeleteAndRenderSelectedFrames() throws Exception {
        PreferenceManager.setMode(1);
        TestMedia media = TestMedia.install();
        Uri red = media.addImage("Trip", Color.RED);
        Uri green = media.addImage("Trip", Color.GREEN);
        Uri blue = media.addImage("Trip", Color.BLUE);
        TestMedia.selectFrames(red, green, blue);
        // Index 1 is the green frame, the second one selected. Its brightness of -100 should bring
        // green from 255 down to 155 when it is rendered.
        ScreenUtils.editStates.get(1).brightness = -100; // green frame darkened
        // The frames are also stored in the database, so that the query after the drags can
        // compare the table's order with the grid.
        DatabaseHelper db = new DatabaseHelper(app);
        for (FrameInfo frame : ScreenUtils.frames) {
            db.insertFrame(frame);
        }

        Intent intent = new Intent(app, SelectImageActivity.class).putExtra("instaidx", 0)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        SelectImageActivity screen = Robolectric.buildActivity(SelectImageActivity.class, intent).setup().get();
        DraggableGridView grid = screen.findViewById(R.id.dragView);
        // Thumbnails arrive through the looper, so the test waits until the grid has a child for
        // each of the three frames.
        TestMedia.settle(() -> grid.getChildCount() == 3);
        assertEquals("Selected Images (3)", ((TextView) screen.findViewById(R.id.toolbar_title)).getText().toString());
        screen.findViewById(R.id.ivBtnOk).performClick();
        assertEquals(View.GONE, screen.findViewById(R.id.panel_import).getVisibility());

        // long press the third thumbnail and drop it on the first cell, then the first on the second
        drag(grid, 2, 0);
        // Moving index 2 to 0 shifts the others right, so red, green, blue becomes blue, red,
        // green. The next drag moves blue from 0 to 1, which gives red, blue, green.
        assertEquals(Arrays.asList(blue.toString(), red.toString(), green.toString()), paths());
        drag(grid, 0, 1);
        assertEquals(Arrays.asList(red.toString(), blue.toString(), green.toString()), paths());
        List<String> rows = new ArrayList<>();
        // Ordering rows by position checks that each drag also rewrote the stored positions, not
        // only the list in ScreenUtils.frames.
        try (Cursor cursor = db.getReadableDatabase().rawQuery("SELECT path FROM frames ORDER BY position", null)) {
            while (cursor.moveToNext()) {
                rows.add(cursor.getString(0));
            }
        }
        assertEquals(paths(), rows);

        // edit corner (bottom left) of the first thumbnail
        View thumb = grid.getChildAt(0);
        // Child bounds are in the grid's coordinates, which the touch uses. Touching 5 px inside
        // the left and bottom edges lands on the lower-left corner.
        TestMedia.touch(grid, MotionEvent.ACTION_DOWN, thumb.getLeft() + 5, thumb.getBottom() - 5);
        // getNextStartedActivity removes the intent from the queue. It is kept here so a result
        // can be delivered for it further on.
        Intent edit = shadowOf(app).getNextStartedActivity();
        assertEquals(PhotoEditorActivity.class.getName(), edit.getComponent().getClassName());
        assertEquals(0, edit.getIntExtra("position", -1));

        // delete corner (bottom right) of the second thumbnail (blue), confirmed
        thumb = grid.getChildAt(1);
        TestMedia.touch(grid, MotionEvent.ACTION_DOWN, thumb.getRight() - 5, thumb.getBottom() - 5);
        MyVideosTest.assertDialogMarginIs8dp();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The deletion's follow-up work is posted, so the main looper is run before the order and
        // the count are checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList(red.toString(), green.toString()), paths());
        assertEquals(2, grid.getChildCount());
        assertEquals("Selected Images (2)", ((TextView) screen.findViewById(R.id.toolbar_title)).getText().toString());

        // Next renders each frame with its edit state, in the new order, and opens the video maker
        screen.findViewById(R.id.ivBtnNext).performClick();
        // peekNextStartedActivity leaves the intent queued, so the next statement can still take
        // it.
        TestMedia.settle(() -> shadowOf(app).peekNextStartedActivity() != null);
        assertEquals(Calender_VideoMakerActivity.class.getName(),
                shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        File folder = new File(Environment.getExternalStorageDirectory(), "CalenderVideoMaker/QyzxcTmp");
        assertColor(Color.RED, new File(folder, "0.jpg"));
        // 1.jpg holds the green frame, which moved to index 1 when blue was deleted. Its
        // brightness of -100 gives rgb(0, 155, 0).
        assertColor(Color.rgb(0, 155, 0), new File(folder, "1.jpg"));

        // back from the video maker, an edit rebuilds the grid and opens nothing
        shadowOf(screen).receiveResult(edit, Activity.RESULT_OK, null);
        TestMedia.settle(() -> grid.getChildCount() == 2 || shadowOf(app).peekNextStartedActivity() != null);
        assertEquals(null, shadowOf(app).peekNextStartedActivity());

        // with one frame left, Next refuses
        thumb = grid.getChildAt(1);
        TestMedia.touch(grid, MotionEvent.ACTION_DOWN, thumb.getRight() - 5, thumb.getBottom() - 5);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        screen.findViewById(R.id.ivBtnNext).performClick();
        assertEquals("Select at Least 2 images", ShadowToast.getTextOfLatestToast());
    }

    /** Storage that fails the next frame written once armed. */
    @Implements(value = Bitmap.class, isInAndroidSdk = false, callNativeMethodsByDefault = true)
    public static class FailingWrite extends ShadowNativeBitmap {
        /**
         * The flag is static so the test can arm it. compress clears it before throwing, so each
         * arming fails exactly one write.
         */
        static boolean armed;
        /**
         * The Bitmap this shadow belongs to, needed for forwarding to the real compress.
         */
        @RealObject Bitmap bitmap;

        @Implementation
        protected boolean compress(Bitmap.CompressFormat format, int quality, OutputStream out) {
            if (armed) {
                armed = false;
                throw new IllegalStateException("write error");
            }
            // The reflector's Direct call runs Bitmap's own compress and skips this shadow.
            // Unarmed writes therefore produce real JPEG bytes without recursing into this method.
            return reflector(Real.class, bitmap).compress(format, quality, out);
        }

        @ForType(Bitmap.class)
        interface Real {
            @Direct
            boolean compress(Bitmap.CompressFormat format, int quality, OutputStream out);
        }
    }

    @Test
    @Config(shadows = FailingWrite.class)
    public void photosThatFailAreSkipped() throws Exception {
        TestMedia media = TestMedia.install();
        TestMedia.selectFrames(Uri.parse("file:///missing.jpg"), media.addImage("Trip", Color.RED),
                media.addImage("Trip", Color.BLUE));
        // the first photo cannot be read: the grid shows the other two
        SelectImageActivity screen = Robolectric.buildActivity(SelectImageActivity.class).setup().get();
        // The grid is read through SelectImageActivity's static gridView field.
        TestMedia.settle(() -> SelectImageActivity.gridView.getChildCount() == 2);

        // writing the first frame fails: the video maker opens once the last one is written
        screen.findViewById(R.id.ivBtnNext).performClick();
        FailingWrite.armed = true;
        TestMedia.settle(() -> shadowOf(app).peekNextStartedActivity() != null);
        File folder = new File(Environment.getExternalStorageDirectory(), "CalenderVideoMaker/QyzxcTmp");
        // Only 1.jpg, the blue frame, is checked, so the result does not depend on what the failed
        // write left behind.
        assertColor(Color.BLUE, new File(folder, "1.jpg"));
    }

    /**
     * Lists the frame paths in ScreenUtils.frames order, for comparison with Uri strings.
     */
    static List<String> paths() {
        List<String> paths = new ArrayList<>();
        for (FrameInfo frame : ScreenUtils.frames) {
            paths.add(frame.path);
        }
        return paths;
    }

    /**
     * Holding the press for the long-press timeout plus 100 ms lets the grid start a drag. The
     * halfway move keeps the start cell's y, then the pointer lands on the target's centre and
     * lifts, and a further 100 ms of looper time runs what the drop posted.
     */
    static void drag(View grid, int from, int to) {
        View start = ((DraggableGridView) grid).getChildAt(from);
        View end = ((DraggableGridView) grid).getChildAt(to);
        TestMedia.touch(grid, MotionEvent.ACTION_DOWN, centerX(start), centerY(start));
        settle(ViewConfiguration.getLongPressTimeout() + 100);
        TestMedia.touch(grid, MotionEvent.ACTION_MOVE, (centerX(start) + centerX(end)) / 2, centerY(start));
        TestMedia.touch(grid, MotionEvent.ACTION_MOVE, centerX(end), centerY(end));
        TestMedia.touch(grid, MotionEvent.ACTION_UP, centerX(end), centerY(end));
        settle(100);
    }

    /**
     * Integer division rounds down, so left 0 and right 101 give 50.
     */
    static int centerX(View view) {
        return (view.getLeft() + view.getRight()) / 2;
    }

    static int centerY(View view) {
        return (view.getTop() + view.getBottom()) / 2;
    }

    /**
     * Unlike TestMedia.settle, which waits on a condition, this advances the main looper's clock
     * by a fixed time and runs the tasks that fall due.
     */
    static void settle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /**
     * Decodes the file and checks its centre pixel. Each channel may differ by up to 11 to allow
     * for JPEG loss, and the failure message shows both colours in hex.
     */
    static void assertColor(int expected, File file) throws IOException {
        assertTrue(file.getPath(), file.exists());
        Bitmap bitmap;
        try (FileInputStream in = new FileInputStream(file)) {
            bitmap = BitmapFactory.decodeStream(in);
        }
        int actual = bitmap.getPixel(bitmap.getWidth() / 2, bitmap.getHeight() / 2);
        String message = Integer.toHexString(expected) + " vs " + Integer.toHexString(actual);
        assertTrue(message, Math.abs(Color.red(expected) - Color.red(actual)) < 12
                && Math.abs(Color.green(expected) - Color.green(actual)) < 12
                && Math.abs(Color.blue(expected) - Color.blue(actual)) < 12);
    }
}
