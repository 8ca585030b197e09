/*
 * Forwards info-level log lines to android.util.Log under the given tag.
 */
package com.dratetra.crm.util;

import android.util.Log;

/**
 * 推送相关日志
 */
public class DemoLog {
    public static void i(String tag, String msg) {
        Log.i(tag, msg);
    }
}
