/*
 * Runs the preview-and-export screen for a photo slideshow: the images in ScreenUtils.frames,
 * already saved as numbered JPEGs in a temp folder, are shown one at a time in a timed loop with
 * optional music, filter effect, frame overlay and draggable stickers. A preview chains
 * loadFrameAsync, loadFrame, showPreviewImage and animateFrame, each frame's animation loading and
 * then showing the next until an index runs past the list, while a Timer moves the seek bar;
 * pausePreview undoes all of it. Saving goes through the name dialog, prepareVideo and
 * FrameRenderer, which composes each frame with stickers and overlay into numbered files, then
 * FirstFrameWriter and VideoEncodeTask run an external encoder process and hand the result to the
 * viewer screen. Timing, audio offset, frame size and folder paths live in activity fields shared
 * by all these steps, and some must be set before others run, such as framesFolder before
 * prepareVideo and imageLoader before initPager.
 */
package pvs.calendervideomaker.ui.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaPlayer;
import android.media.MediaScannerConnection;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.DecelerateInterpolator;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import effect.BitmapEffect;

import app.cardpager.FancyCardPagerAdapter;
import preview.FilterPreview;
import preview.MusicPreview;
import preview.ThemePreview;
import preview.TimePreview;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.NativeExpressAdView;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.TimeUnit;

import lorvitix.images.editpack.PhotoEditState;
import lorvitix.images.editpack.PhotoEditorActivity;
import pvs.calendervideomaker.NewSplash.AppConfig;
import pvs.calendervideomaker.NewSplash.SplashActivity;
import pvs.calendervideomaker.R;
import pvs.calendervideomaker.ui.utils.PreferenceManager;
import pvs.calendervideomaker.ui.utils.ScreenUtils;
import pvs.calendervideomaker.ui.view.CustomTextView;
import pvs.calendervideomaker.video.sticker.SingleFingerView;
import pvs.calendervideomaker.video.sticker.StickerItem;

/**
 * Main video creation and preview activity.
 */
public class Calender_VideoMakerActivity extends Activity {

    // ── Constants ──────────────────────────────────────────────────────────────
    private static final int REQ_PHOTO_EDITOR = 99;
    /**
     * Request code for the audio picker; onActivityResult plays the returned path only when the
     * result is RESULT_OK.
     */
    private static final int REQ_AUDIO_SELECT = 97;
    /**
     * Request code for the sticker picker; a RESULT_OK result adds one sticker view to
     * stickerLayer and one item to mList.
     */
    private static final int REQ_STICKER      = 96;

    // ── State ──────────────────────────────────────────────────────────────────
    Context mContext;
    /**
     * Static, so it keeps the last value read from the instaidx intent extra in onCreate across
     * instances of this activity; defaults to 0.
     */
    public static int instaIndex = 0;

    // Sticker list (accessible from FrameRenderer inner class)
    public ArrayList<StickerItem> mList = new ArrayList<>();

    /**
     * Bitmap shown, or about to be shown, by the preview loop; null means the sequence has ended
     * or the last load failed, which makes showPreviewImage stop the preview.
     */
    Bitmap previewBitmap;
    /**
     * Seconds each photo stays on screen, both in the preview loop and as the encoder's input
     * rate; set to 2 in onCreate and replaced through updateTiming.
     */
    float secondsPerFrame;
    /**
     * Length of the whole slideshow in seconds; drives the seek bar maximum, the preview timer and
     * the audio-versus-video length check in encodeVideo.
     */
    float totalDuration;
    /**
     * tempFolder holds the source frames named 0.jpg, 1.jpg and so on by index; framesFolder is
     * the app folder chosen in the save dialog and receives both the composed frame_NNNNN.jpg
     * files and the output video at videoPath.
     */
    String tempFolder, framesFolder, videoPath;
    String appFolder, themesFolder;
    /**
     * Both in milliseconds: audioDuration is the track length, audioPosition the offset from which
     * preview playback and the encoded audio start.
     */
    int audioDuration, audioPosition;
    /**
     * Pixel size of the preview and of every composed video frame; initPager sets both from the
     * same preference value, so frames are square.
     */
    int frameHeight = 0, frameWidth = 0;
    /**
     * frameCount is the number of source frames for the current render; frameNumber is the next
     * output file number, starting at 1 and advanced only when a composed bitmap exists.
     */
    int frameCount, frameNumber = 1;
    /**
     * Milliseconds the seek bar has advanced during a preview, raised by progressStep on each
     * timer tick.
     */
    int progressCount;
    int progressStep;

    /**
     * Ticks every 100 ms while a preview runs; cancelled in pausePreview or when progressCount
     * reaches the full duration.
     */
    Timer           progressTimer;
    /**
     * Path and display name of the chosen track; both null when no audio is set, which
     * showMusicMenu checks before filling the music panel.
     */
    String          audioPath  = null;
    String          audioName  = null;
    /**
     * Single player instance; playAudio and resetAudio release any previous one before replacing
     * or clearing it, and prepareVideo releases it before rendering.
     */
    MediaPlayer     mediaPlayer;
    ImageLoader     imageLoader;

    /**
     * True until the music panel is first opened, so the panel loads the default track at most
     * once per activity instance.
     */
    boolean firstAudioCheck  = true;
    /**
     * True between startPreview and pausePreview; every click handler checks it to decide whether
     * a tap starts or stops the preview.
     */
    boolean previewRunning   = false;
    /**
     * Index of the frame now animating, or -1 once the preview is paused; the animation listener
     * checks it so a stopped preview neither loads nor shows further frames.
     */
    int     activeFrame      = -1;
    /**
     * 1 while a submenu (time, music, filter or theme) replaces the edit menu, 0 otherwise;
     * onBackPressed, minimizeClick and showPreviewImage branch on it.
     */
    int     subMenuOpen      = 0;
    /**
     * Count of source frames processed by FrameRenderer, used as the index of the next frame to
     * load and compared with frameCount to detect the end.
     */
    int     framesDone       = 0;

    /**
     * Created with the activity on the main thread, so openVideoRunnable posted to it runs on the
     * UI thread.
     */
    Handler         handler        = new Handler();
    /**
     * Encoding progress dialog built in VideoEncodeTask.onPreExecute and dismissed either on
     * failure or by openVideoRunnable.
     */
    private Dialog  progressDialog;
    /**
     * Music panel currently in the submenu, or null; playAudio's prepared callback refreshes it
     * when set.
     */
    MusicPreview    audioPanel;

    // ── Views ──────────────────────────────────────────────────────────────────
    ViewPager         viewPager;
    Toolbar           toolbar;
    FrameLayout       previewLayout;
    ImageView         previewImage;
    ImageView         themeImage;
    SeekBar           seekBar;
    CustomTextView    seekText;
    LinearLayout      editMenu;
    LinearLayout      subMenu;
    ImageButton       minimizeButton;
    ImageButton       playButton;
    /**
     * Container for sticker views; its gravity switches between centered during preview and
     * top-centered otherwise, matching where the pager and preview sit.
     */
    FrameLayout       stickerLayer;

    // ── Helpers ────────────────────────────────────────────────────────────────

