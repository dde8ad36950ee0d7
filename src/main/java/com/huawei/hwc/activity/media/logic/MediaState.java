/*
 * Holds the flags and values one playback session shares between ProxyController, RealController
 * and their callers: preparation, completion, buffering, screen and layout state, live and history
 * status, and the media record. Most members are plain getter and setter pairs without checks. Two
 * answers are derived rather than stored. isAudio also treats the media type string as audio, and
 * isSupportTv combines audio-ness, media type, liveState and historyStatus, so those fields should
 * be set before either is read.
 */
package com.huawei.hwc.activity.media.logic;

import com.huawei.hwc.entity.InformationVo;

/** 播放器状态
 */

public class MediaState {
    /**
     * Only one of two sources for isAudio(); a mediaType of "media_type_audio" also makes the
     * media count as audio.
     */
    private boolean isAudio;

    private boolean isCompleted; //是否播放完成

    //是否正在寻址或者快进中
    private boolean isBuffering;

    private boolean isPrepared; //是否准备好

    /**
     * ProxyController.start sets this to true on every call, before deciding whether to start.
     */
    private boolean isAutoPlay; // 是否自动播放

    private boolean isClickedPlay; //是否点击播放

    private boolean isFullScreen; //播放器当前是否全屏

    private boolean isScreenLocked; //控制器是否已经锁屏

    /**
     * When true, ProxyController.start rebuilds the player from its stored URL and callback
     * instead of starting it, then clears this flag.
     */
    private boolean isStopedSelf; //是否是自己停止播放的

    /**
     * Cleared by RealController.stopPlayer together with the prepared flag.
     */
    private boolean isVideoRenderingStart; //开始显示图像

    private boolean isGetAudioFocus; //是否获取了音频焦点

    private boolean isUploadedPlayCount;// 是否已上报了播放量

    private boolean isShowedLastTimeHint;// 是否已显示了上次播放时间提示

    private boolean isShowLangueTips = false;// 是否已显示了语言提示

    private boolean isDLNAShowed;

    private boolean isHideControlView; //是否隐藏播放器控制栏

    private boolean isRunInBackground;//是否已经运行在后台状态

    private boolean isStopCountdown;//是否已经停止倒计时

    private long lastPosition;

    /**
     * Null until setMediaType is called; while null, isAudio depends only on the isAudio flag and
     * isSupportTv answers true for non-audio media.
     */
    private String mediaType;//媒体类型 live 判断是否支持tv上显示

    private int displayWidth =0;//视频宽度

    private boolean isChangeURL;

    private boolean isNextLayoutShowing; //是否已经显示了下一集布局

    private boolean isEnUrl; //是否英文地址

    private boolean isBgTransparent; //背景是否透明

    /**
     * With a live media type, this default keeps isSupportTv false until the state becomes
     * "1-PLAYING", or any other value while historyStatus is not "N".
     */
    private String liveState = "2-READY";//直播状态

    /**
     * Must not be null: isSupportTv calls equals on it whenever live media is in a state other
     * than "1-PLAYING" or "2-READY".
     */
    private String historyStatus = "N";//历史记录是否是未完成：N 或者已观看（未记录完成时间）

    private InformationVo informationVo;//媒资信息


    /**
     * 媒资信息
     * @param informationVo
     */
    public MediaState(InformationVo informationVo) {
        this.informationVo = informationVo;
        this.mediaType = mediaType;
    }

    public void setHideControlView(boolean hideControlView) {
        isHideControlView = hideControlView;
    }

    public boolean isHideControlView() {
        return isHideControlView;
    }

    public boolean isEnUrl() {
        return isEnUrl;
    }

    public void setEnUrl(boolean enUrl) {
        isEnUrl = enUrl;
    }

    public boolean isGetAudioFocus() {
        return isGetAudioFocus;
    }

    public void setGetAudioFocus(boolean getAudioFocus) {
        isGetAudioFocus = getAudioFocus;
    }

    public boolean isDLNAShowed() {
        return isDLNAShowed;
    }

    public void setDLNAShowed(boolean DLNAShowed) {
        isDLNAShowed = DLNAShowed;
    }

    public boolean isRunInBackground() {
        return isRunInBackground;
    }

    public void setRunInBackground(boolean runInBackground) {
        isRunInBackground = runInBackground;
    }

    public boolean isStopCountdown() {
        return isStopCountdown;
    }

    public void setStopCountdown(boolean stopCountdown) {
        isStopCountdown = stopCountdown;
    }

    public boolean isNextLayoutShowing() {
        return isNextLayoutShowing;
    }

    public void setNextLayoutShowing(boolean nextLayoutShowing) {
        isNextLayoutShowing = nextLayoutShowing;
    }

    public boolean isClickedPlay() {
        return isClickedPlay;
    }

    public void setClickedPlay(boolean clickedPlay) {
        isClickedPlay = clickedPlay;
    }

    public void setBgTransparent(boolean bgTransparent) {
        isBgTransparent = bgTransparent;
    }

