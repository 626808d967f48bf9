/*
 * Drives a music panel that has two states: a menu with online and offline buttons, and a player
 * view with the track name, a seek bar and a time label that follows the thumb. createView wires
 * the listeners and starts in the menu state, showMusic switches to the player state, and the
 * remove button returns to the menu and resets audio in the activity. Seek bar changes are sent to
 * the activity's setAudioPosition, and the label shows progress formatted as milliseconds.
 * createView must run before any other method, since they all use the views it looks up, and the
 * context must be a Calender_VideoMakerActivity.
 */
package preview;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;

import java.util.concurrent.TimeUnit;

import pvs.calendervideomaker.R;
import pvs.calendervideomaker.ui.activity.Calender_VideoMakerActivity;
import pvs.calendervideomaker.ui.view.Calender_MySeekBar;
import pvs.calendervideomaker.ui.view.CustomTextView;

public class MusicPreview implements SeekBar.OnSeekBarChangeListener {
	Context context;
	LayoutInflater inflater;
	CustomTextView musicNameView;
	CustomTextView thumbTimeView;
	RelativeLayout.LayoutParams thumbLayoutParams;
	Handler handler = new Handler();
	Calender_MySeekBar seekBar;
	LinearLayout menuLayout;
	LinearLayout musicView;

	public MusicPreview(Context context) {
		this.context = context;
		this.inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	/**
	 * Prints whole minutes, then the seconds left over after those minutes, e.g. 125000 ms gives 2
	 * minutes and 125 - 120 = 5 seconds, so "02:05"; minutes are not capped, so 3600000 gives
	 * "60:00", and partial seconds are dropped.
	 */
	public static String formatTime(long millis) {
		return String.format("%02d:%02d", new Object[] { Long.valueOf(TimeUnit.MILLISECONDS.toMinutes(millis)),
				Long.valueOf(TimeUnit.MILLISECONDS.toSeconds(millis)
						- TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(millis))) });
	}

	/**
	 * Switches straight to the player view and asks the activity to play its default track.
	 */
	View.OnClickListener onlineClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			menuLayout.setVisibility(View.GONE);
			musicView.setVisibility(View.VISIBLE);
			((Calender_VideoMakerActivity) MusicPreview.this.context).playDefaultMusic();
		}
	};
	/**
	 * Only asks the activity to open its audio selector with argument 1; visibility is not changed
	 * here.
	 */
	View.OnClickListener offlineClickListener = new View.OnClickListener() {
		public void onClick(View v) {
			((Calender_VideoMakerActivity) MusicPreview.this.context).openAudioSelector(1);
		}
	};
	/**
	 * Hides both panels, brings back the menu and tells the activity to reset its audio.
	 */
	View.OnClickListener removeClickListener = new View.OnClickListener() {
		public void onClick(View v) {
			MusicPreview.this.hideViews();
			menuLayout.setVisibility(View.VISIBLE);
			((Calender_VideoMakerActivity) MusicPreview.this.context).resetAudio();
		}
	};

	@SuppressLint("InflateParams")
	public View createView() {
		View view = inflater.inflate(R.layout.view_preview_music, null);
		menuLayout = (LinearLayout) view.findViewById(R.id.ll_music_menu);
		musicView = (LinearLayout) view.findViewById(R.id.ll_music_view);

		ImageButton offlineButton = (ImageButton) view.findViewById(R.id.ivbtn_preview_music_offline);
		ImageButton ivbtn_preview_music_online = (ImageButton) view.findViewById(R.id.ivbtn_preview_music_online);
		offlineButton.setOnClickListener(offlineClickListener);
		ivbtn_preview_music_online.setOnClickListener(onlineClickListener);

		musicNameView = (CustomTextView) view.findViewById(R.id.tv_music_name);
		thumbTimeView = (CustomTextView) view.findViewById(R.id.tv_thumb_view);
		// These layout params are kept so the time label can be moved by changing its left margin
		// whenever the thumb moves.
		thumbLayoutParams = (RelativeLayout.LayoutParams) this.thumbTimeView.getLayoutParams();
		ImageButton btnRemove = (ImageButton) view.findViewById(R.id.btn_remove_music);
		btnRemove.setOnClickListener(removeClickListener);
		seekBar = (Calender_MySeekBar) view.findViewById(R.id.seek_music);
		seekBar.setOnSeekBarChangeListener(this);
		// Hiding both panels and then showing the menu gives the starting menu state.
		hideViews();
		menuLayout.setVisibility(View.VISIBLE);
		return view;
	}

	void hideViews() {
		menuLayout.setVisibility(View.GONE);
		musicView.setVisibility(View.GONE);
	}

	public void showMusic(String path, String name, int position, int max) {
		hideViews();
		musicView.setVisibility(View.VISIBLE);
		musicNameView.setText(name);
		// The max is set before the progress because SeekBar clamps progress to the current max.
		seekBar.setMax(max);
		seekBar.setProgress(position);
		// Placing the label waits 100 ms, so the thumb position and label width are read at that
		// later time.
		handler.postDelayed(updateThumbRunnable, 100);
	}

	Runnable updateThumbRunnable = new Runnable() {
		@Override
		public void run() {
			thumbLayoutParams.addRule(RelativeLayout.BELOW, seekBar.getId());
			// The left margin centers the label under the thumb, e.g. thumb center x 200 and label
			// width 60 give a margin of 170.
			thumbLayoutParams.setMargins(seekBar.getThumb().getBounds().centerX() - thumbTimeView.getWidth() / 2, 0, 0,
					0);
			thumbTimeView.setLayoutParams(thumbLayoutParams);
			thumbTimeView.setText(formatTime(seekBar.getProgress()));
			// Clears any posts of this runnable still waiting in the handler.
			handler.removeCallbacks(updateThumbRunnable);
		}
	};

	/**
	 * Runs for any progress change whatever fromUser is, so the setProgress call in showMusic also
	 * reaches setAudioPosition.
	 */
	public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
		thumbLayoutParams.addRule(RelativeLayout.BELOW, seekBar.getId());
		thumbLayoutParams.setMargins(seekBar.getThumb().getBounds().centerX() - thumbTimeView.getWidth() / 2, 0, 0, 0);
		thumbTimeView.setLayoutParams(thumbLayoutParams);
		thumbTimeView.setText(formatTime(progress));
		((Calender_VideoMakerActivity) context).setAudioPosition(progress);
	}

	/**
	 * Only progress changes matter here, so the start and stop of a drag need no handling.
	 */
	public void onStartTrackingTouch(SeekBar seekBar) {
	}

	public void onStopTrackingTouch(SeekBar seekBar) {
	}
}
