// Stand-in for Tencent IM SDK's TIMConnListener: the connection to the IM server.
package com.tencent.imsdk;

public interface TIMConnListener {
    void onConnected();

    void onDisconnected(int code, String desc);

    void onWifiNeedAuth(String name);
}
