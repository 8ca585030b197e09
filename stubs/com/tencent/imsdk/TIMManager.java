// Stand-in for Tencent IM SDK's TIMManager, playing the IM server in memory: the conversations
// with their unread counts, the installed TIMUserConfig (whose listeners it calls) and the offline
// push token handed to it. The seed/set/raise members and reset() are for drivers (tests).
package com.tencent.imsdk;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class TIMManager {
    private static TIMManager instance = new TIMManager();

    private final List<TIMConversation> conversations = new ArrayList<>();
    private TIMUserConfig userConfig;
    private String offlinePushToken;

    public static TIMManager getInstance() {
        return instance;
    }

    public void setUserConfig(TIMUserConfig userConfig) {
        this.userConfig = userConfig;
    }

    public TIMUserConfig getUserConfig() {
        return userConfig;
    }

    /** The server's conversations, in the order they were seeded. */
    public List<TIMConversation> getConversationList() {
        return new ArrayList<>(conversations);
    }

    /** The vendor push token the app registers for offline push. */
    public void setOfflinePushToken(String token) {
        this.offlinePushToken = token;
    }

    public String getOfflinePushToken() {
        return offlinePushToken;
    }

    // ---- driver members ----

    /** Adds a conversation (or replaces the one with that peer) with its unread count and text messages. */
    public TIMConversation seedConversation(TIMConversationType type, String peer, long unread, String... texts) {
        TIMConversation conversation = new TIMConversation(type, peer, unread, Arrays.asList(texts));
        int index = indexOf(peer);
        if (index < 0) {
            conversations.add(conversation);
        } else {
            conversations.set(index, conversation);
        }
        return conversation;
    }

    /** Sets a seeded conversation's unread count; nobody is told until raiseRefresh(). */
    public void setUnreadCount(String peer, long unread) {
        int index = indexOf(peer);
        if (index < 0) {
            throw new IllegalArgumentException("No conversation with " + peer);
        }
        conversations.get(index).setUnreadMessageNum(unread);
    }

    private int indexOf(String peer) {
        for (int i = 0; i < conversations.size(); i++) {
            if (conversations.get(i).getPeer().equals(peer)) {
                return i;
            }
        }
        return -1;
    }

    /** The server pushes its conversations to the installed refresh listener; false when none is installed. */
    public boolean raiseRefresh() {
        if (userConfig == null || userConfig.getRefreshListener() == null) {
            return false;
        }
        userConfig.getRefreshListener().onRefreshConversation(getConversationList());
        return true;
    }

    /** The account logs in elsewhere: the installed user status listener hears onForceOffline; false when none is installed. */
    public boolean raiseForceOffline() {
        if (userConfig == null || userConfig.getUserStatusListener() == null) {
            return false;
        }
        userConfig.getUserStatusListener().onForceOffline();
        return true;
    }

    /** Forgets conversations, user config and push token. */
    public static void reset() {
        instance = new TIMManager();
    }
}
