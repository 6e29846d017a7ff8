// Stand-in for the Vpon SDK's full-screen ad (ad service, not rebuilt): it never fills, so show does nothing.
package com.vpadn.ads;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

public class VpadnInterstitialAd implements VpadnAd {
	private VpadnAdListener listener;

	public VpadnInterstitialAd(Activity activity, String adId, String platform) {}

	public void setAdListener(VpadnAdListener listener) {
		this.listener = listener;
	}

	/**
	 * There is no ad network here: the failure reaches the listener when the main thread next runs.
	 */
	public void loadAd(VpadnAdRequest request) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (listener != null) listener.onVpadnFailedToReceiveAd(VpadnInterstitialAd.this, VpadnAdRequest.VpadnErrorCode.NO_FILL);
			}
		});
	}

	public void show() {}

	public void destroy() {
		listener = null;
	}
}
