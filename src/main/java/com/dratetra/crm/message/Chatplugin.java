/*
 * Flutter plugin that, on attaching to an engine, registers a ChatViewFactory built with the
 * engine's messenger under the view type "chatview"; detaching does nothing.
 */
package com.dratetra.crm.message;

import androidx.annotation.NonNull;

import io.flutter.embedding.engine.plugins.FlutterPlugin;

public class Chatplugin implements FlutterPlugin {
    @Override
    public void onAttachedToEngine(@NonNull FlutterPluginBinding binding) {
        binding.getPlatformViewRegistry().registerViewFactory("chatview", new ChatViewFactory(binding.getBinaryMessenger()));
    }

    @Override
    public void onDetachedFromEngine(@NonNull FlutterPluginBinding binding) {

    }
}
