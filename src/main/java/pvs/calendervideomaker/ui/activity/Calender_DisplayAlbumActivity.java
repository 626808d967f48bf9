/*
 * Shows one album's photos in a pager and, when the user moves on, turns every photo picked across
 * the shared ScreenUtils lists into FrameInfo records. onCreate reads the album index and a
 * pass-through index from the intent, slides the layout in, then builds the image loader and the
 * pager in that order. Back, from either the key or the button, recounts the picks in this one
 * album and returns RESULT_OK. The next button runs PrepareSelectionTask, which writes each pick
 * from album groups, folders, camera photos and other photos to the database and to
 * ScreenUtils.frames. If anything was picked it clears the source lists and chains
 * SortAndOpenTask, which sorts the frames off the main thread and opens SelectImageActivity.
 */
package pvs.calendervideomaker.ui.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

import database.DatabaseHelper;
import model.FrameInfo;

import gallery.fragments.AlbumPagerAdapter;

import java.io.IOException;
import java.util.Collections;
import java.util.Comparator;

import pvs.calendervideomaker.R;
import pvs.calendervideomaker.ui.utils.PreferenceManager;
import pvs.calendervideomaker.ui.utils.ScreenUtils;
import pvs.calendervideomaker.ui.view.CustomTextView;

public class Calender_DisplayAlbumActivity extends AppCompatActivity {

    AlbumPagerAdapter pagerAdapter;
    ViewPager viewPager;
    ImageLoader imageLoader;
    LinearLayout parentView;
    Context context;
    /**
     * Passed unchanged to AlbumPagerAdapter as its mode.
     */
    int adapterMode = 1;
    /**
     * Index into ScreenUtils.albumGroups taken from the "bucketid" extra, 0 when absent; every
     * lookup of this screen's album uses it.
     */
    int bucketId;
    /**
     * Read from the "instaidx" extra and forwarded unchanged to SelectImageActivity.
     */
    int instaIndex=0;
    /**
     * Static so updateTitle can be called without an instance; it holds whichever view the latest
     * initViews found.
     */
    static CustomTextView toolbarTitle;
    ImageButton backButton;
    ImageButton nextButton;
    /**
     * Guards the next button so only one preparation runs at a time; it becomes true again only
     * when a run finds nothing picked.
     */
    Boolean readyToPrepare=true;

    /**
     * Builds the title from the shared photo count, for example a count of 4 gives "Photos (4)";
     * it needs initViews to have assigned toolbarTitle first.
     */
    public static void updateTitle(){
        toolbarTitle.setText("Photos ("+ScreenUtils.photoCount+")");
    }

    private void initViews(){
        toolbarTitle=(CustomTextView)findViewById(R.id.toolbar_title);
        updateTitle();

        backButton = (ImageButton)findViewById(R.id.ivBtnBack);
        backButton.setOnClickListener(backClickListener);
        nextButton = (ImageButton)findViewById(R.id.ivBtnNext);
        nextButton.setOnClickListener(nextClickListener);
    }

    private void initViewPager(){
        viewPager = (ViewPager)findViewById(R.id.viewpager);
        // The adapter receives this screen's loader and album index, so initImageLoader must
        // already have run, as onCreate ensures.
        pagerAdapter = new AlbumPagerAdapter(getSupportFragmentManager(), adapterMode, this,imageLoader,bucketId);
        viewPager.setAdapter(pagerAdapter);
        viewPager.setCurrentItem(0);
    }

