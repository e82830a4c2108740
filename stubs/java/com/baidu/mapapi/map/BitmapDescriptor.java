/*
 * Stand-in for the Baidu Map SDK's BitmapDescriptor (com.baidu.mapapi.map, v3.x): keeps the view it
 * was made from, which the MapView shows as the marker.
 */
package com.baidu.mapapi.map;

import android.view.View;

public final class BitmapDescriptor {

	final View view;

	BitmapDescriptor(View view) {
		this.view = view;
	}
}
