/*
 * Shows stickers in square cells, each a third of the screen wide, and tracks one selected
 * sticker. Each sticker's string is passed straight to the image loader. The selection is kept in
 * the static selectedPosition, which every instance shares; taps also copy it into
 * Calender_StickerActivity.selectedIndex. A tap clears the mark on the previously marked icon view
 * and marks the tapped one, and bindSticker restores the mark when the selected position is
 * rebound after scrolling. getSelectedPath resolves the current selection against the adapter's
 * list, and replaceStickers clears it.
 */
package app.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

import pvs.calendervideomaker.R;
import pvs.calendervideomaker.ui.activity.Calender_StickerActivity;
import pvs.calendervideomaker.ui.utils.ScreenUtils;

/**
 * Shows stickers in a grid; tapping one marks it as selected
 * <p/> 
 */
public class StickerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;
    /**
     * -1 means no sticker is selected. Because the field is static, it outlives this adapter and
     * is shared by every instance.
     */
    public static int selectedPosition=-1;
    public static int initialSelection=0;
    StickerViewHolder selectedHolder=null;
    ImageLoader imageLoader;
    ArrayList<String> stickerPaths=new ArrayList<String>();
    /**
     * The icon view currently showing the selection mark; it is cleared when another sticker is
     * tapped.
     */
    ImageView selectedView=null;
    /**
     * Initializes a new adapter to be bound to a recyclerview
     */
    public StickerAdapter(Context context, ImageLoader imageLoader) {
        this.context = context;
        this.imageLoader = imageLoader;
    }

    /**
     * Binds a sticker to a grid cell and shows its selection mark if it is the selected one
     *
     * @param position the position of the sticker
     * @param holder   the view holder to fill
     */
    private void bindSticker(int position, StickerViewHolder holder) {
     
    	// RGB_565 uses half the memory per pixel of ARGB_8888 but has no alpha channel. A light
    	// system background shows while each image loads.
    	imageLoader.displayImage(stickerPaths.get(position), holder.stickerView,new DisplayImageOptions.Builder().showImageOnLoading(android.R.drawable.screen_background_light).cacheInMemory(true).cacheOnDisk(true).considerExifParams(true).bitmapConfig(Bitmap.Config.RGB_565).build());
    	// A recycled cell must have the mark cleared explicitly, or a reused icon would keep
    	// showing it at an unselected position. Binding the selected position also makes its icon
    	// the one a later tap will clear.
    	if(position==selectedPosition) {
    		holder.selectIcon.setImageResource(R.drawable.select);
    		selectedView=holder.selectIcon;
    	} else
    		holder.selectIcon.setImageBitmap(null);
    	// The click listener reads the icon's tag to learn the tapped position.
    	holder.stickerView.setTag(position);
        holder.selectIcon.setTag(position);
    }

  public  String getSelectedPath()
  {
	  // Returns an empty string rather than null when nothing is selected.
	  if(selectedPosition!=-1)
		  return stickerPaths.get(selectedPosition);
	  else
		  return "";
  }
    public void replaceStickers(ArrayList<String> stickers) {
    	stickerPaths.clear();
    	stickerPaths.addAll(stickers);
    	// Resetting to -1 stops an old index from pointing into the new list.
    	selectedPosition=-1;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return stickerPaths.size();
    }

    public int getItemViewType(int position) {
        return 0;
    }

    /**
     * Binds the view for a sticker
     *
     * @param viewHolder
     * @param i          the position of the sticker
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
        StickerViewHolder holder = (StickerViewHolder) viewHolder;
         bindSticker(i, holder);
    }


    /**
     * Inflates the views used to display stickers
     *
     * @param viewGroup
     * @param viewType
     * @return a view holder
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        RecyclerView.ViewHolder result = null;
        selectedHolder=null;
        
            View contentView = LayoutInflater.from(context).inflate(R.layout.item_sticker, viewGroup, false);
            result = selectedHolder = new StickerViewHolder(contentView);
            ((StickerViewHolder) result).stickerView = (ImageView) contentView.findViewById(R.id.iv_sticker);
            ((StickerViewHolder) result).stickerView.setScaleType(ScaleType.CENTER_INSIDE);
            ((StickerViewHolder) result).selectIcon = (ImageView) contentView.findViewById(R.id.iv_select);
            ((StickerViewHolder) result).selectIcon.setImageBitmap(null);
            ((StickerViewHolder) result).frameLayout = (FrameLayout) contentView.findViewById(R.id.fl_layout);
            ((StickerViewHolder) result).selectIcon.setScaleType(ScaleType.FIT_XY);
            // Each cell is a square a third of the screen wide, for example 360 px on a 1080 px
            // screen, so three fit per row.
            int length = ScreenUtils.getScreenWidth() / 3;
            ((StickerViewHolder) result).frameLayout.setLayoutParams(new LinearLayout.LayoutParams(length, length));
            ((StickerViewHolder) result).selectIcon.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    // Only one mark shows at a time: the previously marked icon is cleared before
                    // the tapped one is marked.
                    if (selectedView != null) {
                        selectedView.setImageBitmap(null);
                    }
                    ImageView imageview = (ImageView) v;
                    imageview.setImageResource(R.drawable.select);
                    // The position is stored both in the adapter's static field and in the
                    // activity's static selectedIndex.
                    selectedPosition = Integer.parseInt(String.valueOf(v.getTag()));
                    Calender_StickerActivity.selectedIndex = Integer.parseInt(String.valueOf(v.getTag()));
                    selectedView = imageview;
                    
                }
            });
    	
        return result;
    }

    /**
     * Default view holder
     */
    public static class StickerViewHolder extends RecyclerView.ViewHolder {
        ImageView stickerView;
        ImageView selectIcon;
        FrameLayout frameLayout;
        
        public StickerViewHolder(View itemView) {
            super(itemView);
        }
    }
}
