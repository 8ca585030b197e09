/*
 * Flutter platform view that embeds the chat_fragment layout into a Flutter screen. Its
 * constructor builds a ChatInfo from the creation parameters sent by Flutter, then initializes and
 * customizes the ChatLayout once. getView hands the inflated view to Flutter and dispose leaves
 * the chat.
 */
package com.dratetra.crm.message;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;

import com.dratetra.crm.MainActivity;
import com.dratetra.crm.R;
import com.dratetra.crm.message.help.ChatLayoutHelper;
import com.tencent.imsdk.TIMConversationType;
import com.tencent.qcloud.tim.uikit.component.TitleBarLayout;
import com.tencent.qcloud.tim.uikit.modules.chat.ChatLayout;
import com.tencent.qcloud.tim.uikit.modules.chat.base.ChatInfo;
import com.tencent.qcloud.tim.uikit.modules.chat.layout.message.MessageLayout;
import com.tencent.qcloud.tim.uikit.modules.message.MessageInfo;

import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.platform.PlatformView;

import java.util.Map;

public class ChatView implements PlatformView {

    private ChatLayout mChatLayout;
    private TitleBarLayout mTitleBar;
    private ChatInfo mChatInfo;
    private View mBaseView;
    private BinaryMessenger messenger;
    private Context context;

    public ChatView(Context context, BinaryMessenger messenger , int id, Map<String, Object> creationParams){
        this.messenger=messenger;
        this.context=context;
        // The layout is inflated with the static MainActivity.mainActivity as context rather than
        // the context parameter, and with no parent, because the returned view is attached by
        // Flutter through getView.
        mBaseView = LayoutInflater.from(MainActivity.mainActivity).inflate(R.layout.chat_fragment, null);
        if (creationParams != null) {
            mChatInfo = new ChatInfo();
            if (creationParams.containsKey("type")) {
                // Type 1 means a one-to-one chat and any other integer a group; for example, 2
                // gives Group. A non-numeric value throws from the constructor, and a missing key
                // leaves ChatInfo's default type.
                if (Integer.parseInt(creationParams.get("type").toString()) == 1) {
                    mChatInfo.setType(TIMConversationType.C2C);
                } else {
                    mChatInfo.setType(TIMConversationType.Group);
                }
            }
            if (creationParams.containsKey("id")) {
                mChatInfo.setId(creationParams.get("id").toString());
            }
            if (creationParams.containsKey("name")) {
                mChatInfo.setChatName(creationParams.get("name").toString());
            }
        }

        // Only null creation parameters reach this return; the view then shows the raw layout and
        // mChatLayout stays null, which dispose checks.
        if (mChatInfo == null) {
            return;
        }
        // 界面初始化
        initView();
        // 自定义聊天布局
        new ChatLayoutHelper(MainActivity.mainActivity).customizeChatLayout(mChatLayout);
    }


    private void initView() {

        mChatLayout = mBaseView.findViewById(R.id.chat_layout);

        // 单聊组件的默认UI和交互初始化
        mChatLayout.initDefault();

        // 传入 ChatInfo 的数据，设置聊天窗口的信息
        mChatLayout.setChatInfo(mChatInfo);

        // 获取聊天面板标题栏
        mTitleBar = mChatLayout.getTitleBar();
        mTitleBar.setVisibility(View.GONE);
        // 标题栏返回按钮不做处理
        mTitleBar.setOnLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        // 获取消息区域并设置消息监听回调
        mChatLayout.getMessageLayout().setOnItemClickListener(new MessageLayout.OnItemClickListener() {
            @Override
            public void onMessageLongClick(View view, int position, MessageInfo messageInfo) {
                //因为adapter中第一条为空消息，位置需减一
                mChatLayout.getMessageLayout().showItemPopMenu(position - 1, messageInfo, view);
            }

            @Override
            public void onUserIconClick(View view, int position, MessageInfo messageInfo) {
            }
        });
    }


    @Override
    public View getView() {
        Log.e("ChatView","=======getView");
        return mBaseView;
    }

    @Override
    public void dispose() {
        // Leaving the chat is the only cleanup; dispose does nothing when the constructor returned
        // early.
        if (mChatLayout != null) {
            mChatLayout.exitChat();
        }
    }
}
