/*
 * Stand-in for the Baidu Map SDK's UiSettings (com.baidu.mapapi.map, v3.x): the gesture setting, which the
 * stand-in map (no gestures) does not use.
 */
package com.baidu.mapapi.map;

public final class UiSettings {

	UiSettings() {
	}

	public void setOverlookingGesturesEnabled(boolean enabled) {
	}
}
