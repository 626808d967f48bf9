/*
 * Lists draft albums kept as folders under the app's directory on external storage, and turns a
 * chosen one into a new editing session. On view creation, loadAlbums scans that directory and
 * keeps subfolders holding frame_00001.jpg in the static albumFolders list. It deletes the other
 * subfolders and then attaches a DraftVideoAdapter that gets this fragment. prepareAlbum runs
 * PrepareAlbumTask, which off the UI thread resets the shared ScreenUtils.frames list and the tmp
 * folder, copies frame_00000.jpg into tmp and records it in the database. Back on the UI thread,
 * the task deletes the album folder and opens SelectImageActivity.
 */
package gallery.fragments;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.channels.FileChannel;
import java.util.ArrayList;

import app.adapter.DraftVideoAdapter;
import com.nostra13.universalimageloader.core.ImageLoader;
import database.DatabaseHelper;
import model.FrameInfo;
import pvs.calendervideomaker.R;
import pvs.calendervideomaker.ui.activity.SelectImageActivity;
import pvs.calendervideomaker.ui.utils.PreferenceManager;
import pvs.calendervideomaker.ui.utils.ScreenUtils;

@SuppressLint("ValidFragment")
public class AlbumPhotosFragment extends Fragment {

    RecyclerView albumView;
    DraftVideoAdapter albumAdapter;
    /**
     * Static, so one list is shared by every instance; loadAlbums replaces it with a new list each
     * time the view is created.
     */
    public static ArrayList<String> albumFolders;
    Context context;
    ImageLoader imageLoader;
    /**
     * Created in PrepareAlbumTask.onPreExecute and dismissed in its onPostExecute; null until the
     * first task runs.
     */
    ProgressDialog progressDialog = null;

    public AlbumPhotosFragment(Context context, ImageLoader imageLoader) {
        this.context = context;
        this.imageLoader = imageLoader;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, final Bundle savedInstanceState) {
        View currentView = inflater.inflate(R.layout.view_album_photos, container, false);
        // The RecyclerView must be found and given its layout manager before loadAlbums sets its
        // adapter.
        setupRecyclerView(currentView);
        loadAlbums();
        return currentView;
    }

    private void loadAlbums() {

        albumFolders = new ArrayList<>();
        File albumStorageDir = new File((Environment.getExternalStorageDirectory().getPath() + "/" + getResources().getString(R.string.app_folder_name)));
        if (albumStorageDir.exists()) {
            for (String file : albumStorageDir.list()) {
                File thumbFolder = new File(albumStorageDir.getAbsolutePath() + "/" + file);
                if (thumbFolder.isDirectory()) {
                    // Folders named music, Themes, tmp or QyzxcTmp are skipped: they are neither
                    // listed nor deleted.
                    if (!thumbFolder.getName().equals("music") && !thumbFolder.getName().equals("Themes")) {
                        if (!thumbFolder.getName().equals("tmp") && !thumbFolder.getName().equals("QyzxcTmp")) {
                            File imgFile = new File(thumbFolder, "frame_00001.jpg");
                            // A folder without frame_00001.jpg is removed from storage with all
                            // its contents, so the scan also cleans the directory; plain files at
                            // the top level are ignored.
                            if (imgFile.exists()) {
                                albumFolders.add(file);
                            } else {
                                deleteAlbum(file);
                            }
                        }
                    }
                }
            }
        }

        // Built only after albumFolders is filled; the adapter receives this fragment, whose
        // public deleteAlbum and prepareAlbum act on folder names.
        albumAdapter = new DraftVideoAdapter(context, imageLoader, this);
        albumView.setAdapter(albumAdapter);
    }

    private void setupRecyclerView(View currentView) {
        albumView = (RecyclerView) currentView.findViewById(R.id.rvAlubmPhotos);

        // Laying out 300 extra pixels beyond the visible area lets rows just off screen be
        // prepared before they scroll into view.
        RecyclerView.LayoutManager layout = new LinearLayoutManager(context) {
            @Override
            protected int getExtraLayoutSpace(RecyclerView.State state) {
                return 300;
            }
        };
        albumView.setLayoutManager(layout);
    }

    /**
     * Depth-first: children are deleted before their directory because File.delete fails on a
     * non-empty directory. The first failure returns false at once and leaves the remaining
     * entries in place; a plain file is deleted directly.
     */
    public static boolean deleteRecursively(File dir) {
        if (dir.isDirectory()) {
            String[] children = dir.list();
            for (int i = 0; i < children.length; i++) {
                boolean success = deleteRecursively(new File(dir, children[i]));
                if (!success) {
                    return false;
                }
            }
        }
        return dir.delete();
    }

