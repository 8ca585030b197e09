package com.dratetra.crm;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.dratetra.crm.message.ChatActivity;
import com.dratetra.crm.util.Config;
import com.idlefish.flutterboost.containers.BoostFlutterActivity;
import com.tencent.imsdk.TIMConversationType;
import com.tencent.qcloud.tim.uikit.modules.chat.base.ChatInfo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;
import java.util.Map;

/** Page routing through openPageByUrl on the native method channel. */
@RunWith(RobolectricTestRunner.class)
public class PageRouterTest {
    private MainActivity a;
    private DartSide dart;

    @Before
    public void start() {
        a = Robolectric.buildActivity(MainActivity.class).setup().get();
        dart = new DartSide(a.getFlutterEngine());
    }

    private static Map<String, Object> map(Object... kv) {
        var m = new HashMap<String, Object>();
        // Arguments alternate key then value, so their count must be even.
        for (int i = 0; i < kv.length; i += 2) m.put((String) kv[i], kv[i + 1]);
        return m;
    }

    private Object open(String url, Map<String, Object> params) {
        return dart.call("android/native/method", "openPageByUrl", map("url", url, "params", params)).value;
    }

    private Intent started(String url, Map<String, Object> params, Class<?> cls) {
        // The url serves as the assert message, so a failure names its route.
        assertEquals(url, true, open(url, params));
        Intent i = shadowOf(a).getNextStartedActivity();
        assertEquals(cls.getName(), i.getComponent().getClassName());
        return i;
    }

    @Test
    public void flutterRoutesOpenBoostContainerForResult() {
        var p = map("id", 5);
        String[] urls = {"/launch", "/signin", "/customerDetail?id=5", "/cluedetail", "/auditdetail", "/tabs",
                "/filemanage", "/orderdetail", "sample://flutterPage"};
        for (String url : urls) {
            assertEquals(url, true, open(url, p));
            var r = shadowOf(a).getNextStartedActivityForResult();
            assertEquals(1, r.requestCode);
            assertEquals(BoostFlutterActivity.class.getName(), r.intent.getComponent().getClassName());
            assertEquals(url.startsWith("/") ? url.split("\\?")[0] : "flutterPage", r.intent.getStringExtra("url"));
            assertEquals(p, r.intent.getSerializableExtra("params"));
        }
    }

    @Test
    public void chatRoutesOpenChatActivity() {
        // The company chat reads its group id from the cache, so g42 is stored first.
        dart.call("android/native/method", "saveCache", map("key", Config.COMPANY_PUBLIC_ID, "value", "g42"));
        TIMConversationType c2c = TIMConversationType.C2C;
        Object[][] rows = {{"native://syschat", c2c, Config.SYSTEM_PUBLIC, "系统通知"},
                {"native://workchat", c2c, Config.DAILY_REPORT, "工作提醒"},
                {"native://onlinechat", c2c, Config.ONLINE_CHAT, "在线客服"},
                {"native://companychat", TIMConversationType.Group, "g42", "公司公告"}};
        for (Object[] r : rows) {
            ChatInfo c = (ChatInfo) started((String) r[0], null, ChatActivity.class).getSerializableExtra("chatInfo");
            // Each row lists the url, conversation type, id and chat name, and the ChatInfo passed
            // to ChatActivity must match the row.
            assertArrayEquals(r, new Object[]{r[0], c.getType(), c.getId(), c.getChatName()});
        }
    }

    @Test
    public void cordovaRoutesAndMisses() {
        var p = map("indexHtmlPath", "www/a.html", "url", "http://x/", "wwwFolderName", "www2", "queryParam", "q=1");
        // cordovaWebModule passes indexHtmlPath and queryParam through as given.
        var i = started("native://cordovaWebModule", p, Cordovawebviewlocal.class);
        assertEquals("www/a.html", i.getStringExtra("indexHtmlPath"));
        assertEquals("q=1", i.getStringExtra("queryParam"));
        // cordovaweb puts the url from params into the indexHtmlPath extra.
        assertEquals("http://x/", started("native://cordovaweb", p, Cordovawebview.class).getStringExtra("indexHtmlPath"));
        // cordovaBundleModule carries wwwFolderName and leaves indexHtmlPath unset.
        i = started("native://cordovaBundleModule", p, Cordovawebview.class);
        assertEquals("www2", i.getStringExtra("wwwFolderName"));
        assertNull(i.getStringExtra("indexHtmlPath"));
        assertEquals("q=1", started("native://report", p, RecordMoreActivity.class).getStringExtra("queryParam"));

        // An unknown native url and a known one with null params both answer false, and neither
        // starts an activity.
        assertEquals(false, open("native://unknown", p));
        assertEquals(false, open("native://cordovaweb", null));
        assertNull(shadowOf(a).getNextStartedActivity());
    }
}
