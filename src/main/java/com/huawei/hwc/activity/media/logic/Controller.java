/*
 * Player operations implemented by RealController, which drives the video view, and by
 * ProxyController, which wraps another Controller and records state changes in MediaState.
 */
package com.huawei.hwc.activity.media.logic;

import android.app.Activity;

import com.huawei.hwc.activity.media.logic.interfaces.PlayerStateCallback;

/**
 * 音频视频播放器控制器
 * 不带state返回状态，即无状态变化
 */

public interface Controller {
    void initPlayer(String playerURL, PlayerStateCallback stateCallback);
    void start();

    void pause();

    int getDuration();

    int getCurrentPosition();

    void seekTo(int pos);

    void seekBarTouchUp(int SeekBarPos);

    int getBufferPercentage();

    void doneReplay();

    /**
     * RealController takes light on a 0–255 scale.
     */
    void setLight(Activity act, int light);

    void setVoice(int index);

    int getCurVoice();

    int getMaxVoice();

    void stopPlayer();
}
