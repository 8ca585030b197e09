/*
 * Cordova activity that opens a web page chosen from cached settings and from the route passed in
 * the intent. It shows a loading dialog until the page reports that it has finished loading, and
 * it closes when the page sends a back message.
 */
package com.dratetra.crm;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.dratetra.crm.alib.base.CacheUtil;
import com.dratetra.crm.util.Config;
import com.dratetra.crm.util.LoadingProgressDialog;
import com.dratetra.crm.util.TintBar;

import org.apache.cordova.CordovaActivity;
import org.apache.cordova.CordovaInterfaceImpl;

public class Cordovamessage extends CordovaActivity {

    LoadingProgressDialog dialog;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TintBar.setStatusBarLightMode(Cordovamessage.this, true);
        dialog = new LoadingProgressDialog(Cordovamessage.this);
        Bundle extras = getIntent().getExtras();
         // An intent extra can ask for the activity to start behind other apps.
         if (extras != null && extras.getBoolean("cdvStartInBackground", false)) {
            moveTaskToBack(true);
        }
        if(CacheUtil.getObject(Config.TOKEN)!=null){
        dialog.show();
        String sxypath = (String) CacheUtil.getObject(Config.SXY_PATH);
        String sxyparam = (String) CacheUtil.getObject(Config.SXY_PARAM);
        if (TextUtils.isEmpty(sxypath)) {
            Log.e("Cordovamessage", (String) CacheUtil.getObject(Config.SXY_URL) +
                    "#/" + getIntent().getStringExtra(Config.SXY_TYPE));
            loadUrl((String) CacheUtil.getObject(Config.SXY_URL) + (String) CacheUtil.getObject(Config.TOKEN) +
                    "#/" + getIntent().getStringExtra(Config.SXY_TYPE));
        } else {
            Log.e("Cordovamessage",
                    "file://" + sxypath + "/index.html" + sxyparam + "#/" + getIntent().getStringExtra(Config.SXY_TYPE));
            loadUrl("file://" + sxypath + "/index.html" + sxyparam + "#/" + getIntent().getStringExtra(Config.SXY_TYPE));
        }

        }
    }

    @Override
    protected CordovaInterfaceImpl makeCordovaInterface() {
        return new CordovaInterfaceImpl(this) {
            @Override
            public Object onMessage(String id, Object data) {
                if (id.equals("back")) {
                    Cordovamessage.this.finish();
                } else if (id.equals("onPageFinished")) {//网页加载完成提示消失
                    if (dialog != null) {
                        dialog.dismiss();
                    }
                }
                // Every message, whether or not it was handled here, still reaches the activity's
                // own onMessage.
                return Cordovamessage.this.onMessage(id, data);
            }
        };
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        dialog.dismiss();
    }

    @Override
    public void onBackPressed() {
        // The script asks the page to leave fullscreen or to step its router back, but the
        // activity finishes immediately afterwards either way.
        if (appView != null) appView.loadUrl("javascript:if (document.webkitExitFullscreen) {" +
                "if(window.isFullScreen){document.webkitExitFullscreen();}" +
                "else{window.router.back()}}");
        finish();
    }
}
