/*
 * Feeds a RecyclerView with one row per bundled font, each showing the font's name set in that
 * font. fontPaths and fontNames are parallel arrays indexed by position, and the row count comes
 * from fontNames, so both must stay the same length. Each row's cell stores its position as a tag.
 * Tapping a cell loads that typeface from the assets and passes it with its path to the hosting
 * PhotoEditorActivity.
 */
package lorvitix.images.editpack;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import pvs.calendervideomaker.R;
import pvs.calendervideomaker.ui.view.CustomTextView;

public class FontListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements View.OnClickListener {

    private Context context;

    public FontListAdapter(Context ctx) {
        context = ctx;
    }

    /**
     * Asset paths, in the same order as fontNames.
     */
    public static String[] fontPaths = {
        "font/myriad_pro.ttf",
        "font/curlz.ttf",
        "font/chiller.ttf",
        "font/forte.ttf",
        "font/gigi.ttf",
        "font/harington.ttf"
    };

    public static String[] fontNames = {
        "MyRaid Pro",
        "Curlz MT",
        "Chiller",
        "Forte",
        "Gigi Regular",
        "Harrington"
    };

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The tag set in bindFont is an Integer; it is turned back into an int through its
            // string form and used to index fontPaths.
            case R.id.rlGridCell: {
                int number = Integer.parseInt(String.valueOf(v.getTag()));
                Typeface typeFace = Typeface.createFromAsset(context.getAssets(), fontPaths[number]);
                if (typeFace != null) {
                    ((PhotoEditorActivity) context).setTextFont(typeFace, fontPaths[number]);
                }
                break;
            }
        }
    }

    private static final int TYPE_FONT = 1;

    @Override
    public int getItemViewType(int position) {
        // Only one row type exists, so onCreateViewHolder always takes its TYPE_FONT branch.
        return TYPE_FONT;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder = null;
        switch (viewType) {
            case TYPE_FONT:
                // Reuses a generic list row layout and hides its download button for font rows.
                View layout = LayoutInflater.from(context).inflate(R.layout.row_audio_list, parent, false);
                FontViewHolder fontViewHolder = new FontViewHolder(layout);
                fontViewHolder.gridParent = (LinearLayout) layout.findViewById(R.id.llGridParentCell);
                fontViewHolder.cellLayout = (RelativeLayout) layout.findViewById(R.id.rlGridCell);
                // The adapter itself handles clicks for every row and tells rows apart by their
                // tag.
                fontViewHolder.cellLayout.setOnClickListener(this);
                fontViewHolder.nameText = (CustomTextView) layout.findViewById(R.id.tvDisplayName);
                fontViewHolder.downloadButton = (ImageButton) layout.findViewById(R.id.ivBtnDownload);
                fontViewHolder.downloadButton.setVisibility(View.GONE);
                viewHolder = fontViewHolder;
                break;
        }

        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        int type = getItemViewType(position);
        switch (type) {
            case TYPE_FONT:
                bindFont(position, (FontViewHolder) holder);
                break;
        }
    }

    @Override
    public int getItemCount() {
        return fontNames.length;
    }

    private void bindFont(int pos, FontViewHolder vh) {
        vh.nameText.setText(fontNames[pos]);
        // The typeface is loaded from assets again on each bind.
        Typeface typeFace = Typeface.createFromAsset(context.getAssets(), fontPaths[pos]);
        if (typeFace != null) {
            vh.nameText.setTypeface(typeFace);
        }

        vh.cellLayout.setTag(pos);
        // Even positions get the lighter gray and odd positions the darker one, giving striped
        // rows.
        if (pos % 2 == 0)
            vh.gridParent.setBackgroundColor(Color.parseColor("#404040"));
        else
            vh.gridParent.setBackgroundColor(Color.parseColor("#303030"));
    }

    /**
     * Holds the row views, which are looked up once in onCreateViewHolder.
     */
    public static class FontViewHolder extends RecyclerView.ViewHolder {
        LinearLayout gridParent;
        RelativeLayout cellLayout;

        CustomTextView nameText;
        ImageButton downloadButton;

        public FontViewHolder(View v) {
            super(v);
        }
    }
}
