// Stand-in for Huawei's HMSAgent (HMS push): connecting to the phone's HMS service and asking it
// for a push token. isConnected() and reset() are for drivers (tests).
package com.huawei.android.hms.agent;

import android.app.Activity;

import com.huawei.android.hms.agent.common.handler.ConnectHandler;
import com.huawei.android.hms.agent.push.handler.GetTokenHandler;

public final class HMSAgent {
    private static boolean connected;

    private HMSAgent() {
    }

    public static void connect(Activity activity, ConnectHandler handler) {
        connected = true;
        if (handler != null) {
            handler.onConnect(0);
        }
    }

    public static boolean isConnected() {
        return connected;
    }

    public static void reset() {
        connected = false;
    }

    public static final class Push {
        private Push() {
        }

        public static void getToken(GetTokenHandler handler) {
            if (handler != null) {
                handler.onResult(0);
            }
        }
    }
}
