package com.dratetra.crm.util;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.dratetra.crm.alib.base.DefaultApplication;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXMiniProgramObject;
import com.tencent.mm.opensdk.modelmsg.WXTextObject;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 微信分享 through the WeChat OpenSDK. The arguments, as the web pages send them:
 * <ul>
 * <li>shareMiniProgram(miniprogramType, title, shareType, path, thumb): a mini-program card to a
 * WeChat chat. miniprogramType is the mini program's version as a number string ("0" release,
 * "1" test, "2" preview; the pages pass "1"); title is the card title (message field 1);
 * shareType is the page's share type ("1" = name card), also the head of path; path is message
 * field 0, the query the mini program opens with ("shareType=N&amp;..."); thumb is the card image:
 * a Bitmap (the drawn name card) or an image url (message field 2), fetched off the main thread.</li>
 * <li>sharewxMoments(activity, kind, title, content, imageUrl): to WeChat Moments. kind "1" a web
 * page (title, content = page url, imageUrl = its thumbnail); kind "2" an image (content = image
 * url); kind "3" a text (content = the text). Kinds "2" and "3" get "" for title and imageUrl.</li>
 * </ul>
 * Without WeChat on the phone the SDK refuses the request (sendReq answers false).
 */
public class WXshare {
    private static final String TAG = "WXshare";
    /** Opened instead of the card by WeChat versions too old for mini programs. */
    private static final String MINI_PROGRAM_FALLBACK_PAGE = "https://mp.weixin.qq.com";
    private static final int THUMB_MAX_SIDE = 480;

    private interface ImageCallback {
        void onImage(byte[] data);
    }

    public static void shareMiniProgram(String miniprogramType, String title, String shareType, String path, Bitmap thumb) {
        WXMiniProgramObject miniProgram = new WXMiniProgramObject();
        miniProgram.webpageUrl = MINI_PROGRAM_FALLBACK_PAGE;
        miniProgram.userName = Config.WX_MINI_PROGRAM_ID;
        miniProgram.path = path;
        miniProgram.miniprogramType = parseMiniProgramType(miniprogramType);

        WXMediaMessage msg = new WXMediaMessage(miniProgram);
        msg.title = title;
        if (thumb != null) {
            msg.thumbData = compressThumb(thumb, WXMediaMessage.MINI_PROGRAM__THUMB_LENGHT);
        }

        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = buildTransaction("miniProgram" + shareType);
        req.message = msg;
        req.scene = SendMessageToWX.Req.WXSceneSession; // 小程序卡片只能分享到会话
        send(DefaultApplication.applicationContext, req);
    }

    public static void shareMiniProgram(final String miniprogramType, final String title, final String shareType,
                                        final String path, String imageUrl) {
        loadImage(imageUrl, new ImageCallback() {
            @Override
            public void onImage(byte[] data) {
                shareMiniProgram(miniprogramType, title, shareType, path, decodeThumb(data));
            }
        });
    }

    public static void sharewxMoments(final Activity activity, String kind, final String title, final String content,
                                      String imageUrl) {
        if ("1".equals(kind)) {
            // 网页
            loadImage(imageUrl, new ImageCallback() {
                @Override
                public void onImage(byte[] data) {
                    WXMediaMessage msg = new WXMediaMessage(new WXWebpageObject(content));
                    msg.title = title;
                    Bitmap thumb = decodeThumb(data);
                    if (thumb != null) {
                        msg.thumbData = compressThumb(thumb, WXMediaMessage.THUMB_LENGTH_LIMIT);
                    }
                    sendToTimeline(activity, msg, "webpage");
                }
            });
        } else if ("2".equals(kind)) {
            // 图片
            loadImage(content, new ImageCallback() {
                @Override
                public void onImage(byte[] data) {
                    WXImageObject image = new WXImageObject();
                    image.imageData = data;
                    WXMediaMessage msg = new WXMediaMessage(image);
                    Bitmap thumb = decodeThumb(data);
                    if (thumb != null) {
                        msg.thumbData = compressThumb(thumb, WXMediaMessage.THUMB_LENGTH_LIMIT);
                    }
                    sendToTimeline(activity, msg, "img");
                }
            });
        } else if ("3".equals(kind)) {
            // 文字
            WXMediaMessage msg = new WXMediaMessage(new WXTextObject(content));
            msg.description = content;
            sendToTimeline(activity, msg, "text");
        }
    }

