/*
 * Keeps one process-wide position in lat and lng. getLocation seeds it from each enabled
 * provider's last fix and registers the shared listener, which overwrites it through setLocation
 * whenever a provider reports. distanceString is independent of that state and works on any two
 * points.
 */
package com.evsafen.utils;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;

import com.evsafen.acitvity.JieActivity;

import java.util.Locale;

/**
 * The device's position, shared by every screen. getLocation fills lat and lng from the last
 * known fix and keeps them current while updates arrive.
 */
public class JieLocation {
	/**
	 * Stays 0.0 until some provider has delivered a fix.
	 */
	public static double lat = 0.0;
	public static double lng = 0.0;

	private static LocationListener listener = new LocationListener() {
		@Override
		public void onLocationChanged(Location location) {
			setLocation(location);
		}

		@Override
		public void onStatusChanged(String provider, int status, Bundle extras) {}

		@Override
		public void onProviderEnabled(String provider) {}

		@Override
		public void onProviderDisabled(String provider) {}
	};

	public static void getLocation(JieActivity act)
	{
		LocationManager manager = (LocationManager) act.getApplicationContext().getSystemService(Context.LOCATION_SERVICE);
		// GPS is tried before network. When both have a last fix, the network one is set second,
		// so it is what lat and lng hold at first.
		String[] providers = { LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER };
		for (String provider : providers) {
			if (!manager.isProviderEnabled(provider))
				continue;
			setLocation(manager.getLastKnownLocation(provider));
			// Updates are requested at 10-second and 10-metre thresholds. The same listener object
			// serves both providers.
			manager.requestLocationUpdates(provider, 10000, 10, listener);
		}
	}

	/**
	 * A null fix leaves the old position in place; getLastKnownLocation gives null when it has
	 * none.
	 */
	private static void setLocation(Location location)
	{
		if (location != null) {
			lat = location.getLatitude();
			lng = location.getLongitude();
		}
	}

	/**
	 * The distance from (lat1, lng1) to (lat2, lng2), in metres below one kilometre.
	 */
	public static String distanceString(double lat1, double lat2, double lng1, double lng2)
	{
		float[] results = new float[1];
		Location.distanceBetween(lat1, lng1, lat2, lng2, results);
		// 856.4 m gives "距離 856 公尺" and 1234 m gives "距離 1.2 公里". 999.6 m gives "1000 公尺" because
		// the check runs before rounding.
		if (results[0] < 1000)
			return "距離 " + Math.round(results[0]) + " 公尺";
		return "距離 " + String.format(Locale.US, "%.1f", results[0] / 1000) + " 公里";
	}
}