    public static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
        // Picks the largest power of two that keeps both halved dimensions above the requested
        // size, for BitmapFactory.Options.inSampleSize; expects options filled by a bounds-only
        // decode. Example: a 4000 x 3000 image with a 1080 x 1080 target gives halves 2000 and
        // 1500; both exceed 1080 so the size doubles to 2, then 1500 / 2 = 750 fails and 2 is
        // returned. An image no larger than the target in either dimension returns 1.
        final int height = options.outHeight;
        final int width  = options.outWidth;
        int inSampleSize = 1;
        if (height > reqHeight || width > reqWidth) {
            int halfH = height / 2;
            int halfW = width  / 2;
            while ((halfH / inSampleSize) > reqHeight && (halfW / inSampleSize) > reqWidth) {
                inSampleSize *= 2;
            }
        }
        return inSampleSize;
    }

    public static String formatTime(long millis) {
        // Prints minutes and the seconds left over after whole minutes, so 125000 ms gives 2
        // minutes and 125 - 120 = 5 seconds, shown as 02:05; minutes are not capped at 59.
        return String.format("%02d:%02d",
                TimeUnit.MILLISECONDS.toMinutes(millis),
                TimeUnit.MILLISECONDS.toSeconds(millis)
                        - TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(millis)));
    }

    // ── Frame animation ───────────────────────────────────────────────────────

    private void animateFrame(final ImageView imageView, final int frameIndex, boolean z) {
        // Shows one frame for secondsPerFrame and chains to the next: the fade-in has zero length
        // so the image appears at once, and the fade-out begins after slideTime and lasts 1 ms.
        // With 2 seconds per frame, slideTime is 2000 ms. The listener starts loading frame
        // frameIndex + 1 as the animation begins, so the decode overlaps the display time, and
        // shows it when the animation ends; both steps are skipped once activeFrame is -1.
        int slideTime = (int) (this.secondsPerFrame * 1000.0f);
        activeFrame = frameIndex;

        AlphaAnimation fadeIn = new AlphaAnimation(0.0f, 1.0f);
        fadeIn.setInterpolator(new DecelerateInterpolator());
        fadeIn.setDuration(0);

        AlphaAnimation fadeOut = new AlphaAnimation(1.0f, 0.0f);
        fadeOut.setInterpolator(new AccelerateInterpolator());
        fadeOut.setStartOffset(slideTime);
        fadeOut.setDuration(1);

        AnimationSet animationSet = new AnimationSet(false);
        animationSet.addAnimation(fadeIn);
        animationSet.addAnimation(fadeOut);
        animationSet.setRepeatCount(1);

        imageView.setAnimation(animationSet);
        animationSet.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                if (Calender_VideoMakerActivity.this.activeFrame != -1) {
                    loadFrameAsync(frameIndex + 1);
                }
            }
            @Override
            public void onAnimationEnd(Animation animation) {
                if (Calender_VideoMakerActivity.this.activeFrame != -1) {
                    showPreviewImage(frameIndex + 1);
                }
            }
            @Override
            public void onAnimationRepeat(Animation animation) {}
        });
    }

    // ── Theme copy ────────────────────────────────────────────────────────────

    private void copyStream(InputStream in, OutputStream out) throws IOException {
        // Copies in 1 KB chunks until read returns -1, writing only the count read on each pass;
        // neither stream is closed here, so callers close both.
        byte[] buf = new byte[1024];
        while (true) {
            int count = in.read(buf);
            if (count == -1) return;
            out.write(buf, 0, count);
        }
    }

    /**
     * Copies every file under the assets folder themes into the Themes folder on external storage,
     * overwriting same-named files. The folder must already exist, which onCreate ensures before
     * calling, since FileOutputStream does not create directories. A file that fails to open or
     * copy is skipped silently and the loop continues.
     */
    private void copyThemes() {
        AssetManager assets = getApplicationContext().getAssets();
        String[] files = null;
        try { files = assets.list("themes"); } catch (IOException ignored) {}
        if (files != null) {
            for (String filename : files) {
                InputStream is = null;
                OutputStream os = null;
                try {
                    is = assets.open("themes/" + filename);
                    // Also fills the appFolder and themesFolder fields, recomputed for each file;
                    // these assignments only happen when the assets list is non-empty.
                    appFolder   = Environment.getExternalStorageDirectory().getPath() + "/"
                            + getResources().getString(R.string.app_folder_name);
                    themesFolder = appFolder + "/Themes";
                    File outFile = new File(themesFolder, filename);
                    os = new FileOutputStream(outFile);
                    copyStream(is, os);
                } catch (IOException ignored) {
                } finally {
                    // Each stream is closed on its own, so a failing close of one still lets the
                    // other close.
                    if (is != null) try { is.close(); } catch (IOException ignored) {}
                    if (os != null) try { os.close(); } catch (IOException ignored) {}
                }
            }
        }
    }

    /**
     * Removes the temp folder that holds the numbered source frames, together with everything
     * inside it.
     */
    private void deleteTempFolder() {
        deleteRecursive(new File(Environment.getExternalStorageDirectory().getPath() + "/"
                + getResources().getString(R.string.app_folder_name) + "/QyzxcTmp"));
    }

    /**
     * Depth-first: children are deleted before their directory, because File.delete only removes
     * empty directories. The first entry that cannot be deleted stops the walk and returns false,
     * leaving the rest in place.
     */
    public static boolean deleteRecursive(File fileOrDirectory) {
        if (fileOrDirectory.isDirectory())
            for (String child : fileOrDirectory.list())
                if (!deleteRecursive(new File(fileOrDirectory, child)))
                    return false;
        return fileOrDirectory.delete();
    }

    /**
     * Deletes only files whose names end in .jpg or .png (case-sensitive) directly inside the
     * folder; other files such as saved .mp4 videos and subfolders are left alone, and a missing
     * folder is a no-op.
     */
    private void deleteImagesIn(String path) {
        File folder = new File(path);
        if (!folder.exists()) return;
        File[] files = folder.listFiles();
        if (files != null) {
            for (File f : files) {
                if (f.getName().endsWith(".jpg") || f.getName().endsWith(".png"))
                    f.delete();
            }
        }
    }

    // ── Init ──────────────────────────────────────────────────────────────────

    public Bitmap rotateAndScale(Bitmap source, int angle, int w, int h) {
        // Scales the source to w x h first and then rotates the scaled copy by angle degrees;
        // createBitmap with a rotating matrix returns a bitmap sized to the rotated bounds, so a
        // 100 x 100 sticker at 45 degrees comes out about 141 x 141.
        Matrix matrix = new Matrix();
        matrix.postRotate(angle);
        Bitmap bm = Bitmap.createScaledBitmap(source, w, h, true);
        return Bitmap.createBitmap(bm, 0, 0, bm.getWidth(), bm.getHeight(), matrix, true);
    }

    /**
     * Configures the shared image loader once; the null check keeps a second call from
     * re-initialising it. RGB_565 uses 2 bytes per pixel instead of 4, halving memory for decoded
     * frames, and images displayed into views fade in over 400 ms.
     */
    private void initImageLoader() {
        if (imageLoader == null) {
            ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(getApplicationContext())
                    .diskCacheFileNameGenerator(new Md5FileNameGenerator())
                    .defaultDisplayImageOptions(
                            new DisplayImageOptions.Builder()
                                    .cacheInMemory(true)
                                    .cacheOnDisk(true)
                                    .bitmapConfig(Bitmap.Config.RGB_565)
                                    .displayer(new FadeInBitmapDisplayer(400))
                                    .build())
                    .build();
            // ImageLoader is a process-wide singleton and init must run before loadImage or
            // displayImage, so onCreate calls this before initPager and before any preview or
            // save.
            imageLoader = ImageLoader.getInstance();
            imageLoader.init(config);
        }
    }

    /**
     * Looks up the toolbar, preview, seek bar and menu views and wires each button to one of the
     * listener fields, which are initialised with the instance and so already exist here.
     */
    private void initViews() {
        toolbar = (Toolbar) findViewById(R.id.toolbar);

        ImageButton ivBtnBack = (ImageButton) findViewById(R.id.ivBtnBack);
        ivBtnBack.setOnClickListener(backClick);

        ImageButton ivBtnNext = (ImageButton) findViewById(R.id.ivBtnNext);
        ivBtnNext.setImageResource(R.drawable.ic_select_photo);
        ivBtnNext.setOnClickListener(nextClick);

        CustomTextView tvTitle = (CustomTextView) findViewById(R.id.toolbar_title);
        // The title shows the number of selected frames, for example Preview (5) for five photos.
        tvTitle.setText("Preview (" + ScreenUtils.frames.size() + ")");

        previewLayout = (FrameLayout) findViewById(R.id.fl_preview);
        previewImage  = (ImageView)   findViewById(R.id.iv_preview);
        themeImage    = (ImageView)   findViewById(R.id.iv_preview_theme);
        seekBar       = (SeekBar)     findViewById(R.id.seekbar_player);
        // Returning true consumes every touch, so the user cannot drag the seek bar; it only
        // reflects the preview timer.
        seekBar.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) { return true; }
        });
        seekText      = (CustomTextView) findViewById(R.id.tv_seek_player);
        editMenu      = (LinearLayout) findViewById(R.id.ll_edit_menu);
        subMenu       = (LinearLayout) findViewById(R.id.ll_sub_menu);

        minimizeButton = (ImageButton) findViewById(R.id.ivbtn_minimize);
        minimizeButton.setOnClickListener(minimizeClick);

        ImageButton btnTime = (ImageButton) findViewById(R.id.ivbtn_preview_time);
        btnTime.setOnClickListener(timeClick);

        ImageButton btnMusic = (ImageButton) findViewById(R.id.ivbtn_preview_music);
        btnMusic.setOnClickListener(musicClick);

        ImageButton btnFilter = (ImageButton) findViewById(R.id.ivbtn_preview_filter);
        btnFilter.setOnClickListener(effectsClick);

        ImageButton btnTheme = (ImageButton) findViewById(R.id.ivbtn_preview_theme);
        btnTheme.setOnClickListener(themeClick);

        ImageButton btnSticker = (ImageButton) findViewById(R.id.ivbtn_preview_sticker);
        btnSticker.setOnClickListener(stickerClick);

        playButton = (ImageButton) findViewById(R.id.ivbtn_preview);
        playButton.setOnClickListener(previewClick);

        stickerLayer = (FrameLayout) findViewById(R.id.fl_sticker);
    }

    /**
     * Sizes the card pager, preview layout and sticker layer to the same frameWidth x frameHeight
     * square and installs the tap-to-preview handling; needs initViews and initImageLoader to have
     * run first.
     */
    void initPager() {
        viewPager   = (ViewPager) findViewById(R.id.pager);
        frameWidth  = PreferenceManager.getFrameSize();
        frameHeight = PreferenceManager.getFrameSize();

        viewPager.setLayoutParams(
                new FrameLayout.LayoutParams(frameWidth, frameHeight, Gravity.CENTER_HORIZONTAL));

        // The adapter receives the activity and the shared loader; a fresh adapter is installed
        // again after edits and after each preview to rebuild the cards.
        viewPager.setAdapter(new FancyCardPagerAdapter(this, imageLoader));

        // A tap toggles the preview the same way as the play button: starting hides both menus,
        // pausing restores the edit menu.
        viewPager.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (Calender_VideoMakerActivity.this.previewRunning) {
                    pausePreview();
                    Calender_VideoMakerActivity.this.subMenu.setVisibility(View.GONE);
                    Calender_VideoMakerActivity.this.editMenu.setVisibility(View.VISIBLE);
                    Calender_VideoMakerActivity.this.minimizeButton.setImageResource(R.drawable.ic_preview_menuminimize);
                } else {
                    startPreview();
                    Calender_VideoMakerActivity.this.subMenu.setVisibility(View.GONE);
                    Calender_VideoMakerActivity.this.editMenu.setVisibility(View.GONE);
                    Calender_VideoMakerActivity.this.minimizeButton.setImageResource(R.drawable.ic_preview_menuminimize);
                }
            }
        });

        // Reports a tap as a click only when no ACTION_MOVE came between down and up, so a swipe
        // does not toggle the preview; returning false leaves the events to the pager so swiping
        // still works.
        viewPager.setOnTouchListener(new View.OnTouchListener() {
            private boolean mDragging;
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) mDragging = false;
                if (event.getAction() == MotionEvent.ACTION_MOVE) mDragging = true;
                if (event.getAction() == MotionEvent.ACTION_UP && !mDragging) v.performClick();
                return false;
            }
        });

        // The preview layout gets its centered square size and is then hidden until startPreview
        // shows the first frame.
        previewLayout.setVisibility(View.VISIBLE);
        previewLayout.setLayoutParams(
                new FrameLayout.LayoutParams(frameWidth, frameHeight, Gravity.CENTER));
        previewLayout.setVisibility(View.GONE);

        // The sticker layer matches the frame size, so the sticker positions read in composeFrame
        // map onto the composed frame's pixels.
        stickerLayer.setLayoutParams(
                new FrameLayout.LayoutParams(frameWidth, frameHeight, Gravity.CENTER_HORIZONTAL));
    }

    /**
     * Replaces the shared edit-state list with one new PhotoEditState per frame, so index i of
     * editStates lines up with index i of ScreenUtils.frames; any previous edits are dropped.
     */
    void initEditItems() {
        ScreenUtils.editStates = new ArrayList<PhotoEditState>();
        for (int i = 0; i < ScreenUtils.frames.size(); i++) {
            PhotoEditState editState = new PhotoEditState();
            editState.transform    = null;
            editState.paths        = null;
            editState.brightness   = 0;
            editState.contrast     = 0;
            editState.saturation   = 256;
            ScreenUtils.editStates.add(editState);
        }
    }

    // ── Listeners ─────────────────────────────────────────────────────────────

    View.OnClickListener backClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) { onBackPressed(); }
    };

    View.OnClickListener nextClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The preview is stopped before the save dialog opens, so frames and audio are not
            // running while the name is entered.
            if (previewRunning) pausePreview();
            showSaveDialog();
        }
    };

    View.OnClickListener minimizeClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Works in two modes: with a submenu open it closes the submenu back to the edit menu,
            // otherwise it toggles the edit menu and swaps the icon between minimize and maximize.
            // In landscape the button is hidden after either action.
            if (previewRunning) pausePreview();
            if (Calender_VideoMakerActivity.this.subMenuOpen == 1) {
                Calender_VideoMakerActivity.this.subMenuOpen = 0;
                Calender_VideoMakerActivity.this.subMenu.setVisibility(View.GONE);
                Calender_VideoMakerActivity.this.editMenu.setVisibility(View.VISIBLE);
                Calender_VideoMakerActivity.this.minimizeButton.setImageResource(R.drawable.ic_preview_menuminimize);
                if (PreferenceManager.getOrientation().equals("landscape"))
                    Calender_VideoMakerActivity.this.minimizeButton.setVisibility(View.GONE);
            } else {
                if (PreferenceManager.getOrientation().equals("landscape"))
                    Calender_VideoMakerActivity.this.minimizeButton.setVisibility(View.GONE);
                if (Calender_VideoMakerActivity.this.editMenu.getVisibility() == View.GONE) {
                    Calender_VideoMakerActivity.this.editMenu.setVisibility(View.VISIBLE);
                    Calender_VideoMakerActivity.this.minimizeButton.setImageResource(R.drawable.ic_preview_menuminimize);
                } else {
                    Calender_VideoMakerActivity.this.editMenu.setVisibility(View.GONE);
                    Calender_VideoMakerActivity.this.minimizeButton.setImageResource(R.drawable.ic_preview_menumaximize);
                }
            }
        }
    };

    View.OnClickListener timeClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Each submenu listener shows the minimize button with a close icon, so the next tap
            // on it takes minimizeClick's submenu branch.
            Calender_VideoMakerActivity.this.minimizeButton.setVisibility(View.VISIBLE);
            Calender_VideoMakerActivity.this.minimizeButton.setImageResource(R.drawable.ic_preview_menuclose);
            showDurationMenu();
        }
    };

    View.OnClickListener musicClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Calender_VideoMakerActivity.this.minimizeButton.setVisibility(View.VISIBLE);
            Calender_VideoMakerActivity.this.minimizeButton.setImageResource(R.drawable.ic_preview_menuclose);
            showMusicMenu();
        }
    };

    View.OnClickListener effectsClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Calender_VideoMakerActivity.this.minimizeButton.setVisibility(View.VISIBLE);
            Calender_VideoMakerActivity.this.minimizeButton.setImageResource(R.drawable.ic_preview_menuclose);
            showFilterMenu();
        }
    };

    View.OnClickListener themeClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Calender_VideoMakerActivity.this.minimizeButton.setVisibility(View.VISIBLE);
            Calender_VideoMakerActivity.this.minimizeButton.setImageResource(R.drawable.ic_preview_menuclose);
            showThemeMenu();
        }
    };

    View.OnClickListener stickerClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The chosen sticker comes back through onActivityResult under REQ_STICKER.
            Intent intent = new Intent(mContext, Calender_StickerActivity.class);
            startActivityForResult(intent, REQ_STICKER);
        }
    };

    View.OnClickListener previewClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Same toggle as the pager tap and mClick; the pause on the player is also done inside
            // pausePreview, and the try block absorbs the exception raised when no player exists.
            if (previewRunning) {
                pausePreview();
                try {
                    if (mediaPlayer.isPlaying()) mediaPlayer.pause();
                } catch (Exception ignored) {}
                Calender_VideoMakerActivity.this.subMenu.setVisibility(View.GONE);
                Calender_VideoMakerActivity.this.editMenu.setVisibility(View.VISIBLE);
                Calender_VideoMakerActivity.this.minimizeButton.setImageResource(R.drawable.ic_preview_menuminimize);
            } else {
                startPreview();
                Calender_VideoMakerActivity.this.subMenu.setVisibility(View.GONE);
                Calender_VideoMakerActivity.this.editMenu.setVisibility(View.GONE);
                Calender_VideoMakerActivity.this.minimizeButton.setImageResource(R.drawable.ic_preview_menuminimize);
            }
        }
    };

    // ── Menu builders ─────────────────────────────────────────────────────────

    void hideSubMenu() {
        // Removing the child views drops the current panel, so the next submenu builds a new one.
        subMenu.removeAllViews();
        editMenu.setVisibility(View.VISIBLE);
        subMenu.setVisibility(View.GONE);
    }

    /**
     * Swaps the edit menu for a new TimePreview panel, then passes it the current secondsPerFrame
     * and totalDuration once its view is added.
     */
    void showDurationMenu() {
        subMenuOpen = 1;
        editMenu.setVisibility(View.GONE);
        subMenu.setVisibility(View.VISIBLE);
        TimePreview timePreview = new TimePreview(this);
        View v = timePreview.createView();
        v.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        subMenu.removeAllViews();
        subMenu.addView(v);
        timePreview.updateTiming(secondsPerFrame, totalDuration);
    }

    /**
     * Builds a new MusicPreview, fills it with the current track when one is set, and on the first
     * opening only loads the default music.mp3 from the app's music folder if that file exists.
     * audioPanel is assigned before playAudio runs so the prepared callback can update this panel.
     */
    void showMusicMenu() {
        subMenuOpen = 1;
        editMenu.setVisibility(View.GONE);
        subMenu.setVisibility(View.VISIBLE);
        subMenu.removeAllViews();
        audioPanel = new MusicPreview(this);
        View v = audioPanel.createView();
        v.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        if (audioPath != null)
            audioPanel.showMusic(audioPath, audioName, audioPosition, audioDuration);
        if (firstAudioCheck) {
            firstAudioCheck = false;
            String defaultAudio = Environment.getExternalStorageDirectory().getPath() + "/"
                    + getResources().getString(R.string.app_folder_name) + "/music/music.mp3";
            if (new File(defaultAudio).exists())
                playAudio(defaultAudio, "music");
        }
        subMenu.addView(v);
    }

    /**
     * Same default-track lookup as showMusicMenu and onCreate but without the first-opening guard;
     * a missing file leaves the current audio untouched.
     */
    public void playDefaultMusic() {
        String defaultAudio = Environment.getExternalStorageDirectory().getPath() + "/"
                + getResources().getString(R.string.app_folder_name) + "/music/music.mp3";
        if (new File(defaultAudio).exists())
            playAudio(defaultAudio, "music");
    }

    /**
     * Clears the track, releases the player and turns the audio preference off, which makes
     * encodeVideo build the video-only command line.
     */
    public void resetAudio() {
        audioPath     = null;
        audioName     = null;
        audioPosition = 0;
        if (mediaPlayer != null) mediaPlayer.release();
        mediaPlayer   = null;
        PreferenceManager.setAudioEnabled(false);
    }

    /**
     * Replaces the open panel with a ThemePreview view; the overlay drawn by loadFrame and
     * FrameRenderer is read from ScreenUtils.frameOverlayPath.
     */
    void showThemeMenu() {
        subMenuOpen = 1;
        editMenu.setVisibility(View.GONE);
        subMenu.setVisibility(View.VISIBLE);
        subMenu.removeAllViews();
        subMenu.addView(new ThemePreview(this, this).createView());
    }

    /**
     * Replaces the open panel with a FilterPreview view; loadFrame and FrameRenderer apply
     * ScreenUtils.effectType to each frame whenever it is not -1.
     */
    void showFilterMenu() {
        subMenuOpen = 1;
        editMenu.setVisibility(View.GONE);
        subMenu.setVisibility(View.VISIBLE);
        subMenu.removeAllViews();
        FilterPreview preview = new FilterPreview(this);
        subMenu.addView(preview.createView());
    }

    // ── Preview ───────────────────────────────────────────────────────────────

    void startPreview() {
        // Hides the toolbar, pager cards and minimize button and centers the sticker layer over
        // the preview; the cards come back when pausePreview installs a new adapter.
        toolbar.setVisibility(View.GONE);
        viewPager.removeAllViews();
        minimizeButton.setVisibility(View.GONE);
        playButton.setBackgroundResource(R.drawable.preview_stop);
        // Source frames are read from this temp folder as <index>.jpg.
        tempFolder = Environment.getExternalStorageDirectory().getAbsolutePath()
                + "/" + getResources().getString(R.string.app_folder_name) + "/QyzxcTmp";

        stickerLayer.setLayoutParams(
                new FrameLayout.LayoutParams(frameWidth, frameHeight, Gravity.CENTER));
        // Starts the loadFrameAsync, loadFrame, showPreviewImage, animateFrame chain, which runs
        // until an index past the frame list yields a null bitmap.
        loadFrameAsync(0);

        if (mediaPlayer != null) {
            // A player at position 0 has not played in this preview yet, so it seeks to the chosen
            // start offset; otherwise it resumes where it stopped.
            if (mediaPlayer.getCurrentPosition() == 0) mediaPlayer.seekTo(audioPosition);
            mediaPlayer.start();
        }

        // stepTime works out to about 100 ms of progress per 100 ms tick. Example: a 10 s
        // slideshow gives durationMs = 10000 and stepTime = 10000 / (10000 / 100) = 10000 / 100 =
        // 100, so the bar reaches 10000 after 100 ticks.
        final int durationMs = Math.round(totalDuration * 1000.0f);
        final int stepTime   = durationMs / (durationMs / 100);
        progressStep = stepTime;
        seekBar.setMax(durationMs);
        progressCount = 0;
        seekBar.setProgress(0);
        previewRunning = true;

        // Timer callbacks run on a background thread, so each tick hops to the UI thread before
        // touching the seek bar and progressCount.
        progressTimer = new Timer();
        progressTimer.scheduleAtFixedRate(new TimerTask() {
            @Override
            public void run() {
                final int finalCount = durationMs;
                Calender_VideoMakerActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Calender_VideoMakerActivity.this.progressCount += progressStep;
                        seekBar.setProgress(Calender_VideoMakerActivity.this.progressCount);
                        // Exact equality ends the timer when the count lands on the full duration,
                        // as with the 100 ms step in the example above.
                        if (Calender_VideoMakerActivity.this.progressCount == finalCount) {
                            seekBar.setProgress(seekBar.getMax());
                            if (Calender_VideoMakerActivity.this.progressTimer != null)
                                Calender_VideoMakerActivity.this.progressTimer.cancel();
                        }
                    }
                });
            }
        }, 100L, 100L);
    }

    /**
     * The runnable is invoked directly with run(), so the request is issued on the calling thread.
     * An index at or past the frame count sets previewBitmap to null, which the next
     * showPreviewImage treats as the end of the sequence.
     */
    void loadFrameAsync(final int frameNum) {
        new Runnable() {
            @Override
            public void run() {
                if (frameNum >= ScreenUtils.frames.size()) {
                    previewBitmap = null;
                    return;
                }
                String fileUri = "file://" + tempFolder + "/" + frameNum + ".jpg";
                // Every loader outcome ends in loadFrame; a failed or cancelled load passes null
                // so loadFrame decodes the file itself.
                imageLoader.loadImage(fileUri, new ImageLoadingListener() {
                    @Override public void onLoadingStarted(String uri, View v) {}
                    @Override public void onLoadingComplete(String uri, View view, Bitmap bitmap) {
                        Calender_VideoMakerActivity.this.loadFrame(bitmap, frameNum);
                    }
                    @Override public void onLoadingFailed(String uri, View view, FailReason reason) {
                        Calender_VideoMakerActivity.this.loadFrame(null, frameNum);
                    }
                    @Override public void onLoadingCancelled(String uri, View view) {
                        Calender_VideoMakerActivity.this.loadFrame(null, frameNum);
                    }
                });
            }
        }.run();
    }

    /**
     * Stores the frame bitmap for the preview, decoding the file directly with sampling when the
     * loader gave null, and applies the chosen effect. Only frame 0 also sets the overlay image
     * and shows itself; later frames are shown by the animation-end callback in animateFrame.
     */
    void loadFrame(Bitmap bitmap, int frameNum) {
        String fileUri = "file://" + tempFolder + "/" + frameNum + ".jpg";
        if (bitmap == null) {
            // Two-pass decode: the bounds-only pass reads the size, calculateInSampleSize picks
            // the reduction for the frame size, and the second pass decodes the reduced bitmap.
            BitmapFactory.Options opts = new BitmapFactory.Options();
            opts.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(fileUri.replace("file://", ""), opts);
            opts.inSampleSize = calculateInSampleSize(opts, frameWidth, frameHeight);
            opts.inJustDecodeBounds = false;
            bitmap = BitmapFactory.decodeFile(fileUri.replace("file://", ""), opts);
        }
        previewBitmap = bitmap;
        if (ScreenUtils.effectType != -1 && previewBitmap != null)
            previewBitmap = new BitmapEffect(this, previewBitmap).applyEffect(ScreenUtils.effectType, false);

        if (frameNum == 0) {
            // The overlay is loaded once per preview, at frame 0, and scaled to exactly frameWidth
            // x frameHeight regardless of its aspect ratio.
            if (ScreenUtils.frameOverlayPath != null) {
                Bitmap overlayBmp;
                BitmapFactory.Options opts = new BitmapFactory.Options();
                opts.inJustDecodeBounds = true;
                BitmapFactory.decodeFile(ScreenUtils.frameOverlayPath.replace("file://", ""), opts);
                opts.inSampleSize = calculateInSampleSize(opts, frameWidth, frameHeight);
                opts.inJustDecodeBounds = false;
                overlayBmp = BitmapFactory.decodeFile(ScreenUtils.frameOverlayPath.replace("file://", ""), opts);
                if (ScreenUtils.effectType != -1) {
                    overlayBmp = new BitmapEffect(mContext, overlayBmp)
                            .applyEffect(ScreenUtils.effectType, false);
                    themeImage.setImageBitmap(
                            Bitmap.createScaledBitmap(overlayBmp, frameWidth, frameHeight, false));
                } else {
                    themeImage.setImageBitmap(
                            Bitmap.createScaledBitmap(overlayBmp, frameWidth, frameHeight, false));
                }
            } else {
                themeImage.setImageBitmap(null);
            }
            showPreviewImage(0);
        }
    }

    /**
     * A null bitmap means the list ended or a load failed: the preview stops and whichever menu
     * was open comes back, the submenu taking priority since pausePreview itself shows the edit
     * menu. Otherwise the bitmap is shown and animateFrame schedules the next one.
     */
    void showPreviewImage(int frameNum) {
        if (previewBitmap == null) {
            previewLayout.setVisibility(View.GONE);
            pausePreview();
            if (subMenuOpen == 1) subMenu.setVisibility(View.VISIBLE);
            else editMenu.setVisibility(View.VISIBLE);
        } else {
            previewLayout.setVisibility(View.VISIBLE);
            previewImage.setImageBitmap(previewBitmap);
            animateFrame(previewImage, frameNum, true);
        }
    }

    /**
     * Restores the non-preview UI and state: shows the toolbar, sets activeFrame to -1 so pending
     * animation callbacks end the chain, rewinds audio to audioPosition, cancels the timer, resets
     * the seek bar, rebuilds the pager cards and recycles the last preview bitmap. Called from
     * user taps, at the end of the sequence, on back press and in onPause.
     */
    void pausePreview() {
        toolbar.setVisibility(View.VISIBLE);
        // The try block absorbs the exception thrown when no player exists.
        try {
            if (mediaPlayer.isPlaying()) mediaPlayer.pause();
        } catch (Exception ignored) {}
        stickerLayer.setLayoutParams(
                new FrameLayout.LayoutParams(frameWidth, frameHeight, Gravity.CENTER_HORIZONTAL));
        if (!PreferenceManager.getOrientation().equals("landscape"))
            minimizeButton.setVisibility(View.VISIBLE);
        subMenu.setVisibility(View.GONE);
        editMenu.setVisibility(View.VISIBLE);
        previewRunning = false;
        seekBar.setProgress(seekBar.getMax());
        previewLayout.setVisibility(View.GONE);
        playButton.setBackgroundResource(R.drawable.preview_play);
        activeFrame = -1;
        if (mediaPlayer != null && mediaPlayer.isPlaying()) {
            mediaPlayer.pause();
            // Rewinding to the chosen offset lets the next startPreview play from the same point.
            mediaPlayer.seekTo(audioPosition);
        }
        if (progressTimer != null) progressTimer.cancel();
        seekBar.setProgress(0);
        viewPager.setAdapter(new FancyCardPagerAdapter(this, imageLoader));
        // Recycling frees the pixels at once, so this bitmap must not be drawn again; previewImage
        // is already hidden with its layout.
        if (previewBitmap != null) previewBitmap.recycle();
        if (mediaPlayer != null && mediaPlayer.isPlaying()) mediaPlayer.pause();
    }

    /**
     * Stores the new timing and refreshes the duration label and seek bar maximum. The cast binds
     * to totalDuration before the multiply, so 7.5 s is labelled 00:07 while the maximum becomes
     * Math.round(7500.0) = 7500.
     */
    public void updateTiming(float frameSeconds, float totalDur, int totalFrames) {
        secondsPerFrame = frameSeconds;
        totalDuration   = totalDur;
        seekText.setText(formatTime((long) totalDuration * 1000));
        seekBar.setMax(Math.round(totalDuration * 1000.0f));
    }

    // ── Audio ─────────────────────────────────────────────────────────────────

    public void openAudioSelector(int currentDuration) {
        // Passes the current duration under the extra name mindex; the pick returns through
        // onActivityResult.
        Intent intent = new Intent(this, Calender_AudioSelectActivity.class);
        intent.putExtra("mindex", currentDuration);
        startActivityForResult(intent, REQ_AUDIO_SELECT);
    }

    /**
     * Sets the start offset in milliseconds used by preview playback, rewinds and the encoder's
     * audio seek.
     */
    public void setAudioPosition(int pos) {
        audioPosition = pos;
    }

    /**
     * Replaces the player with one prepared synchronously on the given path; any failure in
     * setDataSource or prepare resets all audio state, including the path just stored. On success
     * the audio preference is enabled, which encodeVideo reads to decide whether to add the track.
     */
    public void playAudio(final String path, final String name) {
        audioPath = path;
        audioName = name;
        if (mediaPlayer != null) mediaPlayer.release();
        mediaPlayer = new MediaPlayer();
        try {
            mediaPlayer.setDataSource(path);
            mediaPlayer.prepare();
        } catch (IllegalArgumentException | SecurityException | IllegalStateException | IOException e) {
            e.printStackTrace();
            resetAudio();
            return;
        }

        mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                audioDuration = mediaPlayer.getDuration();
                audioPosition = 0;
                if (audioPanel != null)
                    audioPanel.showMusic(path, name, audioPosition, audioDuration);
            }
        });
        // When the track ends it seeks back to audioPosition, so a later start resumes from the
        // chosen offset instead of the end.
        mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                mediaPlayer.seekTo(audioPosition);
            }
        });
        PreferenceManager.setAudioEnabled(true);
    }

    // ── Photo editor / pager ──────────────────────────────────────────────────

    public void openPhotoEditor(int position) {
        // The editor receives the card position and a viewsave flag of 1; on return
        // onActivityResult reads position back to reselect the card.
        Intent intent = new Intent(mContext, PhotoEditorActivity.class);
        intent.putExtra("position", position);
        intent.putExtra("viewsave", 1);
        startActivityForResult(intent, REQ_PHOTO_EDITOR);
    }

    /**
     * Installs a new adapter so cards are rebuilt from current frame data; does nothing before
     * initPager has set viewPager.
     */
    public void refreshPager() {
        if (viewPager != null)
            viewPager.setAdapter(new FancyCardPagerAdapter(this, imageLoader));
    }

    // ── Encode ────────────────────────────────────────────────────────────────

    class VideoEncodeTask extends AsyncTask<Void, Void, Boolean> {
        /**
         * Argument vector for the encoder process, built in encodeVideo; the first element is the
         * executable path inside the app's data directory.
         */
        String[] commandLine = null;

        /**
         * Builds one of three command lines and runs it to completion. Images are read at a rate
         * of 1/secondsPerFrame, so each image lasts secondsPerFrame seconds, and the output is
         * written at 2 fps in yuv420p with libx264. With audio, -ss skips audioPosition in whole
         * seconds into the track and the two -map options take video from the images and audio
         * from the track.
         */
        protected Boolean encodeVideo(Void... voidArr) {
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.setCancelable(false);

            if (PreferenceManager.isAudioEnabled()) {
                // Compares remaining audio with video length in ms, the video rounded to whole
                // seconds first (7.5 s becomes 8000). audioDuration is reduced in place and keeps
                // the remaining length afterwards. Example: a 180000 ms track starting at 30000 ms
                // leaves 150000, more than a 20 s video's 20000, so the -shortest branch is used
                // and output ends with the images; shorter audio omits -shortest so every image is
                // kept.
                int videoMs = Math.round(totalDuration) * 1000;
                audioDuration -= audioPosition;
                if (audioDuration < videoMs) {
                    commandLine = new String[]{
                            "/data/data/pvs.calendervideomaker/libavcodec",
                            "-y", "-r", "1/" + secondsPerFrame,
                            "-i", framesFolder + "/frame_%5d.jpg",
                            "-ss", "" + audioPosition / 1000,
                            "-i", audioPath,
                            "-map", "0:0", "-map", "1:0",
                            "-vcodec", "libx264", "-acodec", "aac",
                            "-r", "2", "-pix_fmt", "yuv420p",
                            "-strict", "experimental", "-preset", "ultrafast",
                            videoPath};
                } else {
                    commandLine = new String[]{
                            "/data/data/pvs.calendervideomaker/libavcodec",
                            "-y", "-r", "1/" + secondsPerFrame,
                            "-i", framesFolder + "/frame_%5d.jpg",
                            "-ss", "" + audioPosition / 1000,
                            "-i", audioPath,
                            "-map", "0:0", "-map", "1:0",
                            "-vcodec", "libx264", "-acodec", "aac",
                            "-r", "2", "-pix_fmt", "yuv420p",
                            "-strict", "experimental", "-shortest", "-preset", "ultrafast",
                            videoPath};
                }
            } else {
                // Without audio only the image input and video codec options are passed.
                commandLine = new String[]{
                        "/data/data/pvs.calendervideomaker/libavcodec",
                        "-y", "-r", "1/" + secondsPerFrame,
                        "-i", framesFolder + "/frame_%5d.jpg",
                        "-vcodec", "libx264",
                        "-r", "2", "-pix_fmt", "yuv420p",
                        "-preset", "ultrafast",
                        videoPath};
            }

            Process process = null;
            int exitCode = -1;
            try {
                // Error output is merged into standard output so a single reader drains everything
                // the encoder prints; reading to end of stream keeps the pipe from filling and
                // stalling the process before waitFor.
                ProcessBuilder pb = new ProcessBuilder(commandLine)
                        .redirectErrorStream(true);
                process = pb.start();
                process.getOutputStream();
                BufferedReader reader = new BufferedReader(
                        new InputStreamReader(process.getInputStream()));
                while (true) {
                    if (reader.readLine() == null) break;
                }
                // Exit code 0 is the only success; an exception leaves exitCode at -1, which
                // reports failure.
                exitCode = process.waitFor();
            } catch (IOException | InterruptedException e) {
                e.printStackTrace();
            }
            if (process != null) process.destroy();
            return exitCode == 0;
        }

        /**
         * Runs on the UI thread after encoding. Composed frame images are removed from
         * framesFolder either way; on failure edit states are reset and a toast shown, on success
         * the temp folder is deleted, the video count preference reset, the file handed to the
         * media scanner so it appears in the media store, and the viewer opened two seconds later
         * through openVideoRunnable.
         */
        protected void finishEncoding(Boolean result) {
            super.onPostExecute(result);
            deleteImagesIn(framesFolder);
            if (!result) {
                progressDialog.dismiss();
                initEditItems();
                Toast.makeText(mContext, "Video could not be saved.", Toast.LENGTH_SHORT).show();
                return;
            }
            try { deleteTempFolder(); } catch (Exception e) { e.printStackTrace(); }
            PreferenceManager.setVideoCount(0);
            MediaScannerConnection.scanFile(mContext,
                    new String[]{videoPath},
                    new String[]{"mp4"},
                    null);
            handler.postDelayed(openVideoRunnable, 2000L);
        }

        @Override
        protected Boolean doInBackground(Void... voidArr) {
            return encodeVideo(voidArr);
        }

        @Override
        protected void onPostExecute(Boolean result) {
            finishEncoding(result);
        }

        /**
         * Builds and shows the blocking progress dialog before work starts; its text shows the
         * target video path, and a native ad is requested only when AppConfig reports a network
         * connection.
         */
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = new Dialog(Calender_VideoMakerActivity.this, R.style.AppTheme);
            progressDialog.setContentView(R.layout.dialog_process);
            progressDialog.setCancelable(false);
            WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
            TextView tv = (TextView) progressDialog.findViewById(R.id.Process);
            tv.setText(videoPath);
            LinearLayout adviewer = (LinearLayout) progressDialog.findViewById(R.id.adviewer);
            if (AppConfig.isNetworkConnected(Calender_VideoMakerActivity.this)) {
                adviewer.setVisibility(View.VISIBLE);
                NativeExpressAdView adView = (NativeExpressAdView) progressDialog.findViewById(R.id.adView1);
                AdRequest adRequest = new AdRequest.Builder().build();
                adView.loadAd(adRequest);
            } else {
                adviewer.setVisibility(View.GONE);
            }
            progressDialog.show();
        }
    }

    // ── Frame renderer ────────────────────────────────────────────────────────

    public class FrameRenderer {
        /**
         * Composed output of the latest frame; null when the source could not be loaded, which
         * advanceFrame uses to skip writing.
         */
        Bitmap frameBitmap   = null;
        /**
         * Overlay decoded and scaled once in the constructor and drawn over every frame; null when
         * no overlay path is set.
         */
        Bitmap overlayBitmap = null;

        /**
         * Resets the shared counters before a render: frameCount from the frame list, frameNumber
         * 1 and framesDone 0, so output files start at frame_00001.jpg. The overlay is loaded with
         * the same two-pass sampled decode as loadFrame, given the effect when one is set, and
         * scaled to frameWidth x frameHeight.
         */
        public FrameRenderer() {
            frameCount   = ScreenUtils.frames.size();
            frameNumber  = 1;
            framesDone   = 0;
            tempFolder   = Environment.getExternalStorageDirectory().getAbsolutePath()
                    + "/" + getResources().getString(R.string.app_folder_name) + "/QyzxcTmp";

            if (ScreenUtils.frameOverlayPath != null) {
                BitmapFactory.Options opts = new BitmapFactory.Options();
                opts.inJustDecodeBounds = true;
                BitmapFactory.decodeFile(ScreenUtils.frameOverlayPath.replace("file://", ""), opts);
                opts.inSampleSize = calculateInSampleSize(opts, frameWidth, frameHeight);
                opts.inJustDecodeBounds = false;
                overlayBitmap = BitmapFactory.decodeFile(ScreenUtils.frameOverlayPath.replace("file://", ""), opts);
                if (ScreenUtils.effectType != -1)
                    overlayBitmap = new BitmapEffect(mContext, overlayBitmap)
                            .applyEffect(ScreenUtils.effectType, false);
                overlayBitmap = Bitmap.createScaledBitmap(
                        overlayBitmap, frameWidth, frameHeight, false);
            }
        }

        /**
         * Called after each composeFrame: writes frameBitmap, when present, as the next numbered
         * JPEG at quality 70, then counts the source frame as done and loads the next one or,
         * after the last, starts FirstFrameWriter. A null frameBitmap writes nothing and leaves
         * frameNumber unchanged, so output numbering stays contiguous over skipped sources.
         */
        private void advanceFrame() {
            if (frameBitmap == null) {
                Calender_VideoMakerActivity.this.framesDone++;
                if (Calender_VideoMakerActivity.this.framesDone < frameCount) {
                    requestCurrentFrame();
                } else {
                    new FirstFrameWriter().execute();
                }
            } else {
                File folder = new File(framesFolder);
                // mkdirs creates the frames folder and any missing parents on the first write.
                if (!folder.exists()) folder.mkdirs();
                // Zero-padded five-digit numbers, so frame 7 is written as frame_00007.jpg and
                // files sort in order.
                File frameFile = new File(folder, "frame_"
                        + String.format(Locale.US, "%05d", frameNumber) + ".jpg");
                // The number is advanced before the write, so a write that throws still uses it
                // up.
                Calender_VideoMakerActivity.this.frameNumber++;
                try {
                    FileOutputStream out = new FileOutputStream(frameFile);
                    try {
                        frameBitmap.compress(Bitmap.CompressFormat.JPEG, 70, out);
                        out.flush();
                        out.close();
                    } catch (Exception e) {
                        e.printStackTrace();
                        try { out.close(); } catch (IOException closeError) { closeError.printStackTrace(); }
                        // A failed compress or flush still counts the source frame as done and
                        // continues the chain, so one bad frame does not halt the render.
                        Calender_VideoMakerActivity.this.framesDone++;
                        if (Calender_VideoMakerActivity.this.framesDone < frameCount)
                            requestCurrentFrame();
                        else
                            new FirstFrameWriter().execute();
                        return;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    // A file that cannot be opened for writing is handled the same way: the frame
                    // is counted and the chain moves on.
                    Calender_VideoMakerActivity.this.framesDone++;
                    if (Calender_VideoMakerActivity.this.framesDone < frameCount)
                        requestCurrentFrame();
                    else
                        new FirstFrameWriter().execute();
                    return;
                }
                Calender_VideoMakerActivity.this.framesDone++;
                if (Calender_VideoMakerActivity.this.framesDone < frameCount)
                    requestCurrentFrame();
                else
                    new FirstFrameWriter().execute();
            }
        }

        /**
         * framesDone doubles as the index of the next source frame, so each call after
         * advanceFrame loads the following file in tempFolder.
         */
        void requestCurrentFrame() {
            loadFrameImage(framesDone);
        }

        /**
         * Loads <idx>.jpg from tempFolder through the shared loader; every outcome calls
         * composeFrame, with null on failure or cancel so composeFrame decodes the file itself.
         */
        public void loadFrameImage(final int idx) {
            String fileUri = "file://" + tempFolder + "/" + idx + ".jpg";
            imageLoader.loadImage(fileUri, new ImageLoadingListener() {
                @Override public void onLoadingStarted(String uri, View v) {}
                @Override public void onLoadingComplete(String uri, View view, Bitmap bitmap) {
                    FrameRenderer.this.composeFrame(bitmap, idx);
                }
                @Override public void onLoadingFailed(String uri, View view, FailReason reason) {
                    FrameRenderer.this.composeFrame(null, idx);
                }
                @Override public void onLoadingCancelled(String uri, View view) {
                    FrameRenderer.this.composeFrame(null, idx);
                }
            });
        }

        /**
         * Builds an ARGB_8888 canvas of frame size and draws, in order, the source at the origin,
         * each sticker, and the overlay last so it sits on top. The source is drawn at its own
         * size after sampling and effect, not stretched to the frame. If the source cannot be
         * decoded at all, frameBitmap stays null and advanceFrame skips the write.
         */
        public void composeFrame(Bitmap src, int idx) {
            String fileUri = "file://" + tempFolder + "/" + idx + ".jpg";
            if (src == null) {
                BitmapFactory.Options opts = new BitmapFactory.Options();
                opts.inJustDecodeBounds = true;
                BitmapFactory.decodeFile(fileUri.replace("file://", ""), opts);
                opts.inSampleSize = calculateInSampleSize(opts, frameWidth, frameHeight);
                opts.inJustDecodeBounds = false;
                src = BitmapFactory.decodeFile(fileUri.replace("file://", ""), opts);
            }
            if (ScreenUtils.effectType != -1 && src != null)
                src = new BitmapEffect(mContext, src).applyEffect(ScreenUtils.effectType, false);
            frameBitmap = null;
            if (src != null) {
                frameBitmap = Bitmap.createBitmap(frameWidth, frameHeight, Bitmap.Config.ARGB_8888);
                Canvas canvas = new Canvas(frameBitmap);
                canvas.drawBitmap(src, 0.0f, 0.0f, null);

                // Each sticker uses its on-screen position, size and rotation from its
                // SingleFingerView; the bitmap is scaled to that size and rotated by
                // rotateAndScale, then drawn with its top-left corner at x, y. A sticker whose
                // drawable holds no bitmap is skipped.
                if (mList.size() != 0) {
                    for (int i = 0; i < mList.size(); i++) {
                        SingleFingerView sticker = mList.get(i).view;
                        int x = (int) sticker.getImageX();
                        int y = (int) sticker.getImageY();
                        int w = sticker.getImageWidth();
                        int h = sticker.getImageHeight();
                        int r = (int) sticker.getRotation();
                        BitmapDrawable bd = (BitmapDrawable) sticker.getBitmapDrawable();
                        if (bd.getBitmap() != null) {
                            canvas.drawBitmap(
                                    Calender_VideoMakerActivity.this.rotateAndScale(
                                            bd.getBitmap(), r, w, h),
                                    x, y, null);
                        }
                    }
                }
                if (overlayBitmap != null)
                    canvas.drawBitmap(overlayBitmap, 0.0f, 0.0f, null);
            }
            advanceFrame();
        }

        /**
         * Runs once after all frames are composed: copies frame_00001.jpg to frame_00000.jpg in
         * the background, then on the UI thread clears edit states and image caches and starts
         * VideoEncodeTask.
         */
        class FirstFrameWriter extends AsyncTask<Void, Void, Boolean> {

            /**
             * Decodes the first composed frame and re-encodes it at quality 70 under number zero.
             * Errors inside the copy are printed and still return true; only a failure outside the
             * inner handlers returns false.
             */
            protected Boolean writeFirstFrame(Void... voidArr) {
                try {
                    File folder = new File(framesFolder);
                    File frameFile = null;
                    if (folder.exists()) {
                        frameFile = new File(folder, "frame_"
                                + String.format(Locale.US, "%05d", 0) + ".jpg");
                    }
                    try {
                        FileOutputStream out = new FileOutputStream(frameFile);
                        try {
                            Bitmap bmp = BitmapFactory.decodeFile(
                                    framesFolder + "/frame_00001.jpg");
                            bmp.compress(Bitmap.CompressFormat.JPEG, 70, out);
                            out.flush();
                            out.close();
                        } catch (Exception e) {
                            e.printStackTrace();
                            try { out.close(); } catch (IOException closeError) { closeError.printStackTrace(); }
                        }
                        return true;
                    } catch (Exception e) {
                        e.printStackTrace();
                        return true;
                    }
                } catch (Exception e) {
                    return false;
                }
            }

            /**
             * Starts encoding whatever result arrives. Clearing editStates empties the list that
             * onResume refills through initEditItems, and clearing the caches keeps later loads
             * from using cached copies.
             */
            protected void finishFirstFrame(Boolean result) {
                super.onPostExecute(result);
                ScreenUtils.editStates.clear();
                if (previewBitmap != null) previewBitmap.recycle();
                if (imageLoader   != null) {
                    imageLoader.clearMemoryCache();
                    imageLoader.clearDiskCache();
                }
                new VideoEncodeTask().execute();
            }

            @Override
            protected Boolean doInBackground(Void... voidArr) {
                return writeFirstFrame(voidArr);
            }

            @Override
            protected void onPostExecute(Boolean result) {
                finishFirstFrame(result);
            }
        }
    }

    // ── Save dialog ───────────────────────────────────────────────────────────

    private void showSaveDialog() {
        // Asks for a video name with a default built from the current time, shows the first photo
        // as a thumbnail, and on Save validates the name and starts prepareVideo.
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().getAttributes().windowAnimations = R.style.PauseDialogAnimation;
        dialog.setContentView(R.layout.dialog_story_caption);

        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        Window dialogWindow = dialog.getWindow();
        lp.copyFrom(dialogWindow.getAttributes());
        // Screens at least 720 px wide get a fixed 320 dp dialog; narrower ones fill the width
        // with an 8 dp margin given as a fraction of the screen width, as horizontalMargin
        // expects. On a 480 px screen where 8 dp is 12 px, the fraction is 12 / 480 = 0.025.
        if (ScreenUtils.getScreenWidth() >= 720) {
            lp.width = ScreenUtils.dpToPx(320);
        } else {
            lp.width = WindowManager.LayoutParams.MATCH_PARENT;
            lp.horizontalMargin = (float) ScreenUtils.dpToPx(8) / ScreenUtils.getScreenWidth();
        }
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        dialogWindow.setAttributes(lp);

        EditText edStoryName = (EditText) dialog.findViewById(R.id.edStoryName);
        long currentTimeMillis = System.currentTimeMillis();
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(currentTimeMillis);
        // The pattern gives month abbreviation, day, year, hour, minute and second separated by
        // spaces, with no colons or slashes, so the default can be used directly as a file name.
        edStoryName.setText("Calender Video " + new SimpleDateFormat("MMM dd yyyy HH mm ss").format(calendar.getTime()));
        // Selecting the whole text lets typing replace the default name at once.
        edStoryName.selectAll();
        edStoryName.requestFocus();
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);

        ImageView ivStoryThumb = (ImageView) dialog.findViewById(R.id.ivStoryThumb);

        final String firstPhotoPath = ScreenUtils.frames.get(0).localFile
                ? "file://" + ScreenUtils.frames.get(0).path
                : ScreenUtils.frames.get(0).path;
        imageLoader.displayImage(firstPhotoPath, ivStoryThumb);

        CustomTextView tvSave   = (CustomTextView) dialog.findViewById(R.id.tvSave);
        CustomTextView tvCancel = (CustomTextView) dialog.findViewById(R.id.tvCancel);
        final EditText finalEdStoryName = edStoryName;

        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) { dialog.dismiss(); }
        });

        tvSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An interstitial ad is requested on each Save tap and shown if already loaded or
                // once loading completes; the name check below runs either way.
                final InterstitialAd interstitial = new InterstitialAd(Calender_VideoMakerActivity.this);
                interstitial.setAdUnitId(AppConfig.interstitialAdId);
                AdRequest adRequest = new AdRequest.Builder()
                        .addTestDevice(AdRequest.DEVICE_ID_EMULATOR)
                        .addTestDevice("INSERT_YOUR_HASHED_DEVICE_ID_HERE")
                        .build();
                interstitial.loadAd(adRequest);
                if (interstitial.isLoaded()) interstitial.show();
                interstitial.setAdListener(new AdListener() {
                    @Override
                    public void onAdLoaded() {
                        if (interstitial.isLoaded()) interstitial.show();
                    }
                    @Override
                    public void onAdFailedToLoad(int errorCode) { }
                });

                String videoName = String.valueOf(finalEdStoryName.getText());
                boolean valid = true;
                // An empty name is rejected; a non-empty one is checked against an existing .mp4
                // of the same name in the app folder, so this dialog does not overwrite an
                // existing video.
                if (videoName.equals("")) {
                    Toast.makeText(mContext, "Please Enter Story Name.", Toast.LENGTH_SHORT).show();
                    finalEdStoryName.setFocusable(true);
                    finalEdStoryName.setSelected(true);
                    valid = false;
                } else {
                    // framesFolder is set only here, to the app folder, and prepareVideo builds
                    // videoPath from it, so the composed frames and the video share this folder.
                    framesFolder = Environment.getExternalStorageDirectory().getPath()
                            + "/" + getResources().getString(R.string.app_folder_name);
                    if (new File(framesFolder, videoName + ".mp4").exists()) {
                        Toast.makeText(mContext, "Story Name Already Exist.", Toast.LENGTH_SHORT).show();
                        finalEdStoryName.setFocusable(true);
                        finalEdStoryName.setSelected(true);
                        valid = false;
                    }
                }
                if (valid) {
                    // The keyboard is hidden before the dialog closes so it does not stay up over
                    // the activity.
                    dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
                    dialog.dismiss();
                    prepareVideo(videoName);
                }
            }
        });

        dialog.show();
    }

    /**
     * Releases the preview player, creates the app folder if needed, sets videoPath to
     * <folder>/<name>.mp4, and starts the render chain at the source frame given by framesDone,
     * which the FrameRenderer constructor has just set to 0.
     */
    private void prepareVideo(String videoName) {
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
        videoPath = framesFolder;
        File folder = new File(videoPath);
        if (!folder.exists()) folder.mkdirs();
        videoPath = folder.getAbsolutePath() + "/" + videoName + ".mp4";
        new FrameRenderer().requestCurrentFrame();
    }

    /**
     * Same preview toggle as previewClick and the pager tap.
     */
    public void mClick(View v) {
        if (previewRunning) {
            pausePreview();
            subMenu.setVisibility(View.GONE);
            editMenu.setVisibility(View.VISIBLE);
            minimizeButton.setImageResource(R.drawable.ic_preview_menuminimize);
        } else {
            startPreview();
            subMenu.setVisibility(View.GONE);
            editMenu.setVisibility(View.GONE);
            minimizeButton.setImageResource(R.drawable.ic_preview_menuminimize);
        }
    }

    // ── Result handling ───────────────────────────────────────────────────────

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The photo editor branch rebuilds the cards and moves to the edited position; code 98
        // only rebuilds them; audio and sticker results are used only with RESULT_OK.
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == REQ_PHOTO_EDITOR) {
            if (viewPager != null) {
                viewPager.setAdapter(new FancyCardPagerAdapter(this, imageLoader));
                int pos = data.getIntExtra("position", 0);
                viewPager.setCurrentItem(pos);
            }
        } else if (requestCode == 98) {
            if (viewPager != null)
                viewPager.setAdapter(new FancyCardPagerAdapter(this, imageLoader));
        } else if (requestCode == REQ_AUDIO_SELECT) {
            if (resultCode == RESULT_OK) {
                String path = data.getStringExtra("audiopath");
                String name = data.getStringExtra("audioname");
                playAudio(path, name);
            }
        } else if (requestCode == REQ_STICKER) {
            if (resultCode == RESULT_OK) {
                try {
                    String stickerPath = data.getStringExtra("sticker").replace("assets://", "");
                    InputStream stickerStream = getAssets().open(stickerPath);
                    Bitmap bitmap = BitmapFactory.decodeStream(stickerStream);
                    stickerStream.close();
                    // inflate with a root attaches the new layout to stickerLayer and returns the
                    // root itself, so the new sticker is its last child.
                    View inflated = LayoutInflater.from(this)
                            .inflate(R.layout.raw_image_sticker, stickerLayer);
                    SingleFingerView sticker = (SingleFingerView)
                            ((FrameLayout) inflated)
                                    .getChildAt(((FrameLayout) inflated).getChildCount() - 1);
                    // Tag and item index are the list size before adding, so the first sticker is
                    // 0, the second 1, and so on.
                    sticker.setTag(String.valueOf(mList.size()));
                    sticker.setViewTag(String.valueOf(mList.size()));
                    mList.add(new StickerItem(sticker, mList.size()));
                    sticker.setDrawable(new BitmapDrawable(bitmap));
                    // Only the newly added sticker keeps its edit frame visible.
                    for (int i = 0; i < mList.size(); i++)
                        mList.get(i).view.hideEditFrame();
                    sticker.showEditFrame();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    // ── Activity lifecycle ────────────────────────────────────────────────────

    @Override
    public void onBackPressed() {
        // Back steps out one level at a time: a running preview is stopped, else an open submenu
        // is closed, else the overlay path is cleared, the temp frames folder deleted and the exit
        // confirmation shown. The deletion happens before the user answers that dialog.
        try {
            if (mediaPlayer.isPlaying()) mediaPlayer.pause();
        } catch (Exception ignored) {}
        if (previewRunning) {
            pausePreview();
            subMenu.setVisibility(View.GONE);
            subMenu.removeAllViews();
            editMenu.setVisibility(View.VISIBLE);
            if (PreferenceManager.getOrientation().equals("landscape"))
                minimizeButton.setVisibility(View.GONE);
            minimizeButton.setImageResource(R.drawable.ic_preview_menuminimize);
        } else if (subMenuOpen == 1) {
            hideSubMenu();
            if (PreferenceManager.getOrientation().equals("landscape"))
                minimizeButton.setVisibility(View.GONE);
            minimizeButton.setImageResource(R.drawable.ic_preview_menuminimize);
            subMenuOpen = 0;
            if (audioPanel != null) {
                audioPanel = null;
            }
        } else {
            // Clearing the overlay path means a later session starts without it until onCreate
            // selects the default again.
            ScreenUtils.frameOverlayPath = null;
            deleteTempFolder();
            showExitDialog();
        }
    }

    /**
     * Cancel counts one more declined exit in preferences and closes the dialog; confirm returns
     * to the splash screen with NEW_TASK and CLEAR_TOP flags.
     */
    public void showExitDialog() {
        new SweetAlertDialog(this, SweetAlertDialog.CUSTOM_IMAGE_TYPE)
                .setCustomImage(R.drawable.logo_128)
                .setTitleText("Confirm !")
                .setContentText("Are you sure to leave without save ?")
                .setCancelText("NOT NOW !")
                .setConfirmText("YES !")
                .showCancelButton(true)
                .setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
                    public void onClick(SweetAlertDialog dialog) {
                        PreferenceManager.setExitCount(PreferenceManager.getExitCount() + 1);
                        dialog.cancel();
                    }
                })
                .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                    public void onClick(SweetAlertDialog dialog) {
                        dialog.dismissWithAnimation();
                        Intent intent = new Intent(Calender_VideoMakerActivity.this, SplashActivity.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(intent);
                    }
                })
                .show();
    }

    /**
     * Setup order matters: views first, then the image loader, then the pager, since initPager
     * reads views and passes the loader to the adapter. Themes are copied into a freshly created
     * Themes folder, the default overlay n_frame_1.png is selected if present, timing is set to 2
     * s per frame, and the default music track is loaded when it exists.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_create_movie);

        RelativeLayout adContainer =
                (RelativeLayout) findViewById(R.id.adViewContainer_Banner);
        // The banner is created and loaded only when AppConfig reports a network connection;
        // otherwise its container is hidden.
        if (AppConfig.isNetworkConnected(this)) {
            adContainer.setVisibility(View.VISIBLE);
            AdView adbannerview =
                    new AdView(
                            this,
                            AppConfig.fbBannerAdId,
                            AdSize.BANNER_320_50);
            adContainer.addView(adbannerview);
            adbannerview.loadAd();
        } else {
            adContainer.setVisibility(View.GONE);
        }

        instaIndex = getIntent().getIntExtra("instaidx", 0);
        mContext   = this;

        String appDir = Environment.getExternalStorageDirectory().getPath()
                + "/" + getResources().getString(R.string.app_folder_name);
        String themesFolder = appDir + "/Themes";
        // The folder must exist before copyThemes, which writes into it without creating it.
        new File(themesFolder).mkdirs();
        copyThemes();

        initViews();
        initImageLoader();
        initPager();

        if (PreferenceManager.getOrientation().equals("landscape"))
            minimizeButton.setVisibility(View.GONE);

        String defaultFrame = Environment.getExternalStorageDirectory()
                .getAbsolutePath() + "/"
                + getResources().getString(R.string.app_folder_name)
                + "/Themes/n_frame_1.png";
        if (new File(defaultFrame).exists()) {
            ScreenUtils.frameOverlayPath = "file://" + defaultFrame;
        }

        secondsPerFrame = 2.0f;
        // Total length is per-frame time times frame count, so five photos at 2 s give 10 s,
        // labelled 00:10.
        totalDuration   = secondsPerFrame * ScreenUtils.frames.size();
        updateTiming(secondsPerFrame, totalDuration, 0);

        String defaultAudio = Environment.getExternalStorageDirectory().getPath()
                + "/" + getResources().getString(R.string.app_folder_name)
                + "/music/music.mp3";
        if (new File(defaultAudio).exists()) {
            playAudio(defaultAudio, "music");
        }
    }

    /**
     * Clears the shared loader's memory and disk caches so decoded frames do not outlive the
     * screen.
     */
    @Override
    protected void onDestroy() {
        if (imageLoader != null) {
            imageLoader.clearMemoryCache();
            imageLoader.clearMemoryCache();
            imageLoader.clearDiskCache();
        }
        super.onDestroy();
    }

    /**
     * Leaving the screen stops a running preview, including its timer and audio.
     */
    @Override
    protected void onPause() {
        super.onPause();
        if (previewRunning) pausePreview();
    }

    /**
     * Recreates edit states when the list is empty, as after FirstFrameWriter clears it, returns
     * to the splash screen when no frames remain, and rebuilds the cards to show edits made in
     * other screens.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (ScreenUtils.editStates.size() <= 0) initEditItems();
        if (ScreenUtils.frames.size() <= 0) {
            Intent intent = new Intent(this, SplashActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
        }
        if (viewPager != null)
            viewPager.setAdapter(new FancyCardPagerAdapter(this, imageLoader));
    }

    /**
     * Posted two seconds after a successful encode: dismisses the progress dialog, opens the
     * viewer with the video path and a fromactivity marker, then ends the whole process with
     * System.exit(0), so no further code in this activity runs.
     */
    Runnable openVideoRunnable = new Runnable() {
        @Override
        public void run() {
            if (progressDialog != null && progressDialog.isShowing())
                progressDialog.dismiss();
            handler.removeCallbacks(Calender_VideoMakerActivity.this.openVideoRunnable);
            Intent intent = new Intent(mContext, Calender_VideoViewActivity.class);
            intent.putExtra("videourl", videoPath);
            intent.putExtra("fromactivity", "vmaker");
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            System.exit(0);
        }
    };
}
