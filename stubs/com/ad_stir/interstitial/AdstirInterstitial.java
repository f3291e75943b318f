// Stand-in for AdStir's interstitial ad.
package com.ad_stir.interstitial;

import android.app.Activity;

public class AdstirInterstitial {
	public static AdstirInterstitial last;
	public int shown;
	private boolean mLoaded;

	public AdstirInterstitial(String mediaId, int spotNo) { last = this; }
	/**
	 * Loaded instantly here; the real SDK fetches an ad first.
	 */
	public void load() { mLoaded = true; }
	public void showTypeA(Activity activity) {
		if (!mLoaded)
			throw new IllegalStateException("No ad loaded");
		mLoaded = false;
		shown++;
	}
}
