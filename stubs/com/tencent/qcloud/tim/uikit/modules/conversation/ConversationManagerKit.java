// Stand-in for TUIKit's ConversationManagerKit: the conversation list loaded from the IM SDK
// (stand-in), and the watchers told the total unread count whenever it is loaded or refreshed.
// reset() is for drivers (tests).
package com.tencent.qcloud.tim.uikit.modules.conversation;

import com.tencent.imsdk.TIMConversation;
import com.tencent.imsdk.TIMManager;
import com.tencent.qcloud.tim.uikit.base.IUIKitCallBack;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ConversationManagerKit {
    private static ConversationManagerKit instance = new ConversationManagerKit();

    private final List<TIMConversation> conversations = new ArrayList<>();
    private final List<MessageUnreadWatcher> unreadWatchers = new ArrayList<>();

    public static ConversationManagerKit getInstance() {
        return instance;
    }

    public void addUnreadWatcher(MessageUnreadWatcher watcher) {
        if (!unreadWatchers.contains(watcher)) {
            unreadWatchers.add(watcher);
        }
    }

    public void removeUnreadWatcher(MessageUnreadWatcher watcher) {
        unreadWatchers.remove(watcher);
    }

    /** Loads the IM conversations, tells the watchers the total unread, then answers the list (a List of TIMConversation). */
    public void loadConversation(IUIKitCallBack callBack) {
        conversations.clear();
        conversations.addAll(TIMManager.getInstance().getConversationList());
        updateUnreadTotal();
        if (callBack != null) {
            callBack.onSuccess(Collections.unmodifiableList(new ArrayList<>(conversations)));
        }
    }

    /** Puts the refreshed conversations in the list (by peer) and tells the watchers the new total. */
    public void onRefreshConversation(List<TIMConversation> refreshed) {
        for (TIMConversation conversation : refreshed) {
            int index = indexOf(conversation.getPeer());
            if (index < 0) {
                conversations.add(conversation);
            } else {
                conversations.set(index, conversation);
            }
        }
        updateUnreadTotal();
    }

    private int indexOf(String peer) {
        for (int i = 0; i < conversations.size(); i++) {
            if (conversations.get(i).getPeer().equals(peer)) {
                return i;
            }
        }
        return -1;
    }

    private void updateUnreadTotal() {
        long total = 0;
        for (TIMConversation conversation : conversations) {
            total += conversation.getUnreadMessageNum();
        }
        for (MessageUnreadWatcher watcher : new ArrayList<>(unreadWatchers)) {
            watcher.updateUnread((int) total);
        }
    }

    /** Forgets the loaded list and the watchers. */
    public static void reset() {
        instance = new ConversationManagerKit();
    }

    public interface MessageUnreadWatcher {
        void updateUnread(int count);
    }
}
