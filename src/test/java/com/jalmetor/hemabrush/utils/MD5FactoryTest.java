/*
 * Pins MD5Factory, run as digestStr then getResult, to the lowercase 32-digit hex MD5 of a sample
 * password and of an empty one.
 */
package com.jalmetor.hemabrush.utils;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class MD5FactoryTest {

	private static String md5(String s) {
		MD5Factory f = new MD5Factory(s);
		f.digestStr();
		return f.getResult();
	}

	@Test
	public void passwordsGoOutAsTheMd5TheServerCompares() {
		assertEquals("e10adc3949ba59abbe56e057f20f883e", md5("123456"));
		// 非余额支付时密码为空
		assertEquals("d41d8cd98f00b204e9800998ecf8427e", md5(""));
	}
}
