/*
 * Bridges Flutter calls on the "android/native/method" channel to native code, with a switch on
 * the method name. The registration made in onAttachedToEngine routes each call to onMethodCall.
 * IM permission is checked in MainActivity, which answers the result itself, and IM offline setup
 * also runs there. Page opening goes to PageRouter, and key/value pairs go to CacheUtil. Every
 * other method name is answered as not implemented.
 */
package com.dratetra.crm;

import androidx.annotation.NonNull;

import com.dratetra.crm.alib.base.CacheUtil;
import com.dratetra.crm.flutterboost.PageRouter;

import io.flutter.embedding.engine.plugins.FlutterPlugin;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

import java.util.Map;

/**
 * The Flutter side's calls into MainActivity: IM permission, IM offline setup, page routing, and
 * the values it hands over to the native cache (TOKEN, SXY_URL, DEALER_ID, ...).
 */
public class NativeMethodPlugin implements MethodChannel.MethodCallHandler, FlutterPlugin {

    /**
     * Calls are delivered only to a MethodChannel with this exact name, so the Dart side must use
     * the same string.
     */
    private static final String CHANNEL = "android/native/method";
    private MainActivity activity;

    public NativeMethodPlugin(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAttachedToEngine(@NonNull FlutterPluginBinding binding) {
        // Registers this handler on the engine's messenger, which makes onMethodCall reachable.
        new MethodChannel(binding.getBinaryMessenger(), CHANNEL).setMethodCallHandler(this);
    }

    /**
     * Nothing is unregistered here; the handler stays set on the channel.
     */
    @Override
    public void onDetachedFromEngine(@NonNull FlutterPluginBinding binding) {

    }

    @Override
    public void onMethodCall(MethodCall call, MethodChannel.Result result) {
        switch (call.method) {
            case "checkIMloginPermission":
                // Answered by MainActivity, at once or after the permission dialog.
                activity.checkIMloginPermission(result);
                break;
            case "userConfigOffline":
                activity.userConfigOffline();
                // Answers true once userConfigOffline has returned, so the Dart side can await the
                // setup.
                result.success(true);
                break;
            case "openPageByUrl":
                // call.argument yields null for a missing key, so url and params may reach
                // PageRouter as null.
                String url = call.argument("url");
                Map params = call.argument("params");
                result.success(PageRouter.openPageByUrl(activity, url, params));
                break;
            case "saveCache":
                // A null value removes the key. A value that is not Serializable makes saveObject
                // throw before result is answered.
                CacheUtil.saveObject(call.argument("key"), call.argument("value"));
                result.success(true);
                break;
            default:
                result.notImplemented();
        }
    }
}
