/*
 * Fragment that shows one chat conversation, described by a serializable ChatInfo passed in its
 * arguments under "chatInfo". onCreateView only inflates the layout. The real setup happens in
 * onResume, which reads the arguments, wires the ChatLayout in initView and then applies
 * ChatLayoutHelper customization, so this runs again on every resume. onPause stops audio playback
 * and onDestroy leaves the chat.
 */
package com.dratetra.crm.message;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;

import com.dratetra.crm.R;
import com.dratetra.crm.message.help.ChatLayoutHelper;
import com.tencent.imsdk.TIMConversationType;
import com.tencent.qcloud.tim.uikit.base.BaseFragment;
import com.tencent.qcloud.tim.uikit.component.AudioPlayer;
import com.tencent.qcloud.tim.uikit.component.TitleBarLayout;
import com.tencent.qcloud.tim.uikit.modules.chat.ChatLayout;
import com.tencent.qcloud.tim.uikit.modules.chat.base.ChatInfo;
import com.tencent.qcloud.tim.uikit.modules.chat.layout.message.MessageLayout;
import com.tencent.qcloud.tim.uikit.modules.message.MessageInfo;

public class ChatFragment extends BaseFragment {
    /**
     * Set in onCreateView and read by initView, so initView must not run before the view exists.
     */
    private View mBaseView;
    private ChatLayout mChatLayout;
    private TitleBarLayout mTitleBar;
    private ChatInfo mChatInfo;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {

        mBaseView = inflater.inflate(R.layout.chat_fragment, container, false);
        return mBaseView;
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
        // 标题栏返回按钮：关闭当前页面
        mTitleBar.setOnLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Back on the title bar closes the whole host activity, not just this fragment.
                getActivity().finish();
            }
        });
        // 单聊时标题栏右侧按钮不做处理
        if (mChatInfo.getType() == TIMConversationType.C2C) {
            mTitleBar.setOnRightClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                }
            });
        }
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
    public void onResume() {
        super.onResume();
        // A missing chatInfo leaves the layout unbound; on a first resume mChatLayout then stays
        // null, which onDestroy checks for.
        mChatInfo = (ChatInfo) getArguments().getSerializable("chatInfo");
        if (mChatInfo == null) {
            return;
        }
        // 界面初始化
        initView();
        // 自定义聊天布局
        new ChatLayoutHelper(getActivity()).customizeChatLayout(mChatLayout);
    }

    @Override
    public void onPause() {
        super.onPause();
        // The audio player is a shared singleton, so playback is stopped here rather than left
        // running after the fragment leaves the screen.
        AudioPlayer.getInstance().stopPlay();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        if (mChatLayout != null) {
            mChatLayout.exitChat();
        }
    }
}
