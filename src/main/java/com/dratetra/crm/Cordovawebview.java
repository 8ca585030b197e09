/*
 * Cordova activity that hosts either the web app's home page or a bundled salerRank page, and acts
 * as the native side of that page. Messages from the page can close the activity, dismiss the
 * loading dialog, share a mini program or a Moments post through WXshare, place a phone call after
 * a runtime permission check, or open a one-to-one chat. Share, call and chat payloads arrive as
 * strings that are stripped of a prefix and percent-decoded, and the share payloads are then split
 * on '|'. The phone number waits in a field while the permission dialog is shown.
 */
package com.dratetra.crm;

import android.Manifest;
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

public class Cordovawebview extends CordovaActivity{

    LoadingProgressDialog dialog;
    /**
     * Permissions that were still ungranted at the last check; the list is cleared and rebuilt on
     * each check.
     */
    private List<String> mPermissionList = new ArrayList<>();
    /**
     * Number waiting on the permission result, so that the call can be retried once access is
     * granted.
     */
    private String phoneToCall;
    /**
     * Only CALL_PHONE is requested.
     */
    private String[] permissions = {
            Manifest.permission.CALL_PHONE

    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TintBar.setStatusBarLightMode(Cordovawebview.this, true);
        Bundle extras = getIntent().getExtras();
         if (extras != null && extras.getBoolean("cdvStartInBackground", false)) {
            moveTaskToBack(true);
        }
        dialog = new LoadingProgressDialog(this);
        // With no cached token, the page is never loaded and the dialog is never shown.
        if(CacheUtil.getObject(Config.TOKEN)!=null) {
            dialog.show();
            String wwwfoldername = getIntent().getStringExtra("wwwFolderName");
            String queryParam = getIntent().getStringExtra("queryParam");
            Log.d("launchUrl",(String) CacheUtil.getObject(Config.SXY_URL) +
                    "#/home/recommend");
            // The salerRank folder opens the bundled asset page with the intent's query string
            // appended. Any other value opens the remote home route, with the cached token
            // appended to the base URL.
            if("salerRank".equals(wwwfoldername)){
                loadUrl("file:android_asset/salerRank/index.html"+queryParam);
            }else{
                loadUrl((String) CacheUtil.getObject(Config.SXY_URL) + (String) CacheUtil.getObject(Config.TOKEN) +
                        "#/home/recommend");
            }
        }
    }

