/*
 * Java entry point to the native library lolila, which is loaded when the class initialises. shoot
 * and bomb wrap the native cinex and coutex calls with Base64 text through BASE64.
 */
package com.sollavex.utils;

import java.text.SimpleDateFormat;
import java.util.Date;

public final class varth {
	
	static {
		// Loading in the static initializer binds the native methods before any of them can be
		// called.
		System.loadLibrary("lolila");
	}

	public native static byte[] cin(String key);
	public native static byte[] cinex(String key, String tag);
	public native static String cout(byte[] obfuscation, int len);
	public native static String coutex(byte[] obfuscation, int len);
	public native static String fun(String str);
	public native static String pul(String str);
	public native static int err();
	
	// Encodes the input natively together with the current timestamp, then Base64-encodes it.
	public static String shoot(String key) {
		String pub = null;
		// hh is the 12-hour field, so the tag from the current local time is fourteen digits with
		// no AM/PM marker.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddhhmmss");
		String tag = sdf.format(new Date());
		byte[] tdat = cinex(key, tag);
		if (null != tdat) {
			pub = BASE64.encode(tdat);
		}
		return pub;
	}
	
	// Base64-decodes the input and decodes the bytes natively.
	public static String bomb(String pub) {
		String data = null;
		// If decoding yields null, the native call is skipped and null is returned.
		byte[] bdat = BASE64.decode(pub);
		if (null != bdat) {
			data = coutex(bdat, bdat.length);
		}
		return data;
	}
}
