/*
 * Robolectric tests of the creation path, from the album list through one album to the arrange
 * screen. setUp clears the selection counters and adds four photos in three albums, keeping the
 * third album's two photos in the order that album shows them. openAlbumList and openThirdAlbum
 * open the screens the way the app does and wait for their content; selectBoth ticks both photos.
 * assertOpensSelectImageWithBoth checks that SelectImageActivity was started and that
 * ScreenUtils.frames and the frames table both hold the two photos at positions 0 and 1.
 * openThirdAlbum stores the intent it captures in openIntent, which a test can use to hand the
 * album's result back to the list.
 */
package pvs.calendervideomaker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;


import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import model.FrameInfo;
import pvs.calendervideomaker.ui.activity.Calender_AlbumListActivity;
import pvs.calendervideomaker.ui.activity.Calender_DisplayAlbumActivity;
import pvs.calendervideomaker.ui.activity.SelectImageActivity;
import pvs.calendervideomaker.ui.utils.PreferenceManager;
import pvs.calendervideomaker.ui.utils.ScreenUtils;

@RunWith(RobolectricTestRunner.class)
public class CreateTest {
    final Application app = RuntimeEnvironment.getApplication();
    TestMedia media;
    Uri[] photos;
    Intent openIntent;

    @Before
    public void setUp() throws Exception {
        // These counters are static state read by the screens, so they are zeroed before each test
        // to start with no selection.
        ScreenUtils.photoCount = 0;
        PreferenceManager.setSelectedCount(0);
        PreferenceManager.setCounter(0);
        media = TestMedia.install();
        media.addImage("Beach", Color.RED);
        media.addImage("Camera", Color.GREEN);
        // the third album (the list shows the newest first)
        Uri older = media.addImage("Family", Color.BLUE);
        // Family's photos in the order the album shows them, yellow before blue. The expected
        // frames pair them with positions 0 and 1.
        photos = new Uri[] {media.addImage("Family", Color.YELLOW), older};
    }

    @Test
    public void selectTwoInAnAlbumAndNextFromTheListStoresThemAndOpensSelectImage() throws Exception {
        Calender_AlbumListActivity albums = openAlbumList();
        RecyclerView list = albums.findViewById(R.id.rvAlbumList);
        assertEquals(View.VISIBLE, list.getVisibility());
        // Family's cover is expected to be yellow, the photo added last, not blue.
        int[] covers = {Color.RED, Color.GREEN, Color.YELLOW};
        for (int i = 0; i < covers.length; i++) {
            View row = list.findViewHolderForAdapterPosition(i).itemView;
            assertEquals(new String[] {"Beach", "Camera", "Family"}[i], text(row, R.id.tvAlbumName));
            assertColor(covers[i], ((ImageView) row.findViewById(R.id.ivAlbumPhoto)).getDrawable());
        }

        albums.findViewById(R.id.ivBtnNext).performClick();
        // With nothing selected, Next only shows a toast.
        TestMedia.idleUntil(() -> "Select At Least One Image".equals(ShadowToast.getTextOfLatestToast()));

        Calender_DisplayAlbumActivity album = openThirdAlbum(albums);
        selectBoth(album);
        // Back finishes the album. The list gets the result through the intent that opened the
        // album, because the test must deliver it by hand.
        album.findViewById(R.id.ivBtnBack).performClick();
        assertTrue(album.isFinishing());
        shadowOf(albums).receiveResult(openIntent, Activity.RESULT_OK, null);
        shadowOf(Looper.getMainLooper()).idle();
        // Camera, where nothing was picked, shows an empty count, and Family shows 2.
        assertEquals("", text(list.findViewHolderForAdapterPosition(1).itemView, R.id.tvCount));
        assertEquals("2", text(list.findViewHolderForAdapterPosition(2).itemView, R.id.tvCount));

        albums.findViewById(R.id.ivBtnNext).performClick();
        assertOpensSelectImageWithBoth();
    }

    @Test
    public void nextInTheAlbumNeedsOneAndStoresTheSelection() throws Exception {
        Calender_DisplayAlbumActivity album = openThirdAlbum(openAlbumList());
        album.findViewById(R.id.ivBtnNext).performClick();
        TestMedia.idleUntil(() -> "Select At Least One Image".equals(ShadowToast.getTextOfLatestToast()));
        selectBoth(album);
        album.findViewById(R.id.ivBtnNext).performClick();
        assertOpensSelectImageWithBoth();
    }

