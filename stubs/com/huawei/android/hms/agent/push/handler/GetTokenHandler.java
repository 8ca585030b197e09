// Stand-in for Huawei HMSAgent's GetTokenHandler: the result of HMSAgent.Push.getToken.
package com.huawei.android.hms.agent.push.handler;

public interface GetTokenHandler {
    void onResult(int rtnCode);
}
