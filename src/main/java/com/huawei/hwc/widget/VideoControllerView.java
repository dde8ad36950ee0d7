/*
 * Runs the player overlay for a media detail screen. It inflates a control layout over an anchor
 * view, drives an IjkVideoView through a Controller, and shows the shared MediaState flags
 * (audio-only, full screen, locked, completed, live state) in its menus. Player callbacks, clicks,
 * seek bars, key events and gestures passed in through setGestureTouchEvent all update MediaState
 * and then redraw through showViewByType. That method queues delayed hide messages on a weakly
 * held Handler, which also refreshes progress and network speed and runs the buffering timeouts. A
 * broadcast receiver reacts to connectivity, audio-focus and system-dialog events, and after
 * completion the view can count down to the next item fetched by getGuessLikeInfo. Callers set
 * informationVo, call setAnchorView and bindData before initMediaPlayer, and call doneReleaseMedia
 * to tear down.
 */
package com.huawei.hwc.widget;

import android.app.Activity;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.NotificationCompat;
import android.text.Spannable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.SeekBar;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.huawei.android.common.log.LogUtils;
import com.huawei.hc.utils.DateUtils;
import com.huawei.hc.utils.HCAppUtils;
import com.huawei.hc.utils.HCDateUtils;
import com.huawei.hc.utils.HCNetUtils;
import com.huawei.hc.utils.HCSharedPreUtil;
import com.huawei.hc.utils.HCUtils;
import com.huawei.hc.utils.HcHwaTools;
import com.huawei.hc.utils.IUtility;
import com.huawei.hc.utils.ToastUtils;
import com.huawei.hc.widget.BlurringView;
import com.huawei.hc.widget.RotationCircleImageView;
import com.huawei.hwc.HwcApp;
import com.huawei.hwc.R;
import com.huawei.hwc.activity.media.AudioDetailActivity;
import com.huawei.hwc.activity.media.MediaDetailActivity;
import com.huawei.hwc.activity.media.NativeLiveActivity;
import com.huawei.hwc.activity.media.PhoneAudioStateReceiver;
import com.huawei.hwc.activity.media.logic.Controller;
import com.huawei.hwc.activity.media.logic.MediaState;
import com.huawei.hwc.activity.media.logic.interfaces.ControlItemClickCallback;
import com.huawei.hwc.activity.media.logic.interfaces.LiveControlItemClickCallback;
import com.huawei.hwc.activity.media.logic.interfaces.OtherStateCallback;
import com.huawei.hwc.activity.media.logic.interfaces.PlayerStateCallback;
import com.huawei.hwc.dao.MediaHistoryDao;
import com.huawei.hwc.entity.InfoListVo;
import com.huawei.hwc.entity.InformationVo;
import com.huawei.hwc.entity.MediaDetailInfo;
import com.huawei.hwc.entity.MediaHistoryInfo;
import com.huawei.hwc.network.NetWorkManage;
import com.huawei.hwc.network.ResultEntity;
import com.huawei.hwc.utils.DataHandlerUtil;
import com.huawei.hwc.utils.NetworkUrl;
import com.huawei.hwc.utils.UiUtils;
import com.huawei.hwc.widget.dialog.NetWorkChangeDialog;
import com.huawei.hwc.widget.emojicon.SmileUtils;
import com.nineoldandroids.animation.AnimatorSet;
import com.nineoldandroids.animation.ObjectAnimator;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Formatter;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import tv.danmaku.ijk.media.lib.widget.media.IjkVideoView;
import tv.danmaku.ijk.media.player.IMediaPlayer;

/**
 * PlayerStateCallback delivers the player's prepared, info, error and completion events here. The
 * two LoadingOverListener interfaces fire when the portrait countdown circle or the full-screen
 * countdown line finishes, and each one moves on to the next item.
 */
