/*
 * Stand-in for Tencent XG push's XGPushConfig (com.tencent.android.tpush): the debug switch, which
 * the stand-in has no log for.
 */
package com.tencent.android.tpush;

import android.content.Context;

public class XGPushConfig {

	public static void enableDebug(Context context, boolean debug) {
	}
}
