package com.dratetra.crm.audiorecord;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

/**
 * 录制语音的服务. MainActivity binds it for its whole life; nothing is called on the binder.
 */
public class AudioRecorderService extends Service {
    private final IBinder binder = new Binder();

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }
}
