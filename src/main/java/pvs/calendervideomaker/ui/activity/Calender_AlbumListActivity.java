/*
 * Lets the user pick pictures from device photo albums and turns every pick into a frame for the
 * next editing screen. On resume, LoadAlbumsTask runs loadMedia in the background. loadMedia fills
 * the albums list shown by the adapter and appends one AlbumGroup per bucket to
 * ScreenUtils.albumGroups. Pressing next runs PrepareSelectionTask, which turns selections held in
 * ScreenUtils into FrameInfo records, stores them and clears the used lists. It then chains
 * SortSelectedTask, which orders ScreenUtils.frames and opens SelectImageActivity. Child album
 * screens return through onActivityResult, which refreshes the adapter counts and slides the list
 * back in.
 */
package pvs.calendervideomaker.ui.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore.Images;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import app.adapter.AlbumListAdapter;

import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

import database.DatabaseHelper;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdView;

import model.Album;
import model.AlbumGroup;
import model.FrameInfo;
import model.MediaItem;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import pvs.calendervideomaker.NewSplash.AppConfig;
import pvs.calendervideomaker.NewSplash.SplashActivity;
import pvs.calendervideomaker.R;
import pvs.calendervideomaker.ui.utils.PreferenceManager;
import pvs.calendervideomaker.ui.utils.ScreenUtils;
import pvs.calendervideomaker.ui.view.CustomTextView;
import pvs.calendervideomaker.ui.view.RevealBackgroundView;

public class Calender_AlbumListActivity extends AppCompatActivity implements RevealBackgroundView.OnStateChangeListener {

    RevealBackgroundView revealBackground;
    RecyclerView albumRecyclerView;
    ImageLoader imageLoader;
    CustomTextView titleView;
    ImageButton nextButton, backButton;
    LinearLayout layoutContainer;
    Context context;
    RelativeLayout parentView;
    AlbumListAdapter albumAdapter;
    /**
     * Static, so the value read from the "instaidx" extra in onCreate stays across instances. It
     * is forwarded to the album and image selection screens.
     */
    static int instaIndex = 0;
    LinearLayout nativeAdContainer;
    private LayoutInflater layoutInflater;
    Toolbar toolbar;
    /**
     * Scratch lists and cursor used only by loadMedia while it groups rows by bucket. albums is
     * also the adapter's data.
     */
    ArrayList<MediaItem> mediaItems = null;
    ArrayList<Album> albums = null;
    Cursor cursor;
    /**
     * Bucket id whose images are being gathered into currentGroup. When a row from another bucket
     * appears, the gathered items are flushed.
     */
    String currentBucketId = "";

