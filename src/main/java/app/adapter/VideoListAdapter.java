/*
 * Shows a list of VideoItem entries as centred cards, each with an asynchronously loaded thumbnail
 * and a title. A single click handler, keyed by view id, serves every card's play, share and
 * delete buttons. setVideos installs the list and records its size, which also bounds the scale-in
 * animation played while the list is first scrolled. Play starts Calender_VideoViewActivity with
 * the item's path. Share calls onShareVideo on the hosting activity, which must be a MainActivity,
 * and then opens a system share chooser once the file has been scanned into the media store.
 * Delete asks for confirmation, removes the file and its media store entry, and passes the
 * position to the fragment's deleteVideo.
 */
package app.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.nostra13.universalimageloader.core.assist.ViewScaleType;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;
import com.nostra13.universalimageloader.core.imageaware.NonViewAware;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import model.VideoItem;

import java.io.File;
import java.util.ArrayList;

import gallery.fragments.VideoListFragment;

import pvs.calendervideomaker.R;
import pvs.calendervideomaker.ui.activity.Calender_VideoViewActivity;
import pvs.calendervideomaker.ui.imagealbumselection.MainActivity;
import pvs.calendervideomaker.ui.utils.ScreenUtils;
import pvs.calendervideomaker.ui.view.CustomTextView;

/**
 * Lists saved videos as cards that can be played, shared or deleted
 * <p/> 
 */
public class VideoListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements View.OnClickListener {

    private Context context;
    /**
     * The number of videos in the current list
     */
    int initialItemCount = 0;
    /**
     * The highest position that has been bound so far
     */
    private int maxPosition = 0;
    /**
     * Has the intro animation of the video list run
     */
    private boolean animated = false;

    /**
     * A shared loader for thumbnails; bindVideo turns on memory and disk caching for each request.
     */
    ImageLoader imageLoader;
    /**
     * Starts empty and is replaced as a whole by setVideos.
     */
    ArrayList<VideoItem> videos= new ArrayList<VideoItem>();
    /**
     * After a confirmed delete, this fragment receives deleteVideo with the row position.
     */
    VideoListFragment deleteListener;
    /**
     * Initializes a new adapter to be bound to a recyclerview
     */
    public VideoListAdapter(Context context, ImageLoader imageLoader, VideoListFragment deleteListener) {
        this.context = context;
        this.imageLoader = imageLoader;
        this.deleteListener=deleteListener;
    }

    /**
     * Binds a video to a view: loads its thumbnail and shows its name
     *
     * @param position the position of the video
     * @param holder   the view holder to fill
     */
    private void bindVideo(int position, final VideoViewHolder holder) {
    	// Load the thumbnail
        final DisplayImageOptions displayOptions = new DisplayImageOptions.Builder().showImageOnLoading(R.color.trans).cacheInMemory(true).cacheOnDisk(true).imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2).bitmapConfig(Bitmap.Config.ARGB_8888).delayBeforeLoading(100).displayer(new SimpleBitmapDisplayer()).build();
        // Each item's own uri is both the load source and the tag that identifies which video the
        // holder currently shows.
        final Uri imageUri = videos.get(position).uri;
        holder.itemView.setTag(imageUri);
        // Clears the previous video's thumbnail, so a recycled card shows nothing until its own
        // load finishes.
        holder.thumbView.setImageDrawable(null);
        // NonViewAware decodes a 320 by 280 dp, crop-scaled bitmap without binding it to a view.
        // The callback sets it by hand, and only if the holder still belongs to this URI.
        imageLoader.displayImage(imageUri.toString(), new NonViewAware(new ImageSize(ScreenUtils.dpToPx(320), ScreenUtils.dpToPx(280)), ViewScaleType.CROP), displayOptions, new ImageLoadingListener() {

            @Override
            public void onLoadingStarted(String string, View view) {

            }

            @Override
            public void onLoadingComplete(String string, View view, Bitmap bitmap) {
                // A load can finish after scrolling has recycled the holder for another row.
                if (!imageUri.equals(holder.itemView.getTag())) {
                    return; // the holder was rebound to another video
                }
                holder.thumbView.setImageBitmap(bitmap);
                holder.thumbView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            }

            @Override
            public void onLoadingFailed(String string, View view, FailReason failReason) {

            }

            @Override
            public void onLoadingCancelled(String string, View view) {

            }
        });
        
