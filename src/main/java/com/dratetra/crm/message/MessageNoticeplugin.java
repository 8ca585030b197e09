/*
 * Flutter plugin that, when attached to an engine, registers a MessageNoticeViewFactory under the
 * view type "messagenoticeview" using the engine's binary messenger; detaching does nothing.
 */
package com.dratetra.crm.message;

import androidx.annotation.NonNull;

import io.flutter.embedding.engine.plugins.FlutterPlugin;

public class MessageNoticeplugin implements FlutterPlugin {
    @Override
    public void onAttachedToEngine(@NonNull FlutterPluginBinding binding) {
        //在安卓设备注册视图组件
        binding.getPlatformViewRegistry().registerViewFactory("messagenoticeview",
                new MessageNoticeViewFactory(binding.getBinaryMessenger()));
    }

    @Override
    public void onDetachedFromEngine(@NonNull FlutterPluginBinding binding) {

    }
}
