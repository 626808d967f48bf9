/*
 * Runs the home screen: onCreate sets the layout, requests a native ad, binds the two start
 * buttons, copies bundled theme and music assets to external storage and sets up the promoted-apps
 * drawer. One button clears the temp folder and opens the album list, the other opens
 * MainActivity; each also requests an interstitial ad. Back opens the Exit_Ad prompt. As the
 * drawer's AppClickListener, it turns a tapped position into an ACTION_VIEW for that entry's link
 * in WelcomeActivity.appList.
 */
package pvs.calendervideomaker.NewSplash;

import android.app.Activity;
import android.content.Intent;
import android.content.res.AssetManager;
import android.content.res.TypedArray;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdView;
import com.google.android.gms.ads.AdRequest;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import pvs.calendervideomaker.R;
import pvs.calendervideomaker.ui.activity.Calender_AlbumListActivity;
import pvs.calendervideomaker.ui.imagealbumselection.MainActivity;
import pvs.calendervideomaker.ui.utils.LayoutUtils;
import pvs.calendervideomaker.ui.utils.PreferenceManager;

public class SplashActivity extends AppCompatActivity implements View.OnClickListener,AppListFragment.AppClickListener {
	private LinearLayout startVideoButton,creationButton;
	private AppListFragment drawerFragment;

	/**
	 * Copies in chunks until read returns -1, writing only the bytes actually read; a 2500-byte
	 * asset goes as 1024, 1024 and 452. The streams are not closed here; the callers'
	 * try-with-resources closes them.
	 */
	private void copyStream(InputStream input, OutputStream output)
			throws IOException {
		byte[] buffer = new byte[1024]; // Adjust depending on file size
		int bytesRead;
		while ((bytesRead = input.read(buffer)) != -1) {
			output.write(buffer, 0, bytesRead);
		}

	}

	/* FUNCTION TO OPEN MAIN ACTIVITY */
	public static void startMainActivity(int[] startingLocation, Activity startingActivity, int position) {
		// MainActivity receives the reveal origin under "reveal_start_location" and the position
		// under "instaidx".
		Intent intent = new Intent(startingActivity, MainActivity.class);
		intent.putExtra("reveal_start_location", startingLocation);
		intent.putExtra("instaidx", position);
		startingActivity.startActivity(intent);
	}
	
	/* LOAD NATIVE-AD */
	private void loadNativeAd(){
		final NativeAd nativeAd = new NativeAd(this, AppConfig.fbNativeAdId);
		nativeAd.setAdListener(new AdListener() {
			@Override
			public void onError(Ad ad, AdError adError) {

			}   
			@Override
			public void onAdLoaded(Ad ad) {
				// The ad is rendered into native_ad_container only after it loads; load errors are
				// ignored, so the container stays empty.
				View nativeAdView = NativeAdView.render(SplashActivity.this, nativeAd,NativeAdView.Type.HEIGHT_120);
				LinearLayout nativeAdContainer = (LinearLayout) findViewById(R.id.native_ad_container);
				nativeAdContainer.addView(nativeAdView);   
			}
			@Override
			public void onAdClicked(Ad ad) {

			}
		});
		//Trigger load the current ad
		nativeAd.loadAd();
	}

	/* INITIALISATION */
	private void initialize() {

		// Stores the action bar height only when the saved size is 0; the try block below computes
		// and stores the same value again in every case, and any exception there is ignored.
		// getDimensionPixelSize returns -1 if the attribute is missing.
		if (PreferenceManager.getActionBarSize() == 0) {
			TypedArray styledAttributes = obtainStyledAttributes(new int[] { android.R.attr.actionBarSize });
			int mActionBarSize = styledAttributes.getDimensionPixelSize(0, -1);
			LayoutUtils.setActionBarSize(mActionBarSize);
		}
		try {
			TypedArray styledAttributes = obtainStyledAttributes(new int[] { android.R.attr.actionBarSize });
			int mActionBarSize = styledAttributes.getDimensionPixelSize(0, -1);
			LayoutUtils.setActionBarSize(mActionBarSize);
		}catch (Exception c){}
		// Runs on every onCreate, copying each asset again and overwriting files that already
		// exist.
		copyThemes();
		copyMusic();
	}

