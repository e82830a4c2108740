/*
 * Stand-in for the Baidu Map SDK's MapStatus (com.baidu.mapapi.map, v3.x): the map's centre.
 */
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

public final class MapStatus {

	public final LatLng target;

	MapStatus(LatLng target) {
		this.target = target;
	}
}
