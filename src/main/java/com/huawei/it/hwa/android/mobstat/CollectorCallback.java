/*
 * Immutable result of HttpUtil.post: whether the status was 2xx, the status code (-1 when the
 * request threw) and the reply text (null in that case).
 */
package com.huawei.it.hwa.android.mobstat;

/**
 * Outcome of one post to the stats collector.
 */
public class CollectorCallback {
    private final boolean success;
    private final int code;
    private final String body;

    public CollectorCallback(boolean success, int code, String body) {
        this.success = success;
        this.code = code;
        this.body = body;
    }

    public boolean isSuccess() {
        return success;
    }

    public int getCode() {
        return code;
    }

    public String getBody() {
        return body;
    }
}