    @Test
    public void photosStopAnimatingInOnceTheLastHasBeenShown() throws Exception {
        RecyclerView grid = openThirdAlbum(openAlbumList()).findViewById(R.id.rvPhotoGrid);
        RecyclerView.ViewHolder cell = grid.findViewHolderForAdapterPosition(0);
        for (int i = 0; i < 2; i++) { // both photos were shown; the first rebind after that still animates
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            grid.getAdapter().onBindViewHolder(cell, 0);
        }
        // After two one-second idles any scale animation has run out. The delta of 0 demands
        // exactly 1, so a rebind that started a fresh animation would fail.
        assertEquals(1f, cell.itemView.findViewById(R.id.flGridCell).getScaleX(), 0f);
    }

    Calender_AlbumListActivity openAlbumList() throws Exception {
        // as SplashActivity's "Creation" button does
        Calender_AlbumListActivity.launch(new int[] {540, 900}, Robolectric.setupActivity(Activity.class), 0);
        // The launch call starts the list from a plain Activity that was set up for this purpose.
        // The started intent is taken from the application and used to build the list screen.
        Calender_AlbumListActivity albums = Robolectric.buildActivity(Calender_AlbumListActivity.class,
                shadowOf(app).getNextStartedActivity()).setup().get();
        RecyclerView list = albums.findViewById(R.id.rvAlbumList);
        // The wait ends once the third row's cover is no longer a ColorDrawable, so assertColor is
        // given a drawn photo rather than a flat colour.
        TestMedia.settle(() -> list.getChildCount() == 3 && !(((ImageView) list.getChildAt(2).findViewById(R.id.ivAlbumPhoto))
                .getDrawable() instanceof ColorDrawable));
        return albums;
    }

    Calender_DisplayAlbumActivity openThirdAlbum(Calender_AlbumListActivity albums) throws Exception {
        RecyclerView list = albums.findViewById(R.id.rvAlbumList);
        // The click goes to the row's llGridCell. The started intent is kept in openIntent so a
        // result can be returned for it.
        list.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.llGridCell).performClick();
        openIntent = shadowOf(app).getNextStartedActivity();
        assertEquals(Calender_DisplayAlbumActivity.class.getName(), openIntent.getComponent().getClassName());
        Calender_DisplayAlbumActivity album = Robolectric.buildActivity(Calender_DisplayAlbumActivity.class, openIntent)
                .setup().get();
        TestMedia.idleUntil(() -> ((RecyclerView) album.findViewById(R.id.rvPhotoGrid)).getChildCount() == 2);
        return album;
    }

    void selectBoth(Calender_DisplayAlbumActivity album) {
        RecyclerView grid = album.findViewById(R.id.rvPhotoGrid);
        for (int i = 0; i < 2; i++) {
            // Ticking goes through each cell's ivSelection view, and the toolbar title then counts
            // the selection.
            grid.findViewHolderForAdapterPosition(i).itemView.findViewById(R.id.ivSelection).performClick();
        }
        assertEquals("Photos (2)", text(album.getWindow().getDecorView(), R.id.toolbar_title));
    }

    void assertOpensSelectImageWithBoth() throws Exception {
        // The wait peeks without taking the intent, which the next statement takes.
        TestMedia.idleUntil(() -> shadowOf(app).peekNextStartedActivity() != null);
        assertEquals(SelectImageActivity.class.getName(),
                shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        List<String> paths = new ArrayList<>();
        for (FrameInfo frame : ScreenUtils.frames) {
            paths.add(frame.path + " " + frame.position);
        }
        List<String> expected = Arrays.asList(photos[0] + " 0", photos[1] + " 1");
        assertEquals(expected, paths);
        List<String> rows = new ArrayList<>();
        // frames.db is opened read-only, and rows are read by _id, so the insertion order must
        // match the expected order too.
        try (SQLiteDatabase db = SQLiteDatabase.openDatabase(app.getDatabasePath("frames.db").getPath(), null,
                SQLiteDatabase.OPEN_READONLY);
                Cursor cursor = db.rawQuery("SELECT path, position FROM frames ORDER BY _id", null)) {
            while (cursor.moveToNext()) {
                rows.add(cursor.getString(0) + " " + cursor.getInt(1));
            }
        }
        assertEquals(expected, rows);
    }

    static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    /**
     * Draws the drawable into a 16×16 bitmap and compares the centre pixel's blue, green and red
     * bytes (shifts 0, 8 and 16), each within 16. Alpha, at shift 24, is never compared. For
     * yellow, 0xffffff00, the compared bytes are 0x00, 0xff and 0xff.
     */
    static void assertColor(int color, Drawable drawable) {
        Bitmap bitmap = Bitmap.createBitmap(16, 16, Bitmap.Config.ARGB_8888);
        drawable.setBounds(0, 0, 16, 16);
        drawable.draw(new Canvas(bitmap));
        int pixel = bitmap.getPixel(8, 8);
        for (int shift = 0; shift < 24; shift += 8) {
            assertEquals((color >> shift) & 0xff, (pixel >> shift) & 0xff, 16);
        }
    }
}
