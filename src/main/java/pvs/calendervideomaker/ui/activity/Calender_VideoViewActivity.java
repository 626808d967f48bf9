/*
 * Single-screen player: on creation it binds the layout's VideoView, attaches playback controls,
 * sets the path and starts playback straight away.
 */
package pvs.calendervideomaker.ui.activity;

import android.app.Activity;
import android.os.Bundle;
import android.widget.MediaController;
import android.widget.VideoView;

import pvs.calendervideomaker.R;

/**
 * Plays the video given as the extra "videourl"
 */
public class Calender_VideoViewActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_view);
        VideoView videoView = (VideoView) findViewById(R.id.videoView);
        // The MediaController supplies the on-screen play, pause and seek controls for the
        // VideoView.
        videoView.setMediaController(new MediaController(this));
        videoView.setVideoPath(getIntent().getStringExtra("videourl"));
        // start() may be called before the file is prepared; VideoView begins playing once
        // preparation finishes.
        videoView.start();
    }
}
