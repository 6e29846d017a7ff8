// Stand-in for the AdMob SDK's banner view (ad service, not rebuilt): it never fills.
package com.google.android.gms.ads;

import android.content.Context;
import android.widget.FrameLayout;

public class AdView extends FrameLayout {
	AdListener listener;

	public AdView(Context context) {
		super(context);
	}

	/**
	 * Ignored here, whereas the SDK requires a size before loadAd.
	 */
	public void setAdSize(AdSize adSize) {}

	public void setAdUnitId(String adUnitId) {}

	public void setAdListener(AdListener listener) {
		this.listener = listener;
	}

	public void loadAd(AdRequest request) {
		AdRequest.fail(this);
	}

	public void resume() {}

	public void pause() {}

	public void destroy() {}
}
