// Stand-in for the old WeChat SDK's WXMediaMessage (not served): the content of a share.
package com.tencent.mm.sdk.openapi;

/**
 * Title, description and thumbnail of a shared web page.
 */
public class WXMediaMessage {
    public WXWebpageObject mediaObject;
    public String title;
    public String description;
    public byte[] thumbData;

    public WXMediaMessage(WXWebpageObject mediaObject) {
        this.mediaObject = mediaObject;
    }
}
