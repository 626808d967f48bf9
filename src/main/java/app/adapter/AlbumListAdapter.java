/*
 * Shows each album as a grid cell with its cover, name and count badge, and passes a tap on a cell
 * to the hosting album-list activity. The constructor copies the caller's albums into this
 * adapter's list and rebuilds the shared ScreenUtils.thresholds list. Binding reads both this list
 * and the shared ScreenUtils.albumGroups. The first two cells show this adapter's own Album
 * counts, which updateCount changes, while every later cell shows the count of the group with the
 * same bucketId.
 */
package app.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import java.util.ArrayList;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import model.Album;

import pvs.calendervideomaker.R;
import pvs.calendervideomaker.ui.activity.Calender_AlbumListActivity;
import pvs.calendervideomaker.ui.utils.ScreenUtils;
import pvs.calendervideomaker.ui.view.CustomTextView;

public class AlbumListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements
		View.OnClickListener {

	private Context context;
	ImageLoader imageLoader;
	/**
	 * Filled with addAll, so it is a new list, but the Album objects in it are the caller's.
	 */
	ArrayList<Album> albums = new ArrayList<Album>();

	public AlbumListAdapter(Context context, ImageLoader imageLoader,
							ArrayList<Album> myalbum) {
		this.context = context;
		this.imageLoader = imageLoader;
		albums.addAll(myalbum);

		ScreenUtils.thresholds.clear();
		// Adds 1, 11, 21 and so on, stopping after the first value above the album count or after
		// size - 1 values. With 25 albums this gives 1, 11, 21, 31; with 3 albums, 1 and 11; with
		// 0 or 1 album the list stays empty.
		for (int i = 1, j = 1; i < albums.size(); i++, j = j + 10) {
			ScreenUtils.thresholds.add(j);
			if (j > albums.size())
				break;
		}
	}

	private void bindPlaceholder(AlbumViewHolder holder) {

	}

	private void bindAlbum(final int position, AlbumViewHolder holder) {
		// The cover is loaded asynchronously with a light placeholder, cached in memory and on
		// disk, and decoded as RGB_565, which takes half the memory per pixel of ARGB_8888.
		imageLoader
				.displayImage(albums.get(position).coverUri.toString(),
						holder.thumbnail,
						new DisplayImageOptions.Builder()
								.displayer(new RoundedBitmapDisplayer(0))
								.showImageOnLoading(android.R.drawable.screen_background_light)
								.cacheInMemory(true)
								.cacheOnDisk(true).bitmapConfig(Bitmap.Config.RGB_565).build());

		holder.nameView.setText(albums.get(position).name);

		holder.addView.setVisibility(View.GONE);

		// The position tag lets onClick tell which album was tapped; it is set on every bind
		// because cells are recycled.
		holder.cellLayout.setTag(position);

		// Colours are reset on each bind so a recycled cell keeps no earlier styling.
		holder.parentCell.setBackgroundColor(Color.parseColor("#ffffffff"));
		holder.nameView.setTextColor(Color.parseColor("#111111"));

		ScreenUtils.getScreenWidth();

		if (position == 0 || position == 1) {
			if (albums.get(position).count == 0) {
				holder.countView.setText("");
				holder.countBadge.setBackgroundColor(0x00000000);
			} else {
				holder.countView.setText(albums.get(position).count + "");
				holder.countBadge
						.setBackgroundResource(R.drawable.album_select_countbg);
			}

		} else {
			int size = ScreenUtils.albumGroups.size();
			// The badge is cleared before the search, so a bucketId with no matching group shows
			// none; if several groups match, the last one wins.
			holder.countView.setText("");
			holder.countBadge.setBackgroundColor(0x00000000);
			if (size > 0) {

				for (int index = 0; index < size; index++) {
					if (ScreenUtils.albumGroups.get(index).bucketId
							.equals(albums.get(position).bucketId)) {

						if (ScreenUtils.albumGroups.get(index).count == 0) {
							holder.countView.setText("");
							holder.countBadge.setBackgroundColor(0x00000000);
						} else {
							holder.countView
									.setText(ScreenUtils.albumGroups.get(index).count
											+ "");
							holder.countBadge
									.setBackgroundResource(R.drawable.album_select_countbg);
						}
					}
				}

			}
		}
	}

	/**
	 * Updates the photo count corresponding to the Album position
	 * @param position position of the album in the Album List
	 * @param count number of selected photos per album
	 */
	public void updateCount(int position, int count) {
		// notifyDataSetChanged rebinds every visible cell, but the new count only shows at
		// positions 0 and 1.
		albums.get(position).count = count;
		notifyDataSetChanged();
	}

	@Override
	public int getItemCount() {
		return albums.size();
	}

	@Override
	public int getItemViewType(int position) {
		return 1;
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
		final AlbumViewHolder vItemViewHolder = (AlbumViewHolder) holder;

		if (getItemViewType(position) == 1) {
			bindAlbum(position, vItemViewHolder);
		} else if (getItemViewType(position) == 2) {
			bindPlaceholder(vItemViewHolder);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

			// The context must be a Calender_AlbumListActivity, or the cast throws
			// ClassCastException.
			case R.id.llGridCell: {
				((Calender_AlbumListActivity) context).openAlbum(
						Integer.parseInt(String.valueOf(v.getTag())));
			}
			break;
		}
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		AlbumViewHolder vholder = null;
		if (viewType == 1) {
			View layout = LayoutInflater.from(context).inflate(
					R.layout.row_album_list, parent, false);
			vholder = new AlbumViewHolder(layout);
			vholder.parentCell = (LinearLayout) layout
					.findViewById(R.id.llGridParentCell);
			vholder.cellLayout = (LinearLayout) layout
					.findViewById(R.id.llGridCell);
			vholder.cellLayout.setOnClickListener(this);
			vholder.thumbnail = (ImageView) layout
					.findViewById(R.id.ivAlbumPhoto);
			vholder.nameView = (CustomTextView) layout
					.findViewById(R.id.tvAlbumName);

			vholder.countBadge = (FrameLayout) layout.findViewById(R.id.flCount);
			vholder.countView = (CustomTextView) layout
					.findViewById(R.id.tvCount);

			vholder.addView = (LinearLayout)layout
                    .findViewById(R.id.lladdview);
		}
		return vholder;
	}

	public static class AlbumViewHolder extends RecyclerView.ViewHolder {
		LinearLayout parentCell;
		LinearLayout cellLayout;
		ImageView thumbnail;
		CustomTextView nameView;
		CustomTextView countView;
		FrameLayout countBadge;
		LinearLayout addView;

		public AlbumViewHolder(View itemView) {
			super(itemView);
		}
	}
}
