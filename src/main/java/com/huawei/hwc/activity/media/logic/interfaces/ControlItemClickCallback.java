package com.huawei.hwc.activity.media.logic.interfaces;

/**
 * 播放控制栏回调监听接口
 * 
 */
public interface ControlItemClickCallback {
	void doneTv();// TV视图
	void doneFavorite(); // 点击收藏
	void doneShare();	// 点击分享
	void toggleFullScreen(); // 点击全屏按钮
    /**
     * Called only after the source for the currently selected definition has switched
     * successfully; position is the chosen entry.
     */
    void doneSwitchDefinition(int position);	//当当前选择清晰度下的视频源切换成功时回调
    void toggleOnlyVoice();		// 音视频切换回调
}