    private static void sendToTimeline(Context context, WXMediaMessage msg, String type) {
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = buildTransaction(type);
        req.message = msg;
        req.scene = SendMessageToWX.Req.WXSceneTimeline;
        send(context, req);
    }

    private static void send(Context context, SendMessageToWX.Req req) {
        IWXAPI api = WXAPIFactory.createWXAPI(context, Config.WX_APP_ID, true);
        api.registerApp(Config.WX_APP_ID);
        boolean sent = api.sendReq(req);
        Log.d(TAG, "sendReq " + req.transaction + " -> " + sent);
    }

    private static int parseMiniProgramType(String type) {
        try {
            int value = Integer.parseInt(type);
            if (value >= WXMiniProgramObject.MINIPTOGRAM_TYPE_RELEASE && value <= WXMiniProgramObject.MINIPROGRAM_TYPE_PREVIEW) {
                return value;
            }
        } catch (NumberFormatException e) {
            Log.w(TAG, "miniprogramType " + type);
        }
        return WXMiniProgramObject.MINIPTOGRAM_TYPE_RELEASE;
    }

    private static String buildTransaction(String type) {
        return type + System.currentTimeMillis();
    }

    /**
     * Fetches the image on a worker thread and answers on the main thread; data is null when the
     * url is empty or the fetch fails.
     */
    private static void loadImage(final String imageUrl, final ImageCallback callback) {
        final Handler mainHandler = new Handler(Looper.getMainLooper());
        if (TextUtils.isEmpty(imageUrl)) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    callback.onImage(null);
                }
            });
            return;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                final byte[] data = fetch(imageUrl);
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onImage(data);
                    }
                });
            }
        }, "WXshare-image").start();
    }

    private static byte[] fetch(String imageUrl) {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(imageUrl).openConnection();
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(15000);
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                Log.w(TAG, "image " + imageUrl + " -> HTTP " + connection.getResponseCode());
                return null;
            }
            InputStream in = connection.getInputStream();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            in.close();
            return out.toByteArray();
        } catch (Exception e) {
            Log.w(TAG, "image " + imageUrl + " not fetched", e);
            return null;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    /** Decodes the image scaled down to at most about THUMB_MAX_SIDE px a side; null if it isn't one. */
    private static Bitmap decodeThumb(byte[] data) {
        if (data == null || data.length == 0) {
            return null;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeByteArray(data, 0, data.length, options);
        int sample = 1;
        while (Math.max(options.outWidth, options.outHeight) / (sample * 2) >= THUMB_MAX_SIDE) {
            sample *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sample;
        return BitmapFactory.decodeByteArray(data, 0, data.length, options);
    }

    /** JPEG bytes of the bitmap (on white), lowering quality and then size until within limit. */
    private static byte[] compressThumb(Bitmap source, int limit) {
        Bitmap bitmap = Bitmap.createBitmap(source.getWidth(), source.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.WHITE);
        canvas.drawBitmap(source, 0, 0, null);
        int quality = 90;
        byte[] data = toJpeg(bitmap, quality);
        while (data.length > limit) {
            if (quality > 30) {
                quality -= 20;
            } else if (bitmap.getWidth() > 16 && bitmap.getHeight() > 16) {
                bitmap = Bitmap.createScaledBitmap(bitmap, bitmap.getWidth() * 3 / 4, bitmap.getHeight() * 3 / 4, true);
            } else {
                break;
            }
            data = toJpeg(bitmap, quality);
        }
        return data;
    }

    private static byte[] toJpeg(Bitmap bitmap, int quality) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
        return out.toByteArray();
    }
}
