/*
 * Robolectric tests for the chat views. Each test resets the IM singletons, seeds one C2C
 * conversation "u1" with 2 unread and the messages "hi" and "yo", launches MainActivity and wraps
 * its engine in DartSide to create platform views as Dart would. The three tests cover the
 * chatview platform view, ChatActivity started with a chatInfo extra, and the messageZLview
 * conversation list whose row click opens ChatActivity.
 */
package com.dratetra.crm;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.TextView;

import com.dratetra.crm.message.ChatActivity;
import com.tencent.imsdk.TIMConversationType;
import com.tencent.imsdk.TIMFriendshipManager;
import com.tencent.imsdk.TIMManager;
import com.tencent.qcloud.tim.uikit.modules.chat.ChatLayout;
import com.tencent.qcloud.tim.uikit.modules.chat.base.ChatInfo;
import com.tencent.qcloud.tim.uikit.modules.chat.layout.message.MessageLayout;
import com.tencent.qcloud.tim.uikit.modules.conversation.ConversationManagerKit;

import io.flutter.plugin.platform.PlatformView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowPopupMenu;

import java.util.Map;

/** The chatview platform view, ChatActivity and the messageZLview conversation list. */
@RunWith(RobolectricTestRunner.class)
public class ChatViewsTest {
    MainActivity a;
    DartSide dart;

    @Before
    public void setUp() {
        // The resets come first, so conversations and profiles seeded by an earlier test cannot
        // leak into this one.
        TIMManager.reset();
        TIMFriendshipManager.reset();
        ConversationManagerKit.reset();
        // The later assertions rely on this seed: the unread count "2" and the copied text "yo".
        TIMManager.getInstance().seedConversation(TIMConversationType.C2C, "u1", 2, "hi", "yo");
        a = Robolectric.buildActivity(MainActivity.class).setup().get();
        dart = new DartSide(a.getFlutterEngine());
    }

    @Test
    public void chatView() {
        // The "type" argument selects the conversation type: 1 gives C2C here and 2 gives Group
        // further down.
        PlatformView v = dart.createView(a, "chatview", 1, Map.of("type", 1, "id", "u1", "name", "Ann"));
        ChatLayout c = (ChatLayout) v.getView();
        assertEquals(TIMConversationType.C2C, c.getChatInfo().getType());
        assertEquals("Ann", c.getTitleBar().getTitle());
        // Inside the platform view the title bar is hidden, although the name is still set on it.
        assertEquals(View.GONE, c.getTitleBar().getVisibility());
        MessageLayout m = c.getMessageLayout();
        assertEquals(a.getColor(R.color.chat_background_color), ((ColorDrawable) m.getBackground()).getColor());
        // Long-pressing position 2 and choosing the first menu item copies that message's text.
        // The clipboard then holds "yo", the second seeded message.
        assertTrue(m.getOnItemLongClickListener().onItemLongClick(m, null, 2, 2));
        PopupMenu menu = ShadowPopupMenu.getLatestPopupMenu();
        shadowOf(menu).getOnMenuItemClickListener().onMenuItemClick(menu.getMenu().getItem(0));
        assertEquals("yo", a.getSystemService(ClipboardManager.class).getPrimaryClip().getItemAt(0).getText());
        // Disposing the view clears the layout's chat info and leaves the adapter with a single
        // item.
        v.dispose();
        assertNull(c.getChatInfo());
        assertEquals(1, m.getAdapter().getCount());
        // A second view id with type 2 gives a Group chat, even though no name is passed.
        ChatLayout g = (ChatLayout) dart.createView(a, "chatview", 2, Map.of("type", 2, "id", "g1")).getView();
        assertEquals(TIMConversationType.Group, g.getChatInfo().getType());
    }

    @Test
    public void chatActivity() {
        ChatInfo info = new ChatInfo();
        info.setType(TIMConversationType.C2C);
        info.setId("u1");
        info.setChatName("Ann");
        // The ChatInfo travels as the serializable "chatInfo" extra, the same key the conversation
        // list's click uses.
        ActivityController<ChatActivity> ac = Robolectric.buildActivity(ChatActivity.class,
                new Intent(a, ChatActivity.class).putExtra("chatInfo", info)).setup();
        // After setup, the chat fragment inside chat_container must be resumed.
        assertTrue(ac.get().getSupportFragmentManager().findFragmentById(R.id.chat_container).isResumed());
        ChatLayout c = ac.get().findViewById(R.id.chat_layout);
        assertEquals("Ann", c.getTitleBar().getTitle());
        // The seeded u1 conversation gives three adapter items here.
        assertEquals(3, c.getMessageLayout().getAdapter().getCount());
        // Destroying the activity clears the chat info, just as dispose does for the platform
        // view.
        ac.pause().stop().destroy();
        assertNull(c.getChatInfo());
        // Without the extra the activity still starts, and its layout has no title bar.
        ac = Robolectric.buildActivity(ChatActivity.class).setup();
        c = ac.get().findViewById(R.id.chat_layout);
        assertNull(c.getTitleBar());
        ac.pause().stop().destroy();
    }

    @Test
    public void conversationList() {
        // Adds an empty group "g1" and a profile that names u1 "Ann". The list should show the
        // nickname for u1 and the bare id for g1.
        TIMManager.getInstance().seedConversation(TIMConversationType.Group, "g1", 0);
        TIMFriendshipManager.getInstance().seedUserProfile("u1", "Ann");
        // Null creation arguments are accepted for this view type.
        ListView l = (ListView) dart.createView(a, "messageZLview", 3, null).getView();
        // Two rows: u1 at position 0 and g1 at position 1.
        assertEquals(2, l.getAdapter().getCount());
        View r0 = l.getAdapter().getView(0, null, l), r1 = l.getAdapter().getView(1, null, l);
        assertEquals("Ann", ((TextView) r0.findViewById(R.id.conversation_name)).getText().toString());
        assertEquals("2", ((TextView) r0.findViewById(R.id.conversation_unread)).getText().toString());
        assertEquals("g1", ((TextView) r1.findViewById(R.id.conversation_name)).getText().toString());
        // The unread badge is hidden for g1, whose seeded unread count is 0.
        assertEquals(View.GONE, r1.findViewById(R.id.conversation_unread).getVisibility());
        // Clicking row 0 must start ChatActivity with a ChatInfo that carries u1, Ann and C2C.
        l.performItemClick(r0, 0, 0);
        Intent i = shadowOf(a).getNextStartedActivity();
        assertEquals(ChatActivity.class.getName(), i.getComponent().getClassName());
        ChatInfo info = (ChatInfo) i.getSerializableExtra("chatInfo");
        // Id, name and type are joined into one string, so a single assertion checks all three.
        assertEquals("u1 Ann " + TIMConversationType.C2C, info.getId() + " " + info.getChatName() + " " + info.getType());
    }
}