    public boolean isBgTransparent() {
        return isBgTransparent;
    }

    /**
     * 是否支持tv,
     * @return
     */
    public boolean isSupportTv() {
        // Audio always yields false. For "media_type_live", liveState "1-PLAYING" gives true
        // regardless of history, and "2-READY" gives false. Any other state gives false when
        // historyStatus is "N" and true otherwise, e.g. another state with historyStatus "Y" gives
        // true. Every non-live type, including null, gives true.
        boolean isSupportTv = false;
        if (isAudio()) {
            //音频不支持
            isSupportTv = false;
        } else {
            if ("media_type_live".equals(mediaType)) {
                //直播
                if ("1-PLAYING".equals(liveState)) {
                    isSupportTv = true;
                } else if ("2-READY".equals(liveState)
                        || historyStatus.equals("N")) {
                    //未开始不支持,未完成时间
                    isSupportTv = false;
                } else {
                    isSupportTv = true;
                }
            } else {
                isSupportTv = true;
            }
        }
        return isSupportTv;
    }

    /**
     * TV support is computed by isSupportTv from the fields above, so this setter stores nothing.
     */
    public void setSupportTv(boolean supportTv) {
    }

    public void setHistoryStatus(String historyStatus) {
        this.historyStatus = historyStatus;
    }

    public String getHistoryStatus() {
        return historyStatus;
    }

    public String getLiveState() {
        return liveState;
    }

    public void setLiveState(String liveState) {
        this.liveState = liveState;
    }

    public long getLastPosition() {
        return lastPosition;
    }

    public void setLastPosition(long lastPosition) {
        this.lastPosition = lastPosition;
    }

    public String getMediaType() {
        return mediaType;
    }

    public void setMediaType(String mediaType) {
        this.mediaType = mediaType;
    }

    public int getDisplayWidth() {
        return displayWidth;
    }

    public void setDisplayWidth(int displayWidth) {
        this.displayWidth = displayWidth;
    }

    public InformationVo getInformationVo() {
        return informationVo;
    }

    public void setInformationVo(InformationVo informationVo) {
        this.informationVo = informationVo;
    }

    public boolean isScreenLocked() {
        return isScreenLocked;
    }

    public void setScreenLocked(boolean screenLocked) {
        isScreenLocked = screenLocked;
    }

    public boolean isFullScreen() {
        return isFullScreen;
    }

    public void setFullScreen(boolean fullScreen) {
        isFullScreen = fullScreen;
    }

    public boolean isStopedSelf() {
        return isStopedSelf;
    }

    public void setStopedSelf(boolean stopedSelf) {
        isStopedSelf = stopedSelf;
    }

    public boolean isVideoRenderingStart() {
        return isVideoRenderingStart;
    }

    public void setVideoRenderingStart(boolean videoRenderingStart) {
        isVideoRenderingStart = videoRenderingStart;
    }

    /**
     * 切换url，包括全屏和分辨率切换
     * @return
     */
    public boolean isChangeURL() {
        return isChangeURL;
    }

    /**
     * 切换url，包括全屏和分辨率切换
     * @param changeURL
     */
    public void setChangeURL(boolean changeURL) {
        isChangeURL = changeURL;
    }

    public boolean isAudio() {
        // True when either the flag was set or the type string marks audio, so clearing the flag
        // alone does not make audio media count as video.
        return isAudio || "media_type_audio".equals(mediaType);
    }

    public void setAudio(boolean audio) {
        isAudio = audio;
    }

    public boolean isAutoPlay() {
        return isAutoPlay;
    }

    public void setAutoPlay(boolean autoPlay) {
        isAutoPlay = autoPlay;
    }

    public boolean isUploadedPlayCount() {
        return isUploadedPlayCount;
    }

    public void setUploadedPlayCount(boolean uploadedPlayCount) {
        isUploadedPlayCount = uploadedPlayCount;
    }

    public boolean isShowedLastTimeHint() {
        return isShowedLastTimeHint;
    }

    public void setShowedLastTimeHint(boolean showedLastTimeHint) {
        isShowedLastTimeHint = showedLastTimeHint;
    }

    public boolean isShowLangueTips() {
        return isShowLangueTips;
    }

    public void setShowLangueTips(boolean showLangueTips) {
        isShowLangueTips = showLangueTips;
    }

    public boolean isCompleted() {
        return isCompleted;
    }

    public void setCompleted(boolean completed) {
        // ProxyController clears this on initPlayer, on replay, and after a seek that lands before
        // the duration.
        isCompleted = completed;
    }

    public boolean isPrepared() {
        return isPrepared;
    }

    public void setPrepared(boolean prepared) {
        // RealController clears this in initPlayer and stopPlayer; ProxyController.start only
        // starts playback while it is true.
        isPrepared = prepared;
    }

    public boolean isBuffering() {
        return isBuffering;
    }

    public void setBuffering(boolean buffering) {
        isBuffering = buffering;
    }


}
