/*
 * Stand-in for the Baidu Map SDK's MyLocationData (com.baidu.mapapi.map, v3.x): the location the
 * location layer shows, made by its Builder. The stand-in map draws no location layer, so it keeps
 * nothing.
 */
package com.baidu.mapapi.map;

public class MyLocationData {

	MyLocationData() {
	}

	public static class Builder {

		public Builder latitude(double latitude) {
			return this;
		}

		public Builder longitude(double longitude) {
			return this;
		}

		public Builder direction(float direction) {
			return this;
		}

		public Builder accuracy(float accuracy) {
			return this;
		}

		public MyLocationData build() {
			return new MyLocationData();
		}
	}
}
