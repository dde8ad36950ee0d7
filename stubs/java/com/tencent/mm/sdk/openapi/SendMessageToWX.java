// Stand-in for the old WeChat SDK's SendMessageToWX (not served): the share request.
package com.tencent.mm.sdk.openapi;

/**
 * Holder of the share request type.
 */
public final class SendMessageToWX {
    private SendMessageToWX() {
    }

    /**
     * A share to a chat or to the timeline.
     */
    public static class Req extends BaseReq {
        public static final int WXSceneSession = 0;
        public static final int WXSceneTimeline = 1;

        public WXMediaMessage message;
        public int scene;

        @Override
        public int getType() {
            return 2;
        }
    }
}
