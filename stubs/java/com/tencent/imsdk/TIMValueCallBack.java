// Stand-in for the Tencent IM SDK 3.x (an in-memory chat, see TIMManager): callback of a call with a result.
package com.tencent.imsdk;

public interface TIMValueCallBack<T> {
    void onError(int code, String desc);

    void onSuccess(T t);
}
