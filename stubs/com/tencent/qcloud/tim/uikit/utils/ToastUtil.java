// Stand-in for TUIKit's ToastUtil: a long toast on the application context.
package com.tencent.qcloud.tim.uikit.utils;

import android.content.Context;
import android.widget.Toast;

public class ToastUtil {
    public static void toastLongMessage(String message) {
        Toast.makeText(application(), message, Toast.LENGTH_LONG).show();
    }

    // TUIKit keeps the context it was initialised with; this stand-in asks the running process.
    private static Context application() {
        try {
            return (Context) Class.forName("android.app.ActivityThread")
                    .getMethod("currentApplication").invoke(null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("No application", e);
        }
    }
}
