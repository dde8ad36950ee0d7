/*
 * Drives an IjkVideoView and the system music volume, and relays the player's prepared, info,
 * completion and error events to the PlayerStateCallback passed to initPlayer. initPlayer marks
 * MediaState unprepared, releases any previous player, and installs the new path with this object
 * as every listener. stopPlayer clears the prepared and rendering flags. ProxyController can wrap
 * it to record further state.
 */
package com.huawei.hwc.activity.media.logic;

import android.app.Activity;
import android.content.Context;
import android.media.AudioManager;
import android.view.WindowManager;

import com.huawei.android.common.log.LogUtils;
import com.huawei.hwc.HwcApp;
import com.huawei.hwc.activity.media.logic.interfaces.PlayerStateCallback;

import tv.danmaku.ijk.media.lib.widget.media.IjkVideoView;
import tv.danmaku.ijk.media.player.IMediaPlayer;

/** 真实播放器控制器
 * 播放器从界面发控制移出到逻辑层，其返回的状态不记录
 */

public class RealController implements Controller, IMediaPlayer.OnPreparedListener, IMediaPlayer.OnInfoListener,
        IMediaPlayer.OnCompletionListener, IMediaPlayer.OnErrorListener {
    private MediaState mediaState;
    private IjkVideoView ijkVideoView;
    private PlayerStateCallback stateCallback;

    private AudioManager audioManager;

    public RealController(IjkVideoView ijkVideoView, MediaState mediaState) {
        this.mediaState = mediaState;
        this.ijkVideoView = ijkVideoView;
        // Taken from the application instance, so volume calls do not depend on any activity's
        // lifetime.
        this.audioManager = (AudioManager) HwcApp.getInstance().getSystemService
                (Context.AUDIO_SERVICE);
    }

    @Override
    public void initPlayer(String playerURL, PlayerStateCallback stateCallback) {
        // The listener methods below call this without a null check, so initPlayer must run before
        // the player reports events.
        this.stateCallback = stateCallback;
        try {
            //设置未准备状态
            mediaState.setPrepared(false);
            if (ijkVideoView != null) {
                ijkVideoView.release(false);
            }
            ijkVideoView.setVideoPath(playerURL);
            ijkVideoView.setOnPreparedListener(this);//prepared事件
            ijkVideoView.setOnInfoListener(this);//信息事件
            ijkVideoView.setOnCompletionListener(this); // 播放完成事件
            ijkVideoView.setOnErrorListener(this); // 异常事件

        } catch (Throwable e) {
            LogUtils.e(e);
        }
    }

    @Override
    public void start() {
        try {
            if (ijkVideoView != null) {
                ijkVideoView.start();
            }
        } catch (IllegalStateException e) {
            LogUtils.e("start video error : " + e.getMessage());
        }
    }

    @Override
    public void pause() {
        if (ijkVideoView != null) {
            ijkVideoView.pause();
        }
    }

    @Override
    public int getDuration() {
        // Without a view, the duration, position and buffer getters all return 0.
        return ijkVideoView != null ? ijkVideoView.getDuration() : 0;
    }

    @Override
    public int getCurrentPosition() {
        return ijkVideoView != null ? ijkVideoView.getCurrentPosition() : 0;
    }

    @Override
    public void seekTo(int pos) {
        if (ijkVideoView != null) {
            ijkVideoView.seekTo(pos);
        }
    }

    @Override
    public void seekBarTouchUp(int SeekBarPos) {
        seekTo(SeekBarPos);
    }

    @Override
    public int getBufferPercentage() {
        return ijkVideoView != null ? ijkVideoView.getBufferPercentage() : 0;
    }

    @Override
    public void doneReplay() {
        try {
            //播放器快进到0位置
            ijkVideoView.seekTo(0);
            start();
        } catch (IllegalStateException e) {
            LogUtils.d(e.getMessage());
        }
    }

    @Override
    public void setLight(Activity act, int light) {
        WindowManager.LayoutParams layout = act.getWindow().getAttributes();
        // Brightness first has light/255 added to it, then is overwritten when that fraction lies
        // in (0, 1]. For light 128 it ends at about 0.502, and for 0 the window is left unchanged.
        // For 510 the fraction 2.0 stays added to the previous value.
        layout.screenBrightness += (float) light / 255.0F;
        Float tmpFloat = (float) light / 255;
        if (0 < tmpFloat && tmpFloat <= 1) {
            layout.screenBrightness = tmpFloat;
        }
        act.getWindow().setAttributes(layout);
    }

    @Override
    public void setVoice(int index) {
        // Flag 0 sets the music volume without showing the system volume UI; index should lie
        // between 0 and getMaxVoice.
        audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, index, 0);
    }

    @Override
    public int getCurVoice() {
        return audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
    }

    @Override
    public int getMaxVoice() {
        return audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
    }

    @Override
    public void stopPlayer() {
        ijkVideoView.stopPlayback();
        // Clearing prepared makes ProxyController.start wait for the player to be prepared again.
        mediaState.setPrepared(false);
        mediaState.setVideoRenderingStart(false);
    }

    @Override
    public void onCompletion(IMediaPlayer iMediaPlayer) {
        stateCallback.onCompletion(iMediaPlayer);
    }

    @Override
    public boolean onError(IMediaPlayer mp, int what, int extra) {
        stateCallback.onError(mp, what, extra);
        // Returning true tells the player the error has been handled here.
        return true;
    }

    @Override
    public boolean onInfo(IMediaPlayer mp, int what, int extra) {
        stateCallback.onInfo(mp, what, extra);
        return false;
    }

    @Override
    public void onPrepared(IMediaPlayer mp) {
        mediaState.isPrepared();
        stateCallback.onPrepared(mp);
    }
}
