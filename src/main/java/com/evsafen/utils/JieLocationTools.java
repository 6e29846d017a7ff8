/*
 * Resolves an address to coordinates through the Google Geocoding JSON API over HTTP via
 * JieHttpClient.GET, using the first result's location. Returns (0,0) when encoding or JSON
 * parsing fails.
 */
package com.evsafen.utils;

import com.google.android.gms.maps.model.LatLng;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JieLocationTools {
	public static LatLng getLocationByAddress(String address)
	{
		LatLng latlng = new LatLng(0, 0);

		try {

			String url = "http://maps.googleapis.com/maps/api/geocode/json?address="+ 
					URLEncoder.encode(address, "UTF-8") + "&sensor=false&types=bus_station";

			String result = JieHttpClient.GET(url);
			JSONObject jsonObject = new JSONObject();

			double lng = 0.0;
			double lat = 0.0;

			try {
				jsonObject = new JSONObject(result);

				lng = ((JSONArray)jsonObject.get("results")).getJSONObject(0)
						.getJSONObject("geometry").getJSONObject("location")
						.getDouble("lng");

				lat = ((JSONArray)jsonObject.get("results")).getJSONObject(0)
						.getJSONObject("geometry").getJSONObject("location")
						.getDouble("lat");

				latlng = new LatLng(lat, lng);

				// After a successful lookup, the thread waits one second before returning, so
				// consecutive calls are spaced at least that far apart.
				Thread.sleep(1000);

			} catch (JSONException e) {
				e.printStackTrace();
			} catch (InterruptedException e) {
				e.printStackTrace();
			}

		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
		}
		
		return latlng;
	}
}
