/*
 * Stand-in for ShareSDK's SinaWeibo platform (cn.sharesdk.sina.weibo): signs in with the device's
 * Weibo account (account type com.sina.weibo.account).
 */
package cn.sharesdk.sina.weibo;

import android.content.Context;

import cn.sharesdk.framework.Platform;

public class SinaWeibo extends Platform {

	public static final String NAME = "SinaWeibo";

	public SinaWeibo(Context context) {
		super(context, "com.sina.weibo.account");
	}

	@Override
	public String getName() {
		return NAME;
	}
}
