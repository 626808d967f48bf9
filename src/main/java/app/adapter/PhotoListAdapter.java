/*
 * Shows the photos of one group, ScreenUtils.albumGroups at albumIndex, in grid cells a third of
 * the screen width tall, and toggles a photo's selection when its overlay is tapped. A
 * selectedIndex of 0 or more marks a photo as selected. Each toggle also updates the static
 * selectedCount, ScreenUtils.photoCount and the title through Calender_DisplayAlbumActivity, and a
 * new selection takes its number from a PreferenceManager counter. Cells pop in with a scale
 * animation until the end of the list has been bound.
 */
package app.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import pvs.calendervideomaker.R;
import pvs.calendervideomaker.ui.activity.Calender_DisplayAlbumActivity;
import pvs.calendervideomaker.ui.utils.PreferenceManager;
import pvs.calendervideomaker.ui.utils.ScreenUtils;

public class PhotoListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements
		View.OnClickListener {

	private static final Interpolator decelerateInterpolator = new DecelerateInterpolator();

	private Context context;
	ImageLoader imageLoader;
	int albumIndex = 0;
	/**
	 * Snapshot taken in the constructor; animateIn compares against it.
	 */
	int itemTotal = 0;
	private int lastBoundPosition = 0;
	private boolean animateEnabled = false;
	/**
	 * Static, so every instance shares it; nothing in this class resets it.
	 */
	public static int selectedCount = 0;

	public PhotoListAdapter(Context context, ImageLoader imageLoader,
			int albumIndex) {
		this.context = context;
		this.imageLoader = imageLoader;
		this.albumIndex = albumIndex;
		this.itemTotal = getItemCount();
	}

	private void bindPlaceholder(PhotoViewHolder holder) {

	}

	private void bindPhoto(int position, PhotoViewHolder holder) {
		imageLoader
				.displayImage(ScreenUtils.albumGroups.get(albumIndex).items
						.get(position).uri.toString(),
						holder.photo,
						new DisplayImageOptions.Builder()
								.showImageOnLoading(android.R.drawable.screen_background_light)
								.cacheInMemory(true)
								.cacheOnDisk(true).considerExifParams(true)
								.bitmapConfig(Bitmap.Config.RGB_565).build());

		// The holder is stored rather than the position, so onClick reads the holder's position at
		// tap time.
		holder.selectionArea.setTag(holder);

		animateIn(holder);

		if (lastBoundPosition < position) {
			lastBoundPosition = position;
		}

		// Selected cells get the check icon and a translucent dark overlay; otherwise both are
		// cleared, since the cell may be recycled.
		if (ScreenUtils.albumGroups.get(albumIndex).items.get(position).selectedIndex >= 0) {
			holder.selectionIcon.setImageResource(R.drawable.ic_select_photo);
			holder.selectionArea.setBackgroundColor(Color.parseColor("#66000000"));
		} else {
			holder.selectionIcon.setImageBitmap(null);
			holder.selectionArea.setBackgroundColor(0x00000000);
		}
	}
	
	private void animateIn(PhotoViewHolder holder) {
		// animateIn runs before bindPhoto raises lastBoundPosition. With 4 items, binds of
		// positions 0 to 3 all animate. The next bind sees lastBoundPosition 3 == itemTotal - 1,
		// turns animation off and still animates that cell, and later binds do not animate. With 1
		// item the first bind already matches, since lastBoundPosition starts at 0.
		if(!animateEnabled) {
			if(lastBoundPosition == (itemTotal - 1))
				setAnimateEnabled(true);
			holder.cellLayout.setScaleY(0);
			holder.cellLayout.setScaleX(0);
			holder.cellLayout.animate().scaleY(1).scaleX(1).setDuration(200).setInterpolator(
					decelerateInterpolator).setStartDelay(500).start();
		}        
    }
	
	public void setAnimateEnabled(boolean enabled) {
        this.animateEnabled = enabled;
    }

	@Override
	public int getItemCount() {
		// Returns 0 while no groups are loaded; otherwise albumIndex must name an existing group.
		return (ScreenUtils.albumGroups.size()>0)?ScreenUtils.albumGroups.get(albumIndex).items
				.size():0;
	}

	@Override
	public int getItemViewType(int position) {
		return 1;
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
		final PhotoViewHolder vItemViewHolder = (PhotoViewHolder) holder;

		if (getItemViewType(position) == 1) {
			bindPhoto(position, vItemViewHolder);
		} else if (getItemViewType(position) == 2) {
			bindPlaceholder(vItemViewHolder);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.ivSelection: {
				PhotoViewHolder holder = (PhotoViewHolder) v.getTag();

				if (ScreenUtils.albumGroups.get(albumIndex).items.get(holder.getPosition()).selectedIndex >= 0) {
					// Deselect: both counters drop, but the PreferenceManager counter is left
					// unchanged here.
					ScreenUtils.albumGroups.get(albumIndex).items.get(holder.getPosition()).selectedIndex = -1;
					selectedCount--;
					holder.selectionIcon.setImageBitmap(null);
					holder.selectionArea.setBackgroundColor(0x00000000);
					ScreenUtils.photoCount--;
					Calender_DisplayAlbumActivity
							.updateTitle();
				} else {
					// Select: the photo takes the stored counter as its number, e.g. 5, and the
					// counter becomes 6.
					int selectedindex = PreferenceManager.getSelectedCount();
					ScreenUtils.albumGroups.get(albumIndex).items.get(holder.getPosition()).selectedIndex = selectedindex;
					PreferenceManager.setSelectedCount(selectedindex + 1);
					selectedCount++;
					holder.selectionIcon
							.setImageResource(R.drawable.ic_select_photo);
					holder.selectionArea
							.setBackgroundColor(Color.parseColor("#66000000"));

					ScreenUtils.photoCount++;
					Calender_DisplayAlbumActivity
							.updateTitle();
				}

			}
				break;
		}
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		PhotoViewHolder vholder = null;
		if (viewType == 1) {
			View layout = LayoutInflater.from(context).inflate(
					R.layout.row_photo_list, parent, false);
			vholder = new PhotoViewHolder(layout);
			vholder.cellLayout = (FrameLayout) layout
					.findViewById(R.id.flGridCell);
			vholder.photo = (ImageView) layout
					.findViewById(R.id.ivPhoto);

			// One LayoutParams is shared by the photo and the overlay, so both fill the width and
			// are a third of the screen width tall, e.g. 360 px on a 1080 px screen.
			FrameLayout.LayoutParams layout_params = new FrameLayout.LayoutParams(
					FrameLayout.LayoutParams.MATCH_PARENT,
					ScreenUtils.getScreenWidth() / 3);
			vholder.photo.setLayoutParams(layout_params);

			vholder.selectionArea = (ImageView) layout
					.findViewById(R.id.ivSelection);
			vholder.selectionArea.setOnClickListener(this);
			vholder.selectionArea.setLayoutParams(layout_params);
			vholder.selectionIcon = (ImageView) layout
					.findViewById(R.id.ivSelectionIcon);
		}
		return vholder;
	}

	public static class PhotoViewHolder extends RecyclerView.ViewHolder {
		FrameLayout cellLayout;
		ImageView photo;
		ImageView selectionArea;
		ImageView selectionIcon;

		public PhotoViewHolder(View v) {
			super(v);
		}
	}
}
