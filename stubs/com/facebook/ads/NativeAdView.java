// Stand-in for Facebook Audience Network (com.facebook.ads): never delivers an ad.
package com.facebook.ads;

import android.content.Context;
import android.view.View;

public class NativeAdView {
	public enum Type {
		HEIGHT_100, HEIGHT_120
	}

	public static View render(Context context, NativeAd nativeAd, Type type) {
		return new View(context);
	}
}
