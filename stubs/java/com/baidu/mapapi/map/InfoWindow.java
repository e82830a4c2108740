/*
 * Stand-in for the Baidu Map SDK's InfoWindow (com.baidu.mapapi.map, v3.x): a view shown at a point,
 * which BaiduMap.showInfoWindow adds to the MapView.
 */
package com.baidu.mapapi.map;

import android.view.View;

import com.baidu.mapapi.model.LatLng;

public class InfoWindow {

	public interface OnInfoWindowClickListener {
		void onInfoWindowClick();
	}

	final View view;

	public InfoWindow(View view, LatLng position, int yOffset) {
		this.view = view;
	}
}
