/*
 * Shows a full-screen exit prompt with a banner ad when online, a rate button, a grid of promoted
 * apps, and Yes and No choices. Yes finishes the task's activities and broadcasts "ACTION_CLOSE";
 * No brings SplashActivity back to the front. The grid is filled from WelcomeActivity.appGridList
 * or its saved copy, following the same source rules as the drawer list, and a tapped cell opens
 * that item's link. Back presses are swallowed, so leaving the screen goes through one of the
 * buttons.
 */
package pvs.calendervideomaker.NewSplash;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;

import java.util.Collections;

import pvs.calendervideomaker.R;

public class Exit_Ad extends Activity {
	private GridView appGrid;
	AppGridAdapter appAdapter;

	TextView logoView,yesButton,noButton;
	RelativeLayout rateButton;
	
	  public boolean isNetworkAvailable() {
			ConnectivityManager connectivityManager 
			          = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
			    NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
			    return activeNetworkInfo != null && activeNetworkInfo.isConnectedOrConnecting();
			}

	/**
	 * Left empty so that Back does nothing and the user must choose Yes or No.
	 */
	@Override
	public void onBackPressed() {
	}

	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		
		setContentView(R.layout.exit_layout1);

		appGrid = (GridView) findViewById(R.id.list_exit);
		yesButton = (TextView) findViewById(R.id.btnyes);
		noButton = (TextView) findViewById(R.id.btnno);
		
		rateButton=(RelativeLayout)findViewById(R.id.btnRate);
		logoView=(TextView)findViewById(R.id.imageView1);

		 final RelativeLayout adContainer = (RelativeLayout) findViewById(R.id.adViewContainer_Banner);
	      // Adds the banner only when a network is available; otherwise the container is set to
	      // GONE, so it takes no space.
	      if(isNetworkAvailable()){
	      	adContainer.setVisibility(View.VISIBLE);
	      		AdView adView = new AdView(this,AppConfig.fbBannerAdId, AdSize.BANNER_320_50);
	      	    adContainer.addView(adView);
	      	    adView.loadAd();
	      }
	      else
	      {
	      	adContainer.setVisibility(View.GONE);
	      }
		
		rateButton.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {

				if (isNetworkAvailable()) {
				try {

		            // Tries the Play Store app's market scheme first; if no activity handles it,
		            // ActivityNotFoundException falls back to the web page for the same package
		            // name.
		            Intent marketIntent = new Intent(Intent.ACTION_VIEW,Uri.parse("market://details?id="+getPackageName()));
		            startActivity(marketIntent);

		        } catch (ActivityNotFoundException e) {
		        	
		            Intent marketIntent = new Intent(Intent.ACTION_VIEW,Uri.parse("https://play.google.com/store/apps/details?id="+getPackageName()));
		            startActivity(marketIntent);

		        }
				
				}
				else
				{
					Toast.makeText(Exit_Ad.this, "No Internet Connection", Toast.LENGTH_SHORT).show();
				}
			}
		});
		
		yesButton.setOnClickListener(new View.OnClickListener() {			
			@Override
			@SuppressLint("NewApi")
			public void onClick(View v) {
				try {
					// finishAffinity closes this activity and those below it in the task; the
					// broadcast lets receivers registered for "ACTION_CLOSE" finish as well, and
					// any exception is only printed.
					finishAffinity();
					sendBroadcast(new Intent("ACTION_CLOSE"));
				    finish();
				}
				catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
		
		noButton.setOnClickListener(new View.OnClickListener() {			
			
			@Override
			public void onClick(View v) {
				Intent i = new Intent(getApplicationContext(), SplashActivity.class);
	            // With CLEAR_TOP, an existing SplashActivity in the task is brought forward and
	            // the activities above it, including this one, are finished.
	            i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
	            startActivity(i);
			}
		});

		try {
			// Same source choice as the drawer list; any exception is swallowed, so the grid is
			// simply left without an adapter.
			if (WelcomeActivity.appGridList.size() >= 1) {
				if (isNetworkAvailable()) {

					appAdapter = new AppGridAdapter(Exit_Ad.this, WelcomeActivity.appGridList);
					appGrid.setAdapter(appAdapter);

				} else {
					appAdapter = new AppGridAdapter(Exit_Ad.this,WelcomeActivity.loadSavedApps(this, WelcomeActivity.appGridKey));
					appGrid.setAdapter(appAdapter);
				}

				Collections.shuffle(WelcomeActivity.appGridList);
			} else {
				if (WelcomeActivity.loadSavedApps(this,WelcomeActivity.appGridKey) != null) {
					if (WelcomeActivity.loadSavedApps(this,WelcomeActivity.appGridKey).size() > 0) {
						appAdapter = new AppGridAdapter(Exit_Ad.this,WelcomeActivity.loadSavedApps(this, WelcomeActivity.appGridKey));
						appGrid.setAdapter(appAdapter);
					}
				}
			}
		}
		catch (Exception e) {
		}
		
		appGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                    int position, long id) {

            	if (isNetworkAvailable()) {

    					try {
    						// The cell's item is cast to WelcomeActivity.AppItem and its link is
    						// opened with ACTION_VIEW; taps while offline do nothing, and any
    						// failure shows a toast.
    						Uri uri = Uri.parse(((WelcomeActivity.AppItem) parent.getItemAtPosition(position)).getLink().toString());
    						Intent in = new Intent(Intent.ACTION_VIEW, uri);

    						startActivity(in);
    					} catch (Exception e) {
    						Toast.makeText(Exit_Ad.this, "Start Internet Connection..", Toast.LENGTH_SHORT).show();
    					}
    				}
            }

        });
		
	}

	
}
