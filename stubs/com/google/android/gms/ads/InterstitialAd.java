// Stand-in for Google Mobile Ads (com.google.android.gms.ads): never delivers an ad.
package com.google.android.gms.ads;

import android.content.Context;

public class InterstitialAd {
	public InterstitialAd(Context context) {
	}

	public void setAdUnitId(String adUnitId) {
	}

	public void setAdListener(AdListener listener) {
	}

	public void loadAd(AdRequest adRequest) {
	}

	public boolean isLoaded() {
		// Always false here, while the real class returns true once an ad has loaded.
		return false;
	}

	public void show() {
	}
}
