/*
 * Covers three native behaviours reached over the native method channel: the IM login permission
 * request, the offline setup, and the forced-offline notice. The offline setup reports the unread
 * total and registers a push token chosen by device brand. setUp resets the IM manager, the
 * conversation kit, the three push clients and the stored third-party token, because their state
 * is static and would carry between tests; only then is a new activity built. The answer and ask
 * helpers play a system permission reply into a pending call. offline seeds two conversations with
 * 2 and 3 unread, listens, and then calls userConfigOffline.
 */
package com.dratetra.crm;

import static android.Manifest.permission.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.widget.TextView;

import com.dratetra.crm.push.ThirdPushTokenMgr;
import com.dratetra.crm.util.DialogActivity;
import com.heytap.msp.push.HeytapPushManager;
import com.huawei.android.hms.agent.HMSAgent;
import com.tencent.imsdk.TIMConversationType;
import com.tencent.imsdk.TIMManager;
import com.tencent.qcloud.tim.uikit.modules.conversation.ConversationManagerKit;
import com.vivo.push.PushClient;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowBuild;

import java.util.List;
import java.util.Map;

/** IM permission, offline setup (unread badge, push token by brand), forced offline. */
@RunWith(RobolectricTestRunner.class)
public class ImOfflineTest {
    static final String CH = "android/native/method";
    MainActivity a;
    DartSide dart;

    @Before
    public void setUp() {
        TIMManager.reset();
        ConversationManagerKit.reset();
        HMSAgent.reset();
        PushClient.reset();
        HeytapPushManager.reset();
        ThirdPushTokenMgr.getInstance().setThirdPushToken(null);
        a = Robolectric.buildActivity(MainActivity.class).setup().get();
        dart = new DartSide(a.getFlutterEngine());
    }

