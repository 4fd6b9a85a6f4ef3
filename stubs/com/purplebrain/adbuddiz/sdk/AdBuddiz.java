package com.purplebrain.adbuddiz.sdk;

import android.app.Activity;

/**
 * Stand-in for the AdBuddiz ad service, which cannot be had here. It keeps the calls that
 * ChatChooserActivity makes and shows no ad.
 */
public final class AdBuddiz {

	private AdBuddiz() {
	}

	/** Would load ads in the background; the stand-in has none to load. */
	public static void cacheAds(Activity activity) {
	}

	/** Would show a full-screen ad; the stand-in shows nothing. */
	public static void showAd(Activity activity) {
	}
}
