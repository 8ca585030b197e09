// Stand-in for Heytap's HeytapPushManager (OPPO push): an OPPO-family phone has the push service,
// and registering there gives the install a registration id, made once per install. reset() is for
// drivers (tests).
package com.heytap.msp.push;

import android.content.Context;
import android.os.Build;

import com.heytap.msp.push.callback.ICallBackResultService;

import java.util.UUID;

public class HeytapPushManager {
    /** The stand-in's response code for a phone without the push service. */
    public static final int CODE_NOT_SUPPORTED = -1;

    private static final String[] OPPO_FAMILY = {"oppo", "realme", "oneplus"};

    private static String registerID;

    public static boolean isSupportPush() {
        for (String brand : OPPO_FAMILY) {
            if (brand.equalsIgnoreCase(Build.BRAND) || brand.equalsIgnoreCase(Build.MANUFACTURER)) {
                return true;
            }
        }
        return false;
    }

    public static void register(Context context, String appKey, String appSecret, ICallBackResultService callback) {
        if (!isSupportPush()) {
            if (callback != null) {
                callback.onRegister(CODE_NOT_SUPPORTED, null);
            }
            return;
        }
        if (registerID == null) {
            registerID = UUID.randomUUID().toString().replace("-", "");
        }
        if (callback != null) {
            callback.onRegister(0, registerID);
        }
    }

    /** The install's registration id; null until registered. */
    public static String getRegisterID() {
        return registerID;
    }

    /** A fresh install: no registration id. */
    public static void reset() {
        registerID = null;
    }
}
