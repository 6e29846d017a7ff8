// Stand-in for the Vpon SDK's banner view (ad service, not rebuilt): an empty strip that never fills.
package com.vpadn.ads;

import android.app.Activity;
import android.widget.FrameLayout;

public class VpadnBanner extends FrameLayout {
	public VpadnBanner(Activity activity, String bannerId, VpadnAdSize adSize, String platform) {
		super(activity);
	}

	public void loadAd(VpadnAdRequest request) {}

	public void destroy() {}
}
