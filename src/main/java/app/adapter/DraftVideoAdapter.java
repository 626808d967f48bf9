/*
 * Shows saved drafts, one card per folder name in the static AlbumPhotosFragment.albumFolders
 * list. That shared list is read directly for the item count and for every binding; the adapter
 * keeps no copy. Each card's thumbnail is loaded asynchronously from the folder's first frame
 * file, and the image is applied only if the card has not been rebound to another draft in the
 * meantime. Tapping a thumbnail hands the folder name to the fragment's prepareAlbum. Tapping
 * delete asks for confirmation, then calls deleteAlbum, removes the name from the shared list and
 * refreshes. Cards scale in with a short animation while the list is first being scrolled through.
 */
package app.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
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
import android.widget.Toast;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.nostra13.universalimageloader.core.assist.ViewScaleType;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;
import com.nostra13.universalimageloader.core.imageaware.NonViewAware;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import gallery.fragments.AlbumPhotosFragment;

import pvs.calendervideomaker.R;
import pvs.calendervideomaker.ui.utils.ScreenUtils;
import pvs.calendervideomaker.ui.view.CustomTextView;

/**
 * Lists the saved draft albums in a recyclerview, each with the first frame as thumbnail
 */
public class DraftVideoAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements View.OnClickListener {

    private Context context;
    /**
     * The number of drafts when the adapter was created
     */
    int initialItemCount = 0;
    /**
     * The highest position that has been bound so far
     */
    private int maxPosition = 0;
    /**
     * Has the intro animation of the drafts list run
     */
    private boolean animated = false;

    /**
     * A shared loader for thumbnails; bindDraft turns on memory and disk caching for each request.
     */
    ImageLoader imageLoader;
    /**
     * Receives prepareAlbum and deleteAlbum calls, each with a draft's folder name.
     */
    AlbumPhotosFragment listener;

    /**
     * Initializes a new adapter to be bound to a recyclerview
     */
    public DraftVideoAdapter(Context context, ImageLoader imageLoader, AlbumPhotosFragment listener) {
        this.context = context;
        this.imageLoader = imageLoader;
        this.listener = listener;
        // Computed once from the shared list's size. Later additions or deletions do not change
        // it, so the animation cut-off stays tied to the count at construction.
        initialItemCount = getItemCount();
    }

