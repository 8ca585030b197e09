/*
 * Exposes a Flutter method channel that lets Dart send the host activity's task to the background.
 * When the engine attaches this plugin, it installs a fresh handler that holds the same activity,
 * and that handler answers the call before moving the task.
 */
package com.dratetra.crm;

import android.app.Activity;
import android.util.Log;

import androidx.annotation.NonNull;

import io.flutter.embedding.engine.plugins.FlutterPlugin;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;
import io.flutter.plugin.common.PluginRegistry;

public class BackMethodPlugin implements MethodChannel.MethodCallHandler, FlutterPlugin {

    private Activity context;

    @Override
    public void onAttachedToEngine(@NonNull FlutterPluginBinding binding) {
        MethodChannel channel = new MethodChannel(binding.getBinaryMessenger(), "android/back/desktop");

        channel.setMethodCallHandler(new BackMethodPlugin(context));
    }


    @Override
    public void onDetachedFromEngine(@NonNull FlutterPluginBinding binding) {

    }

    public BackMethodPlugin(Activity activity) {
        this.context = activity;
    }

    public static void registerWith(PluginRegistry.Registrar registrar, Activity activity) {
    }

    @Override
    public void onMethodCall(MethodCall call, MethodChannel.Result result) {
        Log.e("BackMethodPlugin",call.method);
        // Only this method name is acted on. The reply is sent before moveTaskToBack runs, and
        // passing false means the task moves only when this activity is the root of its task.
        if (call.method.equals("backDesktop")) {
            result.success(true);
            context.moveTaskToBack(false);
        }
    }
}
