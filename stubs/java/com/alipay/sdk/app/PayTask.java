/*
 * Stand-in for Alipay's PayTask (com.alipay.sdk.app, the 2015 alipaySDK with pay(String)). Alipay is
 * billing: pay answers unpaid, "resultStatus={6001};memo={用户取消};result={}". Only a test's own call to
 * answerPaidForTest(true) makes it answer paid (resultStatus 9000).
 */
package com.alipay.sdk.app;

import android.app.Activity;

public class PayTask {

	private static volatile boolean paid;

	/** 仅供测试：让支付返回成功 */
	public static void answerPaidForTest(boolean answerPaid) {
		paid = answerPaid;
	}

	public PayTask(Activity activity) {
	}

	public String pay(String payInfo) {
		if (paid) {
			return "resultStatus={9000};memo={};result={" + payInfo + "&success=\"true\"}";
		}
		return "resultStatus={6001};memo={用户取消};result={}";
	}
}
