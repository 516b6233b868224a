/*
 * Encodes bytes as standard Base64 through android.util.Base64 with no line breaks, and returns
 * null for null input.
 */
package com.sollavex.app.alipay;

/**
 * Base64编码（标准字母表，不换行）
 */
public final class Base64 {

    public static String encode(byte[] data) {
        if (data == null) {
            return null;
        }
        return android.util.Base64.encodeToString(data, android.util.Base64.NO_WRAP);
    }
}
