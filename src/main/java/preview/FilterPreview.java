/*
 * Builds a horizontal strip of filter previews from a saved frame image. createView inflates the
 * layout and keeps its container, then loadThumbnails decodes the image, shrinks it and posts work
 * to the UI thread. That work adds one tappable thumbnail per filter name, each rendered by
 * BitmapEffect and given rounded corners. A tap stores the filter index in ScreenUtils.effectType
 * and asks the hosting Calender_VideoMakerActivity, which the context must be, to refresh its
 * pager.
 */
package preview;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ThumbnailUtils;
import android.os.Environment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import java.io.File;

import effect.BitmapEffect;
import pvs.calendervideomaker.R;
import pvs.calendervideomaker.ui.activity.Calender_VideoMakerActivity;
import pvs.calendervideomaker.ui.utils.BitmapUtils;
import pvs.calendervideomaker.ui.utils.ScreenUtils;
import pvs.calendervideomaker.ui.view.CustomTextView;

public class FilterPreview {
	Context context;
	LinearLayout container;
	LayoutInflater inflater;

	public FilterPreview(Context context) {
		this.context = context;
		this.inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	/**
	 * If the frame image file is absent, nothing is added and the strip stays empty; decoding runs
	 * on the calling thread while view creation is posted to the UI thread.
	 */
	private void loadThumbnails() {
		String thumbImg = Environment.getExternalStorageDirectory().getPath() + "/"
				+ this.context.getResources().getString(R.string.app_folder_name) + "/QyzxcTmp" + "/0.jpg";
		if (new File(thumbImg).exists()) {
			// extractThumbnail scales and center-crops to exactly 100 by 100 pixels, so every
			// effect below runs on a small bitmap.
			Bitmap thumbnail = ThumbnailUtils.extractThumbnail(BitmapFactory.decodeFile(thumbImg), 100, 100);
			final BitmapEffect bitmapEffect = new BitmapEffect(this.context, thumbnail);
			final String filterNames[] = { "Original", "Grayscale", "Aamro", "Solarise", "Gradient", "Posterise",
					"Rescale", "Exposure", "Vignette" };
			((Calender_VideoMakerActivity) this.context).runOnUiThread(new Runnable() {
				public void run() {
					// The loop index is both the effect id passed to applyEffect and the tag on
					// the thumb, e.g. tapping "Solarise" (index 3) sets effectType to 3.
					for (int i = 0; i < filterNames.length; i++) {
						LinearLayout scrollLayout = new LinearLayout(FilterPreview.this.context);
						scrollLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
						scrollLayout.setGravity(Gravity.CENTER);
						scrollLayout.setPadding(ScreenUtils.dpToPx(5), 0, 0, 0);
						View view = ((Calender_VideoMakerActivity) FilterPreview.this.context).getLayoutInflater()
								.inflate(R.layout.view_filter_thumb, null);
						LinearLayout llThumb = (LinearLayout) view.findViewById(R.id.llThumb);
						CustomTextView tvTitle = (CustomTextView) view.findViewById(R.id.tvTitle);
						tvTitle.setText(filterNames[i]);
						((ImageView) view.findViewById(R.id.ivThumb)).setImageBitmap(BitmapUtils.roundCorners(
								bitmapEffect.applyEffect(i, true), 10));
						// The tag is read back by itemClickListener to know which filter was
						// tapped.
						llThumb.setTag(Integer.valueOf(i));
						llThumb.setOnClickListener(FilterPreview.this.itemClickListener);
						scrollLayout.addView(view);
						FilterPreview.this.container.addView(scrollLayout);
					}
				}
			});
		}
	}

	View.OnClickListener itemClickListener = new View.OnClickListener() {
		public void onClick(View view) {
			// The tag is stored as an Integer object, so it is turned into text and parsed back to
			// an int.
			ScreenUtils.effectType = Integer.parseInt(String.valueOf(view.getTag()));
			((Calender_VideoMakerActivity) FilterPreview.this.context).refreshPager();
		}
	};

	@SuppressLint("InflateParams")
	public View createView() {
		// container must be assigned before loadThumbnails, because the posted runnable adds every
		// thumbnail into it.
		View view = inflater.inflate(R.layout.view_preview_filter, null);
		container = (LinearLayout) view.findViewById(R.id.ll_hs_container);
		loadThumbnails();
		return view;
	}

}