    View.OnClickListener backClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            finishWithSelection();
        }
    };

    View.OnClickListener nextClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if(readyToPrepare) {
                // The dialog is not cancelable and stays up across both tasks until the
                // empty-selection branch or openSelectImage dismisses it.
                progressDialog = new ProgressDialog(context);
                progressDialog.setMessage("Preparing...");
                progressDialog.setCancelable(false);
                progressDialog.show();
                new PrepareSelectionTask().execute();
                // Cleared after execute so a second tap before the task ends does nothing.
                readyToPrepare=false;
            }
        }
    };

    /**
     * Counts the items of this album whose selectedIndex is 0 or more and stores the result on the
     * group, for example indices -1, 0 and 2 give a count of 2. Both back paths end here, so the
     * caller always receives RESULT_OK.
     */
    private void finishWithSelection(){

        // Only a sequence of 0 is raised to 1; any other value is left as it is.
        if(PreferenceManager.getSequence()==0) {
            PreferenceManager.setSequence(1);
        }

        int i=0,size=0,count=0;
        size= ScreenUtils.albumGroups.get(bucketId).items.size();
        for(i=0;i<size;i++){
            if(ScreenUtils.albumGroups.get(bucketId).items.get(i).selectedIndex >=0){
                count++;
            }
        }
        ScreenUtils.albumGroups.get(bucketId).count=count;

        // The check covers the case where onDestroy has already dropped the loader.
        if(imageLoader!=null) {
            imageLoader.clearMemoryCache();
            imageLoader.clearDiskCache();
        }
        setResult(RESULT_OK);
        finish();
    }

    /**
     * Starts the layout one screen width off to the left and slides it to 0 over 300 ms after a
     * 300 ms delay.
     */
    private void animateParentIn(){
        parentView.setTranslationX(-ScreenUtils.getScreenWidth());
        parentView.animate()
                .translationX(0)
                .setDuration(300)
                .setStartDelay(300);
    }

    /**
     * Configures the library's process-wide ImageLoader with memory and disk caching, MD5-named
     * cache files, RGB_565 bitmaps that use 2 bytes per pixel, and a 400 ms fade-in.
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
    public void onBackPressed() {
        // The default back handling is not called, so the screen closes only through
        // finishWithSelection with its result set.
        finishWithSelection();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps the display awake while this screen is shown; onDestroy clears the flag.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.activity_display_album);

        context = this;
        Intent in = getIntent();
        bucketId = in.getIntExtra("bucketid",0);
        instaIndex = in.getIntExtra("instaidx",0);

        parentView = (LinearLayout)findViewById(R.id.llParentView);
        animateParentIn();

        initViews();
        initImageLoader();
        initViewPager();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        if(imageLoader!=null) {
            imageLoader.clearMemoryCache();
            imageLoader.clearDiskCache();
            imageLoader=null;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        try {
            // throws when the album list was cleared, e.g. after the process was restarted
            String path = ScreenUtils.albumGroups.get(bucketId).path;
            // Rebuilds the loader when this screen no longer holds one.
            if (imageLoader == null) {
                initImageLoader();
            }
        }catch(Exception e){
            // Returns to the album list, clearing the activities above it, so the lists can be
            // loaded again.
            Intent intent=new Intent(context, Calender_AlbumListActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
        }
    }

    // background task
    ProgressDialog progressDialog=null;

    /**
     * onPreExecute opens the database on the main thread, doInBackground collects the picks and
     * onPostExecute decides between chaining the sort task and asking for a pick. Each pick takes
     * its sortOrder from the persistent counter, which is then raised, so a counter of 7 and three
     * picks give orders 7, 8 and 9 and leave the counter at 10. The pick's selectedIndex or
     * position value is kept as the frame's position.
     */
    private class PrepareSelectionTask extends AsyncTask<Void, Void, String> {


        /**
         * Stays null when opening throws IOException; both branches of onPostExecute close it only
         * when it is set.
         */
        DatabaseHelper imageDb = null;

        @Override
        protected void onPreExecute() {

            try {
                imageDb=new DatabaseHelper(context);
                imageDb.open();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        @Override
        protected String doInBackground(Void... params) {

            try {
                int i = 0, j = 0, index = 0;
                int size = 0, length = 0;

                //collecting selected images from albumList
                size = ScreenUtils.albumGroups.size();
                // Album picks keep the media id as imageId and are marked as not from a folder;
                // their selection flags are left untouched because the album list is cleared on
                // success.
                for (i = 0; i < size; i++) {
                    length = ScreenUtils.albumGroups.get(i).items.size();
                    for (j = 0; j < length; ++j) {
                        index = ScreenUtils.albumGroups.get(i).items.get(j).selectedIndex;
                        if (index >= 0) {
                            FrameInfo photo = new FrameInfo();
                            photo.sortOrder = PreferenceManager.getCounter();
                            PreferenceManager.setCounter(photo.sortOrder + 1);
                            photo.imageId = ScreenUtils.albumGroups.get(i).items.get(j).id;
                            photo.path = ScreenUtils.albumGroups.get(i).items.get(j).uri.toString();
                            photo.parentId = -1;
                            photo.fromFolder = false;
                            photo.position=index;
                            photo.fromPhotoList=false;
                            imageDb.insertFrame(photo);
                            ScreenUtils.frames.add(photo);
                        }
                    }
                }


                //collecting selected images from folder list
                size = ScreenUtils.folderList.size();
                // Folder picks have no media id and are marked as from a folder; each item's
                // selection is reset to -1 and the folder count to 0 so the same pick is not
                // collected again.
                for (i = 0; i < size; i++) {
                    length = ScreenUtils.folderList.get(i).items.size();
                    for (j = 0; j < length; ++j) {
                        index = ScreenUtils.folderList.get(i).items.get(j).selectedIndex;
                        if (index >= 0) {
                            FrameInfo photo = new FrameInfo();
                            photo.sortOrder = PreferenceManager.getCounter();
                            PreferenceManager.setCounter(photo.sortOrder + 1);
                            photo.imageId = -1;
                            photo.path = ScreenUtils.folderList.get(i).items.get(j).uri.toString();
                            photo.parentId = -1;
                            photo.fromFolder = true;
                            photo.position=index;
                            photo.fromPhotoList=false;
                            imageDb.insertFrame(photo);
                            ScreenUtils.frames.add(photo);
                            ScreenUtils.folderList.get(i).items.get(j).selectedIndex=-1;
                            ScreenUtils.folderList.get(i).count=0;
                        }
                    }
                }

                //collecting selected images from other directory
                size = ScreenUtils.cameraPhotos.size();
                // Camera photos store their pick in position, which is reset to -1 once the frame
                // is recorded.
                for(i=0;i<size;i++){
                    index = ScreenUtils.cameraPhotos.get(i).position;
                    if (index >= 0) {
                        FrameInfo photo = new FrameInfo();
                        photo.sortOrder = PreferenceManager.getCounter();
                        PreferenceManager.setCounter(photo.sortOrder + 1);
                        photo.imageId = -1;
                        photo.path = ScreenUtils.cameraPhotos.get(i).path;
                        photo.parentId = -1;
                        photo.fromFolder = true;
                        photo.position=index;
                        photo.fromPhotoList=false;
                        ScreenUtils.cameraPhotos.get(i).position=-1;
                        imageDb.insertFrame(photo);
                        ScreenUtils.frames.add(photo);
                    }
                }
                //collecting selected images from other directory
                size = ScreenUtils.otherPhotos.size();
                // Only photos in this list are flagged fromPhotoList; their positions are not
                // reset because the list is cleared on success.
                for(i=0;i<size;i++){
                    index = ScreenUtils.otherPhotos.get(i).position;
                    if (index >= 0) {
                        FrameInfo photo = new FrameInfo();
                        photo.sortOrder = PreferenceManager.getCounter();
                        PreferenceManager.setCounter(photo.sortOrder + 1);
                        photo.imageId = -1;
                        photo.path = ScreenUtils.otherPhotos.get(i).path;
                        photo.parentId = -1;
                        photo.fromFolder = false;
                        photo.position=index;

                        imageDb.insertFrame(photo);
                        photo.fromPhotoList=true;
                        ScreenUtils.frames.add(photo);
                    }
                }
            }catch(ArrayIndexOutOfBoundsException e){

            }
            // The result is not used; onPostExecute decides from the size of ScreenUtils.frames.
            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            // Counts everything in the shared frame list, not only what this run added.
            if(ScreenUtils.frames.size()>0) {

                // Album groups, other photos and both caches are cleared; folder and camera lists
                // stay, since their picks were already reset above.
                if(ScreenUtils.albumGroups.size()>0){
                    ScreenUtils.albumGroups.clear();
                }
                if(ScreenUtils.otherPhotos.size()>0){
                    ScreenUtils.otherPhotos.clear();
                }
                if(ScreenUtils.folderCache.size()>0){
                    ScreenUtils.folderCache.clear();
                }
                if(ScreenUtils.albumCache.size()>0){
                    ScreenUtils.albumCache.clear();
                }
                if(imageDb!=null) {
                    imageDb.close();
                }

                // The progress dialog stays up; SortAndOpenTask dismisses it before opening the
                // next screen.
                SortAndOpenTask task=new SortAndOpenTask();
                task.execute();
            }else{
                if(imageDb!=null) {
                    imageDb.close();
                }
                if (progressDialog != null && progressDialog.isShowing())
                    progressDialog.dismiss();
                // Turns the next button back on so the user can pick and try again.
                readyToPrepare=true;
                Toast.makeText(context,"Select At Least One Image",Toast.LENGTH_SHORT).show();
            }

        }
    }

    // background task
    class SortAndOpenTask extends AsyncTask<Void, Void, String> {

        /**
         * Sorts the shared frames in ascending sortOrder, so orders 9, 7 and 8 become 7, 8 and 9.
         * Integer.compareTo cannot overflow the way a subtraction could, and frames with equal
         * orders keep their relative order because Collections.sort is stable.
         */
        protected String sortSelectedImages(Void ...voids) {
                Collections.sort(ScreenUtils.frames, new Comparator<FrameInfo>(){
                    public int compare(FrameInfo c1, FrameInfo c2){
                        return Integer.valueOf(c1.getSortOrder()).compareTo(Integer.valueOf(c2.getSortOrder()));
                    }
                });

            return null;
        }

        protected void openSelectImage(String result){
            super.onPostExecute(result);
            if (progressDialog != null && progressDialog.isShowing())
                progressDialog.dismiss();
            // CLEAR_TOP brings back an existing SelectImageActivity and closes the activities
            // above it, including this one.
            Intent intent = new Intent(Calender_DisplayAlbumActivity.this, SelectImageActivity.class);
            intent.putExtra("instaidx",instaIndex);

            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
        }

        @Override
        protected String doInBackground(Void... params) {
            return sortSelectedImages(params);
        }

        @Override
        protected void onPostExecute(String result) {
            openSelectImage(result);
        }

    }
}
