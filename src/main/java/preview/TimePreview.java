/*
 * Inflates a panel with a seek bar for seconds per photo and two labels. When the user moves the
 * bar, progress becomes seconds, multiplied by the size of ScreenUtils.frames for the total; both
 * go to the hosting activity, and the panel's own labels are refreshed. createView must run before
 * updateTiming, which needs the views.
 */
package preview;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import pvs.calendervideomaker.R;
import pvs.calendervideomaker.ui.activity.Calender_VideoMakerActivity;
import pvs.calendervideomaker.ui.utils.ScreenUtils;

public class TimePreview implements SeekBar.OnSeekBarChangeListener {
	Context context;
	LayoutInflater inflater;
	SeekBar seekBar;
	TextView perPhotoView;
	TextView totalView;

	public TimePreview(Context context) {
		this.context = context;
		this.inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@SuppressLint("InflateParams")
	public View createView() {
		View view = inflater.inflate(R.layout.view_preview_time, null);
		perPhotoView = (TextView) view.findViewById(R.id.tv_time_per_photo);
		totalView = (TextView) view.findViewById(R.id.tv_time_total);
		seekBar = (SeekBar) view.findViewById(R.id.seek_time);
		// progress 0..4 = 1..5 seconds per photo
		seekBar.setMax(4);
		seekBar.setOnSeekBarChangeListener(this);
		return view;
	}

	public void updateTiming(float secondsPerFrame, float totalDuration) {
		// Rounds to whole seconds and shifts down by one; e.g. 2.6 s shows as progress 2 and the
		// label "3 sec / photo". The total is passed in milliseconds for formatting.
		seekBar.setProgress(Math.round(secondsPerFrame) - 1);
		perPhotoView.setText(Math.round(secondsPerFrame) + " sec / photo");
		totalView.setText("Total " + Calender_VideoMakerActivity.formatTime((long) (totalDuration * 1000)));
	}

	public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
		if (fromUser) {
			// E.g. progress 2 gives 3 s per photo, and with 10 frames the total is 30 s.
			float spf = progress + 1;
			int photos = ScreenUtils.frames.size();
			((Calender_VideoMakerActivity) context).updateTiming(spf, spf * photos, photos);
			updateTiming(spf, spf * photos);
		}
	}

	public void onStartTrackingTouch(SeekBar seekBar) {
	}

	public void onStopTrackingTouch(SeekBar seekBar) {
	}
}
