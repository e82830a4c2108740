/*
 * Stand-in for the Baidu Map SDK's OverlayOptions (com.baidu.mapapi.map, v3.x): what addOverlay takes.
 */
package com.baidu.mapapi.map;

public abstract class OverlayOptions {

	abstract Marker createOverlay();
}
