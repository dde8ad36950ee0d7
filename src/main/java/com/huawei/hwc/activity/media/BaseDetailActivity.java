package com.huawei.hwc.activity.media;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.google.gson.Gson;
import com.huawei.android.common.log.LogUtils;
import com.huawei.hc.utils.HCNetUtils;
import com.huawei.hc.utils.IPreferences;
import com.huawei.hc.utils.ToastUtils;
import com.huawei.hc.widget.BlurringView;
import com.huawei.hwc.HwcApp;
import com.huawei.hwc.R;
import com.huawei.hwc.activity.base.BaseActivity;
import com.huawei.hwc.activity.base.UIHandler;
import com.huawei.hwc.activity.media.logic.Controller;
import com.huawei.hwc.activity.media.logic.MediaState;
import com.huawei.hwc.activity.media.logic.ProxyController;
import com.huawei.hwc.activity.media.logic.RealController;
import com.huawei.hwc.dao.MediaHistoryDao;
import com.huawei.hwc.entity.InformationVo;
import com.huawei.hwc.entity.MediaDetailInfo2;
import com.huawei.hwc.entity.MediaHistoryInfo;
import com.huawei.hwc.interfaces.OnHandleUIMessage;
import com.huawei.hwc.network.NetWorkManage;
import com.huawei.hwc.utils.NetworkUrl;
import com.huawei.hwc.widget.VideoControllerView;

import java.util.HashMap;

import tv.danmaku.ijk.media.lib.widget.media.IjkVideoView;

/**
 * Base of the video, audio and live detail screens. onCreate reads the "informationVo" extra
 * (with "isAutoPlay", "isAudio" and the enter-animation extras of
 * {@link BaseActivity#startTranslationActivity}) and builds the {@link MediaState}; it stays null
 * when the extra is missing and the screen then closes. The base loads the detail
 * ({@link #getMediaInfoById}), plays the enter and exit animations, owns the player controller
 * and handles the messages the screens pass on through {@link #baseHandleMessage}.
 */
public abstract class BaseDetailActivity extends BaseActivity implements OnHandleUIMessage {

    /** The detail was loaded into mediaDetailInfo. */
    public static final int MSG_DETAIL_SUCCESS = 105;
    /** The detail could not be loaded. */
    public static final int MSG_DETAIL_FAIL = 106;
    /** Hides the player controls a while after the screen opened. */
    public static final int MSG_HIDE_CONTROLLER = 107;

    private static final String TAG = "BaseDetailActivity";
    private static final long ANIM_DURATION = 400L;

    protected InformationVo informationVo;
    protected MediaState mediaState;
    protected MediaDetailInfo2 mediaDetailInfo;
    protected MediaHistoryInfo historyInfo;
    protected VideoControllerView mVideoController;
    protected Controller proxyController;

    /** Set when the screen was opened by a translation start and plays the enter animation. */
    protected boolean isShowAnim;
    /** Set once the enter animation has ended. */
    protected boolean isAnimEnd;
    /** Language of the detail request, "CN" or "EN". */
    protected String requestLan;
    /** Set when the detail was requested in the other language because the app's is not offered. */
    protected boolean isSelectLanguage;
    /** Set when the item is not offered in the app's language; the screen then shows the tip. */
    protected boolean isShowLangueTips;
    /** Server time of the detail reply ("yyyy-MM-dd HH:mm:ss"), used by the live countdown. */
    protected String liveSysTime;

    protected int widthPixels;
    protected int heightPixels;
    /** Height of the 16:9 player in portrait. */
    protected int media_portrait_height;

