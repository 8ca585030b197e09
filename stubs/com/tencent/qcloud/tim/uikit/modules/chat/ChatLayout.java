// Stand-in for TUIKit's ChatLayout: a chat screen, a TitleBarLayout over a MessageLayout, showing
// the chat named by a ChatInfo with that conversation's messages from the IM SDK (stand-in).
package com.tencent.qcloud.tim.uikit.modules.chat;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.tencent.imsdk.TIMConversation;
import com.tencent.imsdk.TIMManager;
import com.tencent.qcloud.tim.uikit.component.TitleBarLayout;
import com.tencent.qcloud.tim.uikit.modules.chat.base.ChatInfo;
import com.tencent.qcloud.tim.uikit.modules.chat.layout.message.MessageLayout;
import com.tencent.qcloud.tim.uikit.modules.message.MessageInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ChatLayout extends LinearLayout {
    private TitleBarLayout titleBar;
    private MessageLayout messageLayout;
    private ChatInfo chatInfo;

    public ChatLayout(Context context) {
        this(context, null);
    }

    public ChatLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    /** Builds the default UI: the title bar over the message list (again, if called again). */
    public void initDefault() {
        removeAllViews();
        titleBar = new TitleBarLayout(getContext());
        messageLayout = new MessageLayout(getContext());
        addView(titleBar, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        addView(messageLayout, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
    }

    /** Shows the chat: its name as the title, and the messages of the conversation with its id, if any. */
    public void setChatInfo(ChatInfo chatInfo) {
        this.chatInfo = chatInfo;
        List<MessageInfo> messages = new ArrayList<>();
        if (chatInfo != null) {
            for (TIMConversation conversation : TIMManager.getInstance().getConversationList()) {
                if (conversation.getPeer().equals(chatInfo.getId())
                        && (chatInfo.getType() == null || conversation.getType() == chatInfo.getType())) {
                    for (String text : conversation.getTextMessages()) {
                        messages.add(new MessageInfo(conversation.getPeer(), text));
                    }
                }
            }
        }
        if (titleBar != null) {
            titleBar.setTitle(chatInfo == null ? "" : chatInfo.getChatName());
        }
        if (messageLayout != null) {
            messageLayout.setMessageList(messages);
        }
    }

    public ChatInfo getChatInfo() {
        return chatInfo;
    }

    public TitleBarLayout getTitleBar() {
        return titleBar;
    }

    public MessageLayout getMessageLayout() {
        return messageLayout;
    }

    /** Leaves the chat: forgets its chat info and clears its messages. */
    public void exitChat() {
        chatInfo = null;
        if (messageLayout != null) {
            messageLayout.setMessageList(Collections.<MessageInfo>emptyList());
        }
    }
}
