/*
 * Flutter plugin that opens an event stream on a named channel and lets native code push values to
 * Dart through it. Attaching to the engine makes this object the stream handler; onListen keeps
 * the sink while Dart listens and onCancel drops it. sendEvent forwards a value only while a sink
 * is held, otherwise it just logs.
 */
package com.dratetra.crm;

import android.util.Log;

import androidx.annotation.NonNull;

import io.flutter.embedding.engine.plugins.FlutterPlugin;
import io.flutter.plugin.common.EventChannel;

public class MsgEventChannel implements EventChannel.StreamHandler, FlutterPlugin {
    // 当你有 n 个Event Channel ，那么就会有 n 个 FlutterEventChannel 对象
    private static final String TAG = "FlutterEventChannel";
    /**
     * Must match the name the Dart side listens on; it differs from FlutterEventChannel's name
     * only in its last segment.
     */
    private static final String EVENT_CHANNEL_NAME = "plugins.flutter.io/rcim/msgevents";
    private EventChannel.EventSink eventSink;
    @Override
    public void onAttachedToEngine(@NonNull FlutterPluginBinding flutterPluginBinding) {
        // 当 FlutterEngine 被 attach 时，执行这里的代码
        // 在这里将 FlutterEventChannel 设置给 EventChannel
        // 需要注意两个参数是必须要要有的
        EventChannel eventChannel = new EventChannel(flutterPluginBinding.getBinaryMessenger(), EVENT_CHANNEL_NAME);
        eventChannel.setStreamHandler(this);
    }

   /**
    * Events sent before Dart listens, or after it cancels, are lost rather than queued.
    */
   public void sendEvent(Object event){
        if(eventSink!=null){
            //这就是发送事件，也就是回调给 Flutter端，代码很简单
            eventSink.success(event);
        }else{
            Log.e(TAG,"===== FlutterEventChannel.eventSink 为空 需要检查一下 =====");
        }
    }

    @Override
    public void onListen(Object arguments, EventChannel.EventSink sink) {
        // A new listen replaces any earlier sink.
        this.eventSink = sink;

    }

    @Override
    public void onCancel(Object arguments) {
        // Flutter 端取消监听时，将原有的 eventSink 赋值为 null
        Log.e(TAG, "===== onCancel=====");
        this.eventSink = null;

    }

    @Override
    public void onDetachedFromEngine(@NonNull FlutterPluginBinding binding) {

    }

}
