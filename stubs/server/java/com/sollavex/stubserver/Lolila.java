// Stand-in for the app's API server (test/dev only): Java version of the byte layout of the app's native
// library "lolila" (varth.shoot / varth.bomb), so the server can read encrypted request bodies and answer in kind.
package com.sollavex.stubserver;

import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Base64;
import java.util.Date;

/**
 * Layout: [0]='L' [1]=0x01 [2]=n [3..3+n)=tag ASCII, then UTF-8 text bytes XOR k[i], then 4 bytes big-endian
 * FNV-1a 32 of the plain bytes; k[i] = (n>0 ? tag[i % n] : 0) ^ ((0x5A + i) & 0xFF).
 */
public final class Lolila {

	/** Decode error of the last failed decode: 1 too short, 2 bad magic/version or tag length, 3 checksum. */
	public static final class DecodeException extends Exception {
		public final int code;

		DecodeException(int code) {
			super("lolila decode error " + code);
			this.code = code;
		}
	}

	private Lolila() {
	}

	public static byte[] encode(String text, String tag) {
		byte[] t = tag == null ? new byte[0] : tag.getBytes(StandardCharsets.US_ASCII);
		int n = Math.min(t.length, 255);
		byte[] p = text.getBytes(StandardCharsets.UTF_8);
		byte[] out = new byte[3 + n + p.length + 4];
		out[0] = 0x4C;
		out[1] = 0x01;
		out[2] = (byte) n;
		System.arraycopy(t, 0, out, 3, n);
		for (int i = 0; i < p.length; i++) {
			out[3 + n + i] = (byte) (p[i] ^ key(t, n, i));
		}
		int h = fnv1a(p);
		int o = 3 + n + p.length;
		out[o] = (byte) (h >>> 24);
		out[o + 1] = (byte) (h >>> 16);
		out[o + 2] = (byte) (h >>> 8);
		out[o + 3] = (byte) h;
		return out;
	}

	public static String decode(byte[] b) throws DecodeException {
		if (b == null || b.length < 3) {
			throw new DecodeException(1);
		}
		if (b[0] != 0x4C || b[1] != 0x01) {
			throw new DecodeException(2);
		}
		int n = b[2] & 0xFF;
		if (3 + n > b.length) {
			throw new DecodeException(2);
		}
		int len = b.length - 3 - n - 4;
		if (len < 0) {
			throw new DecodeException(1);
		}
		byte[] p = new byte[len];
		for (int i = 0; i < len; i++) {
			p[i] = (byte) (b[3 + n + i] ^ keyAt(b, n, i));
		}
		int o = 3 + n + len;
		int h = ((b[o] & 0xFF) << 24) | ((b[o + 1] & 0xFF) << 16) | ((b[o + 2] & 0xFF) << 8) | (b[o + 3] & 0xFF);
		if (h != fnv1a(p)) {
			throw new DecodeException(3);
		}
		return new String(p, StandardCharsets.UTF_8);
	}

	/** varth.shoot: Base64 of encode(text, timestamp tag). */
	public static String shoot(String text) {
		String tag = new SimpleDateFormat("yyyyMMddhhmmss").format(new Date());
		return Base64.getEncoder().encodeToString(encode(text, tag));
	}

	/** varth.bomb: decode of the Base64 text. */
	public static String bomb(String base64) throws DecodeException {
		byte[] b;
		try {
			b = Base64.getMimeDecoder().decode(base64.trim());
		} catch (IllegalArgumentException e) {
			throw new DecodeException(1);
		}
		return decode(b);
	}

	private static int key(byte[] t, int n, int i) {
		return ((n > 0 ? t[i % n] : 0) ^ ((0x5A + i) & 0xFF)) & 0xFF;
	}

	private static int keyAt(byte[] b, int n, int i) {
		return ((n > 0 ? b[3 + (i % n)] : 0) ^ ((0x5A + i) & 0xFF)) & 0xFF;
	}

	static int fnv1a(byte[] p) {
		int h = 0x811C9DC5;
		for (byte x : p) {
			h ^= (x & 0xFF);
			h *= 0x01000193;
		}
		return h;
	}
}
