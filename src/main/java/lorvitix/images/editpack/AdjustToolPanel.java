/*
 * Builds the bottom panel with seek bars for brightness, contrast and saturation, keeps their
 * values in fields, and previews each change live on PhotoEditorActivity. Call setAdjustValues
 * before createView so the bars start at the current edit state. Dragging a bar updates the
 * matching field and rebuilds the preview matrix. The done button passes the three values to the
 * activity's setAdjustment. Both the preview and the done button cast the context, so it must be a
 * PhotoEditorActivity.
 */
package lorvitix.images.editpack;

import android.content.Context;
import android.graphics.ColorMatrix;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.SeekBar;

import pvs.calendervideomaker.R;

public class AdjustToolPanel implements SeekBar.OnSeekBarChangeListener {

	// brightness -100..100 (bar 0..200), contrast 0..100, saturation 0..512 (256 = unchanged)
	static final int BRIGHTNESS_OFFSET = 100;
	static final int CONTRAST_MAX = 100;
	static final int SATURATION_MAX = 512;

	Context context;

	LayoutInflater inflater;

	SeekBar brightnessSeekBar, contrastSeekBar, saturationSeekBar;

	int brightness, contrast, saturation;

	public AdjustToolPanel(Context context) {
		this.context = context;
		this.inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	public void setAdjustValues(int brightness, int contrast, int saturation) {
		this.brightness = brightness;
		this.contrast = contrast;
		this.saturation = saturation;
	}

	public View createView() {
		View returnedView = inflater.inflate(R.layout.view_bottom_adjust, null);

		brightnessSeekBar = (SeekBar) returnedView.findViewById(R.id.seekbar_brightness);
		// Seek bars start at 0, so brightness is shifted by the offset: a stored -30 shows as
		// progress 70, and onProgressChanged maps 70 back to -30.
		brightnessSeekBar.setMax(2 * BRIGHTNESS_OFFSET);
		brightnessSeekBar.setProgress(brightness + BRIGHTNESS_OFFSET);
		brightnessSeekBar.setOnSeekBarChangeListener(this);

		contrastSeekBar = (SeekBar) returnedView.findViewById(R.id.seekbar_contrast);
		contrastSeekBar.setMax(CONTRAST_MAX);
		contrastSeekBar.setProgress(contrast);
		contrastSeekBar.setOnSeekBarChangeListener(this);

		saturationSeekBar = (SeekBar) returnedView.findViewById(R.id.seekbar_saturation);
		saturationSeekBar.setMax(SATURATION_MAX);
		saturationSeekBar.setProgress(saturation);
		saturationSeekBar.setOnSeekBarChangeListener(this);

		ImageButton doneButton = (ImageButton) returnedView.findViewById(R.id.ivbtn_done);
		doneButton.setOnClickListener(doneClickListener);

		return returnedView;
	}

	/**
	 * The values reach the activity only here; until done is pressed, changes exist only in the
	 * preview.
	 */
	View.OnClickListener doneClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			((PhotoEditorActivity)context).setAdjustment(brightness, contrast, saturation);
		}
	};

	// the same matrix PhotoEditorActivity.applyColorFilter builds from the edit state
	void previewAdjustment() {
		PhotoEditorActivity activity = (PhotoEditorActivity) context;
		ColorMatrix mixer = new ColorMatrix();
		// Each postConcat applies its matrix after those already added, so colors pass through
		// brightness, then contrast, then saturation.
		mixer.postConcat(activity.brightnessMatrix(brightness));
		// Contrast is passed as a fraction: a bar value of 50 becomes 0.5.
		mixer.postConcat(activity.contrastMatrix(contrast / 100f));
		mixer.postConcat(activity.saturationMatrix(saturation));
		activity.setColorMatrix(mixer);
	}

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
		// The setProgress calls in createView report fromUser as false, so placing the initial
		// positions does not trigger a preview.
		if(fromUser) {
			if (seekBar == brightnessSeekBar) {
				brightness = progress - BRIGHTNESS_OFFSET;
			} else if (seekBar == contrastSeekBar) {
				contrast = progress;
			} else {
				saturation = progress;
			}
			previewAdjustment();
		}
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {}
}
