/*
 * Builds the slide-out drawer that lists promoted apps and hands each tapped row's position to the
 * hosting activity through AppClickListener. Rows come from the shared WelcomeActivity.appList
 * when it has entries and the device is online, and otherwise from the copy that
 * WelcomeActivity.loadSavedApps returns. The host must implement AppClickListener and must call
 * setupDrawer before shuffleAndOpenDrawer, onConfigurationChanged or onOptionsItemSelected run,
 * because drawerLayout and drawerToggle are assigned only there. A "drawer_learned" flag in
 * default SharedPreferences makes the drawer open by itself only until the user has seen it once.
 */
package pvs.calendervideomaker.NewSplash;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.ActionBarDrawerToggle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import java.util.Collections;

import pvs.calendervideomaker.R;

public class AppListFragment extends Fragment {
	private AppClickListener clickListener;
	private ListView appListView;
	private AppListAdapter appAdapter;

	private DrawerLayout drawerLayout;
	private View drawerView;
	private ActionBarDrawerToggle drawerToggle;

	/**
	 * Read from the "drawer_learned" preference in onCreate and set the first time the drawer
	 * opens; together with restoredFromState it decides whether setupDrawer opens the drawer
	 * automatically.
	 */
	private boolean drawerLearned;
	private boolean restoredFromState;

	public AppListFragment() {
		
		System.out.println("DD-Start");
	}

	/** ONCLICK EVENTS */
	private void handleAppClick(int appId) {
		// drawerLayout stays null until setupDrawer runs, so this guard lets a row tap before then
		// still reach the listener.
		if (drawerLayout != null) {
			drawerLayout.closeDrawer(drawerView);
		}
		// onDetach clears the listener, so a tap that arrives after detaching is dropped.
		if (clickListener != null) {
			clickListener.onAppSelected(appId);
		}
	}

	/* SHUFFLE APPS & OPEN DRAWER */
	public void shuffleAndOpenDrawer() {
		// Shuffles the shared static list in place, so every other reader of
		// WelcomeActivity.appList sees the new order; needs setupDrawer to have run, since
		// drawerLayout is set only there.
		Collections.shuffle(WelcomeActivity.appList);
		appAdapter.notifyDataSetChanged();
		drawerLayout.openDrawer(Gravity.LEFT);
	}

	/* SETUP DRAWER */
	public void setupDrawer(int viewId, DrawerLayout layout) {
		// Looks the drawer view up in the host activity, so the fragment must already be attached.
		drawerView = getActivity().findViewById(viewId);
		drawerLayout = layout;

		drawerToggle = new ActionBarDrawerToggle(getActivity(), drawerLayout,
				R.mipmap.ic_launcher, R.string.navigation_drawer_open,
				R.string.navigation_drawer_close) {
			@Override
			public void onDrawerClosed(View view) {
				super.onDrawerClosed(view);
				// Drawer callbacks can arrive after the fragment has left its activity, when
				// getActivity would return null.
				if (!isAdded()) {
					return;
				}
				getActivity().supportInvalidateOptionsMenu();

			}

			@Override
			public void onDrawerOpened(View drawerView) {
				super.onDrawerOpened(drawerView);
				if (!isAdded()) {
					return;
				}
				// Writes the flag only on the first opening, so later openings skip the preference
				// write.
				if (!drawerLearned) {
					drawerLearned = true;
					SharedPreferences sp = PreferenceManager
							.getDefaultSharedPreferences(getActivity());
					sp.edit().putBoolean("drawer_learned", true).apply();
				}
				getActivity().supportInvalidateOptionsMenu();
			}
		};

		// Opens the drawer only on a first run that is not a recreation; after a rotation,
		// restoredFromState is true and the drawer is left as it was.
		if (!drawerLearned && !restoredFromState) {
			drawerLayout.openDrawer(drawerView);
		}

		// Posting defers syncState until the layout has run, so the toggle indicator matches
		// whether the drawer is actually open.
		drawerLayout.post(new Runnable() {
			@Override
			public void run() {
				drawerToggle.syncState();
			}
		});
		drawerLayout.setDrawerListener(drawerToggle);
	}
	
	public boolean isNetworkAvailable() {
	    ConnectivityManager connectivityManager 
	          = (ConnectivityManager) getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
	    NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
	    // Also counts a connection that is still being set up as available.
	    return activeNetworkInfo != null && activeNetworkInfo.isConnectedOrConnecting();
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Without this, the toggle never receives home-button presses through
		// onOptionsItemSelected.
		setHasOptionsMenu(true);
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		try {
			// A host that does not implement AppClickListener fails right at attach time with this
			// message, not later on a click.
			clickListener = (AppClickListener) activity;
		} catch (ClassCastException e) {
			throw new ClassCastException(
					"Activity must implement INTERFACE.");
		}
	}

	@Override
	public void onConfigurationChanged(Configuration config) {
		super.onConfigurationChanged(config);
		// Keeps the toggle's indicator in step with the new configuration; drawerToggle must
		// already exist.
		drawerToggle.onConfigurationChanged(config);
	}
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(getActivity());
		drawerLearned = sp.getBoolean("drawer_learned", false);

		// A non-null bundle means the fragment is being recreated, which stops setupDrawer from
		// forcing the drawer open.
		if (savedInstanceState != null) {
			restoredFromState = true;
		}
	}

	 @Override
	    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
	        super.onCreateOptionsMenu(menu, inflater);
	    }

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View view = inflater.inflate(R.layout.list_fragment, container, false);

		appListView = (ListView) view.findViewById(R.id.listapps);
		appListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
		@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				handleAppClick(position);
				}
		});


		       // Picks the row source: with live entries, online uses the shared list and offline
		       // uses the saved list under appListKey; with no live entries, the saved list is
		       // used only if it is non-null and non-empty, otherwise no adapter is set.
		       if (WelcomeActivity.appList.size() >= 1) {

		      	 if ((isNetworkAvailable())) {

			            appAdapter = new AppListAdapter(getActivity(), WelcomeActivity.appList);

		                appListView.setAdapter(appAdapter);


			        } else {

			           appAdapter = new AppListAdapter(getActivity(),WelcomeActivity.loadSavedApps(getActivity(),  WelcomeActivity.appListKey));

			            appListView.setAdapter(appAdapter);

			        }
		           
		           // Shuffles after the adapter is set, so the order seen now is unchanged and the
		           // next reader gets a new one.
		           Collections.shuffle(WelcomeActivity.appList);
		      }else{
			       if (WelcomeActivity.loadSavedApps(getActivity(), WelcomeActivity.appListKey) != null) {
			        	if (WelcomeActivity.loadSavedApps(getActivity(), WelcomeActivity.appListKey).size() > 0) {
			            appAdapter = new AppListAdapter(getActivity(), WelcomeActivity.loadSavedApps(getActivity(),  WelcomeActivity.appListKey));
			            appListView.setAdapter(appAdapter);
			           }
			       }
		     }
		return view;
	}
	

	@Override
	public void onDetach() {
		super.onDetach();
		clickListener = null;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// The toggle consumes the home item that opens or closes the drawer; any other item goes
		// to the default handling.
		if (drawerToggle.onOptionsItemSelected(item)) {
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);

	}

	public interface AppClickListener {
		public void onAppSelected(int appId);
	}
}
