// Stand-in for Google Mobile Ads (com.google.android.gms.ads): never delivers an ad.
package com.google.android.gms.ads;

public class AdSize {
	public static final AdSize SMART_BANNER = new AdSize();

	private AdSize() {
	}
}
