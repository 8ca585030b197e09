package com.dratetra.crm;

import static com.tencent.mm.opensdk.modelmsg.SendMessageToWX.Req.WXSceneSession;
import static com.tencent.mm.opensdk.modelmsg.SendMessageToWX.Req.WXSceneTimeline;
import static java.util.concurrent.TimeUnit.MILLISECONDS;
import static org.junit.Assert.*;
import static org.robolectric.annotation.GraphicsMode.Mode.NATIVE;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.webkit.WebView;

import com.dratetra.crm.alib.base.CacheUtil;
import com.dratetra.crm.message.ChatActivity;
import com.dratetra.crm.util.Config;
import com.sun.net.httpserver.HttpServer;
import com.tencent.imsdk.TIMConversationType;
import com.tencent.imsdk.TIMFriendshipManager;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelmsg.*;
import com.tencent.qcloud.tim.uikit.modules.chat.base.ChatInfo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.net.InetSocketAddress;
import java.util.List;
import javax.imageio.ImageIO;

/** The Cordova pages started as PageRouter starts them; a test plays the page's loads and cxsapp: links. */
@RunWith(RobolectricTestRunner.class)
@org.robolectric.annotation.Config(shadows = CordovaPagesTest.ShadowWXApi.class)
public class CordovaPagesTest {
    /**
     * Shared between the shadow, which Robolectric instantiates, and the tests; sent clears it
     * after each read.
     */
    static SendMessageToWX.Req req;

    /** Records what reached the WeChat SDK. */
    @Implements(className = "com.tencent.mm.opensdk.openapi.BaseWXApiImplV10", isInAndroidSdk = false)
    public static class ShadowWXApi {
        @Implementation
        public boolean sendReq(BaseReq r) {
            // The cast holds because WXshare only builds SendMessageToWX.Req requests.
            req = (SendMessageToWX.Req) r;
            // Answers false, as sendReq does when WeChat is not installed; WXshare only logs the
            // result.
            return false;
        }
    }

    @Before
    public void cache() {
        req = null;
        TIMFriendshipManager.reset();
        CacheUtil.saveObject(Config.TOKEN, "T");
        CacheUtil.saveObject(Config.SXY_URL, "http://h/");
        CacheUtil.saveObject(Config.DEALER_ID, 7);
    }

    private static <T extends Activity> ActivityController<T> start(Class<T> c, String... extras) {
        Intent i = new Intent(RuntimeEnvironment.getApplication(), c);
        // The extras alternate key and value. An odd count throws ArrayIndexOutOfBoundsException
        // on the last key.
        for (int k = 0; k < extras.length; k += 2) i.putExtra(extras[k], extras[k + 1]);
        // setup runs create through resume, so the page load has already happened when start
        // returns.
        return Robolectric.buildActivity(c, i).setup();
    }

    /** CordovaActivity gives its WebView the id 100; none exists before a page is loaded. */
    private static WebView web(Activity a) {
        return a.findViewById(100);
    }

    private static String loaded(Activity a) {
        WebView w = web(a);
        // Null means no WebView exists yet; localPageLoads relies on this to check that nothing
        // was loaded.
        return w == null ? null : shadowOf(w).getLastLoadedUrl();
    }

    private static void go(Activity a, String url) {
        WebView w = web(a);
        // The client must claim the cxsapp: url by returning true. Idling the main looper then
        // runs anything the handler posted.
        assertTrue(shadowOf(w).getWebViewClient().shouldOverrideUrlLoading(w, url));
        ShadowLooper.idleMainLooper();
    }

