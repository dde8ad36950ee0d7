package com.huawei.hwc.interfaces;

/**
 * 视频播放器控制界面-接口
 */
public interface VideoPlayerControl {
    /**
     * 开始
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
     * 获取当前播放进度
     */
    int getCurrentPosition();

    /**
     * 定位播放进度
     */
    void seekTo(int pos);

    /**
     * 是否在播放
     * @return boolean
     */
    boolean isPlaying();

    /**
     * Controls should only query position or duration once this is true.
     */
    boolean isPrepared();

    /**
     * 获取缓冲长度
     */
    int getBufferPercentage();

    /**
     * Works with toggleFullScreen to track the current screen mode.
     */
    boolean isFullScreen();

    /**
     * 全屏
     */
    void toggleFullScreen();

    /**
     * 收藏
     */
    void doneFavorite();

    /**
     * 分享
     */
    void doneShare();

    /**
     * 再视听
     */
    void doneReplay();

    /**
     * 环绕声
     */
    void doneTv();

    /**
     * True after playback has reached its end.
     */
    boolean isComplete();

    /**
     * 是否音频播放
     * @return boolean
     */
    boolean isAudio();

    /**
     * Tells whether the no-Wi-Fi warning dialog should be shown.
     */
    boolean isShowNoWifiDialog();

    /**
     * Despite the is prefix, this returns nothing.
     */
    void isSeekBarRunning();

    void seekBarTouchUp();

    /**
     * index picks which definition to switch to.
     */
    void doneSwitchDefinition(int index);

    /**
     * Switches between video playback and audio-only playback.
     */
    void toggleOnlyVoice();

    /**
     * 是否正在展示前贴进度条
     * @return boolean
     */
    public boolean isShownProgress();

    /**
     * 屏幕锁定
     */
    void toggleScreenLocked();

    /**
     * 是否锁定
     * @return boolean
     */
    boolean isScreenLocked();

    /**
     * move is the brightness change taken from a gesture.
     */
    void setLight(int move);
}