    @Override
    protected CordovaInterfaceImpl makeCordovaInterface() {
        return new CordovaInterfaceImpl(this) {
            @Override
            public Object onMessage(String id, Object data) {
                Log.e("CordovaInterfaceImpl","CordovaInterfaceImpl_id====" + id);
                if (id.equals("back")) {
                    Cordovawebview.this.finish();
                }else if(id.equals("onPageFinished")){
                    if (dialog != null){
                        dialog.dismiss();
                    }
                }else if(id.equals("miniProgram")){
                    String miniProgramurl = data.toString();
                    miniProgramurl = miniProgramurl.replaceAll("cxsapp:miniProgram","");
                    try {
                        // Plus signs are deleted rather than decoded to spaces. Any '%' not
                        // followed by two hex digits is escaped so that URLDecoder does not reject
                        // it: 50%off becomes 50%25off and decodes back to 50%off.
                        miniProgramurl = miniProgramurl.replaceAll("\\+", "");
                        miniProgramurl = miniProgramurl.replaceAll("%(?![0-9a-fA-F]{2})", "%25");
                        miniProgramurl = URLDecoder.decode(miniProgramurl,"UTF-8");
                        Log.d("miniProgramurl",miniProgramurl);
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                    // The decoded payload is the share fields joined by '|'; with fewer than three
                    // fields, nothing is shared.
                    String[] paramtemp = miniProgramurl.split("\\|");
                    if(paramtemp.length>=3){
                        // The type is the first '&'-separated piece of field 0 with its shareType=
                        // label removed, so shareType=1&id=9 gives 1.
                        final String shareType = paramtemp[0].split("&")[0].replace("shareType=","");
                        //按名片分享
                        if(shareType.equals("1")){
                            final View view = getNameview(paramtemp);
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    WXshare.shareMiniProgram("1",paramtemp[1],shareType,paramtemp[0],convertViewToBitmap(view));
                                }
                            },1000);
                        }else{
                            WXshare.shareMiniProgram("1",paramtemp[1],shareType,paramtemp[0],paramtemp[2]);
                        }

                    }
                }else if(id.equals("wxMoments")){
                    String wxMomentsurl = data.toString();
                    wxMomentsurl = wxMomentsurl.replaceAll("cxsapp:wxMoments","");
                    try {
                        wxMomentsurl = wxMomentsurl.replaceAll("\\+", "");
                        wxMomentsurl = wxMomentsurl.replaceAll("%(?![0-9a-fA-F]{2})", "%25");
                        wxMomentsurl = URLDecoder.decode(wxMomentsurl,"UTF-8");
                        Log.d("wxMomentsurldecode",wxMomentsurl);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    String[] paramtemp = wxMomentsurl.split("\\|");
                    // Field 0 selects the kind of Moments share. Kind 1 needs four fields and
                    // passes fields 1 to 3, while kinds 2 and 3 pass only field 1 and leave the
                    // other two arguments empty. Any other value, or fewer than two fields, shares
                    // nothing.
                    if(paramtemp.length>=2){
                        if(paramtemp[0].equals("1") && paramtemp.length>=4){
                            WXshare.sharewxMoments(Cordovawebview.this, paramtemp[0], paramtemp[1], paramtemp[2], paramtemp[3]);
                        }else if(paramtemp[0].equals("2")){
                            WXshare.sharewxMoments(Cordovawebview.this, paramtemp[0], "", paramtemp[1], "");
                        }if(paramtemp[0].equals("3")){
                            WXshare.sharewxMoments(Cordovawebview.this, paramtemp[0], "", paramtemp[1], "");
                        }
                    }
                }else if(id.equals("callphone")){
                    String callphoneurl = data.toString();
                    callphoneurl = callphoneurl.replaceAll("cxsapp:callphone","");
                    Log.d("callphoneurl",callphoneurl);
                    try {
                        callphoneurl = callphoneurl.replaceAll("\\+", "");
                        callphoneurl = callphoneurl.replaceAll("%(?![0-9a-fA-F]{2})", "%25");
                        callphoneurl = URLDecoder.decode(callphoneurl,"UTF-8");
                        // The call is attempted only when decoding succeeds, and the decoded text
                        // is used as the number exactly as it stands.
                        checkphonePermission(callphoneurl);
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                }else if(id.equals("markchat")){
                    String markchaturl = data.toString();
                    markchaturl = markchaturl.replaceAll("cxsapp:markchat","");
                    try {
                        markchaturl = markchaturl.replaceAll("\\+", "");
                        markchaturl = markchaturl.replaceAll("%(?![0-9a-fA-F]{2})", "%25");
                        markchaturl = URLDecoder.decode(markchaturl,"UTF-8");
                        Log.e("markchaturl",markchaturl);
                        // The decoded text is treated as a single user ID, and its profile is
                        // fetched so the chat screen can show the nickname.
                        List<String> userIDList = new ArrayList<>();
                        userIDList.add(markchaturl);
                        TIMFriendshipManager.getInstance().getUsersProfile(userIDList, true, new TIMValueCallBack<List<TIMUserProfile>>() {
                            @Override
                            public void onError(int code, String errmsg) {
                                Log.e("TIMFriendshipManager", "getUsersProfile failed: " + code + " desc:" + errmsg);
                            }

                            @Override
                            public void onSuccess(List<TIMUserProfile> timUserProfiles) {
                                // Each returned profile starts a C2C ChatActivity that carries the
                                // nickname and identifier. On error, only a log line is written
                                // and no chat opens.
                                for (TIMUserProfile item : timUserProfiles) {
                                    ChatInfo chatinfo = new ChatInfo();
                                    chatinfo.setType(TIMConversationType.C2C);
                                    chatinfo.setChatName(item.getNickName());
                                    chatinfo.setId(item.getIdentifier());
                                    Intent intent = new Intent(Cordovawebview.this, ChatActivity.class);
                                    intent.putExtra("chatInfo", chatinfo);
                                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                    Cordovawebview.this.startActivity(intent);
                                }
                            }
                        });
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                }
                // Every message, including those handled above, is still passed to the activity's
                // own onMessage.
                return Cordovawebview.this.onMessage(id, data);
            }
        };
    }

    /**
     * Fills the name-card layout by field position: 1 is the name, 2 the head image URL, 3 the
     * post, 4 the experience and 5 the company. Absent trailing fields leave those views as
     * inflated. The view is inflated with no parent, so it has no size until convertViewToBitmap
     * measures it.
     */
    private View getNameview(String[] paramtemp) {
        View view = LayoutInflater.from(this).inflate(R.layout.view_namecard_share,null,false);
        TextView nametext = view.findViewById(R.id.view_namecard_share_nametext);
        TextView posttext = view.findViewById(R.id.view_namecard_share_posttext);
        TextView experiencetext = view.findViewById(R.id.view_namecard_share_experiencetext);
        TextView companytext = view.findViewById(R.id.view_namecard_share_companytext);
        ImageView headimage = view.findViewById(R.id.view_namecard_share_headimg);
        if(paramtemp.length>1){
            nametext.setText(paramtemp[1]);
        }
        if(paramtemp.length>2){
            Glide.with(this).load(paramtemp[2]).into(headimage);
        }
        if(paramtemp.length>3){
             posttext.setText(paramtemp[3]);
        }
        if(paramtemp.length>4){
             experiencetext.setText(paramtemp[4]);
        }
        if(paramtemp.length>5){
            companytext.setText(paramtemp[5]);
        }
        return  view;
    }

    /**
     * Forces the detached view to exactly 648 by 520 pixels and lays it out at the origin, so that
     * getWidth and getHeight match the measured size, then draws it over a white fill. At four
     * bytes per ARGB_8888 pixel, the bitmap takes 648 × 520 × 4 = 1,347,840 bytes.
     */
    public Bitmap convertViewToBitmap(View view){
        view.measure(View.MeasureSpec.makeMeasureSpec(648, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(520, View.MeasureSpec.EXACTLY));

        view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(),
                Bitmap.Config.ARGB_8888);

        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.WHITE);
        view.draw(canvas);
        return bitmap;
    }