    /** Plays the permission dialog's answer as the system delivers it; no grants = cancelled. */
    void answer(int... g) {
        // The shadow sees the permission request as an activity started for result. Replying with
        // result code -1 and an intent that holds names and grant codes mimics the system. The
        // names array matches the results in length but has null entries. With no grants the data
        // is null, which is the cancelled case.
        shadowOf(a).receiveResult(shadowOf(a).getNextStartedActivityForResult().intent, -1, g.length == 0 ? null
                : new Intent().putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES, new String[g.length])
                        .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS, g));
    }

    Object ask(int... g) {
        // The call must stay unanswered until the permission reply arrives, which shows that the
        // reply is held across the request.
        DartSide.Reply r = dart.call(CH, "checkIMloginPermission", null);
        assertFalse(r.answered);
        answer(g);
        // Returns the Boolean that the held reply got once the grants were played in.
        return r.value;
    }

    @Test
    public void checkIMloginPermission() {
        // Three of the five permissions are granted up front, yet the request below still lists
        // all five, in a fixed order.
        shadowOf(a.getApplication()).grantPermissions(RECORD_AUDIO, CALL_PHONE, WRITE_EXTERNAL_STORAGE);
        DartSide.Reply r = dart.call(CH, "checkIMloginPermission", null);
        assertFalse(r.answered);
        // Request code 11 marks this request. The result for code 12 below must be ignored and
        // leave the reply pending.
        assertEquals(11, shadowOf(a).getLastRequestedPermission().requestCode);
        assertArrayEquals(new String[]{CALL_PHONE, RECORD_AUDIO, CAMERA, READ_EXTERNAL_STORAGE, WRITE_EXTERNAL_STORAGE},
                shadowOf(a).getLastRequestedPermission().requestedPermissions);
        a.onRequestPermissionsResult(12, new String[1], new int[1]);
        assertFalse(r.answered);
        // Grant codes follow the requested order, with 0 granted and -1 denied. Denying only the
        // two storage permissions still answers true. The next asks show that a denied CAMERA, a
        // denied CALL_PHONE or a cancelled dialog each answer false.
        answer(0, 0, 0, -1, -1);
        assertEquals(true, r.value);
        assertEquals(false, ask(0, 0, -1, 0, 0));
        assertEquals(false, ask(-1, 0, 0, 0, 0));
        assertEquals(false, ask());
        // CAMERA now joins the three granted earlier, and the call answers true at once, with no
        // dialog left pending.
        shadowOf(a.getApplication()).grantPermissions(CAMERA);
        assertEquals(true, dart.call(CH, "checkIMloginPermission", null).value);
    }

    List<Object> offline() {
        // With 2 and 3 unread in the two conversations, the first unreadCount event carries 2 + 3
        // = 5.
        TIMManager.getInstance().seedConversation(TIMConversationType.C2C, "u1", 2);
        TIMManager.getInstance().seedConversation(TIMConversationType.Group, "g1", 3);
        // The listener is attached before userConfigOffline so that the first event it sends is
        // captured.
        List<Object> events = dart.listen("plugins.flutter.io/rcim/events");
        assertEquals(true, dart.call(CH, "userConfigOffline", null).value);
        return events;
    }

    static Map<String, Object> ev(String type, Integer value) {
        // An event without a value leaves the eventValue key out entirely, so it equals only maps
        // that have no such key.
        return value == null ? Map.of("eventType", type) : Map.of("eventType", type, "eventValue", value);
    }

    @Test
    public void userConfigOfflineSendsUnreadTotal() {
        List<Object> events = offline();
        assertEquals(List.of(ev("unreadCount", 5)), events);
        // Raising g1 to 7 and firing the refresh gives 2 + 7 = 9 as the second event.
        TIMManager.getInstance().setUnreadCount("g1", 7);
        assertTrue(TIMManager.getInstance().raiseRefresh());
        assertEquals(ev("unreadCount", 9), events.get(1));
    }

    @Test
    public void pushTokenByBrand() {
        // With the default brand, no IM push token is set and none of the three push clients
        // registers.
        offline();
        assertNull(TIMManager.getInstance().getOfflinePushToken());
        assertFalse(HMSAgent.isConnected());
        assertNull(HeytapPushManager.getRegisterID());
        ShadowBuild.setBrand("vivo");
        // Each brand switch is followed by a fresh offline call that registers through that
        // brand's client. vivo's regId becomes both the stored third-party token and the IM push
        // token, while the OPPO client stays unregistered.
        offline();
        String regId = PushClient.getInstance(a).getRegId();
        assertNotNull(regId);
        assertEquals(regId, ThirdPushTokenMgr.getInstance().getThirdPushToken());
        assertEquals(regId, TIMManager.getInstance().getOfflinePushToken());
        assertNull(HeytapPushManager.getRegisterID());
        ShadowBuild.setBrand("OPPO");
        offline();
        String oppoId = HeytapPushManager.getRegisterID();
        assertNotNull(oppoId);
        assertEquals(oppoId, TIMManager.getInstance().getOfflinePushToken());
        // The OPPO path also creates the message_push notification channel, and it leaves HMS
        // unconnected.
        assertNotNull(a.getSystemService(NotificationManager.class).getNotificationChannel("message_push"));
        assertFalse(HMSAgent.isConnected());
        ShadowBuild.setBrand("HUAWEI");
        offline();
        // Only the HUAWEI brand connects the HMS agent.
        assertTrue(HMSAgent.isConnected());
    }

    @Test
    public void forcedOfflineOpensNotice() {
        List<Object> events = offline();
        assertTrue(TIMManager.getInstance().raiseForceOffline());
        // Forced offline pushes an offlineclue event with no value after the unread count, and
        // then starts DialogActivity.
        assertEquals(ev("offlineclue", null), events.get(1));
        Intent i = shadowOf(a).getNextStartedActivity();
        assertEquals(DialogActivity.class.getName(), i.getComponent().getClassName());
        // The dialog is built from the started intent, so its message comes from that intent.
        // Clicking confirm finishes it.
        DialogActivity d = Robolectric.buildActivity(DialogActivity.class, i).setup().get();
        assertEquals("账号已在其他地方登陆", ((TextView) d.findViewById(R.id.dialog_message)).getText().toString());
        d.findViewById(R.id.dialog_confirm).performClick();
        assertTrue(d.isFinishing());
    }
}
