/*
 * Robolectric tests of PhotoEditorActivity, driven by simulated touches and clicks and checked
 * through rendered pixels and the PhotoEditState entries left in ScreenUtils.editStates. The first
 * test moves, draws on, writes on and adjusts a photo, switches photos to see that edits stay with
 * their frame, then opens the editor as a video-maker card to check the JPEG it saves. The other
 * tests cover missing edit states, a two-finger zoom, the contrast preview and text sizes on a
 * dense screen. The editor field holds the screen that the helpers click and read, so it must be
 * set, directly or by open, before click, pickColor or slide.
 */
package pvs.calendervideomaker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;


import java.io.File;
import java.io.FileInputStream;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import lorvitix.images.editpack.PhotoEditState;
import lorvitix.images.editpack.PhotoEditorActivity;
import lorvitix.images.editpack.TEditTextActivity;
import lorvitix.images.editpack.TextItem;
import pvs.calendervideomaker.ui.utils.ScreenUtils;
import sticker.AutoResizeTextView;
import sticker.StickerView;

@RunWith(RobolectricTestRunner.class)
public class PhotoEditorTest {
    final Application app = RuntimeEnvironment.getApplication();
    Activity editor;

    @Test
    public void editorMovesDrawsWritesAndAdjustsEachPhotoAndDoneKeepsTheEdits() throws Exception {
        TestMedia media = TestMedia.install();
        TestMedia.selectFrames(media.addImage("Camera", Color.RED), media.addImage("Camera", Color.GREEN));

        // opened on a frame of the arrange screen, as SelectImageActivity.openPhotoEditor does
        editor = Robolectric.buildActivity(PhotoEditorActivity.class, new Intent(app, PhotoEditorActivity.class)
                .putExtra("position", 0).putExtra("viewsave", 0)).setup().get();
        ImageView photo = editor.findViewById(R.id.iv_matrix);
        TestMedia.idleUntil(() -> photo.getDrawable() != null);
        assertEquals(Color.RED, near(shown(photo)));
        assertEquals("1 of 2", ((TextView) editor.findViewById(R.id.tv_no_photos)).getText().toString());
        // The drag moves the photo 30 right and 20 down, which the edit state later reports as its
        // translation.
        drag(photo, 100, 100, 130, 120);

        // draw in blue, then erase across the stroke
        click(R.id.ivbtn_draw);
        // Index 5 on the bar is blue.
        pickColor(5);
        // Child 1 of fl_view is the drawing layer and child 2 holds the text stickers, as the
        // lookups further on rely on.
        View drawing = ((ViewGroup) editor.findViewById(R.id.fl_view)).getChildAt(1);
        // A horizontal stroke along y 100 from x 50 to 250, which the eraser then crosses
        // vertically at x 150. That leaves (100, 100) blue and (150, 100) cleared, and both
        // strokes are kept as the state's two paths.
        drag(drawing, 50, 100, 250, 100);
        click(R.id.ivbtn_eraser);
        drag(drawing, 150, 60, 150, 140);
        click(R.id.ivbtn_done);
        assertEquals(Color.BLUE, render(drawing).getPixel(100, 100));
        assertEquals(Color.TRANSPARENT, render(drawing).getPixel(150, 100));

        // a text sticker: font, colour, bold italic, and a single tap edits its text
        click(R.id.ivbtn_text);
        ((RecyclerView) editor.findViewById(R.id.rv_fontlist)).getChildAt(1).findViewById(R.id.rlGridCell).performClick();
        // Font row 1 gives the sticker the typeface stored as font/curlz.ttf. Colour index 3 is
        // green.
        click(R.id.ivbtn_color);
        pickColor(3);
        click(R.id.ivbtn_bold);
        click(R.id.ivbtn_italic);
        ViewGroup texts = (ViewGroup) ((ViewGroup) editor.findViewById(R.id.fl_view)).getChildAt(2);
        // The sticker's TextView sits three levels inside the text layer's first child.
        TextView sticker = (TextView) ((ViewGroup) ((ViewGroup) texts.getChildAt(0)).getChildAt(0)).getChildAt(0);
        assertTrue(sticker.getTypeface().isBold() && sticker.getTypeface().isItalic());
        assertEquals(Color.GREEN, sticker.getCurrentTextColor());
        TestMedia.touch(sticker, MotionEvent.ACTION_DOWN, 20, 10);
        TestMedia.touch(sticker, MotionEvent.ACTION_UP, 20, 10);
        // A down and an up at one point form a tap. The 500 ms idle runs what the tap posts before
        // the started activity is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        // The text editor is started for a result, which the test hands back by hand using the
        // code and intent that TEditTextActivity set.
        Intent edit = shadowOf(editor).getNextStartedActivityForResult().intent;
        Activity textEditor = Robolectric.buildActivity(TEditTextActivity.class, edit).setup().get();
        ((EditText) textEditor.findViewById(R.id.et_text)).setText("Hello");
        textEditor.findViewById(R.id.btn_ok).performClick();
        shadowOf(editor).receiveResult(edit, shadowOf(textEditor).getResultCode(), shadowOf(textEditor).getResultIntent());
        assertEquals("Hello", sticker.getText().toString());
        click(R.id.ivbtn_done);

        // adjust: brightness and contrast up, saturation down to grey
        click(R.id.ivbtn_adjustment);
        // Brightness and contrast at the right end and saturation at the left store 100, 100 and
        // 0. A saturation of 0 makes red, green and blue equal, which is what grey checks.
        slide(R.id.seekbar_brightness, 1);
        slide(R.id.seekbar_contrast, 1);
        slide(R.id.seekbar_saturation, 0);
        click(R.id.ivbtn_done);
        assertTrue(grey(shown(photo)));

        // next shows the second photo unedited; previous brings the first back with its edits
        click(R.id.ivbtn_next_photo);
        // photoColor reads the loaded bitmap rather than the filtered view, so the wait ends once
        // the green photo itself is in place.
        TestMedia.idleUntil(() -> photoColor(photo) == Color.GREEN);
        assertEquals("2 of 2", ((TextView) editor.findViewById(R.id.tv_no_photos)).getText().toString());
        assertEquals(Color.GREEN, near(shown(photo)));
        // The second frame shows no stickers and a clear drawing layer.
        assertEquals(0, texts.getChildCount());
        assertEquals(Color.TRANSPARENT, render(drawing).getPixel(100, 100));
        click(R.id.ivbtn_previous_photo);
        TestMedia.idleUntil(() -> photoColor(photo) == Color.RED);
        assertTrue(grey(shown(photo)));
        assertEquals(Color.BLUE, render(drawing).getPixel(100, 100));
        assertEquals(1, texts.getChildCount());
        // The first frame's translation of 30 comes back with it.
        assertEquals(30f, values(photo.getImageMatrix())[Matrix.MTRANS_X], 0.01f);

        // done returns to the arrange screen, which renders from these edit states
        click(R.id.ivBtnNext);
        assertTrue(editor.isFinishing());
        assertEquals(0, shadowOf(editor).getResultIntent().getIntExtra("position", -1));
        PhotoEditState state = ScreenUtils.editStates.get(0);
        float[] m = values(state.transform);
        assertEquals(5f, m[Matrix.MSCALE_X], 0.01f);
        assertEquals(30f, m[Matrix.MTRANS_X], 0.01f);
        assertEquals(20f, m[Matrix.MTRANS_Y], 0.01f);
        assertEquals(2, state.paths.size());
        assertEquals(Color.BLUE, state.paths.get(0).color);
        TextItem text = state.textItems.get(0);
        assertEquals("Hello", text.text);
        assertEquals("font/curlz.ttf", text.fontPath);
        assertEquals(Color.GREEN, text.color);
        assertEquals(100, state.brightness);
        assertEquals(100, state.contrast);
        assertEquals(0, state.saturation);
        // The second frame was never edited, so its state has no paths.
        assertEquals(null, ScreenUtils.editStates.get(1).paths);

        // opened from a video-maker card: done writes that card's picture
        File tmp = new File(Environment.getExternalStorageDirectory(), app.getString(R.string.app_folder_name) + "/QyzxcTmp");
        tmp.mkdirs();
        editor = Robolectric.buildActivity(PhotoEditorActivity.class, new Intent(app, PhotoEditorActivity.class)
                .putExtra("position", 1).putExtra("viewsave", 1)).setup().get();
        ImageView cardPhoto = editor.findViewById(R.id.iv_matrix);
        TestMedia.idleUntil(() -> cardPhoto.getDrawable() != null);
        assertEquals(View.GONE, editor.findViewById(R.id.imgpager).getVisibility());
        // Moving the photo 100 right leaves its left side uncovered, so the saved picture is black
        // at x 50 and green at x 200.
        drag(cardPhoto, 100, 100, 200, 100);
        click(R.id.ivBtnNext);
        Bitmap saved;
        try (FileInputStream in = new FileInputStream(new File(tmp, "1.jpg"))) {
            saved = BitmapFactory.decodeStream(in);
        }
        assertEquals(Color.BLACK, near(saved.getPixel(50, 160)));
        assertEquals(Color.GREEN, near(saved.getPixel(200, 160)));
        assertTrue(editor.isFinishing());
        assertEquals(1, shadowOf(editor).getResultIntent().getIntExtra("position", -1));
        assertEquals(100f, values(ScreenUtils.editStates.get(1).transform)[Matrix.MTRANS_X], 0.01f);
    }

