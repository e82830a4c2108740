/*
 * Stand-in for the Baidu Location SDK's LocationClientOption (com.baidu.location): LocationClient uses
 * the scan span; GPS and the coordinate type do not apply to Android's own fixes.
 */
package com.baidu.location;

public class LocationClientOption {

	int scanSpan;

	public void setOpenGps(boolean openGps) {
	}

	public void setCoorType(String coorType) {
	}

	public void setScanSpan(int scanSpan) {
		this.scanSpan = scanSpan;
	}
}
