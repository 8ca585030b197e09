// Stand-in for Tencent IM SDK's TIMUserStatusListener: the account's status changes.
package com.tencent.imsdk;

public interface TIMUserStatusListener {
    void onForceOffline();

    void onUserSigExpired();
}
