package com.dratetra.crm;

import android.content.Context;

import io.flutter.embedding.engine.FlutterEngine;
import io.flutter.plugin.common.EventChannel;
import io.flutter.plugin.common.MethodChannel;
import io.flutter.plugin.platform.PlatformView;

import java.util.ArrayList;
import java.util.List;

/** Plays the Dart side on a Flutter stand-in engine: calls methods, listens to events, creates views. */
public class DartSide {
    private final FlutterEngine engine;

    public DartSide(FlutterEngine engine) {
        this.engine = engine;
    }

    public Reply call(String channel, String method, Object arguments) {
        Reply reply = new Reply();
        engine.getDartExecutor().invokeMethod(channel, method, arguments, reply);
        return reply;
    }

    /** Listens on an event channel; the returned list fills with the events sent. */
    public List<Object> listen(String channel) {
        List<Object> events = new ArrayList<>();
        engine.getDartExecutor().listen(channel, null, new EventChannel.EventSink() {
            public void success(Object event) { events.add(event); }
            public void error(String code, String message, Object details) { events.add("error:" + code); }
            public void endOfStream() { }
        });
        return events;
    }

    public PlatformView createView(Context context, String viewType, int id, Object params) {
        return engine.getPlatformViewsController().createView(context, viewType, id, params);
    }

    /** What the Dart side's Future gets: a value, an error, or notImplemented. */
    public static class Reply implements MethodChannel.Result {
        public boolean answered;
        public boolean notImplemented;
        public Object value;
        public String errorCode;

        public void success(Object result) { answered = true; value = result; }
        public void error(String code, String message, Object details) { answered = true; errorCode = code; }
        public void notImplemented() { answered = true; notImplemented = true; }
    }
}
