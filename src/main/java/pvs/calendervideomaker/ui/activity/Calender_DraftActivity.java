/*
 * Shows a single AlbumPhotosFragment under a toolbar titled "My Drafts", with a back button and
 * the next button hidden. onCreate builds the shared image loader before the fragment, because the
 * fragment receives the loader through its constructor.
 */
package pvs.calendervideomaker.ui.activity;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageButton;

import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

import gallery.fragments.AlbumPhotosFragment;

import pvs.calendervideomaker.R;
import pvs.calendervideomaker.ui.view.CustomTextView;

public class Calender_DraftActivity extends AppCompatActivity{

    ImageLoader imageLoader;
    ImageButton backButton;
    ImageButton nextButton;
    CustomTextView titleView;

    /**
     * Uses the same loader settings as the other picker screens: memory and disk caching, MD5
     * cache names, RGB_565 bitmaps and a 400 ms fade-in on the library's singleton.
     */
    private void initImageLoader() {
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(getApplicationContext())
                .diskCacheFileNameGenerator(new Md5FileNameGenerator())
                .defaultDisplayImageOptions(new DisplayImageOptions.Builder()
                        .cacheInMemory(true)
                        .cacheOnDisk(true)
                        .bitmapConfig(Bitmap.Config.RGB_565)
                        .displayer(new FadeInBitmapDisplayer(400))
                        .build()
                )
                .build();
        imageLoader = ImageLoader.getInstance();
        imageLoader.init(config);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // the photos fragment is added below, not restored: it is made with this screen's context and loader
        super.onCreate(null);
        setContentView(R.layout.activity_draft);

        initImageLoader();

        // Built with this screen and the loader just configured, so initImageLoader must stay
        // before this line.
        AlbumPhotosFragment fragment=new AlbumPhotosFragment(this,imageLoader);
        FragmentManager fragmentManager=getSupportFragmentManager();

        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.add(R.id.framefragment,fragment);
        fragmentTransaction.commit();

        titleView = (CustomTextView) findViewById(R.id.toolbar_title);
        titleView.setText("My Drafts");
        // The cast requires the title's parent to be a Toolbar; setting CENTER gravity centres the
        // title in it.
        Toolbar.LayoutParams layoutParams = (Toolbar.LayoutParams)titleView.getLayoutParams();
        layoutParams.gravity = Gravity.CENTER;
        titleView.setLayoutParams(layoutParams);

        backButton=(ImageButton)findViewById(R.id.ivBtnBack);
        backButton.setOnClickListener(backClickListener);

        nextButton=(ImageButton)findViewById(R.id.ivBtnNext);
        // Hidden rather than wired up, so back is the only way out of this screen.
        nextButton.setVisibility(View.GONE);
    }

    View.OnClickListener backClickListener=new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // Routes the button through the normal back handling, so both paths behave the same
            // way.
            onBackPressed();
        }
    };
}
