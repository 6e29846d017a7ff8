/*
 * Sizes a view as a fraction of the current display, reading metrics into one shared
 * DisplayMetrics before each resize.
 */
package com.evsafen.utils;

import android.util.DisplayMetrics;
import android.view.View;
import android.widget.RelativeLayout;

import com.evsafen.acitvity.JieActivity;

public class JieScreenTools {
	private static DisplayMetrics dm = new DisplayMetrics();

	public static void setViewScreenPercentageSize(JieActivity act, View view, double percentageWidth, double percentageHeight) {
		act.getWindowManager().getDefaultDisplay().getMetrics(dm);
		// Products are truncated to whole pixels, e.g. 0.5 of a 1080 px width gives 540. New
		// RelativeLayout params replace the view's old ones.
		view.setLayoutParams(new RelativeLayout.LayoutParams((int) (dm.widthPixels * percentageWidth), (int) (dm.heightPixels * percentageHeight)));
	}
}
