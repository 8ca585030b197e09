/*
 * Process-wide singleton that keeps the vendor push token in memory. setThirdPushToken stores it,
 * and setPushTokenToTIM passes it to TIMManager as the offline push token. Callers must set the
 * token before pushing it, as OPPOPushImpl does.
 */
package com.dratetra.crm.push;

import android.text.TextUtils;

import com.dratetra.crm.util.DemoLog;
import com.tencent.imsdk.TIMManager;

/**
 * Keeps the phone vendor's push token and hands it to the IM SDK for offline push.
 */
public class ThirdPushTokenMgr {
    private static final String TAG = "ThirdPushTokenMgr";
    private static final ThirdPushTokenMgr instance = new ThirdPushTokenMgr();

    /**
     * Null until a push service reports a token. It is held only in memory, so it is lost when the
     * process ends.
     */
    private String mThirdPushToken;

    public static ThirdPushTokenMgr getInstance() {
        return instance;
    }

    public String getThirdPushToken() {
        return mThirdPushToken;
    }

    public void setThirdPushToken(String token) {
        mThirdPushToken = token;
    }

    /**
     * 向IM SDK设置第三方厂商的token；还没有token时不做处理
     */
    public void setPushTokenToTIM() {
        // The field is read once into a local, so the check and the send use the same value.
        String token = mThirdPushToken;
        // TextUtils.isEmpty is true for both null and "", so neither value reaches TIMManager.
        if (TextUtils.isEmpty(token)) {
            DemoLog.i(TAG, "setPushTokenToTIM third token is empty");
            return;
        }
        TIMManager.getInstance().setOfflinePushToken(token);
        DemoLog.i(TAG, "setPushTokenToTIM token = " + token);
    }
}
