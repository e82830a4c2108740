/*
 * Stand-in for the Baidu Map SDK's UiSettings (com.baidu.mapapi.map, v3.x): keeps the gesture setting.
 */
package com.baidu.mapapi.map;

public final class UiSettings {

	private boolean overlookingGestures = true;

	UiSettings() {
	}

	public void setOverlookingGesturesEnabled(boolean enabled) {
		overlookingGestures = enabled;
	}
}
