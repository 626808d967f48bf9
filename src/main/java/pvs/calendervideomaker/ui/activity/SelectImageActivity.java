/*
 * Shows the user's chosen photos as draggable thumbnails in a grid and renders each one into a
 * canvas-sized frame, keeping order and per-photo edit settings in the shared ScreenUtils.frames
 * and ScreenUtils.editStates lists. Those two lists are index-aligned: moveImage and
 * deleteSelectedImage change both together and keep each thumbnail's tag equal to its list index.
 * The inner FrameRenderer walks the lists one index at a time. For each photo it loads a bitmap,
 * applies the stored transform and color matrix, and puts brush and text overlays into
 * templateLayout; 120 ms later it adds a thumbnail, writes a numbered JPEG for the video maker, or
 * writes an export frame. onCreate builds the views and starts the first thumbnail pass, and
 * onResume opens the database and verifies it when the frame list is empty.
 */
package pvs.calendervideomaker.ui.activity;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.support.v7.widget.Toolbar;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewStub;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import com.nostra13.universalimageloader.core.assist.FailReason;

import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import model.FrameInfo;

import database.DatabaseHelper;

import sticker.StickerListener;
import sticker.StickerView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Locale;

import pvs.calendervideomaker.NewSplash.AppConfig;
import pvs.calendervideomaker.NewSplash.SplashActivity;
import pvs.calendervideomaker.R;
import pvs.calendervideomaker.com.animoto.android.views.DraggableGridView;
import pvs.calendervideomaker.com.animoto.android.views.OnRearrangeListener;
import lorvitix.images.editpack.DrawingView;
import lorvitix.images.editpack.PathStroke;
import lorvitix.images.editpack.PhotoEditState;
import lorvitix.images.editpack.PhotoEditorActivity;
import pvs.calendervideomaker.ui.imagealbumselection.MainActivity;
import pvs.calendervideomaker.ui.utils.PreferenceManager;
import pvs.calendervideomaker.ui.utils.ScreenUtils;
import pvs.calendervideomaker.ui.view.CustomTextView;

public class SelectImageActivity extends Activity implements View.OnTouchListener, StickerListener
{
    /**
     * Created lazily in onResume and closed in onDestroy; moveImage writes each moved frame's new
     * position to it, keyed by path.
     */
    DatabaseHelper database = null;
    Context context;
    ProgressDialog progressDialog;

    /**
     * Index picked in confirmDelete and consumed later by deleteSelectedImage when the user
     * confirms.
     */
    int selectedIndex = 0;
    /**
     * Number used in the names of the JPEGs the renderer writes; the next button resets it to 0
     * before the preview pass.
     */
    int frameIndex = 1;
    /**
     * Read from the "instaidx" extra and forwarded to the album list and the video maker; the
     * value 11 keeps ScreenUtils.selectedItem when moving on.
     */
    int instaIndex = 0;
    /**
     * Position in ScreenUtils.frames that the renderer is working on; each new FrameRenderer
     * resets it to 0, so a pass always starts at the first photo.
     */
    int currentIndex = 0;
    /**
     * Snapshot of the frame count taken when a FrameRenderer is built; the pass ends when
     * currentIndex reaches it.
     */
    int imageCount;

    /**
     * drawRunnable checks isExporting first, then isImageSequence, and otherwise adds a thumbnail
     * to the grid.
     */
    boolean isExporting = false;
    boolean isImageSequence = false;

    /**
     * Set by FrameRenderer from the orientation preference; every frame bitmap, overlay layer and
     * layout is sized to these.
     */
    int canvasHeight = 0;
    int canvasWidth = 0;

    /**
     * Folder the renderer writes frames into; both FrameRenderer's constructor and the next button
     * assign it.
     */
    String saveFolder;
    /**
     * From the "foldername" extra; the next button clears it, and returnToMain opens MainActivity
     * only while it is non-null.
     */
    String folderName = null;

