/*
 * Hosts the Flutter UI and the native services around it. onCreate starts Flutter, registers the
 * map plugin, keeps the instance in the static mainActivity and binds the audio recorder service.
 * configureFlutterEngine registers platform views, method plugins and three event channels, stored
 * in static fields so native callbacks can push events to Dart. userConfigOffline sets up brand
 * push tokens, unread tracking and IM listeners, whose unread counts and forced logouts reach
 * Flutter through flutterEventChannel. checkIMloginPermission holds a Flutter result until
 * onRequestPermissionsResult answers it.
 */
package com.dratetra.crm;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.util.Log;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.dratetra.crm.alib.base.DefaultApplication;
import com.dratetra.crm.amap.AmapFactory;
import com.dratetra.crm.audiorecord.AudioRecorderService;
import com.dratetra.crm.message.ChatViewRegistrant;
import com.dratetra.crm.message.MessageNoticeViewRegistrant;
import com.dratetra.crm.message.MessageViewRegistrant;
import com.dratetra.crm.push.OPPOPushImpl;
import com.dratetra.crm.push.ThirdPushTokenMgr;
import com.dratetra.crm.util.DemoLog;
import com.dratetra.crm.util.DialogActivity;
import com.heytap.msp.push.HeytapPushManager;
import com.huawei.android.hms.agent.HMSAgent;
import com.huawei.android.hms.agent.common.handler.ConnectHandler;
import com.huawei.android.hms.agent.push.handler.GetTokenHandler;
import com.iflytek.cloud.SpeechUtility;
import com.tencent.imsdk.TIMConnListener;
import com.tencent.imsdk.TIMConversation;
import com.tencent.imsdk.TIMGroupEventListener;
import com.tencent.imsdk.TIMGroupTipsElem;
import com.tencent.imsdk.TIMManager;
import com.tencent.imsdk.TIMRefreshListener;
import com.tencent.imsdk.TIMUserConfig;
import com.tencent.imsdk.TIMUserStatusListener;
import com.tencent.imsdk.utils.IMFunc;
import com.tencent.qcloud.tim.uikit.base.IUIKitCallBack;
import com.tencent.qcloud.tim.uikit.modules.chat.GroupChatManagerKit;
import com.tencent.qcloud.tim.uikit.modules.conversation.ConversationManagerKit;
import com.tencent.qcloud.tim.uikit.utils.ToastUtil;
import com.vivo.push.IPushActionListener;
import com.vivo.push.PushClient;

