/*
 * Stand-in for the Baidu Map SDK's MarkerOptions (com.baidu.mapapi.map, v3.x): a marker's position and
 * icon.
 */
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

public final class MarkerOptions extends OverlayOptions {

	private LatLng position;
	private BitmapDescriptor icon;

	public MarkerOptions position(LatLng position) {
		this.position = position;
		return this;
	}

	public MarkerOptions icon(BitmapDescriptor icon) {
		this.icon = icon;
		return this;
	}

	@Override
	Marker createOverlay() {
		return new Marker(position, icon);
	}
}
