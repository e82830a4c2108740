/*
 * Stand-in for the Baidu Location SDK's BDLocationListener (com.baidu.location, LocSDK 6.x and
 * earlier, with only onReceiveLocation).
 */
package com.baidu.location;

public interface BDLocationListener {
	void onReceiveLocation(BDLocation location);
}