    /**
     * Places the call at once when CALL_PHONE is already held or the platform predates runtime
     * permissions. Otherwise it stores the number, saves IS_CALLPHONE as false and requests the
     * permission with request code 1, which onRequestPermissionsResult matches.
     */
    private void checkphonePermission(String param) {

        // 6.0才用动态权限
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            mPermissionList.clear();// 清空没有通过的权限
            // 逐个判断你要的权限是否已经通过
            for (int i = 0; i < permissions.length; i++) {

                if (ContextCompat.checkSelfPermission(this, permissions[i]) != PackageManager.PERMISSION_GRANTED) {
                    mPermissionList.add(permissions[i]);// 添加还未授予的权限
                }
            }
            // 申请权限
            if (!mPermissionList.isEmpty()) {// 有权限没有通过，需要申请
                phoneToCall = param;
                CacheUtil.saveBoolean(Config.IS_CALLPHONE,false);
                ActivityCompat.requestPermissions(this, mPermissionList.toArray(new String[mPermissionList.size()]), 1);

            } else {
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_CALL);
                intent.setData(Uri.parse("tel:"+param));
                startActivity(intent);
            }
        } else {
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_CALL);
            intent.setData(Uri.parse("tel:"+param));
            startActivity(intent);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only a grant under request code 1 triggers a retry. The retry re-runs the check, finds
        // the permission held, and dials phoneToCall; a denial leaves the call unmade.
        if (requestCode == 1 && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            checkphonePermission(phoneToCall);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The dialog is created unconditionally in onCreate, so it exists here.
        dialog.dismiss();
    }

    @Override
    public void onBackPressed() {
        Log.d("onKeyDown","onKeyDown333");
        // The script asks the page to leave fullscreen or to route back, but finish follows
        // immediately, so pressing back always closes the activity.
        if (appView != null) appView.loadUrl("javascript:if (document.webkitExitFullscreen) {" +
                "if(window.isFullScreen){document.webkitExitFullscreen();}" +
                "else{window.router.back()}}");
        finish();
    }

}
