/*
 * Stand-in for Tencent XG push's XGPushClickedResult (com.tencent.android.tpush): what a tapped
 * notification carried. The stand-in push delivers no notifications, so none is ever made.
 */
package com.tencent.android.tpush;

public class XGPushClickedResult {

	XGPushClickedResult() {
	}

	public String getCustomContent() {
		return null;
	}
}
