/*
 * Stores the application context when the app starts, so static helpers such as CacheUtil and
 * ToastUtils can reach it.
 */
package com.dratetra.crm.alib.base;

import android.app.Application;
import android.content.Context;

public class DefaultApplication extends Application {
    public static Context applicationContext;

    @Override
    public void onCreate() {
        super.onCreate();
        applicationContext = getApplicationContext();
    }
}
