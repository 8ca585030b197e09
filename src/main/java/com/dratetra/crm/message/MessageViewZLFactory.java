package com.dratetra.crm.message;

import android.content.Context;

import io.flutter.plugin.common.MessageCodec;
import io.flutter.plugin.platform.PlatformView;
import io.flutter.plugin.platform.PlatformViewFactory;

/**
 * Factory class that creates {@link MessageZLView} instances for Views on the Java/Android
 * side given a viewId, context, and an optional arguments instance.
 */
public class MessageViewZLFactory extends PlatformViewFactory {

    /**
     * The codec decodes creation arguments from Flutter. create currently ignores them.
     */
    public MessageViewZLFactory(MessageCodec<Object> createArgsCodec) {
        super(createArgsCodec);
    }

    /**
     * The id and args are ignored. Each call returns a new MessageZLView built from the context
     * alone.
     */
    @Override
    public PlatformView create(Context context, int id, Object args) {
        return new MessageZLView(context);
    }
}
