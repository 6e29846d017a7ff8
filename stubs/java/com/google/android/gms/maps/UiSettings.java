// Stand-in for the Google Maps SDK's UiSettings (renderer, not rebuilt).
package com.google.android.gms.maps;

public class UiSettings {
	public void setMyLocationButtonEnabled(boolean enabled) {}
}
