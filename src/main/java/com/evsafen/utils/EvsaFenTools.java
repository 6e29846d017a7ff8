/*
 * Static helpers that leave the app through ACTION_VIEW intents. openURL is the common path, and
 * the store, map and street view helpers only build the URI for it. showCommentAlert ends in
 * openGooglePlay with this app's own package.
 */
package com.evsafen.utils;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.view.ContextThemeWrapper;

import com.evsafen.acitvity.JieActivity;

/**
 * Hands the user on to other apps: the store, the browser and Google Maps.
 */
public class EvsaFenTools {
	/**
	 * Asks the user to rate this app; the button opens its own page on Google Play.
	 */
	public static void showCommentAlert(final JieActivity act)
	{
		AlertDialog.Builder builder = new AlertDialog.Builder(new ContextThemeWrapper(act, JieAlert.getAlertStyle(act)));
		builder.setMessage("喜歡這個APP嗎？請給我們五顆星評價與留言鼓勵！");
		// A null listener makes this button only close the dialog.
		builder.setPositiveButton("下次再說", null);
		builder.setNegativeButton("前往評分", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				openGooglePlay(act, act.getPackageName());
			}
		});
		builder.create().show();
	}

	public static void openURL(JieActivity act, String url)
	{
		act.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
	}

	public static void openGooglePlay(JieActivity act, String packageName)
	{
		openURL(act, "market://details?id=" + packageName);
	}

	/**
	 * Directions from (lat1, lng1) to (lat2, lng2).
	 */
	public static void openGoogleMap(JieActivity act, double lat1, double lat2, double lng1, double lng2)
	{
		// Arguments arrive as both latitudes and then both longitudes, but the URL pairs them by
		// point: (24.1, 24.2, 120.6, 120.7) gives saddr=24.1,120.6&daddr=24.2,120.7.
		openURL(act, "http://maps.google.com/maps?saddr=" + lat1 + "," + lng1 + "&daddr=" + lat2 + "," + lng2);
	}

	public static void openStreetView(JieActivity act, double lat, double lng)
	{
		openURL(act, "google.streetview:cbll=" + lat + "," + lng);
	}
}
