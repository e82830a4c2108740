/*
 * Stand-in for the Baidu Map SDK's Marker (com.baidu.mapapi.map, v3.x): a pin with its position; its
 * icon's view is shown in the MapView.
 */
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

public final class Marker extends Overlay {

	private final LatLng position;
	final BitmapDescriptor icon;

	Marker(LatLng position, BitmapDescriptor icon) {
		this.position = position;
		this.icon = icon;
	}

	public LatLng getPosition() {
		return position;
	}
}
