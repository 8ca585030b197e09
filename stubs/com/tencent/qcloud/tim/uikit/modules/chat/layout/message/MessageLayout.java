// Stand-in for TUIKit's MessageLayout: a chat's message list. As in TUIKit its adapter's first
// row is an empty row, so row p shows message p - 1; a long press on a message row goes to the
// OnItemClickListener, and showItemPopMenu shows a menu (copy) for a message.
package com.tencent.qcloud.tim.uikit.modules.chat.layout.message;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.TextView;

import com.tencent.qcloud.tim.uikit.modules.message.MessageInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Unlike TUIKit, whose MessageLayout is a RecyclerView, this stub is a ListView fed by a
 * BaseAdapter.
 */
public class MessageLayout extends ListView {
    private final List<MessageInfo> messages = new ArrayList<>();
    private final MessageAdapter adapter = new MessageAdapter();
    private OnItemClickListener onItemClickListener;

    public MessageLayout(Context context) {
        this(context, null);
    }

    public MessageLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setAdapter(adapter);
        setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                MessageInfo messageInfo = adapter.getItem(position);
                if (messageInfo == null || onItemClickListener == null) {
                    return false;
                }
                onItemClickListener.onMessageLongClick(view, position, messageInfo);
                return true;
            }
        });
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.onItemClickListener = listener;
    }

    /** The chat's messages, oldest first (set by ChatLayout). */
    public void setMessageList(List<MessageInfo> messageList) {
        messages.clear();
        messages.addAll(messageList);
        adapter.notifyDataSetChanged();
    }

    /** Shows the message menu for the message at index (0 = first message); a wrong index shows none. */
    public void showItemPopMenu(int index, final MessageInfo messageInfo, View view) {
        if (index < 0 || index >= messages.size() || messageInfo == null) {
            return;
        }
        PopupMenu popupMenu = new PopupMenu(getContext(), view != null ? view : this);
        // Only a copy item is offered here, while TUIKit's message menu also offers delete.
        popupMenu.getMenu().add("复制");
        popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                ClipboardManager clipboard = (ClipboardManager) getContext().getSystemService(Context.CLIPBOARD_SERVICE);
                clipboard.setPrimaryClip(ClipData.newPlainText("message", messageInfo.getText()));
                return true;
            }
        });
        popupMenu.show();
    }

    public interface OnItemClickListener {
        void onMessageLongClick(View view, int position, MessageInfo messageInfo);

        /**
         * This stub never calls onUserIconClick, because its rows show no avatar; TUIKit calls it
         * when a sender's avatar is tapped.
         */
        void onUserIconClick(View view, int position, MessageInfo messageInfo);
    }

    private class MessageAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return messages.size() + 1;
        }

        /** Null for the empty first row. */
        @Override
        public MessageInfo getItem(int position) {
            return position == 0 ? null : messages.get(position - 1);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            MessageInfo messageInfo = getItem(position);
            if (messageInfo == null) {
                return new View(parent.getContext());
            }
            LinearLayout row = new LinearLayout(parent.getContext());
            row.setOrientation(LinearLayout.VERTICAL);
            TextView sender = new TextView(parent.getContext());
            sender.setText(messageInfo.getFromUser());
            TextView text = new TextView(parent.getContext());
            text.setText(messageInfo.getText());
            row.addView(sender);
            row.addView(text);
            return row;
        }
    }
}
