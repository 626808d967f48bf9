/*
 * Drives Calender_VideoMakerActivity over two frames seeded by startMaker. These are red and blue
 * photos in TestMedia, 320-pixel JPEGs in the app folder's QyzxcTmp directory, and the music asset
 * copied in with a duration known to the shadow media player. The create listener keeps the latest
 * MediaPlayer the app made, so the assertions always see the current player. The first test covers
 * the preview: cards, theme overlay, play and pause, duration, music picked in
 * Calender_AudioSelectActivity, and a sticker from Calender_StickerActivity. The second saves a
 * grayscale video and checks it with external ffprobe and ffmpeg processes; the third makes one
 * frame unwritable and expects one failed save. tearDown resets the static ScreenUtils values and
 * the animation switch that startMaker changes.
 */
package pvs.calendervideomaker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowView;
import org.robolectric.shadows.util.DataSource;

import app.adapter.StickerAdapter;

import pvs.calendervideomaker.ui.activity.Calender_AudioSelectActivity;
import pvs.calendervideomaker.ui.activity.Calender_StickerActivity;
import pvs.calendervideomaker.ui.activity.Calender_VideoMakerActivity;
import pvs.calendervideomaker.ui.utils.PreferenceManager;
import pvs.calendervideomaker.ui.utils.ScreenUtils;
import pvs.calendervideomaker.video.sticker.SingleFingerView;

@RunWith(RobolectricTestRunner.class)
public class VideoMakerTest {
    final Application app = RuntimeEnvironment.getApplication();
    /**
     * Replaced each time the app creates a MediaPlayer, so after a new track is chosen it refers
     * to the new player.
     */
    final AtomicReference<MediaPlayer> player = new AtomicReference<>();
    TestMedia media;
    /**
     * External storage joined with the app_folder_name string. Music, Themes, QyzxcTmp and the
     * saved videos all live under it.
     */
    File appFolder;
    Calender_VideoMakerActivity maker;

