/*
 * Lists audio tracks from a MediaStore cursor, one row per track showing its title. A tap hands
 * the track's file path and name back to the hosting audio-select activity as its result and
 * finishes that activity. Binding and clicks both move the one shared cursor, so every read must
 * follow its own moveToPosition.
 */
package app.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.provider.MediaStore.Audio.Media;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import pvs.calendervideomaker.R;
import pvs.calendervideomaker.ui.activity.Calender_AudioSelectActivity;
import pvs.calendervideomaker.ui.view.CustomTextView;

public class AudioListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements
		View.OnClickListener {

	private Context context;
	private Cursor cursor;

	public AudioListAdapter(Context context, Cursor cursor) {
		this.context = context;
		this.cursor = cursor;
	}

	private void bindPlaceholder(AudioViewHolder holder) {

	}

	int selectedPosition = 0;

	private void bindAudio(int position, AudioViewHolder holder) {

		// The cursor is positioned first because onClick and other binds leave it elsewhere.
		cursor.moveToPosition(position);
		holder.nameView.setText(cursor.getString(cursor
				.getColumnIndexOrThrow(Media.TITLE)));
		holder.cellLayout.setTag(position);

		// Even rows are white and odd rows tinted; both branches set colours because rows are
		// recycled.
		if (position % 2 == 0) {
			holder.parentCell.setBackgroundColor(Color.parseColor("#ffffffff"));
			holder.nameView.setTextColor(Color.parseColor("#111111"));
		} else {
			holder.parentCell.setBackgroundColor(Color.parseColor("#e7e1e1"));
			holder.nameView.setTextColor(Color.parseColor("#111111"));
		}
	}

	public void swapCursor(Cursor cur, int position) {
		this.cursor = cur;
		// Rebinds every row from the new cursor; the position is then kept in selectedPosition.
		notifyDataSetChanged();

		selectedPosition = position;
	}

	@Override
	public int getItemCount() {
		// A null or closed cursor gives an empty list instead of an exception.
		return (cursor != null && !cursor.isClosed()) ? cursor.getCount() : 0;
	}

	@Override
	public int getItemViewType(int position) {
		return 1;
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
		final AudioViewHolder vItemViewHolder = (AudioViewHolder) holder;

		if (getItemViewType(position) == 1) {
			bindAudio(position, vItemViewHolder);
		} else if (getItemViewType(position) == 2) {
			bindPlaceholder(vItemViewHolder);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.rlGridCell: {

				// The tag holds the position set in bindAudio.
				cursor.moveToPosition(Integer.parseInt(String.valueOf(v
						.getTag())));

				String audioPath = cursor.getString(cursor
						.getColumnIndexOrThrow(Media.DATA));

				// The context must be a Calender_AudioSelectActivity; its caller gets RESULT_OK
				// with this intent.
				Intent data = new Intent();
				data.putExtra("audiopath",audioPath);
				// The name is read by fixed column index 2, so it depends on the column order of
				// the query that built the cursor, unlike the path, which is looked up by column
				// name.
				data.putExtra("audioname", cursor.getString(2));
				((Calender_AudioSelectActivity)context).setResult(Activity.RESULT_OK,data);
				((Calender_AudioSelectActivity)context).finish();
			}
		}
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		AudioViewHolder vholder = null;
		if (viewType == 1) {
			View layout = LayoutInflater.from(context).inflate(
					R.layout.row_audio_list, parent, false);
			vholder = new AudioViewHolder(layout);
			vholder.parentCell = (LinearLayout) layout
					.findViewById(R.id.llGridParentCell);
			vholder.cellLayout = (RelativeLayout) layout
					.findViewById(R.id.rlGridCell);
			vholder.cellLayout.setOnClickListener(this);
			vholder.nameView = (CustomTextView) layout
					.findViewById(R.id.tvDisplayName);
		}

		return vholder;
	}

	public static class AudioViewHolder extends RecyclerView.ViewHolder {
		LinearLayout parentCell;
		RelativeLayout cellLayout;
		CustomTextView nameView;

		public AudioViewHolder(View itemView) {
			super(itemView);
		}
	}
}
