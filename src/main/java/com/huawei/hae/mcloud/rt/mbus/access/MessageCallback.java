/*
 * Callback receiving the target bundle, message id and sent message.
 */
package com.huawei.hae.mcloud.rt.mbus.access;

public interface MessageCallback<T> {

    void onMessageSent(String targetBundle, int msgId, T msg);

}
