/*
 * Start-up screen that fetches two promoted-app lists from PromoFeed, parses each one into
 * AppItems held in the static lists, and saves the raw JSON in default shared preferences before
 * opening SplashActivity and finishing. loadSavedApps parses the saved JSON back.
 */
package pvs.calendervideomaker.NewSplash;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.preference.PreferenceManager;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

import promo.PromoFeed;

public class WelcomeActivity extends Activity {
	/**
	 * Preference keys under which each list's raw JSON is saved.
	 */
	public static final String appListKey = "app_list";
	public static final String appGridKey = "app_grid";

	/* PROMOTED APPS: DRAWER (appList) AND EXIT SCREEN (appGridList) */
	public static ArrayList<AppItem> appList = new ArrayList<AppItem>();
	public static ArrayList<AppItem> appGridList = new ArrayList<AppItem>();

	public static class AppItem {
		private String name;
		private String link;

		public AppItem(String name, String link) {
			this.name = name;
			this.link = link;
		}

		public String getName() {
			return name;
		}

		public String getLink() {
			return link;
		}
	}

	/* JSON LIST OF APPS -> AppItems */
	private static ArrayList<AppItem> parseApps(String json) throws JSONException {
		ArrayList<AppItem> apps = new ArrayList<AppItem>();
		JSONArray array = new JSONArray(json);
		for (int i = 0; i < array.length(); i++) {
			JSONObject app = array.getJSONObject(i);
			// Each entry needs string name and link fields; otherwise getString throws
			// JSONException and the whole parse fails.
			apps.add(new AppItem(app.getString("name"), app.getString("link")));
		}
		return apps;
	}

	/* LOAD A LIST FROM THE FEED AND SAVE IT UNDER ITS KEY */
	private ArrayList<AppItem> loadApps(String listName, String key) throws Exception {
		String json = PromoFeed.fetch(listName);
		ArrayList<AppItem> apps = parseApps(json);
		// Saved only after parsing succeeds, so a malformed feed doesn't overwrite the stored
		// copy.
		PreferenceManager.getDefaultSharedPreferences(this).edit().putString(key, json).apply();
		return apps;
	}

	/* THE LIST LAST SAVED UNDER key (USED WHEN OFFLINE) */
	public static ArrayList<AppItem> loadSavedApps(Context context, String key) {
		// Defaults to "[]", so a missing key yields an empty list; the method returns null only
		// when the stored JSON is malformed.
		String json = PreferenceManager.getDefaultSharedPreferences(context).getString(key, "[]");
		try {
			return parseApps(json);
		} catch (JSONException e) {
			e.printStackTrace();
			return null;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		try {
			// A failure keeps the lists not yet replaced as they were; e.g. if the first fetch
			// fails, neither list changes. The splash screen starts either way.
			appList = loadApps("appList", appListKey);
			appGridList = loadApps("appGridList", appGridKey);
		} catch (Exception e) {
			e.printStackTrace();
		}

		startActivity(new Intent(WelcomeActivity.this, SplashActivity.class));
		finish();
	}
}
