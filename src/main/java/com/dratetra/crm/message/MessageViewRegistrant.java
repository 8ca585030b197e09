/*
 * Adds a new Messageplugin, built with the given activity, to the engine's plugins on each call.
 */
package com.dratetra.crm.message;

import android.app.Activity;

import androidx.annotation.NonNull;

import io.flutter.embedding.engine.FlutterEngine;

public class MessageViewRegistrant {
    public static void registerWith(@NonNull FlutterEngine flutterEngine, Activity activity) {
        flutterEngine.getPlugins().add(new Messageplugin(activity));
    }
}