    /**
     * Deletes only .jpg and .png files directly inside tmp; other files such as .nomedia, and any
     * subfolders, stay.
     */
    private void clearTempFolder() {
        File dir = new File((Environment.getExternalStorageDirectory().getPath() + "/" + getResources().getString(R.string.app_folder_name) + "/tmp"));
        if (dir.exists()) {
            File[] tmpFiles = dir.listFiles();
            if (tmpFiles != null) {
                for (File file : tmpFiles) {
                    if (file.getName().endsWith(".jpg") || file.getName().endsWith(".png")) {
                        file.delete();
                    }
                }
            }
        }
    }

    /**
     * Runs on the AsyncTask worker thread. A failed frame copy throws IOException out of this
     * method, and the finally block still closes the database.
     */
    private void buildThumbnails(String folderName) throws IOException {
        // ScreenUtils.frames is shared state, emptied so that afterwards it holds only the frames
        // added below.
        if (ScreenUtils.frames.size() > 0) {
            ScreenUtils.frames.clear();
        }
        DatabaseHelper db = null;
        try {
            db = new DatabaseHelper(context);
            db.open();
            String folder = Environment.getExternalStorageDirectory().getPath() + "/" + getResources().getString(R.string.app_folder_name) + "/tmp";
            File f = new File(folder);
            if (f.exists()) {
                clearTempFolder();
            } else {
                // A new tmp folder gets an empty .nomedia file, which keeps the Android media
                // scanner from indexing its images; a failure to create it is only logged.
                f.mkdirs();
                File file = new File(f, ".nomedia");
                try {
                    file.createNewFile();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            File dir = new File((Environment.getExternalStorageDirectory().getPath() + "/" + getResources().getString(R.string.app_folder_name) + "/" + folderName));
            if (dir.exists()) {
                File[] imgFiles = dir.listFiles();

                if (imgFiles != null) {
                    // The first frame is copied into tmp and registered; every other frame is removed
                    for (File imgFile : imgFiles) {
                        // Files whose names do not start with frame_ are left untouched in the
                        // album folder.
                        if (imgFile.getName().startsWith("frame_")) {
                            if (imgFile.getName().equals("frame_00000.jpg")) {
                                FrameInfo mItem = new FrameInfo();
                                mItem.type = -1;
                                File outFile = new File(f, imgFile.getName());
                                try (FileChannel inChannel = new FileInputStream(imgFile).getChannel();
                                     FileChannel outChannel = new FileOutputStream(outFile).getChannel()) {
                                    // transferFrom copies the whole file in one call; both
                                    // channels close through try-with-resources even if the copy
                                    // throws.
                                    outChannel.transferFrom(inChannel, 0, inChannel.size());
                                }

                                // The path points at the copy in tmp, not at the album folder,
                                // because onPostExecute deletes the album once this method
                                // succeeds.
                                mItem.path = "file://" + folder + "/" + imgFile.getName();
                                mItem.position = -1;
                                mItem.isRendered = false;
                                mItem.isVisible = true;
                                mItem.audioIndex = PreferenceManager.getAudioIndex();
                                // Each registered frame takes the stored audio index and then
                                // advances it: a stored 3 gives the frame 3 and saves 4.
                                PreferenceManager.setAudioIndex(mItem.audioIndex + 1);
                                ScreenUtils.frames.add(mItem);
                                db.insertFrame(mItem);
                            } else {
                                imgFile.delete();
                            }
                        }
                    }
                }
            }
        } finally {
            if (db != null) {
                db.close();
            }
        }
    }

    public void deleteAlbum(String albumName) {
        File dir = new File((Environment.getExternalStorageDirectory().getPath() + "/" + getResources().getString(R.string.app_folder_name) + "/" + albumName));
        AlbumPhotosFragment.deleteRecursively(dir);
    }

    /**
     * AsyncTask.execute must be called on the UI thread.
     */
    public void prepareAlbum(String folderName) {
        new PrepareAlbumTask(folderName).execute();
    }

    class PrepareAlbumTask extends AsyncTask<Void, Void, Boolean> {

        String albumName = "";

        public PrepareAlbumTask(String name) {
            albumName = name;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Not cancelable, so the dialog stays up until onPostExecute dismisses it.
            progressDialog = new ProgressDialog(context);
            progressDialog.setMessage("Preparing data...");
            progressDialog.setCancelable(false);
            progressDialog.show();
        }

        @Override
        protected Boolean doInBackground(Void... voids) {
            Boolean ret = false;
            try {
                buildThumbnails(albumName);
                ret = true;
            } catch (Exception e) {
                ret = false;
            }
            return ret;
        }

        @Override
        protected void onPostExecute(Boolean aBoolean) {
            super.onPostExecute(aBoolean);
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
            if (aBoolean) {
                // Deleted only after buildThumbnails succeeded, so the copied first frame already
                // sits in tmp; on failure the album stays on disk.
                deleteAlbum(albumName);
                Intent intent = new Intent(context,
                        SelectImageActivity.class);
                intent.putExtra("foldername",
                        albumName);
                // With CLEAR_TOP, if SelectImageActivity is already in the task, the activities
                // above it are closed and it receives this intent.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
            }
        }
    }
}