public class VideoControllerView extends FrameLayout implements View.OnClickListener,
        PlayerStateCallback,
        CircleAnimView.LoadingOverListener, LineView.FullLoadingOverListener {
    private final static String TAG = "VideoControllerView";
    // 控制层自动隐藏-全隐藏
    private final static int SHOW_DEFAULT_FADE_OUT = 5;
    // 控制层自动隐藏-中间亮度显示
    private final static int SHOW_LIGHT_FADE_OUT = 3;
    // 刷新播放进度
    private final static int SHOW_PROGRESS = 2;
    // 控制层自动隐藏-中间声音显示
    private final static int SHOW_VOICE_FADE_OUT = 4;
    // 控制层自动隐藏-中间快进显示
    private final static int SHOW_FAST_OPTION_FADE_OUT = 6;

    /**
     * One second. It is the auto-hide delay for the volume, brightness and seek overlays and the
     * period of the progress-refresh loop in MessageHandler.
     */
    private static final int sDefaultTimeoutShort = 1000;

    /**
     * The default auto-hide delay, in milliseconds, used by the two-argument showViewByType.
     */
    private static final int sDefaultTimeout = 3000;
    private static final int sDefaultTimeoutLong = 3000;

    /**
     * ijkVideoView, proxyController and mediaState are only assigned in bindData and
     * updateMediaState. Nearly every method dereferences them, so bindData must run before
     * playback starts or any menu is shown.
     */
    private IjkVideoView ijkVideoView;
    Controller proxyController;
    MediaState mediaState;

    OtherStateCallback otherStateCallback;
    ControlItemClickCallback itemClickCallback;

    /**
     * Set true whenever updateShow shows the overlay or addToView runs, and false when updateShow
     * hides it. The volume and brightness overlays only draw their center badge while it is true.
     */
    private boolean mShowing;
    /**
     * True while the user drags mProgress. While it is set, setProgress leaves the bars alone and
     * the SHOW_PROGRESS loop stops rescheduling itself, so the thumb does not jump back under the
     * finger.
     */
    private boolean mDragging;
    /**
     * Shared buffer and Formatter handed to DateUtils.stringForTime for every time label. Both are
     * created in initControllerView, so time formatting only works after setAnchorView.
     */
    private StringBuffer mFormatBuilder;
    private Formatter mFormatter;

    private ViewGroup mAnchor;

    private ImageButton mManageOnlyVoice, mManageCenterLock, manager_fullscreen;
    private ImageView mPauseButton, iv_process_type, defaultPlayIcon,
            topImg;
    private View defaultBg;
    private TextView tv_manage_title, tv_fast_option, top_tv_process, tv_process, fireSwitch;
    private TextView mCurrentTime, mEndTime, manage_top_definition, replayBtn;
    private SeekBar mProgress, sub_progress, light_progress, voice_progress;
    /**
     * All timers go through this handler: auto-hide (what 3 to 6), progress refresh (2), buffering
     * timeout (109), definition fallback (110) and speed sampling (5002). releaseRes and
     * showNextLayout clear everything on it.
     */
    private Handler mHandler = new MessageHandler(this);
    private View completeView, bufferLayout, top_play_schedule;
    private View center_view_voice, center_view_light, center_voice_and_light;
    private View bottomMenu, topMenu;
    /**
     * Each constructor casts the Context to Activity, so this view has to be created with an
     * Activity. The activity is used for finish/startActivity, orientation locking, receiver
     * registration and dialogs.
     */
    private Activity mContext;
    private View mRoot;
    private NetWorkChangeDialog dialog;
    /**
     * Definitions offered in the popup list. currentDefinition indexes into it, and the definition
     * button label is taken from the chosen entry's type.
     */
    private List<MediaDetailInfo.PlayUrlListEntity> playUrlList;
    private PopwAdapter popwAdapter;
    private ListView playUrlListView;
    private RotationCircleImageView mediaOnlyContainerHeader;
    private BlurringView mBlurringView;
    private LinearLayout nextMediaFullLayout;
    private View audioBgLayout, cdBg, progressLayout;
    private ImageView manage_back;
    private ImageView switchLangue, switchLangueLand, fullBack;
    private ImageView expressionIv;
    private View topNetWorkTipslayout, defaultBgLayout, liveCommentLayout;
    private TextView netWorkTips, retryBtn, historyTv, commentLayout, totalMan;
    private TextView speedTv, pNextTitle;
    private CircleAnimView portraitNextAnim;

    private ImageView portraitNextPlay, portraitNextImg;
    private LineView fullNextAnim;
    private View nextPortraitLayout, fullAnimNextTips, fullNextAnimYellowBg;
    private ImageView fullPauseBtn;

    /**
     * Index into playUrlList of the definition in use. It starts at 1 to match the initial label
     * arr_media_definition[1], and setPlayUrlList resets it to 0 for live items.
     */
    private int currentDefinition = 1;

    /**
     * Volume as a 0..100 percent. It is set from the device volume in initProgress and moved in
     * steps of 3 by getChangeVoice.
     */
    private int voiceProgressValue = 0;
    /**
     * Holds the raw screen brightness from setAnchorView until initProgress rescales it to 0..100.
     * After that getProcessValue keeps it on the 0..100 scale.
     */
    private int lightProgressValue = 0;
    private InformationVo informationVo;
    private MediaHistoryInfo historyInfo;
    private GestureDetector mGestureDetector;
    MyBroadcastReceiver myBroadcastReceiver;
    /**
     * Candidate next items, already filtered by initNextMedias. It stays null until a guess-like
     * request returns at least one item, and every next-item path reads element 0.
     */
    private List<InformationVo> nextMedias;
    private View container_pop_list, topReplayIcon, topShareIcon, topTvIcon;
    private ImageView topFavoriteIcon;
    PopupWindow popupWindow;
    /**
     * Total received bytes at the previous speed sample. The 5002 handler shows the bytes received
     * since then as the per-second speed.
     */
    private long oldSize;
    private SideIndexGestureListener sideIndexGestureListener;
    /**
     * isRequestAudiofoucs is set whenever playback restarts; the next progress tick while playing
     * then requests audio focus once and clears it. isClickPlay gates saveToDB. isClickPauseBtn
     * makes the next confirmed single tap skip its toggle, because that tap was on the pause
     * button.
     */
    private boolean isRequestAudiofoucs = true, isClickPlay, isClickPauseBtn;
    /**
     * Last network type seen. doNetworkChange compares it with the current network so it only
     * reacts when the connection type actually changes.
     */
    private boolean mIsWifiConnected;
    private boolean mIsMobileConnected;

    private PhoneAudioStateReceiver audioStateReceiver;
    /**
     * Set by the definition button so the confirmed single tap that follows does not also toggle
     * the controls. MyOnDoubleTapListener clears it.
     */
    private boolean isClickDefinitionBtn;
    /**
     * Set when playback is paused because audio focus was lost. On focus gain the pause button is
     * clicked again to resume, and only when this flag is set.
     */
    private boolean isPlayByAudioFocus;
    /**
     * Last detail info passed to updateFavorite. showViewByType passes it back in on every redraw
     * so the favorite icon stays current.
     */
    private MediaDetailInfo mediaDetailInfo;

    LiveControlItemClickCallback liveControlCallback;

    /**
     * Inflation constructor. informationVo is not set here, and initControllerView reads it when
     * setAnchorView builds the layout.
     */
    public VideoControllerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mRoot = null;
        mContext = (Activity) context;
    }

    public VideoControllerView(Context context, boolean useFastForward) {
        super(context);
        mContext = (Activity) context;
    }

    /**
     * The only constructor that stores the media item. initView, the click handlers and the
     * analytics strings all read informationVo.
     */
    public VideoControllerView(Context context, InformationVo informationVo) {
        this(context, true);
        mContext = (Activity) context;
        this.informationVo = informationVo;
    }

    /**
     * For LIVE items with at least one URL, this selects entry 0 and labels the definition button
     * from its type. Other item types keep currentDefinition at 1. The views must already exist,
     * because manage_top_definition is written here.
     */
    public void setPlayUrlList(List<MediaDetailInfo.PlayUrlListEntity> playUrlList) {
        this.playUrlList = playUrlList;
        if (informationVo.infoType.equals("LIVE")) {
            if (playUrlList.size() > 0) {
                currentDefinition = 0;
                manage_top_definition.setText(DataHandlerUtil.getType(playUrlList
                        .get(0).type));
            }
        }
    }

    /**
     * Goes through mPauseListener, so a programmatic pause or resume takes the same path as a tap:
     * the no-Wi-Fi dialog check, the clicked-play flag and the menu refresh.
     */
    public void pausePerformClick() {
        if (mPauseButton != null) {
            mPauseButton.performClick();
        }
    }

    /**
     * 设置锚点，把控制层追加到父布局底部
     */
    public void setAnchorView(ViewGroup view) {

        // Only the first call builds the overlay; later calls with another view are ignored. The
        // inflated layout fills this FrameLayout, and this view is then added to the anchor at the
        // bottom with wrap-content height.
        if (mAnchor == null) {
            // The screen brightness is read here on the 0..255 scale. initProgress later rescales it.
            lightProgressValue = UIUtils.getScreenBrightness();
            mAnchor = view;

            FrameLayout.LayoutParams frameParams = new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);

            // Drops any children left from inflation or an earlier build before adding the freshly
            // inflated layout.
            removeAllViews();
            View v = makeControllerView();
            addView(v, frameParams);

            FrameLayout.LayoutParams tlp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                    FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM);

            mAnchor.addView(this, tlp);
        }
    }

    /**
     * <p>创建自定义的布局</p>
     */
    protected View makeControllerView() {

        // Inflates with a null root, so the layout's own root params are ignored. addView in
        // setAnchorView supplies MATCH_PARENT instead.
        mRoot = ((LayoutInflater) HwcApp.getInstance()
                .getSystemService("layout_inflater")).inflate(
                R.layout.layout_media_controller, null);

        initControllerView(mRoot);

        return mRoot;
    }

    public void setItemClickCallback(ControlItemClickCallback itemClickCallback) {
        this.itemClickCallback = itemClickCallback;
    }

    public void setOtherStateCallback(OtherStateCallback otherStateCallback) {
        this.otherStateCallback = otherStateCallback;
    }

    private void initControllerView(View v) {
        // initView must run first because every field used below, including the lock and
        // audio-only buttons, is looked up there. informationVo must be set for the image URL and
        // the title.
        initView(v);
        String imageUrl = NetworkUrl.getImageUrl(informationVo.smallImgId);
        updatePlayerBlur(imageUrl);
        initGestureListener();
        mManageCenterLock.setOnClickListener(this);

        mManageOnlyVoice.setOnClickListener(this);
        container_pop_list.setOnClickListener(this);
        manage_top_definition
                .setOnClickListener(mSwitchDefinitionListener);
        replayBtn = (TextView) v.findViewById(R.id.manage_center_replay);
        replayBtn.setOnClickListener(mReplayListener);
        manager_fullscreen.setOnClickListener(mFullscreenListener);

        if (mPauseButton != null) {
            mPauseButton.requestFocus();
            mPauseButton.setOnClickListener(mPauseListener);
        }
        // The StringBuffer and Formatter pair is reused for every time string instead of being
        // allocated on each progress tick.
        mFormatBuilder = new StringBuffer();
        mFormatter = new Formatter(mFormatBuilder, Locale.getDefault());

        tv_manage_title.setText(informationVo.infoTitle);
    }

    /**
     * Binds every child view and sets its starting visibility. It then branches on
     * informationVo.infoType: AUDIO and VIDEO get their own defaults, and any other value is
     * treated as live.
     */
    private void initView(View v) {
        portraitNextPlay = (ImageView) v.findViewById(R.id.portrait_next_play);
        portraitNextPlay.setOnClickListener(this);
        fireSwitch = (TextView) v.findViewById(R.id.fire_switch);
        expressionIv = (ImageView) v.findViewById(R.id.expression_icon_land);
        cdBg = v.findViewById(R.id.media_only_container_header_bg);
        // The tag holds the bullet-chat on/off state as a Boolean that the fire_switch click
        // flips. It starts true, meaning chat is shown.
        fireSwitch.setTag(true);
        fireSwitch.setOnClickListener(this);
        totalMan = (TextView) v.findViewById(R.id.total_man_tv);
        commentLayout = (TextView) v.findViewById(R.id.comment_et_input);
        commentLayout.setOnClickListener(this);
        liveCommentLayout = v.findViewById(R.id.live_comment_layout);
        progressLayout = v.findViewById(R.id.progress_Layout);
        defaultBg = v.findViewById(R.id.view_default);
        historyTv = (TextView) v.findViewById(R.id.history_tv);
        pNextTitle = (TextView) v.findViewById(R.id.next_title);
        bufferLayout = v.findViewById(R.id.buffer_pBar_Layout);
        speedTv = (TextView) v.findViewById(R.id.buffer_tv);
        topNetWorkTipslayout = v.findViewById(R.id.media_no_connect_layout);
        netWorkTips = (TextView) v.findViewById(R.id.id_tv_media_no_connect);
        retryBtn = (TextView) v.findViewById(R.id.id_tv_media_no_connect_retry);
        retryBtn.setOnClickListener(this);
        defaultBgLayout = v.findViewById(R.id.default_play_layout);
        audioBgLayout = v.findViewById(R.id.mediaOnlyContainer);
        topImg = (ImageView) v.findViewById(R.id.top_img);

        fullBack = (ImageView) v.findViewById(R.id.full_back);
        fullBack.setOnClickListener(mFullscreenListener);
        defaultPlayIcon = (ImageView) v.findViewById(R.id.default_play);

        tv_manage_title = (TextView) v.findViewById(R.id.manage_title);
        tv_fast_option = (TextView) v.findViewById(R.id.media_controller_top_tv_fast_option);
        top_tv_process = (TextView) v.findViewById(R.id.media_controller_top_tv_process);
        mEndTime = (TextView) v.findViewById(R.id.time);
        mCurrentTime = (TextView) v.findViewById(R.id.time_current);
        mProgress = (SeekBar) v.findViewById(R.id.mediacontroller_progress);
        sub_progress = (SeekBar) v.findViewById(R.id.media_controller_sub_progress);
        sub_progress.setPadding(0, 0, 0, 0);
        // sub_progress is the thin bar shown while the menus are hidden. It uses the same 0..1000
        // scale as mProgress, so one computed value can be set on both.
        sub_progress.setProgress(1);
        sub_progress.setMax(1000);

        light_progress = (SeekBar) v.findViewById(R.id.media_controller_light_progress);
        voice_progress = (SeekBar) v.findViewById(R.id.media_controller_voice_progress);

        manage_top_definition = (TextView) v
                .findViewById(R.id.manage_top_btn_definition);
        String[] arr_media_definition = mContext.getResources().getStringArray(
                R.array.arr_media_definition);
        // The starting label is entry 1 of the definition array, consistent with currentDefinition
        // starting at 1.
        manage_top_definition.setText(arr_media_definition[1]);
        manager_fullscreen = (ImageButton) v.findViewById(R.id.manage_fullscreen);

        mPauseButton = (ImageView) v.findViewById(R.id.manage_play_switch);
        // The pause button stays hidden until showViewByType decides whether it fits the current
        // state (prepared, not buffering, menus visible).
        mPauseButton.setVisibility(GONE);
        nextMediaFullLayout = (LinearLayout) v.findViewById(R.id.manage_view_finish_next);
        nextPortraitLayout = v.findViewById(R.id.portrait_next_view);
        portraitNextImg = (ImageView) v.findViewById(R.id.portrait_next_iv);
        portraitNextAnim = (CircleAnimView) v.findViewById(R.id.portrait_next_anim);
        portraitNextAnim.setLoadingOverListener(this);

        container_pop_list = v.findViewById(R.id.manage_container_pop_list);

        topMenu = v.findViewById(R.id.manage_view_top_menu);
        bottomMenu = v.findViewById(R.id.manage_view_bottom_menu);
        // Both menus start hidden. isShowAllMenu reads their visibility, so this starting state
        // decides how the first showViewByType behaves.
        topMenu.setVisibility(GONE);
        bottomMenu.setVisibility(GONE);
        completeView = v.findViewById(R.id.manage_view_finish_menu);
        center_view_voice = v.findViewById(R.id.manage_view_center_view_voice);
        center_view_light = v.findViewById(R.id.manage_view_center_view_light);

        iv_process_type = (ImageView) v
                .findViewById(R.id.media_controller_iv_process_type);
        tv_process = (TextView) v.findViewById(R.id.media_controller_tv_process);

        center_voice_and_light = v
                .findViewById(R.id.manage_view_center_voice_and_light);
        top_play_schedule = v.findViewById(R.id.manage_view_center_top_play_schedule);

        manage_back = (ImageView) v.findViewById(R.id.manage_back);
        manage_back.setOnClickListener(mFullscreenListener);

        topShareIcon = v.findViewById(R.id.manage_top_share);
        topShareIcon.setOnClickListener(mShareListener);
        topTvIcon = v.findViewById(R.id.tv_icon);
        topTvIcon.setOnClickListener(tvListener);
        topReplayIcon = v.findViewById(R.id.replay_top_btn);
        topReplayIcon.setOnClickListener(mReplayListener);
        topFavoriteIcon = (ImageView) v.findViewById(R.id.manage_top_favorite);
        mManageOnlyVoice = (ImageButton) v.findViewById(R.id.manage_only_voice);
        topFavoriteIcon.setOnClickListener(mFavoriteListener);

        mManageCenterLock = (ImageButton) v.findViewById(R.id.manage_left_btn_lock);

        mediaOnlyContainerHeader = (RotationCircleImageView) v.findViewById(R.id
                .media_only_container_iv_header);
        mBlurringView = (BlurringView) v.findViewById(R.id.blurring_header_view);
        switchLangue = (ImageView) v.findViewById(R.id.switch_langue_iv);
        switchLangueLand = (ImageView) v.findViewById(R.id.switch_langue_iv_land);
        switchLangue.setOnClickListener(this);
        switchLangueLand.setOnClickListener(this);
        defaultPlayIcon.setOnClickListener(this);
        expressionIv.setOnClickListener(this);
        if ("AUDIO".equals(informationVo.infoType)) {
            initAudioDefaultView();
        } else if ("VIDEO".equals(informationVo.infoType)) {
            initVideoDefaultView();
        } else {
            initLiveDefaultView();
        }
    }

    /**
     * Scales the header image to 110% over five seconds. The animators target an absolute 1.1, so
     * calling this again does not grow the image further.
     */
    public void zoomTopImg() {
        ObjectAnimator scaleImagX = ObjectAnimator.ofFloat(topImg, "scaleX", 1.1f);
        ObjectAnimator scaleImagY = ObjectAnimator.ofFloat(topImg, "scaleY", 1.1f);

        AnimatorSet scaleAnimaSet = new AnimatorSet();
        scaleAnimaSet.play(scaleImagX).with(scaleImagY);
        scaleAnimaSet.setDuration(5000);
        scaleAnimaSet.setInterpolator(new AccelerateInterpolator());
        scaleAnimaSet.start();
    }

    public void setBlackBgShow() {
        // Skips the visibility call when it would change nothing. Buffering and progress ticks
        // call these setters repeatedly.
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
     * Must be called before initMediaPlayer or any show or hide call, because those read
     * mediaState and proxyController without null checks.
     */
    public void bindData(IjkVideoView ijkVideoView,
                         Controller proxyController, MediaState mediaState) {
        this.ijkVideoView = ijkVideoView;
        this.mediaState = mediaState;
        this.proxyController = proxyController;
    }

    public void updateMediaState(MediaState mediaState) {
        this.mediaState = mediaState;
    }

    public void setTotalOnlineMan(int num) {
        // Counts of zero or below display as 1; for example 0 shows "1" and 57 shows "57".
        if (num <= 0) {
            num = 1;
        }
        if (totalMan != null) {
            totalMan.setText(num + "");
        }
    }

    public void doneReleaseMedia() {
        // Teardown order: clear this view's button listeners and audio focus, unregister the
        // receiver, then detach the player listeners before stopping. stopPlayback runs only if
        // the player reached the prepared state; release(true) and stopBackgroundPlay run in every
        // case.
        releaseContainer();
        if (myBroadcastReceiver != null) {
            mContext.unregisterReceiver(myBroadcastReceiver);
        }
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

    public void initMediaPlayer() {
        // initProgress needs proxyController for volume, so bindData must come first. The Wi-Fi
        // and mobile snapshot becomes the baseline for doNetworkChange. Only Wi-Fi starts the
        // player at once; mobile data shows a tip offering to use data, and no connection shows a
        // retry tip.
        initProgress();
        mIsWifiConnected = HCNetUtils.isWifi(HwcApp.getInstance());
        mIsMobileConnected = HCNetUtils.isMobile(HwcApp.getInstance());
        if (HCNetUtils.isConnect(HwcApp.getInstance())) {
            if (HCNetUtils.isWifi(HwcApp.getInstance())) {
                setBlackBgShow();
                proxyController.initPlayer(getPlayUrl(), this);
                if (mediaState.isAudio()) {
                    topImg.setVisibility(View.GONE);
                    audioBgLayout.setVisibility(View.VISIBLE);
                } else {
                    topImg.setVisibility(View.VISIBLE);
                    audioBgLayout.setVisibility(View.GONE);
                }
            } else {
                showTopNetworkTips(mContext.getString(R.string.str_no_wifi_connected),
                        mContext.getString(R.string.str_use_gprs_connected));
            }
        } else {
            showTopNetworkTips(mContext.getString(R.string.media_no_connect_hint),
                    mContext.getString(R.string.retry));
        }
        // Registered on every path, so connectivity broadcasts can later start playback through
        // doNetworkChange even when no player was started here.
        initBroadcast();
    }


    private String getPlayUrl() {
        // Only live items with a non-empty enPlayUrl choose by language. For example, a live item
        // with enPlayUrl set and isEnUrl() true plays enPlayUrl, while audio and video items
        // always use playUrl.
        String url = "";
        if ("media_type_live".equals(mediaState.getMediaType())) {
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

    private void showLoading() {
        // The visibility guard stops repeated buffering events from restarting the timers. Message
        // 109 calls onBufferTimeOut after 15 seconds of buffering. For video only, message 110
        // calls doNextDefinition after 5 seconds. Speed sampling starts at the same moment.
        if (bufferLayout.getVisibility() != VISIBLE) {
            defaultBgLayout.setVisibility(GONE);
            mPauseButton.setVisibility(GONE);
            bufferLayout.setVisibility(VISIBLE);
            startTrafficMsg();
            mediaState.setBuffering(true);
            mHandler.removeMessages(109);
            mHandler.sendEmptyMessageDelayed(109, 15000);

            if (mediaState.getMediaType().equals("media_type_video")) {
                mHandler.removeMessages(110);
                mHandler.sendEmptyMessageDelayed(110, 5000);
            }
        }
    }

    private void startTrafficMsg() {
        // Takes a byte-count snapshot; one second later the 5002 handler shows the difference and
        // calls this again. The sample therefore repeats every second until hideLoading removes
        // message 5002.
        mHandler.removeMessages(5002);
        oldSize = HCAppUtils.getTotalRxBytes();
        mHandler.sendEmptyMessageDelayed(5002, 1000);
    }

    private void hideLoading() {
        // Clears the buffering flag and cancels speed sampling together with both buffering
        // timers, so neither the timeout nor the definition fallback fires after loading ends.
        mediaState.setBuffering(false);
        bufferLayout.setVisibility(GONE);
        mHandler.removeMessages(5002);
        mHandler.removeMessages(109);
        mHandler.removeMessages(110);
        mHandler.removeMessages(110);

    }

    public void showTopNetworkTips(String msg, String btnStr) {
        // If something is playing, or the tip offers mobile data, the player is paused and
        // autoPlay is set so the next onPrepared starts playback again. Otherwise autoPlay is
        // cleared. The retry button's click handler later decides what to do from this tip text.
        hideLoading();
        if ((ijkVideoView != null && ijkVideoView.isPlaying())
                || btnStr.equals(mContext.getString(R.string.str_use_gprs_connected))) {
            proxyController.pause();
            mediaState.setAutoPlay(true);
        } else {
            mediaState.setAutoPlay(false);
        }
        netWorkTips.setText(msg);
        retryBtn.setVisibility(VISIBLE);
        retryBtn.setText(btnStr);
        topNetWorkTipslayout.setVisibility(VISIBLE);
    }

    public void showLiveEndTips() {
        // Unlike the network tip this one has no retry button, and playback is stopped.
        hideLoading();
        netWorkTips.setText(mContext.getString(R.string.live_end_tips));
        retryBtn.setVisibility(GONE);
        topNetWorkTipslayout.setVisibility(VISIBLE);
        stopMedia();
    }

    public void hideTopNetworkTips() {
        topNetWorkTipslayout.setVisibility(GONE);
    }

    private void initAudioDefaultView() {
        // Audio items keep the progress bar but have no comment bar, audio-only toggle or
        // full-screen button.
        liveCommentLayout.setVisibility(GONE);
        progressLayout.setVisibility(VISIBLE);
        mManageOnlyVoice.setVisibility(GONE);
        manager_fullscreen.setVisibility(GONE);

        defaultPlayIcon.setImageResource(R.drawable.ic_audio_detail_play);
    }

    private void initVideoDefaultView() {
        defaultPlayIcon.setImageResource(R.drawable.ic_media_detail_play);
        liveCommentLayout.setVisibility(GONE);
        progressLayout.setVisibility(VISIBLE);
    }

    private void initLiveDefaultView() {
        // Live items show the comment bar in place of the progress bar and start with the big play
        // icon hidden.
        defaultPlayIcon.setImageResource(R.drawable.ic_media_detail_play);
        liveCommentLayout.setVisibility(VISIBLE);
        progressLayout.setVisibility(GONE);
        defaultPlayIcon.setVisibility(GONE);
    }

    public void updatePlayerBlur(final String url) {
        // Loads the same image twice: into topImg, and into the rotating header. The header load
        // has a listener that copies the bitmap onto cdBg and makes cdBg the blurring view's
        // source; a null bitmap leaves the blur unchanged.
        ImageLoader.getInstance().displayImage(url, topImg,
                HwcApp.getInstance().getImageOptions());
        SimpleImageLoadingListener loadingListener = new SimpleImageLoadingListener() {
            @Override
            public void onLoadingComplete(String imageUri, View view,
                                          Bitmap loadedImage) {
                if (loadedImage != null) {
                    cdBg.setBackground(new BitmapDrawable(loadedImage));
                    mBlurringView.setBlurredView(cdBg);
                }
            }
        };

        ImageLoader.getInstance().displayImage(url, mediaOnlyContainerHeader,
                HwcApp.getInstance().getImageOptions(), loadingListener);

    }

    private void initProgress() {
        // mProgress and sub_progress share mSeekListener and the 0..1000 scale. The volume percent
        // comes from the controller; for example 7 of 15 gives 7*100/15 = 46.
        if (mProgress != null) {
            if (mProgress instanceof SeekBar) {
                SeekBar seeker = (SeekBar) mProgress;
                seeker.setOnSeekBarChangeListener(mSeekListener);
            }
            mProgress.setMax(1000);

        }
        if (sub_progress != null) {
            sub_progress.setPadding(0, 0, 0, 0);
            sub_progress.setOnSeekBarChangeListener(mSeekListener);
            sub_progress.setMax(1000);
        }
        if (voice_progress != null) {
            int currentVolume = proxyController.getCurVoice();
            int maxVolume = proxyController.getMaxVoice();
            voiceProgressValue = currentVolume * 100 / maxVolume;
            voice_progress.setMax(100);
            voice_progress.setProgress(voiceProgressValue);
        }
        if (light_progress != null) {
            light_progress.setMax(100);
            // Scales the stored brightness by 100/255 (e.g. 102 becomes 40) before putting it on a
            // bar whose max is 100.
            lightProgressValue = lightProgressValue * 100 / 255;
            light_progress.setProgress(lightProgressValue);
        }
    }

    public void setOnlyVoice(boolean isOnlyVoice) {
        // Changes nothing while offline. Audio-only shows the audio background and hides
        // full-screen; video shows the reverse.
        if (HCNetUtils.isConnect(HwcApp.getInstance())) {
            if (isOnlyVoice) {
                mManageOnlyVoice.setImageResource(R.drawable.ic_media_switch_video);
                audioBgLayout.setVisibility(View.VISIBLE);
                manager_fullscreen.setVisibility(View.GONE);

            } else {
                mManageOnlyVoice.setImageResource(R.drawable.ic_media_switch_audio);
                audioBgLayout.setVisibility(View.GONE);
                manager_fullscreen.setVisibility(View.VISIBLE);
            }
        }
    }

    private void updateTopMenu(boolean isShowTopMenu) {
        // In full screen the top menu always shows back, title and share, and shows TV when
        // supported. Live items show the definition button only with more than one URL and never
        // show favorite; other items show both. In portrait only live items get a top menu,
        // without back or title. While the next-item layout shows, replay is added and TV and
        // definition are hidden.
        if (isShowTopMenu) {
            if (mediaState.isFullScreen()) {
                topMenu.setVisibility(VISIBLE);
                manage_back.setVisibility(View.VISIBLE);
                tv_manage_title.setVisibility(View.VISIBLE);
                if (mediaState.isSupportTv()) {
                    topTvIcon.setVisibility(View.VISIBLE);
                } else {
                    topTvIcon.setVisibility(View.GONE);
                }
                topShareIcon.setVisibility(View.VISIBLE);
                if ("media_type_live".equals(mediaState.getMediaType())) {
                    if (playUrlList != null && playUrlList.size() > 1) {
                        manage_top_definition.setVisibility(View.VISIBLE);
                    } else {
                        manage_top_definition.setVisibility(View.GONE);
                    }
                    topFavoriteIcon.setVisibility(View.GONE);
                } else {
                    manage_top_definition.setVisibility(View.VISIBLE);
                    topFavoriteIcon.setVisibility(View.VISIBLE);
                }
                if (mediaState.isNextLayoutShowing()) {
                    topReplayIcon.setVisibility(View.VISIBLE);
                    topTvIcon.setVisibility(View.GONE);
                    manage_top_definition.setVisibility(View.GONE);
                }

            } else {
                if ("media_type_live".equals(mediaState.getMediaType())) {
                    topMenu.setVisibility(VISIBLE);
                    manage_back.setVisibility(View.GONE);
                    tv_manage_title.setVisibility(View.GONE);
                    if (mediaState.isSupportTv()) {
                        topTvIcon.setVisibility(View.VISIBLE);
                    } else {
                        topTvIcon.setVisibility(View.GONE);
                    }
                    topShareIcon.setVisibility(View.VISIBLE);
                    if ("media_type_live".equals(mediaState.getMediaType())) {
                        if (playUrlList != null && playUrlList.size() > 1) {
                            manage_top_definition.setVisibility(View.VISIBLE);
                        } else {
                            manage_top_definition.setVisibility(View.GONE);
                        }
                        topFavoriteIcon.setVisibility(View.GONE);
                    }
                    if (mediaState.isNextLayoutShowing()) {
                        topReplayIcon.setVisibility(View.VISIBLE);
                        topTvIcon.setVisibility(View.GONE);
                        manage_top_definition.setVisibility(View.GONE);
                    }
                } else {
                    topMenu.setVisibility(GONE);
                }
            }
        } else {
            topMenu.setVisibility(GONE);
        }
    }

    public void show() {
        // 全屏状态下出现一级 锁屏 按钮为解锁成功才显示否则隐藏
        if (!mediaState.isScreenLocked()) {
            showViewByType(true, SHOW_DEFAULT_FADE_OUT);
        }
    }

    public void clearBitmap() {
        if (mBlurringView != null) {
            mBlurringView.recycled();
        }
    }

    public void releaseRes() {
        // Besides freeing the blur bitmap and stopping the header rotation, this removes every
        // pending message: hide timers, progress refresh, speed sampling and buffering timeouts.
        clearBitmap();
        cancelAnim();
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
        }
    }


    public boolean isShowing() {
        return mShowing;
    }

    public void hide() {
        showViewByType(false, SHOW_DEFAULT_FADE_OUT);
    }

    private int setProgress() {
        // Returns 0 without touching the bars while dragging. After completion the position is
        // pinned to the duration so the bars show full. The returned position sets the next
        // refresh delay in MessageHandler.
        int position = 0;
        if (mDragging) {
            return 0;
        }
        position = proxyController.getCurrentPosition();

        int duration = proxyController.getDuration();
        if (mediaState.isCompleted()) {
            position = duration;
        }
        updateDurationAndTime(position, duration);
        return position;
    }

    void updateDurationAndTime(int position, int duration) {
        // Bars use a 0..1000 scale; for example position 30000 of 120000 gives 250. A buffer
        // percentage of 45 becomes secondary progress 450. A duration of zero leaves the primary
        // progress unchanged.
        if (mProgress != null && sub_progress != null) {
            if (duration > 0) {
                // use long to avoid overflow
                long pos = 1000L * position / duration;
                mProgress.setProgress((int) pos);
                sub_progress.setProgress((int) pos);
            }
            int percent = proxyController.getBufferPercentage();
            mProgress.setSecondaryProgress(percent * 10);
            sub_progress.setSecondaryProgress(percent * 10);
        }

        if (mEndTime != null) {
            String strTime = DateUtils.stringForTime(mFormatBuilder, mFormatter, duration);
            boolean isNotEmpty = !TextUtils.isEmpty(strTime) && strTime.contains(":");
            if (isNotEmpty) {
                // A formatted duration with three fields and a first field above 12 is shown as
                // "00:00"; for example "13:05:00" becomes "00:00", while "01:05:00" and "05:00"
                // stay as they are.
                String[] strArray = strTime.split(":");
                boolean isBigger = strArray.length > 2 && Integer
                        .parseInt(strArray[0]) > 12;
                strTime = isBigger ? "00:00" : strTime;
            }
            mEndTime.setText(strTime);
        }

        if (mCurrentTime != null) {
            // While the duration is unknown (zero), the current time is shown as 0 instead of
            // whatever position the player reports.
            position = (duration == 0) ? 0 : position;
            mCurrentTime.setText(DateUtils.stringForTime(mFormatBuilder, mFormatter, position));
        }
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Back and Menu are always reported as handled, and only the first down event without
        // repeats hides the controls. Any other key shows the controls and then goes to the normal
        // dispatch.
        boolean uniqueDown = event.getRepeatCount() == 0
                && event.getAction() == KeyEvent.ACTION_DOWN;
        int keyCode = event.getKeyCode();
        boolean handled = true;
        if (keyCode == KeyEvent.KEYCODE_BACK || keyCode == KeyEvent.KEYCODE_MENU) {
            if (uniqueDown) {
                hide();
            }
        } else {
            showViewByType(true, SHOW_DEFAULT_FADE_OUT);
            handled = super.dispatchKeyEvent(event);
        }
        return handled;
    }

    public boolean isShowNoWifiDialog() {
        // isStopedSelf is set by the dialog's cancel button. A later pause-button tap off Wi-Fi
        // asks again, and returning true stops mPauseListener from doing anything else.
        if (mediaState.isStopedSelf() && !HCNetUtils
                .isWifi(HwcApp.getInstance())) {
            showNetWorkChangeDialog();
            return true;
        }
        return false;
    }


    // 非WIFI网络下弹出是否继续播放的提示
    private void showNetWorkChangeDialog() {
        // The dialog is built once and reused. Continue sets autoPlay and restarts through
        // goonPlay. Cancel sets isStopedSelf so the next pause tap asks again. The dialog cannot
        // be dismissed by back or an outside touch. Each time it is shown, isStopedSelf is reset
        // and one event is reported.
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
                    HcHwaTools.onEvent("article_play_network_LTE_continue",
                            "从WIFI切换至流量继续播放",
                            informationVo.infoId + "#" + informationVo.infoTitle);
                }

                @Override
                public void rightBtnClick() {
                    mediaState.setStopedSelf(true);
                    mediaState.setAutoPlay(false);
                    dialog.dismiss();
                    HcHwaTools.onEvent("article_play_network_LTE_cancel",
                            "从WIFI切换至流量取消播放",
                            informationVo.infoId + "#" + informationVo.infoTitle);

                }
            });
            dialog.setCanceledOnTouchOutside(false);
            dialog.setCancelable(false);
        }
        if (!dialog.isShowing()) {
            HcHwaTools.onEvent("article_play_network_LTE", "网络从WIFI切换至流量",
                    informationVo.infoId + "#" + informationVo.infoTitle);
            mediaState.setStopedSelf(false);
            dialog.show();
        }
    }

    // 初始化弹出框
    private void showWindow(View parent) {
        // The popup and its adapter are created on first use over the playUrlList held at that
        // moment, with a fixed size of 300 by 350 pixels. Later calls only make it focusable and
        // outside-dismissable again and show it under the button.
        if (popupWindow == null) {
            // 加载弹出框的布局
            View view = LayoutInflater.from(parent.getContext()).inflate(
                    R.layout.pop_definition_select, null);
            playUrlListView = (ListView) view.findViewById(R.id.pop_listview);
            popwAdapter = new PopwAdapter(HwcApp.getInstance(), playUrlList);
            playUrlListView.setAdapter(popwAdapter);

            // 创建一个PopuWidow对象
            popupWindow = new PopupWindow(view, 300, 350);
        }
        // 使其聚集
        popupWindow.setFocusable(true);
        // 设置允许在外点击消失
        popupWindow.setOutsideTouchable(true);
        popupWindow.showAsDropDown(parent);
    }

    // 点击切换更多清晰度展开列表的背景效果
    public void setDefinitionBG(boolean isSelected) {
        // Selected gives the button the normal background with the highlight text color, and
        // unselected restores the default background with the selector text color.
        if (isSelected) {
            manage_top_definition
                    .setBackgroundResource(R.drawable.shape_media_definition_normal_bg);
            manage_top_definition.setTextColor(mContext.getResources().getColor(R.color.hc_fbda9e));
        } else {
            manage_top_definition
                    .setBackgroundResource(R.drawable.shape_media_definition_bg);
            manage_top_definition.setTextColor(mContext.getResources().getColor(
                    R.color.selector_text_color_media));
        }
    }

    /**
     * Only acts when locked in full screen. It then unlocks through toggleScreenLocked and reports
     * the new state in the toast and the lock icon.
     */
    public void unLockScreenIfNeed() {
        // 如果当前锁屏，点下切换动作时
        if (mediaState.isScreenLocked() && mediaState.isFullScreen()) {
            toggleScreenLocked();
            // 显示解锁提示toast
            ToastUtils.show(mContext, mediaState.isScreenLocked()
                    ? R.string.str_media_screen_locked
                    : R.string.str_media_screen_unlocked);
            mManageCenterLock.setImageResource(mediaState.isScreenLocked()
                    ? R.drawable.ic_media_lock_screen_selected
                    : R.drawable.ic_media_lock_screen_normal);
        }
    }

    private void toggleScreenLocked() {
        // In full screen, unlocking returns orientation to the sensor and locking freezes it.
        // Locking also hides the menus and controls and leaves only the lock button visible.
        // Outside full screen the lock flag is simply cleared.
        if (mediaState.isFullScreen()) {
            // 视频全屏播放状态下，请进行锁屏
            if (mediaState.isScreenLocked()) {
                mediaState.setScreenLocked(false);
                mContext.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
            } else {
                mContext.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LOCKED);
                mediaState.setScreenLocked(true);
                hide();
                hideControlView();
                mManageCenterLock.setVisibility(VISIBLE);
            }
        } else {
            mediaState.setScreenLocked(false);
        }

    }

    public void cancelAnim() {
        if (mediaOnlyContainerHeader != null) {
            mediaOnlyContainerHeader.cancelAnim();
        }
    }


    private void updateFinish() {
        // Does nothing until the layout and player exist. It fills both bars, shows the duration
        // as the current time, closes the definition list and then redraws, which reveals the
        // completion view.
        if (mRoot == null || mPauseButton == null || ijkVideoView == null) {
            return;
        }
        sub_progress.setProgress(sub_progress.getMax());
        mProgress.setProgress(mProgress.getMax());
        int duration = proxyController.getDuration();
        mCurrentTime.setText(DateUtils.stringForTime(mFormatBuilder, mFormatter, duration));
        container_pop_list.setVisibility(GONE);
        setDefinitionBG(false);
        audioBgLayout.setVisibility(GONE);
        showViewByType(true, SHOW_DEFAULT_FADE_OUT);
    }

    public void updatePausePlay() {
        // While prepared, the icon shows pause during playback and play otherwise. Audio items
        // that were never tapped use the audio play icon. Before preparation the button is hidden.
        if (mRoot == null || mPauseButton == null || ijkVideoView == null) {
            return;
        }
        if (mediaState.isPrepared()) {
            if (ijkVideoView.isPlaying()) {
                mPauseButton.setImageResource(R.drawable.ic_media_detail_pause);
            } else {
                if (!mediaState.isClickedPlay() && mediaState.isAudio()) {
                    mPauseButton.setImageResource(R.drawable.ic_audio_detail_play);
                } else {
                    mPauseButton.setImageResource(R.drawable.ic_media_detail_play);
                }
            }
        } else {
            mPauseButton.setVisibility(GONE);
        }
    }

    public void setHeaderAnim(final boolean isStop) {
        // The header only rotates for audio when not stopped; every other call pauses it.
        if (mediaOnlyContainerHeader != null) {
            if (!isStop && mediaState.isAudio()) {
                mediaOnlyContainerHeader.startAnim();
            } else {
                mediaOnlyContainerHeader.pauseAnim();
            }
        }
    }

    private void doPauseResume() {
        // Pausing records the position and clears autoPlay so an onPrepared does not restart
        // playback. Resuming a live stream in "1-PLAYING" reloads the stream URL through
        // startByLiveing instead of calling start.
        if (ijkVideoView.isPlaying()) {
            proxyController.pause();
            mediaState.setAutoPlay(false);
            mediaState.setLastPosition(proxyController.getCurrentPosition());
            setHeaderAnim(true);
        } else {
            if ("1-PLAYING".equals(mediaState.getLiveState())) {
                startByLiveing();
            } else {
                proxyController.start();
                setHeaderAnim(false);
            }
            playMediaHwaTools();
        }
        updatePausePlay();
    }

    private void startByLiveing() {
        // Releases the player without clearing the surface, then marks it unprepared with a
        // changed URL so onPrepared hides the default background. autoPlay is set so that
        // onPrepared starts playback, and audio focus is requested again on the next progress
        // tick.
        showLoading();
        mediaState.setAutoPlay(true);
        ijkVideoView.release(false);
        mediaState.setPrepared(false);
        mediaState.setChangeURL(true);
        ijkVideoView.setVideoPath(getPlayUrl());
        isRequestAudiofoucs = true;
    }

    public void updateFavorite(MediaDetailInfo mediaDetailInfo) {
        // A null info leaves the icon as it is but still replaces the stored value that
        // showViewByType passes back in.
        if (topFavoriteIcon != null && mediaDetailInfo != null) {
            topFavoriteIcon.setImageResource(mediaDetailInfo.hasFavorite
                    ? R.drawable.ic_media_detail_favorited
                    : R.drawable.ic_media_detail_favorite);
        }
        this.mediaDetailInfo = mediaDetailInfo;
    }

    @Override
    public void setEnabled(boolean enabled) {
        // Also enables or disables the pause button and both seek bars, so the layout must already
        // be built.
        mPauseButton.setEnabled(enabled);
        mProgress.setEnabled(enabled);
        sub_progress.setEnabled(enabled);
        super.setEnabled(enabled);
    }

    public void setLiveControlItemClickCallback(LiveControlItemClickCallback liveControlCallback) {
        this.liveControlCallback = liveControlCallback;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.switch_langue_iv_land:
            case R.id.switch_langue_iv:

                onSwitchLangue();
                break;
            case R.id.manage_left_btn_lock:
                onManageLeftLock();
                break;
            case R.id.manage_only_voice:
                onManageOnlyVoice();

                break;
            // The big play icon marks the item as clicked and sets autoPlay, so a player that is
            // still preparing starts in onPrepared; a prepared player is toggled at once. The play
            // count is uploaded until one upload succeeds, and the resume-position toast shows
            // only once.
            case R.id.default_play:
                playMediaHwaTools();
                mediaState.setClickedPlay(true);
                isClickPlay = true;
                mediaState.setAutoPlay(true);
                if (!mediaState.isUploadedPlayCount()) {
                    donePlayCountById();
                }
                if (mediaState.isPrepared()) {
                    doPauseResume();
                    defaultBgLayout.setVisibility(GONE);

                } else {
                    showLoading();
                }
                if (!mediaState.isShowedLastTimeHint()) {
                    showLastTimeToast();
                }
                break;
            // Tapping the dimmed area around the definition list closes it and shows the controls
            // for three seconds.
            case R.id.manage_container_pop_list:
                container_pop_list.setVisibility(GONE);
                setDefinitionBG(false);
                showViewByType(true, SHOW_DEFAULT_FADE_OUT, 3000);
                break;
            // While the countdown runs this button stops it; once stopped, the same button opens
            // the next item immediately.
            case R.id.portrait_next_play:
                if (mediaState.isStopCountdown()) {
                    jumpToNextDetailAct();
                } else {
                    stopNextAnim();
                }
                break;
            // The comment box opens only during a playing live stream with no network tip showing.
            // The flag tells the callback which control opened it: true for the full-screen
            // expression icon, false for the comment field.
            case R.id.expression_icon_land:
                if (liveControlCallback != null && "1-PLAYING"
                        .equals(mediaState.getLiveState()) && !topNetWorkTipslayout.isShown()) {
                    showViewByType(true, SHOW_DEFAULT_FADE_OUT, 5000);
                    liveControlCallback.onFullComment(true);
                }

                break;
            case R.id.comment_et_input:
                if (liveControlCallback != null && "1-PLAYING"
                        .equals(mediaState.getLiveState()) && !topNetWorkTipslayout.isShown()) {
                    showViewByType(true, SHOW_DEFAULT_FADE_OUT, 5000);
                    liveControlCallback.onFullComment(false);
                }
                break;
            case R.id.fire_switch:
                if (liveControlCallback != null) {
                    // The Boolean tag is the current chat state. Tapping flips it, tells the
                    // callback and swaps the switch drawable to match.
                    boolean isOpen = (boolean) v.getTag();
                    if (isOpen) {
                        HcHwaTools.onEvent("article_live_bullet_off", "关闭显示弹幕",
                                informationVo.infoId + "#" + informationVo.infoTitle);
                        liveControlCallback.onDisPlayChat(false);
                        fireSwitch.setCompoundDrawablesWithIntrinsicBounds(0, 0,
                                R.drawable.me_switch_off, 0);
                        v.setTag(false);
                    } else {
                        HcHwaTools.onEvent("article_live_bullet_on", "打开弹幕显示",
                                informationVo.infoId + "#" + informationVo.infoTitle);
                        liveControlCallback.onDisPlayChat(true);
                        fireSwitch.setCompoundDrawablesWithIntrinsicBounds(0, 0,
                                R.drawable.me_switch_on, 0);
                        v.setTag(true);
                    }
                }
                break;
            case R.id.id_tv_media_no_connect_retry:
                // The action is chosen from the tip text. A "no connection" tip does nothing; bad
                // signal or timeout restarts and restores the audio-only look; the no-Wi-Fi tip
                // means the user accepts mobile data and restarts. For the first two cases
                // autoPlay is set so onPrepared starts playback.
                String tips = netWorkTips.getText().toString();
                if (!tips.equals(mContext.getString(R.string.media_no_connect_hint))) {
                    if (tips.equals(mContext.getString(R.string.media_bad_single_hint)) || tips
                            .equals(mContext.getString(R.string.timeout_or_fail))) {
                        mediaState.setAutoPlay(true);
                        goonPlay();
                        setOnlyVoice(mediaState.isAudio());
                    } else if (tips.equals(mContext.getString(R.string.str_no_wifi_connected))) {
                        mediaState.setAutoPlay(true);
                        goonPlay();
                    }
                }
                break;
            default:
                break;
        }
    }

    private void donePlayCountById() {
        // Sends infoId to the play-count URL. Only errCode "0000" (any case) marks the count as
        // uploaded, so a failed or rejected upload is tried again on the next play tap.
        NetWorkManage manage = new NetWorkManage(HwcApp.getInstance());
        HashMap<String, String> parmas = new HashMap<>();
        parmas.put("infoId", informationVo.infoId);
        manage.setJsonGetSuccessListener(new NetWorkManage.JsonGetSuccessListener() {
            @Override
            public void success(String response, int requestCode) {
                try {
                    LogUtils.w("Url" + NetworkUrl.PLAY_COUNT_URL + "\n" + response);

                    JSONObject object = JSONObject.parseObject(response);
                    String errCode = object.getString("errCode");
                    if ("0000".equalsIgnoreCase(errCode)) {
                        mediaState.setUploadedPlayCount(true);
                    }
                } catch (Exception e) {
                    LogUtils.d(e.getMessage());
                }
            }

            @Override
            public void onFailure(String error, int requestCode) {
                LogUtils.w("Url" + NetworkUrl.PLAY_COUNT_URL + "\n" + error);
            }
        }, 200);
        manage.getRequestByVorryByMap(NetworkUrl.PLAY_COUNT_URL, parmas);

    }

    private void goonPlay() {
        // Clears the tip, covers the surface, shows loading and starts the player again with the
        // current URL. Playback begins in onPrepared only if the caller set autoPlay first.
        hideTopNetworkTips();
        setBlackBgShow();
        showLoading();
        proxyController.initPlayer(getPlayUrl(), this);
        isRequestAudiofoucs = true;
    }

    private void onManageLeftLock() {
        // Queues the seek-overlay hide after one second, which also cancels any other pending
        // hide, before toggling the lock.
        removeAndSendMessages(SHOW_FAST_OPTION_FADE_OUT, 1000);
        // 屏幕锁定功能触发时(toggle功能)
        toggleScreenLocked();
        // 显示解锁提示toast
        boolean isScreenLocked = mediaState.isScreenLocked();
        // The state is read after toggling, so the toast and the icon reflect the new lock state.
        ToastUtils.show(mContext, isScreenLocked
                ? R.string.str_media_screen_locked
                : R.string.str_media_screen_unlocked);

        mManageCenterLock.setImageResource(isScreenLocked
                ? R.drawable.ic_media_lock_screen_selected
                : R.drawable.ic_media_lock_screen_normal);
    }


    private void playMediaHwaTools() {
        // Reports a play-start event whose name depends on the media type; anything not live or
        // audio is reported as video.
        if ("media_type_live".equals(mediaState.getMediaType())) {
            HcHwaTools.onEvent("article_live_play", "播放直播",
                    informationVo.infoId + "#" + informationVo.infoTitle);
        } else if ("media_type_audio".equals(mediaState.getMediaType())) {
            HcHwaTools.onEvent("article_audio_start", "音频播放",
                    informationVo.infoId + "#" + informationVo.infoTitle);
        } else {
            HcHwaTools.onEvent("article_video_start", "视频播放",
                    informationVo.infoId + "#" + informationVo.infoTitle);
        }
    }

    private void onManageOnlyVoice() {
        // Leaves full screen first through the callback. Offline, it only shows the disconnect tip
        // and the mode does not change. Otherwise it flips the audio-only flag, updates the icon,
        // audio background and full-screen button, and then asks the callback to switch the
        // player.
        if (mediaState.isFullScreen()) {
            if (itemClickCallback != null) {
                itemClickCallback.toggleFullScreen();
            }
        }
        if (!HCNetUtils.isConnect(HwcApp.getInstance())) {
            doNetWorkDiscon();
        } else {
            isRequestAudiofoucs = true;
            if (mediaState.isAudio()) {
                HcHwaTools.onEvent("article_video_play_change_back", "切换回视频",
                        informationVo.infoId + "#" + informationVo.infoTitle);
                setBlackBgShow();
                // Leaves audio-only mode.
                mediaState.setAudio(false);

                mManageOnlyVoice.setImageResource(R.drawable.ic_media_switch_audio);
                audioBgLayout.setVisibility(View.GONE);
                manager_fullscreen.setVisibility(View.VISIBLE);

            } else {
                HcHwaTools.onEvent("article_video_play_change", "切换成音频",
                        informationVo.infoId + "#" + informationVo.infoTitle);
                mediaState.setAudio(true);
                mManageOnlyVoice.setImageResource(R.drawable.ic_media_switch_video);
                audioBgLayout.setVisibility(View.VISIBLE);
                manager_fullscreen.setVisibility(View.GONE);
            }
            if (itemClickCallback != null) {
                itemClickCallback.toggleOnlyVoice();
            }
        }

    }


    private void onSwitchLangue() {
        // Offline clicks show the disconnect tip. Rapid repeat clicks and clicks before
        // preparation are ignored. The icon shows the language you can switch to: the en icon
        // while the Chinese stream plays, the cn icon while English plays. Loading shows only when
        // a live callback exists to reload the stream.
        if (!HCNetUtils.isConnect(HwcApp.getInstance())) {
            doNetWorkDiscon();
        } else {
            if (!HCUtils.isFastClick() && mediaState.isPrepared()) {
                isRequestAudiofoucs = true;
                setBlackBgShow();
                if (mediaState.isEnUrl()) {
                    mediaState.setEnUrl(false);
                    switchLangue.setImageResource(R.drawable.en_icon);
                    switchLangueLand.setImageResource(R.drawable.en_icon);
                    HcHwaTools.onEvent("article_live_choose_sound", "直播原声/翻译选择",
                            informationVo.infoId + "#" + informationVo.infoTitle + "#CN");
                } else {
                    mediaState.setEnUrl(true);
                    switchLangue.setImageResource(R.drawable.cn_icon);
                    switchLangueLand.setImageResource(R.drawable.cn_icon);
                    HcHwaTools.onEvent("article_live_choose_sound", "直播原声/翻译选择",
                            informationVo.infoId + "#" + informationVo.infoTitle + "#EN");
                }

                if (liveControlCallback != null) {
                    liveControlCallback.onSwitchLangue();
                    showLoading();
                }
            }
        }
    }

    public void initLangueSwitch() {
        // Without an English URL nothing changes. Otherwise the starting stream follows the app
        // language: Chinese starts on the original stream and any other language starts on
        // enPlayUrl.
        if (informationVo.enPlayUrl != null
                && !informationVo.enPlayUrl.isEmpty()) {
            if (HwcApp.getInstance().isChinese()) {
                mediaState.setEnUrl(false);
                switchLangue.setImageResource(R.drawable.en_icon);
                switchLangueLand.setImageResource(R.drawable.en_icon);
            } else {
                mediaState.setEnUrl(true);
                switchLangue.setImageResource(R.drawable.cn_icon);
                switchLangueLand.setImageResource(R.drawable.cn_icon);
            }
        }
    }

    @Override
    public boolean onError(IMediaPlayer mp, int what, int extra) {
        // The disconnect handling and unprepared flag are applied 250 milliseconds later on the
        // handler, not inside the player's error callback.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                doNetWorkDiscon();
                mediaState.setPrepared(false);
            }
        }, 250L);
        return false;
    }

    @Override
    public boolean onInfo(IMediaPlayer mp, int what, int extra) {
        // When buffering starts on a non-live item whose background is still transparent, the
        // black cover returns; the spinner shows only if the player reports playing. When
        // buffering ends, the spinner and speed text are cleared and the pause button may return.
        // When the first video frame renders, the black cover is removed.
        if (what == IMediaPlayer.MEDIA_INFO_BUFFERING_START) {
            if (mediaState.isBgTransparent()
                    && !"media_type_live".equals(mediaState.getMediaType())) {
                setBlackBgShow();
            }
            if (ijkVideoView != null && ijkVideoView.isPlaying()) {
                showLoading();
            }
        } else if (what == IMediaPlayer.MEDIA_INFO_BUFFERING_END) {
            mediaState.setBgTransparent(false);
            hideLoading();
            speedTv.setText("");
            setPauseButtonVisible(true);
            if (!"media_type_live".equals(mediaState.getMediaType())) {
                mediaState.setVideoRenderingStart(true);
            }
        } else if (what == IMediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START) {
            mediaState.setVideoRenderingStart(true);
            hideLoading();
            setBlackBgHide();
        }
        return false;
    }

    @Override
    public void onPrepared(IMediaPlayer iMediaPlayer) {
        ijkVideoView.getVideoWidth();
        ijkVideoView.getVideoHeight();
        int duration = proxyController.getDuration();
        // The saved position is restored unless it is zero, equals the duration, or the live
        // stream is currently playing. For example lastPosition 65000 with duration 120000 seeks
        // to 65000, while 120000 does not seek.
        int curPosition = (int) mediaState.getLastPosition();

        if (curPosition != 0 && curPosition != duration && !"1-PLAYING".equals(mediaState.getLiveState())) {
            proxyController.seekTo(curPosition);
        }
        mediaState.setPrepared(true);
        if (liveControlCallback != null) {
            liveControlCallback.onMediaPrepared();
        }
        // autoPlay and changeURL are one-shot flags. Either one hides the default background, only
        // autoPlay starts playback, and both are cleared below once this preparation has used
        // them.
        if (mediaState.isAutoPlay()) {
            if (mediaState.isAudio()) {
                setHeaderAnim(false);
            } else {
                setHeaderAnim(true);
            }
            if (!mediaState.isShowedLastTimeHint()) {
                showLastTimeToast();
            }
            proxyController.start();
            isClickPlay = true;
            defaultBgLayout.setVisibility(GONE);
            playMediaHwaTools();
        } else if (mediaState.isChangeURL()) {
            defaultBgLayout.setVisibility(GONE);
        }
        show();
        if (defaultBgLayout.isShown()) {
            defaultPlayIcon.setVisibility(View.VISIBLE);
        }
        setProgress();
        mediaState.setChangeURL(false);
        mediaState.setAutoPlay(false);
        hideTopNetworkTips();
        hideLoading();
    }

    @Override
    public void onCompletion(IMediaPlayer iMediaPlayer) {
        if (HCNetUtils.isConnect(HwcApp.getInstance())) {
            if (mediaState.isPrepared()) {
                hideLoading();
                mediaState.setLastPosition(0);
                updatePausePlay();
                mHandler.removeCallbacksAndMessages(null);
                saveToDB();

                if (!mediaState.isRunInBackground() || nextMedias == null
                        || nextMedias.size() <= 0) {
                    mediaState.setCompleted(true);
                    updateFinish();
                } else {

                    doneNextMedia();
                }
            }
        } else {
            doNetWorkDiscon();
        }
    }

    public void setHistoryInfo(MediaHistoryInfo historyInfo) {
        this.historyInfo = historyInfo;
    }

    public void saveToDB() {
        // Saves only after playback was started by a tap or by autoPlay, and only when history
        // info was supplied. The stored position is the full duration once completed. The reported
        // percent uses integer math; for example 30000*100/120000 gives 25.
        if (isClickPlay) {
            if (historyInfo != null) {
                historyInfo.currentPosition = mediaState.isCompleted()
                        ? proxyController.getDuration() : proxyController.getCurrentPosition();
                historyInfo.updatePlayDate();
                MediaHistoryDao.getInstance().updateHistory(historyInfo);
                float per = proxyController.getDuration() == 0 ? 0
                        : historyInfo.currentPosition * 100 / proxyController.getDuration();
                if ("media_type_audio".equals(mediaState.getMediaType())) {
                    HcHwaTools.onEvent("article_audio_play_progress", "离开页面音频播放进度",
                            historyInfo.infoId + "#" + historyInfo.infoTitle + "#"
                                    + (int) per + "%");
                } else {
                    HcHwaTools.onEvent("article_video_play_progress", "离开页面视频播放进度",
                            historyInfo.infoId + "#" + historyInfo.infoTitle + "#"
                                    + (int) per + "%");
                }

            }
        }
    }

    public void doNetWorkDiscon() {
        // The tip depends on connectivity: connected means timeout or failure, disconnected means
        // no connection. Both offer retry, and playback is stopped afterwards.
        hideLoading();

        if (HCNetUtils.isConnect(HwcApp.getInstance())) {
            showTopNetworkTips(mContext.getString(R.string.timeout_or_fail),
                    mContext.getString(R.string.retry));
        } else {
            showTopNetworkTips(mContext.getString(R.string.media_no_connect_hint),
                    mContext.getString(R.string.retry));
        }

        stopMedia();
    }

    public void stopMedia() {
        // If playing, it saves the position and sets autoPlay so a later restart resumes there,
        // and pauses through the pause button path before stopping the player.
        if (ijkVideoView != null && ijkVideoView.isPlaying()) {
            mediaState.setLastPosition(proxyController.getCurrentPosition());
            mediaState.setAutoPlay(true);
            pausePerformClick();
        }
        proxyController.stopPlayer();
    }


    private void showLastTimeToast() {
        // Only acts once prepared, and then marks the hint as shown even when no toast appears
        // (position 0 or at the end). Live items show it only for history replays marked "Y";
        // audio and video always show it when a middle position is saved.
        if (mediaState.isPrepared()) {
            int duration = proxyController.getDuration();
            int lastPosition = (int) mediaState.getLastPosition();
            if (lastPosition != 0 && lastPosition != duration) {
                if ("media_type_live".equals(mediaState.getMediaType()) && "Y".equals(mediaState
                        .getHistoryStatus())) {
                    ToastUtils.showTopToast(mContext, mContext.getString(R.string
                            .str_media_last_play_time, DateUtils.stringForTime(lastPosition)), 1);
                } else if ("media_type_audio".equals(mediaState.getMediaType()) || "media_type_video"
                        .equals(mediaState.getMediaType())) {
                    ToastUtils.showTopToast(mContext, mContext.getString(R.string
                            .str_media_last_play_time, DateUtils.stringForTime(lastPosition)), 1);
                }
            }
            mediaState.setShowedLastTimeHint(true);
        }
    }

    @Override
    public void portraitAnimover() {
        // The portrait circle countdown ends through doneNextMedia, which may continue in the
        // background. The full-screen line countdown opens the next detail screen directly.
        doneNextMedia();
    }

    @Override
    public void fullAnimOver() {
        jumpToNextDetailAct();
    }

    private void doneNextMedia() {
        // Hides both next-item layouts. Audio running in the background hands the first next item
        // to the callback so playback continues without opening a screen; every other case opens
        // the detail activity.
        nextMediaFullLayout.setVisibility(GONE);
        nextPortraitLayout.setVisibility(GONE);

        if (mediaState.isAudio() && mediaState.isRunInBackground()) {
            if (otherStateCallback != null) {
                otherStateCallback.doNextMeida(nextMedias.get(0), mediaState);
            }
        } else {
            jumpToNextDetailAct();
        }
    }

    /**
     * The detail screen for the item's type: audio, video, else live.
     */
    private static Class<?> detailActivityOf(InformationVo vo) {
        if ("AUDIO".equals(vo.infoType)) {
            return AudioDetailActivity.class;
        } else if ("VIDEO".equals(vo.infoType)) {
            return MediaDetailActivity.class;
        }
        return NativeLiveActivity.class;
    }

    private void jumpToNextDetailAct() {
        // Opens the first next item with autoplay, the current full-screen and audio flags, and
        // the item itself. A full-screen jump also saves the "nextMedia" preference. The current
        // activity finishes before the new one starts.
        InformationVo vo = nextMedias.get(0);
        Intent intent = new Intent(mContext, detailActivityOf(vo));
        intent.putExtra("isFullScreen", mediaState.isFullScreen() ? 1 : 0);
        intent.putExtra("isAutoPlay", true);
        intent.putExtra("informationVo", vo);
        intent.putExtra("isAudio", mediaState.isAudio());
        if (mediaState.isFullScreen()) {
            HCSharedPreUtil.save("nextMedia", true);
        }
        mContext.finish();
        mContext.startActivity(intent);
        stopNextAnim();
    }

    public void stopNextAnim() {
        // Sets the stop flag before stopping the animations. The full-screen animation and its
        // views exist only after initNextMediaLayoutByFull has built the grid, hence the null
        // check.
        mediaState.setStopCountdown(true);
        if (fullNextAnim != null) {
            fullNextAnim.stopAnim();
            fullNextAnimYellowBg.setVisibility(GONE);
            fullAnimNextTips.setVisibility(GONE);
            fullPauseBtn.setVisibility(GONE);
        }
        if (portraitNextAnim != null) {
            portraitNextAnim.stopAnim();
            portraitNextPlay.setImageResource(R.drawable.next_play_icon);
        }
    }

    void showViewByType(final boolean isShow, final int type) {
        // Uses the default three-second auto-hide delay.
        showViewByType(isShow, type, sDefaultTimeout);
    }

    void showViewByType(final boolean isShow, final int type, final long time) {
        // Does nothing until the menus are inflated. It resets the center overlays and the
        // completion view, applies the audio or video chrome, refreshes the pause icon, shows or
        // hides by type, and puts the favorite icon back.
        if (topMenu == null || bottomMenu == null) {
            return;
        }
        setNullDefaultImpl();
        if (mediaState.isAudio()) {
            mManageOnlyVoice.setImageResource(R.drawable.ic_media_switch_video);
            manager_fullscreen.setVisibility(GONE);
            audioBgLayout.setVisibility(View.VISIBLE);
        } else {
            mManageOnlyVoice.setImageResource(R.drawable.ic_media_switch_audio);
            audioBgLayout.setVisibility(View.GONE);
            manager_fullscreen.setVisibility(View.VISIBLE);
        }
        updatePausePlay();

        updateShow(isShow, type, time);
        updateFavorite(mediaDetailInfo);
    }

    private void updateShow(final boolean isShow, final int type, final long time) {
        // isShowAllMenu is read before anything changes, so a show that starts with the menus
        // hidden first collapses them in defaultShow; only the default type then reveals them
        // again. When hiding, the thin progress bar appears during playback except for a live
        // stream in progress. The progress loop runs only while playing and not completed.
        boolean isShowAllMenu = isShowAllMenu();
        if (isShow) {
            mShowing = true;
            defaultShow(isShowAllMenu);
            setShowMsgHandler(type, isShowAllMenu, time);
            setVisibility(VISIBLE);
        } else {
            mShowing = false;
            if ("1-PLAYING".equals(mediaState.getLiveState())) {
                sub_progress.setVisibility(GONE);
            } else {
                if (ijkVideoView.isPlaying()) {
                    sub_progress.setVisibility(VISIBLE);
                }
            }
            defaultHide(type, mediaState.isFullScreen());
        }

        if (ijkVideoView.isPlaying() && !mediaState.isCompleted()) {
            mHandler.sendEmptyMessage(SHOW_PROGRESS);
        } else {
            mHandler.removeMessages(SHOW_PROGRESS);
        }
    }

    private void defaultHide(int type, boolean isFullScreen) {
        // A default-type hide first applies the paused layout: top menu per the rules, no thin
        // bar, definition popup closed. If the player is playing, onPlaying then hides the rest,
        // so a hide while paused leaves the top menu on screen.
        if (type == SHOW_DEFAULT_FADE_OUT) {
            setShowDefaultFadeOut();
        }
        if (mediaState.isCompleted()) {
            completeView.setVisibility(View.VISIBLE);
        } else {
            completeView.setVisibility(View.INVISIBLE);
        }
        if (ijkVideoView.isPlaying()) {
            onPlaying();
        }
    }

    private boolean isShownProgress() {
        // True while the buffering spinner is visible.
        return bufferLayout.getVisibility() == VISIBLE;
    }

    private void onPlaying() {
        // Hides every control that does not belong on screen during playback and shows the thin
        // progress bar instead, except for a live stream in progress. In full screen the floating
        // window is hidden too.
        updateTopMenu(false);
        if (mediaState.isFullScreen()) {
            HwcApp.getInstance().getFloatViewManager().hideFWInVideo();
        }
        bottomMenu.setVisibility(View.GONE);
        mPauseButton.setVisibility(View.GONE);
        if ("1-PLAYING".equals(mediaState.getLiveState())) {
            sub_progress.setVisibility(GONE);
        } else {
            if (ijkVideoView.isPlaying()) {
                sub_progress.setVisibility(VISIBLE);
            }
        }
        mManageCenterLock.setVisibility(View.GONE);
    }

    private void setShowDefaultFadeOut() {
        // Closing an open definition popup also resets the button background, so the button does
        // not stay in its selected look.
        updateTopMenu(true);
        sub_progress.setVisibility(View.INVISIBLE);
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
            setDefinitionBG(false);
        }
    }

    private void updateSwitchLangueVisibility() {
        // The language switch appears only when an English URL exists and the item is not a
        // finished live replay. The landscape copy is used in full screen and the portrait copy
        // otherwise.
        boolean isHistoryLive = "3-END".equals(mediaState.getLiveState())
                && "Y".equals(mediaState.getHistoryStatus());
        if (informationVo.enPlayUrl != null && !informationVo.enPlayUrl
                .isEmpty()
                && !isHistoryLive) {
            if (mediaState.isFullScreen()) {
                switchLangue.setVisibility(View.GONE);
                switchLangueLand.setVisibility(View.VISIBLE);
            } else {
                switchLangue.setVisibility(View.VISIBLE);
                switchLangueLand.setVisibility(View.GONE);
            }
        } else {
            switchLangue.setVisibility(View.GONE);
            switchLangueLand.setVisibility(View.GONE);
        }
    }

    private void defaultShow(boolean isShowAllMenu) {
        // Refreshes progress, marks the view visible and sets the lock icon. Full screen shows the
        // back arrow and the exit icon; portrait shows the audio-only toggle for video only. When
        // completed with candidates, the next layout appears, except for a live stream that is not
        // a history replay, which only gets the replay button.
        setProgress();
        addToView();
        mManageCenterLock.setImageResource(mediaState.isScreenLocked()
                ? R.drawable.ic_media_lock_screen_selected : R.drawable.ic_media_lock_screen_normal);

        if (mediaState.isFullScreen()) {
            fullBack.setVisibility(View.VISIBLE);
            mManageOnlyVoice.setVisibility(View.GONE);
            manager_fullscreen.setImageResource(R.drawable.btn_media_detail_fullscreen_exit);
        } else {
            fullBack.setVisibility(View.GONE);
            if ("media_type_video".equals(mediaState.getMediaType())) {
                mManageOnlyVoice.setVisibility(View.VISIBLE);
            } else {
                mManageOnlyVoice.setVisibility(View.GONE);
            }
            manager_fullscreen.setImageResource(R.drawable.btn_media_detail_fullscreen);
        }
        updateSwitchLangueVisibility();

        if (!isShowAllMenu) {
            updateTopMenu(false);
            bottomMenu.setVisibility(View.GONE);
        }
        if (mediaState.isCompleted()) {
            completeView.setVisibility(View.VISIBLE);
            if (nextMedias != null && nextMedias.size() > 0) {
                boolean isHistoryLive = "3-END".equals(mediaState.getLiveState())
                        && "Y".equals(mediaState.getHistoryStatus());
                if (mediaState.getMediaType().equals("media_type_live") && !isHistoryLive) {
                    closeNextLayout();
                    replayBtn.setVisibility(View.VISIBLE);
                } else {
                    showNextLayout();
                }
            } else {
                closeNextLayout();
                replayBtn.setVisibility(View.VISIBLE);
            }
            mediaOnlyContainerHeader.pauseAnim();
            mPauseButton.setVisibility(View.INVISIBLE);
        } else {
            completeView.setVisibility(View.GONE);
            closeNextLayout();
        }
    }

    private void setShowMsgHandler(final int type, final boolean isShowAllMenu,
                                   final long time) {
        if (type == SHOW_FAST_OPTION_FADE_OUT) {
            setShowFastOptionFadeOut(isShowAllMenu);
        } else if (type == SHOW_LIGHT_FADE_OUT) {
            setShowLightFadeOut(isShowAllMenu);
        } else if (type == SHOW_VOICE_FADE_OUT) {
            setShowVoiceFadeOut(isShowAllMenu);
        } else if (type == SHOW_DEFAULT_FADE_OUT) {
            showDefaultFadeOut(mediaState.isFullScreen(), time);
        }
    }

    private void setShowLightFadeOut(final boolean isShowAllMenu) {
        // With the menus hidden, brightness shows as a compact center badge, for example "40%".
        // With both menus showing, the full brightness bar appears instead. Either way it hides
        // after one second.
        if (mShowing && !isShowAllMenu && mAnchor != null) {
            center_voice_and_light.setVisibility(VISIBLE);
            mPauseButton.setVisibility(View.INVISIBLE);
            iv_process_type.setImageResource(R.drawable.ic_media_detail_light);
            tv_process.setText(lightProgressValue + "%");
        } else if (mShowing && isShowAllMenu && mAnchor != null) {
            center_view_light.setVisibility(VISIBLE);
            light_progress.setProgress(lightProgressValue);
        }
        removeAndSendMessages(SHOW_LIGHT_FADE_OUT, sDefaultTimeoutShort);
    }


    private void setShowFastOptionFadeOut(boolean isShowAllMenu) {
        // Shows the seek badge only while the menus are hidden. With both menus showing and no
        // spinner, the pause button returns.
        mPauseButton.setVisibility(GONE);
        if (mShowing && !isShowAllMenu && mAnchor != null) {
            top_play_schedule.setVisibility(VISIBLE);
        } else if (mShowing && isShowAllMenu && mAnchor != null) {
            top_play_schedule.setVisibility(GONE);
        }
        if (isShowAllMenu && !isShownProgress()) {
            if (bufferLayout.isShown()) {
                mPauseButton.setVisibility(GONE);
            } else {
                mPauseButton.setVisibility(VISIBLE);
            }
        }
        removeAndSendMessages(SHOW_FAST_OPTION_FADE_OUT, sDefaultTimeoutShort);
    }

    private void setShowVoiceFadeOut(final boolean isShowAllMenu) {
        // Works like the brightness overlay but shows volume: a badge such as "46%" when the menus
        // are hidden, the volume bar when they are showing, and a hide after one second.
        if (mShowing && !isShowAllMenu && mAnchor != null) {
            center_voice_and_light.setVisibility(VISIBLE);
            mPauseButton.setVisibility(View.INVISIBLE);
            iv_process_type.setImageResource(R.drawable.ic_media_detail_voice);
            tv_process.setText(voiceProgressValue + "%");
        } else if (mShowing && isShowAllMenu && mAnchor != null) {
            center_view_voice.setVisibility(VISIBLE);
            voice_progress.setProgress(voiceProgressValue);
        }
        removeAndSendMessages(SHOW_VOICE_FADE_OUT, sDefaultTimeoutShort);
    }

    private void showDefaultFadeOut(boolean isFullScreen, long time) {
        // In full screen a completed item hides the bottom menu, pause and lock buttons and the
        // floating window; otherwise they show, with pause hidden while buffering. In portrait the
        // lock button is hidden. The thin bar is hidden in both, and the overlay hides after the
        // given delay.
        updateTopMenu(true);
        if (isFullScreen) {
            if (mediaState.isCompleted()) {
                HwcApp.getInstance().getFloatViewManager()
                        .hideFWInVideo();
                bottomMenu.setVisibility(View.GONE);
                mPauseButton.setVisibility(View.GONE);
                mManageCenterLock.setVisibility(GONE);
            } else {
                HwcApp.getInstance().getFloatViewManager()
                        .showFWInVideo();
                bottomMenu.setVisibility(View.VISIBLE);
                if (bufferLayout.isShown()) {
                    mPauseButton.setVisibility(GONE);
                } else {
                    mPauseButton.setVisibility(VISIBLE);
                }
                mManageCenterLock.setVisibility(View.VISIBLE);
            }
        } else {
            HwcApp.getInstance().getFloatViewManager().showFWInVideo();
            mManageCenterLock.setVisibility(GONE);
            if (mediaState.isCompleted()) {
                bottomMenu.setVisibility(View.GONE);
                mPauseButton.setVisibility(View.GONE);
            } else {
                if (bufferLayout.isShown()) {
                    mPauseButton.setVisibility(GONE);
                } else {
                    mPauseButton.setVisibility(VISIBLE);
                }
                bottomMenu.setVisibility(View.VISIBLE);
            }
        }
        sub_progress.setVisibility(View.INVISIBLE);
        removeAndSendMessages(SHOW_DEFAULT_FADE_OUT, time);
    }

    private void setNullDefaultImpl() {
        // Resets the center overlays and the completion view before each redraw. The full-screen
        // button is hidden here and shown again by showViewByType for video.
        completeView.setVisibility(GONE);
        center_view_voice.setVisibility(GONE);
        center_view_light.setVisibility(GONE);
        center_voice_and_light.setVisibility(GONE);
        top_play_schedule.setVisibility(GONE);
        sub_progress.setVisibility(View.INVISIBLE);

        manager_fullscreen.setVisibility(View.GONE);
    }

    private void removeAndSendMessages(int what, long time) {
        // Only one auto-hide can be pending at a time. Queuing any hide cancels all four hide
        // types, so the newest overlay decides when the controls disappear.
        Message msg = mHandler.obtainMessage(what);
        mHandler.removeMessages(SHOW_DEFAULT_FADE_OUT);
        mHandler.removeMessages(SHOW_LIGHT_FADE_OUT);
        mHandler.removeMessages(SHOW_VOICE_FADE_OUT);
        mHandler.removeMessages(SHOW_FAST_OPTION_FADE_OUT);
        mHandler.sendMessageDelayed(msg, time);
    }

    public void showVoice(boolean isAdd) {
        // Stores the new percent before redrawing, so the badge or bar shows the value just
        // applied.
        voiceProgressValue = getChangeVoice(voiceProgressValue, isAdd);
        showViewByType(true, SHOW_VOICE_FADE_OUT);

    }

    int getChangeVoice(int voice_progressValue, boolean isAdd) {
        // The percent moves by 3 per call and is clamped to 0..100, then converted to a device
        // volume with integer math. For example 46 up gives 49, and with a maximum of 15 that sets
        // 49*15/100 = 7.
        voice_progressValue = voice_progressValue < 100 || voice_progressValue > 0
                ? voice_progressValue + (isAdd
                ? 3 : -3)
                : voice_progressValue;
        voice_progressValue = (voice_progressValue > 100) ? 100
                : (voice_progressValue < 0) ? 0 : voice_progressValue;
        int maxVolume = proxyController.getMaxVoice();
        int currentVolume = (voice_progressValue * maxVolume / 100);
        proxyController.setVoice(currentVolume);
        return voice_progressValue;
    }

    public void showLight(boolean isAdd) {
        // Stores the new brightness percent before redrawing the overlay that shows it.
        lightProgressValue = getProcessValue(lightProgressValue, isAdd);
        showViewByType(true, SHOW_LIGHT_FADE_OUT);
    }

    void addToView() {
        // Refreshes progress and gives the pause button focus, so key events land there, before
        // marking the overlay visible.
        setProgress();
        if (mPauseButton != null) {
            mPauseButton.requestFocus();
        }
        setVisibility(VISIBLE);
        mShowing = true;
    }

    int getProcessValue(int progress_value, boolean isAdd) {
        // The percent moves by 3 per call and is clamped to 0..100, then converted to the 0..255
        // brightness the controller expects. For example 40 up gives 43, which sets 43*255/100 =
        // 109.
        progress_value = progress_value < 100 || progress_value > 0
                ? progress_value + (isAdd
                ? 3 : -3)
                : progress_value;
        progress_value = (progress_value > 100) ? 100
                : (progress_value < 0) ? 0 : progress_value;
        int light = progress_value * 255 / 100;
        proxyController.setLight(mContext, light);
        return progress_value;
    }

    public void showFastOption(boolean isAdd, int curPosition, int duration,
                               boolean isFinishOption) {
        // Skipped while the volume or brightness badge is on screen. The label joins the current
        // and total times with "/", using the same 12-hour guard as the end time. A finished
        // gesture seeks and updates the bars; an unfinished one only labels the direction.
        if (!center_voice_and_light.isShown()) {
            String strTime = DateUtils.stringForTime(mFormatBuilder, mFormatter, duration);
            boolean isNotEmpty = !TextUtils.isEmpty(strTime) && strTime.contains(":");
            if (isNotEmpty) {
                String[] strArray = strTime.split(":");
                boolean isBigger = strArray.length > 2 && Integer
                        .parseInt(strArray[0]) > 12;
                strTime = isBigger ? "00:00" : strTime;
            }
            curPosition = (duration == 0) ? 0 : curPosition;
            strTime = DateUtils.stringForTime(mFormatBuilder, mFormatter, curPosition) + "/"
                    + strTime;
            // 是否真正快进，完成快进操作处理
            if (isFinishOption) {
                proxyController.seekTo(curPosition);
                updateDurationAndTime(curPosition, duration);
            } else {
                tv_fast_option.setText(
                        isAdd ? R.string.str_media_detail_fast_go : R.string.str_media_detail_fast_back);
            }
            top_tv_process.setText(strTime);
            showViewByType(true, SHOW_FAST_OPTION_FADE_OUT, sDefaultTimeoutShort);
        }
    }

    public int getBottomMenuHight() {
        // Reports 0 while the bottom menu is not on screen, so callers get the height only when
        // the menu actually takes space.
        return (bottomMenu != null && bottomMenu.isShown())
                ? bottomMenu.getHeight() : 0;
    }

    public boolean isInAllMenu(MotionEvent ev) {
        // Returns false only when both menus show and the touch lands on the top menu, the bottom
        // menu or the lock button. Every other touch, including any touch while the menus are
        // hidden, returns true.
        if (bottomMenu != null) {
            if (topMenu.isShown() && bottomMenu.isShown()) {
                RectF topRect = IUtility.calcViewScreenLocation(topMenu);
                RectF bottomRect = IUtility
                        .calcViewScreenLocation(bottomMenu);
                RectF lockRect = IUtility
                        .calcViewScreenLocation(mManageCenterLock);

                float rawX = ev.getRawX();
                float rawY = ev.getRawY();
                boolean isInViewRect = topRect.contains(rawX, rawY);
                boolean isInViewRect1 = bottomRect.contains(rawX, rawY);
                boolean isInViewRect2 = lockRect.contains(rawX, rawY);
                if (isInViewRect || isInViewRect1 || isInViewRect2) {
                    return false;
                }
            }
        }
        return true;
    }

    boolean isShowAllMenu() {
        // True only when both menus are on screen; the overlay code uses this to choose between
        // center badges and full bars.
        return topMenu.isShown() && bottomMenu.isShown();
    }

    public int getCurrentDefinition() {
        return currentDefinition;
    }

    // 网络播放清晰度切换播放
    public void setNextDefinition(final int position) {
        // Cancels the buffering timeout before the switch, updates the index and label, closes the
        // list and shows the pause icon. It then lets the callback reload. position must be a
        // valid index into playUrlList.
        mHandler.removeMessages(109);
        currentDefinition = position;
        manage_top_definition.setText(DataHandlerUtil.getType(playUrlList
                .get(position).type));
        container_pop_list.setVisibility(GONE);
        mPauseButton
                .setImageResource(R.drawable.ic_media_detail_pause);
        showViewByType(true, SHOW_FAST_OPTION_FADE_OUT);
        itemClickCallback.doneSwitchDefinition(position);
    }

    public void setPauseButtonVisible(boolean visible) {
        // In portrait the pause button returns only while the bottom menu shows; in full screen it
        // needs both menus. In both cases it stays hidden during buffering. false hides it but
        // keeps its space.
        if (visible) {
            if (!mediaState.isFullScreen()) {
                // 小屏状态 底部导航side显示的时候
                if (bottomMenu.isShown()) {
                    if (bufferLayout.isShown()) {
                        mPauseButton.setVisibility(GONE);
                    } else {
                        mPauseButton.setVisibility(VISIBLE);
                    }
                }
            } else {
                // 全屏状态下 全部菜单显示的时候
                if (isShowAllMenu()) {
                    if (bufferLayout.isShown()) {
                        mPauseButton.setVisibility(GONE);
                    } else {
                        mPauseButton.setVisibility(VISIBLE);
                    }
                }
            }
        } else {
            mPauseButton.setVisibility(View.INVISIBLE);
        }
    }

    public void showDefaultBg() {
        // Shows the default cover with the big play icon, which playback start hides again.
        defaultBgLayout.setVisibility(View.VISIBLE);
    }

    public void updateControllerViewByLiveing() {
        // Prepares a live stream that is playing. In full screen it shows the comment box, chat
        // switch and expression icon and hides the viewer count. In portrait it hides those three
        // controls and leaves the viewer count as it is.
        initLiveDefaultView();
        showDefaultBg();
        updateSwitchLangueVisibility();
        defaultPlayIcon.setVisibility(View.VISIBLE);
        historyTv.setVisibility(GONE);
        if (mediaState.isFullScreen()) {
            commentLayout.setVisibility(View.VISIBLE);
            fireSwitch.setVisibility(View.VISIBLE);
            totalMan.setVisibility(GONE);
            expressionIv.setVisibility(View.VISIBLE);
        } else {
            commentLayout.setVisibility(GONE);
            fireSwitch.setVisibility(GONE);
            expressionIv.setVisibility(GONE);
        }

    }

    public void updateControllerViewByHistoryLive() {
        // A finished live stream with a history replay is laid out like a video: progress bar,
        // history label, no comment bar and no audio-only toggle.
        initLiveDefaultView();
        showDefaultBg();
        defaultPlayIcon.setVisibility(View.VISIBLE);
        historyTv.setVisibility(View.VISIBLE);
        liveCommentLayout.setVisibility(GONE);
        progressLayout.setVisibility(VISIBLE);
        mManageOnlyVoice.setVisibility(GONE);
    }

    public void updateBottomMenuByLiveState() {
        // Applies the same live layout rules as the two methods above for the current state. Any
        // other live state leaves the views unchanged.
        if ("1-PLAYING".equals(mediaState.getLiveState())) {
            historyTv.setVisibility(GONE);
            if (mediaState.isFullScreen()) {
                commentLayout.setVisibility(View.VISIBLE);
                fireSwitch.setVisibility(View.VISIBLE);
                expressionIv.setVisibility(View.VISIBLE);
                totalMan.setVisibility(GONE);
            } else {
                commentLayout.setVisibility(GONE);
                fireSwitch.setVisibility(GONE);
                expressionIv.setVisibility(GONE);
            }
        } else if ("3-END".equals(mediaState.getLiveState()) && "Y"
                .equals(mediaState.getHistoryStatus())) {
            historyTv.setVisibility(View.VISIBLE);
            liveCommentLayout.setVisibility(GONE);
            progressLayout.setVisibility(VISIBLE);
            mManageOnlyVoice.setVisibility(GONE);
        }
    }


    public void hideViewConfigurationChanged() {
        // Closes the definition list, top menu, next-item layouts and audio background, so the new
        // orientation starts from a clean state.
        container_pop_list.setVisibility(GONE);
        setDefinitionBG(false);
        updateTopMenu(false);
        closeNextLayout();
        audioBgLayout.setVisibility(View.GONE);
    }

    private void dismissDialg() {
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    public void doNetworkChange() {
        // Normalizes the network so at most one type is true, with Wi-Fi taking precedence, and
        // acts only when that differs from the saved state. Wi-Fi closes the dialog and either
        // restarts a player that is not in a playback state or seeks to the current position.
        // Mobile data stops playback and asks the user. Losing both only resets the saved state,
        // so reconnecting counts as a change.
        boolean isWifiConnected = HCNetUtils.isWifi(HwcApp.getInstance());
        boolean isMobileConnected = HCNetUtils.isMobile(HwcApp.getInstance());
        if (isWifiConnected) {
            isMobileConnected = false;
        }
        if (isMobileConnected) {
            isWifiConnected = false;
        }
        if (mIsWifiConnected != isWifiConnected || mIsMobileConnected != isMobileConnected) {
            mIsWifiConnected = isWifiConnected;
            mIsMobileConnected = isMobileConnected;
            if (isWifiConnected || isMobileConnected) {
                hideTopNetworkTips();
                show();
                if (mIsWifiConnected) {
                    dismissDialg();
                    // 不在播放状态时重新初始化播放，否则从当前位置继续
                    if (ijkVideoView != null && !ijkVideoView.isInPlaybackState()) {
                        goonPlay();
                    } else {
                        ijkVideoView.seekTo(ijkVideoView.getCurrentPosition());
                    }
                } else {
                    stopMedia();
                    showNetWorkChangeDialog();
                }
            } else {
                mIsMobileConnected = false;
                mIsWifiConnected = false;
            }
        }
    }

    private void initBroadcast() {
        // Listens for connectivity, the system-dialog close sent on home or recents, and the three
        // audio-focus actions handled in MyBroadcastReceiver. doneReleaseMedia unregisters it.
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

    public void showAudioNotification(InformationVo vo) {
        // Posts a notification only while audio or live is playing, or when the item is already
        // marked as running in the background. Tapping it reopens the detail activity for the
        // current media type. Posting with the fixed id replaces any earlier notification, and the
        // background flag keeps the receiver from posting again.
        informationVo = vo;
        boolean isLive = "media_type_live".equals(mediaState.getMediaType());
        boolean isSupportInBackground = mediaState.isAudio() || isLive;
        if ((ijkVideoView != null && ijkVideoView.isPlaying() && isSupportInBackground)
                || mediaState.isRunInBackground()) {
            NotificationCompat.Builder mBuilder =
                    new NotificationCompat.Builder(HwcApp.getInstance())
                            .setSmallIcon(R.mipmap.ic_launcher)
                            .setContentTitle(mContext.getString(R.string.app_name))
                            .setContentText(mContext.getString(R.string.str_media_audio_tips,
                                    informationVo.infoTitle))
                            .setDefaults(NotificationCompat.DEFAULT_VIBRATE)
                            .setAutoCancel(true);

            Class<?> cls;
            if (mediaState.getMediaType().equals("media_type_video")) {
                cls = MediaDetailActivity.class;
            } else if (mediaState.getMediaType().equals("media_type_audio")) {
                cls = AudioDetailActivity.class;
            } else {
                cls = NativeLiveActivity.class;
            }
            Intent resultIntent = new Intent(mContext, cls);
            resultIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            PendingIntent resultPendingIntent =
                    PendingIntent.getActivity(mContext, 0, resultIntent,
                            PendingIntent.FLAG_ONE_SHOT);
            mBuilder.setContentIntent(resultPendingIntent);
            NotificationManager mNotificationManager =
                    (NotificationManager) HwcApp.getInstance().getSystemService(
                            Context.NOTIFICATION_SERVICE);
            mNotificationManager.notify(3333, mBuilder.build());
            mediaState.setRunInBackground(true);
        }
    }

    private void initGestureListener() {
        // The scroll listener handles seeking, volume and brightness. The double-tap listener
        // turns confirmed single taps into a show or hide toggle.
        sideIndexGestureListener =
                new SideIndexGestureListener();

        mGestureDetector = new GestureDetector(mContext, sideIndexGestureListener);
        mGestureDetector.setOnDoubleTapListener(new MyOnDoubleTapListener());
    }

    public void setGestureTouchEvent(MotionEvent ev) {
        // GestureDetector has no callback for the end of a scroll, so the up event is passed to
        // the listener here to commit a seek gesture.
        mGestureDetector.onTouchEvent(ev);
        if (ev.getAction() == MotionEvent.ACTION_UP) {
            if (sideIndexGestureListener.isModifyProgress()) {
                sideIndexGestureListener.onUp(ev);
            }
        }
    }

    public void hideControlView() {
        // The top menu is hidden only in full screen; in portrait its visibility is left to
        // updateTopMenu.
        mPauseButton.setVisibility(GONE);
        mManageCenterLock.setVisibility(View.GONE);
        if (mediaState.isFullScreen()) {
            topMenu.setVisibility(GONE);
        }
        bottomMenu.setVisibility(GONE);
        replayBtn.setVisibility(GONE);
    }

    public void showControlView() {
        // While locked only the lock button appears. Otherwise a completed item shows replay
        // without pause, an unfinished one shows pause unless buffering, and full screen also
        // shows the lock button and top menu.
        if (mediaState.isScreenLocked()) {
            mManageCenterLock.setVisibility(VISIBLE);
        } else {
            if (mediaState.isCompleted()) {
                replayBtn.setVisibility(VISIBLE);
                mPauseButton.setVisibility(GONE);
            } else {
                replayBtn.setVisibility(GONE);
                if (bufferLayout.isShown()) {
                    mPauseButton.setVisibility(GONE);
                } else {
                    mPauseButton.setVisibility(VISIBLE);
                }
            }
            if (mediaState.isFullScreen()) {
                mManageCenterLock.setVisibility(View.VISIBLE);
                topMenu.setVisibility(VISIBLE);
            }
            bottomMenu.setVisibility(VISIBLE);
        }
    }

    private void updateController() {
        // While playing, or for audio, a tap toggles the whole overlay (video also hides its
        // buttons). While paused video is showing, a tap only toggles the buttons, based on
        // whether the bottom menu is visible.
        if (ijkVideoView.isPlaying() || mediaState.isAudio()) {
            if (isShowing()) {
                hide();
                if (!mediaState.isAudio()) {
                    hideControlView();
                }
            } else {
                show();
                showControlView();
            }
        } else {
            if (bottomMenu.getVisibility() == VISIBLE) {
                hideControlView();
            } else {
                showControlView();
            }
        }

    }

    private void initNextMediaLayoutByFull() {
        // Does nothing without candidates or when the activity is finishing. At most three items
        // are shown.
        if (nextMedias == null || nextMedias.size() == 0 || mContext.isFinishing()) {
            return;
        }
        nextMediaFullLayout.removeAllViews();
        List<InformationVo> disPlayMedias = new ArrayList<>();
        int count = nextMedias.size();
        // 三个时把第一个放在中间
        if (count > 2) {
            // With three or more items the first candidate goes in the middle: the order becomes
            // items 1, 0, 2.
            disPlayMedias.add(nextMedias.get(1));
            disPlayMedias.add(nextMedias.get(0));
            disPlayMedias.add(nextMedias.get(2));
        } else if (count == 2) {
            disPlayMedias.add(nextMedias.get(0));
            disPlayMedias.add(nextMedias.get(1));
        } else {
            disPlayMedias.add(nextMedias.get(0));
        }
        // list转换对象完成
        count = disPlayMedias.size();
        // Width is the longer screen side minus a 13dp gap; small tiles are width/3.2 and the
        // highlighted one 1.2 times that, both 16:9. For example 1920 px with a 39 px gap gives
        // 1881; small tiles are 587x330 and the large tile 704x396.
        DisplayMetrics dm = UiUtils.getHasVirtualDisplayMetrics(mContext);
        int width = dm.widthPixels > dm.heightPixels ? dm.widthPixels : dm.heightPixels;
        int spac = HCAppUtils.dip2px(mContext, 13);
        width = width - spac;
        int minW = (int) (width / 3.2);
        int minH = minW * 9 / 16;

        int maxW = (int) (minW * 1.2);
        int maxH = maxW * 9 / 16;
        for (int i = 0; i < count; i++) {
            final InformationVo vo = disPlayMedias.get(i);
            View view = LayoutInflater.from(mContext).inflate(R.layout.next_media_item, null);
            ImageView imageView = (ImageView) view.findViewById(R.id.img_view);
            String imageUrl = NetworkUrl.getImageUrl(vo.smallImgId);
            ImageLoader.getInstance().displayImage(imageUrl, imageView,
                    HwcApp.getInstance().getImageOptions());
            imageView.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Opens the tapped item's detail screen in full screen with autoplay, then
                    // finishes this activity and stops the countdown.
                    Intent intent = new Intent(mContext, detailActivityOf(vo));
                    intent.putExtra("informationVo", vo);
                    intent.putExtra("isFullScreen", 1);
                    intent.putExtra("isAutoPlay", true);

                    mContext.finish();
                    mContext.startActivity(intent);
                    stopNextAnim();
                }
            });
            TextView title = (TextView) view.findViewById(R.id.next_title);
            title.setText(vo.infoTitle);
            TextView time = (TextView) view.findViewById(R.id.next_time);
            String firstTag = "";
            // Only a tag list containing a comma gets a prefix: "news,tech" becomes "#news/"
            // before the duration. A single tag adds nothing.
            if (vo.tag != null && vo.tag.contains(",")) {
                firstTag = vo.tag.substring(0, vo.tag.indexOf(","));
                firstTag = "#" + firstTag + "/";
            }
            time.setText(firstTag + HCDateUtils.getFormatDuration(vo.playDuration));

            final TextView nextTips = (TextView) view.findViewById(R.id.next_tips);
            final View yellowBg = view.findViewById(R.id.yellow_bg);
            final ImageView pauseBtn = (ImageView) view.findViewById(R.id.pause_btn);
            ImageView typeIcon = (ImageView) view.findViewById(R.id.type_icon);
            if ("AUDIO".equals(vo.infoType)) {
                typeIcon.setImageResource(R.drawable.audio_small);
            } else if ("LIVE".equals(vo.infoType)) {
                typeIcon.setImageResource(R.drawable.live);
            } else {
                typeIcon.setImageResource(R.drawable.vedio);
            }
            final LineView lineView = (LineView) view.findViewById(R.id.line_view);
            pauseBtn.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Pausing the countdown sets the shared stop flag, so updateCountDownAnim and
                    // the portrait next button treat the countdown as stopped.
                    mediaState.setStopCountdown(true);
                    yellowBg.setVisibility(View.INVISIBLE);
                    pauseBtn.setVisibility(GONE);
                    nextTips.setVisibility(GONE);
                    lineView.stopAnim();
                }

            });
            int itemW, itemH;
            // The highlighted tile is the first when there are fewer than three and the middle one
            // when there are three. It gets the large size, the yellow highlight, side margins and
            // the countdown line.
            if ((count < 3 && i == 0) || (count == 3 && i == 1)) {
                itemW = maxW;
                itemH = maxH;
            } else {
                itemW = minW;
                itemH = minH;
            }
            LinearLayout.LayoutParams params =
                    new LinearLayout.LayoutParams(itemW,
                            itemH);

            if ((count < 3 && i == 0) || (count == 3 && i == 1)) {
                nextTips.setVisibility(View.VISIBLE);
                yellowBg.setVisibility(View.VISIBLE);
                yellowBg.setBackgroundResource(R.drawable.net_meida_bg);

                params.setMargins(spac, 0, spac, 0);
                // The highlighted tile's views are kept in fields so updateCountDownAnim and
                // stopNextAnim can drive them; when its line animation ends, fullAnimOver runs.
                fullNextAnim = lineView;
                fullNextAnim.setFullLoadingOverListener(this);

                fullNextAnimYellowBg = yellowBg;
                fullAnimNextTips = nextTips;
                fullPauseBtn = pauseBtn;
            } else {

                yellowBg.setVisibility(GONE);
                nextTips.setVisibility(GONE);
                pauseBtn.setVisibility(GONE);
            }
            view.setLayoutParams(params);
            nextMediaFullLayout.addView(view);
        }
    }

    private void initNextMedias(List<InformationVo> guessLikeInfoList) {
        // An empty or null response keeps the previous list. Otherwise a new list is built without
        // items already in history and without the current item. Live items are kept only when
        // playing or ended.
        if (guessLikeInfoList == null || guessLikeInfoList.size() == 0) {
            return;
        }
        nextMedias = new ArrayList<>();
        for (int i = 0; i < guessLikeInfoList.size(); i++) {
            InformationVo vo = guessLikeInfoList.get(i);
            MediaHistoryInfo historyInfo =
                    MediaHistoryDao.getInstance()
                            .getMediaHistoryById(vo.infoId);
            if (historyInfo == null) {
                if (!vo.infoId.equals(informationVo.infoId)) {
                    if ("LIVE".equals(vo.infoType)) {
                        if ("3-END".equals(vo.playStatus) || "1-PLAYING".equals(vo.playStatus)) {
                            nextMedias.add(vo);
                        }
                    } else {
                        nextMedias.add(vo);
                    }
                }
            }
        }

    }

    private void showNextLayout() {
        // Clears every pending message, which stops the hide timers and the progress loop. Full
        // screen builds the grid on first use; portrait shows the first candidate's image and
        // title.
        replayBtn.setVisibility(GONE);
        mHandler.removeCallbacksAndMessages(null);
        if (mediaState.isFullScreen()) {
            if (nextMediaFullLayout.getChildCount() == 0) {
                initNextMediaLayoutByFull();
            }
            nextMediaFullLayout.setVisibility(View.VISIBLE);
            nextPortraitLayout.setVisibility(View.GONE);
        } else {

            String imageUrl = NetworkUrl.getImageUrl(nextMedias.get(0).smallImgId);
            pNextTitle.setText(nextMedias.get(0).infoTitle);
            ImageLoader.getInstance().displayImage(imageUrl, portraitNextImg,
                    HwcApp.getInstance().getImageOptions());

            nextPortraitLayout.setVisibility(View.VISIBLE);
            nextMediaFullLayout.setVisibility(View.GONE);

        }
        mediaState.setNextLayoutShowing(true);
        // 延迟启动倒计时动画并隐藏底部菜单
        mHandler.postDelayed(new Runnable() {

            @Override
            public void run() {
                updateCountDownAnim();
                bottomMenu.setVisibility(View.GONE);
                mManageCenterLock.setVisibility(View.GONE);
                HwcApp.getInstance().getFloatViewManager().hideFWInVideo();
            }
        }, 500);
    }

    private void updateCountDownAnim() {
        // Only one countdown runs. Full screen with a built grid stops the portrait circle and
        // runs or stops the line; otherwise the line is stopped and the circle runs. The stop flag
        // decides between running and paused visuals.
        if (mediaState.isFullScreen() && fullNextAnim != null) {
            portraitNextAnim.stopAnim();
            if (mediaState.isStopCountdown()) {
                fullNextAnim.stopAnim();
                fullNextAnimYellowBg.setVisibility(GONE);
                fullAnimNextTips.setVisibility(GONE);
                fullPauseBtn.setVisibility(GONE);
            } else {
                fullNextAnim.startAnim();
                fullNextAnimYellowBg.setVisibility(View.VISIBLE);
                fullAnimNextTips.setVisibility(View.VISIBLE);
                fullPauseBtn.setVisibility(View.VISIBLE);
            }
        } else {
            if (fullNextAnim != null) {
                fullNextAnim.stopAnim();
            }
            if (mediaState.isStopCountdown()) {
                portraitNextAnim.stopAnim();
                portraitNextPlay.setImageResource(R.drawable.next_play_icon);
            } else {
                portraitNextAnim.startAnim();
                portraitNextAnim.setVisibility(View.VISIBLE);
                portraitNextPlay.setImageResource(R.drawable.next_big_pause);
            }
        }

    }

    private void closeNextLayout() {
        // Clearing the flag makes updateTopMenu stop showing the replay icon, which is also hidden
        // here.
        mediaState.setNextLayoutShowing(false);
        topReplayIcon.setVisibility(GONE);
        nextPortraitLayout.setVisibility(GONE);
        nextMediaFullLayout.setVisibility(GONE);
    }

    // 获取下一个要播放的视频列表
    public void getGuessLikeInfo() {
        // Live items ask for "L-VIDEO" candidates; audio and video ask for their own type. A
        // failed request or a response without errCode "0000" leaves nextMedias unchanged.
        String infoType = "";
        if ("AUDIO".equals(informationVo.infoType)) {
            infoType = "AUDIO";
        } else if ("VIDEO".equals(informationVo.infoType)) {
            infoType = "VIDEO";
        } else {
            infoType = "L-VIDEO";
        }
        NetWorkManage manage = new NetWorkManage(HwcApp.getInstance());
        manage.setJsonGetSuccessListener(new NetWorkManage.JsonGetSuccessListener() {
            @Override
            public void success(String response, int requestCode) {
                ResultEntity entity = ResultEntity.parse(response);
                if ("0000".equals(entity.errCode)) {
                    InfoListVo guessLikeInfoVo = null;
                    try {
                        guessLikeInfoVo = JSONObject.parseObject(entity.result,
                                InfoListVo.class);
                    } catch (Exception e) {
                        e.printStackTrace();
                        LogUtils.i(TAG, "handleGuessLikeInfo Exception="
                                + e.getMessage());
                    }
                    if (guessLikeInfoVo != null) {
                        List<InformationVo> infoList = guessLikeInfoVo.infoList;
                        if (infoList != null) {
                            initNextMedias(infoList);
                        }
                    }
                }
            }

            @Override
            public void onFailure(String error, int requestCode) {

            }
        }, 200);
        HashMap<String, String> param = new HashMap<>();
        param.put("infoType", infoType);
        manage.getRequestByVorryByMap(NetworkUrl.GET_GUESSLIKE_INFO_URL, param);
    }

    public void setChat(String chat) {
        // Renders emoji codes in the latest chat line through SmileUtils before it is shown in the
        // comment box.
        Spannable text = SmileUtils.getSmiledText(mContext, chat);
        commentLayout.setText(text);
    }

    public void cleanChat() {
        commentLayout.setText(R.string.hava_a_talk);
    }

    public void releaseContainer() {
        // Detaches button listeners and drawables, drops the double-tap and scroll listeners, and
        // gives up audio focus if a focus receiver was created.
        if (mManageOnlyVoice != null) {
            mManageOnlyVoice.setOnClickListener(null);
            mManageOnlyVoice.setImageDrawable(null);
        }

        if (container_pop_list != null) {
            container_pop_list.setOnClickListener(null);
        }

        if (manage_top_definition != null) {
            manage_top_definition.setOnClickListener(null);
        }
        if (replayBtn != null) {
            replayBtn.setOnClickListener(null);
        }

        if (manager_fullscreen != null) {
            manager_fullscreen.setOnClickListener(null);
            manager_fullscreen.setImageDrawable(null);
        }

        if (mPauseButton != null) {
            mPauseButton.setOnClickListener(null);
            mPauseButton.setImageDrawable(null);
        }

        if (mManageCenterLock != null) {
            mManageCenterLock.setOnClickListener(null);
            mManageCenterLock.setImageDrawable(null);
        }
        if (mGestureDetector != null) {
            mGestureDetector.setOnDoubleTapListener(null);

        }
        sideIndexGestureListener = null;

        if (audioStateReceiver != null) {
            audioStateReceiver.releaseAudioFocus();
        }
    }

    /**
     * Tracks one touch sequence. The first scroll after onDown picks seek, volume or brightness,
     * and later scrolls in the same sequence keep that choice until onUp resets it.
     */
    class SideIndexGestureListener implements GestureDetector.OnGestureListener {
        private static final float STEP_PROGRESS = 2f;
        private static final float STEP_VOLUME = 2f;
        private int curPosition;
        private int duration;
        private static final int GESTURE_MODIFY_PROGRESS = 1;// 修改进度
        private static final int GESTURE_MODIFY_VOLUME = 2;// 修改音量
        private static final int GESTURE_MODIFY_BRIGHT = 3;// 修改亮度
        private int gestureFlag = 0;
        private boolean firstScroll = false;

        public SideIndexGestureListener() {
            curPosition = 0;
            duration = 0;
        }

        public void onUp(MotionEvent e) {
            // Commits the seek on finger up, for non-live items and for live history replays
            // marked "Y". gestureFlag is reset so the next touch chooses again.
            if (gestureFlag == GESTURE_MODIFY_PROGRESS) {
                if (mediaState.getMediaType().equals("media_type_live")) {
                    if ("Y".equals(mediaState.getHistoryStatus())) {
                        showFastOption(false, curPosition, duration, true);
                    }
                } else {
                    showFastOption(false, curPosition, duration, true);
                }
            }
            gestureFlag = 0;
        }

        public boolean isModifyProgress() {
            return gestureFlag == GESTURE_MODIFY_PROGRESS;
        }

        void getFastValue(boolean isAdd) {
            // Each step moves 500 milliseconds. Rewinding stops at 0, and the preview is shown
            // without seeking yet.
            if (isAdd) {
                curPosition = curPosition + 500;
            } else {
                curPosition = curPosition - 500;
            }
            curPosition = curPosition < 0 ? 0 : curPosition;
            showFastOption(isAdd, curPosition, duration, false);
        }

        @Override
        public boolean onDown(MotionEvent e) {
            firstScroll = true;
            duration = proxyController.getDuration();
            curPosition = proxyController.getCurrentPosition();
            return true;
        }

        @Override
        public void onShowPress(MotionEvent e) {

        }

        @Override
        public boolean onSingleTapUp(MotionEvent e) {

            return false;
        }

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
                                float distanceY) {
            // GestureDetector reports distance as previous minus current, so positive distanceX
            // means the finger moved left (rewind) and positive distanceY means it moved up
            // (increase). Each event must move at least 2dp to take a step.
            if (mediaState.isScreenLocked()) {
                mManageCenterLock.setVisibility(View.VISIBLE);
            } else if (e1 != null && e2 != null) {
                float mOldX = e1.getX();
                float mOldY = e1.getY();
                int rawY = (int) e2.getRawY();
                if (firstScroll) {
                    // 第一次滑动，判断横纵向滑动
                    if (Math.abs(distanceX) >= Math.abs(distanceY)) {
                        // A mostly horizontal first scroll means seek. A vertical one in full
                        // screen means volume on the left half and brightness on the right half,
                        // and a touch exactly on the center line picks neither. In portrait
                        // vertical scrolls always mean volume.
                        gestureFlag = GESTURE_MODIFY_PROGRESS;
                    } else {
                        if (mediaState.isFullScreen()) {
                            if (mOldX < (mediaState.getDisplayWidth() / 2)) {
                                gestureFlag = GESTURE_MODIFY_VOLUME;
                            } else if (mOldX > (mediaState.getDisplayWidth() / 2)) {
                                gestureFlag = GESTURE_MODIFY_BRIGHT;
                            }
                        } else {
                            gestureFlag = GESTURE_MODIFY_VOLUME;
                        }
                    }
                }

                // 处理滑动
                if (gestureFlag == GESTURE_MODIFY_PROGRESS) {
                    // Seeking is allowed for non-live items and history replays, and only for
                    // moves that are more horizontal than vertical.
                    if (("Y".equals(mediaState.getHistoryStatus())
                            || !"media_type_live".equals(mediaState.getMediaType()))
                            && Math.abs(distanceX) > Math.abs(distanceY)) {
                        if (distanceX >= IUtility.dip2px(HwcApp.getInstance(), STEP_PROGRESS)) {
                            getFastValue(false);
                        } else if (distanceX <= -IUtility.dip2px(HwcApp.getInstance(), STEP_PROGRESS)) {
                            getFastValue(true);
                        }
                    }
                } else if (gestureFlag == GESTURE_MODIFY_BRIGHT) {

                    if (Math.abs(distanceY) > Math.abs(distanceX)) {
                        if (distanceY >= IUtility.dip2px(HwcApp.getInstance(), STEP_PROGRESS)) {
                            showLight(true);
                        } else if (distanceY <= -IUtility.dip2px(HwcApp.getInstance(), STEP_PROGRESS)) {
                            showLight(false);
                        }
                    }

                } else if (gestureFlag == GESTURE_MODIFY_VOLUME) {

                    if (distanceY >= IUtility.dip2px(HwcApp.getInstance(), STEP_PROGRESS)) {
                        showVoice(true);
                    } else if (distanceY <= -IUtility.dip2px(HwcApp.getInstance(), STEP_PROGRESS)) {
                        showVoice(false);
                    }
                }
                firstScroll = false;
            }

            return false;
        }

        @Override
        public void onLongPress(MotionEvent e) {

        }

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
                               float velocityY) {

            return false;
        }

    }

    /**
     * A confirmed single tap toggles the controls unless it was the tap on the pause or definition
     * button; both flags are cleared after every confirmed tap. Double taps are consumed and do
     * nothing.
     */
    class MyOnDoubleTapListener implements GestureDetector.OnDoubleTapListener {

        @Override
        public boolean onSingleTapConfirmed(MotionEvent e) {
            if (!isClickPauseBtn && !isClickDefinitionBtn) {
                updateController();
            }
            isClickPauseBtn = false;
            isClickDefinitionBtn = false;
            return true;
        }

        @Override
        public boolean onDoubleTap(MotionEvent motionEvent) {
            return true;
        }

        @Override
        public boolean onDoubleTapEvent(MotionEvent motionEvent) {
            return false;
        }
    }

    class MyBroadcastReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // A connectivity change first updates this view through doNetworkChange and then tells
            // the other callback.
            if (ConnectivityManager.CONNECTIVITY_ACTION.equals(action)) {
                doNetworkChange();
                otherStateCallback.networkChange();
            } else if (action.equals(Intent.ACTION_CLOSE_SYSTEM_DIALOGS)) {
                // 退到后台时显示通知栏
                String reason = intent.getStringExtra("reason");
                // The close-dialogs reasons home key, recents, lock and assist are taken as the
                // app leaving the foreground. The notification is posted once per background stay.
                if (("homekey".equals(reason) || "recentapps".equals(reason) || "lock".equals(
                        reason) || "assist".equals(reason))) {
                    if (!mediaState.isRunInBackground()) {
                        showAudioNotification(informationVo);
                    }
                }
            } else if (action.equals("audiofocus_gain")) {
                // 获取可播放回调
                mediaState.setGetAudioFocus(true);
                // Focus gain resumes, through a pause-button click, only when playback was paused
                // by a focus loss; the flag is then cleared.
                if (isPlayByAudioFocus) {
                    pausePerformClick();
                    show();
                }
                isPlayByAudioFocus = false;
            } else if (action.equals("audiofocus_loss")) {
                // 失去audiofocus时，后台播放中则暂停
                mediaState.setGetAudioFocus(false);
                // A permanent loss pauses only playback that runs in the background. A transient
                // loss, handled below, pauses any active playback.
                if (ijkVideoView.isPlaying() && mediaState.isRunInBackground()) {
                    isPlayByAudioFocus = true;
                    pausePerformClick();
                }
            } else if (action.equals("audiofocus_loss_transient")) {
                // 临时失去audiofocus,如接电话时,这是暂停mediaplayer，但不释放mediaplayer对象
                if (ijkVideoView.isPlaying()) {
                    isPlayByAudioFocus = true;
                    pausePerformClick();
                }
            }
        }
    }

    /**
     * Lists the definitions for the popup. Each row is a new centered TextView, and the row at
     * currentDefinition is highlighted.
     */
    class PopwAdapter extends BaseAdapter {

        private Context mContext;
        private List<MediaDetailInfo.PlayUrlListEntity> data;

        public PopwAdapter(Context cxt,
                           List<MediaDetailInfo.PlayUrlListEntity> lst) {
            this.mContext = cxt;
            this.data = lst;
        }

        @Override
        public int getCount() {
            return data.size();
        }

        @Override
        public Object getItem(int position) {
            return data.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView,
                            ViewGroup parent) {
            TextView txt = new TextView(mContext, null);
            txt.setText(DataHandlerUtil.getType(data.get(position).type));
            if (position == currentDefinition) {
                txt.setTextColor(mContext.getResources().getColor(R.color.color_fbda9e));
            } else {
                txt.setTextColor(mContext.getResources().getColor(android.R.color.white));
            }
            txt.setTextSize(15);
            txt.setPadding(0, 10, 0, 10);
            txt.setGravity(Gravity.CENTER);

            txt.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Resets the button background, shows loading, switches to this definition and
                    // closes the popup.
                    setDefinitionBG(false);
                    showLoading();
                    setNextDefinition(position);
                    popupWindow.dismiss();
                }
            });

            return txt;
        }

    }

    /**
     * Holds the view weakly and drops messages once the view has been collected.
     */
    private class MessageHandler extends Handler {
        private final WeakReference<VideoControllerView> mView;

        MessageHandler(VideoControllerView view) {
            mView = new WeakReference<>(view);
        }

        @Override
        public void handleMessage(Message msg) {
            int pos;
            VideoControllerView view = mView.get();
            if (view == null) {
                return;
            }

            switch (msg.what) {
                // 缓冲超时
                case 109:
                    // Both buffering timers are sent from showLoading and cancelled by
                    // hideLoading, so they fire only if loading is still on screen.
                    otherStateCallback.onBufferTimeOut();
                    break;
                // 刷新网速显示
                case 5002:
                    long size = HCAppUtils.getTotalRxBytes() - oldSize;
                    if (size > 0) {
                        speedTv.setText(HCAppUtils.convertFileSize(size));
                    }
                    startTrafficMsg();
                    break;
                // 切换清晰度
                case 110:
                    otherStateCallback.doNextDefinition();
                    break;
                case SHOW_PROGRESS:
                    // Reschedules at the next whole second of playback position: at 12340 ms the
                    // next tick comes in 1000 - 340 = 660 ms. The loop stops while dragging.
                    pos = view.setProgress();
                    if (!view.mDragging) {
                        msg = obtainMessage(SHOW_PROGRESS);
                        sendMessageDelayed(msg, sDefaultTimeoutShort - (pos % sDefaultTimeoutShort));
                    }
                    break;
                case SHOW_DEFAULT_FADE_OUT:
                    view.showViewByType(false, SHOW_DEFAULT_FADE_OUT);
                    break;
                case SHOW_LIGHT_FADE_OUT:
                    view.showViewByType(false, SHOW_LIGHT_FADE_OUT);
                    break;
                case SHOW_VOICE_FADE_OUT:
                    view.showViewByType(false, SHOW_VOICE_FADE_OUT);
                    break;
                case SHOW_FAST_OPTION_FADE_OUT:
                    view.showViewByType(false, SHOW_FAST_OPTION_FADE_OUT);
                    break;
                default:
                    break;
            }
        }
    }

    private View.OnClickListener mPauseListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // When the no-Wi-Fi dialog appears instead, nothing else happens. Otherwise the tap
            // marks the item as clicked, toggles only a prepared player, redraws, and sets
            // isClickPauseBtn so the single-tap listener skips this tap.
            if (!isShowNoWifiDialog()) {
                mediaState.setClickedPlay(true);
                if (mediaState.isPrepared()) {
                    doPauseResume();
                }
                showViewByType(true, SHOW_DEFAULT_FADE_OUT);
                isClickPauseBtn = true;
            }
        }
    };

    private OnClickListener mReplayListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            // Only works when connected. It resets completion, the resume position and the
            // next-item layout, and requests audio focus again. Live items reload the stream;
            // other items replay through the controller and restart the header rotation for audio.
            if (HCNetUtils.isConnect(HwcApp.getInstance())) {
                mediaState.setCompleted(false);
                hideControlView();
                mediaState.setLastPosition(0);
                closeNextLayout();
                sub_progress.setProgress(0);
                isRequestAudiofoucs = true;
                if ("media_type_live".equals(mediaState.getMediaType())) {
                    startByLiveing();
                } else {
                    proxyController.doneReplay();
                    completeView.setVisibility(GONE);
                    if (mediaState.isAudio()) {
                        mediaOnlyContainerHeader.startAnim();
                    }
                }
            }
        }
    };

    private OnClickListener mShareListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            if (HCNetUtils.isConnect(HwcApp.getInstance())) {
                itemClickCallback.doneShare();
            }
        }
    };

    private OnClickListener tvListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            if (HCNetUtils.isConnect(HwcApp.getInstance())) {
                itemClickCallback.doneTv();
            }
        }
    };

    private OnClickListener mFavoriteListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            if (HCNetUtils.isConnect(HwcApp.getInstance()) && itemClickCallback != null) {
                itemClickCallback.doneFavorite();
            }
        }
    };

    private OnClickListener mFullscreenListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            // Unlocking first allows leaving full screen while locked. The icon is picked from the
            // state before the toggle, so it already shows the state being entered.
            unLockScreenIfNeed();
            updateTopMenu(true);
            manager_fullscreen.setImageResource(mediaState.isFullScreen()
                    ? R.drawable.btn_media_detail_fullscreen :
                    R.drawable.btn_media_detail_fullscreen_exit);
            itemClickCallback.toggleFullScreen();
            showViewByType(true, SHOW_DEFAULT_FADE_OUT);
        }
    };

    private View.OnClickListener mSwitchDefinitionListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (HCNetUtils.isConnect(HwcApp.getInstance())) {
                // A second tap closes an open list. An empty list or a completed item keeps the
                // list closed. isClickDefinitionBtn stops the same tap from also toggling the
                // controls.
                isClickDefinitionBtn = true;
                // 再次点击 弹出框关闭
                if ((popupWindow != null && popupWindow.isShowing())
                        || playUrlList == null || playUrlList.size() <= 0
                        || mediaState.isCompleted()) {
                    if ((popupWindow != null && popupWindow.isShowing())) {
                        setDefinitionBG(false);
                        popupWindow.dismiss();
                    }
                } else {
                    showWindow(manage_top_definition);
                    setDefinitionBG(true);
                    showViewByType(true, SHOW_DEFAULT_FADE_OUT);
                }
            }
        }
    };

    private SeekBar.OnSeekBarChangeListener mSeekListener = new SeekBar.OnSeekBarChangeListener() {
        @Override
        public void onStartTrackingTouch(SeekBar bar) {
            // A one-hour hide delay keeps the controls on screen for the whole drag, and the
            // progress loop stops so it does not move the thumb.
            if (bar == mProgress) {
                showViewByType(true, SHOW_DEFAULT_FADE_OUT, 3600000);
                mDragging = true;
                mHandler.removeMessages(SHOW_PROGRESS);
            }
        }

        @Override
        public void onProgressChanged(SeekBar bar, int progress, boolean fromuser) {
            // Every progress change that is not a drag, including each refresh tick, runs
            // isSeekBarRunning. The time preview subtracts 300 ms from positions above 100; for
            // example progress 500 of a 120000 ms item shows 60000 - 300 = 59700.
            if (!mDragging) {
                isSeekBarRunning();
            }
            if (fromuser) {
                if (bar == mProgress) {
                    if (completeView.isShown() && !mediaState.isCompleted()) {
                        showViewByType(true, SHOW_DEFAULT_FADE_OUT);
                    } else if (ijkVideoView != null && ijkVideoView.isPlaying()) {
                        mHandler.sendEmptyMessage(SHOW_PROGRESS);
                    }
                    long duration = proxyController.getDuration();
                    long newposition = (duration * bar.getProgress()) / 1000L;
                    newposition = newposition > 100 ? newposition - 300 : newposition;
                    newposition = newposition == 0 ? 0 : newposition;
                    mCurrentTime.setText(DateUtils.stringForTime(mFormatBuilder, mFormatter,
                            (int) newposition));
                }
            }
        }

        public void isSeekBarRunning() {
            // While playing, it requests audio focus once per playback start, then removes the
            // black cover once the first frame has rendered and no spinner is showing.
            if (ijkVideoView != null && ijkVideoView.isPlaying()) {
                if (isRequestAudiofoucs) {
                    audioStateReceiver = new PhoneAudioStateReceiver();
                    audioStateReceiver.initAudioFocus(mContext);
                    isRequestAudiofoucs = false;
                }
                if (bufferLayout.getVisibility() != VISIBLE) {
                    if (mediaState.isVideoRenderingStart()) {
                        setBlackBgHide();
                        if ("media_type_live".equals(mediaState.getMediaType())) {
                            setBlackBgHide();
                        } else if (!mediaState.isBgTransparent()) {
                            setBlackBgHide();
                        }
                    }
                }

            }
        }

        @Override
        public void onStopTrackingTouch(SeekBar bar) {
            // Offline release shows the disconnect tip without seeking. Otherwise it seeks with
            // the same 300 ms back-off as the preview, refreshes the bars and icon, restarts the
            // progress loop, redraws, and reports an audio or video seek event.
            if (!HCNetUtils.isConnect(HwcApp.getInstance())) {
                doNetWorkDiscon();
            } else {
                if (bar == mProgress) {
                    mDragging = false;
                    long duration = proxyController.getDuration();
                    long newposition = (duration * bar.getProgress()) / 1000L;
                    newposition = newposition > 100 ? newposition - 300 : newposition;
                    proxyController.seekTo((int) newposition);
                    setProgress();
                    updatePausePlay();
                    mHandler.sendEmptyMessage(SHOW_PROGRESS);
                    showViewByType(true, SHOW_DEFAULT_FADE_OUT);
                    if ("media_type_audio".equals(mediaState.getMediaType())) {
                        HcHwaTools.onEvent("article_audio_skip_time", "音频进度调整",
                                informationVo.infoId + "#" + informationVo.infoTitle);
                    } else {
                        HcHwaTools.onEvent("article_video_skip_time", "视频进度调整",
                                informationVo.infoId + "#" + informationVo.infoTitle);
                    }
                }
            }
        }
    };
}
