/*
 * Shows a playback control overlay on top of an IjkVideoView, with a back button, a play/pause
 * toggle, the title, a seek bar, and the current and total time. setAnchorView must be called
 * first: it inflates the layout and attaches this view to the anchor. setData must come after it,
 * because it writes into the inflated title view and registers for the prepared callback. A
 * Handler runs the timed work: REFRESH_PROGRESS polls the position every second while playing,
 * HIDE_CONTROLLER hides the controls two seconds after they were last shown, and SHOW_PROGRESS
 * refreshes once after a seek. The host forwards touch events through setGestureTouchEvent, and a
 * single tap toggles the controls.
 */
package com.huawei.hwc.SmallMedia;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.huawei.hc.utils.DateUtils;
import com.huawei.hwc.HwcApp;
import com.huawei.hwc.R;

import java.util.Formatter;
import java.util.Locale;

import tv.danmaku.ijk.media.lib.widget.media.IjkVideoView;
import tv.danmaku.ijk.media.player.IMediaPlayer;

public class LocalVideoController extends FrameLayout implements
        SeekBar.OnSeekBarChangeListener,
        IMediaPlayer.OnPreparedListener,
        View.OnClickListener {

    /**
     * Message codes handled by mHandler.
     */
    private static final int HIDE_CONTROLLER = 3;
    private static final int REFRESH_PROGRESS = 4;
    private static final int SHOW_PROGRESS = 2;

    ImageView back_iv;
    TextView title;
    ImageView manage_play_switch;
    TextView mCurrentTime;
    View controller_rl;
    TextView time;

    private boolean mDragging;
    private boolean mBackPressed;
    private Activity mContext;
    private ViewGroup mAnchor;
    private Formatter mFormatter;
    private boolean isShown;
    private String mTitle;
    private IjkVideoView mVideoView;
    private SeekBar mProgress;
    private StringBuffer mFormatBuilder;
    private GestureDetector mGestureDetector;
    private MyGestureListener sideIndexGestureListener;

    public LocalVideoController(Context context) {
        super(context);
        // The context must be an Activity, since the cast fails otherwise and the back button
        // calls finish on it.
        mContext = (Activity) context;
    }

    /**
     * Only the first call does any work; once an anchor is set, later calls are ignored. The
     * inflated layout fills this view, and this view sits at the anchor's bottom at its content
     * height.
     */
    public void setAnchorView(ViewGroup view) {
        if (mAnchor == null) {
            this.mAnchor = view;
            FrameLayout.LayoutParams frameParams = new FrameLayout.LayoutParams(
                    LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);

            removeAllViews();
            View v = makeControllerView();
            addView(v, frameParams);

            FrameLayout.LayoutParams tlp = new FrameLayout.LayoutParams(
                    LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT,
                    Gravity.BOTTOM
            );
            mAnchor.addView(this, tlp);
        }
    }


    protected View makeControllerView() {
        LayoutInflater inflater = (LayoutInflater) HwcApp.getInstance().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated with a null parent, so the root's XML layout params are dropped and frameParams
        // in setAnchorView supply them.
        View mRoot = inflater.inflate(R.layout.layout_media_controller_local, null);
        initView(mRoot);
        return mRoot;
    }

    /**
     * Requires setAnchorView first, because title is only assigned in initView.
     */
    public void setData(IjkVideoView mVideoView, String mTitle) {
        this.mVideoView = mVideoView;
        mVideoView.setOnPreparedListener(this);
        this.mTitle = mTitle;
        title.setText(mTitle);
    }

    private void initView(View view) {
        controller_rl = view.findViewById(R.id.controller_rl);
        back_iv = (ImageView) view.findViewById(R.id.back_iv);
        manage_play_switch = (ImageView) view.findViewById(R.id.manage_play_switch);
        title = (TextView) view.findViewById(R.id.title);
        mCurrentTime = (TextView) view.findViewById(R.id.time_current);
        time = (TextView) view.findViewById(R.id.time);
        mProgress = (SeekBar) view.findViewById(R.id.mediacontroller_progress);
        // Progress is kept in thousandths of the duration, so progress 250 on a 60000 ms video
        // maps to 15000 ms.
        mProgress.setMax(1000);
        mProgress.setOnSeekBarChangeListener(this);
        back_iv.setOnClickListener(this);
        manage_play_switch.setOnClickListener(this);
        mFormatBuilder = new StringBuffer();
        mFormatter = new Formatter(mFormatBuilder, Locale.getDefault());
        initGestureListener();
    }


    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Programmatic updates from setProgress also fire this callback, so only user drags update
        // the time label here; the actual seek waits until release.
        if (!fromUser) {
            return;
        }
        long duration = mVideoView.getDuration();
        // The duration is a long, so the product is computed without int overflow before dividing
        // by 1000.
        long newposition = (duration * mProgress.getProgress()) / 1000L;
        if (newposition > 100) {
            newposition = newposition - 300;
        }
        if (newposition == 0) {
            newposition = 0;
        }
        mCurrentTime.setText(DateUtils.stringForTime(mFormatBuilder, mFormatter, (int) newposition));
        // Keeps the controls visible while the user drags, restarting the two-second hide timer on
        // each move.
        showController();
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        // Setting mDragging stops setProgress from moving the thumb under the user's finger.
        mDragging = true;
        mHandler.removeMessages(SHOW_PROGRESS);
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        long duration = mVideoView.getDuration();
        long newposition = (duration * mProgress.getProgress()) / 1000L;
        mDragging = false;
        if (newposition > 100) {
            newposition = newposition - 300;
        }
        // The only place a seek is issued, once the finger lifts.
        mVideoView.seekTo((int) newposition);
        mHandler.sendEmptyMessage(SHOW_PROGRESS);

    }

    /**
     * Returns the current position in ms, or 0 while dragging. For example, position 30000 with
     * duration 120000 gives progress 250. The duration > 0 check avoids dividing by zero before
     * the media is prepared.
     */
    private int setProgress() {
        int position = 0;
        // Update all the stuff associated with the progress bar
        if (!mDragging) {
            position = mVideoView.getCurrentPosition();
            int duration = mVideoView.getDuration();
            if (mProgress != null && duration > 0) {
                mProgress.setProgress((int) (1000L * position / duration));
            }
            updateDurationAndTime(position, duration);
        }
        return position;
    }

    void updateDurationAndTime(int position, int duration) {
        // A zero duration forces the current-time label to the zero time.
        if (mCurrentTime != null) {
            if (duration == 0) {
                position = 0;
            }
            mCurrentTime.setText(DateUtils.stringForTime(mFormatBuilder, mFormatter, position));
        }
        if (time != null) {
            String strTime = DateUtils.stringForTime(mFormatBuilder, mFormatter, duration);
            // A duration string with more than two colon-separated fields and a first field above
            // 12, such as "13:05:00", is replaced by "00:00"; "01:05:00" and "05:00" are shown
            // unchanged.
            boolean is24dur = !TextUtils.isEmpty(strTime) && strTime.contains(":");
            if (is24dur) {
                String[] strArray = strTime.split(":");
                if (strArray.length > 2
                        && Integer.parseInt(strArray[0]) > 12) {
                    is24dur = true;
                } else {
                    is24dur = false;
                }
            }
            if (is24dur) {
                strTime = "00:00";
            }
            time.setText(strTime);
        }
    }

    @Override
    public void onPrepared(IMediaPlayer mp) {
        showController();
        // Starts the one-second polling loop once the media is ready.
        mHandler.sendEmptyMessageDelayed(REFRESH_PROGRESS, 1000);
    }

    /**
     * Created with no Looper argument, so it binds to the thread that builds this view and runs
     * its callbacks there.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case SHOW_PROGRESS:
                    int pos = setProgress();
                    if (mDragging) {
                        msg = obtainMessage(SHOW_PROGRESS);
                        // The delay lines the next tick up with the next whole second of playback;
                        // for example, pos 2300 gives a 700 ms delay.
                        sendMessageDelayed(msg, 1000 - (pos % 1000));
                    }
                    break;
                case HIDE_CONTROLLER:
                    hideController();
                    break;
                case REFRESH_PROGRESS:
                    setProgress();
                    // Re-posts itself, so polling continues until doPauseResume removes
                    // REFRESH_PROGRESS on pause.
                    this.sendMessageDelayed(this.obtainMessage(REFRESH_PROGRESS), 1000);
                    break;
            }
        }
    };

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.back_iv:
                mContext.finish();
                break;
            case R.id.manage_play_switch:
                doPauseResume();
                break;
        }
    }

    private void doPauseResume() {
        if (mVideoView != null) {
            // Pausing cancels polling so the labels freeze; resuming restarts it one second later.
            // The icon shows the action the next tap will take.
            if (mVideoView.isPlaying()) {
                mVideoView.pause();
                mHandler.removeMessages(REFRESH_PROGRESS);
                manage_play_switch.setImageResource(R.drawable.ic_media_detail_play);
            } else {
                mHandler.sendEmptyMessageDelayed(REFRESH_PROGRESS, 1000);
                mVideoView.start();
                manage_play_switch.setImageResource(R.drawable.ic_media_detail_pause);
            }
            showController();
        }
    }

    private void showController() {
        // Removing any pending hide first means each call restarts the two-second countdown
        // instead of stacking several hides.
        mHandler.removeMessages(HIDE_CONTROLLER);
        controller_rl.setVisibility(VISIBLE);
        isShown = true;
        setProgress();
        mHandler.sendEmptyMessageDelayed(HIDE_CONTROLLER, 2000);
    }

    private void hideController() {
        isShown = false;
        controller_rl.setVisibility(GONE);
    }

    private void handlerClick() {
        if (isShown) {
            hideController();
        } else {
            showController();
        }
    }

    /**
     * The detector is built from the host Activity but receives events only through
     * setGestureTouchEvent.
     */
    private void initGestureListener() {
        sideIndexGestureListener = new MyGestureListener();
        mGestureDetector = new GestureDetector(mContext, sideIndexGestureListener);
    }

    /**
     * The host must forward its touch events here, because this view does not intercept them
     * itself. onUp is called by hand on ACTION_UP because the detector's listener interface has no
     * up callback.
     */
    public void setGestureTouchEvent(MotionEvent ev) {
        mGestureDetector.onTouchEvent(ev);
        if (ev.getAction() == MotionEvent.ACTION_UP) {
            sideIndexGestureListener.onUp(ev);
        }
    }

    public void pause() {
        if (mVideoView.isPlaying()) {
            // Goes through performClick so the icon swap and polling stop are the same as a real
            // tap.
            manage_play_switch.performClick();
        }
    }

    private class MyGestureListener implements GestureDetector.OnGestureListener {

        @Override
        public boolean onDown(MotionEvent motionEvent) {
            // Returning true from onDown lets the detector go on to report the single tap that
            // toggles the controls.
            return true;
        }

        @Override
        public void onShowPress(MotionEvent motionEvent) {

        }

        @Override
        public boolean onSingleTapUp(MotionEvent motionEvent) {
            handlerClick();
            return true;
        }

        @Override
        public boolean onScroll(MotionEvent motionEvent, MotionEvent motionEvent1, float v, float v1) {
            return true;
        }

        @Override
        public void onLongPress(MotionEvent motionEvent) {
        }

        @Override
        public boolean onFling(MotionEvent motionEvent, MotionEvent motionEvent1, float v, float v1) {
            return true;
        }

        public void onUp(MotionEvent e) {
        }
    }
}
