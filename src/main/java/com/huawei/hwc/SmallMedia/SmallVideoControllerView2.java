/*
 * Provides the control overlay for a small inline video player: it inflates a controller layout
 * into an anchor view, drives a pause/play button and a 0–1000 seek bar through a shared
 * Controller, and reacts to player callbacks, network changes and audio-focus broadcasts.
 * setAnchorView must run first so the views exist, and bindData must supply the IjkVideoView,
 * Controller and MediaState before initMediaPlayer or any player callback runs. MediaState is the
 * shared record of the prepared, auto-play, buffering, last-position and stopped-by-user flags,
 * which the button handler, onPrepared, the network dialog and saveToDB all read and write.
 * initMediaPlayer registers a broadcast receiver that doneReleaseMedia unregisters before it tears
 * down the video view.
 */
package com.huawei.hwc.SmallMedia;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.huawei.hc.utils.DateUtils;
import com.huawei.hc.utils.HCNetUtils;
import com.huawei.hc.utils.HcHwaTools;
import com.huawei.hwc.HwcApp;
import com.huawei.hwc.R;
import com.huawei.hwc.activity.media.PhoneAudioStateReceiver;
import com.huawei.hwc.activity.media.logic.Controller;
import com.huawei.hwc.activity.media.logic.MediaState;
import com.huawei.hwc.activity.media.logic.ProxyController;
import com.huawei.hwc.activity.media.logic.interfaces.PlayerStateCallback;
import com.huawei.hwc.dao.MediaHistoryDao;
import com.huawei.hwc.entity.InformationVo;
import com.huawei.hwc.entity.MediaDetailInfo;
import com.huawei.hwc.entity.MediaHistoryInfo;
import com.huawei.hwc.widget.UIUtils;
import com.huawei.hwc.widget.dialog.NetWorkChangeDialog;

import java.util.Formatter;
import java.util.List;
import java.util.Locale;

import tv.danmaku.ijk.media.lib.widget.media.IjkVideoView;
import tv.danmaku.ijk.media.player.IMediaPlayer;

/**
 * 播放总的控制器
 */
public class SmallVideoControllerView2 extends FrameLayout implements View.OnClickListener, PlayerStateCallback {

    /**
     * Default timeout that the two-argument showViewByType forwards.
     */
    private static final int sDefaultTimeout = 3000;
    private static final int SHOW_PROGRESS = 2;
    private static final int SHOW_LIGHT_FADE_OUT = 3;
    private static final int SHOW_VOICE_FADE_OUT = 4;
    private static final int SHOW_DEFAULT_FADE_OUT = 5;
    private static final int SHOW_FAST_OPTION_FADE_OUT = 6;
    private static final int sDefaultTimeoutLong = 3000;
    private static final int sDefaultTimeoutShort = 1000;
    private static final String TAG = "SmallVideoControllerView";
    /**
     * Both constructors cast the given context to Activity, so passing any other kind of Context
     * throws ClassCastException; it supplies strings, registers the receiver and owns the dialog.
     */
    private Activity mContext;
    Controller proxyController;
    /**
     * 总的播放状态标识对象
     */
    MediaState mediaState;
    private ImageView mPauseButton;
    private SeekBar mProgress;
    private TextView time_current, time_total;
    /**
     * The formatter writes into this buffer; both are reused by DateUtils.stringForTime when the
     * seek bar updates the current-time label.
     */
    private StringBuffer mFormatBuilder;
    private Formatter mFormatter;
    private boolean mShowing;
    private boolean mDragging;
    private boolean isRequestAudiofoucs = true;
    private ViewGroup mAnchor;
    /**
     * Read and cleared by onSingleTapConfirmed; while it is true, a single tap does not toggle the
     * controls.
     */
    private boolean isClickPauseBtn;
    private View controller_view;
    private NetWorkChangeDialog dialog;
    MyBroadcastReceiver myBroadcastReceiver;
    private PhoneAudioStateReceiver audioStateReceiver;
    /**
     * Last known network type, first read in initMediaPlayer; doNetworkChange compares against it
     * so that only a real switch triggers any handling.
     */
    private boolean mIsWifiConnected, mIsMobileConnected;
    private View defaultBgLayout;
    private View defaultBg;
    /**
     * Set once playback starts by auto-play or by the button; saveToDB writes history only after
     * this is true.
     */
    private boolean isClickPlay;
    private View bottomMenu;
    private ImageView switchLangue;
    private ImageView switchLangueLand;
    private View bufferLayout;
    private TextView replayBtn;
    private IjkVideoView ijkVideoView;
    /**
     * Marks that playback was paused because of audio-focus loss, so a later focus gain knows to
     * resume it by clicking the button again.
     */
    private boolean isPlayByAudioFocus;
    private MediaDetailInfo mediaDetailInfo;
    private TextView historyTv;
    private InformationVo informationVo;
    private List<MediaDetailInfo.PlayUrlListEntity> playUrlList;
    private MediaHistoryInfo historyInfo;
    private int currentDefinition = 1;
    private int voiceProgressValue = 0;
    private int lightProgressValue = 0;
    private ListView playUrlListView;

