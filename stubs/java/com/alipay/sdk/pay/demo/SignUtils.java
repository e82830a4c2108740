/*
 * Stand-in for the Alipay demo's SignUtils (com.alipay.sdk.pay.demo, demo source, not in the SDK jar).
 * There is no merchant key to sign with, so the signature is empty ("", not the demo's null).
 */
package com.alipay.sdk.pay.demo;

public class SignUtils {

	public static String sign(String content, String privateKey) {
		// Both arguments are ignored here, unlike the demo, which signs content with the key.
		return "";
	}
}
