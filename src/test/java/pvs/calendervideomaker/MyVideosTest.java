/*
 * Robolectric tests of the saved-videos list in MainActivity and of the drafts screen. addVideo
 * creates an empty video file and adds its media-store row, and the content resolver is made to
 * serve a one-colour JPEG for that row's Uri, so thumbnails can be checked by colour. The first
 * test walks from the launch intent through WelcomeActivity and SplashActivity, then plays, shares
 * and deletes a video. The draft tests build draft folders of JPEG frames and then open or delete
 * them. ScanDone completes media scans at once, and the static helpers check dialog margins and
 * JPEG colours and find cards by title.
 */
package pvs.calendervideomaker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.DatabaseUtils;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;


import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.utils.MemoryCacheUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import pvs.calendervideomaker.NewSplash.SplashActivity;
import pvs.calendervideomaker.NewSplash.WelcomeActivity;
import pvs.calendervideomaker.ui.activity.Calender_AlbumListActivity;
import pvs.calendervideomaker.ui.activity.Calender_DraftActivity;
import pvs.calendervideomaker.ui.activity.Calender_VideoViewActivity;
import pvs.calendervideomaker.ui.activity.SelectImageActivity;
import pvs.calendervideomaker.ui.imagealbumselection.MainActivity;
import pvs.calendervideomaker.ui.utils.ScreenUtils;

@RunWith(RobolectricTestRunner.class)
public class MyVideosTest {
    final Application app = RuntimeEnvironment.getApplication();
    /**
     * The app's folder on external storage, where the videos and drafts are created.
     */
    final File appFolder = new File(Environment.getExternalStorageDirectory(), "CalenderVideoMaker");
    TestMedia media;

    /** Stands in for the device's media scanner finishing its scan (Robolectric's never calls back). */
    @Implements(MediaScannerConnection.class)
    public static class ScanDone {
        @Implementation
        protected static void scanFile(Context context, String[] paths, String[] mimeTypes,
                MediaScannerConnection.OnScanCompletedListener callback) {
            // The callback runs at once inside scanFile and reports only the first path, with a
            // file Uri.
            callback.onScanCompleted(paths[0], Uri.fromFile(new File(paths[0])));
        }
    }

    @Before
    public void setUp() {
        media = TestMedia.install();
    }

    @Test
    @Config(shadows = ScanDone.class)
    public void myVideosPlaySharesDeletesAndStartsNew() throws Exception {
        File video = new File(appFolder, "Trip.mp4");
        addVideo(video, Color.BLUE, 1);
        // This video lies outside appFolder, and the list is expected to show a single card,
        // Trip's.
        addVideo(new File(Environment.getExternalStorageDirectory(), "DCIM/Other.mp4"), Color.BLUE, 1);

        // Each screen is built from the intent the previous screen started, beginning at the app's
        // launcher entry.
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Robolectric.buildActivity(WelcomeActivity.class, launch).setup();
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, shadowOf(app).getNextStartedActivity())
                .setup().get();
        splash.findViewById(R.id.btnStartVideo).performClick();
        MainActivity main = Robolectric.buildActivity(MainActivity.class, shadowOf(app).getNextStartedActivity())
                .setup().get();
        TestMedia.idleUntil(() -> main.findViewById(R.id.rvAlubmPhotos) != null
                && ((ViewGroup) main.findViewById(R.id.rvAlubmPhotos)).getChildCount() > 0);
        RecyclerView list = main.findViewById(R.id.rvAlubmPhotos);
        assertEquals(1, list.getChildCount());
        View card = list.getChildAt(0);
        assertEquals("Trip", ((TextView) card.findViewById(R.id.tvVideoTitle)).getText().toString());
        ImageView thumbView = card.findViewById(R.id.ivVideoThumb);
        // A positive height shows the card was laid out before its thumbnail is awaited.
        assertTrue(thumbView.getHeight() > 0);
        TestMedia.idleUntil(() -> thumbView.getDrawable() instanceof BitmapDrawable);
        // The thumbnail JPEG is a single colour, so a pixel near the corner is enough.
        assertColor(Color.BLUE, ((BitmapDrawable) thumbView.getDrawable()).getBitmap().getPixel(8, 8));

        thumbView.performClick();
        Intent play = shadowOf(app).getNextStartedActivity();
        assertEquals(Calender_VideoViewActivity.class.getName(), play.getComponent().getClassName());
        // The player gets the video's file path in videourl, not its content Uri.
        assertEquals(video.getPath(), play.getStringExtra("videourl"));

        card.findViewById(R.id.ivBtnShare).performClick();
        // The chooser wraps the send intent in EXTRA_INTENT, and the stream is the video's file
        // Uri.
        Intent chooser = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals(Uri.fromFile(video), share.getParcelableExtra(Intent.EXTRA_STREAM));

