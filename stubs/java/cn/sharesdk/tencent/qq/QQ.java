/*
 * Stand-in for ShareSDK's QQ platform (cn.sharesdk.tencent.qq): signs in with the device's QQ account
 * (account type com.tencent.mobileqq.account).
 */
package cn.sharesdk.tencent.qq;

import android.content.Context;

import cn.sharesdk.framework.Platform;

public class QQ extends Platform {

	public static final String NAME = "QQ";

	public QQ(Context context) {
		super(context, "com.tencent.mobileqq.account");
	}

	@Override
	public String getName() {
		return NAME;
	}
}
