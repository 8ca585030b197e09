// Stand-in for TUIKit's MessageInfo: one chat message, its sender and text.
package com.tencent.qcloud.tim.uikit.modules.message;

public class MessageInfo {
    private final String fromUser;
    private final String text;

    public MessageInfo(String fromUser, String text) {
        this.fromUser = fromUser;
        this.text = text;
    }

    public String getFromUser() {
        return fromUser;
    }

    public String getText() {
        return text;
    }
}
