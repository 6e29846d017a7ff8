// Stand-in for the AdMob SDK's full-screen ad (ad service, not rebuilt): it never fills, so show does nothing.
package com.google.android.gms.ads;

import android.content.Context;

public class InterstitialAd {
	AdListener listener;

	public InterstitialAd(Context context) {}

	/**
	 * Ignored here, whereas the SDK requires it before loadAd.
	 */
	public void setAdUnitId(String adUnitId) {}

	public void setAdListener(AdListener listener) {
		this.listener = listener;
	}

	public void loadAd(AdRequest request) {
		AdRequest.fail(this);
	}

	public void show() {}
}
