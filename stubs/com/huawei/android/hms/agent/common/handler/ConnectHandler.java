// Stand-in for Huawei HMSAgent's ConnectHandler: the result of HMSAgent.connect.
package com.huawei.android.hms.agent.common.handler;

public interface ConnectHandler {
    void onConnect(int rst);
}
