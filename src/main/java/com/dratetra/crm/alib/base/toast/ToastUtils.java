package com.dratetra.crm.alib.base.toast;

import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.dratetra.crm.alib.base.DefaultApplication;

public class ToastUtils {

    /**
     * A short toast on the application context; from another thread it is posted to the main
     * thread.
     */
    public static void show(final String str) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            Toast.makeText(DefaultApplication.applicationContext, str, Toast.LENGTH_SHORT).show();
        } else {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(DefaultApplication.applicationContext, str, Toast.LENGTH_SHORT).show();
                }
            });
        }
    }
}
