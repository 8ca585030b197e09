package com.dratetra.crm.alib.base;

import android.util.Log;

/**
 * 调试日志: prints through android.util.Log only while DEBUG is true.
 */
public class Lg {
    public static boolean DEBUG = true;
    private static final String TAG = "Lg";

    public static void println(Object msg) {
        if (DEBUG)
            Log.d(TAG, String.valueOf(msg));
    }

    public static void println(Object title, Object msg) {
        if (DEBUG)
            Log.d(TAG, title + " " + msg);
    }
}
