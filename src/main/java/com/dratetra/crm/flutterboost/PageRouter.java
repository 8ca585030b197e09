package com.dratetra.crm.flutterboost;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.dratetra.crm.Cordovawebview;
import com.dratetra.crm.Cordovawebviewlocal;
import com.dratetra.crm.RecordMoreActivity;
import com.dratetra.crm.alib.base.CacheUtil;
import com.dratetra.crm.alib.base.Lg;
import com.dratetra.crm.message.ChatActivity;
import com.dratetra.crm.util.Config;
import com.idlefish.flutterboost.containers.BoostFlutterActivity;
import com.tencent.imsdk.TIMConversationType;
import com.tencent.qcloud.tim.uikit.modules.chat.base.ChatInfo;

import java.util.HashMap;
import java.util.Map;

public class PageRouter {

    public static final String FLUTTER_PAGE_URL = "sample://flutterPage";
    public static final String NATIVE_PAGE_URL = "sample://nativePage";
    public static final String FLUTTER_FRAGMENT_PAGE_URL = "sample://flutterFragmentPage";
    //url1对应flutter路径，url2是flutter路径
    public static final Map<String,String> pageName = new HashMap<String,String>(){
        {
            put("/launch","/launch");
            put("/signin","/signin");
            put("/customerDetail","/customerDetail");
            put("/cluedetail","/cluedetail");
            put("/auditdetail","/auditdetail");
            put("/tabs","/tabs");
            put("/filemanage","/filemanage");
            put("/orderdetail","/orderdetail");
            // The one entry whose key differs from its value: the full sample URL is sent to
            // Flutter Boost as the route flutterPage.
            put(FLUTTER_PAGE_URL,"flutterPage");
        }
    };


    /**
     * Always uses request code 1, which only matters when context is an Activity and a Flutter
     * page is opened for a result.
     */
    public static boolean openPageByUrl(Context context, String url, Map params) {
        return openPageByUrl(context, url, params, 1);
    }

    /**
     * The pageName lookup runs first on the bare path, then the prefix tests run on the full URL
     * in the order written, and the first match wins.
     */
    public static boolean openPageByUrl(Context context, String url, Map params, int requestCode) {
        // Splitting on a literal question mark keeps the part before it: "/cluedetail?id=7" gives
        // "/cluedetail", and a URL with no "?" stays whole.
        String pageKey = url.split("\\?")[0];
        Log.i("openPageByUrl",pageKey);
        try{
            if (pageName.containsKey(pageKey)){
                Log.i("openPageByUrl1111",pageKey);
               // Each Flutter launch gets a new engine and an opaque background, with params
               // forwarded as is.
               Intent intent= BoostFlutterActivity.withNewEngine().url(pageName.get(pageKey))
                        .params(params)
                        .backgroundMode(BoostFlutterActivity.BackgroundMode.opaque)
                        .build(context);
               // Only an Activity can receive a result, so requestCode comes back to its
               // onActivityResult; any other Context just starts the page.
               if (context instanceof Activity){
                   Log.i("openPageByUrl222",pageKey);
                   ((Activity) context).startActivityForResult(intent, requestCode);
               }else {
                   Log.i("openPageByUrl333",pageKey);
                   context.startActivity(intent);
                   Log.i("openPageByUrl444",pageKey);
               }
                return true;
            }else if (url.startsWith(FLUTTER_FRAGMENT_PAGE_URL)){
                return true;
            }else if(url.startsWith("native://syschat")){
                // A one-to-one conversation with a fixed Config peer id; the new-task flag lets
                // this start from a non-Activity Context, as in every native branch.
                ChatInfo chatInfo=new ChatInfo();
                chatInfo.setType(TIMConversationType.C2C);
                chatInfo.setId(Config.SYSTEM_PUBLIC);
                chatInfo.setChatName("系统通知");
                Intent intent = new Intent(context, ChatActivity.class);
                intent.putExtra("chatInfo",chatInfo );
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
                return true;
            }else if(url.startsWith("native://companychat")){
                ChatInfo chatInfo=new ChatInfo();
                chatInfo.setType(TIMConversationType.Group);
                // Unlike the other chats, this is a group whose id is read from CacheUtil at call
                // time; a non-String value makes the cast throw.
                chatInfo.setId((String)CacheUtil.getObject(Config.COMPANY_PUBLIC_ID));
                Log.d("COMPANY_PUBLIC_ID",Config.COMPANY_PUBLIC_ID+ CacheUtil.getInteger(Config.DEALER_ID));
                chatInfo.setChatName("公司公告");
                Intent intent = new Intent(context, ChatActivity.class);
                intent.putExtra("chatInfo",chatInfo );
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
                return true;
            }else if(url.startsWith("native://workchat")){
                ChatInfo chatInfo=new ChatInfo();
                chatInfo.setType(TIMConversationType.C2C);
                chatInfo.setId(Config.DAILY_REPORT);
                chatInfo.setChatName("工作提醒");
                Intent intent = new Intent(context, ChatActivity.class);
                intent.putExtra("chatInfo",chatInfo );
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
                return true;
            }else if(url.startsWith("native://onlinechat")){
                ChatInfo chatInfo=new ChatInfo();
                chatInfo.setType(TIMConversationType.C2C);
                chatInfo.setId(Config.ONLINE_CHAT);
                chatInfo.setChatName("在线客服");
                Intent intent = new Intent(context, ChatActivity.class);
                intent.putExtra("chatInfo",chatInfo );
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
                return true;
            }else if(url.startsWith("native://cordovaWebModule")){
                Lg.println("cordovaweb",params.get("indexHtmlPath"));
                Intent intent = new Intent(context, Cordovawebviewlocal.class);
                intent.putExtra("indexHtmlPath",(String) params.get("indexHtmlPath"));
                intent.putExtra("queryParam",(String) params.get("queryParam"));
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
                return true;
            }else if(url.startsWith("native://cordovaweb")){
                // Here the page address comes from params "url" but is stored under the
                // indexHtmlPath extra name.
                Intent intent = new Intent(context, Cordovawebview.class);
                intent.putExtra("indexHtmlPath",(String) params.get("url"));
                intent.putExtra("queryParam",(String) params.get("queryParam"));
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
                return true;
            }else if(url.startsWith("native://cordovaBundleModule")) {
                // Bundled content is chosen by folder name, sent as wwwFolderName instead of
                // indexHtmlPath.
                Intent intent = new Intent(context, Cordovawebview.class);
                intent.putExtra("wwwFolderName",(String) params.get("wwwFolderName"));
                intent.putExtra("queryParam",(String) params.get("queryParam"));
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
                return true;
            }else if(url.startsWith("native://report")) {
                Lg.println("report",params.get("indexHtmlPath"));
                Intent intent = new Intent(context, RecordMoreActivity.class);
                intent.putExtra("indexHtmlPath",(String) params.get("indexHtmlPath"));
                intent.putExtra("queryParam",(String) params.get("queryParam"));
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
                return true;
            }
        }catch (Throwable throwable){
            // Anything thrown while building or starting an intent, such as a null params map in a
            // native branch, is caught here, and control falls through to return false.
            Log.d("",throwable.getMessage());
        }
        return false;
    }

}
