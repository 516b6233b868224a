/*
 * Writes debug, error and verbose messages under one fixed tag, all gated by the DEBUG constant.
 */
package com.sollavex.app.common;

import android.util.Log;

/**
 * 日志输出（统一标签，可整体关闭）
 */
public class YcfLog {
    private static final String TAG = "Sollavex";
    private static final boolean DEBUG = true;

    public static void d(String msg) {
        if (DEBUG) {
            // String.valueOf lets a null message log as "null".
            Log.d(TAG, String.valueOf(msg));
        }
    }

    public static void e(String msg) {
        if (DEBUG) {
            Log.e(TAG, String.valueOf(msg));
        }
    }

    public static void v(String msg) {
        if (DEBUG) {
            Log.v(TAG, String.valueOf(msg));
        }
    }
}
