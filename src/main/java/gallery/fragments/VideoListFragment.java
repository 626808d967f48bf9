/*
 * Shows the videos stored under the app's folder in a RecyclerView, or a clickable empty view when
 * there are none. onCreateView queries MediaStore, turns each row into a VideoItem with a content
 * URI and fills a VideoListAdapter that receives this fragment. It also writes page start offsets
 * into the shared ScreenUtils.pageIndices list. deleteVideo removes one entry from that same
 * videos list and switches between the list and the empty view.
 */
package gallery.fragments;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.Toast;

import java.util.ArrayList;

import app.adapter.VideoListAdapter;
import com.nostra13.universalimageloader.core.ImageLoader;
import model.VideoItem;
import pvs.calendervideomaker.R;
import pvs.calendervideomaker.ui.imagealbumselection.MainActivity;
import pvs.calendervideomaker.ui.utils.ScreenUtils;

@SuppressLint("ValidFragment")
public class VideoListFragment extends Fragment {

    RecyclerView videoList;
    VideoListAdapter videoAdapter;
    /**
     * Kept as a field so that deleteVideo edits the same list the adapter was given.
     */
    ArrayList<VideoItem> videos = new ArrayList<>();
    RelativeLayout emptyView;
    Context context;
    ImageLoader imageLoader;

    public VideoListFragment(Context context, ImageLoader imageLoader) {
        this.context = context;
        this.imageLoader = imageLoader;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, final Bundle savedInstanceState) {
        View currentView = inflater.inflate(R.layout.activity_video_list, container, false);
        emptyView = (RelativeLayout) currentView.findViewById(R.id.noVideo);
        // The click casts the context to MainActivity, so any other context throws
        // ClassCastException when the empty view is tapped.
        emptyView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (context != null) {
                    ((MainActivity)context).startNewVideo();
                }
            }
        });
        setupRecyclerView(currentView);

        if (context != null) {
            // The LIKE pattern, wrapped in %, matches any path containing /<app folder name>/,
            // including nested subfolders; rows come newest first by DATE_TAKEN.
            Cursor cursor = context.getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI
                    , new String[]{MediaStore.Video.Media._ID
                            , MediaStore.Video.Media.DATA
                            , MediaStore.Video.Media.DISPLAY_NAME
                            , MediaStore.Video.Media.SIZE
                            , MediaStore.Video.Media.DURATION
                            , MediaStore.Video.Media.DATE_ADDED}
                    , "_data like ? "
                    , new String[]{"%/" + getResources().getString(R.string.app_folder_name) + "/%"}
                    , MediaStore.Video.Media.DATE_TAKEN + " DESC");
            // Builds the start offsets of 10-item pages. 25 rows give 0, 10, 20; 10 rows give just
            // 0; no rows leave the list empty. The loop stops once the next page would start at or
            // past the row count.
            ScreenUtils.pageIndices.clear();
            int startIndex = 0;
            for (int i = 0; i < cursor.getCount(); i++) {
                ScreenUtils.pageIndices.add(startIndex);
                if (startIndex + 10 >= cursor.getCount()) {
                    break;
                } else {
                    startIndex += 10;
                }
            }
            if (cursor.getCount() > 0 && cursor.moveToFirst()) {
                do {
                    // Appending the row's _ID to the external video content URI gives that video's
                    // own content URI, so id 42 becomes the base URI followed by /42.
                    Uri uri = Uri.withAppendedPath(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, getVideoId(cursor));
                    String path = getColumnValue(cursor, MediaStore.Video.Media.DATA);
                    VideoItem video = new VideoItem(getColumnValue(cursor, MediaStore.Video.Media.DISPLAY_NAME), path, uri);
                    videos.add(video);
                } while (cursor.moveToNext());
                videoAdapter = new VideoListAdapter(context,imageLoader,this);
                videoList.setAdapter(videoAdapter);
                // The adapter is filled before the visibility switch below chooses between the
                // list and the empty view.
                videoAdapter.setVideos(videos);

                if (cursor.getCount() > 0) {
                    emptyView.setVisibility(View.GONE);
                    videoList.setVisibility(View.VISIBLE);
                } else {
                    emptyView.setVisibility(View.VISIBLE);
                    videoList.setVisibility(View.GONE);
                }
            } else {
                // With no rows, the adapter still gets the empty list and the empty view is shown.
                videoAdapter = new VideoListAdapter(context,imageLoader,this);
                videoList.setAdapter(videoAdapter);
                videoAdapter.setVideos(videos);

                if (cursor.getCount() > 0) {
                    emptyView.setVisibility(View.GONE);
                    videoList.setVisibility(View.VISIBLE);
                } else {
                    emptyView.setVisibility(View.VISIBLE);
                    videoList.setVisibility(View.GONE);
                }
            }
            cursor.close();
        }

        return currentView;
    }

    private String getVideoId(Cursor cursor) {
        // getColumnIndexOrThrow throws IllegalArgumentException for a column missing from the
        // projection; both helpers read only columns requested in the query.
        return String.valueOf(cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.Video.Media._ID)));
    }

    private String getColumnValue(Cursor cursor, String column_name) {
        return cursor.getString(cursor.getColumnIndexOrThrow(column_name));
    }

    private void setupRecyclerView(View currentView) {
        videoList = (RecyclerView) currentView.findViewById(R.id.rvAlubmPhotos);

        // Vertical and not reversed; the 300 extra pixels lay out rows just beyond the visible
        // area ahead of scrolling.
        RecyclerView.LayoutManager layout = new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false) {
            @Override
            protected int getExtraLayoutSpace(RecyclerView.State state) {
                return 300;
            }
        };
        videoList.setLayoutManager(layout);
    }

    /**
     * position must be a valid index into videos, or remove throws IndexOutOfBoundsException. The
     * dialog is shown and dismissed within this single UI-thread call.
     */
    public void deleteVideo(int position) {
        ProgressDialog dialog = new ProgressDialog(context);
        dialog.setMessage("Deleting Video....");
        dialog.setCancelable(false);
        dialog.show();
        videos.remove(position);
        videoAdapter.setVideos(videos);
        videoAdapter.notifyDataSetChanged();
        // Once the last video is removed, the empty view takes the list's place.
        if (videos.size() <= 0) {
            emptyView.setVisibility(View.VISIBLE);
            videoList.setVisibility(View.GONE);
        } else {
            emptyView.setVisibility(View.GONE);
            videoList.setVisibility(View.VISIBLE);
        }
        if (context != null) {
            Toast.makeText(context, "Video Deleted Successfully", Toast.LENGTH_SHORT).show();
        }
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }
}
