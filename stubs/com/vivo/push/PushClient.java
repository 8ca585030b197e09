// Stand-in for vivo's PushClient (vivo push): turning push on gives the install a registration id,
// made once per install. Only a vivo phone has the push service. reset() is for drivers (tests).
package com.vivo.push;

import android.content.Context;
import android.os.Build;

import java.util.UUID;

public class PushClient {
    /** The stand-in's state for a phone without the vivo push service. */
    public static final int STATE_NOT_SUPPORTED = 101;

    private static PushClient instance;

    private String regId;

    private PushClient() {
    }

    public static synchronized PushClient getInstance(Context context) {
        if (instance == null) {
            instance = new PushClient();
        }
        return instance;
    }

    public void turnOnPush(IPushActionListener listener) {
        if (!"vivo".equalsIgnoreCase(Build.BRAND) && !"vivo".equalsIgnoreCase(Build.MANUFACTURER)) {
            listener.onStateChanged(STATE_NOT_SUPPORTED);
            return;
        }
        if (regId == null) {
            regId = UUID.randomUUID().toString().replace("-", "");
        }
        listener.onStateChanged(0);
    }

    /** The install's registration id; null until push was turned on. */
    public String getRegId() {
        return regId;
    }

    /** A fresh install: no registration id. */
    public static synchronized void reset() {
        instance = null;
    }
}
