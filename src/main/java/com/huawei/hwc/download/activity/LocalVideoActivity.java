/*
 * Launched through intentTo with a file path and a title, the activity locks the screen to
 * landscape, goes full screen with the screen kept on, builds its view tree in code, hands the
 * player and title to the controller, and starts playback at once. After that, every touch also
 * goes to the controller for gestures. Leaving the foreground pauses through the controller, and
 * destroying the screen stops and releases the player.
 */
package com.huawei.hwc.download.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.huawei.android.common.log.LogUtils;
import com.huawei.hwc.SmallMedia.LocalVideoController;

import tv.danmaku.ijk.media.lib.widget.media.IjkVideoView;

/**
 * Plays a downloaded video file full screen in landscape, with LocalVideoController on top. The
 * screen is built in code: a black frame holding the video view and the controller.
 */
public class LocalVideoActivity extends Activity {

    private static final String TAG = "LocalVideoActivity";
    /**
     * Intent extra keys written by intentTo and read back in onCreate, so both sides must use
     * these constants.
     */
    private static final String EXTRA_PATH = "path";
    private static final String EXTRA_NAME = "name";

    /**
     * Both fields are set only in onCreate, which is why the later callbacks check them for null
     * first.
     */
    private IjkVideoView mVideoView;
    private LocalVideoController mController;

    /**
     * Opens the player for the file at path; name is shown as the title.
     */
    public static void intentTo(Context context, String path, String name) {
        Intent intent = new Intent(context, LocalVideoActivity.class);
        intent.putExtra(EXTRA_PATH, path);
        intent.putExtra(EXTRA_NAME, name);
        // A non-Activity context such as the application has no task of its own, so Android
        // requires NEW_TASK to start an activity from it; an Activity context starts the player in
        // its own task.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN
                | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        String path = getIntent().getStringExtra(EXTRA_PATH);
        String name = getIntent().getStringExtra(EXTRA_NAME);
        LogUtils.d(TAG, "play local file " + path);

        FrameLayout root = new FrameLayout(this);
        root.setBackgroundColor(Color.BLACK);
        mVideoView = new IjkVideoView(this);
        root.addView(mVideoView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        // The controller is created only after root is the content view, and it is anchored to
        // that frame, which fills the window.
        setContentView(root);

        mController = new LocalVideoController(this);
        mController.setAnchorView(root);
        // The controller gets the player it drives and the title it shows before the path is set
        // and playback starts.
        mController.setData(mVideoView, name);
        mVideoView.setVideoPath(path);
        mVideoView.start();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // dispatchTouchEvent sees every touch before any child view, so the controller gets
        // gestures even where a child would consume them; the event then continues through normal
        // dispatch.
        if (mController != null) {
            mController.setGestureTouchEvent(ev);
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (mController != null) {
            // Pausing through the controller rather than the view lets the controller act on the
            // pause as well as the player.
            mController.pause();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mVideoView != null) {
            // The player is stopped and then released when the screen is destroyed, so its
            // resources are not kept after the activity is gone.
            mVideoView.stopPlayback();
            mVideoView.release(true);
        }
    }
}
