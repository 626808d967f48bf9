/*
 * Fragment that shows one album's photos in a three-column grid, handing the context, image loader
 * and album index it receives at construction to a PhotoListAdapter.
 */
package gallery.fragments;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.nostra13.universalimageloader.core.ImageLoader;

import app.adapter.PhotoListAdapter;
import pvs.calendervideomaker.R;

/**
 * The photos of one album, in a grid of three columns.
 */
@SuppressLint("ValidFragment")
public class AlbumGridFragment extends Fragment {

    RecyclerView photoGrid;
    Context context;
    ImageLoader imageLoader;
    int albumIndex;

    /**
     * Dependencies arrive through the constructor rather than fragment arguments, and are kept in
     * fields until the view is created.
     */
    public AlbumGridFragment(Context context, ImageLoader imageLoader, int albumIndex) {
        this.context = context;
        this.imageLoader = imageLoader;
        this.albumIndex = albumIndex;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View currentView = inflater.inflate(R.layout.view_album_grid, container, false);
        photoGrid = (RecyclerView) currentView.findViewById(R.id.rvPhotoGrid);
        photoGrid.setLayoutManager(new GridLayoutManager(context, 3));
        // A new adapter is built each time the view is inflated, reading the fields kept since
        // construction.
        photoGrid.setAdapter(new PhotoListAdapter(context, imageLoader, albumIndex));
        return currentView;
    }
}
