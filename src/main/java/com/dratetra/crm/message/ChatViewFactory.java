package com.dratetra.crm.message;

import android.content.Context;

import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.StandardMessageCodec;
import io.flutter.plugin.platform.PlatformView;
import io.flutter.plugin.platform.PlatformViewFactory;

import java.util.Map;

/**
 * Creates a {@link ChatView} for each "chatview" the Flutter side asks for, with its creation params.
 */
public class ChatViewFactory extends PlatformViewFactory {
    private final BinaryMessenger messenger;

    public ChatViewFactory(BinaryMessenger messenger) {
        super(StandardMessageCodec.INSTANCE);
        this.messenger = messenger;
    }

    @SuppressWarnings("unchecked")
    @Override
    public PlatformView create(Context context, int id, Object args) {
        return new ChatView(context, messenger, id, (Map<String, Object>) args);
    }
}
