// Stand-in for Tencent IM SDK's TIMConversation: one conversation the in-memory IM server keeps
// (its type, peer, unread count and, for the chat UI stand-in, its text messages from the peer).
package com.tencent.imsdk;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class TIMConversation {
    private final TIMConversationType type;
    private final String peer;
    private long unreadMessageNum;
    private final List<String> textMessages = new ArrayList<>();

    TIMConversation(TIMConversationType type, String peer, long unreadMessageNum, List<String> textMessages) {
        this.type = type;
        this.peer = peer;
        this.unreadMessageNum = unreadMessageNum;
        this.textMessages.addAll(textMessages);
    }

    public TIMConversationType getType() {
        return type;
    }

    public String getPeer() {
        return peer;
    }

    public long getUnreadMessageNum() {
        return unreadMessageNum;
    }

    void setUnreadMessageNum(long unreadMessageNum) {
        this.unreadMessageNum = unreadMessageNum;
    }

    /** The stand-in's messages of this conversation, oldest first, each the text the peer sent. */
    public List<String> getTextMessages() {
        return Collections.unmodifiableList(textMessages);
    }
}
