/*
 * Hosts a ViewPager whose adapter is handed the Universal Image Loader singleton, which is
 * configured before the adapter is built. startNewVideo is a public entry point that opens the
 * album list from a point on the pager. onShareVideo is a public callback that only writes the
 * path to the log.
 */
package pvs.calendervideomaker.ui.imagealbumselection;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;

import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

import gallery.fragments.VideoListPagerAdapter;
import pvs.calendervideomaker.R;
import pvs.calendervideomaker.ui.activity.Calender_AlbumListActivity;

/**
 * The "my videos" screen: lists the saved videos (play, share, delete)
 */
public class MainActivity extends AppCompatActivity {

    ImageLoader imageLoader;
    ViewPager viewPager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_video);
        // Must run before the adapter is created, because the adapter receives imageLoader and
        // would otherwise be given null.
        initImageLoader();
        viewPager = (ViewPager) findViewById(R.id.viewpager_videos);
        viewPager.setAdapter(new VideoListPagerAdapter(getSupportFragmentManager(), 1, this, imageLoader));
    }

    private void initImageLoader() {
        // Images are cached in memory and on disk under MD5-hashed file names. RGB_565 uses 2
        // bytes per pixel instead of 4, which halves bitmap memory. Each image fades in over 400
        // ms.
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(getApplicationContext())
                .diskCacheFileNameGenerator(new Md5FileNameGenerator())
                .defaultDisplayImageOptions(new DisplayImageOptions.Builder()
                        .cacheInMemory(true)
                        .cacheOnDisk(true)
                        .bitmapConfig(Bitmap.Config.RGB_565)
                        .displayer(new FadeInBitmapDisplayer(400))
                        .build())
                .build();
        // ImageLoader is a process-wide singleton, and init applies this configuration to it.
        imageLoader = ImageLoader.getInstance();
        imageLoader.init(config);
    }

    /* OPEN THE ALBUM LIST TO CREATE A NEW VIDEO */
    public void startNewVideo() {
        // Starts from the screen position of the pager's top-left corner and moves right by half
        // its width, giving the top centre; for example, a pager at x=0 that is 1080 px wide gives
        // x=540.
        int[] startingLocation = new int[2];
        viewPager.getLocationOnScreen(startingLocation);
        startingLocation[0] += viewPager.getWidth() / 2;
        Calender_AlbumListActivity.launch(startingLocation, this, 0);
    }

    /* CALLED WHEN A VIDEO IS SHARED (THE ADAPTER OPENS THE SHARE CHOOSER) */
    public void onShareVideo(String path) {
        // Does no sharing itself; it only logs the path.
        Log.d("MainActivity", "share " + path);
    }
}
