package app.cardpager;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.nostra13.universalimageloader.core.ImageLoader;

import com.nostra13.universalimageloader.core.assist.FailReason;

import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import effect.BitmapEffect;

import pvs.calendervideomaker.R;
import pvs.calendervideomaker.ui.activity.Calender_VideoMakerActivity;
import pvs.calendervideomaker.ui.utils.PreferenceManager;
import pvs.calendervideomaker.ui.utils.ScreenUtils;

/**
 * Pager with one card per entry in ScreenUtils.frames. Each card shows the photo saved as
 * <position>.jpg in the temp folder, under the chosen frame overlay, with the current effect
 * applied when one is set.
 */
public class FancyCardPagerAdapter extends PagerAdapter {

	// Sets the context
	Context context;
	// Loads all the images
	ImageLoader imageLoader;
	// Creates and inflates the grid cell
	LayoutInflater inflater;
	
	// The width of the grid cell layout
	int cardWidth;
	// The height of the grid cell layout
	int cardHeight;	
	// The temporary folder holding the card photos
	String tempFolder;
	
	/**
	 * Initializes the context and imageloader
	 * Also sets the card width and height based on the chosen aspect ratio
	 * Also builds the path of the temporary photo folder
	 * @param context
	 * @param imageLoader
	 */
	public FancyCardPagerAdapter(Context context, ImageLoader imageLoader) {		
		this.context = context;
		this.imageLoader = imageLoader;
		inflater = (LayoutInflater)this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		// Card photos are reused at fixed paths by position. Clearing both caches makes the loader
		// read the current files instead of returning earlier images.
		if(this.imageLoader != null) {
			imageLoader.clearMemoryCache();
			imageLoader.clearDiskCache();
		}
		
		// Any orientation other than these three leaves the card width and height at 0.
		if(PreferenceManager.getOrientation().equals("square")) {
			cardWidth = PreferenceManager.getSquareSize();
			cardHeight = PreferenceManager.getSquareSize();
		}
		else if(PreferenceManager.getOrientation().equals("portrait")) {
			cardWidth = PreferenceManager.getShortSide();
			cardHeight = PreferenceManager.getLongSide();
		}
		else if(PreferenceManager.getOrientation().equals("landscape")) {
			cardWidth = PreferenceManager.getLongSide();
			cardHeight = PreferenceManager.getShortSide();
		}

		tempFolder = Environment.getExternalStorageDirectory().getAbsolutePath() + "/" +
				this.context.getResources().getString(R.string.app_folder_name) + "/QyzxcTmp";
	}
	
	/**
	 * Generates the suitable display image size based on the grid cell width and height
	 * @param options
	 * @param reqWidth grid cell width
	 * @param reqHeight grid cell height
	 * @return
	 */
	public int calculateSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
		// Raw height and width of image
		final int height = options.outHeight;
		final int width = options.outWidth;
		// Example: a 4000x3000 image requested at 1080x1080 halves to 2000x1500. Size 1 passes the
		// loop test, so it doubles to 2. The next test, 750 > 1080, fails. The result is 2, which
		// decodes to 2000x1500, still at least the requested size.
		int sampleSize = 1;
		
