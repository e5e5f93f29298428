/*
 * Forwards debug and info messages to android.util.Log, gated by the constant isDebug. It is set
 * to true, so every call logs.
 */
package com.fenvolin.operate.utils;

import android.util.Log;

/**
 * 日志
 */
public class LogUtil {

    private static final boolean isDebug = true;

    public static void d(String tag, String msg) {
        if (isDebug) {
            Log.d(tag, msg);
        }
    }

    public static void i(String tag, String msg) {
        if (isDebug) {
            Log.i(tag, msg);
        }
    }
}
