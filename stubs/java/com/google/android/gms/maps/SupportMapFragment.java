/*
 * Stand-in for the Google Maps Android API v2 SupportMapFragment (a renderer that cannot be had
 * here): a support Fragment whose view lists the titles of the map's markers.
 */
package com.google.android.gms.maps;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

public class SupportMapFragment extends Fragment {

	private GoogleMap map;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		LinearLayout markerList = new LinearLayout(getActivity());
		markerList.setOrientation(LinearLayout.VERTICAL);
		map = new GoogleMap(markerList);
		return markerList;
	}

	/** The map, or null before the view is made. */
	public final GoogleMap getMap() {
		return map;
	}
}
