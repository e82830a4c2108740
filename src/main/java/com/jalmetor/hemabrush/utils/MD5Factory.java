/*
 * Computes the MD5 of the constructor string's UTF-8 bytes. digestStr must run before getResult;
 * before that, or after an exception, getResult returns the empty string.
 */
package com.jalmetor.hemabrush.utils;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * 字符串的 md5（32 位十六进制）
 */
public class MD5Factory {

	private String str;
	private String result = "";

	public MD5Factory(String str) {
		this.str = str;
	}

	public void digestStr() {
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(str.getBytes("UTF-8"));
			StringBuilder sb = new StringBuilder();
			for (byte b : digest) {
				// Masking yields 0–255, so byte −1 prints as ff.
				sb.append(String.format("%02x", b & 0xff));
			}
			result = sb.toString();
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
	}

	public String getResult() {
		return result;
	}
}
