/*
 * Hosts a Cordova web page and turns named messages from it into native actions. onCreate loads a
 * page only when a login token is cached: either a cached local index.html or a remote page built
 * from cached settings. Each message reaches the onMessage override in makeCordovaInterface. That
 * override decodes the payload and, by id, closes the screen, hides the loading dialog, hands data
 * to WXshare, places a phone call or opens an IM chat. Calls go through checkphonePermission,
 * which may park the number in phoneToCall until onRequestPermissionsResult calls it again.
 */
package com.dratetra.crm;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.bumptech.glide.Glide;
import com.dratetra.crm.alib.base.CacheUtil;
import com.dratetra.crm.message.ChatActivity;
import com.dratetra.crm.util.Config;
import com.dratetra.crm.util.LoadingProgressDialog;
import com.dratetra.crm.util.TintBar;
import com.dratetra.crm.util.WXshare;
import com.tencent.imsdk.TIMConversationType;
import com.tencent.imsdk.TIMFriendshipManager;
import com.tencent.imsdk.TIMUserProfile;
import com.tencent.imsdk.TIMValueCallBack;
import com.tencent.qcloud.tim.uikit.modules.chat.base.ChatInfo;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;

import org.apache.cordova.CordovaActivity;
import org.apache.cordova.CordovaInterfaceImpl;

public class Cordovawebviewlocal extends CordovaActivity {
    /**
     * Created in onCreate whether or not a page is loaded, so onDestroy can dismiss it directly;
     * the message handler still checks it for null.
     */
    LoadingProgressDialog dialog;
    /**
     * Permissions checkphonePermission needs before placing a call; the array holds CALL_PHONE
     * alone.
     */
    private String[] permissions = {android.Manifest.permission.CALL_PHONE};

