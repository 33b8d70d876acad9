/*
 * Map screen built on SupportMapFragment. onCreateView registers it with the activity as the
 * detail and displayed fragment. onActivityCreated centres the camera on the lat/lng arguments at
 * the given zoom and drops one marker titled by the "title" argument.
 */
package com.torrolia.regicomauto_990.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.torrolia.regicomauto_990.MainActivity;

/**
 * The map of one place, from the "lat", "lng", "zoom" and "title" arguments, with one marker.
 */
public class CustomMapSectionFragment extends SupportMapFragment {

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		GoogleMap map = getMap();
		Bundle args = getArguments();
		// The camera and marker are set only when both the map and the arguments are present;
		// otherwise the map keeps its default view.
		if (map != null && args != null) {
			LatLng latlng = new LatLng(args.getDouble("lat"), args.getDouble("lng"));
			// Bundle getters return 0 for a missing key, so absent coordinates or zoom become 0.
			map.moveCamera(CameraUpdateFactory.newLatLngZoom(latlng, args.getInt("zoom")));
			map.addMarker(new MarkerOptions().position(latlng).title(args.getString("title")));
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView = super.onCreateView(inflater, container, savedInstanceState);
		MainActivity activity = (MainActivity) getActivity();
		activity.detailFragment = this;
		activity.displayedFragment = this;
		return rootView;
	}
}
