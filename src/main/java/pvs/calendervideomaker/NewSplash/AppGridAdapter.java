package pvs.calendervideomaker.NewSplash;

import android.content.Context;

import java.util.List;

/* THE EXIT SCREEN'S GRID CELLS: THE SAME NAME CELLS AS THE DRAWER'S ROWS */
public class AppGridAdapter extends AppListAdapter {
	public AppGridAdapter(Context context, List<WelcomeActivity.AppItem> apps) {
		super(context, apps);
	}
}
