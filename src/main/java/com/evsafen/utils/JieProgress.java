/*
 * Holds one dialog in a static field. show replaces the reference with a new non-cancelable
 * indeterminate dialog, and close dismisses whichever one it holds last.
 */
package com.evsafen.utils;

import android.app.ProgressDialog;

import com.evsafen.acitvity.JieActivity;

/**
 * The progress dialog that show opened last; close dismisses it.
 */
public class JieProgress {
	private static ProgressDialog progress;

	public static void show(JieActivity act)
	{
		show(act, "載入中...");
	}

	public static void show(JieActivity act, String message)
	{
		progress = ProgressDialog.show(act, "", message, true, false);
	}

	public static void close()
	{
		if (progress != null && progress.isShowing())
			progress.dismiss();
		// Clearing the field makes a second close do nothing.
		progress = null;
	}
}
