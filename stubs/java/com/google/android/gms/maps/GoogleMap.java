// Stand-in for the Google Maps SDK's GoogleMap (renderer, not rebuilt): no tiles are drawn. It keeps
// the camera position, shows each marker as a small view in its frame and calls the listeners when
// a marker or its info window is tapped.
package com.google.android.gms.maps;

import android.widget.FrameLayout;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

public class GoogleMap implements Marker.Host {
	public interface OnMarkerClickListener {
		boolean onMarkerClick(Marker marker);
	}

	public interface OnInfoWindowClickListener {
		void onInfoWindowClick(Marker marker);
	}

	final FrameLayout view;
	private final UiSettings uiSettings = new UiSettings();
	private CameraPosition cameraPosition = new CameraPosition(new LatLng(0, 0), 2);
	private OnMarkerClickListener markerClickListener;
	private OnInfoWindowClickListener infoWindowClickListener;

	GoogleMap(FrameLayout view) {
		this.view = view;
		view.setBackgroundColor(0xFFE8E4D8);
	}

	/**
	 * Ignored here, whereas the SDK draws the location dot and throws SecurityException without
	 * location permission.
	 */
	public void setMyLocationEnabled(boolean enabled) {}

	public UiSettings getUiSettings() {
		return uiSettings;
	}

	public void setOnMarkerClickListener(OnMarkerClickListener listener) {
		markerClickListener = listener;
	}

	public void setOnInfoWindowClickListener(OnInfoWindowClickListener listener) {
		infoWindowClickListener = listener;
	}

	public void moveCamera(CameraUpdate update) {
		cameraPosition = update.position;
	}

	/**
	 * This jumps at once, as moveCamera does, whereas the SDK animates the move.
	 */
	public void animateCamera(CameraUpdate update) {
		cameraPosition = update.position;
	}

	public CameraPosition getCameraPosition() {
		return cameraPosition;
	}

	public Marker addMarker(MarkerOptions options) {
		return new Marker(view, options, this);
	}

	public void clear() {
		view.removeAllViews();
	}

	/** Unless the listener consumes the tap, the camera centres on the marker and its info window shows. */
	@Override
	public void onMarkerTapped(Marker marker) {
		if (markerClickListener != null && markerClickListener.onMarkerClick(marker)) return;
		cameraPosition = new CameraPosition(marker.getPosition(), cameraPosition.zoom);
		marker.showInfoWindow();
	}

	@Override
	public void onInfoWindowTapped(Marker marker) {
		if (infoWindowClickListener != null) infoWindowClickListener.onInfoWindowClick(marker);
	}
}
