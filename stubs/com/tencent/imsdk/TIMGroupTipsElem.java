// Stand-in for Tencent IM SDK's TIMGroupTipsElem: a group tips event, read only for its type.
package com.tencent.imsdk;

public class TIMGroupTipsElem {
    private final int tipsType;

    public TIMGroupTipsElem(int tipsType) {
        this.tipsType = tipsType;
    }

    public int getTipsType() {
        return tipsType;
    }
}
