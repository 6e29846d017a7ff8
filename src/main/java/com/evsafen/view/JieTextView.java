/*
 * A TextView with shortcuts to switch bold on and off and to scale the text size with the screen
 * width.
 */
package com.evsafen.view;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.widget.TextView;

public class JieTextView extends TextView {
	public JieTextView(Context context) {
		super(context);
	}

	public JieTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setTextBold(boolean bold) {
		setTypeface(null, bold ? Typeface.BOLD : Typeface.NORMAL);
	}

	/**
	 * size is in sp on a screen 360 dp wide and grows or shrinks with the screen's width.
	 */
	public void setTextSizeFitSp(float size) {
		DisplayMetrics dm = getResources().getDisplayMetrics();
		// widthPixels / density is the width in dp. On a 720-pixel screen at density 2 (360 dp),
		// size 14 stays 14 sp. At 1080 pixels and density 2.5 (432 dp), it becomes 14 × 432 / 360
		// = 16.8 sp.
		setTextSize(TypedValue.COMPLEX_UNIT_SP, size * dm.widthPixels / dm.density / 360);
	}
}
