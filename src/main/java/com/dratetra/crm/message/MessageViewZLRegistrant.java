/*
 * Registers a MessageViewZLFactory, with the standard message codec, under the view type
 * "messageZLview" through the older PluginRegistry API, keyed by this class's canonical name.
 */
package com.dratetra.crm.message;

import android.util.Log;

import io.flutter.plugin.common.PluginRegistry;
import io.flutter.plugin.common.StandardMessageCodec;

public class MessageViewZLRegistrant {
    private static final String TAG = "com.dratetra.crm.message.MessageViewZLRegistrant";

    public static void registerWith(PluginRegistry registry) {
        String registerKey = MessageViewZLRegistrant.class.getCanonicalName();
        Log.i(TAG, "registerKey=" + registerKey);
        // A repeat call on the same registry returns here, so the factory is registered at most
        // once per registry.
        if (registry.hasPlugin(registerKey)) {
            return;
        }
        PluginRegistry.Registrar registrar = registry.registrarFor(registerKey);
        registrar.platformViewRegistry().registerViewFactory("messageZLview", new MessageViewZLFactory(new StandardMessageCodec()));
    }
}
