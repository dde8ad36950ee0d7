/*
 * Callbacks a live-play control bar raises to its host: toggling chat display and full-screen
 * comments, switching language, and signalling that the player is prepared.
 */
package com.huawei.hwc.activity.media.logic.interfaces;

/**
 * 直播控制栏回调监听接口
 */
public interface LiveControlItemClickCallback {
	void onDisPlayChat(boolean isDisplay);// 显示/隐藏聊天
	void onFullComment(boolean isFullScreen); // 评论全屏切换
	void onSwitchLangue();	// 切换语言
	void onMediaPrepared();	// 播放器准备完成
}