    public SmallVideoControllerView2(Context context) {
        super(context);
        this.mContext = (Activity) context;
    }

    /**
     * Builds a MediaState from the information with audio and auto-play off; bindData can later
     * replace that MediaState with a shared one.
     */
    public SmallVideoControllerView2(Context context, InformationVo informationVo) {
        this(context);
        this.mContext = (Activity) context;
        this.informationVo = informationVo;
        initData(informationVo);
    }

    private void initData(InformationVo informationVo) {
        mFormatBuilder = new StringBuffer();
        mFormatter = new Formatter(mFormatBuilder, Locale.getDefault());
        mediaState = new MediaState(informationVo);
        mediaState.setAudio(false);
        mediaState.setAutoPlay(false);
    }

    /**
     * Only the first call has any effect, because later calls find mAnchor already set. It records
     * the current screen brightness, fills this view with the inflated controller, and attaches
     * this view to the anchor at the bottom with full width and wrapped height.
     */
    public void setAnchorView(ViewGroup view) {
        if (mAnchor == null) {
            lightProgressValue = UIUtils.getScreenBrightness();
            mAnchor = view;
            FrameLayout.LayoutParams frameParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            removeAllViews();
            View v = initControllerView();
            addView(v, frameParams);
            FrameLayout.LayoutParams tlp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM);
            mAnchor.addView(this, tlp);
        }
    }

    protected View initControllerView() {
        // Inflating with a null root means the layout root's own layout params are dropped, which
        // is why setAnchorView supplies explicit FrameLayout params.
        controller_view = ((LayoutInflater) HwcApp.getInstance().getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.layout_media_controller_small, null);
        initView(controller_view);
        mPauseButton = (ImageView) controller_view.findViewById(R.id.manage_play_switch);
        historyTv = (TextView) controller_view.findViewById(R.id.history_tv);
        time_current = (TextView) controller_view.findViewById(R.id.time_current);
        time_total = (TextView) controller_view.findViewById(R.id.time);
        mProgress = (SeekBar) controller_view.findViewById(R.id.mediacontroller_progress);
        defaultBg = controller_view.findViewById(R.id.view_default);
        // The pause button takes focus and routes clicks to mPauseListener, so later programmatic
        // clicks follow the same path.
        if (mPauseButton != null) {
            mPauseButton.requestFocus();
            mPauseButton.setOnClickListener(mPauseListener);
        }
        return controller_view;
    }

    private void initView(View v) {
        defaultBgLayout = v.findViewById(R.id.default_play_layout);
        bottomMenu = v.findViewById(R.id.manage_view_bottom_menu);
        bufferLayout = v.findViewById(R.id.buffer_pBar_Layout);
        replayBtn = (TextView) v.findViewById(R.id.manage_center_replay);
    }

    /**
     * Requires bindData first. It reads the network type once as the baseline. On Wi-Fi it shows
     * the black background and starts loading the URL. On mobile data only, or with no connection,
     * it shows the tips instead, which may pause playback and set auto-play. The receiver is
     * registered in every case.
     */
    public void initMediaPlayer() {
        initProgress();
        mIsWifiConnected = HCNetUtils.isWifi(HwcApp.getInstance());
        mIsMobileConnected = HCNetUtils.isMobile(HwcApp.getInstance());
        if (HCNetUtils.isConnect(HwcApp.getInstance())) {
            if (HCNetUtils.isWifi(HwcApp.getInstance())) {
                setBlackBgShow();
                proxyController.initPlayer(getPlayUrl(), this);
            } else {
                showTopNetworkTips(mContext.getString(R.string.str_no_wifi_connected), mContext.getString(R.string.str_use_gprs_connected));
            }
        } else {
            showTopNetworkTips(mContext.getString(R.string.media_no_connect_hint), mContext.getString(R.string.retry));
        }
        initBroadcast();
    }

    /**
     * The case is chosen by comparing btnStr with the mobile-data button text: in that case, or
     * when video is already playing, it pauses and marks auto-play so preparation resumes
     * playback. The no-connection case with nothing playing clears auto-play.
     */
    public void showTopNetworkTips(String msg, String btnStr) {
        hideLoading();
        if ((ijkVideoView != null && ijkVideoView.isPlaying()) || btnStr.equals(mContext.getString(R.string.str_use_gprs_connected))) {
            proxyController.pause();
            mediaState.setAutoPlay(true);
        } else {
            mediaState.setAutoPlay(false);
        }
    }

    private void hideLoading() {
        mediaState.setBuffering(false);
    }

    /**
     * Visibility is changed only when it differs, which avoids redundant layout passes.
     */
    public void setBlackBgShow() {
        if (defaultBg.getVisibility() != VISIBLE) {
            defaultBg.setVisibility(VISIBLE);
        }
    }

    public void setBlackBgHide() {
        if (defaultBg.getVisibility() != GONE) {
            defaultBg.setVisibility(GONE);
        }
    }

    /**
     * A max of 1000 makes the progress a per-mille of the duration; the seek listener converts it
     * back to milliseconds.
     */
    private void initProgress() {
        if (mProgress != null) {
            if (mProgress instanceof SeekBar) {
                SeekBar seeker = (SeekBar) mProgress;
                seeker.setOnSeekBarChangeListener(mSeekListener);
            }
            mProgress.setMax(1000);
        }
    }

    public void showDefaultBg() {
        defaultBgLayout.setVisibility(View.VISIBLE);
    }

    @Override
    public void onClick(View v) {
    }

    @Override
    public boolean onError(IMediaPlayer iMediaPlayer, int i, int i1) {
        return false;
    }

    @Override
    public boolean onInfo(IMediaPlayer iMediaPlayer, int i, int i1) {
        return false;
    }

    /**
     * Runs once the player is ready. It first restores the saved position, then marks the player
     * prepared, and starts playback only when auto-play is set.
     */
    @Override
    public void onPrepared(IMediaPlayer iMediaPlayer) {
        ijkVideoView.getVideoWidth();
        ijkVideoView.getVideoHeight();
        int duration = proxyController.getDuration();
        int curPosition = (int) mediaState.getLastPosition();
        // Seeks only to a mid-stream position: not 0, not exactly the duration, and not while the
        // live state is "1-PLAYING". For example, a last position of 45000 with a duration of
        // 120000 seeks to 45000.
        if (curPosition != 0 && curPosition != duration
                && !"1-PLAYING".equals(mediaState.getLiveState())) {
            proxyController.seekTo(curPosition);
        }

        mediaState.setPrepared(true);
        if (mediaState.isAutoPlay()) {
            proxyController.start();
            isClickPlay = true;
            defaultBgLayout.setVisibility(View.GONE);
        } else {
            // Without auto-play, the default cover is hidden only when the URL was changed, so a
            // first load keeps the cover until the user taps play.
            if (mediaState.isChangeURL()) {
                defaultBgLayout.setVisibility(View.GONE);
            }
        }

        // show() refreshes the pause icon now that isPrepared is true, and hideLoading clears the
        // buffering flag.
        show();
        hideLoading();
    }

    @Override
    public void onCompletion(IMediaPlayer iMediaPlayer) {

    }

    public void hideControlView() {
        mPauseButton.setVisibility(View.GONE);
        bottomMenu.setVisibility(View.GONE);
        replayBtn.setVisibility(View.GONE);
    }

    /**
     * A completed item shows replay in place of the pause button. While the buffer layout is on
     * screen the pause button stays hidden, so it does not overlap the spinner.
     */
    public void showControlView() {
        if (mediaState.isCompleted()) {
            replayBtn.setVisibility(View.VISIBLE);
            mPauseButton.setVisibility(View.GONE);
        } else {
            replayBtn.setVisibility(View.GONE);
            if (bufferLayout.isShown()) {
                mPauseButton.setVisibility(View.GONE);
            } else {
                mPauseButton.setVisibility(View.VISIBLE);
            }
        }
        bottomMenu.setVisibility(View.VISIBLE);
    }

    /**
     * When a video is not playing, the bottom menu's visibility decides whether to hide or show
     * the controls. While playing, or for audio, isShowing picks between hide and show; audio
     * keeps its control views when hiding.
     */
    private void updateController() {
        if (!ijkVideoView.isPlaying() && !mediaState.isAudio()) {//视频结束的时候，显示回播
            if (bottomMenu.getVisibility() == View.VISIBLE) {
                hideControlView();
            } else {
                showControlView();
            }
        } else {
            if (isShowing()) {
                hide();
                if (!mediaState.isAudio()) {
                    hideControlView();
                }
            } else {
                show();
                showControlView();
            }
        }

    }

    public void hide() {
        showViewByType(false, SHOW_DEFAULT_FADE_OUT);
    }

    public void show() {
        showViewByType(true, SHOW_DEFAULT_FADE_OUT);
    }

    void showViewByType(boolean show, int type) {
        showViewByType(show, type, sDefaultTimeout);
    }

    /**
     * Whatever the show, type and timeout values, the body only refreshes the pause icon, and only
     * once the bottom menu has been inflated.
     */
    void showViewByType(boolean show, int type, long timeout) {
        if (bottomMenu != null) {
            updatePausePlay();
        }

    }

    public boolean isShowing() {
        return mShowing;
    }

    private View.OnClickListener mPauseListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // 非连网提示
            if (!isShowNoWifiDialog()) {
                mediaState.setClickedPlay(true);
                if (mediaState.isPrepared()) {

                    doPauseResume();
                }
            }
        }
    };

    /**
     * Pausing clears auto-play, so a later reload through onPrepared does not start on its own. It
     * also stores the current position, which onPrepared seeks back to.
     */
    private void doPauseResume() {
        if (ijkVideoView.isPlaying()) {
            proxyController.pause();
            mediaState.setAutoPlay(false);

            mediaState.setLastPosition(proxyController.getCurrentPosition());
        } else {
            isClickPlay = true;
            proxyController.start();
        }
        updatePausePlay();
    }

    /**
     * Returns early until both the views and the video view are bound. Before preparation the
     * button is hidden. When paused, it shows the video play icon unless this is audio that has
     * never been clicked, which gets the audio play icon.
     */
    public void updatePausePlay() {
        if (controller_view == null || mPauseButton == null || ijkVideoView == null) {
            return;
        }

        if (mediaState.isPrepared()) {
            if (ijkVideoView.isPlaying()) {
                mPauseButton.setImageResource(R.drawable.ic_media_detail_pause);
            } else {
                if (mediaState.isClickedPlay() || !mediaState.isAudio() ) {
                    mPauseButton.setImageResource(R.drawable.ic_media_detail_play);
                } else {
                    mPauseButton.setImageResource(R.drawable.ic_audio_detail_play);
                }

            }
        } else {
            mPauseButton.setVisibility(GONE);
        }
    }

    /**
     * Returns true to tell the click handler the tap was used for the dialog; this happens only
     * when the stopped-by-user flag is set and Wi-Fi is off.
     */
    public boolean isShowNoWifiDialog() {
        boolean isShowDialog = false;
        if (mediaState.isStopedSelf() && !HCNetUtils.isWifi(HwcApp.getInstance())) {
            isShowDialog = true;
            showNetWorkChangeDialog();
        }
        return isShowDialog;
    }

    /**
     * The dialog is built once and reused, and it cannot be dismissed by touch or back, so the
     * user must choose. Continue sets auto-play and reloads the URL, so onPrepared starts
     * playback. Cancel sets stopped-by-user, so the next tap on the pause button opens the dialog
     * again.
     */
    private void showNetWorkChangeDialog() {
        if (dialog == null) {
            dialog = new NetWorkChangeDialog(mContext);
            dialog.setTitle(mContext.getString(R.string.play_video_ask));
            dialog.setMsg(mContext.getString(R.string.net_change_tips));
            dialog.setListener(new NetWorkChangeDialog.OnBtnClickListener() {
                @Override
                public void leftBtnClick() {
                    dialog.dismiss();
                    mediaState.setAutoPlay(true);
                    goonPlay();
                    HcHwaTools.onEvent("article_play_network_LTE_continue", "从WIFI切换至流量继续播放", informationVo.infoId + "#" + informationVo.infoTitle);
                }

                @Override
                public void rightBtnClick() {
                    mediaState.setStopedSelf(true);
                    mediaState.setAutoPlay(false);
                    dialog.dismiss();
                    HcHwaTools.onEvent("article_play_network_LTE_cancel", "从WIFI切换至流量取消播放", informationVo.infoId + "#" + informationVo.infoTitle);

                }
            });
            dialog.setCanceledOnTouchOutside(false);
            dialog.setCancelable(false);

        }
        // Showing the dialog clears stopped-by-user and records the network-switch event; an
        // already visible dialog is left alone.
        if (!dialog.isShowing()) {
            HcHwaTools.onEvent("article_play_network_LTE", "网络从WIFI切换至流量", informationVo.infoId + "#" + informationVo.infoTitle);
            mediaState.setStopedSelf(false);
            dialog.show();
        }
    }

    /**
     * saveToDB does nothing until this history record is set.
     */
    public void setHistoryInfo(MediaHistoryInfo historyInfo) {
        this.historyInfo = historyInfo;
    }

    /**
     * Replaces the MediaState created in the constructor with the caller's shared one; the methods
     * that use the video view or controller need this call first.
     */
    public void bindData(IjkVideoView ijkVideoView, ProxyController proxyController, MediaState mediaState) {
        this.ijkVideoView = ijkVideoView;
        this.mediaState = mediaState;
        this.proxyController = proxyController;
    }

    private SeekBar.OnSeekBarChangeListener mSeekListener = new SeekBar.OnSeekBarChangeListener() {
        public void onStartTrackingTouch(SeekBar bar) {

        }

        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            long duration = proxyController.getDuration();
            long newposition = (duration * seekBar.getProgress()) / 1000L;
            if (newposition > 100) {
                newposition -= 300;
            }
            if (newposition == 0) {
                newposition = 0;
            }
            time_current.setText(DateUtils.stringForTime(mFormatBuilder, mFormatter, (int) newposition));
        }

        public void isSeekBarRunning() {
            if (ijkVideoView != null && ijkVideoView.isPlaying()) {

            }
        }

        // Applies the same mapping, but the seek happens only when the user releases the bar;
        // during the drag only the label changes.
        public void onStopTrackingTouch(SeekBar bar) {
            long duration = proxyController.getDuration();
            long newposition = (duration * bar.getProgress()) / 1000L;
            if (newposition > 100) {
                newposition -= 300;
            }
            proxyController.seekTo((int) newposition);
            updatePausePlay();
        }
    };

    /**
     * Listens for custom audio-focus and lifecycle actions, system dialog closing, and
     * connectivity changes. A connectivity broadcast that comes while the network is unchanged
     * does nothing, because the baseline was just read.
     */
    private void initBroadcast() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("finish_audio_broadCast");
        intentFilter.addAction("other_act_oncreate_broadcast");
        intentFilter.addAction(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
        intentFilter.addAction("audiofocus_gain");
        intentFilter.addAction("audiofocus_loss_transient");
        intentFilter.addAction("audiofocus_loss");
        intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);

        myBroadcastReceiver = new MyBroadcastReceiver();
        mContext.registerReceiver(myBroadcastReceiver, intentFilter);
    }

    /**
     * Audio-focus events pause and resume through pausePerformClick, so they pass the same dialog
     * and prepared checks as a real tap.
     */
    class MyBroadcastReceiver extends BroadcastReceiver {
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (ConnectivityManager.CONNECTIVITY_ACTION.equals(action)) {
                doNetworkChange();
            } else if (action.equals(Intent.ACTION_CLOSE_SYSTEM_DIALOGS)) {
                String reason = intent.getStringExtra("reason");
                if (reason != null && (reason.equals("homekey") || reason.equals("recentapps") || reason.equals("lock") || reason.equals("assist"))) {
                    // 按了Home键
                    if (!mediaState.isRunInBackground()) {
                    }
                }
            } else if (action.equals("audiofocus_gain")) {     // 长时间失去AF后的回归事件；
                mediaState.setGetAudioFocus(true);
                if (isPlayByAudioFocus) {
                    pausePerformClick();
                    showControlView();
                }
                isPlayByAudioFocus = false;
            } else if (action.equals("audiofocus_loss")) {    // 长时间失去AF
                mediaState.setGetAudioFocus(false);
                // Long focus loss pauses only playback that is running in the background; short
                // loss pauses any playback.
                if (ijkVideoView.isPlaying() && mediaState.isRunInBackground()) {
                    isPlayByAudioFocus = true;
                    pausePerformClick();
                }
            } else if (action.equals("audiofocus_loss_transient")) {  // 短时间失去AF
                if (ijkVideoView.isPlaying()) {
                    isPlayByAudioFocus = true;
                    pausePerformClick();
                }
            }
        }
    }

    /**
     * Makes at most one of Wi-Fi and mobile true, with Wi-Fi winning, and acts only when this
     * differs from the stored pair. For example, with a Wi-Fi baseline, a switch to mobile opens
     * the dialog. On return to Wi-Fi it either seeks to the current position to resume the stream
     * or reloads the URL. On disconnect it only records the change.
     */
    public void doNetworkChange() {
        boolean isWifi = HCNetUtils.isWifi(HwcApp.getInstance());
        boolean isMobile = HCNetUtils.isMobile(HwcApp.getInstance());
        if (isWifi) {
            isMobile = false;
        }
        if (isMobile) {
            isWifi = false;
        }

        if (mIsWifiConnected != isWifi || mIsMobileConnected != isMobile) {
            mIsWifiConnected = isWifi;
            mIsMobileConnected = isMobile;// 如果网络断开
            if (!isWifi && !isMobile) {
                mIsMobileConnected = false;
                mIsWifiConnected = false;
            } else if (mIsWifiConnected) {
                if (ijkVideoView == null || ijkVideoView.isInPlaybackState()) {
                    ijkVideoView.seekTo(ijkVideoView.getCurrentPosition());
                } else {
                    goonPlay();
                }
            } else {
                showNetWorkChangeDialog();
            }
        }
    }

    public void releaseRes() {

    }

    /**
     * Unregisters the receiver registered in initMediaPlayer, then removes the player listeners so
     * no callbacks reach this view during teardown. It stops playback only if the player was
     * prepared, before releasing it and stopping background play.
     */
    public void doneReleaseMedia() {
        // 注销网络状态监听
        if (myBroadcastReceiver != null) {
            mContext.unregisterReceiver(myBroadcastReceiver);
        }

        // 释放播放器
        if (ijkVideoView != null) {
            ijkVideoView.setOnPreparedListener(null);
            ijkVideoView.setOnInfoListener(null);
            ijkVideoView.setOnCompletionListener(null);
            if (mediaState.isPrepared()) {
                ijkVideoView.stopPlayback();
            }
            ijkVideoView.release(true);
            ijkVideoView.stopBackgroundPlay();
        }
    }

    /**
     * Goes through mPauseListener, so programmatic pauses respect the network-dialog check and the
     * prepared check.
     */
    public void pausePerformClick() {
        if (mPauseButton != null) {
            mPauseButton.performClick();
        }
    }

    /**
     * Reloads the current URL with this view as the callback; onPrepared then decides from
     * auto-play whether to start.
     */
    private void goonPlay() {
        proxyController.initPlayer(getPlayUrl(), this);
    }

    /**
     * The English URL is used only for live media, when it is non-empty and MediaState selects
     * English; every other case uses playUrl.
     */
    private String getPlayUrl() {
        String url;
        if ("media_type_live".equals(mediaState.getMediaType())) {
            //判断是否存在外文链接以及外文时候
            if (informationVo.enPlayUrl != null && !informationVo.enPlayUrl.isEmpty()) {
                if (mediaState.isEnUrl()) {
                    url = informationVo.enPlayUrl;
                } else {
                    url = informationVo.playUrl;
                }
            } else {
                url = informationVo.playUrl;
            }
        } else {
            url = informationVo.playUrl;
        }
        return url;
    }

    /**
     * Saves only after playback started and a history record was set. A completed item stores the
     * full duration, so it reports 100%. For example, position 30000 with duration 120000 gives
     * 25, sent as "25%". The zero-duration guard leaves the percentage at 0.
     */
    public void saveToDB() {
        if (isClickPlay && historyInfo != null) {
            historyInfo.currentPosition = mediaState.isCompleted() ? proxyController.getDuration() : proxyController.getCurrentPosition();
            historyInfo.updatePlayDate();
            MediaHistoryDao.getInstance().updateHistory(historyInfo);
            float per = 0;
            if( proxyController.getDuration()!=0){
                per = historyInfo.currentPosition * 100/ proxyController.getDuration();
            }
            if ("media_type_audio".equals(mediaState.getMediaType())) {
                HcHwaTools.onEvent("article_audio_play_progress", "离开页面音频播放进度", historyInfo.infoId + "#" + historyInfo.infoTitle + "#" + (int) (per) + "%");
            } else {
                HcHwaTools.onEvent("article_video_play_progress", "离开页面视频播放进度", historyInfo.infoId + "#" + historyInfo.infoTitle + "#" + (int) (per) + "%");
            }
        }
    }

    /**
     * A double tap is consumed with no effect. A confirmed single tap toggles the controls unless
     * the pause-button flag is set, and the flag is reset after every single tap.
     */
    class MyOnDoubleTapListener implements GestureDetector.OnDoubleTapListener {
        @Override
        public boolean onDoubleTap(MotionEvent e) {
            return true;
        }

        @Override
        public boolean onDoubleTapEvent(MotionEvent e) {
            return false;
        }

        @Override
        public boolean onSingleTapConfirmed(MotionEvent e) {
            if (!isClickPauseBtn) {
                updateController();
            }
            isClickPauseBtn = false;
            return true;
        }
    }
}
