// Stand-in for Heytap (OPPO) push's ICallBackResultService: the result of a registration
// (code 0 = success).
package com.heytap.msp.push.callback;

public interface ICallBackResultService {
    void onRegister(int responseCode, String registerID);
}
