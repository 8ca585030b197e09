/*
 * Answers each Flutter request for the view with a new MessageNoticeView built from the context
 * alone; the view id, creation args and messenger are not passed on.
 */
package com.dratetra.crm.message;

import android.content.Context;

import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.StandardMessageCodec;
import io.flutter.plugin.platform.PlatformView;
import io.flutter.plugin.platform.PlatformViewFactory;

/**
 * Makes the "messagenoticeview" platform view. Creation arguments are not used.
 */
public class MessageNoticeViewFactory extends PlatformViewFactory {

    public MessageNoticeViewFactory(BinaryMessenger messenger) {
        // The codec given to the superclass decodes the creation arguments that Flutter sends.
        super(StandardMessageCodec.INSTANCE);
    }

    @Override
    public PlatformView create(Context context, int id, Object args) {
        return new MessageNoticeView(context);
    }
}
