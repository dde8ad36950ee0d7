// Stand-in for the old WeChat SDK's BaseReq (not served): a request to or from WeChat.
package com.tencent.mm.sdk.openapi;

/**
 * A request; the type tells which kind.
 */
public abstract class BaseReq {
    public String transaction;

    public abstract int getType();
}
