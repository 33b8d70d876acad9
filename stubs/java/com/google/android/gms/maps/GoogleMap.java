/*
 * Stand-in for the Google Maps Android API v2 GoogleMap: keeps the camera and the markers, shows
 * each marker's title as a row, and a tap on a row calls the info-window listener.
 */
package com.google.android.gms.maps;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

public final class GoogleMap {

	public interface OnInfoWindowClickListener {
		void onInfoWindowClick(Marker marker);
	}

	private final ViewGroup markerList;
	private CameraUpdate camera;
	private OnInfoWindowClickListener infoWindowClickListener;
	private int markerCount;

	GoogleMap(ViewGroup markerList) {
		this.markerList = markerList;
	}

	public void moveCamera(CameraUpdate update) {
		camera = update;
	}

	public Marker addMarker(MarkerOptions options) {
		final Marker marker = new Marker("m" + markerCount++);
		TextView row = new TextView(markerList.getContext());
		row.setText(options.getTitle());
		row.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (infoWindowClickListener != null) {
					infoWindowClickListener.onInfoWindowClick(marker);
				}
			}
		});
		markerList.addView(row);
		return marker;
	}

	public void setOnInfoWindowClickListener(OnInfoWindowClickListener listener) {
		infoWindowClickListener = listener;
	}
}
