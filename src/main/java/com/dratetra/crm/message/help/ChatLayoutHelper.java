/*
 * Applies the app's own styling to a TIM UIKit ChatLayout by setting the message list's background
 * to the chat_background_color resource.
 */
package com.dratetra.crm.message.help;

import android.content.Context;

import androidx.core.content.ContextCompat;

import com.dratetra.crm.R;
import com.tencent.qcloud.tim.uikit.modules.chat.ChatLayout;

/**
 * 聊天界面的自定义样式
 */
public class ChatLayoutHelper {
    private final Context mContext;

    public ChatLayoutHelper(Context context) {
        mContext = context;
    }

    /**
     * The color is resolved through the stored context, so that context's resources and theme
     * decide the value.
     */
    public void customizeChatLayout(ChatLayout layout) {
        // 消息区域背景色
        layout.getMessageLayout().setBackgroundColor(ContextCompat.getColor(mContext, R.color.chat_background_color));
    }
}