import io.flutter.embedding.android.FlutterActivity;
import io.flutter.embedding.engine.FlutterEngine;
import io.flutter.embedding.engine.plugins.shim.ShimPluginRegistry;
import io.flutter.plugin.common.MethodChannel;
import io.flutter.view.FlutterMain;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MainActivity extends FlutterActivity implements ConversationManagerKit.MessageUnreadWatcher {
    /**
     * Static handle to the latest created instance; onDestroy does not reset it.
     */
    public static MainActivity mainActivity;
    private Bundle savedInstanceState;
    /**
     * Request code matched in onRequestPermissionsResult to answer permissionresult.
     */
    private static int IM_LOGIN_PERMISSIONS_REQUEST = 11;
    /**
     * Assigned in configureFlutterEngine; showOfflineDialog and updateUnread both call it, so the
     * engine must be configured before either runs.
     */
    public static FlutterEventChannel flutterEventChannel;//HMSPush 通信通道
    public static MsgEventChannel msgEventChannel;//HMSPush 消息通道
    public static ChatEventChannel chatEventChannel;//消息内部聊天
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Flutter's loader is started before super.onCreate, which builds the engine.
        FlutterMain.startInitialization(this);
        super.onCreate(savedInstanceState);
        this.savedInstanceState = savedInstanceState;
        // ShimPluginRegistry wraps the engine for a plugin written against the older registrar
        // API; the map plugin also receives savedInstanceState.
        AmapFactory.registerWith(new ShimPluginRegistry(getFlutterEngine()), savedInstanceState);
        mainActivity = this;
        /**
         * 语音识别
         */
        SpeechUtility.createUtility(this, "appid=" + getString(R.string.app_id));
        /**
         * 录制语音
         */
        bindService(new Intent(this, AudioRecorderService.class), conn, Context.BIND_AUTO_CREATE);
    }
    private final String CHANNEL = "android/back/desktop";


    /**
     * Called by FlutterActivity while attaching the engine; each plugin added here gets
     * onAttachedToEngine, which is where the event channels open their streams.
     */
    @Override
    public void configureFlutterEngine(FlutterEngine flutterEngine) {
        super.configureFlutterEngine(flutterEngine);
        MessageViewRegistrant.registerWith(flutterEngine,this);
        MessageNoticeViewRegistrant.registerWith(flutterEngine);
        ChatViewRegistrant.registerWith(flutterEngine);
        flutterEngine.getPlugins().add(new NativeMethodPlugin(this));
        flutterEngine.getPlugins().add(new BackMethodPlugin(this));
        // Each channel instance is kept in a static field so code outside the plugin system can
        // reach its sendEvent.
        flutterEventChannel = new FlutterEventChannel();
        flutterEngine.getPlugins().add(flutterEventChannel);
        /**
         * Hms消息事件通道
         */
        msgEventChannel = new MsgEventChannel();//HMSPush 消息通道
        flutterEngine.getPlugins().add(msgEventChannel);
        /**
         *Im聊天消息事件通道
         */
        chatEventChannel = new ChatEventChannel();//异步通信(发送语音内部聊天消息 返回发送中 成功 失败状态)
        flutterEngine.getPlugins().add(chatEventChannel);

    }


    /**
     * With BIND_AUTO_CREATE the recorder service is created on bind and lives while bound; the
     * returned binder is not stored.
     */
    ServiceConnection conn = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
        }
    };

    /**
     * 在destroy中调unbindService
     */
    @Override
    protected void onDestroy() {
        // Pairs with bindService in onCreate, and removes the watcher added in userConfigOffline
        // so it stops calling this activity.
        unbindService(conn);
        ConversationManagerKit.getInstance().removeUnreadWatcher(this);
        super.onDestroy();
    }

    /**
     * Pending Flutter result; a later call replaces it, so only the newest caller is answered from
     * the dialog.
     */
    private MethodChannel.Result permissionresult;
    public void checkIMloginPermission(MethodChannel.Result result) {
        permissionresult = result;
        // Below API 23 permissions come with install, so true is returned at once.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {//6.0才用动态权限
            int audioCheck = ContextCompat.checkSelfPermission(this, android.Manifest.permission.RECORD_AUDIO);
            int callCheck = ContextCompat.checkSelfPermission(this, android.Manifest.permission.CALL_PHONE);
            int cameraCheck = ContextCompat.checkSelfPermission(this, android.Manifest.permission.CAMERA);
            int storageCheck = ContextCompat.checkSelfPermission(this, android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
            // Four permissions are checked; if any is missing, the answer waits for the dialog
            // instead of returning now.
            if (audioCheck != PackageManager.PERMISSION_GRANTED || callCheck != PackageManager.PERMISSION_GRANTED || cameraCheck != PackageManager.PERMISSION_GRANTED || storageCheck != PackageManager.PERMISSION_GRANTED) {

                // All five are requested even when one is missing; READ_EXTERNAL_STORAGE is asked
                // for beside the write permission though not checked above.
                ActivityCompat.requestPermissions(MainActivity.this, new String[]{
                        android.Manifest.permission.CALL_PHONE,
                        android.Manifest.permission.RECORD_AUDIO,
                        android.Manifest.permission.CAMERA,
                        android.Manifest.permission.READ_EXTERNAL_STORAGE,
                        android.Manifest.permission.WRITE_EXTERNAL_STORAGE
                }, IM_LOGIN_PERMISSIONS_REQUEST);
            } else {
                result.success(true);
            }
        }else{//6.0才用动态权限
            result.success(true);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,String[] permissions,int[] grantResults){
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Other request codes get nothing beyond the super call.
        if (requestCode == IM_LOGIN_PERMISSIONS_REQUEST) {
            // Results follow request order: 0 CALL_PHONE, 1 RECORD_AUDIO, 2 CAMERA.
            // A cancelled dialog gives an empty array, which answers false.
            if (grantResults.length >2
                    && grantResults[0] == PackageManager.PERMISSION_GRANTED
                    && grantResults[1] == PackageManager.PERMISSION_GRANTED
                    && grantResults[2] == PackageManager.PERMISSION_GRANTED) {
                permissionresult.success(true);
            } else {
                permissionresult.success(false);
            }
            return;
        }
    }
    /**
     * 获取角标的时候,获取角标数
    */
    public void userConfigOffline() {
        prepareThirdPushToken();
        //主动触发IM会话列表和群组列表拉，保证离线情况，进入程序后可以第一时间在IM会话列表界面显示小圆点和群组界面显示小红点
        ConversationManagerKit.getInstance().addUnreadWatcher(this);
        // Calling getInstance alone creates the group manager singleton; the return value is not
        // kept.
        GroupChatManagerKit.getInstance();
        // Success is silent; only a failure is reported, as a long toast.
        ConversationManagerKit.getInstance().loadConversation(new IUIKitCallBack() {
            @Override
            public void onSuccess(Object data) {

            }

            @Override
            public void onError(String module, int errCode, String errMsg) {
                ToastUtil.toastLongMessage("加载消息失败");
            }
        });

        // The listeners live on this config object and take effect once setUserConfig passes it to
        // TIMManager at the end.
        TIMUserConfig userConfig = new TIMUserConfig()
                //设置用户状态变更事件监听器
                .setUserStatusListener(new TIMUserStatusListener() {
                    @Override
                    public void onForceOffline() {
                        Log.i("main_userConfig", "onForceOffline");
                        // Forced offline notifies Flutter and opens a dialog; sig expiry,
                        // connection changes and group tips are only logged.
                        showOfflineDialog();
                    }

                    @Override
                    public void onUserSigExpired() {
                        Log.i("main_userConfig", "onUserSigExpired");
                    }
                })
                .setConnectionListener(new TIMConnListener() {
                    @Override
                    public void onConnected() {
                        Log.i("main_userConfig", "onConnected");
                    }

                    @Override
                    public void onDisconnected(int code, String desc) {
                        Log.i("main_userConfig", "onDisconnected");
                    }

                    @Override
                    public void onWifiNeedAuth(String name) {
                        Log.i("main_userConfig", "onWifiNeedAuth");
                    }
                })
                .setGroupEventListener(new TIMGroupEventListener() {
                    @Override
                    public void onGroupTipsEvent(TIMGroupTipsElem elem) {
                        Log.i("main_userConfig", "onGroupTipsEvent, type: " + elem.getTipsType()); }
                })
                .setRefreshListener(new TIMRefreshListener() {
                    @Override
                    public void onRefresh() {
                        Log.i("main_userConfig", "onRefresh"); }
                    @Override
                    public void onRefreshConversation(List<TIMConversation> conversations) {
                        Log.i("main_userConfig", "onRefreshConversation, conversation size: " + conversations.size());
                        // Refreshed conversations are handed to the conversation kit so its list
                        // and unread state follow the server.
                        ConversationManagerKit.getInstance().onRefreshConversation(conversations);
                    }});
        TIMManager.getInstance().setUserConfig(userConfig);
    }
    private void showOfflineDialog(){
        // Flutter receives {eventType: offlineclue} before the dialog activity starts.
        Map<String,Object> hashMap = new HashMap<>();
        hashMap.put("eventType","offlineclue");
        flutterEventChannel.sendEvent(hashMap);

        // Intent built from the application context but started by this activity, so no new-task
        // flag is needed.
        Intent intent = new Intent(DefaultApplication.applicationContext, DialogActivity.class);
        startActivity(intent);
    }
    /**
     * 角标的显示
     * @param unread
     */
    @Override
    public void updateUnread(int unread) {
        Log.d("updateUnread====",unread+"");
        // E.g. unread 3 sends {eventType: unreadCount, eventValue: 3}; with no Dart listener
        // sendEvent only logs.
        Map<String,Object> hashMap = new HashMap<>();
        hashMap.put("eventType","unreadCount");
        hashMap.put("eventValue", unread);
        flutterEventChannel.sendEvent(hashMap);
    }
    /**
     * Pushes any stored token to TIM first, then asks the brand's service for a fresh one: Huawei
     * independently, then vivo or else any device supporting HeytapPushManager, never both of the
     * latter.
     */
    private void prepareThirdPushToken(){
        //向IM SDK设置第三方厂商的token，以便IM SDK在登录成功后立即注册离线推送
        ThirdPushTokenMgr.getInstance().setPushTokenToTIM();
        //如果是华为手机，则连接华为推送并获取token
        if (IMFunc.isBrandHuawei()){
            HMSAgent.connect(MainActivity.this, new ConnectHandler() {
                @Override
                public void onConnect(int rst) {
                    DemoLog.i(TAG, "huawei push HMS connect end:" + rst);
                }
            });
            // The token request goes out right after connect without waiting for onConnect; only
            // its result code is logged.
            getHuaWeiPushToken();
        }
        // 判断手机是不是vivo手机
        if (IMFunc.isBrandVivo()){
            PushClient.getInstance(getApplicationContext()).turnOnPush(new IPushActionListener() {
                @Override
                public void onStateChanged(int state) {
                    // State 0 means push was turned on; the regId is stored and sent to TIM again,
                    // since the first setPushTokenToTIM ran before it existed.
                    if (state == 0) {
                        String regId = PushClient.getInstance(getApplicationContext()).getRegId();
                        DemoLog.i(TAG, "vivopush open vivo push success" + " regId = " + regId);
                        //转存第三方推送平台token
                        ThirdPushTokenMgr.getInstance().setThirdPushToken(regId);
                        //设置到TIM SDK
                        ThirdPushTokenMgr.getInstance().setPushTokenToTIM();
                    } else {
                        DemoLog.i(TAG, "vivopush open vivo push fail state = " + state);
                    }
                }
            });
        }else if (HeytapPushManager.isSupportPush()){
            // The callback also creates the notification channel, which is done before
            // registering.
            OPPOPushImpl callback = new OPPOPushImpl();
            //创建notification channel
            callback.createNotificationChannel(this);
            HeytapPushManager.register(this, "YOUR_OPPO_APP_KEY", "YOUR_OPPO_APP_SECRET", callback);
        }
    }
    /**
     * Declared below its uses but set when the instance is built, so the push callbacks above see
     * its value.
     */
    private String TAG = "prepareThirdPushToken";

    private void getHuaWeiPushToken () {
        HMSAgent.Push.getToken(new GetTokenHandler() {
            @Override
            public void onResult(int rtnCode) {
                DemoLog.i(TAG, "huawei push get token result code: " + rtnCode);
            }
        });
    }
}
