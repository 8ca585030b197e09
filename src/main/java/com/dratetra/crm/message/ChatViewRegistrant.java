package com.dratetra.crm.message;

import androidx.annotation.NonNull;

import io.flutter.embedding.engine.FlutterEngine;

/**
 * Adds Chatplugin to an engine so Flutter can create "chatview" platform views.
 */
public class ChatViewRegistrant {
    /**
     * Registers the chat plugin with the given engine.
     *
     * @param flutterEngine a {@link FlutterEngine} instance to use when registering the plugin.
     */
    public static void registerWith(@NonNull FlutterEngine flutterEngine) {
        flutterEngine.getPlugins().add(new Chatplugin());
    }
}