    //创建权限申请列表
    private List<String> mPermissionList = new ArrayList<>();
    /**
     * Number waiting on the permission dialog; set only when a request goes out and read back by
     * onRequestPermissionsResult.
     */
    private String phoneToCall;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TintBar.setStatusBarLightMode(this,true);
        Bundle extras = getIntent().getExtras();
        if (extras != null){
            // A launch with cdvStartInBackground set moves the whole task behind other apps, and
            // the code below still goes on to load the page.
            boolean start = extras.getBoolean("cdvStartInBackground", false);
            if (start) {
                moveTaskToBack(true);
            }
        }
        // The dialog stays up until the page sends "onPageFinished". Without a cached token no
        // page is loaded here, so it is not shown.
        dialog = new LoadingProgressDialog(this);
        if(CacheUtil.getObject(Config.TOKEN) != null){
            dialog.show();
            String indexHtmlPath = getIntent().getStringExtra("indexHtmlPath");//index.html本地缓存的路径
            String queryParam = getIntent().getStringExtra("queryParam");
            // A local path takes precedence over the remote URL; queryParam is appended as given,
            // so it must already begin with '?' if it carries parameters.
            if(indexHtmlPath != null){
                Log.d("launchUrl", "file://" + indexHtmlPath + "/index.html?token=" + (String) CacheUtil.getObject(Config.TOKEN));
                loadUrl("file://" + indexHtmlPath + "/index.html" + queryParam);
            }else{
                // Remote form is the cached SXY_URL plus token and dealer id, e.g.
                // base?token=T&dealerId=5 for token T and dealer 5.
                loadUrl((String)CacheUtil.getObject(Config.SXY_URL)+ "?token=" + (String) CacheUtil.getObject(Config.TOKEN) +"&dealerId=" + CacheUtil.getInteger(Config.DEALER_ID));
            }
        }
    }

    @Override
    protected CordovaInterfaceImpl makeCordovaInterface()
    {
        return new CordovaInterfaceImpl(this) {
            @Override
            public Object onMessage(String id, Object data)
            {
                // Every message passes through here on its way to the activity; ids not matched
                // below are only forwarded.
                if(id.equals("back")){
                    finish();
                } else if(id.equals("onPageFinished")){
                    if(dialog!=null){
                        dialog.dismiss();
                    }
                } else if(id.equals("miniProgram")){
                    // Payload steps shared by the share, call and chat ids: strip the prefix,
                    // delete every '+', turn a '%' not followed by two hex digits into '%25', then
                    // URL-decode. So 'a%2Cb+50%' becomes 'a,b50%'.
                    String param = data.toString().replaceAll("cxsapp:miniProgram","");
                    try {
                        param = param.replaceAll("\\+", "");
                        param = param.replaceAll("%(?![0-9a-fA-F]{2})", "%25");//防止出现非正常百分号
                        param = URLDecoder.decode(param, "UTF-8");
                        Log.d("miniProgramurl", param);
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                    // Fields are '|'-separated and at least three are needed, else nothing is
                    // shared. The first field holds '&' pairs whose first gives the type, e.g.
                    // 'shareType=1&page=x|Ann|img' yields shareType '1'.
                    String[] paramtemp = param.split("\\|");
                    if(paramtemp.length>=3){
                        String shareType = paramtemp[0].split("&")[0].replace("shareType=","");
                        if(shareType.equals("1")){
                            // Type 1 renders a name card from fields 1 to 5 and shares it as a
                            // bitmap; any other type passes field 2 as the last argument instead.
                            View view  = getNameview(paramtemp);
                            // Glide fills the avatar asynchronously, so drawing waits 1000 ms; an
                            // avatar not loaded by then is missing from the bitmap.
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    WXshare.shareMiniProgram("1",paramtemp[1],shareType,paramtemp[0], convertViewToBitmap(view));
                                }
                            }, 1000);

                        }else{
                            WXshare.shareMiniProgram("1",paramtemp[1],shareType,paramtemp[0],paramtemp[2]);
                        }
                    }
                }else if(id.equals("wxMoments")){
                    String param = data.toString().replaceAll("cxsapp:wxMoments","");
                    try {
                        param = param.replaceAll("\\+", "");
                        param = param.replaceAll("%(?![0-9a-fA-F]{2})", "%25");//防止出现非正常百分号
                        param = URLDecoder.decode(param, "UTF-8");
                        Log.d("wxMomentsurldecode", param);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // The first field picks the mode. Mode '1' needs four fields and passes fields
                    // 1 to 3. Modes '2' and '3' pass only field 1, as the third argument between
                    // empty strings: '2|pic' gives (this, '2', '', 'pic', ''). Any other mode, or
                    // '1' with fewer than four fields, shares nothing.
                    String[] paramtemp = param.split("\\|");
                    if(paramtemp.length>=2){
                        if(paramtemp[0].equals("1") && paramtemp.length>=4){
                            WXshare.sharewxMoments(Cordovawebviewlocal.this,paramtemp[0],paramtemp[1],paramtemp[2],paramtemp[3]);

                        }else if(paramtemp[0].equals("2")){
                            WXshare.sharewxMoments(Cordovawebviewlocal.this,paramtemp[0],"",paramtemp[1],"");

                        }else if(paramtemp[0].equals("3")){
                            WXshare.sharewxMoments(Cordovawebviewlocal.this,paramtemp[0],"",paramtemp[1],"");

                        }
                    }
                }else if(id.equals("callphone")){
                    String params = data.toString().replaceAll("cxsapp:callphone","");
                    Log.d("callphoneurl", params);
                    try {
                        params = params.replaceAll("\\+", "");
                        params = params.replaceAll("%(?![0-9a-fA-F]{2})", "%25");//防止出现非正常百分号
                        params = URLDecoder.decode(params, "UTF-8");
                        // Reached only when decoding succeeds; the whole decoded text becomes the
                        // number in the tel: URI.
                        checkphonePermission(params);
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                } else if(id.equals("markchat")){
                    String params = data.toString().replaceAll("cxsapp:markchat","");
                    try {
                        params = params.replaceAll("\\+", "");
                        params = params.replaceAll("%(?![0-9a-fA-F]{2})", "%25");//防止出现非正常百分号
                        params = URLDecoder.decode(params, "UTF-8");
                        Log.e("markchaturl", params);
                        // The decoded payload is taken as one IM user id.
                        List<String> users = new ArrayList<>();
                        users.add(params);
                        // Profiles arrive through a callback; on error only a log line is written
                        // and no chat opens.
                        TIMFriendshipManager.getInstance().getUsersProfile(users, true, new TIMValueCallBack<List<TIMUserProfile> >() {
                            @Override
                            public void onError(int code, String errmsg) {
                                Log.e("TIMFriendshipManager", "getUsersProfile failed: " + code + " desc:" + errmsg);
                            }
                            @Override
                            public void onSuccess(List<TIMUserProfile>  result) {
                                // Each returned profile opens its own one-to-one ChatActivity,
                                // named by nickname and keyed by identifier; an empty result opens
                                // nothing.
                                for(TIMUserProfile res : result) {
                                    ChatInfo chatInfo = new ChatInfo();
                                    chatInfo.setType(TIMConversationType.C2C);
                                    chatInfo.setChatName(res.getNickName());
                                    chatInfo.setId(res.getIdentifier());
                                    Intent intent = new Intent(Cordovawebviewlocal.this, ChatActivity.class);
                                    intent.putExtra("chatInfo", chatInfo);
                                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                    startActivity(intent);
                                }
                            }
                        });
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                }
                // Handled ids are forwarded too, and the activity's result is what Cordova gets
                // back, so 'back' both finishes and reaches CordovaActivity.onMessage.
                return Cordovawebviewlocal.this.onMessage(id, data);
            }
        };
    }

    //名片
    private View getNameview(String[] paramtemp) {
        // Inflated without a parent, the card has no size until convertViewToBitmap measures it.
        // Fields map by index: 1 name, 2 avatar URL, 3 post, 4 experience, 5 company; an index
        // past the array end leaves the layout's default.
        View view = LayoutInflater.from(this).inflate(R.layout.view_namecard_share, null, false);
        TextView view_namecard_share_nametext = view.findViewById(R.id.view_namecard_share_nametext);//名字
        TextView view_namecard_share_posttext = view.findViewById(R.id.view_namecard_share_posttext);//职务
        TextView view_namecard_share_experiencetext = view.findViewById(R.id.view_namecard_share_experiencetext);//工作几年
        TextView view_namecard_share_companytext = view.findViewById(R.id.view_namecard_share_companytext);//4s店名称
        ImageView view_namecard_share_headimg = view.findViewById(R.id.view_namecard_share_headimg);//头像
        if(paramtemp.length>1){
            view_namecard_share_nametext.setText(paramtemp[1]);
        }
        if(paramtemp.length>2){
            Glide.with(this).load(paramtemp[2]).into(view_namecard_share_headimg);
        }
        if(paramtemp.length>3){
            view_namecard_share_posttext.setText(paramtemp[3]);
        }
        if(paramtemp.length>4){
            view_namecard_share_experiencetext.setText(paramtemp[4]);
        }
        if(paramtemp.length>5){
            view_namecard_share_companytext.setText(paramtemp[5]);
        }
        return view;
    }

    //view转bitmap
    public  Bitmap convertViewToBitmap(View view)
    {
        // Fixed 648 by 520 px whatever the screen density, so the bitmap is always that size:
        // 648*520*4 = 1,347,840 bytes in ARGB_8888.
        view.measure(View.MeasureSpec.makeMeasureSpec(648, View.MeasureSpec.EXACTLY),View.MeasureSpec.makeMeasureSpec(520, View.MeasureSpec.EXACTLY));

        // layout must follow measure, otherwise getWidth and getHeight below return zero and
        // createBitmap fails.
        view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());

        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // White fill first, so areas the card leaves transparent come out white rather than clear.
        canvas.drawColor(Color.WHITE);
        view.draw(canvas);
        return bitmap;

    }

    //判断权限集合
    private void checkphonePermission(String phonestr) {
        // Below API 23 permissions are granted at install, so that branch places the call
        // directly.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            //检查是否有权限
            mPermissionList.clear();//清空没有通过的权限
            //逐个判断是否还有未通过的权限
            for (int i = 0; i < permissions.length; i++) {
                if (ContextCompat.checkSelfPermission(this, permissions[i]) !=
                        PackageManager.PERMISSION_GRANTED) {
                    mPermissionList.add(permissions[i]);//添加还未授予的权限到mPermissionList中
                }
            }
            //申请权限
            if (!mPermissionList.isEmpty()) {//有权限没有通过，需要申请
                // onRequestPermissionsResult places the call once the user grants the permission.
                phoneToCall = phonestr;
                CacheUtil.saveBoolean(Config.IS_CALLPHONE,false);
                // Request code 1 is what onRequestPermissionsResult matches to resume the call.
                ActivityCompat.requestPermissions(this, mPermissionList.toArray(new String[mPermissionList.size()]), 1);
            } else {//说明权限都已经通过，可以做你想做的事情去了

                // ACTION_CALL dials at once without the dialer's confirm step, which is why
                // CALL_PHONE is checked first.
                Intent callIntent = new Intent();
                callIntent.setAction(Intent.ACTION_CALL);
                callIntent.setData(Uri.parse("tel:" + phonestr));
                startActivity(callIntent);
            }
        }else{//6.0才用动态权限

            Intent callIntent = new Intent();
            callIntent.setAction(Intent.ACTION_CALL);
            callIntent.setData(Uri.parse("tel:" + phonestr));
            startActivity(callIntent);

        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Also covers a page that never reported onPageFinished, leaving the dialog open.
        dialog.dismiss();
        // appView is Cordova's web view; its cached resources are dropped on exit.
        if (appView != null) appView.clearCache();// 清除缓存
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only the first result is read because the request lists CALL_PHONE alone; on denial or
        // an empty result no call is placed.
        if (requestCode == 1 && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            // Re-entering checkphonePermission now finds the permission granted and places the
            // call with the parked number.
            checkphonePermission(phoneToCall);
        }
    }

    @Override
    public void onBackPressed() {
        Log.d("onKeyDown", "onKeyDown333");
        // The script only queues in the page: it leaves fullscreen if active, otherwise calls
        // router.back. finish() runs without waiting for it. Without a token no page was loaded.
        if (appView != null) appView.loadUrl("javascript:if (document.webkitExitFullscreen) {if(window.isFullScreen){document.webkitExitFullscreen();}else{window.router.back()}}");
        finish();
    }
}
