// Stand-in for the Google Maps SDK's marker image (renderer, not rebuilt): a drawable resource id.
package com.google.android.gms.maps.model;

public class BitmapDescriptor {
	final int resourceId;

	BitmapDescriptor(int resourceId) {
		this.resourceId = resourceId;
	}
}
