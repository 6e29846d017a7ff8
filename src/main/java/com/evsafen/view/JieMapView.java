/*
 * Wraps the Google map from the MapFragment in the jie_map layout and enables the my-location
 * layer and button. Marker taps and info-window taps become named events dispatched through
 * JieEventTools. The tapped marker is stored in currentSelectedMarker before each dispatch, so
 * handlers can read it.
 */
package com.evsafen.view;

import android.annotation.SuppressLint;
import android.view.View;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.evsafen.acitvity.JieActivity;
import com.evsafen.jieappengine.R;
import com.evsafen.utils.JieEventTools;

@SuppressLint("ViewConstructor")
public class JieMapView extends JieLayout {
	public GoogleMap map;
	public Marker currentSelectedMarker;
	public JieMapView(final JieActivity act, final String clickMarkerEvent,final String clickInfoWindowEvent) {
		super(act);
		View mapView = act.getLayoutInflater(R.layout.jie_map);
		addView(mapView);
		// The fragment with id map must be findable in the activity's fragment manager once the
		// layout has been added.
		map = ((MapFragment) act.getFragmentManager().findFragmentById(R.id.map)).getMap();
		map.setMyLocationEnabled(true);
		map.getUiSettings().setMyLocationButtonEnabled(true);
		
		map.setOnMarkerClickListener(new GoogleMap.OnMarkerClickListener() {
		    @Override
		    public boolean onMarkerClick(Marker marker) {
		    	// Stored before dispatch so event handlers see the marker that was tapped.
		    	currentSelectedMarker = marker;
		    	act.addEventListener(clickMarkerEvent);
		    	JieEventTools.dispatchEvent(act, clickMarkerEvent);
		        // Returning false keeps the map's default behaviour: the camera centers on the
		        // marker and its info window opens.
		        return false;
		    }
		});
		map.setOnInfoWindowClickListener(new GoogleMap.OnInfoWindowClickListener() {
			@Override
			public void onInfoWindowClick(Marker marker) {
				currentSelectedMarker = marker;
				act.addEventListener(clickInfoWindowEvent);
				JieEventTools.dispatchEvent(act, clickInfoWindowEvent);
			}
		});
	}
	public void moveMap(double lat,double lng,int zoom,boolean animate){
		if(animate){
			// The same camera update is either animated or applied at once.
			map.animateCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(lat, lng), zoom));
		}else{
			map.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(lat, lng), zoom));
		}
		

	}
	public Marker addMarker(String title, String address, double lat, double lng){
		return map.addMarker(new MarkerOptions().position(new LatLng(lat, lng)).title(title).snippet(address));
	}
	public Marker addMarker(int markerIcon ,double lat, double lng){

		return map.addMarker(new MarkerOptions()
										.position(new LatLng(lat, lng)).icon(BitmapDescriptorFactory.fromResource(markerIcon)));
	}
	public LatLng getMapCenterPoint() {
		return map.getCameraPosition().target;
	}
	public void clearMarkers(){
		// map.clear removes every marker and any other overlay drawn on the map.
		map.clear();
	}
}