	/* BINDINGS */
	private void bindViews() {

		startVideoButton = (LinearLayout) findViewById(R.id.btnStartVideo);
		creationButton = (LinearLayout) findViewById(R.id.btnCreation);

		startVideoButton.setOnClickListener(this);
		creationButton.setOnClickListener(this);
	}

	/* OPEN CREATION ACTIVITY */
	private void launchCreation() {
		// Empties the temp folder before opening the album list.
		clearTempFolder();
		int[] startingLocation = new int[2];
		// getLocationOnScreen fills left and top; adding half the width gives the button's
		// horizontal center. For example, left 100 and width 300 give x 250, while y stays at the
		// top edge.
		creationButton.getLocationOnScreen(startingLocation);
		startingLocation[0] += creationButton.getWidth() / 2;
		Calender_AlbumListActivity.launch(startingLocation, this, 0);
	}

	/* OPEN START-VIDEO ACTIVITY */
	private void launchStartVideo() {

		int[] startingLocation = new int[2];
		startVideoButton.getLocationOnScreen(startingLocation);
		startingLocation[0] += startVideoButton.getWidth() / 2;
		SplashActivity.startMainActivity(startingLocation, SplashActivity.this, 0);
	}

	/*
	 * CLEAR TEMP FOLDER
	 */
	private void clearTempFolder() {
		// Deletes only the entries directly inside the temp folder and then the folder itself;
		// none of the delete results are checked.
		File root = new File(Environment.getExternalStorageDirectory() + "/temp");
		if (root.exists()) {
			File[] files = root.listFiles();
			if (files != null) {
				for (File f : files) {
					f.delete();
				}
			}
			root.delete();
		}
	}


