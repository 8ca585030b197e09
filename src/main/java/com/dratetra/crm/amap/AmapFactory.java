/*
 * Flutter platform-view factory for native map views. registerWith stores the saved-state bundle
 * and registers the factory once under a fixed view type. create then builds each view from the
 * messenger, the view id, the decoded creation arguments and that stored bundle.
 */
package com.dratetra.crm.amap;

import android.content.Context;
import android.os.Bundle;

import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.MessageCodec;
import io.flutter.plugin.common.PluginRegistry;
import io.flutter.plugin.common.StandardMessageCodec;
import io.flutter.plugin.platform.PlatformView;
import io.flutter.plugin.platform.PlatformViewFactory;

import java.util.Map;

public class AmapFactory extends PlatformViewFactory {

    /**
     * Static, so every view from any factory instance gets the bundle passed to the most recent
     * registerWith call.
     */
    private static Bundle mSavedInstanceState;
    private final BinaryMessenger messenger;

    public AmapFactory( MessageCodec<Object> createArgsCodec,BinaryMessenger messenger) {
        super(createArgsCodec);
        this.messenger = messenger;
    }

    public AmapFactory(BinaryMessenger messenger) {
        super(StandardMessageCodec.INSTANCE);
        this.messenger = messenger;
    }

    @Override
    public PlatformView create(Context context, int id, Object args) {
        // The codec's decoded arguments are expected to be a string-keyed map; a null argument
        // passes through as null.
        final Map<String, Object> params = (Map<String, Object>) args;
        return new Amapview(context, messenger, id, params, mSavedInstanceState);
    }

    /**
     * 注册地图视图工厂
     */
    public static void registerWith(final PluginRegistry registry, Bundle savedInstanceState) {
        // Assigned before the check, so a repeat call still updates the bundle when the plugin is
        // already registered.
        mSavedInstanceState = savedInstanceState;
        if (registry.hasPlugin("Amap")) {
            return;
        }
        PluginRegistry.Registrar  registrar=registry.registrarFor("Amap");
        // The Flutter side must request this exact view type string to get views from this
        // factory.
        registrar.platformViewRegistry().registerViewFactory("com.flutter_to_native_map", new AmapFactory(registrar.messenger()));
    }

}
