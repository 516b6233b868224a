// Stand-in for the app's API server (test/dev only): checks the Apihandshake header that the app's RestAction sends
// (Des3.encrypt1 of "YOUR_HANDSHAKE_SECRET#yyyy-MM-dd HH:mm:ss" with key "YOUR_DES_KEY", Base64, URL-encoded).
package com.sollavex.stubserver;

import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public final class Handshake {

	static final String SECRET = "YOUR_HANDSHAKE_SECRET";
	static final String DES_KEY = "YOUR_DES_KEY";

	private Handshake() {
	}

	/** 24-byte DESede key: the key string's UTF-8 bytes repeated cyclically. */
	static byte[] key24(String key) {
		byte[] k = key.getBytes(StandardCharsets.UTF_8);
		byte[] out = new byte[24];
		for (int i = 0; i < 24; i++) {
			out[i] = k[i % k.length];
		}
		return out;
	}

	public static String encrypt(String plain) throws Exception {
		Cipher c = Cipher.getInstance("DESede/ECB/PKCS5Padding");
		c.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key24(DES_KEY), "DESede"));
		return Base64.getEncoder().encodeToString(c.doFinal(plain.getBytes(StandardCharsets.UTF_8)));
	}

	static String decrypt(String base64) throws Exception {
		Cipher c = Cipher.getInstance("DESede/ECB/PKCS5Padding");
		c.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key24(DES_KEY), "DESede"));
		return new String(c.doFinal(Base64.getDecoder().decode(base64)), StandardCharsets.UTF_8);
	}

	/** True when the header decrypts to the secret followed by a valid time stamp. */
	public static boolean isValid(String header) {
		if (header == null || header.isEmpty()) {
			return false;
		}
		try {
			String value = header;
			if (value.contains("%")) {
				value = URLDecoder.decode(value, "UTF-8");
			}
			String plain = decrypt(value);
			if (!plain.startsWith(SECRET + "#")) {
				return false;
			}
			String time = plain.substring(SECRET.length() + 1);
			SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			f.setLenient(false);
			f.parse(time);
			return time.length() == 19;
		} catch (ParseException e) {
			return false;
		} catch (Exception e) {
			return false;
		}
	}
}
