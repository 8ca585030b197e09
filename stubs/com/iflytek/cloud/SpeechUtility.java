// Stand-in for iFlytek's SpeechUtility (MSC speech SDK), written from its caller MainActivity:
// createUtility(context, "appid=...") sets up the one speech utility with its parameters, which
// getUtility() and getParameter(key) give back. No speech service runs.
package com.iflytek.cloud;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

public class SpeechUtility {
    private static SpeechUtility utility;

    private final Map<String, String> params = new HashMap<>();

    private SpeechUtility(Context context, String params) {
        // "key=value" pairs separated by ",", e.g. "appid=12345678,engine_mode=auto"
        if (params != null) {
            for (String pair : params.split(",")) {
                int eq = pair.indexOf('=');
                if (eq > 0) {
                    this.params.put(pair.substring(0, eq).trim(), pair.substring(eq + 1).trim());
                }
            }
        }
    }

    public static synchronized SpeechUtility createUtility(Context context, String params) {
        utility = new SpeechUtility(context, params);
        return utility;
    }

    public static synchronized SpeechUtility getUtility() {
        return utility;
    }

    public String getParameter(String key) {
        return params.get(key);
    }
}
