// Stand-in for the WeChat SDK's response base: WeChat's answer to a request, with its outcome.
package com.tencent.mm.sdk.modelbase;

public abstract class BaseResp {
    public int errCode;

    public abstract int getType();

    public interface ErrCode {
        int ERR_OK = 0;
        int ERR_USER_CANCEL = 1;
        int ERR_AUTH_DENIED = 2;
    }
}
