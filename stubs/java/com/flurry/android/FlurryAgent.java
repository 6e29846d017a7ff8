// Stand-in for the Flurry analytics SDK (analytics service, not rebuilt): it takes sessions and sends nothing.
package com.flurry.android;

import android.content.Context;

public class FlurryAgent {
	public static void onStartSession(Context context, String apiKey) {}

	public static void onEndSession(Context context) {}
}
