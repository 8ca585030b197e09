/*
 * Callback for OPPO push registration. When registration succeeds (response code 0), it stores the
 * registerID in the ThirdPushTokenMgr singleton and at once forwards it to the IM SDK as the
 * offline push token. It also creates the "message_push" notification channel on Android 8.0 and
 * later.
 */
package com.dratetra.crm.push;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;

import com.dratetra.crm.R;
import com.dratetra.crm.util.DemoLog;
import com.heytap.msp.push.callback.ICallBackResultService;

/**
 * OPPO推送注册回调：注册成功后把registerID交给IM SDK
 */
public class OPPOPushImpl implements ICallBackResultService {
    private static final String TAG = "OPPOPushImpl";
    public static final String CHANNEL_ID = "message_push";

    @Override
    public void onRegister(int responseCode, String registerID) {
        DemoLog.i(TAG, "onRegister responseCode: " + responseCode + " registerID: " + registerID);
        // A nonzero code is only logged, and the token manager keeps whatever token it had.
        if (responseCode == 0) {
            // The token must be stored first, because setPushTokenToTIM reads the stored field and
            // takes no parameter.
            ThirdPushTokenMgr.getInstance().setThirdPushToken(registerID);
            ThirdPushTokenMgr.getInstance().setPushTokenToTIM();
        }
    }

    /**
     * Android 8.0起通知需要channel
     */
    public void createNotificationChannel(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel(CHANNEL_ID,
                    context.getString(R.string.push_channel_name), NotificationManager.IMPORTANCE_DEFAULT);
            channel.setDescription(context.getString(R.string.push_channel_description));
            NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            // Creating a channel whose id already exists does not fail; the platform updates only
            // its name and description.
            notificationManager.createNotificationChannel(channel);
        }
    }
}
