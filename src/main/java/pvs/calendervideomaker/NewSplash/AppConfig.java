/*
 * Holds ad unit identifiers as mutable static strings and provides a connectivity check.
 */
package pvs.calendervideomaker.NewSplash;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class AppConfig {
	/* AD UNIT IDS (PLACEHOLDERS) */
	public static String fbNativeAdId = "FB_NATIVE_PLACEMENT_ID";
	public static String fbInterstitialAdId = "FB_INTERSTITIAL_PLACEMENT_ID";
	public static String fbBannerAdId = "FB_BANNER_PLACEMENT_ID";
	public static String interstitialAdId = "ADMOB_INTERSTITIAL_AD_UNIT_ID";
	public static String bannerAdId = "ADMOB_BANNER_AD_UNIT_ID";

	/**
	 * Returns true only when an active network exists and is connected or still connecting. It
	 * returns false when there is no active network.
	 */
	public static boolean isNetworkConnected(Context context) {
		ConnectivityManager connectivityManager
				= (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
		return activeNetworkInfo != null && activeNetworkInfo.isConnectedOrConnecting();
	}
}
