package com.dratetra.crm;

import org.apache.cordova.CordovaPlugin;

/**
 * Turns a page's navigation to "cxsapp:&lt;id&gt;..." into the Cordova message &lt;id&gt; carrying the
 * whole url, for the ids the web activities handle, and keeps the WebView from navigating there.
 * Registered in res/xml/config.xml with onload, since Cordova asks only loaded plugins.
 */
public class PageMessagePlugin extends CordovaPlugin {
    private static final String SCHEME = "cxsapp:";
    private static final String[] MESSAGE_IDS = {"back", "miniProgram", "wxMoments", "callphone", "markchat"};

    @Override
    public boolean onOverrideUrlLoading(String url) {
        if (url == null || !url.startsWith(SCHEME)) {
            return false;
        }
        String rest = url.substring(SCHEME.length());
        for (String id : MESSAGE_IDS) {
            if (rest.startsWith(id)) {
                webView.getPluginManager().postMessage(id, url);
                return true;
            }
        }
        return false;
    }
}