    /**
     * Set up once by initImageLoader; stopped and its memory cache cleared before each render pass
     * and on teardown.
     */
    ImageLoader imageLoader = null;
    /**
     * Static, and reassigned to the current layout's grid in initViews.
     */
    public static DraggableGridView gridView;
    CustomTextView titleView;
    Toolbar toolbar;
    //access toolbar button
    ImageButton backButton, nextButton, insertPhotoButton;
    /**
     * Static root folder on external storage; onResume rebuilds it if it is null.
     */
    private static String appFolder = null;
    //frame layout
	ImageView matrixView;
	/**
	 * templateLayout receives the overlay views for one photo at a time and is drawn onto that
	 * photo's frame; FrameRenderer resizes all three layouts to the canvas.
	 */
	FrameLayout containerLayout, templateLayout, viewLayout;
    /**
     * Hides the onboarding panel and stores mode 2, so setupImportPanel's mode-1 check fails on
     * later starts as long as that value is kept.
     */
    View.OnClickListener hideImportPanelListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            findViewById(R.id.panel_import).setVisibility(View.GONE);
            PreferenceManager.setMode(2);
        }
    };
    /**
     * Clears the grid because it is rebuilt after the album list returns, then launches the list
     * with request code 98, which onActivityResult handles.
     */
    View.OnClickListener addPhotoListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Clear all view
            if (gridView.getChildCount()> 0) {
                gridView.removeAllViews();
            }
            // location[0] becomes the button's horizontal center on screen, and location[1] stays
            // its top edge.
            int[] location = new int[2];
            insertPhotoButton.getLocationOnScreen(location);
            // Center pos x
            location[0] += insertPhotoButton.getWidth() / 2;

            Calender_AlbumListActivity.launchForResult(location, SelectImageActivity.this, 98, instaIndex);
            // Zero resource ids turn off the default activity transition.
            overridePendingTransition(0, 0);
        }
    };
    View.OnClickListener backClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            onBackPressed();
        }
    };
	
	/**
	 * Starts the preview pass, which renders every photo to a numbered JPEG in a temporary folder
	 * and then opens the video maker.
	 */
	View.OnClickListener nextClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v)
		{
            folderName = null;
            ScreenUtils.selectedPosition = -1;

            if (instaIndex != 11){
                ScreenUtils.selectedItem = null;
            }
			
			/// Check edit states
			if (ScreenUtils.editStates.size() > 0)
			{
				// do nothing
			}
			else
			{
				// onImageLoaded reads editStates.get(position), so every frame needs a state
				// before rendering starts.
				ensureEditData();
			}

			// A video needs at least two photos, so with one or none only a toast is shown.
			if (ScreenUtils.frames.size() <= 1)
			{
				Toast.makeText(context, "Select at Least 2 images", Toast.LENGTH_SHORT).show();
			}
			else
			{
				// Start initial frame
				progressDialog = new ProgressDialog(context);
				progressDialog.setMessage("Preparing Preview.. ");
				progressDialog.setCancelable(false);
				progressDialog.show();

				// Stopping the loader and clearing its memory cache frees memory before full-size
				// frames are created.
				if (imageLoader != null) {
					imageLoader.stop();
					imageLoader.clearMemoryCache();
				}

				FrameRenderer renderer = new FrameRenderer();

				// This runs after the renderer is built, so this temporary path replaces the
				// appFolder/folderName path set by the constructor.
				saveFolder =  Environment.getExternalStorageDirectory().getPath() + "/" +
						getResources().getString(R.string.app_folder_name) + "/" + "QyzxcTmp";
				// Removes .jpg and .png files left by an earlier pass, so frames from a longer
				// previous selection do not stay in the sequence.
				deleteImagesIn(saveFolder);

				// This routes drawRunnable to saveFrameAndFinish, and numbering restarts so the
				// files are 0.jpg, 1.jpg and so on.
				isImageSequence = true;
				frameIndex = 0;
				// Make temp folder
				File ff = new File(saveFolder);

				if (!ff.exists()) ff.mkdirs();
				try {
					// A .nomedia file keeps the Android media scanner from listing these temporary
					// frames in galleries.
					File file = new File(ff, ".nomedia");
					file.createNewFile();
				}
				catch (Exception e) {
					e.printStackTrace();
				}
				// Starts the chain; each rendered frame schedules the next load until imageCount
				// is reached.
				renderer.loadNextImage();
			}
		}
	};
	
    /**
     * onCreate opens the first entry from the assets "libs/" folder and hands the whole list to
     * ScreenUtils.copyNativeLibraries.
     */
    String[] nativeLibraryNames = {"libavcodec", "libavcodec.so", "libavcore.so", "libavdevice.so",
            "libavfilter.so", "libavformat.so", "libavutil.so", "libswscale.so"};
	
    /**
     * Adds a rendered frame as a thumbnail to the grid.
     */
    @TargetApi(16)
    private void addImageView(Bitmap bitmap, int _position) {
    	ImageView m_image;
        m_image = new ImageView(context);
        m_image.setScaleType(ImageView.ScaleType.FIT_XY);
        m_image.setBackground(new BitmapDrawable(getResources(), bitmap));
        m_image.setImageResource(R.drawable.drag_image_frame);
        m_image.setOnTouchListener(this);
        m_image.setTag(_position);
        gridView.addView(m_image);
        gridView.invalidate();
    }

    /**
     * Moves the item at from to to and shifts the items between them by one slot. For from=3,
     * to=1: item 3 is saved, item 2 goes to slot 3, item 1 goes to slot 2, and the saved item goes
     * to slot 1. For each moved item it updates the FrameInfo.position field, the database row,
     * the matching edit state and the view tag, so the lists and the grid tags stay aligned.
     */
    void moveImage(int from, int to) {
    	
    	ArrayList<FrameInfo> tempFrames = null;
    	ArrayList<PhotoEditState> tempEditStates = null;
    	
        // Dropping an item back on its own cell changes nothing.
        if (from == to) return;
        
        if (from > to) {
            tempFrames = new ArrayList<>();
            tempEditStates = new ArrayList<>();
            
            // Saved first because the loop overwrites slot from before the item reaches its
            // target.
            tempFrames.add(ScreenUtils.frames.get(from));
            tempEditStates.add(ScreenUtils.editStates.get(from));

	        // update tag
            gridView.getChildAt(from).setTag(to);

	        // Walks down from from to to, copying each left neighbour one slot right and recording
	        // its new index.
	        while (from > to) {
                ScreenUtils.frames.get(from-1).position = from;

                database.updatePosition(ScreenUtils.frames.get(from-1).path, from);
                ScreenUtils.frames.set(from, ScreenUtils.frames.get(from-1));
                ScreenUtils.editStates.set(from, ScreenUtils.editStates.get(from-1));

                // update tag
                gridView.getChildAt(from-1).setTag(from);
	        	from--;
	        }
	        // Update paths
            tempFrames.get(0).position = to;

            database.updatePosition(tempFrames.get(0).path, to);
            ScreenUtils.frames.set(to, tempFrames.get(0));
            ScreenUtils.editStates.set(to, tempEditStates.get(0));
        }
        else {
            // Mirror case for a move to a higher index: each right neighbour shifts one slot left.
            tempFrames = new ArrayList<>();
            tempEditStates = new ArrayList<>();

            tempFrames.add(ScreenUtils.frames.get(from));
            tempEditStates.add(ScreenUtils.editStates.get(from));

            // update tag
            gridView.getChildAt(from).setTag(to);

            while (from < to) {
                ScreenUtils.frames.get(from+1).position = from;

                database.updatePosition(ScreenUtils.frames.get(from+1).path, from);
                ScreenUtils.frames.set(from, ScreenUtils.frames.get(from+1));
                ScreenUtils.editStates.set(from, ScreenUtils.editStates.get(from + 1));

                // update tag
                gridView.getChildAt(from+1).setTag(from);

                from++;
            }
            // Update paths
            tempFrames.get(0).position = to;

            database.updatePosition(tempFrames.get(0).path, to);
            ScreenUtils.frames.set(to, tempFrames.get(0));
            ScreenUtils.editStates.set(to, tempEditStates.get(0));
        }
    }
	
    /**
     * Returns the largest power of two that still keeps the decoded image at least as large as the
     * request on both sides. Example: a 4000x3000 bounds with a 1080x1080 request gives halves
     * 2000x1500; both exceed 1080 at divisor 1, so the result becomes 2; 2000/2 = 1000 is not
     * above 1080, so 2 is returned and the image decodes at 2000x1500. An image already within the
     * request returns 1.
     */
    private static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
		
		final int height = options.outHeight;
		final int width = options.outWidth;
		int inSampleSize = 1;
		
		if (height > reqHeight || width > reqWidth) {
			
			final int halfHeight = height / 2;
			final int halfWidth = width / 2;
			
			// Calculate the largest inSampleSize value that is a power of 2 and keeps both
			// height and width larger than the requested height and width.
			while ((halfHeight / inSampleSize) > reqHeight
					&& (halfWidth / inSampleSize) > reqWidth) {
				
				inSampleSize *= 2;
			}
		}
		
		return inSampleSize;
	}

    /**
     * Deletes leftover .jpg files in the app folder and makes sure the folder exists.
     * @return the app folder path
     */
    private String createAppFolder() {
		String folder =  Environment.getExternalStorageDirectory().getPath() + "/" +
				getResources().getString(R.string.app_folder_name);
		
		File dir = new File(folder);
		if (dir.exists()) {
			File[] files = dir.listFiles();
			if (files != null) {
				for (File f: files) {
					if(f.getName().endsWith(".jpg"))
						f.delete();
				}
			}
		}

        if (!dir.exists()) {
            dir.mkdirs();
        }
        return folder;
    }

    /**
     * Does nothing if the folder is missing; only top-level .jpg and .png files are removed.
     */
    private void deleteImagesIn(String folder) {
        File dir = new File(folder);
        if (dir.exists()) {
            File[] files = dir.listFiles();
            if (files != null) {
                for (File f: files) {
                    if(f.getName().endsWith(".jpg") || f.getName().endsWith(".png") )
                        f.delete();
                }
            }
        }
    }

    private void initViews(){
        // Grid of selected images
        gridView = (DraggableGridView) findViewById(R.id.dragView);
        // Each drag in the grid is mirrored into the frame and edit-state lists through moveImage.
        gridView.setOnRearrangeListener(new OnRearrangeListener() {
            @Override
            public void onRearrange(int oldIndex, int newIndex) {
                moveImage(oldIndex, newIndex);
            }
        });

        // Clear all view
        if (gridView.getChildCount()> 0) {
            gridView.removeAllViews();
        }

        titleView = (CustomTextView) findViewById(R.id.toolbar_title);

        //initialize and set listener backbutton
        updateTitle();
        backButton = (ImageButton) findViewById(R.id.ivBtnBack);
        backButton.setOnClickListener(backClickListener);
        // The toolbar back button is hidden; the system back key still reaches onBackPressed.
        backButton.setVisibility(View.GONE);

		//initialize and set listener  nextbutton
		nextButton=(ImageButton) findViewById(R.id.ivBtnNext);
		nextButton.setOnClickListener(nextClickListener);

		templateLayout = (FrameLayout) findViewById(R.id.fl_tmanager);
		containerLayout = (FrameLayout) findViewById(R.id.flcontainer);
		viewLayout = (FrameLayout) findViewById(R.id.fl_view);
		matrixView = (ImageView) findViewById(R.id.iv_matrix);
    }

    /**
     * The count comes from ScreenUtils.frames, so call this after any add or remove.
     */
    void updateTitle() {
        titleView.setPadding(ScreenUtils.dpToPx(16), 0, 0, 0);
        titleView.setText("Selected Images (" + ScreenUtils.frames.size() + ")");
    }
	
	/**
	 * Runs a thumbnail pass. With isImageSequence false, drawRunnable routes each frame to
	 * drawFrame, and an empty list shows no dialog at all.
	 */
	void loadImages() {
        updateTitle();
        isImageSequence = false;

        if (imageLoader != null) {
			imageLoader.stop();
            imageLoader.clearMemoryCache();
		}
		if (ScreenUtils.frames.size() > 0){
            progressDialog = new ProgressDialog(context);
            progressDialog.setMessage("Loading images...");
            progressDialog.setCancelable(false);
            progressDialog.show();
            FrameRenderer renderer = new FrameRenderer();
            renderer.loadNextImage();
        }

	}
	
	/**
	 * Same pass as loadImages without the title update; used to rebuild all thumbnails after the
	 * photo editor returns.
	 */
	private void reloadImages() {
		isImageSequence = false;
		if (imageLoader != null) {
			imageLoader.stop();
            imageLoader.clearMemoryCache();
		}
        if(ScreenUtils.frames.size() > 0) {
            // Start initial frame
            progressDialog = new ProgressDialog(context);
            progressDialog.setMessage("Loading images.. ");
            progressDialog.setCancelable(false);
            progressDialog.show();
            FrameRenderer renderer = new FrameRenderer();
            renderer.loadNextImage();
        }
    }

	/**
	 * Decides in onCreate whether the banner ad is added or its container is hidden.
	 */
	protected boolean isNetworkAvailable()
    {
        ConnectivityManager connectivityManager = (ConnectivityManager)getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }

    /**
     * Builds the loader only once per activity, while the field is still null. RGB_565 takes half
     * the memory of ARGB_8888 per pixel, disk cache files are named by MD5 of the URI, and images
     * fade in over 400 ms.
     */
    private void initImageLoader() {
		if (imageLoader == null) {
	        // Build the loader configuration
	        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(getApplicationContext())
                    .diskCacheFileNameGenerator(new Md5FileNameGenerator())
                    .defaultDisplayImageOptions(
                            new DisplayImageOptions.Builder()
                                    .cacheInMemory(true)
                                    .cacheOnDisk(true)
                                    .bitmapConfig(Bitmap.Config.RGB_565)
                                    .displayer(new FadeInBitmapDisplayer(400))
                                    .build()).build();
	        // Initialize ImageLoader with this configuration
			imageLoader = ImageLoader.getInstance();
			
	        imageLoader.init(config);
		}		
	}
	
    private void setupImportPanel() {
    	// Runs only in mode 1. A ViewStub can be inflated only once, so this is called only from
    	// onCreate.
    	if (PreferenceManager.getMode() == 1) {
	    	((ViewStub) findViewById(R.id.stub_import)).inflate();
	    	final ImageView handImage = (ImageView) findViewById(R.id.ivHandImage) ;  
	    	final ImageView centerImage = (ImageView) findViewById(R.id.ivCenter) ;   
	    	final ImageView leftImage = (ImageView) findViewById(R.id.ivLeft) ;   
	    	final ImageView rightImage = (ImageView) findViewById(R.id.ivRight);   
	    	final ImageView topImage = (ImageView) findViewById(R.id.ivTop) ;   
	    	final ImageView bottomImage = (ImageView) findViewById(R.id.ivBottom);
	    	final Animation zoomOutAnim = AnimationUtils.loadAnimation (this, R.anim.scale_zoom_out);
	    	final Animation zoomInAnim = AnimationUtils.loadAnimation (this, R.anim.scale_zoom);
	    	final Animation shakeHorizontalAnim = AnimationUtils.loadAnimation (this, R.anim.shake_left);
	    	final Animation shakeVerticalAnim = AnimationUtils.loadAnimation (this, R.anim.shake_top);
	    	final Animation zoomOutAnim2 = AnimationUtils.loadAnimation (this, R.anim.scale_zoom_out);
	    	zoomOutAnim2.setDuration(500);
	    	// The four listeners below form a loop: the hand zooms out, then the center zooms in,
	    	// then the four arrows shake, then the center zooms out over 500 ms, then the hand
	    	// starts again.
	    	handImage.startAnimation(zoomOutAnim);
	    	zoomOutAnim.setAnimationListener(new Animation.AnimationListener() {
				
				@Override
				public void onAnimationStart(Animation animation) {
				}
				
				@Override
				public void onAnimationRepeat(Animation animation) {
				}
				
				@Override
				public void onAnimationEnd(Animation animation) {
					centerImage.startAnimation(zoomInAnim);
				}
			});
	    	zoomInAnim. setAnimationListener(new Animation.AnimationListener() {
				
				@Override
				public void onAnimationStart(Animation animation) {
				}
				
				@Override
				public void onAnimationRepeat(Animation animation) {
				}
				
				@Override
				public void onAnimationEnd(Animation animation) {
					// The left and right arrows share one animation object, so the listener on it
					// drives the next step for both.
					leftImage.startAnimation(shakeHorizontalAnim);
					rightImage.startAnimation(shakeHorizontalAnim);
					topImage.startAnimation(shakeVerticalAnim);
					bottomImage.startAnimation(shakeVerticalAnim);
				}
			});
	    	shakeHorizontalAnim.setAnimationListener(new Animation.AnimationListener() {
				
				@Override
				public void onAnimationStart(Animation animation) {
				}
				
				@Override
				public void onAnimationRepeat(Animation animation) {
				}
				
				@Override
				public void onAnimationEnd(Animation animation) {
					centerImage.startAnimation(zoomOutAnim2);
				}
			});
	    	zoomOutAnim2.setAnimationListener(new Animation.AnimationListener() {
				
				@Override
				public void onAnimationStart(Animation animation) {
				}
				
				@Override
				public void onAnimationRepeat(Animation animation) {
				}
				
				@Override
				public void onAnimationEnd(Animation animation) {
					// Later rounds of the loop start after a 2 s pause, while the first round
					// starts immediately.
					zoomOutAnim.setStartOffset(2000);
					handImage.startAnimation(zoomOutAnim);
				}
			});
	    	
	    	ImageButton button = (ImageButton) findViewById(R.id.ivBtnOk);
	        button.setOnClickListener(hideImportPanelListener);
    	}
	}
    
    /**
     * Runs one rendering pass over ScreenUtils.frames. Its progress lives in the activity's
     * currentIndex, imageCount and frameIndex, so passes share that state. The pass advances
     * through loadImage, then onImageLoaded, then drawRunnable, then one of saveFrame,
     * saveFrameAndFinish or drawFrame, which calls loadNextImage again.
     */
    public class FrameRenderer {
    	Bitmap frameBitmap; 
    	Canvas frameCanvas;
    	/**
    	 * Created on the thread that builds the renderer, so drawRunnable runs on that thread's
    	 * looper.
    	 */
    	Handler handler = new Handler();

    	public FrameRenderer()
		{
			imageCount = ScreenUtils.frames.size();
			currentIndex = 0;

			// An orientation value other than these three leaves the canvas size from before,
			// which is 0 on the first run.
			if (PreferenceManager.getOrientation().equals("square")) {
				canvasWidth = PreferenceManager.getSquareSize();
				canvasHeight = PreferenceManager.getSquareSize();
			} else if (PreferenceManager.getOrientation().equals("portrait")) {
				canvasWidth = PreferenceManager.getShortSide();
				canvasHeight = PreferenceManager.getLongSide();
			} else if (PreferenceManager.getOrientation().equals("landscape")) {
				canvasWidth = PreferenceManager.getLongSide();
				canvasHeight = PreferenceManager.getShortSide();
			}

			// Sizing templateLayout to the canvas makes renderLayout's draw line up pixel for
			// pixel with frameBitmap.
			templateLayout.setLayoutParams(new RelativeLayout.LayoutParams(canvasWidth, canvasHeight));
			containerLayout.setLayoutParams(new RelativeLayout.LayoutParams(canvasWidth, canvasHeight));
			viewLayout.setLayoutParams(new RelativeLayout.LayoutParams(canvasWidth, canvasHeight));

			// The next button later replaces this with its temporary folder.
			saveFolder = appFolder + "/" + folderName;
		}

    	Runnable drawRunnable = new Runnable() {
	        @Override
	        public void run() {
				 // Draws the overlay layer over the already filtered photo; when no photo bitmap
				 // exists yet, the overlay is rendered but not used.
				 Bitmap bitmap = renderLayout(canvasWidth, canvasHeight);
				 if (frameBitmap != null) frameCanvas.drawBitmap(bitmap, 0, 0, null);
	             // Drops any duplicate pending run before the next step is chosen.
	             handler.removeCallbacks(drawRunnable);

				if (isExporting) {
                    saveFrame();
                }
                else if (isImageSequence) {
					saveFrameAndFinish(); }
				else
                    drawFrame();	        	
	        }
    	};
    	
    	/**
    	 * Makes a fresh ARGB bitmap each call and draws templateLayout's current children into it.
    	 * onImageLoaded posts this work 120 ms after adding the overlay views, not right away.
    	 */
    	private Bitmap renderLayout(int width, int height) {

			// Create bitmap with size
			Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            templateLayout.draw(canvas);

            return bitmap;    		
    	}
    	
    	/**
    	 * Adds two layers to templateLayout: a DrawingView that replays the stored brush paths,
    	 * and a FrameLayout that gets one StickerView for each stored text item, with its color,
    	 * text, font and style. Handles are hidden so only the text ends up in the frame. When
    	 * textItems is null, no text is drawn.
    	 */
    	private void drawOverlays(int  position, int width, int height, ArrayList<PathStroke> paths) {
    		
    		// Draw brush overlay
            DrawingView drawView = new DrawingView(context, 0, width, height);
			drawView.setDrawingCacheEnabled(true);
			templateLayout.addView(drawView);
            drawView.setPathArr(paths);
    		
    		FrameLayout textLayer = new FrameLayout(context);
    		textLayer.setLayoutParams(new FrameLayout.LayoutParams(width, height));
    		templateLayout.addView(textLayer);
    		
    		if (textLayer != null) {
    			
    			textLayer.removeAllViews();
    			// Draw text overlays
    			if (ScreenUtils.editStates.get(position).textItems != null) {
    				int count = ScreenUtils.editStates.get(position).textItems.size();
    				for (int i = 0; i < count; i++) {

    					StickerView textView = new StickerView(context, "Some Text Here...");

    					textView.init(R.drawable.ic_photo_tview_zoom, 
    							R.drawable.ic_photo_tview_delete, 
    							R.drawable.border_textview, ScreenUtils.dpToPx(24));
						textView.setTextColor(ScreenUtils.editStates.get(position).textItems.get(i).color);
						textView.setText(ScreenUtils.editStates.get(position).textItems.get(i).text);

						String fontPath = ScreenUtils.editStates.get(position).textItems.get(i).fontPath;
    					// A font is loaded from assets only when a path is given; if loading
    					// throws, the view keeps its default typeface.
    					if (!fontPath.equals("")) {
    						try {
    							Typeface font = Typeface.createFromAsset(getAssets(), fontPath);
    							textView.setTypeface(font, fontPath);
    						}
    						catch (Exception e) {
    							
    						}
    					}

						textView.setTextStyle(ScreenUtils.editStates.get(position).textItems.get(i).bold, ScreenUtils.editStates.get(position).textItems.get(i).italic);
    					textLayer.addView(textView);
                        // Hide edit handles
                        textView.hideHandles();
    				}
    			}
    		}
    	}
    	
    	void loadNextImage() {
    		loadImage(currentIndex);
    	}
    	
    	/**
    	 * Writes export frames named frame_ plus a five-digit frameIndex, so 7 becomes
    	 * frame_00007.jpg, at JPEG quality 70. When no bitmap exists, it only advances. After the
    	 * last photo it starts SaveCoverTask.
    	 */
    	private void saveFrame() {

	        if (frameBitmap == null){

	        	currentIndex++;
	            if (currentIndex < imageCount){
                    loadNextImage();
                }else {
                	new SaveCoverTask().execute(); 

                }
	        }else {
	            File file = new File(saveFolder, "frame_" + String.format(Locale.US, "%05d", frameIndex) + ".jpg");
	            frameIndex++;	            
	            try {

	                FileOutputStream fos = new FileOutputStream(file);
	                try {
	                    frameBitmap.compress(Bitmap.CompressFormat.JPEG, 70, fos);
                        fos.flush();
                        fos.close();
                    } catch (Exception e) {
                        e.printStackTrace();
                        currentIndex++;
                        if (currentIndex < imageCount){
                            new SaveCoverTask().execute(); 
                        }else {
                            loadNextImage();
                        }
                    }

	            } catch (Exception e) {
	                e.printStackTrace();
	                currentIndex++;
	                if (currentIndex < imageCount){
                        loadNextImage();
                    }else {
                    	new SaveCoverTask().execute(); 
                    }
	            }

	        	currentIndex++;
	            if (currentIndex < imageCount){
                    loadNextImage();
                }else {
                	new SaveCoverTask().execute(); 
                }
	        }

    	}
    	
    	/**
    	 * Writes frameIndex + ".jpg" at quality 70 and advances. Every outcome (no bitmap,
    	 * written, compress failure, open failure) moves currentIndex on, so one bad photo does
    	 * not stop the pass. After the last photo it dismisses the dialog and opens the video
    	 * maker with CLEAR_TOP | NEW_TASK, passing instaidx.
    	 */
    	private void saveFrameAndFinish()
		{     
	        if (frameBitmap == null){

	        	currentIndex++;
	            if (currentIndex < imageCount){
                    loadNextImage();
                }else {
	                // Last image: open the video maker
	                if (progressDialog != null) progressDialog.dismiss();
	                Intent intent = new Intent(SelectImageActivity.this, Calender_VideoMakerActivity.class);
	                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.putExtra("instaidx", instaIndex );
	                startActivity(intent);
                }
	        }
	        else {
	            File file = new File(saveFolder, frameIndex + ".jpg");
	            frameIndex ++;	           
	            try {

					FileOutputStream fos = new FileOutputStream(file);
	                try {
                        frameBitmap.compress(Bitmap.CompressFormat.JPEG, 70, fos);
						fos.flush();
						fos.close();

						currentIndex++;
			            if (currentIndex < imageCount){
                            loadNextImage();
                        }else {
			                // Last image: open the video maker
			                if (progressDialog != null) progressDialog.dismiss();
			                Intent intent = new Intent(SelectImageActivity.this, Calender_VideoMakerActivity.class);
			                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                            intent.putExtra("instaidx", instaIndex );
			                startActivity(intent);

                        }
	                } catch (Exception e) {
	                    e.printStackTrace();
	                    // The stream is closed here too, because the failure skipped the close in
	                    // the try block.
	                    try { fos.close(); } catch (IOException closeError) { closeError.printStackTrace(); }
	                    currentIndex++;
	                    if (currentIndex >= imageCount){
                            if (progressDialog != null) progressDialog.dismiss();
                            Intent intent = new Intent(SelectImageActivity.this, Calender_VideoMakerActivity.class);
                            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                            intent.putExtra("instaidx", instaIndex );
                            startActivity(intent);

                        }else {
	                        loadNextImage();
                        }
                    }   

	            } catch (Exception e) {
	                e.printStackTrace();
	                currentIndex++;
	                if (currentIndex < imageCount){
                        loadNextImage();
                    }else {
		                // Last image: open the video maker
		                if (progressDialog != null) progressDialog.dismiss();
		                Intent intent = new Intent(SelectImageActivity.this, Calender_VideoMakerActivity.class);
		                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                        intent.putExtra("instaidx", instaIndex );
		                startActivity(intent);
	                }
	            }
	        }    		
    	}
    	    	    	
    	/**
    	 * Combines brightness, then contrast, then saturation. Contrast is divided by 20 with
    	 * integer division, so 45 gives 2 and 19 gives 0. With the defaults from ensureEditData
    	 * (0, 0, 256), every part is the identity and the photo is unchanged.
    	 */
    	private ColorMatrix buildColorMatrix(int position) {
    		
    		ColorMatrix mat = new ColorMatrix();         	
    		mat.postConcat(brightnessMatrix(ScreenUtils.editStates.get(position).brightness)); 
    		mat.postConcat(contrastMatrix(ScreenUtils.editStates.get(position).contrast/20));
    		mat.postConcat(saturationMatrix(ScreenUtils.editStates.get(position).saturation));
    		
    		return mat;
    	}
    	
    	/**
    	 * Thumbnail pass step: adds the frame with currentIndex as its tag, then loads the next
    	 * photo or dismisses the dialog after the last one.
    	 */
    	private void drawFrame() {
	        if (frameBitmap == null){
	        	currentIndex++;
	            if (currentIndex < imageCount){
                    loadNextImage();
                }

				else  {
	        		if (progressDialog != null) progressDialog.dismiss(); 
	        	}
	        }
	        else {

	        	addImageView(frameBitmap, currentIndex);
	        	currentIndex++;
	            if (currentIndex < imageCount){
                    loadNextImage();
                }          
	            else  {
	        		
	        		if (progressDialog != null) progressDialog.dismiss();	        		
	        	}
	        }    		
    	}
    	/**
    	 * When the loader delivers null (failure or cancel), the photo is decoded directly from
    	 * its content URI in two passes: first bounds only, then at the inSampleSize for the
    	 * canvas. The frame is then built from the stored transform, the color filter and the
    	 * overlays. drawRunnable is posted in every case, so the chain continues even if decoding
    	 * fails.
    	 */
    	public void onImageLoaded(Bitmap bitmap, int position) {
			if (bitmap == null) {
				// decode resource image
				String uri = ScreenUtils.frames.get(position).path;
				BitmapFactory.Options options = new BitmapFactory.Options();
				options.inJustDecodeBounds = true;
				try (InputStream in = getContentResolver().openInputStream(Uri.parse(uri))) {
					BitmapFactory.decodeStream(in, null, options);
				} catch (IOException e) {
					e.printStackTrace();
				}
				// Calculate inSampleSize
				options.inSampleSize = calculateInSampleSize(options, canvasWidth, canvasHeight);
				// Decode bitmap with inSampleSize set
				options.inJustDecodeBounds = false;
				try (InputStream in = getContentResolver().openInputStream(Uri.parse(uri))) {
					bitmap = BitmapFactory.decodeStream(in, null, options);
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			// The preview view shows whatever was decoded, including null.
			matrixView.setImageBitmap(bitmap);
	    	
	    	if (bitmap != null) {
	    		
	    		int bitmapWidth;
	    		int bitmapHeight;
	        	Matrix matrix;
	    		
	    		// A stored transform is copied, so later changes to this Matrix do not touch the
	    		// edit state.
	    		if (ScreenUtils.editStates.get(position).transform != null){
					matrix = new Matrix(ScreenUtils.editStates.get(position).transform);
	    		}
	    		else {
	    			
	    			bitmapWidth = bitmap.getWidth();
	    			bitmapHeight = bitmap.getHeight();
	    			
	    			// Takes the larger scale so the photo covers the whole canvas (center-crop).
	    			// Canvas 1080x1920 with a 2000x1500 photo: scale1 0.54, scale2 1.28, so 1.28
	    			// is used, giving 2560x1920; x offset 540 - 1280 = -740 and y offset 960 - 960
	    			// = 0.
	    			float scale1 = (float) canvasWidth / bitmapWidth;
	    			float scale2 = (float) canvasHeight / bitmapHeight;
	    			float scale = scale1 >= scale2 ? scale1 : scale2;
	    			
	    			matrix = new Matrix();
	    			matrix.postScale(scale, scale);
	    			matrix.postTranslate(
							(int) ((canvasWidth / 2) - (bitmapWidth * scale / 2.0f)),
							(int) ((canvasHeight / 2) - (bitmapHeight * scale / 2.0f)));
	    					
					// Storing the computed transform means later passes and the editor start from
					// the same crop.
					ScreenUtils.editStates.get(position).transform = new Matrix(matrix);
	    		}
	    		
	    		// Render the edited image
	    		frameBitmap = Bitmap.createBitmap(canvasWidth, canvasHeight, Bitmap.Config.ARGB_8888); 
	    		Paint paint = new Paint();

	    		ColorMatrixColorFilter chosenFilter = new ColorMatrixColorFilter(buildColorMatrix(position));
	            paint.setColorFilter(chosenFilter);

	            frameCanvas = new Canvas(frameBitmap);
	            frameCanvas.drawBitmap(bitmap, matrix, paint);	            
	            
	            // Clear all overlays
	            if (templateLayout != null)	templateLayout.removeAllViews();
	            drawOverlays(position, canvasWidth, canvasHeight, ScreenUtils.editStates.get(position).paths);
	    	}
	    	handler.postDelayed(drawRunnable, 120);
    	}			
    	
    	/**
    	 * Loads asynchronously and sends every outcome to onImageLoaded; failure and cancel pass
    	 * null, which triggers the direct decode.
    	 */
    	public void loadImage(final int position) {

			String uri = ScreenUtils.frames.get(position).path;
    		imageLoader.loadImage(uri, new ImageLoadingListener() {
    			
    			@Override
    			public void onLoadingStarted(String imageUri, View view) {

    			}
    			
    			@Override
    			public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
    	    		onImageLoaded(loadedImage, position);
    			}
    			
    			@Override
    			public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
    	    		onImageLoaded(null, position);
    			}

				@Override
				public void onLoadingCancelled(String imageUri, View view) {
					onImageLoaded(null, position);
				}
    		});
    		
    	}
    	
    	/**
    	 * Adds the same offset to red, green and blue and leaves alpha alone; 30 lifts each
    	 * channel by 30, and the filter clamps the result to 255.
    	 */
    	public ColorMatrix brightnessMatrix(int brightness)
        {
          float offset = brightness;
          return new ColorMatrix(new float[] { 1.0F, 0.0F, 0.0F, 0.0F, offset, 0.0F, 1.0F, 0.0F, 0.0F, offset, 0.0F, 0.0F, 1.0F, 0.0F, offset, 0.0F, 0.0F, 0.0F, 1.0F, 0.0F });
        }
    	/**
    	 * The stored value is on a 0–256 scale: 256 maps to 1.0 (unchanged), 128 to half
    	 * saturation, 0 to grayscale.
    	 */
    	public ColorMatrix saturationMatrix(int saturation)
        {
          ColorMatrix matrix = new ColorMatrix();
          matrix.setSaturation(saturation / 256.0F);
          return matrix;
        }
        /**
         * Scales each color channel by contrast + 1 and shifts it so that mid-gray 127.5 stays
         * fixed. For contrast 1: scale 2 and translate -127.5, so 127.5 * 2 - 127.5 = 127.5, while
         * 200 becomes 272.5 and is clamped.
         */
        public ColorMatrix contrastMatrix(int contrast)
        {
          float scale = contrast + 1.0F;
          float translate = (-0.5F * (contrast + 1.0F) + 0.5F) * 255.0F;
          return new ColorMatrix(new float[] { scale, 0.0F, 0.0F, 0.0F, translate, 0.0F, scale, 0.0F, 0.0F, translate, 0.0F, 0.0F, 1.0F + contrast, 0.0F, translate, 0.0F, 0.0F, 0.0F, 1.0F, 0.0F });
        }
                 
        /**
         * On a background thread, re-encodes frame_00001.jpg as frame_00000.jpg at quality 70;
         * onPostExecute then calls returnToMain on the UI thread.
         */
        class SaveCoverTask  extends AsyncTask<Void, Void, Boolean> {
        	
            protected Boolean doInBackground(Void... params) {

            	try {
            		
			        File fileCover = new File(saveFolder);
			        File file = null;
			        
		            if (fileCover.exists()) {
		            	
		                file = new File(fileCover, "frame_" + String.format(Locale.US, "%05d", 0) + ".jpg");
		            }
		            
		            FileOutputStream fos;
		            try {

		            	fos = new FileOutputStream(file);
		                try {
		                	
		                	Bitmap bitmap = BitmapFactory.decodeFile(saveFolder + "/frame_00001.jpg");
		                    bitmap.compress(Bitmap.CompressFormat.JPEG, 70, fos);
		                	
		                	fos.flush();
		                    fos.close();
		                } catch (Exception e) {
		                    e.printStackTrace();
		                }   

		            } catch (Exception e) {
		                e.printStackTrace();

		            }
		        	
            	}
            	catch (Exception e) {
            		return false;
            	}
            	
            	return true;
            }
        
            protected void onPostExecute(Boolean result) {
                super.onPostExecute(result);
                returnToMain();
            }
        }

    }
    
    /**
     * Dismisses the dialog and stops the loader, opens MainActivity only when folderName is set,
     * then runs onDestroy's cleanup directly: stopping the loader, clearing the keep-screen-on
     * flag and closing the database.
     */
    public void returnToMain() {
    	if (progressDialog != null) {
    		progressDialog.dismiss();
    	}
    	
    	if (imageLoader != null) {
    		imageLoader.stop();
            imageLoader.clearMemoryCache();
    	}
        if (folderName != null) {
            Intent intent = new Intent(SelectImageActivity.this, MainActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
                    | Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
        }

    	onDestroy();
    }
    
	/**
	 * Request code 99; onActivityResult rebuilds every thumbnail when the editor returns.
	 */
	public void openPhotoEditor(int _position){
		
		Intent intent = new Intent(this, PhotoEditorActivity.class);
		intent.putExtra("position", _position);
		intent.putExtra("viewsave", 0);
		startActivityForResult(intent, 99);		  	
	}
	/**
	 * Only stores the index and asks; the actual removal happens in deleteSelectedImage from the
	 * OK button.
	 */
	public void confirmDelete(int _pos) { 
		selectedIndex = _pos;
		AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
		alertDialog.setMessage("Are you sure to delete this photo?");
		
		alertDialog.setPositiveButton("OK", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				deleteSelectedImage();
				
				dialog.dismiss();
			}

		});

		// Setting "Cancel" Button
		alertDialog.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		// Showing Alert Message
		Dialog dialog = alertDialog.create();
		dialog.show();
		// Attributes are changed after show(), once the dialog window exists. Screens at least 720
		// px wide get a 320 dp dialog. Narrower screens get full width with an 8 dp margin given
		// as a fraction of screen width, for example 12 px on 480 px gives 0.025.
		WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
		lp.copyFrom(dialog.getWindow().getAttributes());
		if (ScreenUtils.getScreenWidth() >= 720) {
			lp.width = ScreenUtils.dpToPx(320);
		}
		else {
			lp.width = WindowManager.LayoutParams.MATCH_PARENT;
			lp.horizontalMargin = (float) ScreenUtils.dpToPx(8) / ScreenUtils.getScreenWidth();
		}
		lp.height = WindowManager.LayoutParams.WRAP_CONTENT;		

		dialog.getWindow().setAttributes(lp);
	}

	/**
	 * Stores mode 2 so the import panel stays hidden, and returns to the splash screen with
	 * CLEAR_TOP | NEW_TASK instead of the default finish.
	 */
	@Override
	public void onBackPressed()
	{
        PreferenceManager.setMode(2);
        Intent mainIntent = new Intent(SelectImageActivity.this, SplashActivity.class);
        mainIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
		startActivity(mainIntent);
	}

	/**
	 * Removes the entry from both lists so they stay aligned, then removes its view. Only the
	 * views after it change index, so renumbering starts at selectedIndex: deleting index 1 of 4
	 * turns tags 2 and 3 into 1 and 2.
	 */
	public void deleteSelectedImage() {
        ScreenUtils.frames.remove(selectedIndex);
        ScreenUtils.editStates.remove(selectedIndex);
		updateTitle();

        // Remove single child
        gridView.removeViewAt(selectedIndex);
        gridView.invalidate();

        // Update tags
        if (ScreenUtils.frames.size() > 0)
		{
			int i = selectedIndex;
			while (i < ScreenUtils.frames.size()) {
				gridView.getChildAt(i).setTag(i);
				i++;
			}
            gridView.invalidate();
		}
	}

    /**
     * Order matters here: context must be set before loadImages creates its dialog, and initViews
     * must run before ensureEditData and loadImages, because the renderer uses the grid and the
     * three layouts.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

        // Keeps the screen awake during long rendering passes; onDestroy clears the flag.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		setContentView(R.layout.activity_edit_photo);

        // The banner is added only when a connection is active; otherwise its container is hidden.
        if (isNetworkAvailable())
        {
            AdView mAdView = new AdView(this);
            mAdView.setAdSize(AdSize.SMART_BANNER);
            mAdView.setAdUnitId(AppConfig.bannerAdId);

            LinearLayout layout = (LinearLayout)findViewById(R.id.adView);
            layout.addView(mAdView);

            AdRequest adRequest = new AdRequest.Builder().build();
            mAdView.loadAd(adRequest);
        }
        else
        {
            LinearLayout layout = (LinearLayout)findViewById(R.id.adView);
            layout.setVisibility(View.GONE);
        }
		// Initialize view
		context = this;
		
		initImageLoader();

		// Reset mode to default
		ScreenUtils.mode = 0;
		
		if (getIntent() != null && getIntent().getExtras() != null) {
			folderName = getIntent().getStringExtra("foldername");
			instaIndex = getIntent().getIntExtra("instaidx", 0);
		}

        try {
                // A failure to open or copy the libraries is only logged, and the activity
                // continues.
                InputStream inputStream = getAssets().open("libs/" + nativeLibraryNames[0]);
                ScreenUtils.copyNativeLibraries(nativeLibraryNames, inputStream, this);
        }
        catch (IOException e) {
            ScreenUtils.logError(e);
        }
        // Same path that onResume rebuilds if the static field is null.
        appFolder =  Environment.getExternalStorageDirectory().getPath() + "/" + getResources().getString(R.string.app_folder_name);

		// Setup toolbar
		toolbar = (Toolbar) findViewById(R.id.toolbar);
        // A 24 dp insert-photo button is added at the right edge of the toolbar, with an 8 dp
        // right margin.
        insertPhotoButton = new ImageButton(context);

        int buttonSize = ScreenUtils.dpToPx(24);
        android.support.v7.widget.Toolbar.LayoutParams lp = new Toolbar.LayoutParams(buttonSize, buttonSize);
        lp.gravity = Gravity.CENTER_VERTICAL | Gravity.RIGHT;
        lp.setMargins(0,0, ScreenUtils.dpToPx(8), 0);

        insertPhotoButton.setLayoutParams(lp);
        insertPhotoButton.setBackgroundResource(R.drawable.ic_insert_photo);
        insertPhotoButton.setOnClickListener(addPhotoListener);

        toolbar.addView(insertPhotoButton);

		// Find views
		initViews();

        ensureEditData();
        setupImportPanel();

        loadImages();
	}

	// ------------------------------------------------------
	class CheckDatabaseTask extends AsyncTask<Void, Void, Boolean> {
		@Override
		protected Boolean doInBackground(Void... unused) {
			boolean success = true;
			try {
				database.verify();
			} catch (Exception e) {
				success = false;
			}
			return success;
		}

		@Override
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);
			if ( !result) {
				Intent intent = new Intent(SelectImageActivity.this, SplashActivity.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(intent);
			}
			else if (ScreenUtils.frames.size() > 0) {
				if (ScreenUtils.editStates.size() <= 0) {
					ensureEditData();
				}
				loadImages();
			}
			else {
				Intent intent = new Intent(SelectImageActivity.this, SplashActivity.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(intent);
            }
		}
	}	
	// ------------------------------------------------------
	
	@Override
	protected void onResume() {
		super.onResume();
		// Lookup database.

		try {
            if (database == null) {
                database = new DatabaseHelper(this.getApplicationContext());
            }
    	} catch (IOException e) {
    		e.printStackTrace();
    	}

        // Check the database if frames are empty
		if (ScreenUtils.frames.size() <= 0) {
			CheckDatabaseTask checkDatabase = new CheckDatabaseTask();
			checkDatabase.execute();
		}
		if (ScreenUtils.editStates.size() <= 0) {
			ensureEditData();
		}
		// Create App Folder
        if (appFolder == null) {
            appFolder =  Environment.getExternalStorageDirectory().getPath() + "/" + getResources().getString(R.string.app_folder_name);
        }
        // On each resume, stale top-level .jpg files in the app folder are removed and the folder
        // is created if missing.
        createAppFolder();
    }


	/**
	 * Gives every frame without an edit state a default one: no transform, no paths, brightness 0,
	 * contrast 0, saturation 256. These values make buildColorMatrix the identity. An empty list
	 * is replaced by a new one; otherwise states are appended from the current size up to the
	 * frame count, and extra states are kept.
	 */
	void ensureEditData() {

		int count;

		if (ScreenUtils.editStates.size() <= 0) {
			ScreenUtils.editStates = new ArrayList<>();
			count = ScreenUtils.frames.size();
			for (int i = 0; i < count; i++) {
				PhotoEditState state = new PhotoEditState();
				state.transform = null;
				state.paths = null;
				state.brightness = 0;
				state.contrast = 0;
				state.saturation = 256;

				ScreenUtils.editStates.add(state);
			}
		}
		else {
			int i = ScreenUtils.editStates.size();
			count = ScreenUtils.frames.size();
			while (i < count) {
				PhotoEditState state = new PhotoEditState();
				state.transform = null;
				state.paths = null;
				state.brightness = 0;
				state.contrast = 0;
				state.saturation = 256;

				ScreenUtils.editStates.add(state);
				i++;
			}
		}
	}
	
	/**
	 * Append-only form of ensureEditData: adds default states until the list is as long as
	 * ScreenUtils.frames.
	 */
	void fillMissingEditData() {
		int j = ScreenUtils.editStates.size();
		int k  = ScreenUtils.frames.size();
		while (j < k) {
			PhotoEditState state = new PhotoEditState();
			state.transform = null;
			state.paths = null;
			state.brightness = 0;
			state.contrast = 0;
			state.saturation = 256;
			ScreenUtils.editStates.add(state);
			j++;
		}
	}


	@Override
	protected void onDestroy() {
		// Frees loader memory before the activity goes away.
		if (imageLoader != null) {
			imageLoader.stop();
            imageLoader.clearMemoryCache();
			imageLoader.stop();
		}

		getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		super.onDestroy();

        if (database != null) {
            try {
                database.close();
            }
            catch (Exception e) {
                // Do nothing
            }
        }
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);
        // This branch runs only for request 98 with a result other than RESULT_OK. The grid is
        // rebuilt only if it is empty, and new frames get default edit states.
        if (resultCode != RESULT_OK && requestCode != 99 && requestCode == 98) {
			// If we come from photo select, continue load images after selected.
            if (gridView.getChildCount() <= 0) {
                loadImages();
            }
            fillMissingEditData();
		}

        // After the editor (request 99), all thumbnails are rebuilt so they show the new edits.
        if (requestCode == 99 && ScreenUtils.frames.size() > 0) {
            gridView.removeAllViews();
            reloadImages();
        }
	}

    @Override
    public boolean shouldBlockMove(boolean isFilter) {
        return false;
    }

    /**
     * Only the bottom corners of a thumbnail respond: bottom-left opens the editor and
     * bottom-right asks to delete. The view's width is used for the vertical test too, so the cell
     * is treated as square. With a 96 px corner on a 300 px cell, edit needs x < 96 and y > 204.
     * Elsewhere it returns false so the grid can handle the drag.
     */
    @Override
    public boolean onTouch(View view, MotionEvent event) {
        boolean isOnEdit = true;
        int size = ScreenUtils.dpToPx(32);
        int width = view.getWidth();
        int x = (int) event.getX();
        int y =  (int) event.getY();
        if (x < size && y > width - size) {
            // Edit button
            switch (event.getAction() & MotionEvent.ACTION_MASK) {
                case MotionEvent.ACTION_DOWN:
                    openPhotoEditor(Integer.parseInt(view.getTag().toString()));
                    break;
                default:
                    // Nothing to do
                    break;

            }
        }
        else if (x > width - size && y > width - size) {
            // Delete button
            switch (event.getAction() & MotionEvent.ACTION_MASK) {
                case MotionEvent.ACTION_DOWN:
                    confirmDelete(Integer.parseInt(view.getTag().toString()));
                    break;
                default:
                    // Nothing to do
                    break;
            }
        }
        else
        {
            isOnEdit = false;
        }
        return isOnEdit;
    }

    /**
     * The StickerListener callbacks are left empty; the text views here are only drawn into
     * frames.
     */
    @Override
    public void onStickerAdded(StickerView stickerView) {

    }

    @Override
    public void onTextLayoutChanged(FrameLayout.LayoutParams params) {

    }

    @Override
    public void onTapListener(View v) {

    }

    @Override
    public void onDoubleTap() {

    }

    @Override
    public void onSingleTap() {

    }

    @Override
    public void onTouchUp() {

    }
}
