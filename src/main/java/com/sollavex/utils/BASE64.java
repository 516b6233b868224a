/*
 * Wraps android.util.Base64 with NO_WRAP, so encoded output is a single line with no line breaks.
 */
package com.sollavex.utils;

import android.util.Base64;

/**
 * 标准Base64（不换行）
 */
public class BASE64 {

	public static String encode(byte[] data) {
		return Base64.encodeToString(data, Base64.NO_WRAP);
	}

	/** 非法输入返回null */
	public static byte[] decode(String text) {
		if (text == null) {
			return null;
		}
		try {
			return Base64.decode(text, Base64.NO_WRAP);
		} catch (IllegalArgumentException e) {
			return null;
		}
	}
}