    View.OnClickListener backClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            onBackPressed();

        }
    };

    /**
     * Goes back by starting SplashActivity with CLEAR_TOP instead of finishing, so activities
     * above it in the task are cleared.
     */
    @Override
    public void onBackPressed() {
        Intent intent = new Intent(this, SplashActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
    }

    View.OnClickListener nextClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            // The dialog is not cancelable and stays up through both chained tasks. It is
            // dismissed either in SortSelectedTask or when nothing was selected.
            progressDialog = new ProgressDialog(context, R.style.AppDialogTheme);
            progressDialog.setMessage("Preparing...");
            progressDialog.setCancelable(false);
            progressDialog.show();
            new PrepareSelectionTask().execute();
        }

    };
    ProgressDialog progressDialog = null;

    /**
     * Converts every selection held in the shared ScreenUtils lists into FrameInfo rows, writes
     * them to the database and appends them to ScreenUtils.frames. The database is opened on the
     * UI thread in onPreExecute, used in the background and closed in onPostExecute.
     */
    private class PrepareSelectionTask extends AsyncTask<Void, Void, String> {
        DatabaseHelper dbHelper = null;

        @Override
        protected void onPreExecute() {
            try {
                dbHelper = new DatabaseHelper(getApplicationContext());
                dbHelper.open();
            } catch (IOException ex) {
                ex.printStackTrace();
            }

        }


        /**
         * Walks four sources in a fixed order: album group items, selectedMedia groups,
         * selectedPhotos, then selectedVideos. An item counts as selected when its index or
         * position is zero or more. Each frame takes the persisted counter as sortOrder and bumps
         * the counter. For example, with the counter at 7 and three selections, the frames get 7,
         * 8 and 9 and the counter ends at 10.
         */
        @Override
        protected String doInBackground(Void... voids) {
            try {
                int groups = ScreenUtils.albumGroups.size();
                for (int i = 0; i < groups; i++) {
                    int items = ScreenUtils.albumGroups.get(i).items.size();
                    for (int j = 0; j < items; j++) {
                        int selectionIndex = ScreenUtils.albumGroups.get(i).items.get(j).selectedIndex;
                        if (selectionIndex >= 0) {
                            // Album group frames keep the MediaStore id as imageId and are not
                            // pending.
                            FrameInfo groupItem = new FrameInfo();
                            groupItem.sortOrder = PreferenceManager.getCounter();

                            PreferenceManager.setCounter(groupItem.sortOrder + 1);

                            groupItem.imageId = ScreenUtils.albumGroups.get(i).items.get(j).id;
                            groupItem.path = ScreenUtils.albumGroups.get(i).items.get(j).uri.toString();
                            groupItem.parentId = -1;
                            groupItem.isPending = false;
                            groupItem.position = selectionIndex;
                            groupItem.groupEnd = false;

                            dbHelper.insertFrame(groupItem);

                            ScreenUtils.frames.add(groupItem);
                        }

                    }
                }

                int groupCount = ScreenUtils.selectedMedia.size();
                for (int m = 0; m < groupCount; m++) {
                    int j = ScreenUtils.selectedMedia.get(m).items.size();
                    for (int i = 0; i < j; i++) {
                        int selectionIndex = ScreenUtils.selectedMedia.get(m).items.get(i).selectedIndex;
                        if (selectionIndex >= 0) {
                            // selectedMedia frames have no image id and are marked pending. Each
                            // source item's selectedIndex is reset to -1 and its group count to 0,
                            // so the pick is not converted again.
                            FrameInfo groupItem = new FrameInfo();
                            groupItem.sortOrder = PreferenceManager.getCounter();

                            PreferenceManager.setCounter(groupItem.sortOrder + 1);

                            groupItem.imageId = -1;
                            groupItem.path = ScreenUtils.selectedMedia.get(m).items.get(i).uri.toString();
                            groupItem.parentId = -1;
                            groupItem.isPending = true;
                            groupItem.position = selectionIndex;
                            groupItem.groupEnd = false;
                            dbHelper.insertFrame(groupItem);
                            ScreenUtils.frames.add(groupItem);
                            ScreenUtils.selectedMedia.get(m).items.get(i).selectedIndex = -1;
                            ScreenUtils.selectedMedia.get(m).count = 0;
                        }
                    }
                }
                int media = ScreenUtils.selectedPhotos.size();
                for (int i = 0; i < media; i++) {
                    int selectionIndex = ScreenUtils.selectedPhotos.get(i).position;
                    if (selectionIndex >= 0) {
                        // Photo frames are pending, and the source position is reset to -1 so a
                        // later run skips it.
                        FrameInfo frame = new FrameInfo();
                        frame.sortOrder = PreferenceManager.getCounter();

                        PreferenceManager.setCounter(frame.sortOrder + 1);

                        frame.imageId = -1;
                        frame.path = ScreenUtils.selectedPhotos.get(i).path;
                        frame.parentId = -1;
                        frame.isPending = true;
                        frame.position = selectionIndex;
                        frame.groupEnd = false;

                        ScreenUtils.selectedPhotos.get(i).position = -1;
                        dbHelper.insertFrame(frame);
                        ScreenUtils.frames.add(frame);
                    }
                }
                media = ScreenUtils.selectedVideos.size();
                for (int i = 0; i < media; i++) {
                    int selectionIndex = ScreenUtils.selectedVideos.get(i).position;
                    if (selectionIndex >= 0) {
                        // Video frames are not pending, and their in-memory copy is flagged as
                        // groupEnd.
                        FrameInfo frame = new FrameInfo();
                        frame.sortOrder = PreferenceManager.getCounter();

                        PreferenceManager.setCounter(frame.sortOrder + 1);

                        frame.imageId = -1;
                        frame.path = ScreenUtils.selectedVideos.get(i).path;
                        frame.parentId = -1;
                        frame.isPending = false;
                        frame.position = selectionIndex;

                        dbHelper.insertFrame(frame);
                        frame.groupEnd = true;
                        ScreenUtils.frames.add(frame);
                    }
                }

            } catch (ArrayIndexOutOfBoundsException ex) {

            }
            return null;
        }

        /**
         * The size check covers the whole frames list, including frames added before this run.
         * When there are frames, the consumed source lists are cleared and sorting follows.
         * Otherwise the dialog is closed and a toast asks for at least one image.
         */
        @Override
        protected void onPostExecute(String s) {
            if (dbHelper != null) {
                dbHelper.close();
            }
            if (ScreenUtils.frames.size() > 0) {
                if (ScreenUtils.albumGroups.size() > 0) {
                    ScreenUtils.albumGroups.clear();
                }
                if (ScreenUtils.selectedVideos.size() > 0) {
                    ScreenUtils.selectedVideos.clear();
                }
                if (ScreenUtils.pendingGroups.size() > 0) {
                    ScreenUtils.pendingGroups.clear();
                }
                if (ScreenUtils.pendingPhotos.size() > 0) {
                    ScreenUtils.pendingPhotos.clear();
                }
                new SortSelectedTask().execute();
            } else {
                if (progressDialog != null) {
                    if (progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                }
                Toast.makeText(context, "Select At Least One Image", Toast.LENGTH_SHORT).show();
            }
        }
    }

    AlbumGroup currentGroup = null;

    /**
     * Runs loadMedia off the UI thread and hands the result to a new AlbumListAdapter.
     * onPreExecute swaps in a fresh albums list, so a rerun starts empty.
     */
    class LoadAlbumsTask extends AsyncTask<Void, Void, String> {
        @Override
        protected void onPreExecute() {
            albums = new ArrayList<>();
        }

        @Override
        protected String doInBackground(Void... voids) {
            loadMedia();
            return null;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            if (albums.size() > 0) {
                albumAdapter = new AlbumListAdapter(Calender_AlbumListActivity.this, imageLoader, albums);
                albumRecyclerView.setAdapter(albumAdapter);
            } else {
                Toast.makeText(Calender_AlbumListActivity.this, "No Media Record Found", Toast.LENGTH_SHORT).show();
            }
        }
    }


    /**
     * Queries external images outside the app's own folder, sorted by bucket name ascending and
     * then by id descending, so each bucket's rows arrive together, newest first. Rows whose file
     * is missing are skipped. For each new bucket id, one Album is added, with the first (highest
     * id) image as its cover. At the same moment the items gathered so far are flushed as an
     * AlbumGroup. For example, rows A:3, A:1, B:5 give albums [A cover 3, B cover 5] and groups [A
     * {3,1}, B {5}].
     */
    private void loadMedia() {
        Uri thumbs = android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        String[] thumbColumns = new String[]{Images.Media._ID, Images.Media.DATA, Images.ImageColumns.BUCKET_ID, Images.ImageColumns.BUCKET_DISPLAY_NAME, Images.ImageColumns.WIDTH, Images.ImageColumns.HEIGHT};
        ArrayList<String> buckets = new ArrayList<>();
        cursor = this.getContentResolver().query(
                thumbs,
                thumbColumns, Images.ImageColumns.BUCKET_DISPLAY_NAME + " != ?", new String[]{getResources().getString(R.string.app_folder_name)}, Images.ImageColumns.BUCKET_DISPLAY_NAME + " ASC," + Images.ImageColumns._ID + " DESC");

        if (cursor.getCount() >= 0) {
            if (cursor.moveToFirst()) {
                Uri uri;
                String buck;
                int id;
                int bucketCol = cursor.getColumnIndex(Images.Media.BUCKET_DISPLAY_NAME);
                int bucketIdCol = cursor.getColumnIndex(Images.Media.BUCKET_ID);
                int idCol = cursor.getColumnIndex(Images.Media._ID);
                buck = cursor.getString(bucketIdCol);
                // Seeds the first group from the first row, so the flush on the first bucket
                // change belongs to the right bucket.
                currentBucketId = buck;
                currentGroup = new AlbumGroup();
                mediaItems = new ArrayList<>();
                currentGroup.bucketId = currentBucketId;
                do {
                    Album album = new Album();
                    album.name = cursor.getString(bucketCol);
                    album.bucketId = cursor.getString(bucketIdCol);
                    id = cursor.getInt(idCol);
                    uri = Uri.withAppendedPath(Images.Media.EXTERNAL_CONTENT_URI, Integer.toString(id));
                    // Defaults used when width or height can't be parsed. Height starts at 1
                    // rather than 0.
                    int width = 0;
                    int height = 1;
                    File file = new File(cursor.getString(cursor.getColumnIndex(Images.ImageColumns.DATA)));
                    if (file.exists()) {
                        try {
                            width = Integer.parseInt(cursor.getString(cursor.getColumnIndex(Images.Media.WIDTH)));
                            height = Integer.parseInt(cursor.getString(cursor.getColumnIndex(Images.Media.HEIGHT)));

                        } catch (Exception ex) {
                        }

                        if (!buckets.contains(album.bucketId)) {
                            buckets.add(album.bucketId);
                            album.coverUri = uri;
                            album.imageId = id;
                            albums.add(album);
                            // Only the first existing image of a new bucket can trigger a flush,
                            // so group order follows album order.
                            if (!currentBucketId.equals(album.bucketId)) {
                                currentGroup.bucketId = currentBucketId;
                                currentGroup.items = new ArrayList<>();
                                currentGroup.items.addAll(mediaItems);
                                ScreenUtils.albumGroups.add(currentGroup);
                                currentBucketId = album.bucketId;
                                currentGroup = new AlbumGroup();
                                mediaItems = new ArrayList<>();

                            }
                        }
                        MediaItem mediaItem = new MediaItem();
                        mediaItem.uri = uri;
                        mediaItem.id = id;
                        mediaItem.selectedIndex = -1;
                        mediaItem.width = width;
                        mediaItem.height = height;
                        mediaItem.selected = false;
                        mediaItems.add(mediaItem);
                    }
                } while (cursor.moveToNext());
                // Flushes the last bucket, which no later bucket change would close.
                currentGroup.bucketId = currentBucketId;
                currentGroup.items = new ArrayList<>();
                currentGroup.items.addAll(mediaItems);
                ScreenUtils.albumGroups.add(currentGroup);
            }
            cursor.close();
        }
    }


    /**
     * On first creation, the reveal animation starts from the caller's touch point once, in the
     * first pre-draw pass after layout; the listener removes itself. After recreation the
     * background jumps straight to its finished frame.
     */
    private void setupRevealBackground(Bundle savedInstanceState) {
        revealBackground.setFillPaintColor(Color.parseColor("#ffffff"));
        revealBackground.setOnStateChangeListener(this);
        if (savedInstanceState == null) {
            final int[] startingLocation = getIntent().getIntArrayExtra("reveal_start_location");
            if (startingLocation != null) {
                revealBackground.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
                    @Override
                    public boolean onPreDraw() {
                        revealBackground.getViewTreeObserver().removeOnPreDrawListener(this);
                        revealBackground.startAnimation(startingLocation);
                        return true;
                    }
                });
            }
        } else {
            revealBackground.setToFinishedFrame();
        }
    }

    /**
     * Both launchers pass the reveal origin and the index that onCreate reads back as "instaidx".
     */
    public static void launch(int[] startingLocation, Activity startingActivity, int index) {
        Intent intent = new Intent(startingActivity, Calender_AlbumListActivity.class);
        intent.putExtra("reveal_start_location", startingLocation);
        intent.putExtra("instaidx", index);
        startingActivity.startActivity(intent);
    }

    public static void launchForResult(int[] startingLocation, Activity startingActivity, int requestCode, int index) {
        Intent intent = new Intent(startingActivity, Calender_AlbumListActivity.class);
        intent.putExtra("reveal_start_location", startingLocation);
        intent.putExtra("instaidx", index);
        startingActivity.startActivityForResult(intent, requestCode);
    }

    /**
     * Orders ScreenUtils.frames by ascending sortOrder. Counter values only grow, so frames from
     * earlier runs stay ahead of newer ones. It then opens SelectImageActivity with NEW_TASK and
     * CLEAR_TOP.
     */
    class SortSelectedTask extends AsyncTask<Void, Void, String> {
        @Override
        protected String doInBackground(Void... voids) {
            Collections.sort(ScreenUtils.frames, new Comparator<FrameInfo>() {
                @Override
                public int compare(FrameInfo a, FrameInfo b) {
                    return Integer.valueOf(a.getSortOrder()).compareTo(b.getSortOrder());
                }
            });
            return null;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            if (progressDialog != null) {
                if (progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
            }
            Intent intent = new Intent(Calender_AlbumListActivity.this, SelectImageActivity.class);
            intent.putExtra("instaidx", instaIndex);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
        }
    }

    /**
     * Sets up the image loader before the views, because the adapter created later needs it.
     * Albums load in onResume, not here.
     */
    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_album_list);
        loadNativeAd();

        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        context = this;

        initImageLoader();

        if (getIntent() != null && getIntent().getExtras() != null) {
            instaIndex = getIntent().getIntExtra("instaidx", 0);
        }

        parentView = findViewById(R.id.rlParentView);
        toolbar = findViewById(R.id.toolbar);
        bindViews();

        setupRecyclerView();
        setupRevealBackground(savedInstanceState);
        layoutInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        nativeAdContainer = (LinearLayout) findViewById(R.id.native_ad_container);

    }


    /**
     * Clears both memory and disk caches of the shared loader and drops the reference. onResume
     * re-initializes it if the activity is resumed again.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        if (imageLoader != null) {
            imageLoader.clearMemoryCache();
            imageLoader.clearDiskCache();
            imageLoader = null;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (imageLoader == null) {
            initImageLoader();
        }
        // albums is created empty in setupRecyclerView, so the first resume always loads. Later
        // resumes reload only if nothing was found.
        if (albums.size() <= 0) {
            try {
                new LoadAlbumsTask().execute();
            } catch (Exception e) {
            }
        }
    }


    /**
     * Disk cache names use MD5 hashes of the key. Images are cached in memory and on disk, decoded
     * as RGB_565 and faded in over 400 ms.
     */
    private void initImageLoader() {
        ImageLoaderConfiguration configuration = new ImageLoaderConfiguration.Builder(getApplicationContext()).diskCacheFileNameGenerator(new Md5FileNameGenerator()).defaultDisplayImageOptions(new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true).bitmapConfig(Bitmap.Config.RGB_565).displayer(new FadeInBitmapDisplayer(400)).build()).build();
        imageLoader = ImageLoader.getInstance();
        imageLoader.init(configuration);
    }

    private void bindViews() {
        revealBackground = findViewById(R.id.vRevealBackground);
        titleView = findViewById(R.id.toolbar_title);
        titleView.setText("Select Album Title");
        backButton = findViewById(R.id.ivBtnBack);
        backButton.setOnClickListener(backClickListener);
        nextButton = findViewById(R.id.ivBtnNext);
        nextButton.setOnClickListener(nextClickListener);
        layoutContainer = findViewById(R.id.ll_layout);
    }

    private void setupRecyclerView() {
        albumRecyclerView = findViewById(R.id.rvAlbumList);

        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) albumRecyclerView.getLayoutParams();
        params.leftMargin = 0;
        params.rightMargin = 0;
        albumRecyclerView.setLayoutParams(params);
        albumRecyclerView.setLayoutManager(new LinearLayoutManager(context) {
            @Override
            protected int getExtraLayoutSpace(RecyclerView.State state) {
                return 300;
            }
        });
        // This one-column grid manager replaces the linear manager set just above, so it is the
        // one that lays out the list.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 1);
        albumRecyclerView.setHasFixedSize(true);
        albumRecyclerView.setLayoutManager(gridLayoutManager);

        albums = new ArrayList<>();
    }

    /**
     * Places the content one screen width to the right, then slides it back over 300 ms after a
     * 300 ms delay. It is used when returning from child screens.
     */
    private void animateParentIn() {
        parentView.setTranslationX(ScreenUtils.getScreenWidth());
        parentView.animate().translationX(0).setDuration(300).setStartDelay(300);
    }

    /**
     * Keeps the list invisible until the reveal animation reports it has finished.
     */
    @Override
    public void onRevealStateChanged(int state) {

        if (RevealBackgroundView.STATE_FINISHED == state) {
            albumRecyclerView.setVisibility(View.VISIBLE);
        } else {
            albumRecyclerView.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * The adapter position is passed as the "bucketid" extra. Request code 11 makes
     * onActivityResult refresh counts on return.
     */
    public void openAlbum(int albumIndex) {
        Intent i = new Intent(context, Calender_DisplayAlbumActivity.class);
        i.putExtra("bucketid", albumIndex);
        i.putExtra("instaidx", instaIndex);
        startActivityForResult(i, 11);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 11) {
            if (albumAdapter != null) {
                albumAdapter.notifyDataSetChanged();
            }
            animateParentIn();
        }
        if (resultCode == RESULT_OK && requestCode == 13) {
            int photos = 0;
            int size = ScreenUtils.selectedPhotos.size();
            for (int i = 0; i < size; i++) {
                if (ScreenUtils.selectedPhotos.get(i).position >= 0) {
                    photos++;
                }
            }
            if (photos > 0 && albumAdapter != null) {
                albumAdapter.updateCount(1, photos);
            }
            animateParentIn();
        }
        if (resultCode == RESULT_OK && requestCode == 14) {
            int videos = data.getIntExtra("count", 0);
            if (videos > 0 && albumAdapter != null) {
                albumAdapter.updateCount(2, videos);
            }
            animateParentIn();
        }
    }


    /**
     * Requests a native ad and, once it loads, renders it at the HEIGHT_100 template into the ad
     * container. Load errors are ignored and leave the container empty.
     */
    private void loadNativeAd() {
        final NativeAd nativeAd = new NativeAd(this, AppConfig.fbNativeAdId);
        nativeAd.setAdListener(new AdListener() {
            @Override
            public void onError(Ad ad, AdError adError) {
            }

            @Override
            public void onAdLoaded(Ad ad) {
                View adView = NativeAdView.render(Calender_AlbumListActivity.this, nativeAd, NativeAdView.Type.HEIGHT_100);
                LinearLayout adContainer = findViewById(R.id.native_ad_container);
                adContainer.addView(adView);

            }

            @Override
            public void onAdClicked(Ad ad) {
            }
        });

        nativeAd.loadAd();
    }


}
