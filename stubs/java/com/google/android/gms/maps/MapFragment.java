// Stand-in for the Google Maps SDK's MapFragment (renderer, not rebuilt): its view is the map's frame.
package com.google.android.gms.maps;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class MapFragment extends Fragment {
	private GoogleMap map;

	/**
	 * Never null here, whereas the SDK can return null before setup.
	 */
	public GoogleMap getMap() {
		if (map == null) map = new GoogleMap(new FrameLayout(getActivity()));
		return map;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = getMap().view;
		if (view.getParent() != null) ((ViewGroup) view.getParent()).removeView(view);
		return view;
	}
}
