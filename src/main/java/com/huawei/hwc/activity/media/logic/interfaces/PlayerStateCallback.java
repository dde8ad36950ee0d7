/*
 * Forwards the core ijkplayer events (prepared, error, completion, info) to a host. For onError
 * and onInfo, the boolean return tells the player whether the event was handled.
 */
package com.huawei.hwc.activity.media.logic.interfaces;

import tv.danmaku.ijk.media.player.IMediaPlayer;

/**
 * 播放器状态回调监听接口
 * 
 */
public interface PlayerStateCallback {
	void onPrepared(IMediaPlayer mediaPlayer);
    boolean onError(IMediaPlayer mp, int what, int extra);
	void onCompletion(IMediaPlayer mediaPlayer);
	boolean onInfo(IMediaPlayer mp, int arg1, int arg2);
}
