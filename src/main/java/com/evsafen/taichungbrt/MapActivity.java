/*
 * Shows one stop, passed as a serialized Stop in the "STOP" extra, on a map at zoom 14 with a
 * marker. Tapping the marker fills its info window with the stop name and the distance from
 * JieLocation's position. Tapping the info window opens Google Maps with the two points.
 * JieLocation.getLocation is called in init so that a position is requested before any tap reads
 * JieLocation.lat and lng.
 */
package com.evsafen.taichungbrt;

import android.content.Intent;
import android.view.View;
import android.widget.AbsListView;

import com.evsafen.acitvity.JieBarActivity;
import com.evsafen.utils.EvsaFenTools;
import com.evsafen.utils.JieLocation;
import com.evsafen.utils.JieObjectTools;
import com.evsafen.view.JieMapView;
import com.evsafen.vo.Stop;

public class MapActivity extends JieBarActivity {
	private static String MAP_ACTIVITY_CLICK_MARKER_EVENT = "MapActivityClickMarkerEvent";
	private static String MAP_ACTIVITY_CLICK_INFO_WINDOW_EVENT = "MapActivityClickInfoWindowEvent";

	private JieMapView mapView;
	private Stop stop;

	@Override
	public void init() {
		JieLocation.getLocation(this);
		stop = (Stop) JieObjectTools.stringToObject(
				this.getIntent().getStringExtra("STOP"),
				new Stop());
	}

	@Override
	public void initView() {
		// init runs first and deserializes the stop, so its name and coordinates are ready here.
		titleTextView.setText(stop.name);
		mapView = new JieMapView(this, MAP_ACTIVITY_CLICK_MARKER_EVENT,
				MAP_ACTIVITY_CLICK_INFO_WINDOW_EVENT);
		bodyLayout.addView(mapView);
		mapView.moveMap(stop.lat, stop.lng, 14, false);
		mapView.addMarker(R.drawable.map_icon, stop.lat, stop.lng);
	}

	@Override
	public void clickCallback(View view) {
	}

	@Override
	public void itemClickCallback(AbsListView view, int index) {
	}

	@Override
	public void eventCallback(String eventName, Intent intent) {
		if (eventName.equals(MAP_ACTIVITY_CLICK_MARKER_EVENT)) {
			mapView.currentSelectedMarker.setTitle(stop.name);
			mapView.currentSelectedMarker.setSnippet(JieLocation
					.distanceString(JieLocation.lat, stop.lat,
							JieLocation.lng, stop.lng));
			mapView.currentSelectedMarker.showInfoWindow();
		} else if (eventName.equals(MAP_ACTIVITY_CLICK_INFO_WINDOW_EVENT)) {
			// Arguments go in the same lat, lat, lng, lng order as the distanceString call above.
			EvsaFenTools.openGoogleMap(this, JieLocation.lat, stop.lat,
					JieLocation.lng, stop.lng);
		}
	}
}
