/*
 * setData builds the playback chain once. It holds a MediaState with the item's type and flags,
 * the IjkVideoView, a ProxyController over a RealController, and the SmallVideoControllerView.
 * That controller draws the controls and calls back into this view through
 * ControlItemClickCallback and OtherStateCallback. A non-null controller marks the view as bound:
 * play, onPause and onDestroy do nothing before setData, and onDestroy clears the controller
 * again. Every touch passes through dispatchTouchEvent to a scroll detector and to the
 * controller's gestures before it reaches the children.
 */
package com.huawei.hwc.SmallMedia;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.support.v4.app.FragmentActivity;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.huawei.android.common.log.LogUtils;
import com.huawei.hc.utils.HCNetUtils;
import com.huawei.hwc.HwcApp;
import com.huawei.hwc.activity.media.AudioDetailActivity;
import com.huawei.hwc.activity.media.MediaDetailActivity;
import com.huawei.hwc.activity.media.NativeLiveActivity;
import com.huawei.hwc.activity.media.logic.MediaState;
import com.huawei.hwc.activity.media.logic.ProxyController;
import com.huawei.hwc.activity.media.logic.RealController;
import com.huawei.hwc.activity.media.logic.interfaces.ControlItemClickCallback;
import com.huawei.hwc.activity.media.logic.interfaces.OtherStateCallback;
import com.huawei.hwc.entity.InformationBean;
import com.huawei.hwc.entity.InformationVo;
import com.huawei.hwc.entity.MediaHistoryInfo;

import tv.danmaku.ijk.media.lib.widget.media.IjkVideoView;

/**
 * The small player laid over a list row: an IjkVideoView with SmallVideoControllerView on top,
 * driven through ProxyController like the detail screens. setData binds one item and starts it;
 * the share, favourite and TV buttons open the item's detail screen, where those actions live.
 * Full screen turns the activity to landscape and tells the listener, which resizes this view.
 */
public class SmallMediaView extends FrameLayout implements ControlItemClickCallback, OtherStateCallback {

    private static final String TAG = "SmallMediaView";

    /**
     * Needed to change orientation and system UI for full screen and to start the detail screens.
     */
    private final FragmentActivity mActivity;
    private InformationBean playInfo;
    /**
     * Shared by the proxy, the real controller and the control view. It is kept after onDestroy,
     * so isFullScreen still answers.
     */
    private MediaState mediaState;
    private IjkVideoView ijkVideoView;
    private ProxyController proxyController;
    private SmallVideoControllerView mVideoController;
    private ToggleFullScreenListener mToggleFullScreenListener;
    private SmallVideoControllerView.ViewScrollListener mViewScrollListener;
    /**
     * Reports the scroll distances of touches on this view to mViewScrollListener.
     */
    private final GestureDetector mScrollDetector;