    	String vidName= videos.get(position).name;
        // The content area is made visible on every bind.
        holder.contentView.setVisibility(View.VISIBLE);
        // String.replace matches literally, so only the exact text ".mp4" is removed from the
        // displayed title.
        holder.titleView.setText(vidName.replace(".mp4",""));
        // The thumbnail, delete and share views all carry the position tag that onClick parses
        // back.
        holder.thumbView.setTag(position);
        holder.deleteButton.setTag(position);
        holder.shareButton.setTag(position);

        // Start the entrance animation effect if necessary
        animateItemIn(holder);

        // Updated only after animateItemIn has run, so the animation check sees the highest
        // position bound before this one.
        if (maxPosition < position) {
            maxPosition = position;
        }
    }

    private static final Interpolator interpolator = new DecelerateInterpolator();

    /**
     * Animates the entrance of a video into the recyclerview
     *
     * @param holder the view holder to animate
     */
    private void animateItemIn(VideoViewHolder holder) {
        if (!animated) {
            // Trace with 2 videos: binding positions 0 and 1 sees maxPosition 0, which is not 1,
            // so both animate. The next bind sees 1, sets animated and animates once more. Until
            // setVideos has run, the count is 0 and the target is -1, so every bind animates.
            if (maxPosition == initialItemCount - 1) {
                setAnimated(true);
            }
            // Animate!
            holder.thumbView.setScaleY(0);
            holder.thumbView.setScaleX(0);
            // Cards grow from zero to full scale over 200 ms after a 500 ms delay, slowing down
            // toward the end.
            holder.thumbView.animate().scaleY(1).scaleX(1).setDuration(200).setInterpolator(interpolator).setStartDelay(500).start();
        }
    }

    /**
     * Mark the video list as having performed its animation
     *
     * @param animated whether the animation has run
     */
    public void setAnimated(boolean animated) {
        this.animated = animated;
    }

    /**
     * Replaces the current list of videos and refreshes the view
     *
     * @param newVideos the videos to display
     */
    public void setVideos(ArrayList<VideoItem> newVideos) {
        // Keeps the caller's list itself, not a copy, and records its size for the animation
        // cut-off. It then rebinds every row.
        this.videos = newVideos;
        this.initialItemCount = getItemCount();
        notifyDataSetChanged();
    }

    /**
     * Get the number of videos
     *
     * @return the number of videos
     */
    public int getItemCount() {
        return videos.size();
    }

    public int getItemViewType(int position) {
      // There is only one row type, and onCreateViewHolder ignores viewType.
      return 0;
     }

    /**
     * Binds the view for a video
     *
     * @param viewHolder
     * @param i          the position of the video
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
        VideoViewHolder holder = (VideoViewHolder) viewHolder;
         bindVideo(i, holder);
    }

    @Override
    public void onClick(View v) {
        // All three clickable views carry the Integer position tag set in bindVideo. It is parsed
        // once, before the switch, and captured for the dialog.
        final int position = Integer.parseInt(String.valueOf(v.getTag()));
        switch (v.getId()) {

            case R.id.ivVideoThumb:
            	// The player receives the file path, not the content URI, along with a marker
            	// naming the calling screen.
            	final String path=videos.get(position).path;
		    	Intent i=new Intent(context, Calender_VideoViewActivity.class);
				i.putExtra("videourl", path);
				i.putExtra("fromactivity", "main");
				context.startActivity(i); 
            break;
            
            // The hosting activity is notified first, then the chooser flow starts; the cast
            // requires the context to be a MainActivity.
            case R.id.ivBtnShare:
           	    ((MainActivity)context).onShareVideo(videos.get(position).path); 	
        		shareVideo(videos.get(position).path);
            break;
            
            case R.id.ivBtnDelete:
                if(context!=null)
                {	
                AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(context);
                alertDialogBuilder.setMessage("Are you sure to delete this video?");
                alertDialogBuilder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {

                    	// Path and URI are read at confirmation time, using the position captured
                    	// when the delete button was tapped.
                    	String path=videos.get(position).path;
                		Uri uri=videos.get(position).uri;

                		File file=new File(path);
                		// The file and its media store row are removed only when the file exists.
                		// If the content resolver delete throws, the exception is printed and
                		// ignored.
                		if(file.exists())
                		{
                			file.delete();
                			try
                			{
                				context.getContentResolver().delete(uri, null, null);
                			}
                			catch(Exception e)
                			{
                				e.printStackTrace();	
                			}
                		}
                		// deleteVideo is called even when the file was already gone. This adapter
                		// does not remove the item or notify the view itself.
                		deleteListener.deleteVideo(position);
                        dialog.dismiss();

                    }
                });

                alertDialogBuilder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {

                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();

                    }
                });

                AlertDialog alertDialog = alertDialogBuilder.create();
                alertDialog.show();
                WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
                Window window = alertDialog.getWindow();
                lp.copyFrom(alertDialog.getWindow().getAttributes());
    
                // Screens at least 720 px wide get a fixed 320 dp dialog. Narrower screens get a
                // full-width dialog with an 8 dp side margin given as a fraction of the screen
                // width; for example, 12 px on a 480 px screen gives 0.025.
                if(ScreenUtils.getScreenWidth()>=720)
                    lp.width = ScreenUtils.dpToPx(320);
                else
                {
                	lp.width =WindowManager.LayoutParams.MATCH_PARENT;
                	lp.horizontalMargin=(float) ScreenUtils.dpToPx(8) / ScreenUtils.getScreenWidth();
                }
                lp.height =  WindowManager.LayoutParams.WRAP_CONTENT;

                window.setAttributes(lp);
                }

            break;

            default:
        }

    }


    /**
     * Scans the file into the media store, then opens a share chooser for it
     */
    void shareVideo(final String filePath) {

        // Scanning runs asynchronously. The share intent is built in the callback because the
        // file's media store URI is known only at that point.
        MediaScannerConnection.scanFile(context, new String[]{filePath}, null, new MediaScannerConnection.OnScanCompletedListener() {
            public void onScanCompleted(String path, Uri uri) {
                Intent share = new Intent(Intent.ACTION_SEND);
                share.setType("video/*");
                share.putExtra(Intent.EXTRA_STREAM, uri);
                // Marks the chooser's activity so it is cleared from this task if the task is
                // later reset.
                share.addFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
                context.startActivity(Intent.createChooser(share, "Video Maker"));
            }
        });
    }
    /**
     * Inflates the views used to display videos
     *
     * @param viewGroup
     * @param viewType
     * @return a view holder
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        // A video row is inflated for every view type.
        RecyclerView.ViewHolder result = null;
        // Video content
            View contentView = LayoutInflater.from(context).inflate(R.layout.row_cardvideo_list, viewGroup, false);
            result = new VideoViewHolder(contentView);
            ((VideoViewHolder) result).cardView = (CardView) contentView.findViewById(R.id.card_view);

            
            // Cards are 320 dp wide and centred with equal side margins. For example, on a 1080 px
            // screen with a 960 px card, (1080 - 960) / 2 = 60 px on each side. The margins go
            // negative if the screen is narrower than the card.
            FrameLayout.LayoutParams params =new FrameLayout.LayoutParams(ScreenUtils.dpToPx(320), ViewGroup.LayoutParams.WRAP_CONTENT);	    
    	    int sideMargin=(ScreenUtils.getScreenWidth() - ScreenUtils.dpToPx(320))/2;
    	    params.gravity=Gravity.CENTER_VERTICAL;
    	    params.setMargins(sideMargin, ScreenUtils.dpToPx(8), sideMargin, ScreenUtils.dpToPx(8));
            (((VideoViewHolder) result).cardView).setLayoutParams(params);
            
            ((VideoViewHolder) result).thumbView = (ImageView) contentView.findViewById(R.id.ivVideoThumb);
            ((VideoViewHolder) result).thumbView.setOnClickListener(this);
            ((VideoViewHolder) result).titleView = (CustomTextView) contentView.findViewById(R.id.tvVideoTitle);
            ((VideoViewHolder) result).contentView = (LinearLayout) contentView.findViewById(R.id.ll_contentView);
            ((VideoViewHolder) result).deleteButton = (ImageButton) contentView.findViewById(R.id.ivBtnDelete);
            ((VideoViewHolder) result).deleteButton.setOnClickListener(this);
            ((VideoViewHolder) result).shareButton = (ImageButton) contentView.findViewById(R.id.ivBtnShare);
            ((VideoViewHolder) result).shareButton.setOnClickListener(this);
        
        return result;
    }

    /**
     * Default view holder
     */
    public static class VideoViewHolder extends RecyclerView.ViewHolder {
    	LinearLayout contentView;
        ImageView thumbView;
        CustomTextView titleView;
        ImageButton deleteButton;
        CardView cardView;
        ImageButton shareButton;

        public VideoViewHolder(View itemView) {
            super(itemView);
        }
    }
}
