// Stand-in for Facebook Audience Network (com.facebook.ads): never delivers an ad.
package com.facebook.ads;

public class AdSize {
	public static final AdSize BANNER_320_50 = new AdSize();

	private AdSize() {
	}
}
