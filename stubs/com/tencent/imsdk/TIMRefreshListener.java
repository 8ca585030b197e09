// Stand-in for Tencent IM SDK's TIMRefreshListener: the server's conversations changed.
package com.tencent.imsdk;

import java.util.List;

public interface TIMRefreshListener {
    void onRefresh();

    void onRefreshConversation(List<TIMConversation> conversations);
}
