/*
 * A FrameLayout overlay that draws playback controls over an IjkVideoView for audio, video and
 * live items, and turns taps, seeks, swipes and player callbacks into calls on a shared Controller
 * and MediaState. The order of setup matters: the InformationVo constructor and bindData must
 * supply the item, player, controller and state before setAnchorView inflates the layout, because
 * inflation reads both informationVo and mediaState. initMediaPlayer then checks the network,
 * starts the player with this view as its callback and registers the broadcast receiver. A
 * MessageHandler runs the timed work: progress refresh, auto-hiding of overlays, a 15-second
 * buffering timeout and a once-a-second download-speed readout. When playback finishes, the view
 * shows either a replay button or a countdown to the next recommended item.
 */
package com.huawei.hwc.SmallMedia;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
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
import android.view.WindowManager;
import android.view.animation.AccelerateInterpolator;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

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
import com.huawei.hwc.interfaces.OnPlayErrorListener;
import com.huawei.hwc.network.NetWorkManage;
import com.huawei.hwc.network.ResultEntity;
import com.huawei.hwc.utils.DataHandlerUtil;
import com.huawei.hwc.utils.FastBlurUtil;
import com.huawei.hwc.utils.NetworkUrl;
import com.huawei.hwc.utils.UiUtils;
import com.huawei.hwc.widget.CircleAnimView;
import com.huawei.hwc.widget.LineView;
import com.huawei.hwc.widget.UIUtils;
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
 * The PlayerStateCallback side of this view receives onPrepared, onInfo, onError and onCompletion,
 * because initPlayer is always given this view as its callback. The two loading-over interfaces
 * are told when the portrait circle countdown or the fullscreen line countdown runs out.
 */
