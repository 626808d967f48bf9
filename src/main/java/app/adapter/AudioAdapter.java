/*
 * Shows a list of audio file names in a RecyclerView and lets the user either pick a track or
 * download it. The adapter is the single click listener for every row, and it reads the tapped
 * row's position from the view tag that binding stored. Tapping a row returns the track only if
 * its file already exists in the app folder's music directory; the path and name go back to the
 * hosting activity, which must be a Calender_AudioSelectActivity. Tapping the download button
 * passes the file name to the AudioStore listener. Whether a row shows that button depends on the
 * shared static AudioStore.audios collection.
 */
package app.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Environment;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import java.io.File;
import java.util.ArrayList;

import gallery.fragments.AudioStore;

import pvs.calendervideomaker.R;
import pvs.calendervideomaker.ui.activity.Calender_AudioSelectActivity;
import pvs.calendervideomaker.ui.view.CustomTextView;

/**
 * Lists audio tracks; tapping a downloaded track returns it to the calling activity
 * <p/> 
 */
public class AudioAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements View.OnClickListener {

    private Context context;
    /**
     * This is the adapter's own list. The constructor and replaceAudios copy names into it rather
     * than keeping a reference to the caller's list.
     */
    ArrayList<String> audioNames=new ArrayList<String>();
    AudioStore audioListener;
    /**
     * Initializes a new adapter to be bound to a recyclerview
     */
    public AudioAdapter(Context context, ArrayList<String> audioNames, AudioStore audioListener) {
        this.context = context;
        this.audioListener = audioListener;
        this.audioNames.addAll(audioNames);
        
    }

    /**
     * Binds an audio track to a row
     * The download button is hidden for tracks that are already available
     *
     * @param position the position of the track
     * @param holder   the view holder to fill
     */
    private void bindAudio(int position, AudioViewHolder holder) {
    	String audioName= audioNames.get(position).toString();
    	// The pattern is a regular expression, so its dot matches any character; for example,
    	// "song.mp3" is shown as "song".
    	holder.nameView.setText(audioName.replaceAll(".mp3", ""));
    	// A track listed in the static AudioStore.audios counts as already available, so its
    	// download button is removed from the layout.
    	if(AudioStore.audios.contains(audioName))
    		holder.downloadButton.setVisibility(View.GONE);
    	else
    		holder.downloadButton.setVisibility(View.VISIBLE);
    	// Row shades alternate by parity: position 0 gets #404040, position 1 gets #303030, and so
    	// on.
    	if(position%2==0)
        	holder.parentCell.setBackgroundColor(Color.parseColor("#404040"));
    	else
    		holder.parentCell.setBackgroundColor(Color.parseColor("#303030"));
        // onClick reads these position tags back to find the track, so both tappable views need
        // one.
        holder.gridCell.setTag(position);
        holder.downloadButton.setTag(position);
    }

    /**
     * Binds a placeholder row; nothing is shown for it
     */
    private void bindPlaceholder(AudioViewHolder holder) {
    }

    public void replaceAudios(ArrayList<String> newAudios) {
    	// Clearing first and then adding leaves exactly the new names, copied into the adapter's
    	// list; notifyDataSetChanged then rebinds every row.
    	audioNames.clear();
    	audioNames.addAll(newAudios);
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return audioNames.size();
    }

    public int getItemViewType(int position) {
        // Every position reports type 1, so onCreateViewHolder always inflates an audio row and
        // onBindViewHolder always takes the bindAudio branch.
        return 1;
    }

    /**
     * Binds the view for an audio track
     *
     * @param viewHolder
     * @param i          the position of the track
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
        AudioViewHolder holder = (AudioViewHolder) viewHolder;
        if (getItemViewType(i) == 1)
            bindAudio(i, holder);
        else if (getItemViewType(i) == 2)
            bindPlaceholder(holder);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.rlGridCell:
            
            	// The tag is the Integer set in bindAudio; String.valueOf followed by parseInt
            	// turns it back into the row position.
            	final int position = Integer.parseInt(String.valueOf(v.getTag()));
                String filePath=new StringBuilder(String.valueOf(Environment.getExternalStorageDirectory().getPath())).append("/").append(context.getResources().getString(R.string.app_folder_name))
                        .toString()+"/music/"+ audioNames.get(position).toString();
                File file=new File(filePath);
               
                // A track that is not yet on disk does nothing when tapped, so it has to be
                // downloaded first.
                if(file.exists())
                {
                    // The result carries the full path and the name without extension. The
                    // activity then finishes, which delivers the result to its caller.
                    Intent returnIntent = new Intent();
                    returnIntent.putExtra("audiopath",filePath);
                    returnIntent.putExtra("audioname", audioNames.get(position).toString().replace(".mp3",""));
                    ((Calender_AudioSelectActivity)context).setResult(Activity.RESULT_OK,returnIntent);
                    ((Calender_AudioSelectActivity)context).finish();    
                }
            	
            break;
            
            case R.id.ivBtnDownload:
           		// The raw list entry, extension included, is what the listener receives.
           		audioListener.downloadAudio(audioNames.get(Integer.parseInt(String.valueOf(v.getTag()))).toString());
            break;

            default:
        }

    }

    /**
     * Inflates the views used to display audios
     *
     * @param viewGroup
     * @param viewType
     * @return a view holder
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        // Stays null for any view type other than 1.
        RecyclerView.ViewHolder result = null;
        // Audio content
        if (viewType == 1) {
            View contentView = LayoutInflater.from(context).inflate(R.layout.row_audio_list, viewGroup, false);
            result = new AudioViewHolder(contentView);
            ((AudioViewHolder) result).parentCell =  (LinearLayout) contentView.findViewById(R.id.llGridParentCell);
            ((AudioViewHolder) result).gridCell = (RelativeLayout) contentView.findViewById(R.id.rlGridCell);
            ((AudioViewHolder) result).gridCell.setOnClickListener(this);
            ((AudioViewHolder) result).nameView = (CustomTextView) contentView.findViewById(R.id.tvDisplayName);
            ((AudioViewHolder) result).downloadButton = (ImageButton) contentView.findViewById(R.id.ivBtnDownload);
            ((AudioViewHolder) result).downloadButton.setOnClickListener(this);
            
        }
        return result;
    }

    /**
     * Default view holder
     */
    public static class AudioViewHolder extends RecyclerView.ViewHolder {
        RelativeLayout gridCell;
        LinearLayout parentCell;
        CustomTextView nameView;
        ImageButton downloadButton;

        public AudioViewHolder(View itemView) {
            super(itemView);
        }
    }
}
