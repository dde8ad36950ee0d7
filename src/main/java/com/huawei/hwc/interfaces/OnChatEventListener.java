/*
 * Four callbacks that report chat text being saved, cleared, initialised or sent.
 */
package com.huawei.hwc.interfaces;

/**
 * 聊天框的状态监听
 */
public interface OnChatEventListener {

    public void onSaveChat(String chat);

    public void onCleanChat();

    public void onInitChatFinish(String chat);

    public void onSendChat(String msg);
}
