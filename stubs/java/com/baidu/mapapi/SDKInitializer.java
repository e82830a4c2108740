/*
 * Stand-in for the Baidu Map SDK's SDKInitializer (com.baidu.mapapi, v3.x). The stand-in map needs no
 * key and no native library, so there is nothing to set up.
 */
package com.baidu.mapapi;

import android.content.Context;

public class SDKInitializer {

	public static void initialize(Context context) {
	}
}
