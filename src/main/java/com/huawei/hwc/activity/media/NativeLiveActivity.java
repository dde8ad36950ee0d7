/*
 * Shows one live broadcast: a player driven by mVideoController, a countdown with a reminder
 * toggle before the start, chat overlaid as danmaku, a three-tab detail pager, a share dialog and
 * a TV-casting search panel. onCreate binds WebSocketService, builds the views, then calls
 * initData either directly or from onStartActivityTranslationEnd once the entry animation ends.
 * initData requests the detail record; the handler's 105 branch picks the regional URLs and calls
 * updatePlayerByMediaState, which branches on the live and history status kept in mediaState.
 * Socket pushes, image loads and network replies all post to mHandler, so view changes happen in
 * onHandleUIMessage.
 */
package com.huawei.hwc.activity.media;

import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.huawei.android.common.log.LogUtils;
import com.huawei.hc.utils.HCAppUtils;
import com.huawei.hc.utils.HCLogUtil;
import com.huawei.hc.utils.HCNetUtils;
import com.huawei.hc.utils.HCSharedPreUtil;
import com.huawei.hc.utils.HcHwaTools;
import com.huawei.hc.utils.IPreferences;
import com.huawei.hc.utils.PictureUtil;
import com.huawei.hc.utils.ToastUtils;
import com.huawei.hc.widget.BlurringView;
import com.huawei.hc.widget.CheckErrorDialog;
import com.huawei.hc.widget.EmptyView;
import com.huawei.hwc.HwcApp;
import com.huawei.hwc.R;
import com.huawei.hwc.activity.ShareActivity;
import com.huawei.hwc.activity.base.UIHandler;
import com.huawei.hwc.activity.media.logic.MediaState;
import com.huawei.hwc.activity.media.logic.interfaces.ControlItemClickCallback;
import com.huawei.hwc.activity.media.logic.interfaces.LiveControlItemClickCallback;
import com.huawei.hwc.activity.media.logic.interfaces.OtherStateCallback;
import com.huawei.hwc.adapter.DetailFragmentAdapter;
import com.huawei.hwc.dlna.SearchFragment;
import com.huawei.hwc.entity.ChatMsgVo;
import com.huawei.hwc.entity.InformationVo;
import com.huawei.hwc.entity.MediaDetailInfo;
import com.huawei.hwc.fragment.ChatFragment;
import com.huawei.hwc.fragment.DetailFragment;
import com.huawei.hwc.fragment.ScheduleFragment;
import com.huawei.hwc.interfaces.OnChatEventListener;
import com.huawei.hwc.interfaces.OnCommentDialogCreatListener;
import com.huawei.hwc.interfaces.OnDialogStatusListener;
import com.huawei.hwc.interfaces.OnFavoriteListener;
import com.huawei.hwc.interfaces.OnShareTypeResultListener;
import com.huawei.hwc.interfaces.OnToShareListener;
import com.huawei.hwc.network.NetWorkManage;
import com.huawei.hwc.network.ResultEntity;
import com.huawei.hwc.service.WebSocketService;
import com.huawei.hwc.utils.DanmuController;
import com.huawei.hwc.utils.LinkedinShareUtil;
import com.huawei.hwc.utils.NetworkUrl;
import com.huawei.hwc.utils.ShareDialog;
import com.huawei.hwc.widget.FullScreenGuideDialog;
import com.huawei.hwc.widget.RelativeLayoutSubClass;
import com.huawei.hwc.widget.TagSelectView;
import com.huawei.hwc.widget.UIUtils;
import com.nineoldandroids.animation.ObjectAnimator;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Formatter;
import java.util.HashMap;
import java.util.List;

import master.flame.danmaku.controller.IDanmakuView;

import tv.danmaku.ijk.media.lib.widget.media.IjkVideoView;

/**
 * 视频播放
 */
