/*
 * Encrypts UTF-8 text with Triple DES and returns the ciphertext as single-line Base64 through
 * BASE64.encode.
 */
package com.sollavex.utils;

import java.nio.charset.Charset;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * 3DES加密：DESede/ECB/PKCS5Padding，输出标准Base64（不换行）
 * 24字节密钥 = 密钥字符串的UTF-8字节循环重复截取到24字节（替代服务端按同样方式校验Apihandshake头）
 */
public class Des3 {

	private static final String ALGORITHM = "DESede";
	private static final String TRANSFORMATION = "DESede/ECB/PKCS5Padding";
	private static final Charset UTF8 = Charset.forName("UTF-8");

	public static String encrypt1(String plainText, String key) throws Exception {
		Cipher cipher = Cipher.getInstance(TRANSFORMATION);
		cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(deriveKey(key), ALGORITHM));
		return BASE64.encode(cipher.doFinal(plainText.getBytes(UTF8)));
	}

	private static byte[] deriveKey(String key) {
		// Repeats the key's UTF-8 bytes to fill 24: a 10-byte key gives bytes 0–9, 0–9, 0–3;
		// longer keys are cut. An empty key throws ArithmeticException at i % 0.
		byte[] src = key.getBytes(UTF8);
		byte[] keyBytes = new byte[24];
		for (int i = 0; i < keyBytes.length; i++) {
			keyBytes[i] = src[i % src.length];
		}
		return keyBytes;
	}
}