        card.findViewById(R.id.ivBtnDelete).performClick();
        assertDialogMarginIs8dp();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Deletion finishes through the looper, so the wait is for the adapter to empty.
        // Afterwards the file is gone, one media row (the DCIM video) remains, and noVideo shows
        // in place of the hidden list.
        TestMedia.idleUntil(() -> list.getAdapter().getItemCount() == 0);
        assertEquals(View.GONE, list.getVisibility());
        assertFalse(video.exists());
        assertEquals(1, DatabaseUtils.queryNumEntries(media.db, "video"));
        View empty = main.findViewById(R.id.noVideo);
        assertEquals(View.VISIBLE, empty.getVisibility());

        // Tapping the empty view starts the album list.
        empty.performClick();
        assertEquals(Calender_AlbumListActivity.class.getName(),
                shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void draftsOpenInArrangeScreenAndDelete() throws Exception {
        File draft = new File(appFolder, "Draft1");
        // Draft1 has two frames, red then green, and Draft2 holds only a green second frame.
        TestMedia.writeJpeg(new File(draft, "frame_00000.jpg"), Color.RED, 64);
        TestMedia.writeJpeg(new File(draft, "frame_00001.jpg"), Color.GREEN, 64);
        File other = new File(appFolder, "Draft2");
        TestMedia.writeJpeg(new File(other, "frame_00001.jpg"), Color.GREEN, 64);

        // turned, the screen shows one list
        Calender_DraftActivity drafts = Robolectric.buildActivity(Calender_DraftActivity.class).setup().recreate().get();
        assertEquals(1, drafts.getSupportFragmentManager().getFragments().size());
        TestMedia.idleUntil(() -> drafts.findViewById(R.id.rvAlubmPhotos) != null
                && ((ViewGroup) drafts.findViewById(R.id.rvAlubmPhotos)).getChildCount() == 2);
        RecyclerView list = drafts.findViewById(R.id.rvAlubmPhotos);
        ImageView thumbView = cardNamed(list, "Draft1").findViewById(R.id.ivVideoThumb);
        TestMedia.idleUntil(() -> thumbView.getDrawable() instanceof BitmapDrawable);
        // Draft1's card thumbnail is expected to be green, the colour of frame_00001, not red.
        assertColor(Color.GREEN, ((BitmapDrawable) thumbView.getDrawable()).getBitmap().getPixel(8, 8));

        cardNamed(list, "Draft2").findViewById(R.id.ivBtnDelete).performClick();
        assertDialogMarginIs8dp();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestMedia.idleUntil(() -> list.getChildCount() == 1);
        assertFalse(other.exists());

        cardNamed(list, "Draft1").findViewById(R.id.ivVideoThumb).performClick();
        Intent[] next = new Intent[1];
        // Each poll takes the next started activity off the queue, so the first non-null one must
        // be saved as it is taken. The one-element array is what lets the lambda store it.
        TestMedia.idleUntil(() -> (next[0] = shadowOf(app).getNextStartedActivity()) != null);
        assertEquals(SelectImageActivity.class.getName(), next[0].getComponent().getClassName());
        // Opening a draft removes its folder.
        assertFalse(draft.exists());
        SelectImageActivity arrange = Robolectric.buildActivity(SelectImageActivity.class, next[0]).setup().get();
        // The arrange screen is expected to show a single frame whose background is red, the
        // colour of frame_00000.
        TestMedia.settle(() -> SelectImageActivity.gridView.getChildCount() == 1);
        assertEquals("Selected Images (1)",
                ((TextView) arrange.findViewById(R.id.toolbar_title)).getText().toString());
        BitmapDrawable cover = (BitmapDrawable) SelectImageActivity.gridView.getChildAt(0).getBackground();
        assertColor(Color.RED, cover.getBitmap().getPixel(cover.getBitmap().getWidth() / 2, cover.getBitmap().getHeight() / 2));
    }

    @Test
    public void aDraftThatFailsToOpenIsKept() throws Exception {
        File draft = new File(appFolder, "Draft1");
        // mkdirs makes frame_00000.jpg a directory, so reading it as a file fails.
        assertTrue(new File(draft, "frame_00000.jpg").mkdirs()); // a first frame that cannot be copied
        TestMedia.writeJpeg(new File(draft, "frame_00001.jpg"), Color.GREEN, 64);
        Activity drafts = Robolectric.buildActivity(Calender_DraftActivity.class).setup().get();
        TestMedia.idleUntil(() -> drafts.findViewById(R.id.rvAlubmPhotos) != null
                && ((ViewGroup) drafts.findViewById(R.id.rvAlubmPhotos)).getChildCount() == 1);
        cardNamed(drafts.findViewById(R.id.rvAlubmPhotos), "Draft1").findViewById(R.id.ivVideoThumb).performClick();
        // The wait is for the latest dialog to close. After that the frame must still exist and
        // nothing must have been started.
        TestMedia.idleUntil(() -> !ShadowDialog.getLatestDialog().isShowing());
        assertTrue(new File(draft, "frame_00000.jpg").exists());
        assertEquals(null, shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void aThumbnailArrivingLateDoesNotReplaceTheNextVideosInARecycledCard() throws Exception {
        // A datetaken of 2 against 1 puts Trip first in the list.
        Uri trip = addVideo(new File(appFolder, "Trip.mp4"), Color.BLUE, 2);
        addVideo(new File(appFolder, "Beach.mp4"), Color.RED, 1);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        TestMedia.idleUntil(() -> main.findViewById(R.id.rvAlubmPhotos) != null
                && ((ViewGroup) main.findViewById(R.id.rvAlubmPhotos)).getChildCount() == 2);
        RecyclerView list = main.findViewById(R.id.rvAlubmPhotos);
        RecyclerView.ViewHolder first = list.findViewHolderForAdapterPosition(0);
        RecyclerView.ViewHolder second = list.findViewHolderForAdapterPosition(1);
        TestMedia.idleUntil(() -> thumb(first) != null && thumb(second) != null);
        // Taking Trip's thumbnail out of the memory cache makes the next bind load it again
        // asynchronously.
        MemoryCacheUtils.removeFromCache(trip.toString(), ImageLoader.getInstance().getMemoryCache());
        list.getAdapter().onBindViewHolder(first, 0); // Trip's thumbnail loads again
        list.getAdapter().onBindViewHolder(first, 1); // the card is recycled for Beach before it arrives
        list.getAdapter().onBindViewHolder(second, 0);
        TestMedia.idleUntil(() -> thumb(second) != null);
        // The sleep gives the off-thread load time to finish, and the idle after it runs what it
        // posted to the main thread. A late Trip result would therefore reach the first card
        // before the checks run.
        Thread.sleep(200);
        shadowOf(Looper.getMainLooper()).idle();
        assertColor(Color.BLUE, thumb(second).getPixel(8, 8));
        assertColor(Color.RED, thumb(first).getPixel(8, 8));
    }

    /** A video file in the media store whose thumbnail is one colour. */
    Uri addVideo(File video, int color, int taken) throws Exception {
        // An empty file is enough, since only its path and name go into the media row.
        video.getParentFile().mkdirs();
        new FileOutputStream(video).close();
        ContentValues row = new ContentValues();
        row.put("_data", video.getPath());
        row.put("_display_name", video.getName());
        row.put("datetaken", taken);
        Uri uri = media.add("video", row);
        File thumb = TestMedia.writeJpeg(new File(app.getCacheDir(), video.getName() + ".jpg"), color, 64);
        // The supplier answers reads of the row's Uri with the thumbnail JPEG. A missing file is
        // rethrown unchecked because a supplier cannot throw FileNotFoundException.
        shadowOf(app.getContentResolver()).registerInputStreamSupplier(uri, () -> {
            try {
                return new FileInputStream(thumb);
            } catch (FileNotFoundException e) {
                throw new IllegalStateException(e);
            }
        });
        return uri;
    }

    /**
     * Returns null until a BitmapDrawable is set, so polls can test whether the thumbnail has
     * loaded.
     */
    static Bitmap thumb(RecyclerView.ViewHolder card) {
        Drawable drawable = ((ImageView) card.itemView.findViewById(R.id.ivVideoThumb)).getDrawable();
        return drawable instanceof BitmapDrawable ? ((BitmapDrawable) drawable).getBitmap() : null;
    }

    /** The latest dialog keeps 8 dp from the screen's side (the margin is a share of the screen's width). */
    static void assertDialogMarginIs8dp() {
        // horizontalMargin is a fraction of the screen width. On a 320 px screen where 8 dp is 8
        // px, the margin would be 0.025.
        float margin = ShadowDialog.getLatestDialog().getWindow().getAttributes().horizontalMargin;
        assertEquals(ScreenUtils.dpToPx(8), margin * ScreenUtils.getScreenWidth(), 0.01f);
    }

    /** JPEG colours come back within a few steps. */
    static void assertColor(int expected, int pixel) {
        // Each channel must be within 7 of the expected value.
        assertTrue(Math.abs(Color.red(expected) - Color.red(pixel)) < 8 && Math.abs(Color.green(expected) - Color.green(pixel)) < 8
                && Math.abs(Color.blue(expected) - Color.blue(pixel)) < 8);
    }

    /**
     * Only attached children are searched, so a card scrolled out of view is not found. A title
     * with no card fails the test with an AssertionError.
     */
    static View cardNamed(RecyclerView list, String name) {
        for (int i = 0; i < list.getChildCount(); i++) {
            View card = list.getChildAt(i);
            if (name.equals(((TextView) card.findViewById(R.id.tvVideoTitle)).getText().toString())) {
                return card;
            }
        }
        throw new AssertionError("no " + name);
    }
}
