// Stand-in for the old WeChat SDK's BaseResp (not served): WeChat's answer to a request.
package com.tencent.mm.sdk.openapi;

/**
 * An answer with its error code.
 */
public class BaseResp {
    public int errCode;

    /**
     * Error codes of an answer.
     */
    public interface ErrCode {
        int ERR_OK = 0;
        int ERR_COMM = -1;
        int ERR_USER_CANCEL = -2;
        int ERR_AUTH_DENIED = -4;
    }
}
