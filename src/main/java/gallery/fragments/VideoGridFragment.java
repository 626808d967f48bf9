/*
 * Lists every audio track that MediaStore reports on external storage, sorted by title, and
 * narrows the list when a local broadcast with action "searchmusic" arrives. onCreateView opens
 * the first cursor and registers the receiver. The receiver replaces the cursor with a title LIKE
 * query built from the intent's "message" extra and swaps the new cursor into the adapter.
 * onDestroy unregisters the receiver and closes the current cursor. The cursor field is the shared
 * state, and each path that replaces it closes the previous one.
 */
package gallery.fragments;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import app.adapter.AudioListAdapter;
import pvs.calendervideomaker.R;

/**
 * Lists the audio tracks on the device; the "searchmusic" broadcast narrows the list by title
 */
@SuppressLint("ValidFragment")
public class VideoGridFragment extends Fragment {

    // AudioListAdapter reads the title as column 2
    static final String[] PROJECTION = {MediaStore.Audio.Media._ID, MediaStore.Audio.Media.DATA, MediaStore.Audio.Media.TITLE};

    RecyclerView audioList;
    AudioListAdapter audioAdapter;
    Cursor cursor;
    Context context;

    BroadcastReceiver searchReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context c, Intent intent) {
            Cursor old = cursor;
            // The search text is wrapped in % wildcards and passed as a bound argument, so the
            // message "rain" matches titles containing "rain" anywhere. A missing extra is
            // concatenated as the text "null".
            cursor = queryAudio(MediaStore.Audio.Media.TITLE + " LIKE ?",
                    new String[]{"%" + intent.getStringExtra("message") + "%"});
            // The new cursor is swapped in before the old one is closed, so the adapter never
            // holds a closed cursor.
            audioAdapter.swapCursor(cursor, 0);
            if (old != null) {
                old.close();
            }
        }
    };

    public VideoGridFragment(Context context) {
        this.context = context;
    }

    /**
     * A null selection and null arguments return every row; results are always in ascending title
     * order.
     */
    private Cursor queryAudio(String selection, String[] selectionArgs) {
        return context.getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, PROJECTION,
                selection, selectionArgs, MediaStore.Audio.Media.TITLE + " ASC");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View currentView = inflater.inflate(R.layout.view_music_list, container, false);
        audioList = (RecyclerView) currentView.findViewById(R.id.rvMusicList);
        audioList.setLayoutManager(new LinearLayoutManager(context));
        if (cursor != null) {
            cursor.close(); // the cursor of the fragment's earlier view
        }
        cursor = queryAudio(null, null);
        audioAdapter = new AudioListAdapter(context, cursor);
        audioList.setAdapter(audioAdapter);
        LocalBroadcastManager.getInstance(context).unregisterReceiver(searchReceiver); // registered by an earlier view
        LocalBroadcastManager.getInstance(context).registerReceiver(searchReceiver, new IntentFilter("searchmusic"));
        return currentView;
    }

    @Override
    public void onDestroy() {
        // Unregistering first means no late search broadcast can open a new cursor after the
        // current one is closed.
        LocalBroadcastManager.getInstance(context).unregisterReceiver(searchReceiver);
        if (cursor != null) {
            cursor.close();
        }
        super.onDestroy();
    }
}
