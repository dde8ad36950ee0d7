// Stand-in for the old WeChat SDK's WXWebpageObject (not served): a web page to share.
package com.tencent.mm.sdk.openapi;

/**
 * The page link of a share.
 */
public class WXWebpageObject {
    public String webpageUrl;
}