    private static WXMediaMessage sent(int scene) throws InterruptedException {
        // Polls up to 250 times at 20 ms each, about 5 s, idling the main looper every time so
        // callbacks posted from WXshare's image thread get to run. If req is still null
        // afterwards, req.scene throws NullPointerException and the test fails.
        for (int i = 0; i < 250 && req == null; i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
        assertEquals(scene, req.scene);
        WXMediaMessage m = req.message;
        // Cleared so that the next call to sent, or an assertNull(req), starts fresh.
        req = null;
        return m;
    }

    private static Bitmap thumb(WXMediaMessage m) {
        return BitmapFactory.decodeByteArray(m.thumbData, 0, m.thumbData.length);
    }

    /**
     * Counts pixels whose low byte, the blue channel, is below 128; on black, white or gray
     * content these are the dark pixels.
     */
    private static int dark(Bitmap b) {
        int n = 0;
        for (int x = 0; x < b.getWidth(); x++)
            for (int y = 0; y < b.getHeight(); y++) if ((b.getPixel(x, y) & 0xff) < 128) n++;
        return n;
    }

    private static String serveImage() throws Exception {
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        // A new TYPE_INT_RGB image is all black. Its 300 width and 200 height are the numbers the
        // share assertions check.
        ImageIO.write(new BufferedImage(300, 200, BufferedImage.TYPE_INT_RGB), "png", png);
        // Port 0 lets the system pick a free port. The "/" context matches any path, so i.png is
        // served the same PNG.
        HttpServer s = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        s.createContext("/", x -> {
            x.sendResponseHeaders(200, png.size());
            x.getResponseBody().write(png.toByteArray());
            x.close();
        });
        s.start();
        return "http://127.0.0.1:" + s.getAddress().getPort() + "/i.png";
    }

    /** Remote url, local index.html+queryParam (native://report's page), nothing without a token (Back and destroy still work); dialog until onPageFinished; onDestroy clears the cache. */
    @Test
    public void localPageLoads() {
        // With token T and dealer id 7 cached, Cordovawebviewlocal loads SXY_URL followed by
        // ?token=T&dealerId=7.
        assertEquals("http://h/?token=T&dealerId=7", loaded(start(Cordovawebviewlocal.class).get()));
        ActivityController<RecordMoreActivity> c = start(RecordMoreActivity.class, "indexHtmlPath", "/d/p", "queryParam", "?a=1");
        WebView w = web(c.get());
        assertEquals("file:///d/p/index.html?a=1", shadowOf(w).getLastLoadedUrl());
        // The loading dialog is the most recent dialog created while the activity started.
        Dialog d = ShadowDialog.getLatestDialog();
        shadowOf(w).getWebViewClient().onPageStarted(w, "file:///d/p/index.html?a=1", null);
        ShadowLooper.idleMainLooper();
        // The dialog is still showing after onPageStarted; only onPageFinished hides it.
        assertTrue(d.isShowing());
        shadowOf(w).getWebViewClient().onPageFinished(w, "file:///d/p/index.html?a=1");
        ShadowLooper.idleMainLooper();
        assertFalse(d.isShowing());
        c.pause().stop().destroy();
        // onDestroy must call clearCache on the WebView.
        assertTrue(shadowOf(w).wasClearCacheCalled());
        // With a null token, each of the three page activities loads nothing. Back still finishes
        // the activity and destroy does not throw.
        CacheUtil.saveObject(Config.TOKEN, null);
        for (Class<? extends Activity> k : List.of(Cordovawebviewlocal.class, Cordovawebview.class, Cordovamessage.class)) {
            ActivityController<? extends Activity> none = start(k);
            assertNull(loaded(none.get()));
            none.get().onBackPressed();
            assertTrue(none.get().isFinishing());
            none.pause().stop().destroy();
        }
    }

    /** callphone asks for CALL_PHONE, then calls the decoded number; markchat opens a C2C chat for a known user only; back finishes. */
    @Test
    public void localPageMessages() {
        Cordovawebviewlocal a = start(Cordovawebviewlocal.class).get();
        ShadowActivity s = shadowOf(a);
        // Without the permission, callphone only requests CALL_PHONE.
        go(a, "cxsapp:callphone138+0013%2D5");
        assertEquals(Manifest.permission.CALL_PHONE, s.getLastRequestedPermission().requestedPermissions[0]);
        // Discards the one started intent that was recorded, then asserts none remains, so no call
        // was placed before the grant.
        s.getNextStartedActivity();
        assertNull(s.getNextStartedActivity());
        shadowOf(a.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        go(a, "cxsapp:callphone138+0013%2D5");
        Intent call = s.getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        // In the link, + signs are dropped and %2D decodes to -, so 138+0013%2D5 ends up as
        // tel:1380013-5.
        assertEquals("tel:1380013-5", call.getDataString());
        // %20 in the link decodes to the space in "u 1", and this profile is the only known user.
        TIMFriendshipManager.getInstance().seedUserProfile("u 1", "Ann");
        // markchat for an unknown user opens nothing.
        go(a, "cxsapp:markchatnobody");
        assertNull(s.getNextStartedActivity());
        go(a, "cxsapp:markchatu%201");
        Intent chat = s.getNextStartedActivity();
        assertEquals(ChatActivity.class.getName(), chat.getComponent().getClassName());
        ChatInfo info = (ChatInfo) chat.getSerializableExtra("chatInfo");
        assertEquals("Ann", info.getChatName());
        assertEquals("u 1", info.getId());
        assertEquals(TIMConversationType.C2C, info.getType());
        go(a, "cxsapp:back");
        assertTrue(a.isFinishing());
    }

    /** wxMoments kinds 3, 2, 1 reach the SDK as timeline text, image, web page; miniProgram with an image url as a card. */
    @Test
    public void sharesReachWeChat() throws Exception {
        String img = serveImage();
        Activity a = start(Cordovawebviewlocal.class).get();
        // Kind 3 sends text. The + is dropped, %21 decodes to !, and a % not followed by two hex
        // digits stays as it is, so the text is 50%off!.
        go(a, "cxsapp:wxMoments3|50%+off%21");
        assertEquals("50%off!", ((WXTextObject) sent(WXSceneTimeline).mediaObject).text);
        go(a, "cxsapp:wxMoments2|" + img);
        WXMediaMessage m = sent(WXSceneTimeline);
        byte[] data = ((WXImageObject) m.mediaObject).imageData;
        // The image object holds the fetched PNG unchanged. Its thumbnail keeps the 300 px width:
        // the longer side is 300, so 300/2 = 150 is below 480, the sample size stays 1, and the
        // JPEG of a black image fits the limit without scaling.
        assertEquals(300, BitmapFactory.decodeByteArray(data, 0, data.length).getWidth());
        assertEquals(300, thumb(m).getWidth());
        // Kind 1 takes title, encoded page url and image url. The thumbnail height of 200 shows
        // the image was not scaled down.
        go(a, "cxsapp:wxMoments1|My+Title|http%3A%2F%2Fh%2Fp|" + img);
        m = sent(WXSceneTimeline);
        assertEquals("http://h/p", ((WXWebpageObject) m.mediaObject).webpageUrl);
        assertEquals("MyTitle", m.title);
        assertEquals(200, thumb(m).getHeight());
        // A kind 1 share with an empty image url sends nothing to the SDK.
        go(a, "cxsapp:wxMoments1|T|http%3A%2F%2Fh%2Fp|");
        assertNull(req);
        // The miniProgram link carries path, title and image url; %3D and %26 in the path decode
        // to = and &.
        go(a, "cxsapp:miniProgramshareType%3D2%26id%3D5|My+Card|" + img);
        m = sent(WXSceneSession);
        WXMiniProgramObject o = (WXMiniProgramObject) m.mediaObject;
        assertEquals(Config.WX_MINI_PROGRAM_ID, o.userName);
        assertEquals("shareType=2&id=5", o.path);
        assertEquals("MyCard", m.title);
        assertEquals(300, thumb(m).getWidth());
    }

    /** shareType 1 shares, 1 s later, a 648×520 card showing the Glide avatar (a black image) and fields 1, 3-5. */
    @Test
    @GraphicsMode(NATIVE)
    public void nameCardSharedAfterDelay() throws Exception {
        Activity a = start(Cordovawebviewlocal.class).get();
        String img = serveImage();
        // A shareType=1 link carries three more fields after the image url, and these are drawn on
        // the card.
        go(a, "cxsapp:miniProgramshareType=1&u=9|Ann|" + img + "|Sales|5+years|ACME");
        // Gives about 2 s of real time, idling the main looper each step, so background work such
        // as the image fetch can finish before the virtual clock is advanced.
        for (int i = 0; i < 100; i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
        // 999 ms of virtual time is not yet enough; the next 1 ms reaches the 1 s delay and sends
        // the card.
        ShadowLooper.idleMainLooper(999, MILLISECONDS);
        assertNull(req);
        ShadowLooper.idleMainLooper(1, MILLISECONDS);
        WXMediaMessage m = sent(WXSceneSession);
        assertEquals("Ann", m.title);
        assertEquals("shareType=1&u=9", ((WXMiniProgramObject) m.mediaObject).path);
        Bitmap b = thumb(m);
        // Width at most 648 and the 648:520 ratio; cross-multiplying checks the ratio exactly,
        // without division rounding.
        assertTrue(b.getWidth() <= 648 && b.getWidth() * 520 == b.getHeight() * 648);
        int full = dark(b);
        // The same card without the extra fields, for comparing dark-pixel counts.
        go(a, "cxsapp:miniProgramshareType=1&u=9|Ann|" + img);
        ShadowLooper.idleMainLooper(1000, MILLISECONDS);
        int bare = dark(thumb(sent(WXSceneSession)));
        // The bare card still shows the black avatar, more than 96×96 dark pixels. The full card
        // has more dark pixels because of the drawn text.
        assertTrue(full + " " + bare, bare > 96 * 96 && full > bare);
    }

    /** The bundled salerRank page with its queryParam, else SXY_URL+TOKEN+#/home/recommend; a share and back. */
    @Test
    public void webviewPage() throws Exception {
        Activity a = start(Cordovawebview.class, "wwwFolderName", "salerRank", "queryParam", "?x=1").get();
        assertTrue(loaded(a).matches("file:(///)?android_asset/salerRank/index.html\\?x=1"));
        // Opening the asset throws IOException if the page is not bundled, which fails the test.
        a.getAssets().open("salerRank/index.html").close();
        // Without extras, the page is SXY_URL, then the token, then #/home/recommend.
        a = start(Cordovawebview.class).get();
        assertEquals("http://h/T#/home/recommend", loaded(a));
        go(a, "cxsapp:wxMoments3|hi");
        assertEquals("hi", ((WXTextObject) sent(WXSceneTimeline).mediaObject).text);
        go(a, "cxsapp:back");
        assertTrue(a.isFinishing());
    }

    /** The notice page, remote or from the cached SXY_PATH and SXY_PARAM. */
    @Test
    public void messagePage() {
        // SXY_TYPE "notice" becomes the #/notice fragment after SXY_URL and the token.
        assertEquals("http://h/T#/notice", loaded(start(Cordovamessage.class, Config.SXY_TYPE, "notice").get()));
        // Once SXY_PATH and SXY_PARAM are cached, the local index.html is loaded instead, with the
        // fragment placed after the query.
        CacheUtil.saveObject(Config.SXY_PATH, "/d/m");
        CacheUtil.saveObject(Config.SXY_PARAM, "?b=2");
        assertEquals("file:///d/m/index.html?b=2#/notice", loaded(start(Cordovamessage.class, Config.SXY_TYPE, "notice").get()));
    }
}
