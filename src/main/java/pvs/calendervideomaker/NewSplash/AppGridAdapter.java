package pvs.calendervideomaker.NewSplash;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

import pvs.calendervideomaker.R;

public class AppGridAdapter extends BaseAdapter {
	private Context context;
	private List<WelcomeActivity.AppItem> apps;

	public AppGridAdapter(Context context, List<WelcomeActivity.AppItem> apps) {
		this.context = context;
		this.apps = apps;
	}

	@Override
	public int getCount() {
		return apps.size();
	}

	@Override
	public Object getItem(int position) {
		return apps.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.row_app_grid, parent, false);
		}
		TextView nameView = (TextView) convertView.findViewById(R.id.txtAppName);
		nameView.setText(apps.get(position).getName());
		return convertView;
	}
}
