/*
 * Provides a media content provider for the tests, backed by an in-memory SQLite database and
 * registered under the "media" authority. Its images, video and audio tables share one column set.
 * install must run first in each test: it creates the tables, registers the provider and clears
 * the static ScreenUtils lists and the image loader that screens keep between tests. Tests then
 * add rows with add or addImage, and the app reads them through the content resolver with query
 * and delete, which take the table from the URI. The static helpers write solid-colour JPEGs, seed
 * the selected frames, pump the main looper until a condition holds and dispatch touch events.
 */
package pvs.calendervideomaker;

import static org.robolectric.Shadows.shadowOf;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;
import java.util.concurrent.Callable;

import com.nostra13.universalimageloader.core.ImageLoader;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowContentResolver;

import lorvitix.images.editpack.PhotoEditState;
import model.FrameInfo;
import pvs.calendervideomaker.ui.utils.ScreenUtils;

/** The device's media store for the tests (rows and streams they register), and waiting for the app's threads. */
public class TestMedia extends ContentProvider {
    /**
     * One column list is shared by all three tables, so a row in any table can set any of these
     * media fields. _id is the key that add places in the returned URI.
     */
    static final String COLUMNS = "_id INTEGER PRIMARY KEY, _data TEXT, bucket_id TEXT, bucket_display_name TEXT,"
            + " width INTEGER, height INTEGER, title TEXT, _display_name TEXT, _size INTEGER, duration INTEGER,"
            + " date_added INTEGER, datetaken INTEGER";
    /**
     * create(null) opens a database in memory. It lasts as long as this provider object, so every
     * install starts empty.
     */
    final SQLiteDatabase db = SQLiteDatabase.create(null);

    /** Registers an empty media store and clears the state the screens share. */
    static TestMedia install() {
        TestMedia media = new TestMedia();
        for (String table : new String[] {"images", "video", "audio"}) {
            media.db.execSQL("CREATE TABLE " + table + " (" + COLUMNS + ")");
        }
        ShadowContentResolver.registerProviderInternal("media", media);
        ScreenUtils.frames.clear();
        ScreenUtils.editStates.clear();
        ScreenUtils.albumGroups.clear();
        // The loader is destroyed so that the screen's next init binds it to this test's
        // application.
        if (ImageLoader.getInstance().isInited()) {
            ImageLoader.getInstance().destroy(); // a loader bound to an earlier test's application
        }
        return media;
    }

    /** Adds an image file of one colour to the bucket; returns its content URI. */
    Uri addImage(String bucket, int color) throws IOException {
        // The file is named after the colour's int value, e.g. Color.RED gives Camera/-65536.jpg.
        // Two images of the same colour in one bucket therefore share a file.
        File file = writeJpeg(new File(Environment.getExternalStorageDirectory(), bucket + "/" + color + ".jpg"), color, 64);
        ContentValues row = new ContentValues();
        row.put("_data", file.getPath());
        // The id comes from the bucket name's hashCode, so every image added under the same name
        // gets the same bucket id.
        row.put("bucket_id", String.valueOf(bucket.hashCode()));
        row.put("bucket_display_name", bucket);
        row.put("width", 64);
        row.put("height", 64);
        final Uri uri = add("images", row);
        // The resolver shadow answers openInputStream for this URI by opening the file anew on
        // each call. The supplier cannot throw a checked exception, so a missing file surfaces as
        // IllegalStateException.
        shadowOf(RuntimeEnvironment.getApplication().getContentResolver()).registerInputStreamSupplier(uri, () -> {
            try {
                return new FileInputStream(file);
            } catch (FileNotFoundException e) {
                throw new IllegalStateException(e);
            }
        });
        return uri;
    }

    Uri add(String table, ContentValues row) {
        return Uri.parse("content://media/external/" + table + "/media/" + db.insert(table, null, row));
    }

    static File writeJpeg(File file, int color, int size) throws IOException {
        // Creates the missing folders; the result of mkdirs is not checked, and a failure shows up
        // when the stream opens.
        file.getParentFile().mkdirs();
        Bitmap bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        try (FileOutputStream out = new FileOutputStream(file)) {
            // Quality 95 keeps a single-colour square close to its colour after decoding.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 95, out);
        }
        return file;
    }

    /** Selected frames (with fresh edit states) for the screens after the create job. */
    static void selectFrames(Uri... uris) {
        for (Uri uri : uris) {
            FrameInfo frame = new FrameInfo();
            frame.path = uri.toString();
            // The position is the list size before adding, so the positions run 0, 1, … after the
            // frames already present. Frames and editStates grow together and stay paired by
            // index.
            frame.position = ScreenUtils.frames.size();
            ScreenUtils.frames.add(frame);
            ScreenUtils.editStates.add(new PhotoEditState());
        }
    }

    /** Runs the main looper and lets the app's background threads (tasks, image loader) work until done is true. */
    static void idleUntil(Callable<Boolean> done) throws Exception {
        // Up to 1000 rounds, with a 10 ms sleep after each failed check: about 10 s of waiting
        // plus the work itself, then an AssertionError. The condition is checked right after each
        // idle, so a condition that is already true returns without sleeping.
        for (int i = 0; i < 1000; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (done.call()) {
                return;
            }
            Thread.sleep(10);
        }
        throw new AssertionError("timed out");
    }

    /** Like idleUntil, with the main looper's clock moving (the screens post delayed work). */
    static void settle(Callable<Boolean> done) throws Exception {
        idleUntil(() -> {
            // Each round also moves the paused main-looper clock by 50 ms and runs the delayed
            // tasks that fall due. Over the full 1000 rounds that is up to 50 s of looper time.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            return done.call();
        });
    }

    static void touch(View view, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        // Down time and event time are both now, with meta state 0, so each call is a separate
        // event that a gesture detector sees as having no history.
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
        // The table is path segment 1 of the URI. Selection, arguments and sort order pass through
        // unchanged, with no grouping.
        return db.query(uri.getPathSegments().get(1), projection, selection, args, null, null, sortOrder);
    }

    @Override
    public int delete(Uri uri, String selection, String[] args) {
        // The selection is ignored: only the row whose _id is the URI's last segment is deleted,
        // and the count is 0 or 1.
        return db.delete(uri.getPathSegments().get(1), "_id = ?", new String[] {uri.getLastPathSegment()});
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        // Inserts through the resolver are not stored; rows come only from add.
        return null;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] args) {
        return 0;
    }
}
