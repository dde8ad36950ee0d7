/*
 * Wraps another Controller and keeps the shared MediaState in step with the calls it passes on. It
 * remembers the URL and callback from initPlayer so start can rebuild the player after a
 * self-initiated stop. It starts the wrapped player only once MediaState reports it prepared. The
 * completed flag is cleared on init, on replay and on a seek that lands before the end. Most other
 * methods forward unchanged.
 */
package com.huawei.hwc.activity.media.logic;

import android.app.Activity;

import com.huawei.android.common.log.LogUtils;
import com.huawei.hwc.activity.media.logic.interfaces.PlayerStateCallback;

/** 代理播放器控制
 * 代理包裹真实播放器控制
 * 带状态变化记录
 */

public class ProxyController implements Controller {
    private MediaState mediaState;
    private Controller controller;

    private String playUrl;
    private PlayerStateCallback callback;

    public ProxyController(Controller controller, MediaState mediaState) {
        this.controller = controller;
        this.mediaState = mediaState;
    }

    @Override
    public void initPlayer(String playerURL, PlayerStateCallback stateCallback) {
        this.playUrl = playerURL;
        this.callback = stateCallback;
        controller.initPlayer(playUrl, callback);
        mediaState.setCompleted(false);
    }

    @Override
    public void start() {
        mediaState.setAutoPlay(true);
        if (mediaState.isStopedSelf()) {
            //重新初始化播放器
            initPlayer(playUrl, callback);
            mediaState.setStopedSelf(false);
        } else if (mediaState.isPrepared()) {
            try {
                controller.start();
            } catch (IllegalStateException e) {
                LogUtils.e("start video error : " + e.getMessage());
            }
        }
    }

    @Override
    public void pause() {
        controller.pause();
    }

    @Override
    public int getDuration() {
        return controller.getDuration();
    }

    @Override
    public int getCurrentPosition() {
        return controller.getCurrentPosition();
    }

    @Override
    public void seekTo(int pos) {
        controller.seekTo(pos);
        // The position is read after the seek: with duration 60000 and position 30000 completed is
        // cleared, while a position equal to the duration leaves it as it was.
        if (getCurrentPosition() < getDuration()) {
            mediaState.setCompleted(false);
        }
    }

    @Override
    public void seekBarTouchUp(int SeekBarPos) {
    }

    @Override
    public int getBufferPercentage() {
        return controller.getBufferPercentage();
    }

    @Override
    public void doneReplay() {
        // Calls the wrapped controller directly, so start's prepared check does not apply to
        // replay.
        try {
            mediaState.setCompleted(false);
            controller.seekTo(0);
            controller.start();
        } catch (IllegalStateException e) {
            LogUtils.d(e.getMessage());
        }
    }

    @Override
    public void setLight(Activity act, int light) {
        controller.setLight(act, light);
    }

    @Override
    public void setVoice(int index) {
        controller.setVoice(index);
    }

    @Override
    public int getCurVoice() {
        return controller.getCurVoice();
    }

    @Override
    public int getMaxVoice() {
        return controller.getMaxVoice();
    }

    @Override
    public void stopPlayer() {
        controller.stopPlayer();
    }

}