    /** Two rendered frames (red, blue) as the arrange job leaves them, then the video maker as it opens them. */
    void startMaker() throws Exception {
        media = TestMedia.install();
        ShadowView.setUseRealViewAnimations(true); // the slideshow waits on the (frozen) clock as on a device
        // Static values that outlive an activity are reset before the maker reads them, so an
        // earlier test's effect or overlay does not carry over.
        ScreenUtils.effectType = -1;
        ScreenUtils.frameOverlayPath = null;
        appFolder = new File(Environment.getExternalStorageDirectory(), app.getString(R.string.app_folder_name));
        copyAssets("music", "music"); // as the home screen (SplashActivity) does; the video maker copies the themes
        // Registers a 3000 ms track with no preparation delay for the music path, so the shadow
        // player can prepare it.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(appFolder + "/music/music.mp3"),
                new ShadowMediaPlayer.MediaInfo(3000, 0));
        ShadowMediaPlayer.setCreateListener((mp, shadow) -> player.set(mp));
        // Added in order red then blue, these become frames 0 and 1 with fresh edit states.
        TestMedia.selectFrames(media.addImage("Camera", Color.RED), media.addImage("Camera", Color.BLUE));
        // The file names 0 and 1 match the frame positions, and the 320-pixel size is what the
        // centre crop in the save test assumes.
        TestMedia.writeJpeg(new File(appFolder, "QyzxcTmp/0.jpg"), Color.RED, 320);
        TestMedia.writeJpeg(new File(appFolder, "QyzxcTmp/1.jpg"), Color.BLUE, 320);
        // The activity is created, started and resumed with instaidx 0.
        Intent intent = new Intent(app, Calender_VideoMakerActivity.class).putExtra("instaidx", 0);
        maker = Robolectric.buildActivity(Calender_VideoMakerActivity.class, intent).setup().get();
    }

    @After
    public void tearDown() {
        ShadowView.setUseRealViewAnimations(false);
        ScreenUtils.effectType = -1;
        ScreenUtils.frameOverlayPath = null;
    }

    /**
     * Copies each entry that AssetManager lists directly under the asset directory into
     * appFolder/folder, and overwrites files left by an earlier run.
     */
    void copyAssets(String assets, String folder) throws Exception {
        new File(appFolder, folder).mkdirs();
        for (String name : app.getAssets().list(assets)) {
            try (InputStream in = app.getAssets().open(assets + "/" + name)) {
                Files.copy(in, new File(appFolder, folder + "/" + name).toPath(), StandardCopyOption.REPLACE_EXISTING);
            }
        }
    }

    /** The centre pixel of a card's photo, or 0 while the cards are not shown yet. */
    int cardPixel(int position) {
        ViewPager pager = maker.findViewById(R.id.pager);
        // Fewer than two pager children means the cards are not built yet. An opaque pixel always
        // has its alpha bits set, so 0 is free to mean "not ready".
        if (pager.getChildCount() < 2) {
            return 0;
        }
        // Takes the pager child at index position and reads its photo view; while no bitmap has
        // been set, the check below returns 0.
        ImageView photo = pager.getChildAt(position).findViewById(R.id.ivPhoto);
        if (!(photo.getDrawable() instanceof BitmapDrawable)) {
            return 0;
        }
        Bitmap bitmap = ((BitmapDrawable) photo.getDrawable()).getBitmap();
        // The centre pixel, e.g. (160, 160) on a 320 × 320 card bitmap.
        return bitmap.getPixel(bitmap.getWidth() / 2, bitmap.getHeight() / 2);
    }

    /** The theme overlay on the first card. */
    Drawable cardOverlay() {
        // Reads the ivframe image view of the pager's first child; a null drawable means no
        // overlay.
        return ((ImageView) ((ViewPager) maker.findViewById(R.id.pager)).getChildAt(0).findViewById(R.id.ivframe))
                .getDrawable();
    }

    static boolean grey(int color) {
        // Grey means red and blue each lie within 7 of green. For example (100, 104, 98) passes,
        // and pure red (255, 0, 0) fails.
        return Math.abs(Color.red(color) - Color.green(color)) < 8 && Math.abs(Color.blue(color) - Color.green(color)) < 8;
    }

    View subMenuView(int id) {
        // The search is limited to the sub-menu, so an id that also appears in the main layout
        // resolves to the sub-menu's view.
        return ((ViewGroup) maker.findViewById(R.id.ll_sub_menu)).findViewById(id);
    }

    @Test
    public void previewsWithDurationMusicThemeAndSticker() throws Exception {
        startMaker();
        // Waits until both cards show their decoded photos, which come from background threads.
        TestMedia.idleUntil(() -> Color.red(cardPixel(0)) > 200 && Color.blue(cardPixel(1)) > 200);
        assertNotNull(cardOverlay());
        assertTrue(((View) maker.findViewById(R.id.pager).getParent()).getHeight() > 0);
        // Two frames give 00:04 at the starting duration, i.e. 2 s a photo, matching the 3 s →
        // 00:06 step below.
        assertEquals("00:04", ((TextView) maker.findViewById(R.id.tv_seek_player)).getText().toString());

        // tapping the selected theme card takes the default overlay off
        maker.findViewById(R.id.ivbtn_preview_theme).performClick();
        // Lets the theme sub-menu fill its list before the first card is read.
        shadowOf(Looper.getMainLooper()).idle();
        ((RecyclerView) subMenuView(R.id.recyclerView)).getChildAt(0).findViewById(R.id.ivCard).performClick();
        assertNull(ScreenUtils.frameOverlayPath);

        // play shows the first frame over the music; pause stops both and redraws the cards
        maker.findViewById(R.id.ivbtn_preview).performClick();
        View preview = maker.findViewById(R.id.fl_preview);
        // Playback starts asynchronously, so the test waits for the preview layer and then checks
        // the captured player.
        TestMedia.idleUntil(() -> preview.getVisibility() == View.VISIBLE);
        assertTrue(player.get().isPlaying());
        // A second click on the same button pauses. The preview layer is hidden and the player
        // stops at once.
        maker.findViewById(R.id.ivbtn_preview).performClick();
        assertEquals(View.GONE, preview.getVisibility());
        assertFalse(player.get().isPlaying());
        // After pausing, the cards are redrawn. Once a photo is back, the first card must have no
        // overlay, because the theme was removed above.
        TestMedia.idleUntil(() -> cardPixel(0) != 0);
        assertNull(cardOverlay());

        // a theme card puts its overlay on the cards
        maker.findViewById(R.id.ivbtn_preview_theme).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ((RecyclerView) subMenuView(R.id.recyclerView)).getChildAt(0).findViewById(R.id.ivCard).performClick();
        // The first theme card points at Themes/n_frame_1.png inside the app folder, which the
        // maker populated.
        assertEquals("file://" + appFolder + "/Themes/n_frame_1.png", ScreenUtils.frameOverlayPath);
        TestMedia.idleUntil(() -> cardPixel(0) != 0 && cardOverlay() != null);

        // 3 s a photo: 6 s in all
        maker.findViewById(R.id.ivbtn_preview_time).performClick();
        SeekBar time = (SeekBar) subMenuView(R.id.seek_time);
        // One D-pad step moves the seek bar by its key increment, raising the time per photo to 3
        // s: 2 × 3 = 6 s, shown in both places.
        time.onKeyDown(KeyEvent.KEYCODE_DPAD_RIGHT, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_RIGHT));
        assertEquals("Total 00:06", ((TextView) subMenuView(R.id.tv_time_total)).getText().toString());
        assertEquals("00:06", ((TextView) maker.findViewById(R.id.tv_seek_player)).getText().toString());

        // music: the default track, then one picked in the audio screen after a search, then removed
        maker.findViewById(R.id.ivbtn_preview_music).performClick();
        assertEquals("music", ((TextView) subMenuView(R.id.tv_music_name)).getText().toString());
        // A readable copy of the music asset, registered with the shadow player for 3000 ms like
        // the default track.
        File city = new File(Environment.getExternalStorageDirectory(), "Music/city.mp3");
        city.getParentFile().mkdirs();
        try (InputStream in = app.getAssets().open("music/music.mp3")) {
            Files.copy(in, city.toPath(), StandardCopyOption.REPLACE_EXISTING);
        }
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(city.getPath()), new ShadowMediaPlayer.MediaInfo(3000, 0));
        // Both audio rows point at the same file, so a pick differs only by title. The search for
        // "city" must match "City Night" and drop "Beach Song".
        for (String title : new String[] {"Beach Song", "City Night"}) {
            ContentValues row = new ContentValues();
            row.put("_data", city.getPath());
            row.put("title", title);
            media.add("audio", row);
        }
        subMenuView(R.id.ivbtn_preview_music_offline).performClick();
        Intent pick = shadowOf(app).getNextStartedActivity();
        // The pick request carries mindex 1.
        assertEquals(1, pick.getIntExtra("mindex", 0));
        Calender_AudioSelectActivity audio = Robolectric.buildActivity(Calender_AudioSelectActivity.class, pick)
                .setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView list = audio.findViewById(R.id.rvMusicList);
        assertEquals(2, list.getAdapter().getItemCount());
        // The audio screen receives its search term as the "message" extra of a local
        // "searchmusic" broadcast.
        LocalBroadcastManager.getInstance(audio).sendBroadcast(new Intent("searchmusic").putExtra("message", "city"));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, list.getAdapter().getItemCount());
        list.getChildAt(0).findViewById(R.id.rlGridCell).performClick();
        assertTrue(audio.isFinishing());
        // A click on the row finishes the audio screen with the chosen track's name in the result.
        Intent picked = shadowOf(audio).getResultIntent();
        assertEquals("City Night", picked.getStringExtra("audioname"));
        // Feeds the audio screen's result back to the maker as the answer to the pick request.
        shadowOf(maker).receiveResult(pick, Activity.RESULT_OK, picked);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("City Night", ((TextView) subMenuView(R.id.tv_music_name)).getText().toString());
        // The new player, caught by the create listener, is set to the picked file.
        assertEquals(DataSource.toDataSource(city.getPath()), shadowOf(player.get()).getDataSource());
        subMenuView(R.id.btn_remove_music).performClick();
        // Removing the track brings back the music menu and turns audio off in the preferences.
        assertEquals(View.VISIBLE, subMenuView(R.id.ll_music_menu).getVisibility());
        assertFalse(PreferenceManager.isAudioEnabled());
        // a track that cannot be read is dropped, not kept as an unprepared player
        shadowOf(maker).receiveResult(pick, Activity.RESULT_OK,
                new Intent().putExtra("audiopath", city.getPath() + ".gone").putExtra("audioname", "Gone"));
        // The unreadable path has no media info, and the player made for it ends in END, i.e.
        // released, while audio stays disabled.
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(player.get()).getState());
        assertFalse(PreferenceManager.isAudioEnabled());

        // a sticker picked in the sticker screen lands on the preview
        maker.findViewById(R.id.ivbtn_preview_sticker).performClick();
        // The sticker button starts the sticker screen, which is built from that recorded intent.
        Intent stickerIntent = shadowOf(app).getNextStartedActivity();
        Calender_StickerActivity stickers = Robolectric.buildActivity(Calender_StickerActivity.class, stickerIntent)
                .setup().get();
        RecyclerView grid = stickers.findViewById(R.id.recyclerView);
        grid.getChildAt(0).findViewById(R.id.iv_select).performClick();
        // Rebinding the first holder reproduces a scroll out and back; the selection must survive
        // the rebind.
        grid.getAdapter().onBindViewHolder(grid.getChildViewHolder(grid.getChildAt(0)), 0); // scrolled out and back
        assertEquals("assets://balloon/balloon_1.png", ((StickerAdapter) grid.getAdapter()).getSelectedPath());
        stickers.findViewById(R.id.ivBtnNext).performClick();
        Intent sticker = shadowOf(stickers).getResultIntent();
        assertEquals("assets://balloon/balloon_1.png", sticker.getStringExtra("sticker"));
        // The returned asset path is placed as one SingleFingerView inside fl_sticker, and that
        // view holds a drawable.
        shadowOf(maker).receiveResult(stickerIntent, Activity.RESULT_OK, sticker);
        FrameLayout layer = maker.findViewById(R.id.fl_sticker);
        assertEquals(1, layer.getChildCount());
        assertNotNull(((SingleFingerView) layer.getChildAt(0)).getBitmapDrawable());
        // the next video starts without this one's stickers
        assertTrue(Robolectric.buildActivity(Calender_VideoMakerActivity.class, maker.getIntent()).setup().get()
                .mList.isEmpty());
    }

    @Test
    public void savesFilteredFramesAsH264AndSchedulesThePlayer() throws Exception {
        startMaker();
        // The native library asset is copied the way the app's selection screen does it, before
        // any save runs.
        try (InputStream in = app.getAssets().open("libs/libavcodec")) { // as SelectImageActivity does
            ScreenUtils.copyNativeLibraries(new String[] {"libavcodec"}, in, app);
        }
        TestMedia.idleUntil(() -> Color.red(cardPixel(0)) > 200);

        // Grayscale turns the cards grey
        maker.findViewById(R.id.ivbtn_preview_filter).performClick();
        ViewGroup filters = (ViewGroup) subMenuView(R.id.ll_hs_container);
        // The filter strip holds nine thumbnails, and child 1 is the grayscale one.
        assertEquals(9, filters.getChildCount());
        filters.getChildAt(1).findViewById(R.id.llThumb).performClick();
        // Both conditions are needed: a 0 pixel would also count as grey.
        TestMedia.idleUntil(() -> cardPixel(0) != 0 && grey(cardPixel(0)));

        maker.findViewById(R.id.ivBtnNext).performClick();
        MyVideosTest.assertDialogMarginIs8dp();
        Dialog dialog = ShadowDialog.getLatestDialog();
        EditText name = dialog.findViewById(R.id.edStoryName);
        // Saving an empty name only shows a toast. An existing Old.mp4 in the app folder makes
        // "Old" a duplicate, so only "Trip" starts the encode.
        name.setText("");
        dialog.findViewById(R.id.tvSave).performClick();
        assertEquals("Please Enter Story Name.", ShadowToast.getTextOfLatestToast());
        assertTrue(new File(appFolder, "Old.mp4").createNewFile());
        name.setText("Old");
        dialog.findViewById(R.id.tvSave).performClick();
        assertEquals("Story Name Already Exist.", ShadowToast.getTextOfLatestToast());
        name.setText("Trip");
        dialog.findViewById(R.id.tvSave).performClick();

        // the real ffmpeg (through the stand-in) writes an H.264 video with the music; the encode ends by clearing the frames
        File video = new File(appFolder, "Trip.mp4");
        File tmp = new File(appFolder, "QyzxcTmp");
        // The encode removes QyzxcTmp when it ends, so its absence marks completion.
        TestMedia.idleUntil(() -> !tmp.exists());
        // Needs ffprobe on the PATH. It prints one codec name per stream, here video then audio,
        // so the file must hold H.264 video and AAC audio.
        assertEquals("h264\naac", new String(run("ffprobe", "-v", "error", "-show_entries", "stream=codec_name",
                "-of", "csv=p=0", video.getPath())).trim());
        // Needs ffmpeg on the PATH. It decodes the first frame, crops 2 × 2 pixels at (160, 160),
        // the centre of a 320 frame, and writes raw RGB bytes to stdout. The first three bytes are
        // the crop's top-left pixel.
        byte[] rgb = run("ffmpeg", "-v", "error", "-i", video.getPath(), "-frames:v", "1",
                "-vf", "crop=2:2:160:160", "-f", "rawvideo", "-pix_fmt", "rgb24", "-");
        // & 255 turns each signed byte back into 0–255 before building the colour.
        int pixel = Color.rgb(rgb[0] & 255, rgb[1] & 255, rgb[2] & 255);
        // The sampled pixel must be grey with green between 51 and 109. On failure, its hex value
        // is the assertion message.
        assertTrue(Integer.toHexString(pixel), grey(pixel) && Color.green(pixel) > 50 && Color.green(pixel) < 110);
        // the player is posted for 2 s from now (its runnable then ends the process, so the test stops here)
        assertEquals(SystemClock.uptimeMillis() + 2000,
                shadowOf(Looper.getMainLooper()).getLastScheduledTaskTime().toMillis());
        // That delayed task has not run, so no activity has been started yet.
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void aFrameThatCannotBeWrittenEndsInOneFailedSave() throws Exception {
        startMaker();
        TestMedia.idleUntil(() -> Color.red(cardPixel(0)) > 200);
        // A directory with the frame file's name makes writing frame_00001.jpg fail.
        assertTrue(new File(appFolder, "frame_00001.jpg").mkdirs()); // the first frame's file cannot be written
        maker.findViewById(R.id.ivBtnNext).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.edStoryName)).setText("Trip");
        dialog.findViewById(R.id.tvSave).performClick();
        // Waits for the failure toast, and until every shown dialog, including the progress one,
        // is closed.
        TestMedia.idleUntil(() -> "Video could not be saved.".equals(ShadowToast.getTextOfLatestToast())
                && ShadowDialog.getShownDialogs().stream().noneMatch(Dialog::isShowing));
        // Only dialogs that hold the Process view are counted, so exactly one encode was started
        // and none was retried.
        assertEquals(1, ShadowDialog.getShownDialogs().stream().filter(d -> d.findViewById(R.id.Process) != null)
                .count()); // one encode
        // The source frames stay in QyzxcTmp after a failure.
        assertTrue(new File(appFolder, "QyzxcTmp/0.jpg").exists()); // kept for another try
    }

    static byte[] run(String... command) throws Exception {
        Process process = new ProcessBuilder(command).start();
        // stdout is read to the end before waiting, so a full pipe cannot block the process.
        // stderr is not read and the exit code is not checked.
        byte[] out = process.getInputStream().readAllBytes();
        process.waitFor();
        return out;
    }
}