    private IjkVideoView mIjkVideoView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        DisplayMetrics dm = getResources().getDisplayMetrics();
        widthPixels = dm.widthPixels;
        heightPixels = dm.heightPixels;
        // The shorter side gives the same height in either orientation: 1080 x 1920 gives 1080 * 9
        // / 16 = 607 after integer division.
        media_portrait_height = Math.min(widthPixels, heightPixels) * 9 / 16;
        requestLan = IPreferences.isChinese() ? "CN" : "EN";
        // The extras are read before super.onCreate, because that call runs init and the layout,
        // which already need informationVo and mediaState.
        Object vo = getIntent().getSerializableExtra("informationVo");
        if (vo instanceof InformationVo) {
            informationVo = (InformationVo) vo;
            mediaState = new MediaState(informationVo);
            mediaState.setAutoPlay(getIntent().getBooleanExtra("isAutoPlay", false));
            mediaState.setAudio(getIntent().getBooleanExtra("isAudio", false));
        }
        isShowAnim = getIntent().getBooleanExtra(EXTRA_SHOW_ANIM, false);
        super.onCreate(savedInstanceState);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }

    @Override
    protected void init() {
    }

    /**
     * Builds the player controller over the video view and binds it to the player.
     */
    protected void initControllerView(IjkVideoView ijkVideoView) {
        mIjkVideoView = ijkVideoView;
        ViewGroup.LayoutParams lp = ijkVideoView.getLayoutParams();
        if (lp != null) {
            // The player is fixed to the portrait 16:9 height before the controller is anchored to
            // it.
            lp.height = media_portrait_height;
            ijkVideoView.setLayoutParams(lp);
        }
        mVideoController = new VideoControllerView(this, informationVo);
        proxyController = new ProxyController(new RealController(ijkVideoView, mediaState), mediaState);
        mVideoController.bindData(ijkVideoView, proxyController, mediaState);
        mVideoController.setAnchorView(ijkVideoView);
    }

    /**
     * Loads the detail of informationVo in requestLan. On success mediaDetailInfo, the play
     * history and the language flags are set and {@link #MSG_DETAIL_SUCCESS} goes to the handler;
     * otherwise {@link #MSG_DETAIL_FAIL}. When the item is not offered in the app's language it
     * is requested once more in the other one.
     */
    protected void getMediaInfoById(final UIHandler<?> handler) {
        if (informationVo == null) {
            return;
        }
        // requestLan is read at each call, so the second request after the language switch goes
        // out in the other language.
        NetWorkManage manage = new NetWorkManage(HwcApp.getInstance(), requestLan);
        HashMap<String, String> params = new HashMap<>();
        params.put("infoId", informationVo.infoId);
        manage.setJsonGetSuccessListener(new NetWorkManage.JsonGetSuccessListener() {
            @Override
            public void success(String json, int requestCode) {
                MediaDetailInfo2 info;
                try {
                    com.alibaba.fastjson.JSONObject object = com.alibaba.fastjson.JSONObject.parseObject(json);
                    // A reply without a non-null result counts as a failure, as does any parse
                    // error below.
                    if (object == null || !object.containsKey("result") || object.get("result") == null) {
                        handler.sendEmptyMessage(MSG_DETAIL_FAIL);
                        return;
                    }
                    info = new Gson().fromJson(object.get("result").toString(), MediaDetailInfo2.class);
                    // sysTime is stored before the language check, so a reply that triggers a
                    // second request still sets it.
                    if (object.containsKey("sysTime")) {
                        liveSysTime = object.getString("sysTime");
                    }
                } catch (Exception e) {
                    LogUtils.e(TAG, "detail parse failed: " + e.getMessage());
                    handler.sendEmptyMessage(MSG_DETAIL_FAIL);
                    return;
                }
                if (info == null) {
                    handler.sendEmptyMessage(MSG_DETAIL_FAIL);
                    return;
                }
                boolean showCn = "SHOW".equals(info.infoStatus);
                boolean showEn = "SHOW".equals(info.infoStatusEn);
                // At most one second request is made, because isSelectLanguage is set before it.
                // When neither language is offered, the reply is used as it is.
                if (!isSelectLanguage && (showCn || showEn) && getIsShowLangueTips(showEn, showCn)) {
                    isShowLangueTips = true;
                    isSelectLanguage = true;
                    requestLan = "CN".equals(requestLan) ? "EN" : "CN";
                    getMediaInfoById(handler);
                    return;
                }
                // Only the reply in the final language reaches here and fills the detail and the
                // history.
                info.initMediaDetailDefData();
                onDetailLoaded(info);
                handler.sendEmptyMessage(MSG_DETAIL_SUCCESS);
            }

            @Override
            public void onFailure(String error, int requestCode) {
                LogUtils.e(TAG, "detail request failed: " + error);
                handler.sendEmptyMessage(MSG_DETAIL_FAIL);
            }
        }, 200);
        manage.getRequestByVorryByMap(NetworkUrl.FIND_INFO_DETAIL_URL, params);
    }

    private void onDetailLoaded(MediaDetailInfo2 info) {
        mediaDetailInfo = info;
        // An empty play URL in the detail falls back to the list item's.
        if (TextUtils.isEmpty(info.playUrl) && informationVo != null) {
            info.playUrl = informationVo.playUrl;
        }
        MediaHistoryInfo history = MediaHistoryDao.getInstance().getMediaHistoryById(info.infoId);
        // A first play leaves mediaState's last position untouched; a stored history resumes from
        // its currentPosition.
        if (history == null) {
            history = new MediaHistoryInfo(info);
        } else {
            history.updateInfo(info);
            mediaState.setLastPosition(history.currentPosition);
        }
        historyInfo = history;
        // The controller may not be built yet; historyInfo still keeps the history for later.
        if (mVideoController != null) {
            mVideoController.setHistoryInfo(history);
        }
    }

    /**
     * Whether the language tip is needed: true when the item is not offered in requestLan.
     */
    public boolean getIsShowLangueTips(boolean isShowEn, boolean isShowCn) {
        // Example: requestLan "CN", infoStatus not SHOW and infoStatusEn SHOW gives true, and the
        // detail is asked for again in "EN".
        return "CN".equals(requestLan) ? !isShowCn : !isShowEn;
    }

    /**
     * Tells the user once that the item is shown in the other language.
     */
    protected void showLangueTips() {
        // Shown once per media state; updateAllViewByAutoNextInBackground clears the flag for the
        // next item.
        if (mediaState == null || mediaState.isShowLangueTips()) {
            return;
        }
        mediaState.setShowLangueTips(true);
        ToastUtils.show(this, "CN".equals(requestLan) ? "该内容仅提供中文版本" : "This content is only available in English");
    }

    /**
     * Handles the messages a screen does not handle itself.
     */
    protected void baseHandleMessage(Message msg, UIHandler<?> handler) {
        switch (msg.what) {
            case MSG_HIDE_CONTROLLER:
                if (mVideoController != null && mVideoController.isShowing()) {
                    mVideoController.hide();
                }
                break;
            case MSG_DETAIL_FAIL:
                if (mVideoController != null) {
                    // The tip tells a lost connection apart from a failure while the network is
                    // up.
                    mVideoController.showTopNetworkTips(getString(HCNetUtils.isConnect(this)
                            ? R.string.video_playing_err : R.string.media_no_connect_hint), getString(R.string.retry));
                }
                break;
            default:
                LogUtils.d(TAG, "unhandled message " + msg.what);
                break;
        }
    }

    @Override
    public void onHandleUIMessage(Message msg) {
    }

    /**
     * Pauses playback for a dialog shown over the player; with resumeLater the screen's dismiss
     * handling resumes it (through mediaState's auto-play flag).
     */
    public void pauseMediaByOther(boolean resumeLater) {
        // Only a playing video is paused and may be resumed later. Otherwise auto-play is cleared,
        // so the flag never asks to resume something that was not paused.
        if (mIjkVideoView != null && mIjkVideoView.isPlaying() && mVideoController != null) {
            mediaState.setAutoPlay(resumeLater);
            mVideoController.pausePerformClick();
        } else if (mediaState != null) {
            mediaState.setAutoPlay(false);
        }
    }

    /**
     * Fits the player to the video: full width in portrait at the 16:9 height, and the largest
     * size keeping the video's ratio inside the screen in full screen.
     */
    protected void changeVideoSize(int videoWidth, int videoHeight) {
        if (mIjkVideoView == null) {
            return;
        }
        ViewGroup.LayoutParams lp = mIjkVideoView.getLayoutParams();
        if (lp == null) {
            return;
        }
        if (mediaState != null && mediaState.isFullScreen()) {
            // Max and min give landscape sizes whatever the orientation was when the metrics were
            // read. Example: a 1920 x 1080 screen and a 640 x 480 video give scale = min(3.0,
            // 2.25) = 2.25, so the player is 1440 x 1080.
            int screenW = Math.max(widthPixels, heightPixels);
            int screenH = Math.min(widthPixels, heightPixels);
            if (videoWidth > 0 && videoHeight > 0) {
                float scale = Math.min((float) screenW / videoWidth, (float) screenH / videoHeight);
                lp.width = (int) (videoWidth * scale);
                lp.height = (int) (videoHeight * scale);
            } else {
                // An unknown video size (0 or less) fills the screen instead.
                lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
                lp.height = ViewGroup.LayoutParams.MATCH_PARENT;
            }
        } else {
            lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
            lp.height = media_portrait_height;
        }
        mIjkVideoView.setLayoutParams(lp);
    }

    /**
     * Grows the snapshot of the clicked item (kept by the translation start) from its place in
     * the list to the player area, then shows the page and calls
     * {@link #onStartActivityTranslationEnd()}. Without the place or the snapshot the end is
     * called at once.
     */
    protected void startActivityAnimation(final ImageView animView, ImageView blurBg, BlurringView blurringView,
                                          IjkVideoView ijkVideoView, final ViewGroup container, View back, Bundle extras) {
        Object snapshot = mMemCache.get(KEY_ANIM_BITMAP);
        // The snapshot may be missing or already recycled by a later translation start; the page
        // is then shown at once without animation.
        if (extras == null || animView == null || !(snapshot instanceof Bitmap) || ((Bitmap) snapshot).isRecycled()) {
            onStartActivityTranslationEnd();
            return;
        }
        if (back != null) {
            // INVISIBLE keeps the back button's space while the snapshot moves.
            back.setVisibility(View.INVISIBLE);
        }
        animView.setImageBitmap((Bitmap) snapshot);
        animView.setScaleType(ImageView.ScaleType.FIT_XY);
        animView.setVisibility(View.VISIBLE);
        float[] from = fromRect(extras);
        // The pivot sits at the top-left corner, so scaling keeps that corner on the translated
        // point of the item.
        animView.setPivotX(0);
        animView.setPivotY(0);
        AnimatorSet set = new AnimatorSet();
        set.playTogether(ObjectAnimator.ofFloat(animView, "translationX", from[0], 0),
                ObjectAnimator.ofFloat(animView, "translationY", from[1], 0),
                ObjectAnimator.ofFloat(animView, "scaleX", from[2], 1),
                ObjectAnimator.ofFloat(animView, "scaleY", from[3], 1));
        set.setDuration(ANIM_DURATION);
        set.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                animView.setVisibility(View.GONE);
                onStartActivityTranslationEnd();
            }
        });
        set.start();
    }

    /**
     * Shrinks the player area back to the clicked item's place and closes the screen.
     */
    protected void endActivityAnimation(final ImageView animView, ImageView blurBg, BlurringView blurringView,
                                        IjkVideoView ijkVideoView, ViewGroup container, View back, View root) {
        Bundle extras = getIntent().getExtras();
        // EXTRA_WIDTH is only put by a translation start; screens started otherwise close at once
        // without the shrink.
        if (animView == null || extras == null || !extras.containsKey(EXTRA_WIDTH)) {
            finishWithoutAnim();
            return;
        }
        if (back != null) {
            back.setVisibility(View.INVISIBLE);
        }
        float[] to = fromRect(extras);
        animView.setVisibility(View.VISIBLE);
        animView.setPivotX(0);
        animView.setPivotY(0);
        AnimatorSet set = new AnimatorSet();
        set.playTogether(ObjectAnimator.ofFloat(animView, "translationX", 0, to[0]),
                ObjectAnimator.ofFloat(animView, "translationY", 0, to[1]),
                ObjectAnimator.ofFloat(animView, "scaleX", 1, to[2]),
                ObjectAnimator.ofFloat(animView, "scaleY", 1, to[3]),
                ObjectAnimator.ofFloat(root != null ? root : animView, "alpha", 1, 0));
        set.setDuration(ANIM_DURATION);
        set.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                finishWithoutAnim();
            }
        });
        set.start();
    }

    /**
     * Translation and scale that put the full-width player area onto the clicked item's place.
     */
    private float[] fromRect(Bundle extras) {
        float x = extras.getInt(EXTRA_LOCATION_X);
        // y has the status bar height taken off, going from screen coordinates to those below the
        // bar.
        float y = extras.getInt(EXTRA_LOCATION_Y) - getStatusBarOffset();
        // Sizes and divisors are at least 1, so a missing extra or unset size gives no zero or
        // infinite scale. Example: an item 1080 x 300, with widthPixels 1080 and a player height
        // of 607, gives scales of 1.0 and 0.494.
        float w = Math.max(1, extras.getInt(EXTRA_WIDTH));
        float h = Math.max(1, extras.getInt(EXTRA_HEIGHT));
        return new float[]{x, y, w / Math.max(1, widthPixels), h / Math.max(1, media_portrait_height)};
    }

    private int getStatusBarOffset() {
        int id = getResources().getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? getResources().getDimensionPixelSize(id) : 0;
    }

    private void finishWithoutAnim() {
        finish();
        // No system transition after finish, so only the shrink is seen.
        overridePendingTransition(0, 0);
    }

    /**
     * Called when the enter animation has ended (or at once without one).
     */
    public void onStartActivityTranslationEnd() {
        LogUtils.d(TAG, "enter animation ended");
    }

    /**
     * Moves on to the next item while the audio plays in the background: the item, the media
     * state and the controller switch to vo and its play URL starts; the screen then reloads the
     * detail.
     */
    public void updateAllViewByAutoNextInBackground(InformationVo vo, MediaState lastState) {
        // A null item leaves everything unchanged.
        if (vo == null) {
            return;
        }
        informationVo = vo;
        mediaDetailInfo = null;
        historyInfo = null;
        isShowLangueTips = false;
        isSelectLanguage = false;
        // The language state goes back to the app's, as for a newly opened screen.
        requestLan = IPreferences.isChinese() ? "CN" : "EN";
        // The given state is reused when present. Its per-item flags are reset and autoPlay is
        // set, so the new URL starts at once.
        MediaState state = lastState != null ? lastState : mediaState;
        state.setInformationVo(vo);
        state.setPrepared(false);
        state.setCompleted(false);
        state.setShowedLastTimeHint(false);
        state.setUploadedPlayCount(false);
        state.setNextLayoutShowing(false);
        state.setStopCountdown(false);
        state.setShowLangueTips(false);
        state.setLastPosition(0);
        state.setAutoPlay(true);
        mediaState = state;
        if (mVideoController != null) {
            mVideoController.updateMediaState(state);
            mVideoController.showAudioNotification(vo);
            if (mIjkVideoView != null && proxyController != null) {
                // The old player is released before the next URL is set up on the same view.
                mIjkVideoView.release(false);
                proxyController.initPlayer(vo.playUrl, mVideoController);
            }
        }
    }
}
