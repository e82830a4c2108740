/*
 * Stand-in for the Baidu Map SDK's MyLocationConfiguration (com.baidu.mapapi.map, v3.x): how the
 * location layer is drawn, which the stand-in map does not draw.
 */
package com.baidu.mapapi.map;

public class MyLocationConfiguration {

	public enum LocationMode {
		NORMAL
	}

	public MyLocationConfiguration(LocationMode mode, boolean enableDirection, BitmapDescriptor customMarker) {
	}
}
