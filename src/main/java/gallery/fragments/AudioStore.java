/*
 * Shows the tracks packaged under the assets folder "music" as a list, and copies a chosen one
 * into a "music" folder under the app's folder on external storage. onCreateView works out that
 * folder path and refills the shared static audios list with the file names already there. It then
 * hands the asset names and this fragment to AudioAdapter, which can call downloadAudio.
 * downloadAudio uses musicFolder and audioAdapter, which are set in onCreateView, so it can only
 * run after the view has been created.
 */
package gallery.fragments;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Arrays;

import app.adapter.AudioAdapter;
import pvs.calendervideomaker.R;

/**
 * Lists the tracks bundled in the assets folder "music"; a download copies one into the app's music folder
 */
@SuppressLint("ValidFragment")
public class AudioStore extends Fragment {

    // names of the tracks already in the app's music folder
    public static ArrayList<String> audios = new ArrayList<>();

    RecyclerView audioList;
    AudioAdapter audioAdapter;
    ArrayList<String> assetNames;
    String musicFolder;
    Context context;

    public AudioStore(Context context) {
        this.context = context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View currentView = inflater.inflate(R.layout.view_music_list, container, false);
        musicFolder = Environment.getExternalStorageDirectory().getPath() + "/"
                + context.getResources().getString(R.string.app_folder_name) + "/music";
        // The list is cleared before it is refilled, so names from an earlier view of the fragment
        // are not counted twice. File.list returns null when the folder is missing or unreadable,
        // and audios then stays empty.
        audios.clear();
        String[] present = new File(musicFolder).list();
        if (present != null) {
            audios.addAll(Arrays.asList(present));
        }
        assetNames = new ArrayList<>();
        // If listing the assets throws, the adapter gets an empty list and the screen shows no
        // tracks.
        try {
            assetNames.addAll(Arrays.asList(context.getAssets().list("music")));
        } catch (IOException e) {
            e.printStackTrace();
        }
        audioList = (RecyclerView) currentView.findViewById(R.id.rvMusicList);
        audioList.setLayoutManager(new LinearLayoutManager(context));
        audioAdapter = new AudioAdapter(context, assetNames, this);
        audioList.setAdapter(audioAdapter);
        return currentView;
    }

    public void downloadAudio(String name) {
        // mkdirs does nothing when the folder already exists, so only the first download creates
        // it.
        new File(musicFolder).mkdirs();
        try (InputStream in = context.getAssets().open("music/" + name);
             OutputStream out = new FileOutputStream(new File(musicFolder, name))) {
            byte[] buffer = new byte[1024];
            int count;
            while ((count = in.read(buffer)) != -1) {
                out.write(buffer, 0, count);
            }
            // The name is added only after the whole copy has succeeded, so a copy that throws
            // partway never marks the track as present.
            audios.add(name);
        } catch (IOException e) {
            e.printStackTrace();
            // Removes the partly written file, so a failed copy leaves no file under that name.
            new File(musicFolder, name).delete();
            Toast.makeText(context, "Download failed", Toast.LENGTH_SHORT).show();
        }
        // Runs after success and failure alike and hands the same asset names back, so the rows
        // redraw after every attempt.
        audioAdapter.replaceAudios(assetNames);
    }
}
