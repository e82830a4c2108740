/*
 * Stand-in for the Baidu Map SDK's MapPoi (com.baidu.mapapi.map, v3.x): a point of interest. The
 * stand-in map has none; the type is only a listener parameter.
 */
package com.baidu.mapapi.map;

public final class MapPoi {

	MapPoi() {
	}
}
