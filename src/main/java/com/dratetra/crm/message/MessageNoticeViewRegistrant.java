package com.dratetra.crm.message;

import androidx.annotation.NonNull;

import io.flutter.embedding.engine.FlutterEngine;

/**
 * Registrant for the {@link MessageNoticeViewFactory}.
 */
public class MessageNoticeViewRegistrant {

  private static final String TAG = "com.dratetra.crm.message.MessageNoticeViewRegistrant";

  /**
   * Register the {@link MessageNoticeViewFactory} through a {@link MessageNoticeplugin}.
   */
  public static void registerWith(@NonNull FlutterEngine flutterEngine) {
     // The added plugin registers the "messagenoticeview" factory when it is attached to this
     // engine.
     flutterEngine.getPlugins().add(new MessageNoticeplugin());
  }

}
