/*
 * Stand-in for ShareSDK's Wechat platform (cn.sharesdk.wechat.friends): signs in with the device's
 * WeChat account (account type com.tencent.mm.account).
 */
package cn.sharesdk.wechat.friends;

import android.content.Context;

import cn.sharesdk.framework.Platform;

public class Wechat extends Platform {

	public static final String NAME = "Wechat";

	public Wechat(Context context) {
		super(context, "com.tencent.mm.account");
	}

	@Override
	public String getName() {
		return NAME;
	}
}
