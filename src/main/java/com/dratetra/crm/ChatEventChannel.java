/*
 * Bridges native chat events to Dart over an event channel. When Dart listens it hands over a
 * sink, sendEvent pushes values into that sink, and cancelling clears it, so events sent while
 * nothing is listening are logged and dropped.
 */
package com.dratetra.crm;

import android.util.Log;

import androidx.annotation.NonNull;

import io.flutter.embedding.engine.plugins.FlutterPlugin;
import io.flutter.plugin.common.EventChannel;

public class ChatEventChannel implements EventChannel.StreamHandler, FlutterPlugin {

    private static final String TAG = "FlutterEventChannel";

    /**
     * 通信渠道唯一编码
     */
    private static final String EVENT_CHANNEL_NAME = "plugins.flutter.io/rcim/chatevents";

    /**
     * Non-null only between onListen and onCancel.
     */
    private EventChannel.EventSink eventSink;

    @Override
    public void onAttachedToEngine(@NonNull FlutterPlugin.FlutterPluginBinding binding) {
        new EventChannel(binding.getBinaryMessenger(), EVENT_CHANNEL_NAME).setStreamHandler(this);
    }

    @Override
    public void onDetachedFromEngine(@NonNull FlutterPlugin.FlutterPluginBinding binding) {

    }

    /**
     * Each object passed here reaches Dart as one stream event, provided a listener is attached at
     * the moment of the call.
     */
    public void sendEvent(Object event) {
        if (eventSink != null) {
            eventSink.success(event);
        } else {
            Log.e(TAG, "===== ChatEventChannel.eventSink 为空 需要检查一下 =====");
        }
    }

    @Override
    public void onListen(Object arguments, EventChannel.EventSink events) {
        this.eventSink = events;
    }


    @Override
    public void onCancel(Object arguments) {
        Log.e(TAG, "===== onCancel=====");
        eventSink = null;
    }

}
