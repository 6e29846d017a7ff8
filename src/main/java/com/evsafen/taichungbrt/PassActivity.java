/*
 * Shows one stop received as the "STOP" extra. init rebuilds the Stop from that string, and
 * initView titles the screen with its name. When both coordinates differ from -1.0, initView also
 * adds a map centred on the stop at zoom 14 with a marker, plus a two-tab footer. eventCallback
 * routes three event names: tab 0 or an info-window click opens map navigation from JieLocation's
 * position to the stop, tab 1 opens street view, and a marker click fills the marker's title and
 * distance snippet before showing its info window.
 */
package com.evsafen.taichungbrt;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.view.View;
import android.widget.AbsListView;

import com.evsafen.acitvity.JieBarActivity;
import com.evsafen.utils.EvsaFenTools;
import com.evsafen.utils.JieLocation;
import com.evsafen.utils.JieObjectTools;
import com.evsafen.view.JieMapView;
import com.evsafen.view.JieTabView;
import com.evsafen.vo.Stop;

public class PassActivity extends JieBarActivity {
	
	private JieMapView mapView;
	private Stop stop;
	private JieTabView tabView;
	private static String PASS_ACTIVITY_CLICK_MARKER_EVENT = "PassActivityClickMarkerEvent";
	private static String PASS_ACTIVITY_CLICK_INFO_WINDOW_EVENT = "PassActivityClickInfoWindowEvent";
	private static String PASS_ACTIVITY_CLICK_TAB_EVENT = "PassActivityClickTabEvent";

	@Override
	public void init() {
		
		// get intent parameter
		JieLocation.getLocation(this);
		
		// Expects the string written by JieObjectTools.objectToString, as NearActivity does.
		this.stop =
				(Stop)JieObjectTools.stringToObject(getIntent().getStringExtra("STOP"), new Stop());
		
	}

	@Override
	@SuppressLint("ResourceAsColor") public void initView() {
		
		titleTextView.setText(stop.name);
		
		try{
			// A -1.0 on either coordinate skips the map and tabs, so no marker or tab events arise
			// and mapView stays null.
			if (stop.lat != -1.0 && stop.lng != -1.0) {
				mapView = new JieMapView(this, PASS_ACTIVITY_CLICK_MARKER_EVENT, PASS_ACTIVITY_CLICK_INFO_WINDOW_EVENT);
				bodyLayout.addView(mapView);
				
				mapView.moveMap(stop.lat, stop.lng, 14, false);
				mapView.addMarker(R.drawable.map_icon, stop.lat, stop.lng);
				
				String[] tabArray = {"地圖導航", "街景服務"};
				// The event name makes tab selections arrive in eventCallback.
				tabView = new JieTabView(this, tabArray, PASS_ACTIVITY_CLICK_TAB_EVENT, false);
				tabView.setBackgroundColor(R.color.theme_third_color);
				footLayout.addView(tabView);
			}
		}catch(Exception e){
			e.printStackTrace();
		}
		
	}

	@Override
	public void clickCallback(View view) {
		
	}

	@Override
	public void itemClickCallback(AbsListView listView, int index) {
		
	}

	@Override
	public void eventCallback(String eventName, Intent intent) {
		
		if (eventName.equals(PASS_ACTIVITY_CLICK_TAB_EVENT)) {
			// Index 0 is the first tab label (navigation), and 1 is the second (street view).
			int index = JieTabView.getItemSelectedIndex(eventName, intent);
			if (0 == index) {
				// Arguments go current lat, stop lat, current lng, stop lng, the same order
				// distanceString uses.
				EvsaFenTools.openGoogleMap(this, JieLocation.lat, stop.lat, JieLocation.lng, stop.lng);
			}else if (1 == index) {
				EvsaFenTools.openStreetView(this, stop.lat, stop.lng);
			}
			
		}else if (eventName.equals(PASS_ACTIVITY_CLICK_MARKER_EVENT)) {
			// update info window info
			mapView.currentSelectedMarker.setTitle(stop.name);
			// The snippet uses the location fix at click time, so it updates on each marker tap.
			mapView.currentSelectedMarker.setSnippet(JieLocation.distanceString(JieLocation.lat, stop.lat, JieLocation.lng, stop.lng));
			mapView.currentSelectedMarker.showInfoWindow();
		}else if (eventName.equals(PASS_ACTIVITY_CLICK_INFO_WINDOW_EVENT)) {
			EvsaFenTools.openGoogleMap(this, JieLocation.lat, stop.lat, JieLocation.lng, stop.lng);
		}
		
	}

}
