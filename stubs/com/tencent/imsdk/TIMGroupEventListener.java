// Stand-in for Tencent IM SDK's TIMGroupEventListener: group tips events.
package com.tencent.imsdk;

public interface TIMGroupEventListener {
    void onGroupTipsEvent(TIMGroupTipsElem elem);
}