	/*
	 * COPYING THEMES FROM ASSETS TO INTERNAL OR EXTERNAL MEMORY
	 */
	private void copyThemes() {
		// Create directory.
		String root = Environment.getExternalStorageDirectory().getPath()
				+ "/" + getResources().getString(R.string.app_folder_name)
				+ "/Themes" + "/";

		File f = new File(root);

		// mkdirs is harmless when the folder already exists.
		f.mkdirs();

		AssetManager assetManager = getAssets();

		try {
			// Copies each file under assets/themes to the Themes folder with the same name; an
			// IOException on one file ends the loop, so the remaining files are not copied.
			String[] files = assetManager.list("themes");
			for (String filename : files) {
				Log.d("File name =>", filename);
				try (InputStream in = assetManager.open("themes/" + filename);
					 OutputStream out = new FileOutputStream(((Environment
						.getExternalStorageDirectory().getPath()
						+ "/"
						+ getResources()
								.getString(R.string.app_folder_name)) + "/Themes")
						+ "/" + filename)) {
					copyStream(in, out);
					out.flush();
				}
			}
		} catch (IOException e) {
			e.printStackTrace();
		}

		try {
			// A .nomedia file keeps media scanners from indexing the theme files; createNewFile
			// simply returns false if the file already exists.
			File noMedia = new File(root, ".nomedia");
			noMedia.createNewFile();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/*
	 * COPYING MUSIC FROM ASSETS TO INTERNAL OR EXTERNAL MEMORY
	 */
	private void copyMusic() {

		// Create directory.

		String root = Environment.getExternalStorageDirectory().getPath() + "/"
				+ getResources().getString(R.string.app_folder_name)
				+ "/music" + "/";

		File f = new File(root);
		f.mkdirs();

		AssetManager assetManager = getAssets();

		try {
			// Same copy loop as for themes, here from assets/music into the music folder.
			String[] files = assetManager.list("music");
			for (String filename : files) {
				Log.d("File name =>", filename);
				try (InputStream in = assetManager.open("music/" + filename);
					 OutputStream out = new FileOutputStream(((Environment
						.getExternalStorageDirectory().getPath()
						+ "/"
						+ getResources()
								.getString(R.string.app_folder_name)) + "/music")
						+ "/" + filename)) {
					copyStream(in, out);
					out.flush();
				}
			}
		} catch (IOException e) {
			e.printStackTrace();
		}

	}

	@Override
	public void onAppSelected(int appId) {

		try {
			// appId is the tapped row position and indexes WelcomeActivity.appList; any exception,
			// including an out-of-range position, is swallowed.
			Uri uri = Uri.parse(WelcomeActivity.appList.get(appId).getLink().toString());
			Intent in = new Intent(Intent.ACTION_VIEW, uri);

			startActivity(in);
		} catch (Exception e) {

		}

	}

	/* INTERSTITIAL-AD */
	void showInterstitialAd(){
		// Requests the ad only when AppConfig reports a connection; the ad is shown from
		// onAdLoaded once it arrives.
		if (AppConfig.isNetworkConnected(SplashActivity.this)) {
			final InterstitialAd interstitialAd = new InterstitialAd(this, AppConfig.fbInterstitialAdId);
			interstitialAd.setAdListener(new InterstitialAdListener() {
				@Override
				public void onInterstitialDisplayed(Ad ad) {

				}
				@Override
				public void onInterstitialDismissed(Ad ad) {
				}
				@Override
				public void onError(Ad ad, AdError adError) {

				}
				@Override
				public void onAdLoaded(Ad ad) {
					if (interstitialAd != null && interstitialAd.isAdLoaded()) {
						interstitialAd.show();
					}
				}
				@Override
				public void onAdClicked(Ad ad) {

				}
			});
			interstitialAd.loadAd();
			if (interstitialAd != null && interstitialAd.isAdLoaded()) {
				interstitialAd.show();
			}}
	}

	/* INITIALIZING DRAWER FRAGMENT */
	void setupDrawerFragment() {
		// The fragment is found by R.id.dapp_drawer, and the same id is passed as the drawer view;
		// the drawer is then shuffled and opened right away, and the dData view repeats that on
		// each click.
		drawerFragment = (AppListFragment) getSupportFragmentManager().findFragmentById(R.id.dapp_drawer);
		drawerFragment.setupDrawer(R.id.dapp_drawer, (DrawerLayout) findViewById(R.id.drawer_layout));
		drawerFragment.shuffleAndOpenDrawer();

		findViewById(R.id.dData).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				drawerFragment.shuffleAndOpenDrawer();
			}
		});
	}


	@Override
	public void onBackPressed() {
		Intent i = new Intent(SplashActivity.this, Exit_Ad.class);
		i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		// Requests the ad and then starts Exit_Ad; the ad appears whenever it finishes loading.
		showInterstitialAd();
		startActivity(i);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

			case R.id.btnCreation:
				// Opens the album list first, then requests an AdMob interstitial; the listener
				// set below shows it once it has loaded.
				launchCreation();
				final com.google.android.gms.ads.InterstitialAd interstitial = new com.google.android.gms.ads.InterstitialAd(SplashActivity.this);

				interstitial.setAdUnitId(AppConfig.interstitialAdId);


				// The request registers the emulator as a test device.
				AdRequest adRequest = new AdRequest.Builder().addTestDevice(AdRequest.DEVICE_ID_EMULATOR)
						.addTestDevice("INSERT_YOUR_HASHED_DEVICE_ID_HERE").build();
								 
		        interstitial.loadAd(adRequest);
		        
		        if (interstitial.isLoaded()) {
	                    	interstitial.show();
	                }

		        interstitial.setAdListener(new com.google.android.gms.ads.AdListener(){
		        	
		        	@Override
		        	public void onAdLoaded()
		        	{	   
		        			if (interstitial.isLoaded()) {
		                    	interstitial.show();
		                }
		        	 }
		        	
		        	@Override
		        	public void onAdFailedToLoad(int errorCode)
		        	{

		        	 }
		        });

		        break;

		case R.id.btnStartVideo:
				
			
			// Opens MainActivity and then requests the Facebook interstitial.
			launchStartVideo();
			
			showInterstitialAd();
			
			break;

			}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			setContentView(R.layout.activity_splash);

			// The layout is set first, since the native ad's callback looks up its container by id
			// and setupDrawerFragment needs the drawer and fragment from this layout.
			loadNativeAd();

			bindViews();
			initialize();
			setupDrawerFragment();
		}	
}
