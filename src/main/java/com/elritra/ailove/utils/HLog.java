/*
 * Thin wrappers over android.util.Log. String.valueOf turns a null message into the text "null"
 * before it is logged.
 */
package com.elritra.ailove.utils;

import android.util.Log;

/**
 * 应用日志。
 */
public class HLog {

    public static void i(String tag, String msg) {
        Log.i(tag, String.valueOf(msg));
    }

    public static void e(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }

    public static void e(String tag, String msg, Throwable t) {
        Log.e(tag, String.valueOf(msg), t);
    }
}