		if(height > reqHeight || width > reqWidth) {
			final int halfHeight = height / 2;
			final int halfWidth = width / 2;

			// Calculate the largest sampleSize value that is a power of 2 and keeps both
			// height and width larger than the requested height and width.
			while((halfHeight/sampleSize) > reqHeight && (halfWidth/sampleSize) > reqWidth) {
				sampleSize *= 2;
			}
		}
		return sampleSize;
	}

	
	/**
	 * Displays the photo in the grid cell
	 * @param bmp the photo to be displayed - use this if available
	 * @param path the path of the photo to be decoded - use this if the bmp is null
	 * @param imageView the target grid cell image view
	 * @param position the grid cell position (for referencing purposes)
	 */
	void displayPhoto(Bitmap bmp, String path, ImageView imageView, int position) {
		
		// The first pass reads only the bounds to pick a sample size. The second pass decodes the
		// pixels at that reduced size.
		if(bmp == null) {
			final BitmapFactory.Options options = new BitmapFactory.Options();
			options.inJustDecodeBounds = true;
			BitmapFactory.decodeFile(path.replace("file://","") , options);
			options.inSampleSize = calculateSampleSize(options, cardWidth, cardHeight);			
			options.inJustDecodeBounds = false;
			bmp = BitmapFactory.decodeFile(path.replace("file://","") , options);		
		}
		
		imageView.setImageBitmap(bmp);

		// Replaces the plain image with the effect version when an effect is selected.
		if(ScreenUtils.effectType != -1) {
			BitmapEffect bitmapEffect = new BitmapEffect(context, bmp);							
			imageView.setImageBitmap(bitmapEffect.applyEffect(ScreenUtils.effectType, false));
		}
	}
	
	
	/**
	 * Used by the imageloader to wait until the image is loaded first
	 * @param path the path of the thumbnail that will be loaded
	 * @param imageView the image view where the thumbnail will be displayed
	 * @param position position of the grid cell (for reference purposes)
	 */
	void loadThumbnail(final String path, final ImageView imageView, final int position) {
		imageLoader.displayImage(path, imageView, new ImageLoadingListener() {
			
			@Override
			public void onLoadingStarted(String imageUri, View view) {
				
			}
			
			@Override
			public void onLoadingComplete(String imageUri, View view,
					Bitmap loadedImage) {
				displayPhoto(loadedImage, path, imageView, position);
			}
			
			@Override
			public void onLoadingFailed(String imageUri, View view,
					FailReason failReason) {
				// A failed load falls back to decoding the file directly.
				displayPhoto(null, path, imageView, position);
			}
			
			@Override
			public void onLoadingCancelled(String imageUri, View view) {
				// A cancelled load also falls back to decoding the file directly.
				displayPhoto(null, path, imageView, position);
			}
		});
	}
	
	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		// The object is the inflated row view returned by instantiateItem.
		container.removeView((LinearLayout) object);
	}

	@Override
	public int getCount() {
		return ScreenUtils.frames.size();
	}

	@SuppressWarnings("deprecation")
	@Override
	public Object instantiateItem(ViewGroup container, final int position) {
		View itemView = inflater.inflate(R.layout.row_fancycard_list, container, false);
		ImageView imgDisplay  = (ImageView) itemView.findViewById(R.id.ivPhoto);

		FrameLayout photoViewLayout = (FrameLayout) itemView.findViewById(R.id.flGridCell);
		
		ImageView ivbtn_edit_photo = (ImageView) itemView.findViewById(R.id.ivbtn_edit_photo);

		ImageView ivframe = (ImageView) itemView.findViewById(R.id.ivframe);
		
		// The frame is decoded for every page, sampled to the card size, and gets the same effect
		// as the photo.
		if(ScreenUtils.frameOverlayPath != null) {
			// Loads the frame
			final BitmapFactory.Options options = new BitmapFactory.Options();
			options.inJustDecodeBounds = true;         
			BitmapFactory.decodeFile(ScreenUtils.frameOverlayPath.replace("file://","") , options);         
			options.inSampleSize = calculateSampleSize(options, cardWidth, cardHeight);         
			options.inJustDecodeBounds = false;         
			Bitmap frameBitmap = BitmapFactory.decodeFile(ScreenUtils.frameOverlayPath.replace("file://","") , options);	

			if(ScreenUtils.effectType != -1) {
				BitmapEffect bitmapEffect = new BitmapEffect(context, frameBitmap);							
				ivframe.setImageBitmap(bitmapEffect.applyEffect(ScreenUtils.effectType, false));
			}
			else { 
				ivframe.setImageBitmap(frameBitmap);
			}
		}
			
		ivbtn_edit_photo.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Calender_VideoMakerActivity activity = (Calender_VideoMakerActivity) context;
				// The position is captured per page, so each edit button opens its own card.
				activity.openPhotoEditor(position);
			}
		});
		
		// The file name is the page position, so the temp files must be numbered in the same order
		// as frames.
		loadThumbnail("file://" + tempFolder + "/" + position + ".jpg", imgDisplay, position);
		
		photoViewLayout.setLayoutParams(new LinearLayout.LayoutParams(cardWidth, cardHeight));

		// The same view is added here and returned. isViewFromObject matches them by identity.
		container.addView(itemView);
		
		return itemView;
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == (LinearLayout) object;
	}

}
