// Stand-in for Facebook Audience Network (com.facebook.ads): never delivers an ad.
package com.facebook.ads;

import android.content.Context;

public class NativeAd {
	public NativeAd(Context context, String placementId) {
	}

	public void setAdListener(AdListener listener) {
	}

	/**
	 * Does nothing here, so the listener is never called.
	 */
	public void loadAd() {
	}
}
