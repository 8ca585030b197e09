// Stand-in for Tencent IM SDK's TIMValueCallBack: the answer of an IM call.
package com.tencent.imsdk;

public interface TIMValueCallBack<T> {
    void onError(int code, String desc);

    void onSuccess(T t);
}