public class SmallVideoControllerView extends FrameLayout implements View.OnClickListener, PlayerStateCallback
        , CircleAnimView.LoadingOverListener, LineView.FullLoadingOverListener {
    private static final String TAG = "VideoControllerView";
    /**
     * Default auto-hide delay in milliseconds, used by the two-argument showViewByType.
     */
    private static final int sDefaultTimeout = 3000;

    private static final int sDefaultTimeoutLong = 3000;
    /**
     * One-second delay for the short-lived overlays: brightness, volume and seek-preview
     * indicators.
     */
    private static final int sDefaultTimeoutShort = 1000;
    /**
     * The SHOW_* codes serve two purposes. They are handler message codes, and they are also the
     * "type" passed to showViewByType. The handler hides the overlay of the same type when that
     * message fires.
     */
    private static final int SHOW_PROGRESS = 2;
    private static final int SHOW_LIGHT_FADE_OUT = 3;
    private static final int SHOW_VOICE_FADE_OUT = 4;
    private static final int SHOW_DEFAULT_FADE_OUT = 5;
    private static final int SHOW_FAST_OPTION_FADE_OUT = 6;
    /**
     * Posted 15000 ms after buffering starts. It is cancelled whenever hideLoading runs, so it
     * fires only if buffering never ends.
     */
    private static final int MSG_BUFFER_TIMEOUT = 109;
    private static final int MSG_BUFFER_RESUME = 110;
    /**
     * Drives the repeating download-speed readout shown while the buffering layout is visible.
     */
    private static final int MSG_CHECK_TRAFFIC = 5002;

    private TextView netWorkTips;
    private TextView retryBtn;

    private View topNetWorkTipslayout;
    private ListView playUrlListView;
    /**
     * The definition choices shown in the popup list. currentDefinition indexes into this list.
     */
    private List<MediaDetailInfo.PlayUrlListEntity> playUrlList;
    private PopwAdapter popwAdapter;
    private ImageView switchLangue;
    private ImageView switchLangueLand;
    /**
     * Playback state shared with the Controller and the host screen. bindData must set it before
     * setAnchorView, because initControllerView reads it.
     */
    MediaState mediaState;
    Controller proxyController;
    private ImageButton mManageOnlyVoice;
    private ImageView topImg;
    private ViewGroup mAnchor;
    private View mRoot;
    private View topTvIcon;
    private ImageButton mManageCenterLock;
    private ImageButton manager_fullscreen;

    private View container_pop_list;
    private ImageView mPauseBtn;
    private SeekBar mProgress;
    private TextView mEndTime, mCurrentTime;
    private TextView speedTv;
    private View cdBg, defaultBgLayout, audioBgLayout;

    private boolean mIsMobileConnected, mIsWifiConnected;
    private boolean mShowing;
    private boolean mDragging;
    private boolean isPlayByAudioFocus;
    private TextView manage_top_definition;
    private View center_view_voice;
    private View center_view_light;
    private View center_voice_and_light;
    private View top_play_schedule;


    private ImageView iv_process_type;
    private TextView tv_process;
    private TextView tv_manage_title;
    private TextView tv_fast_option;
    private TextView top_tv_process;
    private TextView fireSwitch;
    private TextView totalMan;

    private SeekBar sub_progress;
    private SeekBar light_progress;
    private SeekBar voice_progress;

    private ImageView back_iv;
    /**
     * Starts at 1 so that it matches arr_media_definition[1], the label initView puts on the
     * definition button.
     */
    private int currentDefinition = 1;

    private TextView pNextTitle;
    private ImageView expressionIv;
    private TextView historyTv;
    private MediaHistoryInfo historyInfo;
    private View topReplayIcon;
    private View topMenu;
    private View bottomMenu;
    private View completeView;
    /**
     * A reusable buffer and Formatter for DateUtils.stringForTime. Both are created in
     * initControllerView, so time formatting only works after setAnchorView.
     */
    private StringBuffer mFormatBuilder;
    private Formatter mFormatter;
    private View topShareIcon;

    private ImageView topFavoriteIcon;
    private MediaDetailInfo mediaDetailInfo;


    ControlItemClickCallback itemClickCallback;
    LiveControlItemClickCallback liveControlCallback;

    private RotationCircleImageView mediaOnlyContainerHeader;
    /**
     * Volume as a percentage from 0 to 100. getChangeVoice maps it to the hardware scale.
     */
    private int voiceProgressValue = 0;
    /**
     * setAnchorView first stores the raw screen brightness here. initProgress then rescales it in
     * place to a 0–100 percentage, so initProgress must run only once after anchoring.
     */
    private int lightProgressValue = 0;
    /**
     * Set after a tap on the pause button, so the next confirmed single tap does not also toggle
     * the controls. onSingleTapConfirmed clears it again.
     */
    private boolean isClickPauseBtn;
    private NetWorkChangeDialog dialog;
    MyBroadcastReceiver myBroadcastReceiver;
    private PhoneAudioStateReceiver audioStateReceiver;

    private IjkVideoView ijkVideoView;

    private SideIndexGestureListener sideIndexGestureListener;
    private LinearLayout nextMediaFullLayout;
    private View portraitNextLayout;
    private List<InformationVo> nextMedias;
    private LineView fullNextAnim;
    private CircleAnimView portraitNextAnim;
    private ImageView portraitNextImg;
    private ImageView portraitNextPlay;
    private View fullNextAnimYellowBg;
    private View fullAnimNextTips;
    private ImageView fullPauseBtn;
    private TextView replayBtn;
    private BlurringView mBlurringView;
    private InformationVo informationVo;
    private OnPlayErrorListener errorListener;

    private Activity mContext;
    /**
     * While true, the next progress update during playback creates a PhoneAudioStateReceiver and
     * requests audio focus, then clears the flag. Every path that restarts playback sets it back
     * to true.
     */
    private boolean isRequestAudiofoucs = true;
    private View bufferLayout;
    private ImageView fullBack;
    private View progressLayout;
    private View liveCommentLayout;
    private ImageView defaultPlayIcon;
    private boolean isSupportInBackground = false;
    OtherStateCallback otherStateCallback;
    /**
     * Byte-counter snapshot taken by startTrafficMsg. The handler subtracts it from a reading one
     * second later to get the speed shown under the buffering spinner.
     */
    private long oldSize;
    private TextView commentLayout;

    private View defaultBg;

    /**
     * The context is cast to Activity, so any other Context throws ClassCastException. Only the
     * InformationVo constructor sets informationVo, which setAnchorView reads during inflation.
     */
    public SmallVideoControllerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = (Activity) context;
    }

    public SmallVideoControllerView(Context context, boolean useFastForward) {
        super(context);
        mContext = (Activity) context;
    }

    /**
     * Delegates to the two-argument constructor for the Activity cast, then keeps the item whose
     * title, URLs and type drive the whole layout.
     */
    public SmallVideoControllerView(Context context, InformationVo informationVo) {
        this(context, true);
        mContext = (Activity) context;
        this.informationVo = informationVo;
    }

    public void setPlayUrlList(List<MediaDetailInfo.PlayUrlListEntity> playUrlList) {
        this.playUrlList = playUrlList;
    }

    /**
     * Simulates a tap on the play/pause button, so the same mPauseListener path runs. That path
     * includes the no-wifi dialog check and the prepared check. stopMedia and the audio-focus
     * receiver use it.
     */
    public void pausePerformClick() {
        if (mPauseBtn != null) {
            mPauseBtn.performClick();
        }
    }

    /**
     * Only the first call does anything; later calls with another parent are ignored. Brightness
     * is read before inflation so that initProgress can later scale it. The inflated layout fills
     * this view, and this view is added to the anchor at the bottom with full width and wrapped
     * height.
     */
    public void setAnchorView(ViewGroup view) {
        if(mAnchor==null){
            lightProgressValue = UIUtils.getScreenBrightness();
            mAnchor = view;

            FrameLayout.LayoutParams frameParams = new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.MATCH_PARENT,
                    FrameLayout.LayoutParams.MATCH_PARENT
            );
            // Clears any children left from an earlier inflation before the fresh controller
            // layout is added.
            removeAllViews();
            View v = makeControllerView();
            addView(v, frameParams);

            FrameLayout.LayoutParams tlp = new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.MATCH_PARENT,
                    FrameLayout.LayoutParams.WRAP_CONTENT,
                    Gravity.BOTTOM
            );
            mAnchor.addView(this, tlp);
        }

    }

    /**
     * Create the view that holds the widgets that control playback.
     * Derived classes can override this to create their own.
     *
     * @return The controller view.
     */
    protected View makeControllerView() {
        // Inflates through the application-wide inflater with a null root, so the XML root's
        // layout params are dropped. The frameParams in setAnchorView replace them.
        LayoutInflater inflate = (LayoutInflater) HwcApp.getInstance().
                getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mRoot = inflate.inflate(R.layout.layout_media_controller_s, null);
        initControllerView(mRoot);
        return mRoot;
    }

    public void setItemClickCallback(ControlItemClickCallback itemClickCallback) {
        this.itemClickCallback = itemClickCallback;
    }

    public void setOtherStateCallback(OtherStateCallback otherStateCallback) {
        this.otherStateCallback = otherStateCallback;
    }

    /**
     * initView must run first because it binds every widget field that the lines below use. The
     * blurred cover is loaded only for audio. The gesture detector is created here so that
     * setGestureTouchEvent has something to feed.
     */
    private void initControllerView(View v) {
        initView(v);
        String imageUrl = NetworkUrl.getImageUrl(informationVo.smallImgId);
        if (mediaState.isAudio()) {
            updatePlayerBlur(imageUrl);
        }
        initGestureListener();


        // Click wiring splits between this view's onClick, for id-dispatched buttons, and
        // dedicated listener fields, for pause, replay, definition and fullscreen.
        mManageCenterLock.setOnClickListener(this);
        mManageOnlyVoice.setOnClickListener(this);
        container_pop_list.setOnClickListener(this);
        manage_top_definition.setOnClickListener(mSwitchDefinitionListener);
        replayBtn = (TextView) v.findViewById(R.id.manage_center_replay);
        replayBtn.setOnClickListener(mReplayListener);
        manager_fullscreen.setOnClickListener(mFullscreenListener);
        if (mPauseBtn != null) {
            mPauseBtn.requestFocus();
            mPauseBtn.setOnClickListener(mPauseListener);
        }

        // Must be created before any progress or time update, because every stringForTime call
        // reuses this buffer and formatter.
        mFormatBuilder = new StringBuffer();
        mFormatter = new Formatter(mFormatBuilder, Locale.getDefault());

        tv_manage_title.setText(informationVo.infoTitle);
    }

    /**
     * Looks up every widget in the inflated layout and attaches click handlers. It ends by
     * choosing the audio, video or live default layout from informationVo.infoType.
     */
    private void initView(View v) {
        portraitNextPlay = (ImageView) v.findViewById(R.id.portrait_next_play);
        portraitNextPlay.setOnClickListener(this);
        fireSwitch = (TextView) v.findViewById(R.id.fire_switch);
        expressionIv = (ImageView) v.findViewById(R.id.expression_icon_land);
        cdBg = v.findViewById(R.id.media_only_container_header_bg);
        // The tag holds the chat-display on/off state; true means on. The fire_switch case in
        // onClick reads and flips it.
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
        back_iv = (ImageView) v.findViewById(R.id.back_iv);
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
        light_progress = (SeekBar) v.findViewById(R.id.media_controller_light_progress);
        voice_progress = (SeekBar) v.findViewById(R.id.media_controller_voice_progress);

        // The thin progress bar uses the same 0–1000 scale as mProgress, so both take the same
        // per-mille value in updateDurationAndTime.
        sub_progress.setPadding(0, 0, 0, 0);
        sub_progress.setProgress(1);
        sub_progress.setMax(1000);

        manage_top_definition = (TextView) v.findViewById(R.id.manage_top_btn_definition);
        String[] arr_media_definition = mContext.getResources().getStringArray(R.array.arr_media_definition);
        // Label index 1 matches the initial currentDefinition of 1.
        manage_top_definition.setText(arr_media_definition[1]);

        manager_fullscreen = (ImageButton) v.findViewById(R.id.manage_fullscreen);
        mPauseBtn = (ImageView) v.findViewById(R.id.manage_play_switch);
        // Hidden until the player is prepared and the controls are shown. The show-paths only
        // reveal it when the buffering layout is not showing.
        mPauseBtn.setVisibility(View.GONE);
        nextMediaFullLayout = (LinearLayout) v.findViewById(R.id.manage_view_finish_next);
        portraitNextLayout = v.findViewById(R.id.portrait_next_view);
        portraitNextImg = (ImageView) v.findViewById(R.id.portrait_next_iv);
        portraitNextAnim = (CircleAnimView) v.findViewById(R.id.portrait_next_anim);
        portraitNextAnim.setLoadingOverListener(this);
        container_pop_list = v.findViewById(R.id.manage_container_pop_list);

        topMenu = v.findViewById(R.id.manage_view_top_menu);
        bottomMenu = v.findViewById(R.id.manage_view_bottom_menu);
        // Both menus start hidden. isShowAllMenu reports true only while both are on screen, which
        // decides between the compact and full overlays.
        topMenu.setVisibility(View.GONE);
        bottomMenu.setVisibility(View.GONE);
        completeView = v.findViewById(R.id.manage_view_finish_menu);
        center_view_voice = v.findViewById(R.id.manage_view_center_view_voice);
        center_view_light = v.findViewById(R.id.manage_view_center_view_light);
        iv_process_type = (ImageView) v.findViewById(R.id.media_controller_iv_process_type);
        tv_process = (TextView) v.findViewById(R.id.media_controller_tv_process);
        center_voice_and_light = v.findViewById(R.id.manage_view_center_voice_and_light);
        top_play_schedule = v.findViewById(R.id.manage_view_center_top_play_schedule);
        playUrlListView = (ListView) v.findViewById(R.id.pop_listview);
        v.findViewById(R.id.manage_back).setOnClickListener(mFullscreenListener);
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
        mediaOnlyContainerHeader = (RotationCircleImageView) v.findViewById(R.id.media_only_container_iv_header);
        mBlurringView = (BlurringView) v.findViewById(R.id.blurring_header_view);

        switchLangue = (ImageView) v.findViewById(R.id.switch_langue_iv);
        switchLangueLand = (ImageView) v.findViewById(R.id.switch_langue_iv_land);
        switchLangue.setOnClickListener(this);
        switchLangueLand.setOnClickListener(this);
        defaultPlayIcon.setOnClickListener(this);
        expressionIv.setOnClickListener(this);
        // Any infoType other than "AUDIO" or "VIDEO" gets the live layout, which has no progress
        // bar and shows the comment row.
        if ("AUDIO".equals(informationVo.infoType)) {
            initAudioDefaultView();
        } else if ("VIDEO".equals(informationVo.infoType)) {
            initVideoDefaultView();
        } else {
            initLiveDefaultView();
        }


    }


    /**
     * Grows the cover image to 110% on both axes over 5 seconds with an accelerating curve.
     * Nothing here resets the scale afterwards.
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

    /**
     * The black cover hides the video surface while a stream is starting or switching. onInfo and
     * isSeekBarRunning remove it once frames render.
     */
    public void setBlackBgShow() {
        if (defaultBg.getVisibility() != View.VISIBLE) {
            defaultBg.setVisibility(View.VISIBLE);
        }
    }

    public void setBlackBgHide() {
        if (defaultBg.getVisibility() != View.GONE) {
            defaultBg.setVisibility(View.GONE);
        }
    }

    /**
     * Must be called before setAnchorView and initMediaPlayer. Both read these references without
     * null checks on mediaState or proxyController.
     */
    public void bindData(IjkVideoView ijkVideoView, Controller proxyController, MediaState mediaState) {
        this.ijkVideoView = ijkVideoView;
        this.mediaState = mediaState;
        this.proxyController = proxyController;
    }

    public void updateMediaState(MediaState mediaState) {
        this.mediaState = mediaState;
    }

    /**
     * Clamps the viewer count to at least 1; for example, 0 or -5 shows "1".
     */
    public void setTotalOnlineMan(int num) {
        if (num <= 0) {
            num = 1;
        }

        if (totalMan != null) {
            totalMan.setText(num + "");
        }
    }


    /**
     * Detaches control listeners first, then unregisters the receiver, then clears the player
     * listeners, so no callback reaches this view during release. stopPlayback runs only after a
     * successful prepare.
     */
    public void doneReleaseMedia() {
        releaseContainer();

        // The field is not cleared after unregistering, so this teardown is meant to run once for
        // each initMediaPlayer registration.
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

    /**
     * Drops click listeners and button drawables, so the views stop holding references back to
     * this controller. It also releases any audio focus requested by isSeekBarRunning.
     */
    public void releaseContainer() {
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
        if (mPauseBtn != null) {
            mPauseBtn.setOnClickListener(null);
            mPauseBtn.setImageDrawable(null);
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
     * Records the current wifi/mobile flags as the baseline that doNetworkChange compares against.
     * The player starts only on wifi. On mobile data the tip's button offers to continue on data,
     * and with no connection it offers a retry. The receiver is registered in all three cases.
     */
    public void initMediaPlayer() {
        initProgress();

        mIsWifiConnected = HCNetUtils.isWifi(HwcApp.getInstance());
        mIsMobileConnected = HCNetUtils.isMobile(HwcApp.getInstance());

        if (HCNetUtils.isConnect(HwcApp.getInstance())) {
            if (HCNetUtils.isWifi(HwcApp.getInstance())) {
                setBlackBgShow();
                // Passes this view as the PlayerStateCallback, so onPrepared, onInfo, onError and
                // onCompletion below receive the result.
                proxyController.initPlayer(getPlayUrl(), this);
                if (mediaState.isAudio()) {
                    topImg.setVisibility(View.GONE);
                    audioBgLayout.setVisibility(View.VISIBLE);
                } else {
                    topImg.setVisibility(View.VISIBLE);
                    audioBgLayout.setVisibility(View.GONE);
                }
            } else {
                showTopNetworkTips(mContext.getString(R.string.str_no_wifi_connected), mContext.getString(R.string.str_use_gprs_connected));
            }
        } else {
            showTopNetworkTips(mContext.getString(R.string.media_no_connect_hint), mContext.getString(R.string.retry));
        }

        initBroadcast();
    }

    /**
     * Only live items can use the English stream, and only when enPlayUrl is non-empty and isEnUrl
     * is set. Everything else plays playUrl.
     */
    private String getPlayUrl() {
        String url;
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

    /**
     * The visibility guard keeps repeated calls from restarting the 15-second timeout. The first
     * call hides the default cover and pause button, starts the speed readout and marks the state
     * as buffering.
     */
    private void showLoading() {
        if (bufferLayout.getVisibility() != View.VISIBLE) {
            defaultBgLayout.setVisibility(View.GONE);
            mPauseBtn.setVisibility(View.GONE);
            bufferLayout.setVisibility(View.VISIBLE);
            startTrafficMsg();
            mediaState.setBuffering(true);
            mHandler.removeMessages(MSG_BUFFER_TIMEOUT);
            mHandler.sendEmptyMessageDelayed(MSG_BUFFER_TIMEOUT, 15000);
        }
    }

    /**
     * Takes a byte-counter snapshot now and checks again in one second. The handler shows the
     * difference and calls this again, so the loop repeats until hideLoading removes
     * MSG_CHECK_TRAFFIC.
     */
    private void startTrafficMsg() {
        mHandler.removeMessages(MSG_CHECK_TRAFFIC);
        oldSize = HCAppUtils.getTotalRxBytes();
        mHandler.sendEmptyMessageDelayed(MSG_CHECK_TRAFFIC, 1000);
    }

    /**
     * Cancels the speed loop, the buffering timeout and MSG_BUFFER_RESUME together, so no stale
     * buffering message fires after playback recovers.
     */
    private void hideLoading() {
        mediaState.setBuffering(false);
        bufferLayout.setVisibility(View.GONE);
        mHandler.removeMessages(MSG_CHECK_TRAFFIC);
        mHandler.removeMessages(MSG_BUFFER_TIMEOUT);
        mHandler.removeMessages(MSG_BUFFER_RESUME);
    }

    /**
     * Loading is cleared first, so the spinner and the tip never show together. The autoPlay flag
     * set here decides whether the next onPrepared starts playing without a tap.
     */
    public void showTopNetworkTips(String msg, String btnStr) {
        hideLoading();
        // && binds tighter than ||, so this pauses either when the player is playing or when the
        // tip is the "continue on mobile data" one.
        if (ijkVideoView != null && ijkVideoView.isPlaying() || btnStr.equals(mContext.getString(R.string.str_use_gprs_connected))) {
            proxyController.pause();
            mediaState.setAutoPlay(true);
        } else {
            mediaState.setAutoPlay(false);
        }

        if (mediaState.isFullScreen()) {
            // The back arrow inside the tip is needed only in fullscreen, where the normal top
            // menu is hidden behind the tip.
            back_iv.setVisibility(View.VISIBLE);
        } else {
            back_iv.setVisibility(View.GONE);
        }

        netWorkTips.setText(msg);
        retryBtn.setVisibility(View.VISIBLE);
        retryBtn.setText(btnStr);
        topNetWorkTipslayout.setVisibility(View.VISIBLE);
    }

    /**
     * Shows the live-ended message with no retry button and then stops the player through
     * stopMedia.
     */
    public void showLiveEndTips() {
        hideLoading();
        netWorkTips.setText(mContext.getString(R.string.live_end_tips));
        retryBtn.setVisibility(GONE);
        topNetWorkTipslayout.setVisibility(View.VISIBLE);
        stopMedia();
    }

    public void hideTopNetworkTips() {
        topNetWorkTipslayout.setVisibility(View.GONE);
        retryBtn.setVisibility(GONE);
    }

    /**
     * Audio items have no picture, so the audio/video switch and the fullscreen button are hidden.
     * The default cover gets the audio play icon.
     */
    private void initAudioDefaultView() {
        liveCommentLayout.setVisibility(GONE);
        progressLayout.setVisibility(VISIBLE);
        mManageOnlyVoice.setVisibility(View.GONE);
        manager_fullscreen.setVisibility(View.GONE);
        defaultPlayIcon.setImageResource(R.drawable.ic_audio_detail_play);
    }

    private void initVideoDefaultView() {
        defaultPlayIcon.setImageResource(R.drawable.ic_media_detail_play);
        liveCommentLayout.setVisibility(GONE);
        progressLayout.setVisibility(VISIBLE);
    }

    /**
     * Live streams have no seekable timeline, so the progress row is replaced by the comment row
     * and the default play icon is hidden.
     */
    private void initLiveDefaultView() {
        defaultPlayIcon.setImageResource(R.drawable.ic_media_detail_play);
        liveCommentLayout.setVisibility(VISIBLE);
        progressLayout.setVisibility(GONE);
        defaultPlayIcon.setVisibility(GONE);
    }

    /**
     * Loads the same URL twice: once into the top image, and once into the round header with a
     * listener. When the header load completes, the bitmap is blurred with radius 7 and set as the
     * background of cdBg, which the BlurringView then draws blurred.
     */
    public void updatePlayerBlur(final String url) {
        ImageLoader.getInstance().displayImage(url, topImg, HwcApp.getInstance().getImageOptions());
        SimpleImageLoadingListener loadingListener = new SimpleImageLoadingListener() {
            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                if (loadedImage != null) {
                    cdBg.setBackground(new BitmapDrawable(FastBlurUtil.toBlur(loadedImage, 7)));
                    mBlurringView.setBlurredView(cdBg);
                }
            }
        };
        ImageLoader.getInstance().displayImage(url, mediaOnlyContainerHeader, HwcApp.getInstance().getImageOptions(), loadingListener);
    }


    /**
     * *******************************************************************************
     * 进度条
     * [Summary]
     * void
     * initProgress
     */
    private void initProgress() {
        // mProgress works on a 0–1000 scale, so updateDurationAndTime can set per-mille positions
        // directly.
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
            // Converts the hardware volume to a percentage; for example, volume 6 of a maximum 15
            // gives 6*100/15 = 40.
            int currentVolume = proxyController.getCurVoice();//获取硬件音量
            int maxVolume = proxyController.getMaxVoice();//获取最大硬件音量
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

    /**
     * Does nothing while offline. Otherwise it shows the audio cover and hides fullscreen when
     * audio-only is on, and does the reverse when it is off.
     */
    public void setOnlyVoice(boolean isVoice) {
        if (HCNetUtils.isConnect(HwcApp.getInstance())) {
            if (isVoice) {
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

    /**
     * The top menu appears only in fullscreen; in portrait it is always hidden. The definition
     * button ends up hidden in every branch, favourite is hidden for live, and the replay icon
     * appears while the next-item layout is showing.
     */
    private void updateTopMenu(boolean isShow) {
        if (isShow) {
            if (mediaState.isFullScreen()) {
                topMenu.setVisibility(VISIBLE);
                tv_manage_title.setVisibility(VISIBLE);
                if (mediaState.isSupportTv()) {
                    topTvIcon.setVisibility(GONE);
                } else {
                    topTvIcon.setVisibility(GONE);
                }
                topShareIcon.setVisibility(VISIBLE);

                if ("media_type_live".equals(mediaState.getMediaType())) {
                    manage_top_definition.setVisibility(GONE);
                    topFavoriteIcon.setVisibility(GONE);
                } else {
                    manage_top_definition.setVisibility(GONE);
                    topFavoriteIcon.setVisibility(VISIBLE);
                }

                if (mediaState.isNextLayoutShowing()) {
                    topReplayIcon.setVisibility(VISIBLE);
                    topTvIcon.setVisibility(GONE);
                    manage_top_definition.setVisibility(GONE);
                }

            } else {
                topMenu.setVisibility(GONE);
            }
        } else {
            topMenu.setVisibility(GONE);
        }
    }

    /**
     * *******************************************************************************
     * 显示控制面板
     * [Summary]
     * void
     * show
     */
    public void show() {
        // Does nothing while the screen is locked, so a locked fullscreen shows only the lock
        // button. Otherwise the controls show with the 3-second default fade-out.
        if (!mediaState.isScreenLocked()) {
            showViewByType(true, SHOW_DEFAULT_FADE_OUT);
        }
    }

    public void clearBitmap() {
        if (mBlurringView != null) {
            mBlurringView.recycled();
        }
    }

    /**
     * Removing every pending message also stops the progress loop, the buffering timeout and the
     * speed readout.
     */
    public void releaseRes() {
        clearBitmap();
        cancelAnim();
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
        }
    }

    public boolean isShowing() {
        return mShowing;
    }

    /**
     * *******************************************************************************
     * 隐藏控制面板
     * [Summary]
     * void
     * hide
     */

    public void hide(){
        // Goes through the same showViewByType path as showing. With show false, the default-fade
        // branch of defaultHide runs.
        showViewByType(false, SHOW_DEFAULT_FADE_OUT);
    }

    /**
     * While dragging, it returns 0 and leaves the UI alone, so periodic updates do not pull the
     * thumb away from the user's finger. After completion, it reports the full duration. The
     * handler uses the returned position to time the next tick.
     */
    private int setProgress() {

        int position;
        if (mDragging) {
            position = 0;
        } else {
            position = proxyController.getCurrentPosition();
            int duration = proxyController.getDuration();
            if (mediaState.isCompleted()) {
                position = duration;
            }
            updateDurationAndTime(position, duration);
        }
        return position;
    }

    /**
     * 更新时间，进度信息
     * [Summary]
     * void
     * updateDurationAndTime
     *
     * @param position 现在播放的位置
     * @param duration 视频的时长
     */
    void updateDurationAndTime(int position, int duration) {
        // Bars take per-mille values; for example, position 30000 of duration 120000 gives 250.
        // The 1000L multiply is done in long, because 1000*position in int would overflow for
        // positions beyond about 2147483 ms (roughly 35.8 minutes).
        if (mProgress != null && sub_progress != null) {
            if (duration > 0) {
                long pos = 1000L * position / duration;
                mProgress.setProgress((int) pos);
                sub_progress.setProgress((int) pos);
            }


            // 视频缓冲进度
            int percent = proxyController.getBufferPercentage();
            // The buffer percentage (0–100) times 10 fits the 0–1000 scale; for example, 45%
            // buffered becomes secondary progress 450.
            mProgress.setSecondaryProgress(percent * 10);
            sub_progress.setSecondaryProgress(percent * 10);

        }
        if (mEndTime != null) {
            String strTime = DateUtils.stringForTime(mFormatBuilder, mFormatter, duration);
            // When the duration string has three fields and the first is over 12, the end time
            // shows "00:00"; for example, "13:05:00" is replaced.
            boolean isNotEmpty = !TextUtils.isEmpty(strTime) && strTime.contains(":");
            if (isNotEmpty) {
                String[] strArray = strTime.split(":");
                isNotEmpty = strArray.length > 2 && Integer.parseInt(strArray[0]) > 12;
                if (isNotEmpty) {
                    strTime = "00:00";
                }
            }


            mEndTime.setText(strTime);
        }
        if (mCurrentTime != null) {
            // When the duration is unknown (0), the current time shows 0 instead of the raw
            // position.
            mCurrentTime.setText(DateUtils.stringForTime(mFormatBuilder, mFormatter, duration == 0 ? 0 : position));
        }
    }

    /**
     * Back and Menu are always consumed. The controls hide only on the first key-down with repeat
     * count 0, so holding the key does not hide them again and again. Every other key shows the
     * controls and then dispatches normally.
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        boolean handled;
        int keyCode = event.getKeyCode();
        final boolean uniqueDown = event.getRepeatCount() == 0 && event.getAction() == KeyEvent.ACTION_DOWN;
        if (keyCode == KeyEvent.KEYCODE_BACK || keyCode == KeyEvent.KEYCODE_MENU) {
            if (uniqueDown) {
                hide();
            }
            handled = true;
        } else {
            // 弹出菜单
            showViewByType(true, SHOW_DEFAULT_FADE_OUT);
            handled = super.dispatchKeyEvent(event);
        }
        return handled;
    }

    /**
     * *******************************************************************************
     * 判断是否需要显示无连网环境的提示
     * [Summary]
     */
    public boolean isShowNoWifiDialog() {
        // The dialog appears only when the user had chosen to stop and the network is not wifi. A
        // true result tells mPauseListener to skip the play/pause toggle.
        boolean isShowing = false;
        if (mediaState.isStopedSelf() && !HCNetUtils.isWifi(HwcApp.getInstance())) {
            showNetWorkChangeDialog();
            isShowing = true;
        }
        return isShowing;
    }

    /**
     * Built once and reused. It cannot be cancelled, so the user must choose a button. "Continue"
     * restarts playback with autoPlay. "Cancel" sets stopedSelf so the next play tap asks again.
     * Showing the dialog clears stopedSelf until a choice is made.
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
        if (!dialog.isShowing()) {
            HcHwaTools.onEvent("article_play_network_LTE", "网络从WIFI切换至流量", informationVo.infoId + "#" + informationVo.infoTitle);
            mediaState.setStopedSelf(false);
            dialog.show();
        }
    }

    /**
     * true gives the highlighted style used while the definition popup is open, and false restores
     * the normal style.
     */
    public void setDefinitionBG(boolean show) {

        if (show) {
            manage_top_definition.setBackgroundResource(R.drawable.shape_media_definition_normal_bg);
            manage_top_definition.setTextColor(mContext.getResources().getColor(R.color.hc_fbda9e));
        } else {
            manage_top_definition.setBackgroundResource(R.drawable.shape_media_definition_bg);
            manage_top_definition.setTextColor(mContext.getResources().getColor(R.color.selector_text_color_media));
        }
    }

    /**
     * Before the player is prepared, a tap only records clickedPlay and shows the controls; play
     * or pause happens only once prepared. isClickPauseBtn keeps the following single-tap
     * confirmation from toggling the controls.
     */
    private View.OnClickListener mPauseListener = new View.OnClickListener() {
        public void onClick(View v) {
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
    /**
     * Opens the popup only when it is closed, the URL list is non-empty and playback has not
     * completed. A second tap closes it. The adapter is created once, so later changes to
     * playUrlList replace the data only through the same list object.
     */
    private View.OnClickListener mSwitchDefinitionListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (HCNetUtils.isConnect(HwcApp.getInstance())) {
                if (!container_pop_list.isShown() && playUrlList != null && playUrlList.size() > 0 && !mediaState.isCompleted()) {
                    if (popwAdapter == null) {
                        popwAdapter = new PopwAdapter(HwcApp.getInstance(), playUrlList);
                    }
                    playUrlListView.setAdapter(popwAdapter);
                    container_pop_list.setVisibility(View.VISIBLE);
                    setDefinitionBG(true);
                    showViewByType(true, SHOW_DEFAULT_FADE_OUT);
                } else if (container_pop_list.isShown()) {
                    setDefinitionBG(false);
                    container_pop_list.setVisibility(View.GONE);
                }
            }
        }
    };

    /**
     * Acts only when locked in fullscreen. toggleScreenLocked then unlocks, and the toast and icon
     * read the new state.
     */
    public void unLockScreenIfNeed() {
        if (mediaState.isScreenLocked() && mediaState.isFullScreen()) {
            toggleScreenLocked();
            ToastUtils.show(mContext, mediaState.isScreenLocked() ? R.string.str_media_screen_locked : R.string.str_media_screen_unlocked);
            mManageCenterLock.setImageResource(mediaState.isScreenLocked() ? R.drawable.ic_media_lock_screen_selected : R.drawable.ic_media_lock_screen_normal);
        }
    }

    /**
     * Clearing completion and lastPosition keeps onPrepared from seeking back to the old spot.
     * Live items restart the stream by URL; other items ask the controller to replay and restart
     * the audio cover spin.
     */
    private View.OnClickListener mReplayListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (HCNetUtils.isConnect(HwcApp.getInstance())) {
                mediaState.setCompleted(false);
                hideControlView();
                mediaState.setLastPosition(0);
                closeNextLayout();
                sub_progress.setProgress(0);
                // A restart needs audio focus requested again on the next playing tick.
                isRequestAudiofoucs = true;
                if ("media_type_live".equals(mediaState.getMediaType())) {
                    startByLiveing();
                } else {
                    proxyController.doneReplay();
                    completeView.setVisibility(View.GONE);
                    if (mediaState.isAudio()) {
                        mediaOnlyContainerHeader.startAnim();
                    }
                }
            }
        }
    };

    /**
     * Share, TV and favourite act only while connected; otherwise taps are ignored silently.
     */
    private View.OnClickListener mShareListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (HCNetUtils.isConnect(HwcApp.getInstance())) {
                itemClickCallback.doneShare();
            }
        }
    };
    private View.OnClickListener tvListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (HCNetUtils.isConnect(HwcApp.getInstance())) {
                itemClickCallback.doneTv();
            }
        }
    };

    private View.OnClickListener mFavoriteListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (HCNetUtils.isConnect(HwcApp.getInstance())) {
                if (itemClickCallback != null) {
                    itemClickCallback.doneFavorite();
                }
            }
        }
    };

    /**
     * Used by the fullscreen button and both back arrows. The icon is picked from the state before
     * toggling, so leaving fullscreen shows the "enter" icon. Unlocking comes first, because a
     * locked screen would otherwise hide the controls shown afterwards.
     */
    private View.OnClickListener mFullscreenListener = new View.OnClickListener() {
        public void onClick(View v) {
            back_iv.setVisibility(View.GONE);
            unLockScreenIfNeed();
            updateTopMenu(true);

            //在全屏下，刷新全屏缩小按钮状态
            manager_fullscreen.setImageResource(mediaState.isFullScreen() ?
                    R.drawable.btn_media_detail_fullscreen : R.drawable.btn_media_detail_fullscreen_exit);

            itemClickCallback.toggleFullScreen();
            showViewByType(true, SHOW_DEFAULT_FADE_OUT);
        }
    };

    private View.OnClickListener mFullscreenBackListener = new View.OnClickListener() {
        public void onClick(View v) {
            back_iv.setVisibility(View.GONE);
            unLockScreenIfNeed();
            updateTopMenu(true);
            //在全屏下，刷新全屏缩小按钮状态
            manager_fullscreen.setImageResource(mediaState.isFullScreen() ?
                    R.drawable.btn_media_detail_fullscreen : R.drawable.btn_media_detail_fullscreen_exit);

            itemClickCallback.toggleFullScreen();
            showViewByType(true, SHOW_DEFAULT_FADE_OUT);
        }

    };


    /**
     * mProgress and sub_progress share this listener, but only mProgress reacts to touch tracking
     * and user seeks.
     */
    private SeekBar.OnSeekBarChangeListener mSeekListener = new SeekBar.OnSeekBarChangeListener() {
        public void onStartTrackingTouch(SeekBar bar) {
            if (bar == mProgress) {
                // A one-hour timeout keeps the controls up for the whole drag. Removing
                // SHOW_PROGRESS stops periodic updates from moving the thumb. onStopTrackingTouch
                // restores both.
                showViewByType(true, SHOW_DEFAULT_FADE_OUT, 60 * 60 * 1000);
                mDragging = true;
                mHandler.removeMessages(SHOW_PROGRESS);
            }
        }

        public void onProgressChanged(SeekBar bar, int progress, boolean fromuser) {
            // Handler-driven progress updates land here about once a second during playback, so
            // isSeekBarRunning works as a playing tick for audio focus and cover removal.
            if (!mDragging) {
                isSeekBarRunning();
            }

            if (fromuser && bar == mProgress) {
                if (completeView.isShown() && !mediaState.isCompleted()) {
                    showViewByType(true, SHOW_DEFAULT_FADE_OUT);
                } else if (ijkVideoView != null && ijkVideoView.isPlaying()) {
                    mHandler.sendEmptyMessage(SHOW_PROGRESS);
                }
                // The preview time is duration × progress / 1000, minus 300 ms when above 100; for
                // example, duration 200000 and progress 500 give 100000 − 300 = 99700.
                long duration = proxyController.getDuration();
                long newposition = (duration * bar.getProgress() / 1000L);
                if (newposition > 100) {
                    newposition -= 300;
                }
                if (newposition == 0) {
                    newposition = 0;
                }
                mCurrentTime.setText(DateUtils.stringForTime(mFormatBuilder, mFormatter, (int) newposition));
            }
        }

        // Requests audio focus once per playback start, while isRequestAudiofoucs is set. It
        // removes the black cover only after video rendering has started and no buffering spinner
        // is up.
        public void isSeekBarRunning() {
            if (ijkVideoView != null && ijkVideoView.isPlaying()) {
                if (isRequestAudiofoucs) {
                    audioStateReceiver = new PhoneAudioStateReceiver();
                    audioStateReceiver.initAudioFocus(mContext);
                    isRequestAudiofoucs = false;
                }

                if (bufferLayout.getVisibility() != VISIBLE && mediaState.isVideoRenderingStart()) {
                    setBlackBgHide();
                    if ("media_type_live".equals(mediaState.getMediaType())) {
                        setBlackBgHide();
                    } else {
                        if (!mediaState.isBgTransparent()) {
                            setBlackBgHide();
                        }
                    }
                }
            }
        }

        // Uses the same target formula as the preview, seeks, refreshes the time and icon, and
        // restarts the progress loop. A progress event is logged per media type. While offline,
        // the network-error path runs instead of the seek.
        public void onStopTrackingTouch(SeekBar bar) {
            if (!HCNetUtils.isConnect(HwcApp.getInstance())) {
                doNetWorkDiscon();
            } else {
                if (bar == mProgress) {
                    mDragging = false;
                    long duration = proxyController.getDuration();
                    long newposition = (duration * bar.getProgress() / 1000L);
                    if (newposition > 100) {
                        newposition -= 300;
                    }
                    proxyController.seekTo((int) newposition);
                    setProgress();
                    updatePausePlay();
                    mHandler.sendEmptyMessage(SHOW_PROGRESS);
                    showViewByType(true, SHOW_DEFAULT_FADE_OUT);
                    if ("media_type_audio".equals(mediaState.getMediaType())) {
                        HcHwaTools.onEvent("article_audio_skip_time", "音频进度调整", informationVo.infoId + "#" + informationVo.infoTitle);
                    } else {
                        HcHwaTools.onEvent("article_video_skip_time", "视频进度调整", informationVo.infoId + "#" + informationVo.infoTitle);
                    }
                }
            }
        }
    };


    /**
     * Forces both bars to their maximum and the current time to the full duration, closes the
     * definition popup, and redraws the controls. Because completion is set first, that redraw
     * shows the finish view.
     */
    private void updateFinish() {
        if (mRoot == null || mPauseBtn == null || ijkVideoView == null) {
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

    /**
     * Returns early until the layout, button and player exist. An unprepared player hides the
     * button. Audio that the user has not started yet uses the audio play icon instead of the
     * video one.
     */
    public void updatePausePlay() {
        if (mRoot == null || mPauseBtn == null || ijkVideoView == null) {
            return;
        }
        if (mediaState.isPrepared()) {
            if (ijkVideoView.isPlaying()) {
                mPauseBtn.setImageResource(R.drawable.ic_media_detail_pause);
            } else {
                if (!mediaState.isClickedPlay() && mediaState.isAudio()) {
                    mPauseBtn.setImageResource(R.drawable.ic_audio_detail_play);
                } else {
                    mPauseBtn.setImageResource(R.drawable.ic_media_detail_play);
                }
            }
        } else {
            mPauseBtn.setVisibility(GONE);
        }
    }

    /**
     * The round cover spins only for audio that is playing. Pausing, or any non-audio item, stops
     * it.
     */
    public void setHeaderAnim(boolean isPause) {
        if (mediaOnlyContainerHeader != null) {
            if (isPause || !mediaState.isAudio()) {
                mediaOnlyContainerHeader.pauseAnim();
            } else {
                mediaOnlyContainerHeader.startAnim();
            }
        }
    }

    public void cancelAnim() {
        if (mediaOnlyContainerHeader != null) {
            mediaOnlyContainerHeader.cancelAnim();
        }
    }

    /**
     * Locking is possible only in fullscreen. It hides all controls except the lock button.
     * Outside fullscreen the call always ends unlocked.
     */
    private void toggleScreenLocked() {
        if (mediaState.isFullScreen()) {
            if (mediaState.isScreenLocked()) {
                mediaState.setScreenLocked(false);
            } else {
                mediaState.setScreenLocked(true);
                hide();
                hideControlView();
                mManageCenterLock.setVisibility(View.VISIBLE);
            }
        } else {
            mediaState.setScreenLocked(false);
        }
    }


    /**
     * Pausing saves the position for the next prepare and lets the screen turn off. Resuming a
     * live stream in state "1-PLAYING" reopens the URL instead of resuming a stale buffer. Other
     * resumes start the player and keep the screen on.
     */
    private void doPauseResume() {
        if (ijkVideoView.isPlaying()) {
            proxyController.pause();
            mediaState.setAutoPlay(false);
            mediaState.setLastPosition(proxyController.getCurrentPosition());
            setHeaderAnim(true);
            mContext.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        } else {
            if ("1-PLAYING".equals(mediaState.getLiveState())) {
                startByLiveing();
            } else {
                proxyController.start();
                setHeaderAnim(false);
                mContext.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            }
            playMediaHwaTools();
        }
        updatePausePlay();
    }

    /**
     * Releases the player without clearing the target, then loads the URL again. prepared=false
     * keeps the controls from acting on the old stream. changeURL and autoPlay make onPrepared
     * hide the default cover and start playing.
     */
    private void startByLiveing() {
        showLoading();
        mediaState.setAutoPlay(true);
        ijkVideoView.release(false);
        mediaState.setPrepared(false);
        mediaState.setChangeURL(true);
        ijkVideoView.setVideoPath(getPlayUrl());
        isRequestAudiofoucs = true;
    }

    /**
     * Stores the info even when it is null. showViewByType calls this on every refresh to repaint
     * the favourite icon.
     */
    public void updateFavorite(MediaDetailInfo mediaDetailInfo) {
        if (this.topFavoriteIcon != null && mediaDetailInfo != null) {
            this.topFavoriteIcon.setImageResource(mediaDetailInfo.hasFavorite ? R.drawable.ic_media_detail_favorited : R.drawable.ic_media_detail_favorite);
        }
        this.mediaDetailInfo = mediaDetailInfo;
    }

    /**
     * Requires the layout to be inflated, since the three controls are used without null checks.
     */
    @Override
    public void setEnabled(boolean enabled) {
        mPauseBtn.setEnabled(enabled);
        mProgress.setEnabled(enabled);
        sub_progress.setEnabled(enabled);
        super.setEnabled(enabled);
    }

    /*****************************************************************************
     * * 消息处理
     * [Summary]
     * *******************************************************************************
     */

    @SuppressLint("HandlerLeak")
    private Handler mHandler = new MessageHandler(SmallVideoControllerView.this);

    public void setLiveControlItemClickCallback(LiveControlItemClickCallback liveControlCallback) {
        this.liveControlCallback = liveControlCallback;
    }

    /**
     * The retry button's action depends on the text of the current tip. For the no-connection tip
     * it does nothing. For bad signal or timeout it re-initialises the player. For the no-wifi tip
     * it continues on mobile data.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.id_tv_media_no_connect_retry:
                String tips = netWorkTips.getText().toString();
                // No action for this tip; recovery comes from doNetworkChange when the
                // connectivity broadcast reports a network again.
                if (tips.equals(mContext.getString(R.string.media_no_connect_hint))) {

                } else if (tips.equals(mContext.getString(R.string.media_bad_single_hint)) || tips.equals(mContext.getString(R.string.timeout_or_fail))) {
                    mediaState.setAutoPlay(true);
                    topNetWorkTipslayout.setVisibility(View.GONE);
                    goonPlay();
                    setOnlyVoice(mediaState.isAudio());
                } else if (tips.equals(mContext.getString(R.string.str_no_wifi_connected))) {
                    mediaState.setAutoPlay(true);
                    goonPlay();
                }
                break;

            // The comment input works only for a live stream in "1-PLAYING" with no network tip
            // over it. The controls stay up for 5 seconds.
            case R.id.comment_et_input:
                if (liveControlCallback != null && "1-PLAYING".equals(mediaState.getLiveState())) {
                    if (!topNetWorkTipslayout.isShown()) {
                        showViewByType(true, SHOW_DEFAULT_FADE_OUT, 5000);
                        liveControlCallback.onFullComment(false);
                    }
                }
                break;
            case R.id.manage_container_pop_list:
                container_pop_list.setVisibility(View.GONE);
                setDefinitionBG(false);
                showViewByType(true, SHOW_DEFAULT_FADE_OUT);
                break;
            case R.id.switch_langue_iv_land:
            case R.id.switch_langue_iv:
                onSwitchLangue();
                break;
            case R.id.manage_left_btn_lock:
                onManageLeftLock();
                break;
            case R.id.manage_only_voice:
                //可视->音频的转变
                onManageOnlyVoice();
                break;

            // Marks the user's intent to play, so autoPlay lets onPrepared start playback if the
            // player is not ready yet. isClickPlay enables saveToDB. The play count is uploaded at
            // most until one request succeeds.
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
            // While the countdown runs, a tap stops it; after that, a tap opens the next item at
            // once.
            case R.id.portrait_next_play:
                if (mediaState.isStopCountdown()) {
                    jumpToNextDetailAct();
                } else {
                    stopNextAnim();
                }
                break;
            case R.id.expression_icon_land:
                if (liveControlCallback != null && "1-PLAYING".equals(mediaState.getLiveState())) {
                    if (!topNetWorkTipslayout.isShown()) {
                        showViewByType(true, SHOW_DEFAULT_FADE_OUT, 5000);
                        liveControlCallback.onFullComment(true);
                    }
                }
                break;
            case R.id.fire_switch:
                // The tag flips with each tap, so chat display, the icon and the logged event
                // always alternate together.
                if (liveControlCallback != null) {
                    boolean isOpen = (boolean) v.getTag();
                    if (isOpen) {
                        HcHwaTools.onEvent("article_live_bullet_off", "关闭显示弹幕", informationVo.infoId + "#" + informationVo.infoTitle);
                        liveControlCallback.onDisPlayChat(false);
                        fireSwitch.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.me_switch_off, 0);
                        v.setTag(false);
                    } else {
                        HcHwaTools.onEvent("article_live_bullet_on", "打开弹幕显示", informationVo.infoId + "#" + informationVo.infoTitle);
                        liveControlCallback.onDisPlayChat(true);
                        fireSwitch.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.me_switch_on, 0);
                        v.setTag(true);
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * Only an errCode of "0000" marks the count as uploaded. A failure or parse error leaves the
     * flag false, so the next default-play tap sends the request again.
     */
    private void donePlayCountById() {
        NetWorkManage manage = new NetWorkManage(HwcApp.getInstance());
        HashMap<String, String> parmas = new HashMap<>();
        parmas.put("infoId", informationVo.infoId);
        manage.setJsonGetSuccessListener(new NetWorkManage.JsonGetSuccessListener() {
            @Override
            public void success(String response, int requestCode) {
                try {
                    LogUtils.w("Url" + NetworkUrl.PLAY_COUNT_URL + "\n" + response);

                    String errCode = JSONObject.parseObject(response).getString("errCode");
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

    /**
     * Clears the tip and covers the surface before re-initialising the player with the current
     * URL.
     */
    private void goonPlay() {
        hideTopNetworkTips();
        setBlackBgShow();
        showLoading();
        proxyController.initPlayer(getPlayUrl(), this);
        isRequestAudiofoucs = true;
    }

    private void onManageLeftLock() {
        // 切换锁屏状态
        removeAndSendMessages(SHOW_FAST_OPTION_FADE_OUT, 1 * 1000);
        this.toggleScreenLocked();
        boolean isLocked = mediaState.isScreenLocked();
        ToastUtils.show(mContext, isLocked ? R.string.str_media_screen_locked : R.string.str_media_screen_unlocked);
        mManageCenterLock.setImageResource(isLocked ? R.drawable.ic_media_lock_screen_selected : R.drawable.ic_media_lock_screen_normal);
    }

    private void playMediaHwaTools() {
        if ("media_type_live".equals(mediaState.getMediaType())) {
            HcHwaTools.onEvent("article_live_play", "播放直播", informationVo.infoId + "#" + informationVo.infoTitle);
        } else if ("media_type_audio".equals(mediaState.getMediaType())) {
            HcHwaTools.onEvent("article_audio_start", "音频播放", informationVo.infoId + "#" + informationVo.infoTitle);
        } else {
            HcHwaTools.onEvent("article_video_start", "视频播放", informationVo.infoId + "#" + informationVo.infoTitle);
        }
    }

    //可视->音频的转变
    private void onManageOnlyVoice() {
        // Leaves fullscreen first, because audio-only mode hides the fullscreen button. Switching
        // back to video puts up the black cover until frames render. The host callback then
        // performs the actual switch.
        if (mediaState.isFullScreen() && itemClickCallback != null) {
            itemClickCallback.toggleFullScreen();
        }
        boolean isNetWorkConnected = HCNetUtils.isConnect(HwcApp.getInstance());
        if (!isNetWorkConnected) {
            doNetWorkDiscon();
        } else {
            isRequestAudiofoucs = true;
            if (mediaState.isAudio()) {
                HcHwaTools.onEvent("article_video_play_change_back", "切换回视频", informationVo.infoId + "#" + informationVo.infoTitle);
                setBlackBgShow();
                mediaState.setAudio(false);
                mManageOnlyVoice.setImageResource(R.drawable.ic_media_switch_audio);
                audioBgLayout.setVisibility(View.GONE);
                manager_fullscreen.setVisibility(View.VISIBLE);
            } else {
                HcHwaTools.onEvent("article_video_play_change", "切换成音频", informationVo.infoId + "#" + informationVo.infoTitle);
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

    /**
     * Needs a prepared player and ignores rapid repeat taps. It flips isEnUrl and sets both icons
     * to match. A loading spinner appears only when a live callback exists to reload the stream.
     */
    private void onSwitchLangue() {
        if (!HCNetUtils.isConnect(HwcApp.getInstance())) {
            doNetWorkDiscon();
        } else if (!HCUtils.isFastClick() && mediaState.isPrepared()) {
            isRequestAudiofoucs = true;
            setBlackBgShow();
            if (mediaState.isEnUrl()) {
                mediaState.setEnUrl(false);
                switchLangue.setImageResource(R.drawable.en_icon);
                switchLangueLand.setImageResource(R.drawable.en_icon);
                HcHwaTools.onEvent("article_live_choose_sound", "直播原声/翻译选择", informationVo.infoId + "#" + informationVo.infoTitle + "#CN");
            } else {
                mediaState.setEnUrl(true);
                switchLangue.setImageResource(R.drawable.cn_icon);
                switchLangueLand.setImageResource(R.drawable.cn_icon);
                HcHwaTools.onEvent("article_live_choose_sound", "直播原声/翻译选择", informationVo.infoId + "#" + informationVo.infoTitle + "#EN");
            }
            if (liveControlCallback != null) {
                liveControlCallback.onSwitchLangue();
                showLoading();
            }
        }
    }

    /**
     * Does nothing without an English URL. When the app language is Chinese, it starts on the
     * original stream; otherwise it starts on the English one.
     */
    public void initLangueSwitch() {
        if (informationVo.enPlayUrl != null && !informationVo.enPlayUrl.isEmpty()) {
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
        // The error work is deferred 250 ms onto the handler. The listener is told first, then the
        // network-error tip and stop run, and the player is marked unprepared.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (errorListener != null) {
                    errorListener.onError();
                }
                SmallVideoControllerView.this.doNetWorkDiscon();
                mediaState.setPrepared(false);
            }
        }, 250);
        return false;
    }

    /**
     * Buffering start restores the black cover only for non-live items with a transparent
     * background, and shows the spinner only while playing. Buffering end clears the tip and
     * spinner. Rendering start removes the cover.
     */
    @Override
    public boolean onInfo(IMediaPlayer mp, int what, int extra) {
        if (what == IMediaPlayer.MEDIA_INFO_BUFFERING_START) {
            if (mediaState.isBgTransparent() && !"media_type_live".equals(mediaState.getMediaType())) {
                setBlackBgShow();
            }
            if (ijkVideoView != null && ijkVideoView.isPlaying()) {
                showLoading();
            }
        } else if (what == IMediaPlayer.MEDIA_INFO_BUFFERING_END) {
            mediaState.setBgTransparent(false);
            hideLoading();
            hideTopNetworkTips();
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

    /**
     * Resumes from the saved position unless it is 0, equal to the duration, or the item is a live
     * stream currently playing; for example, lastPosition 45000 of 600000 seeks to 45000.
     */
    @Override
    public void onPrepared(IMediaPlayer iMediaPlayer) {
        ijkVideoView.getVideoWidth();
        ijkVideoView.getVideoHeight();

        int duration = proxyController.getDuration();
        int curPosition = (int) mediaState.getLastPosition();
        if (curPosition != 0 && curPosition != duration && !"1-PLAYING".equals(mediaState.getLiveState())) {
            proxyController.seekTo(curPosition);
        }

        mediaState.setPrepared(true);
        if (liveControlCallback != null) {
            liveControlCallback.onMediaPrepared();
        }
        // autoPlay is true after startByLiveing, a retry, or a default-play tap before prepare. It
        // starts playback without another tap and hides the default cover.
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
            defaultBgLayout.setVisibility(View.GONE);
            playMediaHwaTools();
        } else if (mediaState.isChangeURL()) {
            defaultBgLayout.setVisibility(View.GONE);
        }


        show();
        if (defaultBgLayout.isShown()) {
            defaultPlayIcon.setVisibility(View.VISIBLE);
        }

        setProgress();
        // Resetting both flags means a later prepare, for example after a definition switch, does
        // not start on its own unless a path sets them again.
        mediaState.setChangeURL(false);
        mediaState.setAutoPlay(false);
        hideTopNetworkTips();
        hideLoading();
    }


    /**
     * Acts only for a prepared player. Clearing all handler messages stops the progress loop and
     * any pending fade. Audio running in the background moves on to the next item; otherwise the
     * finish screen appears. Completion while offline is treated as a network error.
     */
    @Override
    public void onCompletion(IMediaPlayer iMediaPlayer) {
        if (HCNetUtils.isConnect(HwcApp.getInstance())) {
            if (mediaState.isPrepared()) {
                hideLoading();
                mediaState.setLastPosition(0);
                updatePausePlay();
                mHandler.removeCallbacksAndMessages(null);
                saveToDB();
                if (mediaState.isRunInBackground() && nextMedias != null && nextMedias.size() > 0) {
                    doneNextMedia();
                } else {
                    mediaState.setCompleted(true);
                    updateFinish();
                }
            }
        } else {
            doNetWorkDiscon();
        }
    }

    public void setHistoryInfo(MediaHistoryInfo historyInfo) {
        this.historyInfo = historyInfo;
    }

    /**
     * Set once the user or autoPlay has started playback; saveToDB writes history only after this.
     */
    private boolean isClickPlay;

    /**
     * Saves the full duration when completed and the current position otherwise, then logs the
     * percentage watched; for example, 90000 of 360000 logs 25%. A zero duration logs 0 to avoid
     * division by zero.
     */
    public void saveToDB() {
        if (historyInfo != null && isClickPlay) {
            historyInfo.currentPosition = mediaState.isCompleted() ? proxyController.getDuration() : proxyController.getCurrentPosition();
            historyInfo.updatePlayDate();
            MediaHistoryDao.getInstance().updateHistory(historyInfo);
            float per = (proxyController.getDuration() != 0) ? historyInfo.currentPosition * 100 / proxyController.getDuration() : 0;
            if ("media_type_audio".equals(mediaState.getMediaType())) {
                HcHwaTools.onEvent("article_audio_play_progress", "离开页面音频播放进度", historyInfo.infoId + "#" + historyInfo.infoTitle + "#" + (int) per + "%");
            } else {
                HcHwaTools.onEvent("article_video_play_progress", "离开页面视频播放进度", historyInfo.infoId + "#" + historyInfo.infoTitle + "#" + (int) per + "%");
            }
        }
    }


    /**
     * Still connected means the stream failed, so the timeout tip shows. With no connection, the
     * offline tip shows. Either way, the player is stopped.
     */
    public void doNetWorkDiscon() {
        hideLoading();
        if (HCNetUtils.isConnect(HwcApp.getInstance())) {
            showTopNetworkTips(mContext.getString(R.string.timeout_or_fail), mContext.getString(R.string.retry));
        } else {
            showTopNetworkTips(mContext.getString(R.string.media_no_connect_hint), mContext.getString(R.string.retry));
        }
        stopMedia();
    }


    /**
     * When playing, it saves the position and pauses through the button path before stopPlayer.
     * stopPlayer runs in every case.
     */
    public void stopMedia() {
        if (ijkVideoView != null && ijkVideoView.isPlaying()) {
            mediaState.setLastPosition(proxyController.getCurrentPosition());
            mediaState.setAutoPlay(true);
            pausePerformClick();
        }
        proxyController.stopPlayer();
    }

    /**
     * Acts only once prepared. A resume toast appears for a saved mid-item position, and live
     * items get it only for history recordings ("Y"). The hint is marked as shown even when no
     * toast appears, so it is not checked again.
     */
    private void showLastTimeToast() {
        if (mediaState.isPrepared()) {
            int duration = proxyController.getDuration();
            int lastPosition = (int) mediaState.getLastPosition();
            if (lastPosition != 0 && lastPosition != duration) {
                if ("media_type_live".equals(mediaState.getMediaType()) && "Y".equals(mediaState.getHistoryStatus())) {
                    ToastUtils.showTopToast(mContext, mContext.getString(R.string.str_media_last_play_time, DateUtils.stringForTime(lastPosition)), Toast.LENGTH_LONG);
                } else if ("media_type_audio".equals(mediaState.getMediaType()) || "media_type_video".equals(mediaState.getMediaType())) {
                    ToastUtils.showTopToast(mContext, mContext.getString(R.string.str_media_last_play_time, DateUtils.stringForTime(lastPosition)), Toast.LENGTH_LONG);
                }
            }
            mediaState.setShowedLastTimeHint(true);
        }
    }

    /* ****************************************************************************
       播放下一个
     **************************************************************************** */
    @Override
    public void portraitAnimover() {
        // The portrait circle countdown ran out, so the next item is opened, or handed to the
        // background player.
        doneNextMedia();
    }

    @Override
    public void fullAnimOver() {
        jumpToNextDetailAct();
    }

    /**
     * Requires a non-empty nextMedias. Background audio passes the first item to
     * otherStateCallback instead of opening a new screen.
     */
    private void doneNextMedia() {
        nextMediaFullLayout.setVisibility(View.GONE);
        portraitNextLayout.setVisibility(View.GONE);
        if (mediaState.isAudio() && mediaState.isRunInBackground()) {
            if (otherStateCallback != null){
                otherStateCallback.doNextMeida(nextMedias.get(0),mediaState);
            }
        } else {
            jumpToNextDetailAct();
        }
    }

    /**
     * The detail screen for the item's type: audio, video, else live.
     */
    private static Class<?> detailActivityOf(InformationVo vo) {
        // Matches the same infoType strings as initView, so any unknown type opens the live
        // screen.
        if ("AUDIO".equals(vo.infoType)) {
            return AudioDetailActivity.class;
        } else if ("VIDEO".equals(vo.infoType)) {
            return MediaDetailActivity.class;
        }
        return NativeLiveActivity.class;
    }

    /**
     * Always opens the first recommendation. The current screen finishes before the new one
     * starts. In fullscreen, a "nextMedia" preference is saved before the switch.
     */
    private void jumpToNextDetailAct() {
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

    /* 停止动画 */
    public void stopNextAnim() {
        // stopCountdown makes updateCountDownAnim keep the animations stopped, and makes the next
        // portrait tap jump straight to the next item.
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

    public void setOnPlayErrorListener(OnPlayErrorListener errorListener) {
        this.errorListener = errorListener;
    }

    /* *******************************************************************************
       触摸
     **************************************************************************** */

    void showViewByType(boolean show, int type) {
        // Uses the default 3-second fade.
        showViewByType(show, type, sDefaultTimeout);
    }

    /**
     * Returns before inflation. Each call first resets the transient overlays, restores the
     * audio/video switch state, and repaints the play icon and favourite, then shows or hides by
     * type with lin milliseconds before auto-hide.
     */
    void showViewByType(boolean show, int type, long lin) {
        if (topMenu == null || bottomMenu == null) {
            return;
        }

        setNullDefaultImpl();
        if (mediaState.isAudio()) {
            mManageOnlyVoice.setImageResource(R.drawable.ic_media_switch_video);
            manager_fullscreen.setVisibility(View.GONE);
            audioBgLayout.setVisibility(View.VISIBLE);
        } else {
            mManageOnlyVoice.setImageResource(R.drawable.ic_media_switch_audio);
            audioBgLayout.setVisibility(View.GONE);
            manager_fullscreen.setVisibility(View.VISIBLE);
        }
        updatePausePlay();
        updateShow(show, type, lin);
        updateFavorite(mediaDetailInfo);
    }

    /**
     * isShowAllMenu is read before anything changes, so the type handlers see whether the full
     * menus were already up. The progress loop runs only while playing and not completed.
     */
    private void updateShow(boolean show, int type, long lin) {
        boolean isShowAllMenu = isShowAllMenu();
        if (show) {
            mShowing = true;
            defaultShow(isShowAllMenu);
            setShowMsgHandler(type, isShowAllMenu, lin);
            setVisibility(View.VISIBLE);
        } else {
            mShowing = false;
            if ("1-PLAYING".equals(mediaState.getLiveState())) {
                sub_progress.setVisibility(View.GONE);
            } else if (ijkVideoView.isPlaying()) {
                sub_progress.setVisibility(View.VISIBLE);
            }
            defaultHide(type, mediaState.isFullScreen());
        }
        if (ijkVideoView.isPlaying() && !mediaState.isCompleted()) {
            mHandler.sendEmptyMessage(SHOW_PROGRESS);
        } else {
            mHandler.removeMessages(SHOW_PROGRESS);
        }
    }

    /**
     * Only the default fade restores the top menu and closes the definition popup. Every hide
     * shows the finish view when completed, and collapses the menus if playing.
     */
    private void defaultHide(int type, boolean isFullScreen) {
        if (type == SHOW_DEFAULT_FADE_OUT) {
            setShowDefaultFadeOut();
        }
        if (mediaState.isCompleted()) {
            completeView.setVisibility(View.VISIBLE);
        } else {
            completeView.setVisibility(View.INVISIBLE);
        }
        onPlaying(isFullScreen);
    }

    private boolean isShownProgress() {
        return bufferLayout.getVisibility() == View.VISIBLE;
    }

    /**
     * Menus collapse only while playing; a paused player keeps its controls on screen. The thin
     * bar replaces the hidden seek bar except for live streams in "1-PLAYING".
     */
    private void onPlaying(boolean isFullScreen) {
        if (ijkVideoView.isPlaying()) {
            updateTopMenu(false);
            if (mediaState.isFullScreen()) {
                HwcApp.getInstance().getFloatViewManager().hideFWInVideo();
            }
            bottomMenu.setVisibility(View.GONE);
            mPauseBtn.setVisibility(View.GONE);
            if ("1-PLAYING".equals(mediaState.getLiveState())) {
                sub_progress.setVisibility(View.GONE);
            } else if (ijkVideoView.isPlaying()) {
                sub_progress.setVisibility(View.VISIBLE);
            }
            mManageCenterLock.setVisibility(View.GONE);
        }
    }

    private void setShowDefaultFadeOut() {
        updateTopMenu(true);
        sub_progress.setVisibility(View.INVISIBLE);
        if (container_pop_list.isShown()) {
            container_pop_list.setVisibility(View.GONE);
            setDefinitionBG(false);
        }
    }

    /**
     * The language switch shows when an English URL exists, unless the item is an ended live with
     * a history recording. Fullscreen uses the landscape icon and portrait uses the other one.
     */
    private void updateSwitchLangueVisibility() {
        boolean isVisible = ("3-END".equals(mediaState.getLiveState()) && "Y".equals(mediaState.getHistoryStatus()));
        if (informationVo.enPlayUrl != null && !informationVo.enPlayUrl.isEmpty() && !isVisible) {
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

    /**
     * After completion with recommendations, ended live recordings and non-live items get the
     * next-item layout. A live item that is not an ended history recording gets the replay button.
     * With no recommendations, replay is always offered.
     */
    private void defaultShow(boolean isShowAllMenu) {
        setProgress();
        addToView();
        mManageCenterLock.setImageResource(mediaState.isScreenLocked() ? R.drawable.ic_media_lock_screen_selected : R.drawable.ic_media_lock_screen_normal);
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
            completeView.setVisibility(VISIBLE);
            if (nextMedias != null && nextMedias.size() > 0) {
                // True for an ended live with a history recording, which is then treated like
                // on-demand media for the next-item layout.
                boolean isLive = ("3-END".equals(mediaState.getLiveState())) && "Y".equals(mediaState.getHistoryStatus());
                if (mediaState.getMediaType().equals("media_type_live") && !isLive) {
                    closeNextLayout();
                    replayBtn.setVisibility(VISIBLE);
                    mediaOnlyContainerHeader.pauseAnim();
                    mPauseBtn.setVisibility(View.INVISIBLE);
                } else {
                    showNextLayout();
                    mediaOnlyContainerHeader.pauseAnim();
                    mPauseBtn.setVisibility(View.INVISIBLE);
                }

            } else {
                closeNextLayout();
                replayBtn.setVisibility(VISIBLE);
                mPauseBtn.setVisibility(View.INVISIBLE);
                mediaOnlyContainerHeader.pauseAnim();
            }
        } else {
            completeView.setVisibility(View.GONE);
            closeNextLayout();
        }
    }

    /**
     * Each type schedules its own fade-out through removeAndSendMessages. Any other type schedules
     * nothing.
     */
    private void setShowMsgHandler(int type, boolean isShowAllMenu, long lin) {
        if (type == SHOW_FAST_OPTION_FADE_OUT) {
            setShowFastOptionFadeOut(isShowAllMenu);
        } else {
            if (type == SHOW_LIGHT_FADE_OUT) {
                setShowLightFadeOut(isShowAllMenu);
            } else if (type == SHOW_VOICE_FADE_OUT) {
                setShowVoiceFadeOut(isShowAllMenu);
            } else if (type == SHOW_DEFAULT_FADE_OUT) {
                showDefaultFadeOut(mediaState.isFullScreen(), lin);
            }
        }
    }

    /**
     * Without the full menus, a compact centre badge shows the percentage; for example, "40%".
     * With the full menus, the brightness slider panel shows instead. Either way, it hides after
     * one second.
     */
    private void setShowLightFadeOut(boolean isShowAllMenu) {
        if (mShowing && !isShowAllMenu && mAnchor != null) {
            center_voice_and_light.setVisibility(View.VISIBLE);
            mPauseBtn.setVisibility(View.INVISIBLE);
            iv_process_type.setImageResource(R.drawable.ic_media_detail_light);
            tv_process.setText(lightProgressValue + "%");
        } else if (mShowing && isShowAllMenu && mAnchor != null) {
            center_view_light.setVisibility(View.VISIBLE);
            light_progress.setProgress(lightProgressValue);
        }
        removeAndSendMessages(SHOW_LIGHT_FADE_OUT, sDefaultTimeoutShort);
    }

    /**
     * With the full menus up, the preview box is hidden and the pause button returns, unless
     * buffering is showing. The one-second fade closes the preview afterwards.
     */
    private void setShowFastOptionFadeOut(boolean isShowAllMenu) {
        mPauseBtn.setVisibility(GONE);
        if (mShowing && !isShowAllMenu && mAnchor != null) {
            top_play_schedule.setVisibility(View.VISIBLE);
        } else if (mShowing && isShowAllMenu && mAnchor != null) {
            top_play_schedule.setVisibility(View.GONE);
        }
        if (isShowAllMenu && !isShownProgress()) {
            if (bufferLayout.isShown()) {
                mPauseBtn.setVisibility(GONE);
            } else {

                //普通模式下
                mPauseBtn.setVisibility(View.VISIBLE);
            }
        }
        removeAndSendMessages(SHOW_FAST_OPTION_FADE_OUT, sDefaultTimeoutShort);
    }

    /**
     * Same layout rules as the brightness overlay, using the volume icon and voiceProgressValue.
     */
    private void setShowVoiceFadeOut(boolean isShowAllMenu) {
        if (mShowing && !isShowAllMenu && mAnchor != null) {
            center_voice_and_light.setVisibility(View.VISIBLE);
            mPauseBtn.setVisibility(View.INVISIBLE);
            iv_process_type.setImageResource(R.drawable.ic_media_detail_voice);
            tv_process.setText(voiceProgressValue + "%");
        } else if (mShowing && isShowAllMenu && mAnchor != null) {
            center_view_voice.setVisibility(View.VISIBLE);
            voice_progress.setProgress(voiceProgressValue);
        }
        removeAndSendMessages(SHOW_VOICE_FADE_OUT, sDefaultTimeoutShort);
    }


    /**
     * In fullscreen after completion, everything but the top menu is hidden. Otherwise the bottom
     * menu shows, and the pause button shows only when not buffering. The lock button exists only
     * in fullscreen. The floating window manager is hidden or shown to match.
     */
    private void showDefaultFadeOut(boolean isFullScreen, long lin) {
        updateTopMenu(true);
        if (isFullScreen) {
            if (mediaState.isCompleted()) {
                HwcApp.getInstance().getFloatViewManager().hideFWInVideo();
                bottomMenu.setVisibility(View.GONE);
                mPauseBtn.setVisibility(View.GONE);
                mManageCenterLock.setVisibility(View.GONE);
            } else {
                HwcApp.getInstance().getFloatViewManager().showFWInVideo();
                bottomMenu.setVisibility(VISIBLE);
                if (bufferLayout.isShown()) {
                    mPauseBtn.setVisibility(GONE);
                } else {

                    //普通模式下
                    mPauseBtn.setVisibility(View.VISIBLE);
                }
                mManageCenterLock.setVisibility(VISIBLE);
            }
        } else {
            HwcApp.getInstance().getFloatViewManager().showFWInVideo();
            mManageCenterLock.setVisibility(View.GONE);
            if (mediaState.isCompleted()) {
                bottomMenu.setVisibility(View.GONE);
                mPauseBtn.setVisibility(View.GONE);
            } else {
                if (bufferLayout.isShown()) {
                    mPauseBtn.setVisibility(View.GONE);
                } else {
                    mPauseBtn.setVisibility(View.VISIBLE);
                }
                bottomMenu.setVisibility(View.VISIBLE);
            }
        }
        sub_progress.setVisibility(View.INVISIBLE);
        removeAndSendMessages(SHOW_DEFAULT_FADE_OUT, lin);
    }

    /**
     * Resets every transient overlay before a refresh, so at most one indicator is visible after
     * showViewByType.
     */
    private void setNullDefaultImpl() {
        completeView.setVisibility(View.GONE);
        center_view_voice.setVisibility(View.GONE);
        center_view_light.setVisibility(View.GONE);
        center_voice_and_light.setVisibility(View.GONE);
        top_play_schedule.setVisibility(View.GONE);
        sub_progress.setVisibility(View.INVISIBLE);
        manager_fullscreen.setVisibility(View.GONE);
    }

    /**
     * The message is obtained before the removals, and all four fade codes are cancelled. Only one
     * fade is ever pending; for example, a volume swipe replaces a pending 3-second default fade
     * with a 1-second voice fade.
     */
    private void removeAndSendMessages(int type, long l) {
        Message msg = mHandler.obtainMessage(type);
        mHandler.removeMessages(SHOW_DEFAULT_FADE_OUT);
        mHandler.removeMessages(SHOW_LIGHT_FADE_OUT);
        mHandler.removeMessages(SHOW_VOICE_FADE_OUT);
        mHandler.removeMessages(SHOW_FAST_OPTION_FADE_OUT);
        mHandler.sendMessageDelayed(msg, l);
    }

    /**
     * Receives raw scroll distances from the gesture listener when not in fullscreen.
     */
    public interface ViewScrollListener {
        public void onScroll(float distanceX, float distanceY);
    }

    private ViewScrollListener mViewScrollListener;

    public void showVoice(boolean voiceIsAdd) {
        voiceProgressValue = getChangeVoice(voiceProgressValue, voiceIsAdd);
        showViewByType(true, SHOW_VOICE_FADE_OUT);
    }

    /**
     * Moves the percentage by 3 per step, clamps it to 0–100, and applies it on the hardware
     * scale; for example, 40 up gives 43, and with a maximum of 15 the volume is set to 43*15/100
     * = 6.
     */
    int getChangeVoice(int value, boolean voiceIsAdd) {

        int newValue = value;
        if (newValue < 100 || newValue > 0) {
            newValue += voiceIsAdd ? 3 : -3;
        }
        if (newValue > 100) {
            newValue = 100;
        } else if (newValue < 0) {
            newValue = 0;
        }
        int maxVolume = proxyController.getMaxVoice();
        int currentVolume = newValue * maxVolume / 100;
        proxyController.setVoice(currentVolume);
        return newValue;
    }


    public void showLight(boolean lightIsAdd) {
        lightProgressValue = getProcessValue(lightProgressValue, lightIsAdd);
        showViewByType(true, SHOW_LIGHT_FADE_OUT);
    }

    /*****************************************************************************
     * 添加到当前界面
     * [Summary]
     * void
     * addToView
     * *******************************************************************************
     */
    void addToView() {
        // Refreshes progress and marks the controller visible. mShowing is what updateController
        // reads to choose between show and hide.
        setProgress();
        if (mPauseBtn != null) {
            mPauseBtn.requestFocus();
        }
        setVisibility(View.VISIBLE);
        mShowing = true;
    }

    /**
     * Same 3-step, 0–100 rule as volume, mapped to 0–255 for the window brightness; for example,
     * 43 becomes 43*255/100 = 109.
     */
    int getProcessValue(int value, boolean isAdd) {
        int progress_value = value;
        if (progress_value < 100 || progress_value > 0) {
            progress_value += isAdd ? 3 : -3;
        }
        if (progress_value > 100) {
            progress_value = 100;
        } else if (progress_value < 0) {
            progress_value = 0;
        }

        int light = progress_value * 255 / 100;
        proxyController.setLight(mContext, light);
        return progress_value;
    }

    /**
     * Ignored while the volume or brightness badge is visible. Builds "current/total" text, with
     * current forced to 0 for an unknown duration. upLight true seeks right away and updates the
     * bars; false only labels the direction.
     */
    public void showFastOption(boolean fastIsAdd, int curPosition, int duration, boolean upLight) {
        if (!center_voice_and_light.isShown()) {
            String strTime = DateUtils.stringForTime(mFormatBuilder, mFormatter, duration);
            boolean isNotEmpty = !TextUtils.isEmpty(strTime) && strTime.contains(":");
            if (isNotEmpty) {
                String[] strArray = strTime.split(":");
                isNotEmpty = strArray.length > 2 && Integer.parseInt(strArray[0]) > 12;
                if (isNotEmpty) {
                    strTime = "00:00";
                }
            }
            if (duration == 0) {
                curPosition = 0;
            }
            strTime = DateUtils.stringForTime(mFormatBuilder, mFormatter, curPosition) + "/" + strTime;

            if (upLight) {
                proxyController.seekTo(curPosition);
                updateDurationAndTime(curPosition, duration);
            } else {
                tv_fast_option.setText(fastIsAdd ? R.string.str_media_detail_fast_go : R.string.str_media_detail_fast_back);
            }
            top_tv_process.setText(strTime);
            showViewByType(true, SHOW_FAST_OPTION_FADE_OUT, sDefaultTimeoutShort);
        }
    }

    /**
     * Returns 0 unless the bottom menu is on screen, since a hidden view's height would mislead
     * layout callers.
     */
    public int getBottomMenuHight() {
        return (bottomMenu != null && bottomMenu.isShown()) ? bottomMenu.getHeight() : 0;
    }

    /**
     * Returns false only when both menus are shown and the touch falls inside the top menu, bottom
     * menu or lock button. Every other touch returns true.
     */
    public boolean isInAllMenu(MotionEvent ev) {
        if (bottomMenu != null && topMenu.isShown() && bottomMenu.isShown()) {
            RectF f1 = IUtility.calcViewScreenLocation(topMenu);
            RectF f2 = IUtility.calcViewScreenLocation(bottomMenu);
            RectF f3 = IUtility.calcViewScreenLocation(mManageCenterLock);

            float rawX = ev.getRawX();
            float rawY = ev.getRawY();
            boolean isInTopMenu = f1.contains(rawX, rawY);
            boolean isInBottomMenu = f2.contains(rawX, rawY);
            boolean isInMangeCenterMenu = f3.contains(rawX, rawY);

            if (isInTopMenu || isInBottomMenu || isInMangeCenterMenu) {
                return false;
            }

        }
        return true;
    }

    /**
     * isShown also requires every ancestor to be visible, so a hidden controller reports false
     * even if the menus themselves are visible.
     */
    boolean isShowAllMenu() {
        return (topMenu.isShown() && bottomMenu.isShown());
    }

    public int getCurrentDefinition() {
        return currentDefinition;
    }

    /**
     * position must be a valid index into playUrlList. The label and highlight update before the
     * host callback performs the actual switch.
     */
    public void setNextDefinition(int position) {
        currentDefinition = position;
        manage_top_definition.setText(DataHandlerUtil.getType(playUrlList.get(position).type));
        container_pop_list.setVisibility(View.GONE);
        mPauseBtn.setImageResource(R.drawable.ic_media_detail_pause);
        showViewByType(true, SHOW_FAST_OPTION_FADE_OUT);
        itemClickCallback.doneSwitchDefinition(position);
    }

    /**
     * When visible is true, it shows the button only where its menu is up, and only while not
     * buffering. false keeps its space with INVISIBLE.
     */
    public void setPauseButtonVisible(boolean visible) {
        if (visible) {
            if (!mediaState.isFullScreen() && bottomMenu.isShown()) {
                if (bufferLayout.isShown()) {
                    mPauseBtn.setVisibility(GONE);
                } else {

                    //普通模式下
                    mPauseBtn.setVisibility(View.VISIBLE);
                }
            } else if (isShowAllMenu()) {
                if (bufferLayout.isShown()) {
                    mPauseBtn.setVisibility(GONE);
                } else {

                    //普通模式下
                    mPauseBtn.setVisibility(View.VISIBLE);
                }
            }
        } else {
            mPauseBtn.setVisibility(View.INVISIBLE);
        }
    }

    public void showDefaultBg() {
        defaultBgLayout.setVisibility(VISIBLE);
    }

    /**
     * Fullscreen live shows the comment input, chat switch and emoji button. Portrait shows the
     * viewer count instead.
     */
    public void updateControllerViewByLiveing() {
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
            commentLayout.setVisibility(View.GONE);
            fireSwitch.setVisibility(View.GONE);
            expressionIv.setVisibility(View.GONE);
            totalMan.setVisibility(View.VISIBLE);
        }

    }

    /**
     * An ended live with a recording behaves like on-demand media: progress row and history label,
     * with no comment row.
     */
    public void updateControllerViewByHistoryLive() {
        initLiveDefaultView();
        showDefaultBg();
        defaultPlayIcon.setVisibility(View.VISIBLE);
        historyTv.setVisibility(VISIBLE);
        liveCommentLayout.setVisibility(GONE);
        progressLayout.setVisibility(VISIBLE);
        mManageOnlyVoice.setVisibility(View.GONE);
    }

    /**
     * Only two live states change the bottom menu; any other state leaves it as it is.
     */
    public void updateBottomMenuByLiveState() {
        if ("1-PLAYING".equals(mediaState.getLiveState())) {
            historyTv.setVisibility(GONE);
            if (mediaState.isFullScreen()) {
                commentLayout.setVisibility(View.VISIBLE);
                fireSwitch.setVisibility(View.VISIBLE);
                expressionIv.setVisibility(View.VISIBLE);
                totalMan.setVisibility(GONE);
            } else {
                commentLayout.setVisibility(View.GONE);
                fireSwitch.setVisibility(View.GONE);
                expressionIv.setVisibility(View.GONE);
                totalMan.setVisibility(View.VISIBLE);
            }
        } else if ("3-END".equals(mediaState.getLiveState()) && "Y".equals(mediaState.getHistoryStatus())) {
            historyTv.setVisibility(VISIBLE);
            liveCommentLayout.setVisibility(GONE);
            progressLayout.setVisibility(VISIBLE);
            mManageOnlyVoice.setVisibility(View.GONE);
        }
    }


    /**
     * Clears overlays sized for the old orientation. closeNextLayout hides the next-item layout,
     * which showNextLayout redraws for the new mode.
     */
    public void hideViewConfigurationChanged() {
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

    /**
     * Wifi wins when both flags are reported, so the pair is never both true. It acts only when
     * the pair differs from the stored baseline. Losing every network just records the change.
     * Wifi resumes or restarts playback. Mobile stops and asks; for example, going from wifi to
     * mobile stops and opens the dialog.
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
            mIsMobileConnected = isMobile;
            if (!isWifi && !isMobile) {
                mIsMobileConnected = false;
                mIsWifiConnected = false;
            } else {
                hideTopNetworkTips();
                show();
                if (mIsWifiConnected) {
                    dismissDialg();
                    if (ijkVideoView != null&&!ijkVideoView.isInPlaybackState()) {
                        goonPlay();
                    } else {
                        // Already in a playback state, so seeking to the current position restarts
                        // loading on the new network without resetting the player.
                        ijkVideoView.seekTo(ijkVideoView.getCurrentPosition());
                    }

                } else {
                    stopMedia();
                    showNetWorkChangeDialog();
                }
            }
        }
    }

    /**
     * Registered on the Activity, so doneReleaseMedia must unregister it before the Activity goes
     * away. The custom action strings must match the senders exactly.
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
     * Connectivity changes run doNetworkChange before notifying otherStateCallback, which must be
     * set. Audio-focus actions pause playback and later resume it through the same button path.
     */
    class MyBroadcastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (ConnectivityManager.CONNECTIVITY_ACTION.equals(action)) {
                SmallVideoControllerView.this.doNetworkChange();
                otherStateCallback.networkChange();
            } else if (action.equals(Intent.ACTION_CLOSE_SYSTEM_DIALOGS)) {
                // Home, recent apps, lock or assistant dismissals post the background
                // notification, unless playback is already marked as running in the background.
                String reason = intent.getStringExtra("reason");
                if (("homekey".equals(reason) || "recentapps".equals(reason) || "lock".equals(reason) || "assist".equals(reason))) {
                    if (!mediaState.isRunInBackground()) {
                        showAudioNotification(informationVo);
                    }
                }
            } else if (action.equals("audiofocus_gain")) {
                mediaState.setGetAudioFocus(true);
                // Resumes only playback that a focus loss paused. The same button tap toggles it
                // back on.
                if (isPlayByAudioFocus) {
                    pausePerformClick();
                    show();
                }
                isPlayByAudioFocus = false;
            } else if (action.equals("audiofocus_loss")) {
                mediaState.setGetAudioFocus(false);
                // A permanent loss pauses only background playback; a transient loss below pauses
                // whenever playing.
                if (ijkVideoView.isPlaying() && mediaState.isRunInBackground()) {
                    isPlayByAudioFocus = true;
                    pausePerformClick();
                }
            } else if (action.equals("audiofocus_loss_transient")) {
                if (ijkVideoView.isPlaying()) {
                    isPlayByAudioFocus = true;
                    pausePerformClick();
                }

            }
        }
    }

    /**
     * && binds tighter than ||, so the notification posts when playing with background support, or
     * whenever playback already runs in the background. Tapping it reopens the detail screen for
     * the media type once, through a one-shot PendingIntent.
     */
    public void showAudioNotification(InformationVo vo) {
        informationVo = vo;
        "media_type_live".equals(mediaState.getMediaType());
        if ((ijkVideoView != null && ijkVideoView.isPlaying()) && isSupportInBackground || mediaState.isRunInBackground()) {
            NotificationCompat.Builder mBuilder =
                    new NotificationCompat.Builder(HwcApp.getInstance())
                            .setSmallIcon(R.mipmap.ic_launcher)
                            .setContentTitle(mContext.getString(R.string.app_name))
                            .setContentText(mContext.getString(R.string.str_media_audio_tips, informationVo.infoTitle))
                            .setDefaults(Notification.DEFAULT_VIBRATE)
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
            PendingIntent resultPendingIntent = PendingIntent.getActivity(mContext, 0, resultIntent, PendingIntent.FLAG_ONE_SHOT);
            mBuilder.setContentIntent(resultPendingIntent);
            NotificationManager mNotificationManager =
                    (NotificationManager) HwcApp.getInstance().getSystemService(Context.NOTIFICATION_SERVICE);
            // A fixed id means each post replaces the previous notification instead of stacking
            // another one.
            mNotificationManager.notify(3333, mBuilder.build());
            mediaState.setRunInBackground(true);
        }
    }

    /**
     * The detector receives events only through setGestureTouchEvent, which the host forwards.
     * Double-tap handling comes from MyOnDoubleTapListener.
     */
    private void initGestureListener() {
        sideIndexGestureListener = new SideIndexGestureListener();
        mGestureDetector = new GestureDetector(mContext, sideIndexGestureListener);
        mGestureDetector.setOnDoubleTapListener(new MyOnDoubleTapListener());
    }

    private GestureDetector mGestureDetector;


    /**
     * Turns fullscreen drags into seek previews, volume changes or brightness changes. The kind of
     * change is decided once per touch, on the first scroll after onDown. Outside fullscreen, the
     * deltas go to mViewScrollListener instead.
     */
    class SideIndexGestureListener implements GestureDetector.OnGestureListener {
        private static final int GESTURE_MODIFY_PROGRESS = 1;
        private static final int GESTURE_MODIFY_VOLUME = 2;
        private static final int GESTURE_MODIFY_BRIGHT = 3;
        private static final float STEP_PROGRESS = 2f;
        private static final float STEP_VOLUME = 2f;
        private int gestureFlag = 0;
        private boolean firstScroll = false;
        private int curPosition = 0, duration = 0;

        public void onUp(MotionEvent e) {
        }

        public boolean isModifyProgress() {
            return gestureFlag == GESTURE_MODIFY_PROGRESS;
        }

        /**
         * Steps the preview by 500 ms per qualifying scroll event, floored at 0; for example,
         * three rewinds from 1000 give 0.
         */
        void getFastValue(boolean isAdd) {
            if (isAdd){
                curPosition = curPosition + 500;
            }else{
                curPosition = curPosition - 500;
            }

            if (curPosition < 0) {
                curPosition = 0;
            }
            showFastOption(isAdd, curPosition, duration, false);
        }

        @Override
        public boolean onDown(MotionEvent e) {
            firstScroll = true;
            duration = proxyController.getDuration();
            curPosition = proxyController.getCurrentPosition();
            return false;
        }

        @Override
        public void onShowPress(MotionEvent e) {
        }

        @Override
        public boolean onSingleTapUp(MotionEvent e) {
            return false;
        }

        /**
         * GestureDetector reports distance as old minus new, so a positive distanceX means the
         * finger moved left (rewind) and a positive distanceY means it moved up (increase). The
         * first scroll picks the mode: mostly horizontal means progress, the left half means
         * volume, and the right half means brightness.
         */
        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2,
                                float distanceX, float distanceY) {
            if (e1 == null || e2 == null) {
                return false;
            }
            float mOldX = e1.getX(), mOldY = e1.getY();
            int mOldY1 = (int) e2.getRawY();
            //屏幕锁定时不生效
            if (mediaState.isScreenLocked()) {
                return false;
            }
            if (!mediaState.isFullScreen()) {
                if (mViewScrollListener != null) {
                    mViewScrollListener.onScroll(distanceX, distanceY);
                }

            } else {
                if (firstScroll) {// 以触摸屏幕后第一次滑动为标准
                    if (Math.abs(distanceX) >= Math.abs(distanceY)) {// 横向移动不小于纵向移动
                        gestureFlag = GESTURE_MODIFY_PROGRESS;// 调整进度
                    } else if (mediaState.isFullScreen()) {
                        if (mOldX < mediaState.getDisplayWidth() / 2) {
                            gestureFlag = GESTURE_MODIFY_VOLUME;// 改变声音
                        } else if (mOldX > mediaState.getDisplayWidth() / 2) {
                            gestureFlag = GESTURE_MODIFY_BRIGHT;// 改变亮度
                        }
                    } else {
                        gestureFlag = GESTURE_MODIFY_VOLUME;// 改变声音
                    }
                }
                if (gestureFlag == GESTURE_MODIFY_PROGRESS) {
                    // Seeking previews are allowed for on-demand items and for live history
                    // recordings ("Y"), not for running live streams.
                    if ("Y".equals(mediaState.getHistoryStatus()) || !"media_type_live".equals(mediaState.getMediaType())) {
                        if (Math.abs(distanceX) > Math.abs(distanceY)) {// 横向移动大于纵向移动
                            if (distanceX >= IUtility.dip2px(HwcApp.getInstance(), STEP_PROGRESS)) {   //快退
                                getFastValue(false);
                            } else if (distanceX <= -IUtility.dip2px(HwcApp.getInstance(), STEP_PROGRESS)) {  // 快进
                                getFastValue(true);
                            }
                        }
                    }

                } else if (gestureFlag == GESTURE_MODIFY_BRIGHT) {
                    if (Math.abs(distanceY) > Math.abs(distanceX)) {// 纵向移动大于横向移动
                        if (distanceY >= IUtility.dip2px(HwcApp.getInstance(), STEP_VOLUME)) {
                            // 提高亮度
                            showLight(true);
                        } else if (distanceY <= -IUtility.dip2px(HwcApp.getInstance(), STEP_VOLUME)) {
                            showLight(false);
                        }
                    }
                } else if (gestureFlag == GESTURE_MODIFY_VOLUME) {
                    if (distanceY >= IUtility.dip2px(HwcApp.getInstance(), STEP_VOLUME)) {
                        // 增大音量
                        showVoice(true);
                    } else if (distanceY <= -IUtility.dip2px(HwcApp.getInstance(), STEP_VOLUME)) {
                        showVoice(false);
                    }
                }
                // Clearing firstScroll keeps the chosen mode for the rest of the drag.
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
     * The top menu is hidden only in fullscreen, because portrait never shows it.
     */
    public void hideControlView() {
        mPauseBtn.setVisibility(View.GONE);

        mManageCenterLock.setVisibility(GONE);
        if (mediaState.isFullScreen()) {
            topMenu.setVisibility(View.GONE);
        }
        bottomMenu.setVisibility(View.GONE);
        replayBtn.setVisibility(GONE);
    }

    /**
     * When locked, only the lock button appears. Otherwise the finish state shows replay in place
     * of pause, and the pause button waits for buffering to end.
     */
    public void showControlView() {

        if (mediaState.isScreenLocked()) {
            mManageCenterLock.setVisibility(VISIBLE);
        } else {
            //是否为播放完成
            if (mediaState.isCompleted()) {
                replayBtn.setVisibility(VISIBLE);
                mPauseBtn.setVisibility(View.GONE);
            } else {
                replayBtn.setVisibility(GONE);
                if (bufferLayout.isShown()) {
                    mPauseBtn.setVisibility(GONE);
                } else {

                    //普通模式下
                    mPauseBtn.setVisibility(View.VISIBLE);
                }
            }
            if (mediaState.isFullScreen()) {
                mManageCenterLock.setVisibility(VISIBLE);
                topMenu.setVisibility(View.VISIBLE);
            }
            bottomMenu.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Public entry points so the host screen can toggle the controls and play/pause.
     */
    public void updateController2() {
        updateController();
    }

    public void doPauseResume2() {
        doPauseResume();
    }

    /**
     * While playing, or for audio, a tap toggles through show and hide with the timed fade. A
     * paused video toggles the control set directly, based on whether the bottom menu is visible.
     */
    private void updateController() {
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
            if (bottomMenu.getVisibility() == View.VISIBLE) {
                hideControlView();
            } else {
                showControlView();
            }
        }
    }


    /**
     * With three or more recommendations, the first sits in the centre: display order [1, 0, 2].
     * The long screen side sets the size. For example, 1920 px with a 39 px gap gives w = 1881,
     * small tiles 587×330 and the highlighted tile 704×396. Only the highlighted tile gets the
     * countdown line view.
     */
    private void initNextMediaLayoutByFull() {
        if (nextMedias == null || nextMedias.size() == 0) {
            return;
        }
        if (mContext.isFinishing()){
            return;
        }
        nextMediaFullLayout.removeAllViews();
        ArrayList<InformationVo> disPlayMedias = new ArrayList<>();
        int count = nextMedias.size();
        if (count > 2) {
            disPlayMedias.add(nextMedias.get(1));
            disPlayMedias.add(nextMedias.get(0));
            disPlayMedias.add(nextMedias.get(2));
        } else if (count == 2) {
            disPlayMedias.add(nextMedias.get(0));
            disPlayMedias.add(nextMedias.get(1));
        } else {
            disPlayMedias.add(nextMedias.get(0));
        }

        count = disPlayMedias.size();
        DisplayMetrics dm = UiUtils.getHasVirtualDisplayMetrics(mContext);
        int width;
        if (dm.widthPixels > dm.heightPixels) {//横屏
            width = dm.widthPixels;
        } else {
            width = dm.heightPixels;
        }

        int spac = HCAppUtils.dip2px(mContext, 13);
        int w = width - spac;
        final int minW = (int) (w / 3.2);
        final int minH = minW * 9 / 16;
        final int maxW = (int) (minW * 1.2);
        final int maxH = maxW * 9 / 16;
        for (int i = 0; i < count; i++) {
            final InformationVo vo = disPlayMedias.get(i);
            View view = LayoutInflater.from(mContext).inflate(R.layout.next_media_item, null);
            ImageView imageView = (ImageView) view.findViewById(R.id.img_view);
            String imageUrl = NetworkUrl.getImageUrl(vo.smallImgId);
            ImageLoader.getInstance().displayImage(imageUrl, imageView, HwcApp.getInstance().getImageOptions());
            // Opens the tapped recommendation in fullscreen with autoplay, finishing this screen
            // first.
            imageView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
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
            // Only tag strings containing a comma add a prefix; for example, "news,tech" gives
            // "#news/", and "news" alone gives no prefix.
            if (vo.tag != null && vo.tag.contains(",")) {
                firstTag = vo.tag.substring(0, vo.tag.indexOf(","));
                firstTag = "#" + firstTag + "/";
            }
            time.setText(firstTag + HCDateUtils.getFormatDuration(vo.playDuration));
            final TextView nextTips = (TextView) view.findViewById(R.id.next_tips);

            final View yellowBg = view.findViewById(R.id.yellow_bg);
            final ImageView pauseBtn = (ImageView) view.findViewById(R.id.pause_btn);
            final ImageView typeIcon = (ImageView) view.findViewById(R.id.type_icon);
            if ("AUDIO".equals(vo.infoType)) {
                typeIcon.setImageResource(R.drawable.audio_small);
            } else if ("LIVE".equals(vo.infoType)) {
                typeIcon.setImageResource(R.drawable.live);
            } else {
                typeIcon.setImageResource(R.drawable.vedio);
            }

            final LineView lineView = (LineView) view.findViewById(R.id.line_view);
            // Stops this tile's countdown and marks it stopped, so updateCountDownAnim does not
            // restart it.
            pauseBtn.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    mediaState.setStopCountdown(true);
                    yellowBg.setVisibility(View.INVISIBLE);
                    pauseBtn.setVisibility(GONE);
                    nextTips.setVisibility(GONE);
                    lineView.stopAnim();
                }
            });

            int w1, h;
            if (count < 3 && i == 0) {
                w1 = maxW;
                h = maxH;
            } else if (count == 3 && i == 1) {
                w1 = maxW;
                h = maxH;
            } else {
                w1 = minW;
                h = minH;
            }
            LinearLayout.LayoutParams rl = new LinearLayout.LayoutParams(w1, h);
            if ((count < 3 && i == 0) || (count == 3 && i == 1)) {  //当前使用
                nextTips.setVisibility(VISIBLE);
                yellowBg.setVisibility(VISIBLE);
                yellowBg.setBackgroundResource(R.drawable.net_meida_bg);

                rl.setMargins(spac, 0, spac, 0);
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

            view.setLayoutParams(rl);
            nextMediaFullLayout.addView(view);
        }
    }


    /* 初始化下个视频推荐列表 */
    private void initNextMedias(List<InformationVo> guessLikeInfoList) {
        // Rebuilds the list on each call. It skips items that already have play history, the
        // current item, and live items whose playStatus is neither "3-END" nor "1-PLAYING". An
        // empty input leaves any earlier list in place.
        if (guessLikeInfoList == null || guessLikeInfoList.size() == 0) {
            return;
        }

        nextMedias = new ArrayList<>();
        for (int i = 0; i < guessLikeInfoList.size(); i++) {
            InformationVo vo = guessLikeInfoList.get(i);
            MediaHistoryInfo historyInfo = MediaHistoryDao.getInstance().getMediaHistoryById(vo.infoId);
            if (historyInfo == null && !vo.infoId.equals(informationVo.infoId)) {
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

    /**
     * Cancels every pending message so no fade or progress tick disturbs the layout. Fullscreen
     * builds the tiles only once. Portrait shows the first recommendation. The countdown starts
     * 500 ms later, which also hides the bottom menu and lock button.
     */
    private void showNextLayout() {
        replayBtn.setVisibility(GONE);
        mHandler.removeCallbacksAndMessages(null);
        if (mediaState.isFullScreen()) {
            if (nextMediaFullLayout.getChildCount() == 0) {
                initNextMediaLayoutByFull();
            }
            nextMediaFullLayout.setVisibility(VISIBLE);
            portraitNextLayout.setVisibility(GONE);
        } else {
            String imageUrl = NetworkUrl.getImageUrl(nextMedias.get(0).smallImgId);
            pNextTitle.setText(nextMedias.get(0).infoTitle);
            ImageLoader.getInstance().displayImage(imageUrl, portraitNextImg, HwcApp.getInstance().getImageOptions());
            portraitNextLayout.setVisibility(VISIBLE);
            nextMediaFullLayout.setVisibility(GONE);
        }
        mediaState.setNextLayoutShowing(true);

        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                updateCountDownAnim();
                bottomMenu.setVisibility(GONE);
                mManageCenterLock.setVisibility(GONE);
                HwcApp.getInstance().getFloatViewManager().hideFWInVideo();
            }
        }, 500);
    }

    /**
     * Only one countdown runs: the fullscreen line in fullscreen, the portrait circle otherwise.
     * Each respects stopCountdown.
     */
    private void updateCountDownAnim() {
        if (mediaState.isFullScreen() && fullNextAnim != null) {
            portraitNextAnim.stopAnim();
            if (mediaState.isStopCountdown()) {
                fullNextAnim.stopAnim();
                fullNextAnimYellowBg.setVisibility(GONE);
                fullAnimNextTips.setVisibility(GONE);
                fullPauseBtn.setVisibility(GONE);
            } else {
                fullNextAnim.startAnim();
                fullNextAnimYellowBg.setVisibility(VISIBLE);
                fullAnimNextTips.setVisibility(VISIBLE);
                fullPauseBtn.setVisibility(VISIBLE);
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

    /**
     * Clearing nextLayoutShowing also makes updateTopMenu hide the top replay icon on its next
     * refresh.
     */
    private void closeNextLayout() {
        mediaState.setNextLayoutShowing(false);
        topReplayIcon.setVisibility(GONE);
        portraitNextLayout.setVisibility(GONE);
        nextMediaFullLayout.setVisibility(GONE);
    }

    /* 获取下个视频推荐列表 */
    public void getGuessLikeInfo() {
        // Audio and video request their own type, and every other item type requests "L-VIDEO".
        // Failures are ignored, so nextMedias stays null and completion falls back to the replay
        // button.
        String infoType;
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
                        guessLikeInfoVo = JSONObject.parseObject(entity.result, InfoListVo.class);
                    } catch (Exception e) {
                        e.printStackTrace();
                        LogUtils.i(TAG, "handleGuessLikeInfo Exception=" + e.getMessage());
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

    /**
     * A single tap toggles the controls unless it came from the pause button. Double taps are
     * consumed with no action, so they do not also count as single taps.
     */
    class MyOnDoubleTapListener implements GestureDetector.OnDoubleTapListener {
        @Override
        public boolean onSingleTapConfirmed(MotionEvent e) {
            if (!isClickPauseBtn) {
                updateController();
            }
            isClickPauseBtn = false;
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

    /**
     * The host must forward every touch event here. onUp runs only when the drag was a progress
     * gesture.
     */
    public void setGestureTouchEvent(MotionEvent ev) {
        mGestureDetector.onTouchEvent(ev);
        if (ev.getAction() == MotionEvent.ACTION_UP) {
            if (sideIndexGestureListener.isModifyProgress()) {
                sideIndexGestureListener.onUp(ev);
            }
        }
    }

    /**
     * Converts emoji codes in the chat text into image spans before showing it in the comment
     * field.
     */
    public void setChat(String chat) {
        Spannable text = SmileUtils.getSmiledText(mContext, chat);
        commentLayout.setText(text);
    }

    public void cleanChat() {
        this.commentLayout.setText(R.string.hava_a_talk);
    }

    /**
     * Lists the definition choices from playUrlList. The row at currentDefinition is highlighted,
     * and tapping a row switches to that definition.
     */
    class PopwAdapter extends BaseAdapter {
        private Context mContext;
        private List<MediaDetailInfo.PlayUrlListEntity> data;

        public PopwAdapter(Context cxt, List<MediaDetailInfo.PlayUrlListEntity> lst) {
            mContext = cxt;
            data = lst;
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
        public View getView(final int position, View convertView, ViewGroup parent) {
            // Builds a new TextView for every row instead of reusing convertView, so each row's
            // highlight and click target always match its position.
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
            txt.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    setDefinitionBG(false);
                    setNextDefinition(position);
                }
            });
            return txt;
        }
    }

    public void setViewScrollListener(ViewScrollListener viewScrollListener) {
        this.mViewScrollListener = viewScrollListener;
    }

    /**
     * Holds only a weak reference, so pending delayed messages do not keep the view alive.
     * Messages that arrive after the view is collected are dropped.
     */
    private static class MessageHandler extends Handler {
        private final WeakReference<SmallVideoControllerView> mView;

        MessageHandler(SmallVideoControllerView view) {
            mView = new WeakReference<>(view);
        }

        @Override
        public void handleMessage(Message msg) {
            SmallVideoControllerView view = mView.get();
            if (view == null) {
                return;
            }
            int pos;
            switch (msg.what) {
                case SHOW_PROGRESS:
                    pos = view.setProgress();
                    if (!view.mDragging) {
                        msg = obtainMessage(SHOW_PROGRESS);
                        // Aligns the next tick with the next whole second of playback; for
                        // example, position 12340 waits 1000 − 340 = 660 ms. While dragging, the
                        // loop stops, and onStopTrackingTouch restarts it.
                        int duration = 1000 - (pos % 1000);
                        sendMessageDelayed(msg, duration);
                    }
                    break;
                case SHOW_LIGHT_FADE_OUT:
                    view.showViewByType(false, SHOW_LIGHT_FADE_OUT);
                    break;
                case SHOW_VOICE_FADE_OUT:
                    view.showViewByType(false, SHOW_VOICE_FADE_OUT);
                    break;
                case SHOW_DEFAULT_FADE_OUT:
                    view.showViewByType(false, SHOW_DEFAULT_FADE_OUT);
                    break;
                case SHOW_FAST_OPTION_FADE_OUT:
                    view.showViewByType(false, SHOW_FAST_OPTION_FADE_OUT);
                    break;
                case MSG_BUFFER_TIMEOUT: //缓冲15s超时
                    // otherStateCallback must be set before buffering can run for 15 seconds.
                    view.otherStateCallback.onBufferTimeOut();
                    break;
                case MSG_CHECK_TRAFFIC:
                    long currentSize = HCAppUtils.getTotalRxBytes();
                    long speed = currentSize - view.oldSize;
                    // Shows the byte difference over the last second only when it is positive,
                    // then schedules the next reading.
                    if (speed > 0) {
                        String str = HCAppUtils.convertFileSize(speed);
                        view.speedTv.setText(str);
                    }
                    view.startTrafficMsg();
                    break;
                default:
                    break;
            }
        }
    }
}
