package com.huawei.hwc.interfaces;

/**
 * 直播室控制播放器界面-接口
 */
public interface MediaPlayerControl {

    /**
     * 开始播放
     */
    void start();

    /**
     * 暂停
     */
    void pause();

    /**
     * 获取时长
     * @return int
     */
    int getDuration();

    /**
     * Position is in the same unit getDuration returns.
     */
    int getCurrentPosition();

    /**
     * pos uses the same unit as getCurrentPosition.
     */
    void seekTo(int pos);

    boolean isPlaying();

    /**
     * Returns how much of the media is buffered, as a percentage.
     */
    int getBufferPercentage();

    /**
     * 播放器是否准备完成
     * @return boolean
     */
    boolean isPrepared();

    /**
     * 是否显示无wifi提示框
     * @return boolean
     */
    boolean isShowNoWifiDialog();

    /**
     * 触发播放
     */
    void doneReplay();

    /**
     * 进度条拖动结束
     */
    void seekBarTouchUp();
}