    @Test
    public void editorWithoutEditStatesLoadsItsPhotoAndAFailedCardSaveMovesOnce() throws Exception {
        TestMedia media = TestMedia.install();
        TestMedia.selectFrames(media.addImage("Camera", Color.RED), media.addImage("Camera", Color.GREEN));
        // With editStates cleared, the editor has to start from the frames alone.
        ScreenUtils.editStates.clear();

        // opened from a video-maker card before any edit state exists; with no temp folder no card is saved
        ImageView photo = open(1, 1);
        drag(photo, 100, 100, 130, 100);
        // Previous moves to the first frame, and the editor stays open.
        click(R.id.ivbtn_previous_photo);
        TestMedia.idleUntil(() -> photoColor(photo) == Color.RED);
        assertEquals("1 of 2", ((TextView) editor.findViewById(R.id.tv_no_photos)).getText().toString());
        assertFalse(editor.isFinishing());
    }

    @Test
    public void pinchZoomStaysWhenOneFingerLiftsAndContrastPreviewsEachValue() throws Exception {
        TestMedia media = TestMedia.install();
        TestMedia.selectFrames(media.addImage("Camera", Color.RED));
        ImageView photo = open(0, 0);
        // The scale before the pinch, against which the doubling is measured.
        float scale = values(photo.getImageMatrix())[Matrix.MSCALE_X];

        // two fingers spread to twice their distance, one lifts, the other moves on
        TestMedia.touch(photo, MotionEvent.ACTION_DOWN, 100, 160);
        // The fingers start 40 px apart, at 100 and 140, and the move puts them at 80 and 160, 80
        // px apart, which doubles the scale. After the second finger lifts, the first moves alone
        // to 60, and the scale must not change.
        pinch(photo, MotionEvent.ACTION_POINTER_DOWN, 100, 140);
        pinch(photo, MotionEvent.ACTION_MOVE, 80, 160);
        pinch(photo, MotionEvent.ACTION_POINTER_UP, 80, 160);
        TestMedia.touch(photo, MotionEvent.ACTION_MOVE, 60, 160);
        TestMedia.touch(photo, MotionEvent.ACTION_UP, 60, 160);
        assertEquals(2 * scale, values(photo.getImageMatrix())[Matrix.MSCALE_X], 0.01f);

        // contrast at half the bar: scale 1.5
        click(R.id.ivbtn_adjustment);
        slide(R.id.seekbar_contrast, 0.5f);
        ColorMatrix shownMatrix = new ColorMatrix();
        ((ColorMatrixColorFilter) photo.getColorFilter()).getColorMatrix(shownMatrix);
        // Entry 0 of a ColorMatrix's 4×5 array is the red channel's multiplier.
        assertEquals(1.5f, shownMatrix.getArray()[0], 0.05f);
    }

