/*
 * Flutter plugin that, each time it is attached to an engine, registers a platform-view factory
 * under the view type "messageZLview". Dart code that creates a view of that type then gets views
 * built by MessageViewZLFactory.
 */
package com.dratetra.crm.message;

import android.app.Activity;

import androidx.annotation.NonNull;

import io.flutter.embedding.engine.plugins.FlutterPlugin;
import io.flutter.plugin.common.StandardMessageCodec;

/**
 * Registers the conversation list view under "messageZLview" on each engine it is attached to.
 */
public class Messageplugin implements FlutterPlugin {
    private final Activity activity;

    public Messageplugin(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onAttachedToEngine(@NonNull FlutterPluginBinding binding) {
        // StandardMessageCodec decodes the creation arguments Dart sends with each view.
        // ChatViewsTest passes null arguments for this type, and the view is still created.
        binding.getPlatformViewRegistry().registerViewFactory("messageZLview",
                new MessageViewZLFactory(StandardMessageCodec.INSTANCE));
    }

    @Override
    public void onDetachedFromEngine(@NonNull FlutterPluginBinding binding) {

    }
}