public class NativeLiveActivity extends BaseDetailActivity implements View.OnClickListener,
        EmptyView.OnRefreshListener, ControlItemClickCallback, OtherStateCallback,
        LiveControlItemClickCallback {

    private static final String TAG = "MediaDetailActivity";

    /**
     * Message code for a finished background image load; the Bitmap travels in msg.obj. The what
     * values handled or posted in this class are 18, 105, 107, 108 and 114 to 117. Any code
     * without its own case goes to baseHandleMessage.
     */
    private final int UPDATE_BLUR_BG_MSG = 108;

    /**
     * Posted from the setRemain and closeRemain network callbacks. The button and dialog changes
     * they trigger then run inside onHandleUIMessage, not inside the callback.
     */
    private static final int FLAG_SET_REMAIN_SUCCSE = 115;

    private static final int FLAG_SET_REMAIN_FAIL = 116;

    private static final int FLAG_CLOSE_REMAIN_SUCCSEE = 117;

    /**
     * Keeps the user's danmaku choice from onDisPlayChat. When the screen turns to landscape
     * during "1-PLAYING", true calls showAndResumeDraw and false only calls resume.
     */
    private boolean isDmToggleOpen = true;

    private View ivwBack;

    private View mainTV;

    private View mainShare;

    private RelativeLayoutSubClass mRootView;

    /**
     * Countdown digits and the reminder button. The button's text also holds the reminder state:
     * onClick compares it with the live_remain string to choose between setRemain and closeRemain.
     */
    private TextView mLiveDays, mLiveHours, mLiveMins, mBtnOpertion;

    private EmptyView bottomEmptyView;

    private ViewPager mDetailViewPager; // 视频下方标签

    private OnPageSelectListener mPageListener;

    /**
     * share_group is visible only while the detail record says "2-READY".
     */
    private LinearLayout mDetailLayout, share_group;

    private TagSelectView mTagSelectView;

    private LinearLayout mCountDown;

    private IjkVideoView ijkVideoView;

    private ImageView mAnimationView;

    private ImageView blurBg;

    private BlurringView blurringView;
    // 动画结束后弹出直播信息(介绍、评论等)

    private ScheduleFragment mScheduleFragment;

    private ChatFragment mChatFragment;

    private DetailFragment mDetailFragment;

    /**
     * Null until onServiceConnected and again after onServiceDisconnected. enterChat, sendComment
     * and onDestroy check it before use.
     */
    private WebSocketService.LiveBinder mMsgBinder;

    private ServiceConnection mConnection;

    /**
     * reflectionImage is built in the 108 branch and reused as the share dialog's content. Its top
     * third is copied into bitmapComment for the comment dialog blur. onDestroy recycles both.
     */
    private Bitmap reflectionImage, bitmapComment;

    private UIHandler<NativeLiveActivity> mHandler;

    private View mSearchDLNAContainer;

    /**
     * Replaced on each orientation change and by showDlnaTips. After a configuration change,
     * message 107 is posted only if this is still null.
     */
    private FullScreenGuideDialog mGuideDialog;
    /**
     * 转发时共享界面
     */
    private ShareDialog mShareDialog;

    /**
     * 分享到联系人
     */
    private OnToShareListener onToShareListener;

    private static final int START_COUNT_TIME = 114;

    /**
     * Time left until the broadcast starts. initCountDown seeds these from the time difference and
     * startCountDown takes one minute off per tick.
     */
    private int days, hours, mins;

    /**
     * Tick interval in milliseconds: 60000 ms is one minute, which matches the one-minute step in
     * startCountDown.
     */
    private long mCountTime = 60000;

    private IDanmakuView mDanmakuView;

    private DanmuController mDmController;

    private boolean mSaveLockStatus;

    @Override
    public void onHandleUIMessage(Message msg) {
        // Runs on the handler's thread. This is where socket, image and network results finally
        // touch views.
        switch (msg.what) {
            // msg.obj is a JSON response string; handleAccount takes the online viewer count from
            // it.
            case 18:
                handleAccount((String) msg.obj);
                break;
            // The empty view is hidden first. If the detail record or its infoId is missing, only
            // an error dialog is shown and none of the player setup below runs.
            case 105:
                bottomEmptyView.setVisibility(View.GONE);
                LogUtils.e(TAG + " UPDATE_VIEW: " + HCNetUtils.isConnect(mContext));
                if (mediaDetailInfo == null || mediaDetailInfo.infoId == null) {
                    LogUtils.e(TAG + " UPDATE_VIEW: mediaDetailInfo is null");
                    UIUtils.showErrorDialog(this, getString(R.string.video_playing_err));
                    return;
                }

                // With language tips on, the blurred background switches to the preview image of
                // the loaded record. It was earlier set from the small image in
                // initDataBeforAnimEnd.
                if (isShowLangueTips) {
                    String mImageUrl = NetworkUrl.getImageUrl(mediaDetailInfo.previewImgId);
                    updateBlurBg(mImageUrl);
                    showLangueTips();
                }
                // Runs before the steps below, so mediaDetailInfo.playUrl and enPlayUrl already
                // hold the regional choice when the controller and updatePlayerByMediaState run.
                initPlayUrl();

                //加载弱网播放url列表
                if (mediaDetailInfo.playUrlList != null && mediaDetailInfo.playUrlList.size() > 1) {
                    mVideoController.setPlayUrlList(mediaDetailInfo.playUrlList);
                }
                //初始化语言切换
                mVideoController.initLangueSwitch();

                // Both statuses must be in mediaState before updatePlayerByMediaState, because it
                // chooses its branch from them alone.
                mediaState.setHistoryStatus(mediaDetailInfo.liveHistoryStatus);
                mediaState.setLiveState(mediaDetailInfo.playStatus);

                updatePlayerByMediaState();

                if (mDetailFragment != null) {
                    mDetailFragment.updateView(mediaDetailInfo);
                }

                if ("2-READY".equals(mediaDetailInfo.playStatus)) {
                    share_group.setVisibility(View.VISIBLE);
                } else {
                    share_group.setVisibility(View.GONE);
                }
                break;
            case UPDATE_BLUR_BG_MSG://加载完成的图片
                // A null bitmap leaves every view unchanged. Otherwise the mirrored copy from
                // reverseBitmap becomes both image and background of blurBg. blurringView is
                // pointed at blurBg and invalidated so the blur is redrawn from the new picture.
                Bitmap bitmap = (Bitmap) msg.obj;
                if (bitmap != null) {
                    mAnimationView.setImageBitmap(bitmap);
                    reflectionImage = PictureUtil.reverseBitmap(bitmap, 1);
                    blurBg.setImageBitmap(reflectionImage);
                    blurBg.setBackground(new BitmapDrawable(reflectionImage));
                    blurringView.setBlurredView(blurBg);
                    blurBg.setVisibility(View.VISIBLE);
                    blurringView.invalidate();
                }
                break;
            // One minute has passed; startCountDown updates the digits and schedules the next
            // tick.
            case START_COUNT_TIME:
                startCountDown();
                break;
            case FLAG_SET_REMAIN_SUCCSE:
                // The button text must change along with its look, because onClick reads the text
                // to decide that the next tap cancels.
                mBtnOpertion.setBackground(getResources().getDrawable(R.drawable.btn_cancel));
                mBtnOpertion.setTextColor(getResources().getColor(R.color.hc_ffffff));
                mBtnOpertion.setText(getResources().getText(R.string.live_cancel_remain));
                CheckErrorDialog dialog = new CheckErrorDialog(this);
                dialog.show();
                dialog.setTitle(getString(R.string.set_remain_success));
                dialog.setDetail(getString(R.string.set_remain_success_detail));
                break;

            case FLAG_SET_REMAIN_FAIL:
                ToastUtils.show(getApplicationContext(), R.string.set_remain_fail);
                break;
            case FLAG_CLOSE_REMAIN_SUCCSEE:
                // Putting back the live_remain text makes the next tap call setRemain again.
                mBtnOpertion.setText(getResources().getText(R.string.live_remain));
                mBtnOpertion.setBackground(getResources().getDrawable(R.drawable.btn_remain));
                mBtnOpertion.setTextColor(getResources().getColor(R.color.hc_31353a));
                ToastUtils.show(this, R.string.cancel_remain);
                break;
            default:
                // Messages such as 107, posted after rotations, end up here.
                baseHandleMessage(msg, mHandler);
                break;
        }
    }

    /**
     * Only errCode "0000" is used; the result JSON's liveAllCount goes to the controller's online
     * count. Any other code is ignored without feedback.
     */
    private void handleAccount(String obj) {
        ResultEntity entity = ResultEntity.parse(obj);
        if ("0000".equals(entity.errCode)) {
            Integer account = JSON.parseObject(entity.result).getInteger("liveAllCount");
            mVideoController.setTotalOnlineMan(account);
        }
    }

    /**
     * Region comes from the location result when IPreferences reports LBS success, otherwise from
     * the plain Chinese preference. In China, playUrl is kept and enPlayUrl is used only when
     * internalSwitch is "Y". Elsewhere, playUrlEn is used and enPlayUrlEn only when abroadSwitch
     * is "Y". Example: outside China with abroadSwitch "N", playUrl becomes playUrlEn and
     * enPlayUrl ends up null.
     */
    private void initPlayUrl() {
        boolean isChina;
        if (IPreferences.isLBSSuccess()) {
            isChina = IPreferences.isLocalChinese();
        } else {
            isChina = IPreferences.isChinese();
        }

        String playUrl;
        String enPlayUrl = null;
        if (isChina) {
            playUrl = mediaDetailInfo.playUrl;
            if ("Y".equals(mediaDetailInfo.internalSwitch)) {
                enPlayUrl = mediaDetailInfo.enPlayUrl;
            }
        } else {
            playUrl = mediaDetailInfo.playUrlEn;
            if ("Y".equals(mediaDetailInfo.abroadSwitch)) {
                enPlayUrl = mediaDetailInfo.enPlayUrlEn;
            }
        }

        // Both the regional playUrl and the regional second-language enPlayUrl are stored.
        mediaDetailInfo.playUrl = playUrl;
        informationVo.playUrl = playUrl;
        mediaDetailInfo.enPlayUrl = enPlayUrl;
        informationVo.enPlayUrl = enPlayUrl;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LayoutInflater inflater = getLayoutInflater();
        // The layout is inflated through HwcApp's context with no parent, then set as the content
        // view.
        View view_main = LayoutInflater.from(HwcApp.getInstance()).inflate(
                R.layout.activity_ijk_live_detail, null);
        setContentView(view_main);

        // Created before anything can post to it: service callbacks, image loads and network
        // listeners all send messages here.
        mHandler = new UIHandler<NativeLiveActivity>(this);

        // Calling finish() inside onCreate skips onResume and goes to onDestroy, whose null checks
        // cover the fields never set here.
        if (mediaState == null) {
            finish();
            return;
        }
        mediaState.setMediaType("media_type_live");

        // Binding is asynchronous. Its callbacks later use mDmController and mChatFragment, which
        // initView and initData create.
        initService();

        initView();
        // Must follow initView, because it draws into blurBg and blurringView.
        initDataBeforAnimEnd();

        // With the entry animation, initData waits for onStartActivityTranslationEnd; without it,
        // data loading starts at once.
        if (isShowAnim) {
            startActivityAnimation(mAnimationView, blurBg, blurringView, ijkVideoView, mDetailLayout, ivwBack, getIntent().getExtras());
        } else {
            initData();
        }
    }

    private void closeActivity() {
        // If the views were never set up there is nothing to animate, so the activity just
        // finishes.
        if (mainTV == null || ijkVideoView == null) {
            finish();
            return;
        }

        // The top TV and share icons are hidden before the exit animation so they do not show
        // during it.
        mainTV.setVisibility(View.INVISIBLE);
        mainShare.setVisibility(View.INVISIBLE);

        if(isShowAnim){
            endActivityAnimation(mAnimationView, blurBg, blurringView, ijkVideoView, mDetailLayout,ivwBack,mRootView);
        }else {
            finish();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Only shown danmaku is resumed or paused, so a hidden overlay stays idle.
        if (mDmController.isShown()) {
            mDmController.resume();
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Returning to a stopped player shows the black background instead of a stale frame.
        if (!ijkVideoView.isPlaying()) {
            mVideoController.setBlackBgShow();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (mDmController.isShown()) {
            mDmController.pause();
        }
    }

    private void getDetailInfoVo() {
        // Offline: a retry tip appears on the player and the empty view shows its no-connection
        // state. onRefresh and the empty-view click retry only while mediaDetailInfo is still
        // null.
        if (!HCNetUtils.isConnect(HwcApp.getInstance())) {
            mVideoController.showTopNetworkTips(getString(R.string.media_no_connect_hint),
                    getString(R.string.retry));
            bottomEmptyView.setVisibility(View.VISIBLE);
            bottomEmptyView.noConnect();
            return;
        }
        getMediaInfoById(mHandler);
    }

    /**
     * 切换清晰度
     */
    private void doneChangeUrl(int index) {
        if (mediaDetailInfo != null) {
            // The current position and whether it was playing are saved before release so the new
            // stream can continue from there. setChangeURL marks the reload as a switch. index
            // must be within playUrlList, or get throws.
            mediaState.setLastPosition(proxyController.getCurrentPosition());
            if (ijkVideoView != null) {
                if (ijkVideoView.isPlaying()) {
                    mediaState.setAutoPlay(true);
                } else {
                    mediaState.setAutoPlay(false);
                }
            }
            ijkVideoView.release(false);
            mediaState.setPrepared(false);
            String url;
            if (mediaState.isAudio()) {
                url = mediaDetailInfo.mediaAudio;
                ijkVideoView.setAudio(true);
            } else {
                // The chosen quality's URL is written back into mediaDetailInfo and informationVo
                // so later reads of playUrl, such as onSwitchLangue, see the current stream.
                if (mediaDetailInfo.playUrlList != null && mediaDetailInfo.playUrlList.size() > 0) {
                    url = mediaDetailInfo.playUrlList.get(index).url;
                    mediaDetailInfo.playUrl = mediaDetailInfo.playUrlList.get(index).url;
                    informationVo.playUrl = mediaDetailInfo.playUrlList.get(index).url;
                } else {//没有弱网url列表时直接使用默认url
                    url = mediaDetailInfo.playUrl;
                }

                ijkVideoView.setAudio(false);
            }
            mediaState.setPrepared(false);
            mediaState.setChangeURL(true);
            ijkVideoView.setVideoPath(url);
        }

    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (ijkVideoView == null) {
            return;
        }
        // Any open guide dialog is dismissed on each configuration change; landscape builds a new
        // one.
        if (mGuideDialog != null && mGuideDialog.isShowing()) {
            mGuideDialog.dismiss();
            mGuideDialog = null;
        }
        // Landscape hides share and details and marks full screen. Danmaku is drawn only during
        // "1-PLAYING", following isDmToggleOpen.
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) { // 横向
            mainShare.setVisibility(View.GONE);
            if (mDetailLayout.isShown()) {
                mDetailLayout.setVisibility(View.GONE);
            }

            mGuideDialog = FullScreenGuideDialog.newInstance(this, 1);
            mediaState.setFullScreen(true);

            if ("1-PLAYING".equals(mediaState.getLiveState())) {
                if (isDmToggleOpen) {
                    mDmController.showAndResumeDraw();
                } else {
                    mDmController.resume();
                }
            }

            updatePoriraitTopMenu(false);
        } else {
            // Portrait brings the detail pager back unless the casting panel holds that space.
            // Danmaku is hidden and its drawing paused.
            mainShare.setVisibility(View.VISIBLE);
            if (mediaState.isDLNAShowed()) {
                mDetailLayout.setVisibility(View.GONE);
            } else {
                mDetailLayout.setVisibility(View.VISIBLE);
            }
            mDmController.hideAndPauseDraw();
            updatePoriraitTopMenu(true);
        }
        mVideoController.updateBottomMenuByLiveState();
        changeSearchDLNAView(mediaState.isFullScreen());

        // newInstance may return null, as showDlnaTips also allows. In that case message 107 is
        // scheduled 3000 ms later.
        if (mGuideDialog == null) {
            mHandler.sendEmptyMessageDelayed(107, 3000L);
        }
    }

    /**
     * The panel shows only when casting is open and the media is not audio. In full screen it
     * spans the full height, aligned right, and its width is the shorter screen edge: on 1920×1080
     * it is 1080 px wide. Otherwise it sits below the video view. The second LayoutParams set in
     * each branch is the one that stays.
     */
    private void changeSearchDLNAView(boolean isFullScreen) {
        if (mediaState.isDLNAShowed() && !mediaState.isAudio()) {
            mSearchDLNAContainer.setVisibility(View.VISIBLE);

            if (isFullScreen) {// 全屏-----满屏投射
                RelativeLayout.LayoutParams controlRl = new RelativeLayout.LayoutParams(
                        RelativeLayout.LayoutParams.MATCH_PARENT,
                        RelativeLayout.LayoutParams.MATCH_PARENT);
                mSearchDLNAContainer.setLayoutParams(controlRl);

                int i = widthPixels > heightPixels ? heightPixels : widthPixels;
                RelativeLayout.LayoutParams searchRl = new RelativeLayout.LayoutParams(i,
                        RelativeLayout.LayoutParams.MATCH_PARENT);
                searchRl.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                mSearchDLNAContainer.setLayoutParams(searchRl);
            } else { // 非全屏-----投射区域仅为列表区域
                RelativeLayout.LayoutParams controlRl = new RelativeLayout.LayoutParams(
                        RelativeLayout.LayoutParams.MATCH_PARENT,
                        RelativeLayout.LayoutParams.MATCH_PARENT);
                mSearchDLNAContainer.setLayoutParams(controlRl);

                RelativeLayout.LayoutParams searchRl = new RelativeLayout.LayoutParams(
                        RelativeLayout.LayoutParams.MATCH_PARENT,
                        RelativeLayout.LayoutParams.MATCH_PARENT);
                searchRl.addRule(RelativeLayout.BELOW, ijkVideoView.getId());
                mSearchDLNAContainer.setLayoutParams(searchRl);
            }
        } else {
            mSearchDLNAContainer.setVisibility(View.GONE);
        }
    }

    private void initData() {
        // Tabs are built before the detail request, so the 105 branch finds mDetailFragment ready
        // to update.
        mVideoController.showDefaultBg();
        initDetailPane();
        getDetailInfoVo();
        mDetailLayout.setVisibility(View.VISIBLE);
        // The detail pager fades in from alpha 0 to 1 over 500 ms.
        mDetailLayout.setAlpha(0);
        ObjectAnimator aph = ObjectAnimator.ofFloat(mDetailLayout, "alpha", 1);
        aph.setDuration(500);
        aph.start();
    }

    private void updatePlayerByMediaState() {

        // A pending countdown tick is dropped first so a status change never leaves an old
        // countdown running.
        mHandler.removeMessages(START_COUNT_TIME);
        //直播中
        if ("1-PLAYING".equals(mediaState.getLiveState())) {
            // "1-PLAYING" starts the live stream; "2-READY" shows the countdown. "3-END" plays the
            // recording only when history is "Y". Every other combination shows the end tips.
            doneLiveing();
        } else if ("2-READY".equals(mediaState.getLiveState())) {//预约
            updateTVIconState();
            // Portrait is requested before LOCKED so the lock holds the screen in portrait.
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LOCKED);
            mHandler.removeMessages(107);
            //显示倒计时和设置提醒
            initCountDown(mediaState.getLiveState());
        } else if ("3-END".equals(mediaState.getLiveState())
                && "Y".equals(mediaState.getHistoryStatus())) {
            // Replay of an ended broadcast: the player is stopped, autoplay cleared and rotation
            // unlocked before the controller switches to history mode and restarts.
            updateTVIconState();
            mVideoController.stopMedia();
            mediaState.setAutoPlay(false);
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
            mVideoController.updateControllerViewByHistoryLive();
            startMediaPlayer();//history回看特殊处理
        } else {//补录和直播结束
            // Covers "3-END" without history and any other status value, including one the server
            // has not yet set.
            updateTVIconState();
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LOCKED);
            mHandler.removeMessages(107);
            mCountDown.setVisibility(View.GONE);
            mVideoController.showLiveEndTips();
        }
    }


    private void startMediaPlayer() {
        // The countdown is hidden whenever a stream starts, whatever called this.
        mCountDown.setVisibility(View.GONE);
        mVideoController.initMediaPlayer();
    }

    @Override
    public boolean getIsShowLangueTips(boolean isShowEn, boolean isShowCn) {
        // True means the tips are shown: the requested language's stream is not on screen.
        // Example: requestLan "CN" with isShowCn false returns true.
        return requestLan.equals("CN") ? !isShowCn : !isShowEn;
    }

    private void initView() {
        // mDmController is created first; onResume, onPause and the socket listener use it.
        initDamu();
        mCountDown = (LinearLayout) findViewById(R.id.count_down);
        mLiveDays = (TextView) findViewById(R.id.live_days);
        mLiveHours = (TextView) findViewById(R.id.live_hours);
        mLiveMins = (TextView) findViewById(R.id.live_mins);
        mBtnOpertion = (TextView) findViewById(R.id.btn_operation);
        mBtnOpertion.setOnClickListener(this);

        blurBg = (ImageView) findViewById(R.id.bg);
        blurringView = (BlurringView) findViewById(R.id.blurring_header_view);

        mSearchDLNAContainer = findViewById(R.id.dnla_container);
        mDetailLayout = (LinearLayout) findViewById(R.id.live_detail_layout);
        // 视频下方tag区域
        mDetailViewPager = (ViewPager) findViewById(R.id.detail_viewpager);
        mPageListener = new OnPageSelectListener();
        mDetailViewPager.addOnPageChangeListener(mPageListener);

        mTagSelectView = (TagSelectView) findViewById(R.id.select_page);
        mTagSelectView.initIndicator(HCAppUtils.dip2pxFloat(this, .0F));
        ijkVideoView = (IjkVideoView) findViewById(R.id.video_view);
        ivwBack = findViewById(R.id.back_iv);
        share_group = (LinearLayout) findViewById(R.id.share_group);
        share_group.setVisibility(View.GONE);
        mainTV = findViewById(R.id.main_top_tv);
        mainShare = findViewById(R.id.main_top_share);
        // After initControllerView, mVideoController gets this activity as all three callback
        // types.
        initControllerView(ijkVideoView);
        mVideoController.setItemClickCallback(this);
        mVideoController.setOtherStateCallback(this);
        mVideoController.setLiveControlItemClickCallback(this);

        // A saved chat draft keyed "chat_" plus infoId is restored. onSaveChat and onCleanChat
        // keep it in step.
        mVideoController.setChat(HCSharedPreUtil.read("chat_" + informationVo.infoId, ""));

        ivwBack.setOnClickListener(this);
        mainTV.setOnClickListener(this);
        mainShare.setOnClickListener(this);
        Bundle bundle = new Bundle();
        bundle.putSerializable("informationVo", informationVo);
        mAnimationView = (ImageView) findViewById(R.id.animation_view);
        updateTVIconState();
        bottomEmptyView = (EmptyView) findViewById(R.id.meida_detail_emptyview);
        bottomEmptyView.setVisibility(View.GONE);
        bottomEmptyView.setOnRefreshListener(this);

        if (isAnimEnd) {
            ivwBack.setVisibility(View.VISIBLE);
        }
        // An intent extra isFullScreen of 1 opens the screen straight in full-screen mode.
        if (getIntent().getIntExtra("isFullScreen", 0) == 1) {
            toggleFullScreen();
        }
        mDetailLayout.setAlpha(0);
        mRootView = (RelativeLayoutSubClass) findViewById(R.id.root_view);

        mRootView.setSoftKeyboardListener(new RelativeLayoutSubClass.OnSoftKeyboardListener() {
            @Override
            public void onSoftKeyboardChange(boolean isShowSoftkeyboard) {
                // When the keyboard closes in portrait, the chat fragment's comment dialog is
                // dismissed with it.
                if (!isShowSoftkeyboard && mChatFragment != null && !mediaState.isFullScreen()) {
                    mChatFragment.dismissCommentDialog("porpane");
                }
            }

            @Override
            public void onSoftKeyboardChange(int w, int h, int oldW, int oldH) {
                // The threshold is a third of the screen height in landscape or of the width in
                // portrait. Example: 1080 px wide in portrait gives 360 px, against which the
                // height change h minus oldH is compared.
                final Configuration mConfiguration = getResources().getConfiguration(); //获取设置的配置信息
                LogUtils.i("NativeLiveActivityComment", "w = " + w + " h = " + h + " oldw = " + oldW + " oldh = " + oldH);
                int ori = mConfiguration.orientation; //获取屏幕方向
                float screenHeight;
                if (ori == Configuration.ORIENTATION_LANDSCAPE) {
                    screenHeight = HCAppUtils.getScreenHeight(NativeLiveActivity.this) / 3.0F;
                } else {
                    screenHeight = HCAppUtils.getScreenWidth(NativeLiveActivity.this) / 3.0F;
                }

                LogUtils.i("NativeLiveActivityComment", "screenHeight" + screenHeight);
                if (h - oldH > screenHeight && mChatFragment != null) {
                }
            }
        });
    }

    private void enterChat(String mChatId) {
        if (mMsgBinder != null) {
            // The chat id is parsed with Integer.valueOf, so a non-numeric id throws
            // NumberFormatException. With no binder nothing happens.
            mMsgBinder.enterLiveChat(informationVo.infoId, Integer.valueOf(mChatId), new WebSocketService.OnEnterChannelListenerOn() {
                @Override
                public void sucess() {
                }

                @Override
                public void fail(String msg) {
                }

                @Override
                public void disConnected() {
                }
            });
        }
    }

    private void initService() {

        // All three listeners are installed only once the service connects, so pushes sent before
        // that reach no one here.
        mConnection = new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName componentName, IBinder iBinder) {
                LogUtils.d(TAG, "WebSocketService绑定成功!");
                mMsgBinder = (WebSocketService.LiveBinder) iBinder;
                mMsgBinder.setOnLiveStateListener(new WebSocketService.OnLiveStateListener() {

                    @Override
                    public void getState(String str) {
                        try {
                            // The player is rebuilt only when livePlayStatus or liveHistoryStatus
                            // differs from mediaState, so repeated identical pushes do nothing.
                            // Parse errors, missing fields or a null status in mediaState are
                            // swallowed by the catch.
                            JSONObject jsonObject = JSONObject.parseObject(str);
                            String liveState = (String) jsonObject.get("livePlayStatus");
                            String historyEnable = (String) jsonObject.get("liveHistoryStatus");
                            HCLogUtil.i("live state", str);
                            if (!mediaState.getLiveState().equals(liveState)
                                    || !mediaState.getHistoryStatus().equals(historyEnable)) {
                                mediaState.setLiveState(liveState);
                                mediaState.setHistoryStatus(historyEnable);
                                // 直播状态发生改变，页面更新
                                updatePlayerByMediaState();
                            }
                        } catch (Exception e) {
                        }
                    }
                });

                mMsgBinder.setOnLiveNumListener(new WebSocketService.OnLiveNumListener() {
                    @Override
                    public void getNum(int num) {
                        if (mVideoController != null) {
                            mVideoController.setTotalOnlineMan(num);
                        }
                    }
                });

                mMsgBinder.setOnLiveMsgListener(new WebSocketService.OnLiveMsgListener() {
                    @Override
                    public void getMsg(String msg) {
                        try {
                            if (msg != null) {
                                // Reads the infoChatList array. The last entry's chatId goes to
                                // udateMsgId so the service knows the newest message. Danmaku is
                                // added only when prepared and shown; lines whose userId matches
                                // the stored "userId" (default "-1") are flagged true as the
                                // user's own. The chat tab gets the whole batch either way.
                                JSONObject json = JSON.parseObject(msg);

                                List<ChatMsgVo> datas = JSONArray.parseArray(json.getString("infoChatList"),
                                        ChatMsgVo.class);

                                // An empty or missing list returns early, so no id update and no
                                // chat refresh happen.
                                if (datas == null || datas.size() == 0) {
                                    return;
                                }
                                mMsgBinder.udateMsgId(Integer.parseInt(datas.get(datas.size() - 1).chatId));

                                if (mDmController.isPrepared() && mDmController.isShown()) {
                                    for (ChatMsgVo vo : datas) {
                                        if (HCSharedPreUtil.read("userId", "-1").equals(vo.userId)) {
                                            mDmController.addDanmakuTextAndEmoji(vo.msg, true);
                                        } else {
                                            mDmController.addDanmakuTextAndEmoji(vo.msg, false);
                                        }
                                    }
                                }

                                mChatFragment.onReciveMsg(datas);
                            }
                        } catch (Exception e) {
                            LogUtils.e(e.getMessage());
                        }
                    }

                });

            }

            @Override
            public void onServiceDisconnected(ComponentName componentName) {
                // Cleared so later calls skip the binder instead of using a dead connection.
                mMsgBinder = null;
            }
        };
        Intent i = new Intent(NativeLiveActivity.this, WebSocketService.class);
        // BIND_AUTO_CREATE starts the service if needed; onDestroy unbinds it.
        bindService(i, mConnection, BIND_AUTO_CREATE);
    }

    private void initDamu() {
        mDanmakuView = (IDanmakuView) findViewById(R.id.live_danmu);
        mDmController = new DanmuController(mDanmakuView);
        mDmController.init(false);
    }

    /**
     * Success is silent; failure shows a toast. Without a binder the comment is dropped.
     */
    public void sendComment(String comment) {
        if (mMsgBinder != null) {
            mMsgBinder.sendLiveMsg(comment, new WebSocketService.OnResponseListener() {
                @Override
                public void sucess() {
                }

                @Override
                public void fail(String msg) {
                    ToastUtils.show(getApplicationContext(), R.string.comment_fail);
                }
            });
        }
    }

    /**
     * 初始化加载图片
     */
    private void initDataBeforAnimEnd() {
        // A built-in default picture appears at once through ImageLoader's drawable scheme, then
        // the small image is requested to replace it.
        String resId = "drawable://" + R.drawable.blur_bg_default;
        ImageLoader.getInstance().displayImage(resId, blurBg);
        blurringView.setBlurredView(blurBg);

        String mImageUrl = NetworkUrl.getImageUrl(informationVo.smallImgId);
        updateBlurBg(mImageUrl);
    }

    /**
     * The bitmap arrives in ImageLoader's callback and is forwarded as message 108, so all view
     * changes happen in onHandleUIMessage.
     */
    private void updateBlurBg(String url) {
        ImageLoader.getInstance().displayImage(
                url,
                blurBg,
                HwcApp.getInstance().getImageOptions(),
                new SimpleImageLoadingListener() {

                    @Override
                    public void onLoadingComplete(String s, View view,
                                                  Bitmap bitmap) {
                        Message msg = mHandler.obtainMessage();
                        msg.obj = bitmap;
                        msg.what = UPDATE_BLUR_BG_MSG;
                        mHandler.sendMessage(msg);
                    }
                });
    }

    public void hideDetailFragment() {
        mDetailLayout.setVisibility(View.GONE);
    }

    public void showDetailFragment() {
        // Showing details also closes casting: the flag is cleared and the search panel hidden.
        mediaState.setDLNAShowed(false);
        mSearchDLNAContainer.setVisibility(View.GONE);
        mDetailLayout.setVisibility(View.VISIBLE);
    }

    /**
     * 是否显示大屏互动的 TV icon
     */
    private void updateTVIconState() {
        // The TV icon needs five conditions: TV support, portrait, a network, a finished entry
        // animation and a prepared player. Showing it also opens the casting guide.
        if (mediaState.isSupportTv() && !mediaState.isFullScreen()
                && HCNetUtils.isConnect(mContext) && isAnimEnd && mediaState.isPrepared()) {
            mainTV.setVisibility(View.VISIBLE);
            showDlnaTips();
        } else {
            mainTV.setVisibility(View.GONE);
        }
    }

    private void showDlnaTips() {
        // The guide is only built outside full screen; its height matches the portrait player,
        // media_portrait_height.
        if (!mediaState.isFullScreen()) {
            mGuideDialog = FullScreenGuideDialog.newInstance(this, 3);
            if (mGuideDialog != null) {
                mGuideDialog.setHeight(media_portrait_height);
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Leaves the chat channel and stops live messages before unbinding, while the binder is
        // still usable.
        if (mMsgBinder != null) {
            mMsgBinder.exitLiveChat(new WebSocketService.OnResponseListener() {
                @Override
                public void sucess() {
                }

                @Override
                public void fail(String msg) {
                }
            });
            mMsgBinder.stopLiveMsg();
        }
        if (mConnection != null) {
            unbindService(mConnection);
        }
        if (mDmController != null) {
            mDmController.release();
        }
        // Pending messages and ticks are removed so no handler branch runs on released views.
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
        }
        if (reflectionImage != null && !reflectionImage.isRecycled()) {
            reflectionImage.recycle();
            reflectionImage = null;
        }
        if (bitmapComment != null && !bitmapComment.isRecycled()) {
            bitmapComment.recycle();
            bitmapComment = null;
        }
        if (blurringView != null) {
            blurringView.recycled();
        }
        if (blurBg != null) {
            blurBg.setImageDrawable(null);
        }

        if (ivwBack != null) {
            ivwBack.setOnClickListener(null);
        }

        if (mainTV != null) {
            mainTV.setOnClickListener(null);
        }

        if (bottomEmptyView != null) {
            bottomEmptyView.setOnRefreshListener(null);
        }
        if (mAnimationView != null) {
            mAnimationView.setImageDrawable(null);
        }
        // Listeners on the chat fragment, pager and root view are cleared so they no longer refer
        // to this activity.
        if (mChatFragment != null) {
            mChatFragment.setCommentBlur(null);
            mChatFragment.setOnCommentDialogCreatListener(null);
            mChatFragment.setOnFavoriteListener(null);
            mChatFragment.setOnChatEventListener(null);
            mChatFragment.setOnDialogStatusListener(null);
        }
        if (mDetailViewPager != null) {
            mDetailViewPager.removeOnPageChangeListener(mPageListener);
            mPageListener = null;
        }


        // The shared records are dropped, so any late callback that reads them finds null.
        historyInfo = null;
        informationVo = null;
        mediaDetailInfo = null;

        if (mRootView != null) {
            mRootView.setSoftKeyboardListener(null);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_media_detail;
    }

    @Override
    protected void init() {

    }

    @Override
    public void toggleFullScreen() {
        // Leaving full screen also ends the screen lock, restores system UI, forces portrait and
        // brings back the details. Entering hides the details and allows either landscape
        // direction.
        if (mediaState.isFullScreen()) {
            mediaState.setFullScreen(false);
            //取消锁屏
            mediaState.setScreenLocked(false);
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

            showDetailFragment();
        } else {
            hideDetailFragment();
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
            mediaState.setFullScreen(true);
        }

        // The back button shows only outside full screen. If the screen is still locked
        // afterwards, the video is resized to its own width and height.
        updatePoriraitTopMenu(mediaState.isFullScreen() ? false : true);
        if (mediaState.isScreenLocked()) {
            int videoWidth = ijkVideoView.getVideoWidth();
            int videoHeight = ijkVideoView.getVideoHeight();
            changeVideoSize(videoWidth, videoHeight);
        }
    }

    private void updatePoriraitTopMenu(boolean isShow) {
        // The TV icon is checked again each time the back button's visibility changes.
        if (isShow) {
            ivwBack.setVisibility(View.VISIBLE);
        } else {
            ivwBack.setVisibility(View.GONE);
        }
        updateTVIconState();
    }

    /**
     * 初始化分享页面
     */
    private ShareDialog initShareDialog() {
        // The dialog is built once and kept in mShareDialog; doShare and doneShare reuse it.
        mShareDialog = new ShareDialog(this, mediaDetailInfo);

        mShareDialog.setOnDialogStatusListener(new OnDialogStatusListener() {

            @Override
            public void onShow() {
                // Opening share cancels the pending 107 message and pauses playback.
                mHandler.removeMessages(107);
                pauseMediaByOther(true);
            }

            @Override
            public void onFail() {
                showDetailFragment();
            }

            @Override
            public void onPause() {
                // Orientation goes back to LOCKED when the screen lock is on, otherwise to SENSOR.
                mShareDialog.dismiss();
                if (mediaState.isScreenLocked()) {
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LOCKED);
                } else {
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
                }

                showDetailFragment();
            }

            @Override
            public void onDismiss() {
                // With autoPlay set and no next-media layout showing, the flag is cleared and
                // pausePerformClick is issued. Audio keeps its orientation; video gets LOCKED or
                // SENSOR as in onPause.
                if (mediaState.isAutoPlay()
                        && !mediaState.isNextLayoutShowing()) {
                    mediaState.setAutoPlay(false);
                    mVideoController.pausePerformClick();
                }

                mediaState.setScreenLocked(mediaState.isScreenLocked());

                mVideoController.show();
                if (!mediaState.isAudio()) {
                    if (mediaState.isScreenLocked()) {
                        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LOCKED);
                    }
                    else {
                        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
                    }
                }
                showDetailFragment();
            }
        });

        onToShareListener = new OnToShareListener() {
            @Override
            public void toShareContact(Intent intent, int type) {
                // Request code 3001 opens ShareActivity. Its result reaches onActivityResult,
                // which hands every result to LinkedinShareUtil.
                startActivityForResult(intent, type);
            }
        };

        mShareDialog.setOnShareTypeResultListener(new OnShareTypeResultListener() {

            @Override
            public void onContact() {
                Intent intent = new Intent(NativeLiveActivity.this, ShareActivity.class);
                intent.putExtra("INFO_ID", mediaDetailInfo.infoId);
                intent.putExtra("PLAY_TIME", mediaDetailInfo.publishTime);
                onToShareListener.toShareContact(intent, 3001);
            }
        });

        // Uses reflectionImage as it is when the dialog is first built; it is null if the
        // background image has not loaded yet.
        mShareDialog.setContentBitmap(reflectionImage);

        return mShareDialog;

    }

    /**
     * 转发到各个 app
     */
    @Override
    public void doneShare() {
        // Needs a loaded record with a title, and the views in place. Then it shows the cached
        // dialog sized for the current screen mode, in the selected language if one was chosen,
        // and hides the details.
        if (mediaDetailInfo == null || TextUtils.isEmpty(mediaDetailInfo.infoTitle)) {
            return;
        }
        mVideoController.stopNextAnim();
        if (mDetailLayout == null || ijkVideoView == null) {
            return;
        }
        if (mShareDialog == null) {
            mShareDialog = initShareDialog();
        }

        mShareDialog.setShowAllScreen(mediaState.isFullScreen());

        if (isSelectLanguage) {
            mShareDialog.setCurrentLanguage(requestLan);
        }

        mShareDialog.addLiveShareFlag();
        mShareDialog.show();
        hideDetailFragment();

    }

    @Override
    public void doneTv() {
        // Acts only if casting is not already open. The search fragment is built, the flag set,
        // and the panel laid out for the current screen mode.
        if (!mediaState.isDLNAShowed()) {
            mVideoController.stopNextAnim();
            hideDetailFragment();
            initSearchDeviceFragment();
            mediaState.setDLNAShowed(true);
            changeSearchDLNAView(mediaState.isFullScreen());

            HcHwaTools.onEvent("article_tv", "投电视", null);

            mDetailLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void doneFavorite() {
        if (mDetailLayout != null) {

        }
    }

    @Override
    public void doneSwitchDefinition(int index) {
        // index selects an entry of playUrlList.
        doneChangeUrl(index);
    }

    @Override
    public void doNextMeida(InformationVo info, MediaState lastState) {
    }

    @Override
    public void doNextDefinition() {
    }

    private void initSearchDeviceFragment() {
        // Passes informationVo and the current live state to the search fragment and replaces
        // whatever was in dnla_container.
        mSearchDLNAContainer.setVisibility(View.VISIBLE);
        SearchFragment searchFragment = new SearchFragment();
        Bundle b = new Bundle();
        b.putSerializable("informationVo", informationVo);
        b.putString("liveState", mediaState.getLiveState());
        searchFragment.setArguments(b);
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        ft.replace(R.id.dnla_container, searchFragment);
        ft.commit();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            case R.id.back_iv:
                closeActivity();
                break;
            case R.id.meida_detail_emptyview:
                // A retry from the empty view only refetches while no record is loaded.
                if (mediaDetailInfo == null) {
                    getDetailInfoVo();
                }
                break;
            case R.id.main_top_share:
                doShare();
                break;
            case R.id.main_top_tv:
                doneTv();
                break;
            case R.id.btn_operation:
                // Decided by the button text: live_remain sets a reminder, anything else cancels
                // it.
                if (getResources().getString(R.string.live_remain).equals(mBtnOpertion.getText())) {
                    setRemain();
                } else {
                    closeRemain();
                }
                break;
            default:
                break;
        }
    }

    /**
     * 关闭指定直播的提醒
     */
    private void closeRemain() {
        // Only HTTP 200 with errCode "0000" posts the success message. Other replies, JSON errors
        // and failures give no feedback.
        NetWorkManage manage = new NetWorkManage(this);
        HashMap<String, String> parmas = new HashMap<>();
        parmas.put("infoId", mediaDetailInfo.infoId);
        HcHwaTools.onEvent("article_live_notify_cancel", "取消开播提醒", "");
        manage.setJsonGetSuccessListener(new NetWorkManage.JsonGetSuccessListener() {

            @Override
            public void success(String response, int requestCode) {
                try {
                    if (requestCode == 200) {
                        if (!TextUtils.isEmpty(response)) {
                            JSONObject object = JSON.parseObject(response);
                            if (object != null
                                    && !TextUtils.isEmpty(object.getString("errCode"))
                                    && "0000".equals(object
                                    .getString("errCode"))) {
                                mHandler.obtainMessage(FLAG_CLOSE_REMAIN_SUCCSEE)
                                        .sendToTarget();
                            }
                        }
                    }
                } catch (JSONException e) {
                    HCLogUtil.i(NativeLiveActivity.class.getSimpleName(), e.getMessage());
                } catch (Exception ex) {
                    LogUtils.d(ex.getMessage());
                }
            }

            @Override
            public void onFailure(String requestMsg, int requestCode) {

            }
        }, 200);
        // sent once the listener is set, so a quick reply is not lost
        manage.getRequestByVorryByMap(NetworkUrl.CANCEL_REMAIN_URL, parmas);
    }

    /**
     * 根据直播的Id,将该直播加入自己的提醒项目中。
     */
    private void setRemain() {
        // HTTP 200 with "0000" posts success; any other errCode or a JSON parse error posts
        // failure. A non-200 code or an empty body posts nothing.
        NetWorkManage manage = new NetWorkManage(this);
        HashMap<String, String> parmas = new HashMap<>();
        parmas.put("infoId", mediaDetailInfo.infoId);
        HcHwaTools.onEvent("article_live_notify", "设置开播提醒", "");
        manage.setJsonGetSuccessListener(new NetWorkManage.JsonGetSuccessListener() {

            @Override
            public void success(String response, int requestCode) {
                try {
                    if (requestCode == 200) {
                        if (!TextUtils.isEmpty(response)) {
                            HCLogUtil.i("remain", response);
                            JSONObject object = JSON.parseObject(response);
                            if (object != null
                                    && !TextUtils.isEmpty(object.getString("errCode"))
                                    && "0000".equals(object
                                    .getString("errCode"))) {
                                mHandler.obtainMessage(FLAG_SET_REMAIN_SUCCSE)
                                        .sendToTarget();
                            } else {
                                mHandler.obtainMessage(FLAG_SET_REMAIN_FAIL)
                                        .sendToTarget();
                            }
                        }
                    }
                } catch (JSONException e) {
                    HCLogUtil.i(NativeLiveActivity.class.getSimpleName(), e.getMessage());
                    mHandler.obtainMessage(FLAG_SET_REMAIN_FAIL).sendToTarget();
                } catch (Exception ex) {
                    LogUtils.d(ex.getMessage());
                }

            }

            @Override
            public void onFailure(String requestMsg, int requestCode) {
            }
        }, 200);
        // sent once the listener is set, so a quick reply is not lost
        manage.getRequestByVorryByMap(NetworkUrl.SET_REMAIN_URL, parmas);
    }

    private void doShare() {
        // Same steps as doneShare; this one serves the top share icon and the chat tab's share
        // action.
        if (mediaDetailInfo == null || TextUtils.isEmpty(mediaDetailInfo.infoTitle)) {
            return;
        }
        mVideoController.stopNextAnim();
        if (mDetailLayout == null || ijkVideoView == null) {
            return;
        }
        if (mShareDialog == null) {
            mShareDialog = initShareDialog();
        }

        mShareDialog.setShowAllScreen(mediaState.isFullScreen());

        if (isSelectLanguage) {
            mShareDialog.setCurrentLanguage(requestLan);
        }

        mShareDialog.addLiveShareFlag();
        mShareDialog.show();
        hideDetailFragment();

    }

    @Override
    public void onRefresh() {
        // Refetches only while no record is loaded.
        if (mediaDetailInfo == null) {
            getDetailInfoVo();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                // Only the first back event is acted on (repeat count 0): it exits full screen or
                // closes the page. Back is consumed on every event, repeats included.
                if (event.getRepeatCount() == 0) {
                    //解除屏幕锁屏
                    mVideoController.unLockScreenIfNeed();
                    if (mediaState.isFullScreen()) {
                        this.toggleFullScreen();
                    } else {
                        closeActivity();
                    }
                }
                return true;
            default:
                break;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void toggleOnlyVoice() {
    }


    @Override
    public void onStartActivityTranslationEnd() {
        super.onStartActivityTranslationEnd();
        // Skipped while finishing. isAnimEnd is set before initData because updateTVIconState and
        // the detail pane depend on it.
        if (!isFinishing()) {
            isAnimEnd = true;//标记下填充detailfragment的时机,否则不填充
            initData();
            mVideoController.zoomTopImg();

            ivwBack.setVisibility(View.VISIBLE);
            mainShare.setVisibility(View.VISIBLE);

        }
    }


    private void initDetailPane() {
        // Tab order is schedule 0, chat 1, detail 2, matching OnPageSelectListener. An offscreen
        // limit of 2 keeps all three pages alive, so the chat and detail fragments stay attached
        // for updates.
        List<Fragment> details = new ArrayList<Fragment>();
        mScheduleFragment = ScheduleFragment.newInstance(informationVo.infoId);
        mChatFragment = ChatFragment.newInstance(informationVo.infoId,
                informationVo.infoTitle);

        mChatFragment.setOnDialogStatusListener(new OnDialogStatusListener() {

            @Override
            public void onShow() {
                // The chat dialog locks orientation while open. On dismiss, SENSOR comes back
                // unless the screen lock is on.
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LOCKED);
            }

            @Override
            public void onFail() {

            }

            @Override
            public void onPause() {

            }

            @Override
            public void onDismiss() {
                //还原屏幕锁屏
                if (!mediaState.isScreenLocked()) {
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
                }
            }
        });


        mChatFragment.setOnCommentDialogCreatListener(new OnCommentDialogCreatListener() {

            @Override
            public void onCreat() {
                // Copies the top third of the reflection. A 720×1280 image gives a 720×426 strip
                // by integer division.
                if (reflectionImage != null) {
                    bitmapComment = Bitmap.createBitmap(reflectionImage, 0, 0,
                            reflectionImage.getWidth(), reflectionImage.getHeight() / 3);
                    mChatFragment.setCommentBlur(bitmapComment);
                }

            }
        });
        mChatFragment.setOnFavoriteListener(new FavoriteListener());

        mChatFragment.setOnChatEventListener(new OnChatEventListener() {

            @Override
            public void onInitChatFinish(String mChatId) {
                enterChat(mChatId);
            }

            @Override
            public void onSendChat(String msg) {
                sendComment(msg);
            }

            @Override
            public void onSaveChat(String chat) {
                if (mVideoController != null) {
                    mVideoController.setChat(chat);
                }
            }

            @Override
            public void onCleanChat() {
                if (mVideoController != null) {
                    mVideoController.cleanChat();
                }
            }
        });

        details.add(mScheduleFragment);
        details.add(mChatFragment);
        mDetailFragment = DetailFragment.newInstance(informationVo);
        details.add(mDetailFragment);
        DetailFragmentAdapter adapten = new DetailFragmentAdapter(getSupportFragmentManager(),
                details);
        mDetailViewPager.setAdapter(adapten);
        mDetailViewPager.setOffscreenPageLimit(2);
        mTagSelectView.setViewPager(mDetailViewPager);
        mTagSelectView.setCurrentPosition(0);
    }

    @Override
    public void onFullComment(boolean isShowEmojicon) {
        if (mChatFragment != null) {
            mChatFragment.openCommentDialog(true, isShowEmojicon);
        }
    }

    @Override
    public void onDisPlayChat(boolean isOpen) {
        // Turning danmaku on works only during "1-PLAYING". In any other state the request is
        // treated as off and isDmToggleOpen becomes false.
        if (isOpen && "1-PLAYING".equals(mediaState.getLiveState())) {
            isDmToggleOpen = true;
            mDmController.show();
        } else {
            isDmToggleOpen = false;
            mDmController.hide();
        }
    }

    @Override
    public void onMediaPrepared() {
        updateTVIconState();
    }

    @Override
    public void onSwitchLangue() {
        // Picks the second-language or main URL that initPlayUrl stored in informationVo.
        doneChangeUrl(mediaState.isEnUrl() ? informationVo.enPlayUrl : informationVo.playUrl);
    }

    private void doneChangeUrl(String url) {
        // Same save-and-reload steps as the quality switch, but always in video mode and with the
        // URL given.
        if (mediaDetailInfo != null) {
            mediaState.setLastPosition(proxyController.getCurrentPosition());
            if (ijkVideoView != null) {
                if (ijkVideoView.isPlaying()) {
                    mediaState.setAutoPlay(true);
                } else {
                    mediaState.setAutoPlay(false);
                }
            }
            ijkVideoView.release(false);
            mediaState.setPrepared(false);
            ijkVideoView.setAudio(false);
            mediaState.setChangeURL(true);
            ijkVideoView.setVideoPath(url);
        }
    }

    @Override
    public void networkChange() {

        boolean isWifiConnected = HCNetUtils.isWifi(HwcApp.getInstance());
        boolean isMobileConnected = HCNetUtils.isMobile(HwcApp.getInstance());

        // Reacts only when Wi-Fi or mobile data is connected; losing the network changes nothing
        // here.
        if (isWifiConnected || isMobileConnected) {
            updateTVIconState();
            if (mediaState.isFullScreen()) {
                updatePoriraitTopMenu(false);
            } else {
                updatePoriraitTopMenu(true);
            }
        }
    }

    @Override
    public void onBufferTimeOut() {
        // Acts only while still buffering. The controller shows its disconnect state, and an event
        // carrying historyInfo's id and title joined by "#" is logged.
        if (mediaState.isBuffering()) {
            mVideoController.doNetWorkDiscon();
            HcHwaTools.onEvent("article_video_timeout", "播放视频网络超时", historyInfo.infoId + "#"
                    + historyInfo.infoTitle);
        }
    }

    private class OnPageSelectListener implements ViewPager.OnPageChangeListener {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        @Override
        public void onPageScrollStateChanged(int state) {
        }

        @Override
        public void onPageSelected(int position) {
            mTagSelectView.setCurrentPosition(position);
            // Logs events for the chat tab (1) and the description tab (2); the schedule tab (0)
            // only moves the indicator.
            if (position == 1) {
                HcHwaTools.onEvent("article_live_tab_chat", "查看直播聊天", informationVo.infoId
                        + "#" + informationVo.infoTitle);
            } else if (position == 2) {
                HcHwaTools.onEvent("article_live_tab_desc", "查看直播简介", informationVo.infoId
                        + "#" + informationVo.infoTitle);
            }
        }

    }

    /**
     * Only share is wired up, to doShare; the other chat-tab actions do nothing here.
     */
    private class FavoriteListener implements OnFavoriteListener {

        @Override
        public void onFavoriteListener(MediaDetailInfo vo) {

        }

        @Override
        public void onShareListener() {
            doShare();
        }

        @Override
        public void onCommentListener() {

        }

        @Override
        public void onDiownloadListener() {

        }
    }

    private void initCountDown(String state) {
        // Start comes from beginTime in "yyyy-MM-dd HH:mm:ss". Now comes from liveSysTime, with
        // the device clock if it fails to parse. A bad start time hides the countdown.
        if ("2-READY".equals(state)) {

            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            Date startDate = null;
            try {
                startDate = sdf.parse(mediaDetailInfo.beginTime);
            } catch (ParseException e) {
                e.printStackTrace();
                LogUtils.e("NativeLiveActivity", e.getMessage());
            }
            if (startDate == null) {
                mCountDown.setVisibility(View.GONE);//开播时间有问题
                return;
            }
            Date nowDate;
            try {
                nowDate = sdf.parse(liveSysTime);
            } catch (ParseException e) {
                e.printStackTrace();
                LogUtils.e("NativeLiveActivity", e.getMessage());
                nowDate = new Date();
            }
            long now = nowDate.getTime();
            long start = startDate.getTime();

            long countTime = start - now;

            // Start time reached or passed: go live at once instead of counting down.
            if (countTime <= 0) {
                doneLiveing();
                mCountDown.setVisibility(View.GONE);
                return;
            }

            // Example: 93,784,000 ms is 93,784 s, or 1,563 min, or 26 h. That gives days 1, hours
            // 26 % 24 = 2 and mins 1,563 % 60 = 3, shown as "01", "02", "03".
            days = (int) (countTime / 1000 / 60 / 60 / 24);
            hours = (int) (countTime / 1000 / 60 / 60 % 24);
            mins = (int) (countTime / 1000 / 60 % 60);

            Formatter formatter = new Formatter();
            // 处理数据使其成对出现
            mLiveDays.setText("" + String.format("%02d", days).toString());
            mLiveHours.setText("" + String.format("%02d", hours).toString());
            mLiveMins.setText("" + String.format("%02d", mins).toString());

            // The first tick comes one minute later; each tick schedules the next.
            mHandler.sendEmptyMessageDelayed(START_COUNT_TIME, mCountTime);
            mCountDown.setVisibility(View.VISIBLE);
            mHandler.removeMessages(107);
            // A reminder that is already set shows the cancel style, so a tap on it cancels.
            if (mediaDetailInfo.hasSetReminder) {
                mBtnOpertion.setBackground(getResources().getDrawable(R.drawable.btn_cancel));
                mBtnOpertion.setTextColor(getResources().getColor(R.color.hc_ffffff));
                mBtnOpertion.setText(getResources().getText(R.string.live_cancel_remain));
            }

        } else {
            mCountDown.setVisibility(View.GONE);
        }
    }

    private void doneLiveing() {
        // The player is stopped and autoplay cleared before the controller switches to live mode
        // and startMediaPlayer starts the stream.
        updateTVIconState();
        mVideoController.stopMedia();
        mediaState.setAutoPlay(false);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
        mVideoController.updateControllerViewByLiveing();
        startMediaPlayer();
    }

    private void startCountDown() {
        // Borrows like a clock: with mins 0 and hours 2 the next tick gives hours 1, mins 59. With
        // days 1 and 0:00 it gives days 0, 23:59. When all are zero the countdown hides and the
        // stream starts.
        if ((mins - 1) >= 0) {
            mins--;
            mLiveMins.setText("" + mins);
            mHandler.sendEmptyMessageDelayed(START_COUNT_TIME, mCountTime);
        } else if ((hours - 1) >= 0) {
            hours--;
            mins = 59;
            mLiveMins.setText("" + mins);
            mLiveHours.setText("" + hours);
            mHandler.sendEmptyMessageDelayed(START_COUNT_TIME, mCountTime);
        } else if ((days - 1) >= 0) {
            days--;
            hours = 23;
            mins = 59;
            mLiveDays.setText("" + days);
            mLiveHours.setText("" + hours);
            mLiveMins.setText("" + mins);
            mHandler.sendEmptyMessageDelayed(START_COUNT_TIME, mCountTime);
        } else {
            mHandler.removeMessages(107);
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
            mCountDown.setVisibility(View.GONE);
            doneLiveing();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Passes every activity result, including the 3001 contact share, to LinkedinShareUtil.
        LinkedinShareUtil.getInstance();
        LinkedinShareUtil.onActivityResult(this, requestCode, resultCode, data);
    }

}