    @Test
    @Config(qualifiers = "xhdpi")
    public void textSizesKeepTheirUnitsOnADenseScreen() throws Exception {
        // the text view's own setter takes scaled pixels: 10 are 20 pixels here, the largest size it then fits
        AutoResizeTextView text = new AutoResizeTextView(app, null);
        text.setText("Hi");
        // layout and measure give the view a fixed 400 by 200 box before its size is set.
        text.layout(0, 0, 400, 200);
        text.measure(View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY));
        text.setTextSize(10f);
        assertEquals(20f, text.getTextSize(), 1f);

        // a sticker's size read with getTextSize is given back in the same pixels
        TestMedia media = TestMedia.install();
        TestMedia.selectFrames(media.addImage("Camera", Color.RED));
        open(0, 0);
        click(R.id.ivbtn_text);
        StickerView sticker = (StickerView) ((ViewGroup) ((ViewGroup) editor.findViewById(R.id.fl_view)).getChildAt(2)).getChildAt(0);
        // At density 2, converting the size a second time would read back 40. Reading 20 shows the
        // sticker returns the value in the same pixels it was given.
        sticker.setTextSize(20f);
        assertEquals(20f, sticker.getTextSize(), 1f);
    }

    // the editor opened on a frame, as the arrange screen (viewsave 0) or a video-maker card (viewsave 1) opens it; the photo once loaded
    ImageView open(int position, int viewsave) throws Exception {
        editor = Robolectric.buildActivity(PhotoEditorActivity.class, new Intent(app, PhotoEditorActivity.class)
                .putExtra("position", position).putExtra("viewsave", viewsave)).setup().get();
        ImageView photo = editor.findViewById(R.id.iv_matrix);
        TestMedia.idleUntil(() -> photo.getDrawable() != null);
        return photo;
    }

    // a second finger (index 1) at (x1, 160) goes down, moves or lifts while the first is at (x0, 160)
    static void pinch(View view, int action, float x0, float x1) {
        // Pointer 0 keeps the default id of 0, and pointer 1 gets id 1.
        MotionEvent.PointerProperties[] ids = {new MotionEvent.PointerProperties(), new MotionEvent.PointerProperties()};
        MotionEvent.PointerCoords[] at = {new MotionEvent.PointerCoords(), new MotionEvent.PointerCoords()};
        ids[1].id = 1;
        at[0].x = x0;
        at[1].x = x1;
        at[0].y = at[1].y = 160;
        long now = SystemClock.uptimeMillis();
        // POINTER_DOWN and POINTER_UP carry the changing pointer's index in their action bits,
        // here index 1 for the second finger. A MOVE carries no index.
        int index = action == MotionEvent.ACTION_MOVE ? 0 : 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT;
        // The event has two pointers, no meta or button state, precision 1, and device, edge
        // flags, source and flags all 0.
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, action | index, 2, ids, at, 0, 0, 1, 1, 0, 0, 0, 0));
    }

    // a click, then the screen is laid out and drawn
    void click(int id) {
        editor.findViewById(id).performClick();
        // The idle lets work posted by the click run before the window is drawn.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        render(editor.getWindow().getDecorView());
    }

    void drag(View view, float fromX, float fromY, float toX, float toY) {
        TestMedia.touch(view, MotionEvent.ACTION_DOWN, fromX, fromY);
        // The midpoint move means the view sees a move before the pointer arrives at the end.
        TestMedia.touch(view, MotionEvent.ACTION_MOVE, (fromX + toX) / 2, (fromY + toY) / 2);
        TestMedia.touch(view, MotionEvent.ACTION_MOVE, toX, toY);
        TestMedia.touch(view, MotionEvent.ACTION_UP, toX, toY);
    }

    // a touch on the open panel's colour bar, at one of its colours: black, red, yellow, green, cyan, blue, magenta, white
    void pickColor(int index) {
        View bar = editor.findViewById(R.id.colorSlider);
        // The bar is inset 14 px at each end, and its eight colours sit 1/7 of the remaining width
        // apart. On a 308 px bar, index 5 is at 14 + 280 × 5 / 7 = 214.
        TestMedia.touch(bar, MotionEvent.ACTION_DOWN, 14 + (bar.getWidth() - 28) * index / 7f, bar.getHeight() / 2f);
    }

    // a touch at the bar's left (0) or right (1) end, or between
    void slide(int id, float end) {
        View bar = editor.findViewById(id);
        // An end of 1 touches at x equal to the width, the bar's right edge.
        TestMedia.touch(bar, MotionEvent.ACTION_DOWN, end * bar.getWidth(), bar.getHeight() / 2f);
        TestMedia.touch(bar, MotionEvent.ACTION_UP, end * bar.getWidth(), bar.getHeight() / 2f);
    }

    static Bitmap render(View view) {
        // The view needs a non-zero size, because createBitmap rejects a width or height of 0.
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    // the middle of the photo as the screen shows it
    static int shown(ImageView photo) {
        // The pixel at (160, 160) is read from the view as drawn, so the colour filter and image
        // matrix apply.
        return render(photo).getPixel(160, 160);
    }

    static boolean grey(int color) {
        // The channels must match exactly, with no tolerance.
        return Color.red(color) == Color.green(color) && Color.green(color) == Color.blue(color);
    }

    // the colour of the loaded photo (before any filter)
    static int photoColor(ImageView photo) {
        // Reads the drawable's own bitmap, so neither the colour filter nor the image matrix
        // affects the result.
        Bitmap bitmap = ((BitmapDrawable) photo.getDrawable()).getBitmap();
        return near(bitmap.getPixel(bitmap.getWidth() / 2, bitmap.getHeight() / 2));
    }

    // JPEG and RGB_565 colours, rounded to full channels
    static int near(int color) {
        // A channel above 128 becomes 255 and any other becomes 0, so rgb(200, 100, 128) rounds to
        // rgb(255, 0, 0).
        return Color.rgb(Color.red(color) > 128 ? 255 : 0, Color.green(color) > 128 ? 255 : 0, Color.blue(color) > 128 ? 255 : 0);
    }

    static float[] values(Matrix matrix) {
        float[] values = new float[9];
        matrix.getValues(values);
        return values;
    }
}
