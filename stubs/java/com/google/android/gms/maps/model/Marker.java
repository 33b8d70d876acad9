/*
 * Stand-in for the Google Maps Android API v2 Marker: a placed marker with the id the map gave it.
 */
package com.google.android.gms.maps.model;

public final class Marker {

	private final String id;

	public Marker(String id) {
		this.id = id;
	}

	public String getId() {
		return id;
	}
}
