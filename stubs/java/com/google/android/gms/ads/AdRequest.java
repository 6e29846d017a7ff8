// Stand-in for the AdMob SDK's AdRequest (ad service, not rebuilt): a request carries nothing.
package com.google.android.gms.ads;

import android.os.Handler;
import android.os.Looper;

public class AdRequest {
	/** The code the real SDK gives when no ad is filled. */
	public static final int ERROR_CODE_NO_FILL = 3;

	public static class Builder {
		/**
		 * The SDK builder's setters are absent here, so every request built is empty.
		 */
		public AdRequest build() {
			return new AdRequest();
		}
	}

	/**
	 * There is no ad network here, so every request fails: the failure reaches the listener that
	 * holder has when the main thread next runs, as the real SDK reports it later.
	 */
	static void fail(final Object holder) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				AdListener listener = holder instanceof AdView ? ((AdView) holder).listener : ((InterstitialAd) holder).listener;
				if (listener != null) listener.onAdFailedToLoad(ERROR_CODE_NO_FILL);
			}
		});
	}
}
