// Stand-in for the Google Maps SDK's Marker (renderer, not rebuilt): a small view on the map; its
// info window is a text view with the title and snippet.
package com.google.android.gms.maps.model;

import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

public class Marker {
	/** Called with the marker that was tapped; map is where its info window shows. */
	public interface Host {
		void onMarkerTapped(Marker marker);

		void onInfoWindowTapped(Marker marker);
	}

	private final FrameLayout map;
	private final Host host;
	private final LatLng position;
	private String title;
	private String snippet;
	private TextView infoWindow;

	public Marker(FrameLayout map, MarkerOptions options, Host host) {
		this.map = map;
		this.host = host;
		this.position = options.position;
		this.title = options.title;
		this.snippet = options.snippet;
		ImageView view = new ImageView(map.getContext());
		if (options.icon != null) view.setImageResource(options.icon.resourceId);
		else view.setBackgroundColor(0xFFD32F2F);
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Marker.this.host.onMarkerTapped(Marker.this);
			}
		});
		// Every marker sits at the frame's centre, whereas the SDK places it at its position.
		map.addView(view, new FrameLayout.LayoutParams(48, 48, Gravity.CENTER));
	}

	public LatLng getPosition() {
		return position;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setSnippet(String snippet) {
		this.snippet = snippet;
	}

	public void showInfoWindow() {
		// Each marker keeps its own window here, whereas the SDK shows only one at a time.
		if (infoWindow == null) {
			infoWindow = new TextView(map.getContext());
			infoWindow.setBackgroundColor(0xFFFFFFFF);
			infoWindow.setTextColor(0xFF000000);
			infoWindow.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					host.onInfoWindowTapped(Marker.this);
				}
			});
			map.addView(infoWindow, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
					FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER_HORIZONTAL | Gravity.TOP));
		}
		infoWindow.setText(snippet == null ? title : title + "\n" + snippet);
		infoWindow.setVisibility(View.VISIBLE);
	}
}
