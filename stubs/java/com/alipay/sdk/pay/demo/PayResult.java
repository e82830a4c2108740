/*
 * Stand-in for the Alipay demo's PayResult (com.alipay.sdk.pay.demo, demo source, not in the SDK jar):
 * parses pay()'s "resultStatus={...};memo={...};result={...}" string.
 */
package com.alipay.sdk.pay.demo;

public class PayResult {

	private String resultStatus;
	private String result;

	/**
	 * memo is dropped, while the demo's PayResult keeps it for getMemo.
	 */
	public PayResult(String rawResult) {
		for (String param : rawResult.split(";")) {
			if (param.startsWith("resultStatus={")) {
				resultStatus = value(param, "resultStatus={");
			} else if (param.startsWith("result={")) {
				result = value(param, "result={");
			}
		}
	}

	private static String value(String param, String prefix) {
		return param.substring(prefix.length(), param.lastIndexOf("}"));
	}

	public String getResultStatus() {
		return resultStatus;
	}

	public String getResult() {
		return result;
	}
}