    /**
     * Binds a draft to a view: loads the first frame of its folder as thumbnail and shows the folder name
     *
     * @param position the position of the draft
     * @param holder   the view holder to fill
     */
    private void bindDraft(int position, final DraftViewHolder holder) {
        // Load the thumbnail
        final DisplayImageOptions displayOptions = new DisplayImageOptions.Builder().showImageOnLoading(R.color.trans).cacheInMemory(true).cacheOnDisk(true).imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2).bitmapConfig(Bitmap.Config.ARGB_8888).delayBeforeLoading(100).displayer(new SimpleBitmapDisplayer()).build();
        // Any exception while building the path or starting the load is swallowed. The title and
        // tags below are still set, and the card simply has no thumbnail.
        try {

            // The path is <external storage>/<app_folder_name>/<folder>/frame_00001.jpg, the first
            // frame file inside that draft folder.
            final String path = new StringBuilder(String.valueOf(Environment.getExternalStorageDirectory().getPath())).append("/").append(context.getResources().getString(R.string.app_folder_name)).append("/")
                    .append(AlbumPhotosFragment.albumFolders.get(position)).append("/frame_00001.jpg").toString();
            final Uri imageUri = Uri.parse("file://" + path);
            // The URI tag on the whole row records which draft this holder currently shows; the
            // load callback compares against it.
            holder.itemView.setTag(imageUri);
            // Clears any bitmap left from the holder's previous draft, so a recycled card shows
            // nothing rather than the wrong thumbnail while its own loads.
            holder.thumbView.setImageDrawable(null);
            // NonViewAware makes the loader decode a 320 by 280 dp, crop-scaled bitmap without
            // attaching it to any view. The result is therefore applied by hand in
            // onLoadingComplete.
            imageLoader.displayImage(imageUri.toString(), new NonViewAware(new ImageSize(ScreenUtils.dpToPx(320), ScreenUtils.dpToPx(280)), ViewScaleType.CROP), displayOptions, new ImageLoadingListener() {

                @Override
                public void onLoadingStarted(String string, View view) {

                }

                @Override
                public void onLoadingComplete(String string, View view, Bitmap bitmap) {
                    // Loads can finish after fast scrolling has recycled this holder. Only a
                    // holder still tagged with this exact URI gets the bitmap.
                    if (!imageUri.equals(holder.itemView.getTag())) {
                        return; // the holder was rebound to another draft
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
        } catch (Exception e) {

        }


        holder.titleView.setText(AlbumPhotosFragment.albumFolders.get(position));
        // The thumbnail and delete button carry the position as an Integer tag, which onClick
        // parses back.
        holder.thumbView.setTag(Integer.valueOf(position));
        holder.deleteButton.setTag(Integer.valueOf(position));

        // Start the entrance animation effect if necessary
        animateItemIn(holder);

        // maxPosition is raised only after animateItemIn has run, so the animation check sees the
        // highest position bound before this one.
        if (maxPosition < position) {
            maxPosition = position;
        }
    }

    private static final Interpolator interpolator = new DecelerateInterpolator();

    /**
     * Animates the entrance of a draft into the recyclerview
     *
     * @param holder the view holder to animate
     */
    private void animateItemIn(DraftViewHolder holder) {
        if (!animated) {
            // Trace with 3 drafts: binding positions 0, 1 and 2 sees maxPosition 0, 0 and 1, none
            // equal to 2, so all three animate. The next bind sees 2, sets animated and still
            // animates once, and later binds do not animate. With no drafts at construction the
            // target is -1, which maxPosition never reaches, so every bind animates.
            if (maxPosition == initialItemCount - 1) {
                setAnimated(true);
            }
            // Animate!
            holder.thumbView.setScaleY(0);
            holder.thumbView.setScaleX(0);
            holder.thumbView.animate().scaleY(1).scaleX(1).setDuration(200).setInterpolator(interpolator).setStartDelay(500).start();
        }
    }

    /**
     * Mark the drafts list as having performed its animation
     *
     * @param animated whether the animation has run
     */
    public void setAnimated(boolean animated) {
        this.animated = animated;
    }

    /**
     * Get the number of drafts
     *
     * @return the number of drafts
     */
    public int getItemCount() {
        // Reads the shared static list on every call, so a deletion made through onClick is
        // reflected immediately.
        return AlbumPhotosFragment.albumFolders.size();
    }

    public int getItemViewType(int position) {
        // There is only one row type, and onCreateViewHolder ignores viewType.
        return 0;
    }

    /**
     * Binds the view for a draft
     *
     * @param viewHolder
     * @param i          the position of the draft
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
        DraftViewHolder holder = (DraftViewHolder) viewHolder;
        if (getItemViewType(i) == 0) {
            bindDraft(i, holder);
        }
    }

    @Override
    public void onClick(View v) {
        // Both clickable views carry the Integer position tag set in bindDraft, read back through
        // its string form. The position is captured here and used later by the dialog buttons.
        final int position = Integer.parseInt(String.valueOf(v.getTag()));
        switch (v.getId()) {

            case R.id.ivVideoThumb:
                // The fragment receives the folder name, not the position.
                listener.prepareAlbum(AlbumPhotosFragment.albumFolders.get(position));

                break;

            case R.id.ivBtnDelete:
                if (context != null) {
                    AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(context);

                    alertDialogBuilder.setMessage("Are you sure to delete this draft ?");

                    alertDialogBuilder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {

                            // The name for deleteAlbum is read before the entry is removed from
                            // the shared list, because removal shifts every later entry down by
                            // one.
                            listener.deleteAlbum(AlbumPhotosFragment.albumFolders.get(position));
                            AlbumPhotosFragment.albumFolders.remove(position);
                            // Rebinds all rows, so the removed position and those after it show
                            // their shifted drafts.
                            notifyDataSetChanged();
                            Toast.makeText(context, "Story Deleted Successfully", Toast.LENGTH_SHORT).show();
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
                    // The dialog window is resized after show() by copying its current attributes
                    // and overriding only the width and height.
                    WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
                    Window window = alertDialog.getWindow();
                    lp.copyFrom(alertDialog.getWindow().getAttributes());
                    // Screens at least 720 px wide get a fixed 320 dp dialog. Narrower screens get
                    // a full-width dialog with an 8 dp side margin given as a fraction of the
                    // screen width; for example, 12 px on a 480 px screen gives 0.025.
                    if (ScreenUtils.getScreenWidth() >= 720)
                        lp.width = ScreenUtils.dpToPx(320);
                    else {
                        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
                        lp.horizontalMargin = (float) ScreenUtils.dpToPx(8) / ScreenUtils.getScreenWidth();
                    }
                    lp.height = WindowManager.LayoutParams.WRAP_CONTENT;

                    window.setAttributes(lp);
                }
                break;

            default:
        }

    }

    /**
     * Inflates the views used to display drafts
     *
     * @param viewGroup
     * @param viewType
     * @return a view holder
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        RecyclerView.ViewHolder result = null;
        // Draft content
        View contentView = LayoutInflater.from(context).inflate(R.layout.row_cardvideo_list, viewGroup, false);
        result = new DraftViewHolder(contentView);
        ((DraftViewHolder) result).cardView = (CardView) contentView.findViewById(R.id.card_view);


        // Each card is fixed at 320 dp wide and centred by equal side margins. For example, a 1080
        // px screen with a 960 px card leaves 60 px on each side. The margins go negative when the
        // screen is narrower than the card.
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ScreenUtils.dpToPx(320), ViewGroup.LayoutParams.WRAP_CONTENT);
        int sideMargin = (ScreenUtils.getScreenWidth() - ScreenUtils.dpToPx(320)) / 2;
        params.gravity = Gravity.CENTER_VERTICAL;
        params.setMargins(sideMargin, ScreenUtils.dpToPx(8), sideMargin, ScreenUtils.dpToPx(8));
        (((DraftViewHolder) result).cardView).setLayoutParams(params);

        ((DraftViewHolder) result).thumbView = (ImageView) contentView.findViewById(R.id.ivVideoThumb);
        ((DraftViewHolder) result).thumbView.setOnClickListener(this);
        ((DraftViewHolder) result).titleView = (CustomTextView) contentView.findViewById(R.id.tvVideoTitle);
        ((DraftViewHolder) result).deleteButton = (ImageButton) contentView.findViewById(R.id.ivBtnDelete);
        ((DraftViewHolder) result).deleteButton.setOnClickListener(this);
        ((DraftViewHolder) result).shareButton = (ImageButton) contentView.findViewById(R.id.ivBtnShare);
        ((DraftViewHolder) result).shareButton.setVisibility(View.GONE);

        return result;
    }

    /**
     * Default view holder
     */
    public static class DraftViewHolder extends RecyclerView.ViewHolder {
        ImageView thumbView;
        CustomTextView titleView;
        ImageButton deleteButton;
        CardView cardView;
        ImageButton shareButton;

        public DraftViewHolder(View itemView) {
            super(itemView);
        }
    }
}
