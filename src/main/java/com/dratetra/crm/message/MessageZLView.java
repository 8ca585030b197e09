/*
 * Embeds the IM conversation list in Flutter as a ListView. The constructor starts an asynchronous
 * load of the conversations and shows nothing until the callback replaces the adapter's rows. Each
 * row first shows the peer id as its name, then a profile lookup per row may swap in the nickname
 * and refresh the list. The row object is shared between the adapter and the lookup. A tap builds
 * a ChatInfo from that row and starts ChatActivity.
 */
package com.dratetra.crm.message;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.dratetra.crm.R;
import com.tencent.imsdk.TIMConversation;
import com.tencent.imsdk.TIMFriendshipManager;
import com.tencent.imsdk.TIMUserProfile;
import com.tencent.imsdk.TIMValueCallBack;
import com.tencent.qcloud.tim.uikit.base.IUIKitCallBack;
import com.tencent.qcloud.tim.uikit.modules.chat.base.ChatInfo;
import com.tencent.qcloud.tim.uikit.modules.conversation.ConversationManagerKit;

import io.flutter.plugin.platform.PlatformView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The IM conversation list embedded in Flutter: a row per conversation with its name and unread
 * count. A tap opens that chat in ChatActivity.
 */
public class MessageZLView implements PlatformView {
    private final Context context;
    private final ListView listView;
    /**
     * Starts empty, so the list has no rows until loadConversation calls back.
     */
    private final ConversationAdapter adapter = new ConversationAdapter();

    public MessageZLView(Context context) {
        this.context = context;
        listView = new ListView(context);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The row at the tapped position is opened with whatever name it has at that
                // moment.
                openChat(adapter.getItem(position));
            }
        });
        ConversationManagerKit.getInstance().loadConversation(new IUIKitCallBack() {
            @SuppressWarnings("unchecked")
            @Override
            public void onSuccess(Object data) {
                List<Row> rows = new ArrayList<>();
                // Each conversation becomes a row right away, and its nickname lookup starts
                // before the rows are handed to the adapter.
                for (TIMConversation conversation : (List<TIMConversation>) data) {
                    Row row = new Row(conversation);
                    rows.add(row);
                    // The lookup changes the same Row object the adapter holds, so a later
                    // nickname shows once notifyDataSetChanged runs.
                    loadName(row);
                }
                adapter.setRows(rows);
            }

            @Override
            public void onError(String module, int errCode, String errMsg) {
                // A failed load shows an empty list.
                adapter.setRows(Collections.<Row>emptyList());
            }
        });
    }

    // 会话名：对方的昵称，取不到时用会话的id
    private void loadName(final Row row) {
        TIMFriendshipManager.getInstance().getUsersProfile(Collections.singletonList(row.conversation.getPeer()), false,
                new TIMValueCallBack<List<TIMUserProfile>>() {
                    // On error the row keeps the peer id as its name.
                    @Override
                    public void onError(int code, String desc) {
                    }

                    @Override
                    public void onSuccess(List<TIMUserProfile> profiles) {
                        // An empty nickname also leaves the peer id in place.
                        if (!profiles.isEmpty() && !TextUtils.isEmpty(profiles.get(0).getNickName())) {
                            row.name = profiles.get(0).getNickName();
                            adapter.notifyDataSetChanged();
                        }
                    }
                });
    }

    private void openChat(Row row) {
        ChatInfo chatInfo = new ChatInfo();
        chatInfo.setType(row.conversation.getType());
        chatInfo.setId(row.conversation.getPeer());
        // The chat name is the nickname if it has arrived, otherwise the peer id.
        chatInfo.setChatName(row.name);
        Intent intent = new Intent(context, ChatActivity.class);
        intent.putExtra("chatInfo", chatInfo);
        // Needed because the context given to a platform view may not be an Activity, and starting
        // an activity from a non-Activity context requires a new task.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    @Override
    public View getView() {
        return listView;
    }

    /**
     * Nothing is released here; the list and any pending callbacks stay as they are.
     */
    @Override
    public void dispose() {
    }

    private static class Row {
        final TIMConversation conversation;
        String name;

        Row(TIMConversation conversation) {
            this.conversation = conversation;
            // The peer id is the fallback name until a nickname replaces it.
            this.name = conversation.getPeer();
        }
    }

    private class ConversationAdapter extends BaseAdapter {
        private final List<Row> rows = new ArrayList<>();

        /**
         * Copies the given rows into the adapter's own list, so later changes to the caller's list
         * do not show up.
         */
        void setRows(List<Row> newRows) {
            rows.clear();
            rows.addAll(newRows);
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return rows.size();
        }

        @Override
        public Row getItem(int position) {
            return rows.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The id is the position, since rows have no other stable id here.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view = convertView;
            // A recycled row view is reused and only its texts and badge visibility are reset
            // below.
            if (view == null) {
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_conversation, parent, false);
            }
            Row row = getItem(position);
            // The unread count is read each time the row is drawn, so it changes on screen only
            // when the list is redrawn.
            long unread = row.conversation.getUnreadMessageNum();
            TextView name = view.findViewById(R.id.conversation_name);
            TextView unreadView = view.findViewById(R.id.conversation_unread);
            name.setText(row.name);
            unreadView.setText(String.valueOf(unread));
            // 没有未读时不显示角标
            unreadView.setVisibility(unread > 0 ? View.VISIBLE : View.GONE);
            return view;
        }
    }
}
