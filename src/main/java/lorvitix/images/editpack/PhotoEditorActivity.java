/*
 * Lets the user edit the photos listed in ScreenUtils.frames one at a time: pan, pinch-zoom and
 * rotate the photo by touch, draw strokes over it, set brightness, contrast and saturation, and
 * place movable text stickers. Each photo's edits live in ScreenUtils.editStates. loadEditState
 * copies one entry into the working editState, the tools and the touch handler change editState,
 * and saveEditStateAt copies it back into the same slot. At most one tool panel (draw, adjust or
 * text) is open at a time, and onBackPressed closes the open one before it finishes with the
 * current position. In viewMode 0 the user pages between photos; in viewMode 1 the pager is
 * hidden, and paging or finishing first renders the canvas to a JPEG through captureAndSave and
 * saveBitmap, with saveAction choosing the next step.
 */
package lorvitix.images.editpack;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Bitmap.CompressFormat;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import pvs.calendervideomaker.NewSplash.AppConfig;
import pvs.calendervideomaker.R;
import pvs.calendervideomaker.ui.utils.PreferenceManager;
import pvs.calendervideomaker.ui.utils.ScreenUtils;
import pvs.calendervideomaker.ui.view.CustomTextView;
import pvs.calendervideomaker.ui.view.SizedFrameLayout;
import sticker.StickerListener;
import sticker.StickerView;

@SuppressLint("NewApi")
public class PhotoEditorActivity extends Activity implements OnTouchListener, StickerListener {

	/**
	 * Read from the "viewsave" intent extra: 0 pages between photos keeping only edit state, 1
	 * also renders the canvas to a file before moving on.
	 */
	int viewMode = 0;
	/**
	 * Tells saveBitmap what to do after writing: 1 shows the previous photo, 2 the next one, and
	 * any other value stores the edit state and calls onBackPressed.
	 */
	int saveAction = 0;
	LinearLayout panelContainer;
	private ImageLoader imageLoader;
	/**
	 * Non-null only while the adjust panel is shown; onBackPressed checks the draw, adjust and
	 * text panels in that order to decide what to close.
	 */
	AdjustToolPanel adjustPanel = null;
	private float startAngle = 0;
	DrawToolPanel drawPanel = null;
	ImageButton adjustmentButton;
	Handler handler = new Handler();
	/**
	 * Set when a second finger goes down and cleared on any finger up; while it is non-null,
	 * two-finger moves also rotate the photo.
	 */
	private float[] pointerCoords = null;
	/**
	 * Live transform of photoView; every touch event copies it into editState.transform.
	 */
	private Matrix photoMatrix = new Matrix();
	ArrayList<Matrix> matrixHistory = new ArrayList<Matrix>();
	private PointF midPoint = new PointF();
	TextToolPanel textPanel = null;
	ImageButton drawButton;
	/**
	 * Hides the title bar and edit menu so the panel takes their place; onBackPressed shows them
	 * again when the panel closes.
	 */
	View.OnClickListener adjustClickListener = new OnClickListener() {

		@Override
		public void onClick(View v) {

			titleBar.setVisibility(View.GONE);
			editMenu.setVisibility(View.GONE);
			openAdjustPanel();
		}
	};
	CustomTextView photoCountText;
	ImageButton nextPhotoButton, previousPhotoButton;
	RelativeLayout titleBar;
	ImageButton backButton;
	ImageView photoView;
	View.OnClickListener backClickListener = new OnClickListener() {

		@Override
		public void onClick(View v) {

			onBackPressed();
		}
	};
	CustomTextView titleText;