    public SmallMediaView(FragmentActivity activity) {
        super(activity);
        mActivity = activity;
        setBackgroundColor(Color.BLACK);
        mScrollDetector = new GestureDetector(activity, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                if (mViewScrollListener != null) {
                    mViewScrollListener.onScroll(distanceX, distanceY);
                }
                // Returning false leaves the gesture to the other handlers; dispatchTouchEvent
                // ignores the detector's result anyway.
                return false;
            }
        });
    }

    /**
     * Binds the item and starts playing it once prepared. A view takes one item; the screens
     * make a new view for another item.
     */
    public void setData(InformationBean informationBean) {
        // A second call while bound is ignored. onDestroy clears the controller, so after it the
        // view accepts an item again.
        if (informationBean == null || isBindingData()) {
            return;
        }
        playInfo = informationBean;
        mediaState = new MediaState(informationBean);
        // Any infoType other than LIVE or AUDIO, null included, is treated as video.
        if ("LIVE".equals(informationBean.infoType)) {
            mediaState.setMediaType("media_type_live");
        } else if ("AUDIO".equals(informationBean.infoType)) {
            mediaState.setMediaType("media_type_audio");
        } else {
            mediaState.setMediaType("media_type_video");
        }
        // With auto-play set, the item starts as soon as the player is prepared.
        mediaState.setAutoPlay(true);

        ijkVideoView = new IjkVideoView(mActivity);
        addView(ijkVideoView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // RealController drives the IjkVideoView, and the proxy in front of it shares the same
        // MediaState.
        proxyController = new ProxyController(new RealController(ijkVideoView, mediaState), mediaState);

        mVideoController = new SmallVideoControllerView(mActivity, informationBean);
        mVideoController.bindData(ijkVideoView, proxyController, mediaState);
        mVideoController.setHistoryInfo(new MediaHistoryInfo(informationBean));
        mVideoController.setItemClickCallback(this);
        mVideoController.setOtherStateCallback(this);
        mVideoController.setAnchorView(this);
        mVideoController.showDefaultBg();
        // The player is set up last, after the callbacks and anchor are in place, so events raised
        // while preparing reach this view.
        mVideoController.initMediaPlayer();
    }

    public InformationBean getPlayInfo() {
        return playInfo;
    }

    public boolean isBindingData() {
        return mVideoController != null;
    }

    /**
     * False for a view that was never bound.
     */
    public boolean isFullScreen() {
        return mediaState != null && mediaState.isFullScreen();
    }

    public void setToggleFullScreenListener(ToggleFullScreenListener listener) {
        mToggleFullScreenListener = listener;
    }

    public void setViewScrollListener(SmallVideoControllerView.ViewScrollListener listener) {
        mViewScrollListener = listener;
    }

    /**
     * Resumes the bound item; before it is prepared, it starts once prepared.
     */
    public void play() {
        if (!isBindingData()) {
            return;
        }
        // Before preparation, setting the auto-play flag is enough. A prepared but paused item is
        // resumed through the controller's toggle.
        if (!mediaState.isPrepared()) {
            mediaState.setAutoPlay(true);
        } else if (!ijkVideoView.isPlaying()) {
            // The controller's play button keeps its icon and progress timer in step.
            mVideoController.pausePerformClick();
        }
    }

    /**
     * Pauses playback, leaving full screen first.
     */
    public void onPause() {
        if (!isBindingData()) {
            return;
        }
        // Leaving full screen first restores portrait and the system bars and tells the listener.
        if (mediaState.isFullScreen()) {
            toggleFullScreen();
        }
        // Clearing auto-play stops an item that is still preparing from starting after the pause.
        mediaState.setAutoPlay(false);
        if (ijkVideoView.isPlaying()) {
            mVideoController.pausePerformClick();
        }
    }

    /**
     * Saves the play history and releases the player; the view is unbound and cannot play again.
     */
    public void onDestroy() {
        if (!isBindingData()) {
            return;
        }
        if (mediaState.isFullScreen()) {
            toggleFullScreen();
        }
        // A failing release is only logged, so the views are still removed and the fields cleared.
        try {
            mVideoController.saveToDB();
            mVideoController.releaseRes();
            mVideoController.doneReleaseMedia();
        } catch (RuntimeException e) {
            LogUtils.e(TAG, "release failed: " + e.getMessage());
        }
        removeAllViews();
        playInfo = null;
        mVideoController = null;
        ijkVideoView = null;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // The detector and the controller see each event before the normal dispatch, which is left
        // unchanged.
        mScrollDetector.onTouchEvent(ev);
        if (mVideoController != null) {
            mVideoController.setGestureTouchEvent(ev);
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public void toggleFullScreen() {
        // Needs a bound item, since mediaState is read here. Entering asks for sensor landscape
        // and hides the status and navigation bars. Leaving also clears the screen lock, asks for
        // portrait and shows the bars. The listener is told after the orientation request.
        boolean fullScreen = !mediaState.isFullScreen();
        mediaState.setFullScreen(fullScreen);
        if (fullScreen) {
            mActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
            mActivity.getWindow().getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
        } else {
            mediaState.setScreenLocked(false);
            mActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            mActivity.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
        }
        if (mToggleFullScreenListener != null) {
            mToggleFullScreenListener.onToggleFullScreenClick(fullScreen);
        }
    }

    @Override
    public void doneTv() {
        // TV, favourite and share are not handled in the small player; each opens the detail
        // screen.
        openDetail();
    }

    @Override
    public void doneFavorite() {
        openDetail();
    }

    @Override
    public void doneShare() {
        openDetail();
    }

    @Override
    public void doneSwitchDefinition(int position) {
        LogUtils.d(TAG, "definition switched to " + position);
    }

    /**
     * The controller has flipped the audio flag; the player stops or resumes drawing video.
     */
    @Override
    public void toggleOnlyVoice() {
        // Reads the flag the controller has just changed, so a bound player is required.
        ijkVideoView.setAudio(mediaState.isAudio());
    }

    @Override
    public void networkChange() {
        LogUtils.d(TAG, "network changed, connected: " + HCNetUtils.isConnect(HwcApp.getInstance()));
    }

    @Override
    public void onBufferTimeOut() {
        // Only a lost connection is passed to the controller; with a connection the timeout is
        // ignored here.
        if (!HCNetUtils.isConnect(HwcApp.getInstance())) {
            mVideoController.doNetWorkDiscon();
        }
    }

    @Override
    public void doNextMeida(InformationVo infoVo, MediaState mState) {
        // Playback stays on the bound item.
        LogUtils.d(TAG, "next media is not played in the small player");
    }

    @Override
    public void doNextDefinition() {
    }

    /**
     * Opens the detail screen of the bound item, by type as the main screen does, pausing here.
     */
    private void openDetail() {
        if (playInfo == null) {
            return;
        }
        // Pausing first also leaves full screen, so nothing keeps playing here behind the detail
        // screen.
        onPause();
        Class<?> clazz;
        if ("LIVE".equals(playInfo.infoType)) {
            clazz = NativeLiveActivity.class;
        } else if ("AUDIO".equals(playInfo.infoType)) {
            clazz = AudioDetailActivity.class;
        } else {
            clazz = MediaDetailActivity.class;
        }
        Intent intent = new Intent(mActivity, clazz);
        // The cast requires the bound item to be an InformationVo at run time.
        intent.putExtra("informationVo", (InformationVo) playInfo);
        mActivity.startActivity(intent);
    }

    /**
     * Told when the player enters or leaves full screen.
     */
    public interface ToggleFullScreenListener {
        /**
         * isFullScreen is the new state after the toggle.
         */
        void onToggleFullScreenClick(boolean isFullScreen);
    }
}