	ImageButton textButton;
	View.OnClickListener drawClickListener = new OnClickListener() {

		@Override
		public void onClick(View v) {

			titleBar.setVisibility(View.GONE);
			editMenu.setVisibility(View.GONE);
			openDrawPanel();

		}
	};
	ImageButton nextButton;
	int screenWidth;
	LinearLayout editMenu;
	int screenHeight;
	FrameLayout textContainer;
	int currentIndex = 0;
	View.OnClickListener doneClickListener = new OnClickListener() {

		@Override
		public void onClick(View v) {

			
			// loadAd works asynchronously, so the listener set below is what shows the ad once it
			// has loaded.
			final InterstitialAd interstitialAd = new InterstitialAd(PhotoEditorActivity.this);
			interstitialAd.setAdUnitId(AppConfig.interstitialAdId);

			AdRequest.Builder adRequestBuilder = new AdRequest.Builder()
					.addTestDevice(AdRequest.DEVICE_ID_EMULATOR)
					.addTestDevice("INSERT_YOUR_HASHED_DEVICE_ID_HERE");

			// Build the ad request.
			AdRequest adRequest = adRequestBuilder.build();
			interstitialAd.loadAd(adRequest);
			
			if(interstitialAd.isLoaded())
				interstitialAd.show();

			// Set the AdListener.
			interstitialAd.setAdListener(new AdListener() {
				@Override
				public void onAdLoaded() {
					
					if(interstitialAd.isLoaded())
						interstitialAd.show();
				}

				@Override
				public void onAdFailedToLoad(int errorCode) {
					
				}
			});
			
			// In paging mode the working state is stored in its slot before leaving; in single
			// mode saveAction 0 makes saveBitmap store the state and call onBackPressed after
			// writing the render.
			if (viewMode == 0) {

				saveEditStateAt(currentIndex);
				onBackPressed();
			} else {
				saveAction = 0;
				captureAndSave();
				onBackPressed();
			}
		}
	};
	/**
	 * Snapshot of photoMatrix taken when a gesture starts; each move rebuilds from it, so offsets
	 * and scales are measured from the gesture start and do not pile up.
	 */
	private Matrix savedMatrix = new Matrix();
	/**
	 * Finger spacing when the second finger went down; it is the divisor of the pinch scale.
	 */
	private float startDistance = 1.0f;
	StickerView selectedText = null;
	private PointF startPoint = new PointF();
	int photoCount;
	LinearLayout bottomView;
	/**
	 * In single mode the current render is written first, and saveAction 2 makes saveBitmap
	 * advance once the write is done.
	 */
	View.OnClickListener nextPhotoListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			if (viewMode == 0)
				showNextPhoto();
			else {
				saveAction = 2;
				captureAndSave();
			}
		}
	};
	LinearLayout photoPager;
	View.OnClickListener previousPhotoListener = new OnClickListener() {

		@Override
		public void onClick(View v) {

			if (viewMode == 0)
				showPreviousPhoto();
			else {
				saveAction = 1;
				captureAndSave();
			}
		}
	};
	/**
	 * Opens the text panel and adds a new placeholder sticker to the text container.
	 */
	View.OnClickListener textClickListener = new OnClickListener() {

		@Override
		public void onClick(View v) {

			titleBar.setVisibility(View.GONE);
			editMenu.setVisibility(View.GONE);
			openTextPanel();
			addTextView();
		}
	};
	SizedFrameLayout canvasContainer;
	DrawingView drawView;

	/**
	 * Working copy of the edit state for currentIndex; it is written back to
	 * ScreenUtils.editStates only by saveEditStateAt.
	 */
	PhotoEditState editState;
	/**
	 * One of NONE, DRAG or ZOOM; ACTION_DOWN sets it and the move handler branches on it.
	 */
	private int mode;

	@Override
	public void onDoubleTap() {
		

	}

	/**
	 * Makes a new Matrix and new lists, so touch edits do not change the stored entry until
	 * saveEditStateAt runs. The list elements are the same stroke and text objects. A null stored
	 * transform stays null, which makes loadPhotoBitmap compute a fresh fit.
	 */
	void loadEditState(int index) {
		editState = new PhotoEditState();
		if (ScreenUtils.editStates.get(index).transform != null)
			editState.transform = new Matrix(ScreenUtils.editStates.get(index).transform);
		editState.brightness = ScreenUtils.editStates.get(index).brightness;
		editState.contrast = ScreenUtils.editStates.get(index).contrast;
		editState.saturation = ScreenUtils.editStates.get(index).saturation;
		if (ScreenUtils.editStates.get(index).paths != null) {
			editState.paths = new ArrayList<PathStroke>();
			editState.paths.addAll(ScreenUtils.editStates.get(index).paths);
		}
		if (ScreenUtils.editStates.get(index).textItems != null) {
			editState.textItems = new ArrayList<TextItem>();
			editState.textItems.addAll(ScreenUtils.editStates.get(index).textItems);
		}
	}

	/**
	 * onBackPressed sees the open adjust panel, closes it and calls applyColorFilter, so the new
	 * values show at once.
	 */
	public void setAdjustment(int brightness, int contrast, int saturation) {
		editState.brightness = brightness;
		editState.contrast = contrast;
		editState.saturation = saturation;
		onBackPressed();

	}

	// Writes the rendered photo to the app's temp folder, then moves on according to saveAction
	void saveBitmap(int index, Bitmap screen) {
		// Writes a JPEG at quality 70, named after the index, into a temp folder under the app
		// folder on external storage. If the folder is missing, the stream constructor throws and
		// the outer catch runs. Whether the write succeeds or fails, the same saveAction step
		// follows, so paging or leaving goes on after a save error.
		try {
			FileOutputStream output = new FileOutputStream(new File(Environment.getExternalStorageDirectory().getPath() + "/" + getResources().getString(R.string.app_folder_name) + "/QyzxcTmp", index + ".jpg"));

			try {
				screen.compress(CompressFormat.JPEG, 70, output);
				output.flush();
				output.close();
			} catch (Exception ex) {
				ex.printStackTrace();
				try { output.close(); } catch (IOException closeError) { closeError.printStackTrace(); }
				if (saveAction == 1)
					showPreviousPhoto();
				else if (saveAction == 2)
					showNextPhoto();
				else {
					saveEditStateAt(currentIndex);
					onBackPressed();
				}
				return;
			}
		} catch (Exception ex) {
			// The file could not be opened. The follow-up step runs inside its own try, and
			// anything it throws is ignored.
			try {
				ex.printStackTrace();
				if (saveAction == 1)
					showPreviousPhoto();
				else if (saveAction == 2)
					showNextPhoto();
				else {
					saveEditStateAt(currentIndex);
					onBackPressed();
				}
			} catch (Exception e) {
			}
			return;
		}
		// Success path: the render was written and the stream closed.
		if (saveAction == 1)
			showPreviousPhoto();
		else if (saveAction == 2)
			showNextPhoto();
		else {
			saveEditStateAt(currentIndex);
			onBackPressed();
		}
	}

	/**
	 * Uses the bitmap from the image loader when one arrived. Otherwise it decodes the current
	 * frame itself in two passes: bounds only, then a subsampled decode sized to the canvas. Local
	 * files are read by path; other entries are treated as URIs.
	 */
	void loadPhotoBitmap(Bitmap bitmap, String path) {
		if (bitmap==null) {
		if (ScreenUtils.frames.get(currentIndex).localFile) {
			String filePath = ScreenUtils.frames.get(currentIndex).path;
			BitmapFactory.Options bitmapOptions = new BitmapFactory.Options();
			bitmapOptions.inJustDecodeBounds = true;
			BitmapFactory.decodeFile(filePath, bitmapOptions);
			bitmapOptions.inSampleSize = calculateInSampleSize(bitmapOptions, screenWidth, screenHeight);
			bitmapOptions.inJustDecodeBounds = false;
			bitmap = BitmapFactory.decodeFile(filePath, bitmapOptions);
		} else {
			String filePath = ScreenUtils.frames.get(currentIndex).path;
			BitmapFactory.Options bitmapOptions = new BitmapFactory.Options();
			bitmapOptions.inJustDecodeBounds = true;

			// Content URIs are read through the ContentResolver. The stream is opened twice
			// because the bounds pass consumes the first one.
			try (InputStream input = getContentResolver().openInputStream(Uri.parse(filePath))) {
				BitmapFactory.decodeStream(input, null, bitmapOptions);
			} catch (IOException e) {
				e.printStackTrace();
			}
			bitmapOptions.inSampleSize = calculateInSampleSize(bitmapOptions, screenWidth, screenHeight);
			bitmapOptions.inJustDecodeBounds = false;
			try (InputStream input = getContentResolver().openInputStream(Uri.parse(filePath))) {
				bitmap = BitmapFactory.decodeStream(input, null, bitmapOptions);
			} catch (IOException e) {

				e.printStackTrace();
			}
		}
		}
		photoView.setImageBitmap(bitmap);
		
		// First display of this photo: the larger of the two ratios is used, so the photo covers
		// the whole canvas and is centred. Example: a 2000x1000 image on a 1080x1080 canvas gives
		// ratios 0.54 and 1.08, so the scale is 1.08 and the image becomes 2160x1080. It is
		// shifted by 540-1080=-540 in x and 540-540=0 in y.
		if (editState.transform == null) {
			int bw = photoView.getDrawable().getIntrinsicWidth();
			int bh = photoView.getDrawable().getIntrinsicHeight();
			float widthRatio = (float) screenWidth / (float) bw;
			float heightRatio = (float) screenHeight / (float) bh;
			float scaleFactor = widthRatio >= heightRatio ? widthRatio : heightRatio;
			Matrix initialMatrix = new Matrix();
			initialMatrix.postScale(scaleFactor, scaleFactor);
			initialMatrix.postTranslate((int) (screenWidth / 2 - (bw * scaleFactor) / 2.0f), (int) (screenHeight / 2 - (scaleFactor * bh) / 2.0f));
			editState.transform = new Matrix(initialMatrix);
			photoMatrix = new Matrix(editState.transform);
			photoView.setImageMatrix(photoMatrix);
		} else {
			// Returning to a photo reuses its stored transform, so earlier pan, zoom and rotation
			// come back.
			photoMatrix = new Matrix(editState.transform);
			photoView.setImageMatrix(photoMatrix);
		}
	}

	/**
	 * Sets a preview filter only and does not change editState; the next applyColorFilter call
	 * replaces it.
	 */
	public void setColorMatrix(ColorMatrix matrix) {
		photoView.setColorFilter(new ColorMatrixColorFilter(matrix));
	}

	public void setTextFont(Typeface font, String fontPath) {
		if (selectedText != null)
			selectedText.setTypeface(font, fontPath);
	}

	@Override
	public void onTextLayoutChanged(FrameLayout.LayoutParams params) {
		if (selectedText != null) {
			selectedText.setLayoutParmasExistView(params);
		}
	}

	@Override
	public void onStickerAdded(StickerView stickerView) {
		selectedText = stickerView;
	}

	/**
	 * Loads asynchronously. Success passes the loaded bitmap on; failure and cancel pass null, so
	 * loadPhotoBitmap decodes the frame at currentIndex itself.
	 */
	void loadImage(final String path) {
		imageLoader.loadImage(path, new ImageLoadingListener() {

			@Override
			public void onLoadingStarted(String imageUri, View view) {
				
			}

			@Override
			public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
				loadPhotoBitmap(loadedImage, path);
			}

			@Override
			public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
				loadPhotoBitmap(null, path);
			}

			@Override
			public void onLoadingCancelled(String imageUri, View view) {
				loadPhotoBitmap(null, path);
			}
		});
	}

	/**
	 * A null list keeps the existing paths. onBackPressed then closes the draw panel and redraws
	 * the strokes from editState.
	 */
	public void setPaths(ArrayList<PathStroke> paths) {
		if (paths != null) {
			editState.paths = new ArrayList<PathStroke>();
			editState.paths.addAll(paths);
		}
		onBackPressed();
	}

	/**
	 * Italic affects only the text style. The bold flag also switches the tiled texture shader and
	 * the underline on or off together.
	 */
	public void setTextTexture(boolean bold, boolean italic) {

		if (selectedText != null) {
			selectedText.setTextStyle(bold, italic);
			Bitmap defaultBm = BitmapFactory.decodeResource(getResources(), R.drawable.texture3);
			BitmapShader textureShader = new BitmapShader(defaultBm, Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
			if (bold)
				selectedText.setShader(textureShader);
			else
				selectedText.resetShader();
			selectedText.setUnderline(bold);
		}
	}

	/**
	 * Returns true only while the selected text is smaller than 24.
	 */
	@Override
	public boolean shouldBlockMove(boolean isIncrease) {
		
		return selectedText.getTextSize() >= 24 ? false : true;
	}

	/**
	 * Straight-line distance between the first two pointers; the event must have at least two.
	 */
	private float spacing(MotionEvent event) {
		float x = event.getX(0) - event.getX(1);
		float y = event.getY(0) - event.getY(1);
		return (float) Math.sqrt(x * x + y * y);
	}

	/**
	 * Doubles the sample size while both halves, divided by it, stay larger than the target.
	 * Example: a 4000x3000 image and a 1080x1080 target give halves 2000x1500; at 1 both exceed
	 * 1080, so it becomes 2; 1000 is not above 1080, so the result is 2, and the decoded size is
	 * 2000x1500.
	 */
	public static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {

		int height = options.outHeight;
		int width = options.outWidth;
		int inSampleSize = 1;

		if (height > reqHeight || width > reqWidth) {

			int halfHeight = height / 2;
			int halfWidth = width / 2;

			while ((halfHeight / inSampleSize) > reqHeight && (halfWidth / inSampleSize) > reqWidth) {
				inSampleSize *= 2;
			}
		}

		return inSampleSize;
	}

	/**
	 * Starts in view state 0, the same state closeDrawPanel returns to; openDrawPanel switches it
	 * to 1.
	 */
	private void addDrawView(int w, int h) {
		drawView = new DrawingView(this, 0, w, h);
		drawView.setDrawingCacheEnabled(true);
		canvasContainer.addView(drawView);
		setDrawViewState(0);
	}

	/**
	 * Midpoint of the first two pointers, used as the pinch-zoom pivot.
	 */
	private void midPoint(PointF point, MotionEvent event) {
		float x = event.getX(0) + event.getX(1);
		float y = event.getY(0) + event.getY(1);
		point.set(x / 2, y / 2);
	}

	/**
	 * Angle in degrees of the line from pointer 1 to pointer 0. atan2 gives values from -180 to
	 * 180.
	 */
	private float angle(MotionEvent event) {
		double delta_x = (event.getX(0) - event.getX(1));
		double delta_y = (event.getY(0) - event.getY(1));
		double radians = Math.atan2(delta_y, delta_x);
		return (float) Math.toDegrees(radians);
	}

	/**
	 * Sized like the canvas and added after the drawing view, so the FrameLayout draws the text
	 * stickers above the strokes.
	 */
	private void addTextContainer(int width, int heigt) {
		textContainer = new FrameLayout(this);
		textContainer.setLayoutParams(new FrameLayout.LayoutParams(width, heigt));
		canvasContainer.addView(textContainer);
	}

	/**
	 * The transform is copied, so editState.transform must be set by this point; loadPhotoBitmap
	 * or onTouch sets it. A null paths list leaves the stored paths as they are. Texts are read
	 * from the live sticker views rather than from editState, and every child is cast to
	 * StickerView, so the container must hold only stickers.
	 */
	private void saveEditStateAt(int index) {
		ScreenUtils.editStates.get(index).transform = new Matrix(editState.transform);
		if (editState.paths != null) {
			ScreenUtils.editStates.get(index).paths = new ArrayList<PathStroke>();
			ScreenUtils.editStates.get(index).paths.addAll(editState.paths);
		}
		ScreenUtils.editStates.get(index).brightness = editState.brightness;
		ScreenUtils.editStates.get(index).contrast = editState.contrast;
		ScreenUtils.editStates.get(index).saturation = editState.saturation;

		if (textContainer != null) {
			int viewcount = textContainer.getChildCount();
			ScreenUtils.editStates.get(index).textItems = new ArrayList<TextItem>();
			for (int i = 0; i < viewcount; i++) {
				StickerView current = (StickerView) textContainer.getChildAt(i);
				TextItem item = new TextItem();
				item.layoutParams = current.getTextParams();
				item.rotation = current.getTextRotation();
				item.color = current.getTextColor();
				item.text = current.getTextString();
				item.fontPath = current.getTextFontPath();
				ScreenUtils.editStates.get(index).textItems.add(item);
			}

		}

	}

	private void setDrawViewState(int viewSTate) {
		if (drawView != null) {
			drawView.setViewState(viewSTate);
		}
	}

	/**
	 * Clears first so strokes from the previously shown photo do not stay on the new one.
	 */
	private void refreshDrawPaths() {
		if (drawView != null) {
			drawView.clear();
			drawView.setPathArr(editState.paths);
		}
	}

	/**
	 * Combines brightness, then contrast (stored as a percentage, so 50 becomes 0.5), then
	 * saturation into one filter. This replaces any preview filter set by setColorMatrix.
	 */
	private void applyColorFilter() {
		ColorMatrix mixer = new ColorMatrix();
		mixer.postConcat(brightnessMatrix(editState.brightness));
		mixer.postConcat(contrastMatrix(editState.contrast / 100f));
		mixer.postConcat(saturationMatrix(editState.saturation));
		photoView.setColorFilter(new ColorMatrixColorFilter(mixer));
	}

	/**
	 * Rebuilds every sticker from editState.textItems. An empty font path keeps the default
	 * typeface, and a font that fails to load is ignored. selectedText is cleared and handles are
	 * hidden, so no sticker shows as selected after a photo change.
	 */
	private void restoreTextViews() {
		if (textContainer != null) {
			textContainer.removeAllViews();
			if (editState.textItems != null) {
				int viewCount = editState.textItems.size();
				for (int i = 0; i < viewCount; i++) {
					selectedText = null;
					StickerView textView = new StickerView(this, "Some Text Here...");
					textView.init(R.drawable.ic_photo_tview_zoom, R.drawable.ic_photo_tview_delete, R.drawable.border_textview, ScreenUtils.dpToPx(24));
					textView.setText(editState.textItems.get(i).text);
					textView.setTextColor(editState.textItems.get(i).color);
					String fontPath = editState.textItems.get(i).fontPath;
					if (!fontPath.equals("")) {
						try {
							Typeface tf = Typeface.createFromAsset(getAssets(), fontPath);
							textView.setTypeface(tf, fontPath);
						} catch (Exception e) {
							
						}
					}
					textView.setTextLayout(editState.textItems.get(i).layoutParams, editState.textItems.get(i).rotation);
					textContainer.addView(textView);
					selectedText = null;
					textView.hideHandles();
				}
			}
		}
	}

	/**
	 * Configures the shared ImageLoader once for this activity, guarded by the field: memory and
	 * disk caching, RGB_565 bitmaps, MD5 cache file names and a 400 ms fade-in.
	 */
	private void initImageLoader() {
		if (imageLoader == null) {
			ImageLoaderConfiguration configuration;
			DisplayImageOptions defaultOptions = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true).bitmapConfig(Bitmap.Config.RGB_565)
					.displayer(new FadeInBitmapDisplayer(400)).build();
			configuration = new ImageLoaderConfiguration.Builder(getApplicationContext()).diskCacheFileNameGenerator(new Md5FileNameGenerator()).defaultDisplayImageOptions(defaultOptions).build();
			imageLoader = ImageLoader.getInstance();
			imageLoader.init(configuration);
		}
	}

	/**
	 * New sticker with placeholder text and handle drawables at the 24dp setting, added on top of
	 * the existing stickers.
	 */
	private void addTextView() {
		StickerView textView = new StickerView(this, "Some Text Here...");
		textView.init(R.drawable.ic_photo_tview_zoom, R.drawable.ic_photo_tview_delete, R.drawable.border_textview, ScreenUtils.dpToPx(24));
		textContainer.addView(textView);
	}

	/**
	 * Adds the value to red, green and blue and leaves alpha alone. Example: 20 turns a channel
	 * value of 100 into 120.
	 */
	public ColorMatrix brightnessMatrix(int brightness) {
		return new ColorMatrix(new float[] { 1, 0, 0, 0, brightness, 0, 1, 0, 0, brightness, 0, 0, 1, 0, brightness, 0, 0, 0, 1, 0 });
	}

	/**
	 * Scales each channel around mid-grey. Example: 0.5 gives scale 1.5 and offset
	 * (-0.75+0.5)*255=-63.75, so 100 becomes 86.25 and 200 becomes 236.25, pushing values apart.
	 */
	public ColorMatrix contrastMatrix(float contrast) {
		float scale = contrast + 1.0f;
		float translate = (-.5f * scale + .5f) * 255.f;
		return new ColorMatrix(new float[] { scale, 0, 0, 0, translate, 0, scale, 0, 0, translate, 0, 0, scale, 0, translate, 0, 0, 0, 1, 0 });
	}

	/**
	 * Sends the selected sticker's text, or an empty string, to the text editor; request code 12
	 * is matched in onActivityResult.
	 */
	@Override
	public void onSingleTap() {
		Intent intent = new Intent(this, TEditTextActivity.class);
		intent.putExtra("stringtext", selectedText != null ? selectedText.getTextString() : "");
		startActivityForResult(intent, 12);
	}

	public void setTextColor(int color) {
		if (selectedText != null)
			selectedText.setTextColor(color);
	}

	/**
	 * The stored value is divided by 256. The default of 256 gives 1.0, which leaves colours
	 * unchanged; 128 gives 0.5, and 0 gives greyscale.
	 */
	public ColorMatrix saturationMatrix(int saturation) {
		ColorMatrix matrix = new ColorMatrix();
		matrix.setSaturation((float) saturation / 256);
		return matrix;

	}

	/**
	 * Removes the selected sticker from the container, and closes the text panel if it is open.
	 */
	@Override
	public void onTouchUp() {
		if (selectedText != null) {
			textContainer.removeView(selectedText);
			selectedText = null;
			if (textPanel != null) {
				editMenu.setVisibility(View.VISIBLE);
				closeTextPanel();
			}
		}
	}

	/**
	 * Must run before any photo is loaded, since loading uses these views and the screen size. The
	 * canvas is sized before the drawing view and text container are created, so both take the
	 * same size. The grid bounds extend 32 px past each edge; with a 1080 canvas and zero margins
	 * that is (-32,-32,1112,1112).
	 */
	void initViews() {

		titleBar = (RelativeLayout) findViewById(R.id.ll_title_bar);
		titleText = (CustomTextView) findViewById(R.id.toolbar_title);
		setTitle();
		backButton = (ImageButton) findViewById(R.id.ivBtnBack);
		backButton.setOnClickListener(backClickListener);

		nextButton = (ImageButton) findViewById(R.id.ivBtnNext);
		nextButton.setOnClickListener(doneClickListener);
		nextButton.setImageResource(R.drawable.ic_done);

		canvasContainer = (SizedFrameLayout) findViewById(R.id.fl_view);
		IGridLines gridLines = (IGridLines) findViewById(R.id.gridlines);
		photoView = (ImageView) findViewById(R.id.iv_matrix);
		photoView.setOnTouchListener(this);
		previousPhotoButton = (ImageButton) findViewById(R.id.ivbtn_previous_photo);
		previousPhotoButton.setOnClickListener(previousPhotoListener);
		nextPhotoButton = (ImageButton) findViewById(R.id.ivbtn_next_photo);
		nextPhotoButton.setOnClickListener(nextPhotoListener);
		photoCountText = (CustomTextView) findViewById(R.id.tv_no_photos);
		screenWidth = PreferenceManager.getScreenWidth();
		screenHeight = PreferenceManager.getScreenWidth();
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(screenWidth, screenHeight, Gravity.CENTER);
		canvasContainer.setLayoutParams(params);
		gridLines.setLayoutParams(params);
		int expandBy = 32;
		gridLines.setGridBounds(new RectF(params.leftMargin - expandBy, params.topMargin - expandBy, params.width + expandBy, params.height + expandBy));
		addDrawView(params.width, params.height);
		addTextContainer(params.width, params.height);
		bottomView = (LinearLayout) findViewById(R.id.ll_bottom_view);
		editMenu = (LinearLayout) findViewById(R.id.ll_edit_menu);
		panelContainer = (LinearLayout) findViewById(R.id.ll_inflate_view);
		textButton = (ImageButton) findViewById(R.id.ivbtn_text);
		textButton.setOnClickListener(textClickListener);
		drawButton = (ImageButton) findViewById(R.id.ivbtn_draw);
		drawButton.setOnClickListener(drawClickListener);
		adjustmentButton = (ImageButton) findViewById(R.id.ivbtn_adjustment);
		adjustmentButton.setOnClickListener(adjustClickListener);
	}

	public void setTitle() {
		titleText.setText("Edit Photo");
	}

	

	void loadCurrentPhoto() {
		String path = "file://" + ScreenUtils.frames.get(currentIndex).path;
		
		loadImage(ScreenUtils.frames.get(currentIndex).localFile ? path : ScreenUtils.frames.get(currentIndex).path);
	}

	/**
	 * Shows a 1-based position, for example "3 of 10" when currentIndex is 2.
	 */
	void updatePhotoCount() {
		photoCountText.setText((currentIndex + 1) + " of " + photoCount);
	}

	/**
	 * Draws the canvas container with the photo, strokes and stickers into a canvas-sized bitmap
	 * and hands it to saveBitmap.
	 */
	void captureAndSave() {
		Bitmap b = Bitmap.createBitmap(screenWidth, screenHeight, Bitmap.Config.ARGB_8888);
		Canvas c = new Canvas(b);
		canvasContainer.draw(c);
		saveBitmap(currentIndex, b);
	}

	/**
	 * The index is lowered first, so currentIndex+1 is the photo being left. Its state is saved
	 * before loadEditState replaces editState, and before restoreTextViews clears the stickers it
	 * reads from. At index 0 the step goes to -1 and is reset, with nothing saved.
	 */
	void showPreviousPhoto() {
		currentIndex--;
		if (currentIndex >= 0) {
			saveEditStateAt(currentIndex + 1);
			loadEditState(currentIndex);
			String path = "file://" + ScreenUtils.frames.get(currentIndex).path;
			loadImage(ScreenUtils.frames.get(currentIndex).localFile ? path : ScreenUtils.frames.get(currentIndex).path);
			updatePhotoCount();
			refreshDrawPaths();
			applyColorFilter();
			restoreTextViews();
		} else {
			currentIndex = 0;

		}
	}

	/**
	 * Mirrors showPreviousPhoto. On the last photo the index is put back to photoCount-1 and
	 * nothing is saved.
	 */
	void showNextPhoto() {

		currentIndex++;
		if (currentIndex < photoCount) {
			saveEditStateAt(currentIndex - 1);
			loadEditState(currentIndex);
			String path = "file://" + ScreenUtils.frames.get(currentIndex).path;
			loadImage(ScreenUtils.frames.get(currentIndex).localFile ? path : ScreenUtils.frames.get(currentIndex).path);
			updatePhotoCount();
			refreshDrawPaths();
			applyColorFilter();
			restoreTextViews();
		} else {
			currentIndex = (photoCount - 1);

		}
	}

	/**
	 * Snapshots the stickers into editState only; ScreenUtils is updated later by saveEditStateAt.
	 * onBackPressed then closes the text panel.
	 */
	public void commitTexts() {

		if (textContainer != null) {
			int viewcount = textContainer.getChildCount();
			editState.textItems = new ArrayList<TextItem>();
			for (int i = 0; i < viewcount; i++) {
				StickerView current = (StickerView) textContainer.getChildAt(i);
				TextItem item = new TextItem();
				item.layoutParams = current.getTextParams();
				item.rotation = current.getTextRotation();
				item.color = current.getTextColor();
				item.text = current.getTextString();
				item.fontPath = current.getTextFontPath();
				editState.textItems.add(item);
			}
		}
		onBackPressed();
	}

	void openDrawPanel() {
		setDrawViewState(1);
		drawPanel = new DrawToolPanel(this, drawView, currentIndex);
		panelContainer.addView(drawPanel.createView());
		panelContainer.setVisibility(View.VISIBLE);
	}

	void closeDrawPanel() {
		setDrawViewState(0);
		panelContainer.removeAllViews();
		drawPanel = null;
	}

	void openAdjustPanel() {
		adjustPanel = new AdjustToolPanel(this);
		adjustPanel.setAdjustValues(editState.brightness, editState.contrast, editState.saturation);
		panelContainer.addView(adjustPanel.createView());
		panelContainer.setVisibility(View.VISIBLE);

	}

	void closeAdjustPanel() {
		panelContainer.removeAllViews();
		adjustPanel = null;

	}

	/**
	 * The result is read from static fields of TEditTextActivity. An empty text calls
	 * onBackPressed, which removes the sticker if the text panel is open.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == Activity.RESULT_OK && requestCode == 12) {
			if (selectedText != null) {
				selectedText.setTextAndResize(TEditTextActivity.resultText.toString(), TEditTextActivity.resultWidestLine.toString());
				if (selectedText.getTextString().equals(""))
					onBackPressed();
			}
		}
	}

	/**
	 * Closes one layer per call: draw panel, then adjust panel, then text panel. An empty selected
	 * sticker is removed, others just lose their handles. With nothing open, it returns the
	 * current position as the result and finishes.
	 */
	@Override
	public void onBackPressed() {
		if (drawPanel != null) {
			titleBar.setVisibility(View.VISIBLE);
			closeDrawPanel();
			editMenu.setVisibility(View.VISIBLE);
			refreshDrawPaths();
		} else if (adjustPanel != null) {
			titleBar.setVisibility(View.VISIBLE);
			closeAdjustPanel();
			editMenu.setVisibility(View.VISIBLE);
			applyColorFilter();
		} else if (textPanel != null) {
			titleBar.setVisibility(View.VISIBLE);
			if (selectedText != null) {
				if (selectedText.getTextString().equals("")) {
					textContainer.removeView(selectedText);
					selectedText = null;
				} else {
					selectedText.hideHandles();
					selectedText = null;
				}
			}
			closeTextPanel();
			editMenu.setVisibility(View.VISIBLE);
		} else {

			Intent intent = new Intent();
			intent.putExtra("position", currentIndex);
			setResult(Activity.RESULT_OK, intent);
			finish();
		}
	}

	/**
	 * The banner ad is added only with a network connection. Views and the image loader are set up
	 * before any photo loads. Stored state is restored only if edit states already exist;
	 * otherwise onResume creates them and loads the first photo.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_photo_editor);
		if (AppConfig.isNetworkConnected(PhotoEditorActivity.this)) {
			final AdView mAdView = new AdView(this);
			mAdView.setAdSize(AdSize.SMART_BANNER);
			mAdView.setAdUnitId(AppConfig.bannerAdId);
			RelativeLayout adLayout = (RelativeLayout) findViewById(R.id.adView);
			adLayout.addView(mAdView);
			AdRequest adRequest = new AdRequest.Builder().build();
			mAdView.loadAd(adRequest);
		}
		if (getIntent().getExtras() != null) {
			currentIndex = getIntent().getIntExtra("position", 0);
			viewMode = getIntent().getIntExtra("viewsave", 0);

		}

		photoPager = (LinearLayout) findViewById(R.id.imgpager);
		if (viewMode == 1) {
			photoPager.setVisibility(View.GONE);
		}
		initImageLoader();

		initViews();

		photoCount = ScreenUtils.frames.size();

		if (ScreenUtils.editStates.size() > 0) {
			loadEditState(currentIndex);
			loadCurrentPhoto();
			refreshDrawPaths();
			applyColorFilter();
			restoreTextViews();
		}

		updatePhotoCount();

	}

	/**
	 * Runs after onCreate. When no edit states exist, it creates a default entry per frame and
	 * loads the current photo, which then computes its initial fit.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		if (ScreenUtils.editStates == null || ScreenUtils.editStates.size() <= 0) {
			initEditStates();
			loadEditState(currentIndex);
			loadCurrentPhoto();
		}
	}

	/**
	 * Ignored while the draw or adjust panel is open. The sticker is two parents above the tapped
	 * view. A newly tapped sticker becomes selected and every other sticker hides its handles, all
	 * synchronously through run().
	 */
	@Override
	public void onTapListener(View stickerLayout) {
		if (drawPanel == null && adjustPanel == null) {
			StickerView currentView = (StickerView) stickerLayout.getParent().getParent();
			if (currentView != selectedText) {
				selectedText = currentView;

				selectedText.showHandles(R.drawable.border_textview);

				Runnable runnable = new Runnable() {
					@Override
					public void run() {
						int viewcount = textContainer.getChildCount();
						for (int i = 0; i < viewcount; i++) {
							StickerView current = (StickerView) textContainer.getChildAt(i);
							if (current != selectedText)
								current.hideHandles();
						}
					}
				};
				runnable.run();
			}
			if (textPanel == null) {
				editMenu.setVisibility(View.GONE);
				openTextPanel();
			}
		}
	}

	// Drag, pinch-zoom and two-finger rotation of the photo
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		ImageView view = (ImageView) v;
		// Masking removes the pointer index bits, so second-finger down and up events match their
		// cases.
		switch (event.getAction() & MotionEvent.ACTION_MASK) {
		case MotionEvent.ACTION_DOWN:
			// One finger down starts a drag from the current transform; any earlier two-finger
			// data is dropped.
			savedMatrix.set(photoMatrix);
			startPoint.set(event.getX(), event.getY());
			mode = DRAG;
			pointerCoords = null;
			break;

		// Zoom starts only if the fingers are more than 10 px apart, which avoids dividing by a
		// tiny start distance. The start angle is always recorded for rotation.
		case MotionEvent.ACTION_POINTER_DOWN:
			startDistance = spacing(event);
			if (startDistance > 10f) {
				savedMatrix.set(photoMatrix);
				midPoint(midPoint, event);
				mode = ZOOM;
			}
			pointerCoords = new float[4];
			pointerCoords[0] = event.getX(0);
			pointerCoords[1] = event.getX(1);
			pointerCoords[2] = event.getY(0);
			pointerCoords[3] = event.getY(1);
			startAngle = angle(event);
			break;

		// Lifting any finger ends the gesture; the next move does nothing until a new down event.
		case MotionEvent.ACTION_POINTER_UP:
		case MotionEvent.ACTION_UP:
			mode = NONE;
			pointerCoords = null;

			break;
		// Scale comes from the distance ratio around the start midpoint. Example: fingers 200 px
		// apart at start and 300 px now give 1.5.
		case MotionEvent.ACTION_MOVE:
			if (mode == ZOOM) {
				float distance = spacing(event);
				if (distance > 10f) {
					photoMatrix.set(savedMatrix);
					float scale = distance / startDistance;
					photoMatrix.postScale(scale, scale, midPoint.x, midPoint.y);
				}

				// Adds the rotation since the gesture start on top of the scale, pivoting near the
				// view centre, which is mapped through the current translation and x scale. The
				// break skips the drag branch.
				if (pointerCoords != null && event.getPointerCount() == 2) {
					rotation = angle(event);

					float diffRotation = rotation - startAngle;
					float[] matrixValues = new float[9];
					photoMatrix.getValues(matrixValues);
					float dx = matrixValues[2];
					float dy = matrixValues[5];
					float sx = matrixValues[0];
					float px = dx + (sx * (view.getWidth() / 2));
					float py = dy + (sx * (view.getHeight() / 2));
					photoMatrix.postRotate(diffRotation, px, py);
					break;
				}
			}
			if (mode == DRAG) {
				photoMatrix.set(savedMatrix);
				photoMatrix.postTranslate(event.getX() - startPoint.x, event.getY() - startPoint.y);
			}
			break;
		}
		// Every event stores a copy of the transform in editState, so saveEditStateAt always sees
		// the latest pan, zoom and rotation.
		view.setImageMatrix(photoMatrix);
		editState.transform = new Matrix(photoMatrix);
		return true;
	}

	/**
	 * Opens the text panel in the shared container; closeTextPanel empties that container and
	 * clears the field.
	 */
	void openTextPanel() {
		textPanel = new TextToolPanel(this);
		panelContainer.addView(textPanel.createView());
		panelContainer.setVisibility(View.VISIBLE);
	}

	void closeTextPanel() {
		panelContainer.removeAllViews();
		textPanel = null;
	}

	/**
	 * One default entry per frame: no transform, so the first load computes a fit, no paths, zero
	 * brightness and contrast, and saturation 256, which is unchanged colour.
	 */
	void initEditStates() {
		ScreenUtils.editStates = new ArrayList<PhotoEditState>();
		int countPhotos = ScreenUtils.frames.size();
		for (int i = 0; i < countPhotos; i++) {
			PhotoEditState state = new PhotoEditState();
			state.transform = null;
			state.paths = null;
			state.brightness = 0;
			state.contrast = 0;
			state.saturation = 256;
			ScreenUtils.editStates.add(state);
		}
	}

	/**
	 * Gesture modes stored in mode by onTouch.
	 */
	private static final int NONE = 0;
	private static final int DRAG = 1;
	private static final int ZOOM = 2;
	/**
	 * Latest two-finger angle in degrees, written on each rotating move.
	 */
	private float rotation = 0;

}
