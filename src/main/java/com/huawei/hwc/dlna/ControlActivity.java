/*
 * Controls media already cast to a DLNA renderer. It reads the selected Device from DLNAContainer
 * and sends pause, resume, seek, volume and stop commands through an IController on a background
 * ThreadPoolExecutor. Results return to the UI as mHandler messages. A self-rescheduling
 * SYNC_DEVICE_INFO_MSG polls the renderer once a second through getPositionInfo, which posts
 * PLAYING_MSG, PAUSE_MSG, STOP_MSG or UPDATE_TOTAL_TIME to refresh the seek bar, volume bar, state
 * text and total time. Worker tasks and the handler share mPlaying, mMediaDuration, maxVolume and
 * lastTransportState, and init must run before any command because initData builds the executor.
 */
package com.huawei.hwc.dlna;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;

import com.huawei.android.common.log.LogUtils;
import com.huawei.hc.utils.HcHwaTools;
import com.huawei.hwc.HwcApp;
import com.huawei.hwc.R;
import com.huawei.hwc.activity.base.BaseActivity;
import com.huawei.hwc.dlna.engine.DLNAContainer;
import com.huawei.hwc.dlna.engine.MultiPointController;
import com.huawei.hwc.dlna.inter.IController;
import com.huawei.hwc.dlna.util.DLNAUtil;
import com.huawei.hwc.entity.InformationVo;

import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.Future;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import org.cybergarage.upnp.Device;

public class ControlActivity extends BaseActivity implements
    View.OnClickListener, SeekBar.OnSeekBarChangeListener {
    /** TAG */
    private static final String TAG = "ControlActivity";

    /**
     * Initial text of both time labels before the renderer reports anything.
     */
    private static final String ZEROTIME = "00:00:00";

    /** Media info msg which indicating is playing */
    private static final int PLAYING_MSG = 1001;

    /** Media info msg which indicating is pauseing */
    private static final int PAUSE_MSG = 1002;

    /** Media info msg which indicating is stop */
    private static final int STOP_MSG = 1003;

    /** Media info msg which indecating set the voice value */
    private static final int SET_VOICE_MSG = 1006;

    /** Update total time msg */
    private static final int UPDATE_TOTAL_TIME = 1005;

    /** Get device info msg */
    private static final int SYNC_DEVICE_INFO_MSG = 8001;

    private static final int PLAY_NEXT_MSG = 8002;

    /**
     * Flag values accepted by initMuteImg; only MUTE changes the UI, by zeroing the volume bar.
     */
    private static final String MUTE = "1";

    private static final String UNMUTE = "0";

    /** Current device */
    private Device mDevice;

    /** Controller */
    private IController mController;

    /**
     * Comes from the launching intent; its id and title tag the quit analytics event.
     */
    private InformationVo informationVo;

    private TextView playState;

    /**
     * Live-state string from the intent; the value "1-PLAYING" hides the progress row in initView.
     */
    private String liveState;
    private TextView tv_title, exitBtn;
    private ImageView iv_play, backIcon;
    private SeekBar sb_progress, sb_voice;
    private TextView tv_current, tv_total;
    private ProgressBar loadingBar;

    /** Max volume */
    private int maxVolume;

    /** Media duration, total */
    private int mMediaDuration;
    /**
     * Transport state seen by the previous poll. STOP_MSG is sent only when this was PLAYING and
     * the new poll reports STOPPED, so a renderer that starts out stopped does not close the
     * screen.
     */
    private String lastTransportState;

    /** Is playing */
    private boolean mPlaying;

    /**
     * Created in initData with 5 core threads, 10 maximum and a 5-slot queue; every controller
     * call runs on it rather than on the main thread.
     */
    private ThreadPoolExecutor executor;

    /** Last queued position query; a new one is queued only after it has finished. */
    private Future<?> positionTask;

    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(android.os.Message msg) {
            // Runs on the main thread; worker tasks only send messages here, and each case updates
            // views from their data.
            switch (msg.what) {
                case PLAYING_MSG:
                    loadingBar.setVisibility(View.GONE);
                    mPlaying = true;
                    playState.setText(R.string.playing);
                    // arg1 carries the position in seconds and arg2 the device volume, both filled
                    // in by getPositionInfo.
                    setSeekBarByDeviceInfo(msg);
                    iv_play.setImageResource(R.drawable.ic_media_detail_pause);
                    break;
                case PAUSE_MSG:
                    loadingBar.setVisibility(View.GONE);
                    playState.setText(R.string.pauseing);
                    mPlaying = false;
                    setSeekBarByDeviceInfo(msg);
                    iv_play.setImageResource(R.drawable.ic_media_detail_play);
                    break;
                case STOP_MSG:
                    // A renderer that went from PLAYING to STOPPED ends the screen.
                    finish();
                    break;
                case SET_VOICE_MSG:
                    // Sent by changeVoiceByKey once key presses settle; applies whatever value the
                    // volume bar now shows.
                    setVoice(sb_voice.getProgress());
                    break;
                case UPDATE_TOTAL_TIME:
                    String duration = (String) msg.obj;
                    // A time string such as "00:03:20" becomes 200 seconds, which also becomes the
                    // progress bar maximum.
                    mMediaDuration = getIntLength(duration);
                    tv_total.setText(duration);
                    if (mMediaDuration > 0) {
                        loadingBar.setVisibility(View.GONE);
                    }
                    sb_progress.setMax(mMediaDuration);
                    break;
                case SYNC_DEVICE_INFO_MSG:
                    // After onDestroy has shut the executor, the poll loop ends here because it is
                    // not rescheduled.
                    if (executor == null || executor.isShutdown()) {
                        break;
                    }
                    // Removing any pending poll first keeps at most one SYNC message queued,
                    // holding the loop to one poll per second.
                    stopAutoIncreasing();
                    getPositionInfo();
                    startAutoIncreasing();
                    break;
                default:
                    break;
            }
        }
    };

    private static final String NOT_IMPLEMENTED = "NOT_IMPLEMENTED";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // 保持屏幕常亮
        this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        super.onCreate(savedInstanceState);
        informationVo = (InformationVo) getIntent().getSerializableExtra("informationVo");
        liveState = getIntent().getStringExtra("liveState");
        // The floating video window stays hidden while this screen is open and is shown again in
        // onDestroy.
        HwcApp.getInstance().getFloatViewManager().hideFWInVideo();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_control;
    }

    @Override
    protected void init() {
        initView();
        initData();
        // Playback is assumed to be running when the screen opens; the first poll corrects the
        // state.
        mPlaying = true;
        startAutoIncreasing();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        HwcApp.getInstance().getFloatViewManager().showFWInVideo();
        // stop queues a stop command before shutdown; shutdown still runs tasks already queued, so
        // the renderer receives it.
        stop();
        // Drops pending polls and delayed runnables so none of them run against the destroyed
        // activity.
        mHandler.removeCallbacksAndMessages(null);
        if (executor != null) {
            executor.shutdown();
        }
    }

    // Init UI
    private void initView() {
        View progressLayout = findViewById(R.id.rl_boot);
        backIcon = (ImageView) findViewById(R.id.back);
        exitBtn = (TextView) findViewById(R.id.exit_btn);

        tv_title = (TextView) findViewById(R.id.tv_title);
        sb_progress = (SeekBar) findViewById(R.id.sb_progress);
        tv_current = (TextView) findViewById(R.id.tv_current);
        tv_total = (TextView) findViewById(R.id.tv_total);
        iv_play = (ImageView) findViewById(R.id.iv_play);
        sb_voice = (SeekBar) findViewById(R.id.sb_voice);
        playState = (TextView) findViewById(R.id.state_text);
        loadingBar = (ProgressBar) findViewById(R.id.progress_bar);

        sb_progress.setOnSeekBarChangeListener(this);
        sb_voice.setOnSeekBarChangeListener(this);
        iv_play.setOnClickListener(this);
        exitBtn.setOnClickListener(this);
        backIcon.setOnClickListener(this);

        setCurrentTime(ControlActivity.ZEROTIME);
        tv_total.setText(ControlActivity.ZEROTIME);
        // A local copy read again from the intent, shadowing the field; only its title is used.
        InformationVo informationVo = (InformationVo) getIntent().getSerializableExtra(
            "informationVo");
        if (informationVo != null && informationVo.infoTitle != null) {
            tv_title.setText(informationVo.infoTitle);
        }
        loadingBar.setVisibility(View.VISIBLE);
        // Live content gets no progress row; INVISIBLE keeps its space in the layout.
        if (liveState != null && "1-PLAYING".equals(liveState)) {
            progressLayout.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Init data
     */
    private void initData() {
        executor = new ThreadPoolExecutor(5, 10, 200, TimeUnit.MILLISECONDS,
            new ArrayBlockingQueue<Runnable>(5));

        mController = new MultiPointController();
        mDevice = DLNAContainer.getInstance().getSelectedDevice();
        // Without a selected device there is nothing to control, so the screen closes before any
        // command is queued.
        if (null == mController || mDevice == null) {
            LogUtils.d(TAG, "Controller or Device is null, finish this activity");
            finish();
            return;
        }

        TextView deviceName = (TextView) findViewById(R.id.device_name);
        // The friendly name is shown only when the device has a description node and a name;
        // otherwise the label is removed.
        if (null != mDevice.getDeviceNode()) {
            String name = mDevice.getFriendlyName();
            if (null != name) {
                deviceName.setText(name);
            } else {
                deviceName.setVisibility(View.GONE);
            }
        } else {
            deviceName.setVisibility(View.GONE);
        }

        // These three run concurrently on the executor; their results reach the UI through
        // sb_voice directly or through UPDATE_TOTAL_TIME.
        getMaxVolumn();
        getMediaDuration();
        getVoice();
    }

    private void setSeekBarByDeviceInfo(Message msg) {
        int curPosition = msg.arg1;
        int curVoice = msg.arg2;
        // Position updates are ignored while paused, so the bar stays where playback stopped.
        if (curPosition >= 0 && mPlaying) {
            sb_progress.setProgress(curPosition);
        }

        // The volume bar moves only when the device reports a value different from the previous
        // poll, so a local change stays until the device's own volume changes.
        if (curVoice >= 0 && lastDeviceProgress != curVoice) {
            lastDeviceProgress = curVoice;
            sb_voice.setProgress(curVoice);
        }
    }

    private synchronized void getMaxVolumn() {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                maxVolume = mController.getMaxVolumeValue(mDevice);
                // A renderer that reports no positive maximum gets a default range of 100.
                if (maxVolume <= 0) {
                    LogUtils.d(TAG, "get max volumn value failed..");
                    maxVolume = 100;
                    sb_voice.setMax(maxVolume);
                } else {
                    LogUtils.d(TAG, "get max volumn value success, the value is " + maxVolume);
                    sb_voice.setMax(maxVolume);
                }
            }
        });
    }

    // Pause
    private synchronized void pause() {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                boolean isSuccess = mController.pause(mDevice);
                if (isSuccess) {
                    LogUtils.d(TAG, "pause success");
                } else {
                    LogUtils.d(TAG, "pause fail");
                }
            }
        });
    }

    // Play
    private synchronized void goon(final String pausePosition) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                // pausePosition is the text of the current-time label, taken when the play button
                // was pressed.
                boolean isSuccess = mController.goon(mDevice, pausePosition);
                if (isSuccess) {
                    mPlaying = true;
                    LogUtils.d(TAG, "Go on to play success");
                } else {
                    mPlaying = false;
                    LogUtils.d(TAG, "Go on to play failed.");
                }

                // Start to record the playing progress
                if (isSuccess) {
                    startAutoIncreasing();
                }
            }
        });
    }

    // Seek
    private synchronized void seek(final String targetPosition) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                boolean isSuccess = mController.seek(mDevice, targetPosition);
                if (isSuccess) {
                    LogUtils.d(TAG, "seek success");
                    // On success the bar jumps to the requested time converted to seconds.
                    sb_progress.setProgress(getIntLength(targetPosition));
                } else {
                    LogUtils.d(TAG, "seek failed..");
                }

                // Polling follows the last known play state: running while playing, stopped while
                // paused.
                if (mPlaying) {
                    startAutoIncreasing();
                } else {
                    stopAutoIncreasing();
                }

            }
        });
    }

    /**
     * Converts "H:M:S" or "M:S" to seconds, e.g. "01:02:03" gives 3723 and "02:03" gives 123.
     * Empty text or any other field count gives 0. A non-numeric field stops parsing and returns
     * the sum so far, e.g. "01:xx:03" gives 3600.
     */
    private int getIntLength(String length) {
        int seconds = 0;
        if (!TextUtils.isEmpty(length)) {
            String[] times = length.split(":");
            try {
                if (times.length == 3) {
                    seconds += (Integer.parseInt(times[0])) * 3600; // Hours
                    seconds += Integer.parseInt(times[1]) * 60; // Minute
                    seconds += Integer.parseInt(times[2]); // Second
                }
                else if (times.length == 2) {
                    seconds += (Integer.parseInt(times[0])) * 60; // Minute
                    seconds += Integer.parseInt(times[1]); // Second
                }
            } catch (NumberFormatException ex) {
                ex.printStackTrace();
            }
        }
        return seconds;
    }

    /**
     * Device volume seen by the last poll; setSeekBarByDeviceInfo compares each new value against
     * it.
     */
    int lastDeviceProgress = 0;

    // get position info
    private synchronized void getPositionInfo() {
        // A new query is queued only after the previous one has finished, so slow renderers do not
        // pile up tasks in the bounded queue.
        if (positionTask != null && !positionTask.isDone()) {
            return;
        }
        positionTask = executor.submit(new Runnable() {
            @Override
            public void run() {

                // Captured before being overwritten, so the STOPPED check below can see what the
                // previous poll reported.
                String preTransportState = lastTransportState;

                String value = mController.getPositionInfo(mDevice);

                String transportState = mController.getTransportState(mDevice);
                lastTransportState = transportState;
                LogUtils.d(TAG, "Get position info and the value is " + value + " TransportState="
                    + transportState);

                // Without a usable position the poll sends nothing, though the transport state is
                // still recorded.
                if (TextUtils.isEmpty(value) || NOT_IMPLEMENTED.equals(value)) {
                    return;
                }

                int curPosition = getIntLength(value);
                int voice = mController.getVoice(mDevice);
                String mediaDuration = mController.getMediaDuration(mDevice);

                Message msg = mHandler.obtainMessage();
                int curDuration = getIntLength(mediaDuration);
                // Total time is resent when it is unknown or has changed, but only when the
                // renderer returned a real value.
                boolean shouldUpdateDuration = (mMediaDuration == 0 || mMediaDuration != curDuration)
                    && !TextUtils.isEmpty(mediaDuration) && !NOT_IMPLEMENTED.equals(mediaDuration);
                if (shouldUpdateDuration) {
                    msg.what = UPDATE_TOTAL_TIME;
                    msg.obj = mediaDuration;
                    mHandler.sendMessage(msg);
                }
                // A fresh message is needed because the first one may already have been sent.
                msg = mHandler.obtainMessage();
                msg.arg1 = curPosition;
                msg.arg2 = voice;
                if ("PLAYING".equals(transportState)) {
                    msg.what = PLAYING_MSG;
                    mHandler.sendMessage(msg);
                }
                else if ("PAUSED_PLAYBACK".equals(transportState)) {
                    msg.what = PAUSE_MSG;
                    mHandler.sendMessage(msg);
                } else if ("STOPPED".equals(transportState)) {
                    if ("PLAYING".equals(preTransportState)) { // 从播放状态切到停止状态才发消息
                        msg.what = STOP_MSG;
                        mHandler.sendMessage(msg);
                    }
                }
            }
        });
    }

    private synchronized void getMediaDuration() {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                String value = mController.getMediaDuration(mDevice);
                // An empty or NOT_IMPLEMENTED answer leaves the total at ZEROTIME; the poll loop
                // tries again later.
                if (TextUtils.isEmpty(value) || NOT_IMPLEMENTED.equals(value)) {
                    return;
                }
                Message msg = mHandler.obtainMessage();

                msg.what = UPDATE_TOTAL_TIME;
                msg.obj = value;
                mHandler.sendMessage(msg);
            }
        });
    }

    private synchronized void setVoice(final int voice) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                boolean isSuccess = mController.setVoice(mDevice, voice);
                if (isSuccess) {

                    // The bar is updated only after the renderer accepts the value.
                    sb_voice.setProgress(voice);
                    // Show as muted
                    if (voice == 0) {
                        initMuteImg(MUTE);
                    }
                }
            }
        });
    }

    private synchronized void getVoice() {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                int voice = mController.getVoice(mDevice);
                // A volume below 1, which includes any negative error value, shows as muted by
                // zeroing the bar.
                if (voice < 1) {
                    initMuteImg(MUTE);
                } else {
                    sb_voice.setProgress(voice);
                }
            }
        });
    }

    private synchronized void stop() {
        // Polling stops first, so no new status queries follow the stop command.
        stopAutoIncreasing();
        executor.execute(new Runnable() {
            @Override
            public void run() {
                mController.stop(mDevice);
                // The activity finishes once the renderer call returns, whether or not it
                // succeeded.
                ControlActivity.this.finish();
            }
        });
    }

    private void setCurrentTime(String time) {
        tv_current.setText(time);
    }

    /**
     * Start to get current play's position info
     */
    private void startAutoIncreasing() {
        // Posts one poll after 1000 ms; the handler re-posts after each poll, forming the
        // one-second loop.
        mHandler.sendEmptyMessageDelayed(SYNC_DEVICE_INFO_MSG, 1000);
    }

    /**
     * Stop to get current play's position info
     */
    private void stopAutoIncreasing() {
        mHandler.removeMessages(SYNC_DEVICE_INFO_MSG);
    }

    /**
     * true shows the play icon and false shows the pause icon.
     */
    private void showPlay(boolean showPlay) {
        if (showPlay) {
            iv_play.setImageResource(R.drawable.ic_media_detail_play);
        } else {
            iv_play.setImageResource(R.drawable.ic_media_detail_pause);
        }
    }

    /**
     * Only MUTE has an effect, setting the volume bar to 0.
     */
    private void initMuteImg(String mute) {
        if (MUTE.equals(mute)) {
            sb_voice.setProgress(0);
        } else if (UNMUTE.equals(mute)) {

        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            case R.id.back:
            case R.id.exit_btn: {
                // Logs the quit event with "id#title" of the shown item.
                HcHwaTools.onEvent("article_tv_quit", "退出投电视", informationVo.infoId + "#" + informationVo.infoTitle);
                stop();
                // Finishes again after 2 s in case the queued stop command has not closed the
                // screen by then.
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        ControlActivity.this.finish();
                    }
                }, 2000);
                break;
            }
            case R.id.iv_play:
                // The loading spinner shows until a poll reports PLAYING or PAUSED, or until 4 s
                // pass, whichever comes first.
                loadingBar.setVisibility(View.VISIBLE);
                if (mPlaying) {
                    pause();
                } else {
                    // The current-time label holds the last polled or dragged position, which
                    // becomes the resume point.
                    String pausePosition = tv_current.getText().toString().trim();
                    goon(pausePosition);
                }
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        loadingBar.setVisibility(View.GONE);
                    }
                }, 4000);
                break;

            default:
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean isConsume = true;
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                // Back is left unhandled here; volume keys are consumed and sent to the renderer
                // instead of the phone.
                isConsume = false;
                break;
            case KeyEvent.KEYCODE_VOLUME_UP:
                changeVoiceByKey(true);
                break;
            case KeyEvent.KEYCODE_VOLUME_DOWN:
                changeVoiceByKey(false);
                break;
            default:
                isConsume = super.onKeyDown(keyCode, event);
        }

        return isConsume;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        if (seekBar.getId() == R.id.sb_progress) {
            // Keeps the current-time label in step with the bar, whether a poll or a drag moved
            // it.
            tv_current.setText(DLNAUtil.secToTime(progress));
            if (fromUser) {
                // A drag suspends polling so incoming positions do not pull the thumb back.
                stopAutoIncreasing();
            }
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        if (seekBar.getId() == R.id.sb_progress) {
            stopAutoIncreasing();
        }
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        if (seekBar.getId() == R.id.sb_progress) {
            startAutoIncreasing();
            // A seek is sent only while playing; a drag while paused just moves the bar and the
            // label.
            int progress = seekBar.getProgress();
            if (mPlaying) {
                if (progress > 0) {
                    // One second is subtracted, e.g. a drop at 125 s seeks to 124 s; 0 stays 0.
                    progress--;
                }
                seek(DLNAUtil.secToTime(progress));
            }
        } else if (seekBar.getId() == R.id.sb_voice) {
            // Volume is sent once when the drag ends, not on each change.
            setVoice(seekBar.getProgress());
        }
    }

    private void changeVoiceByKey(boolean isAdd) {
        // Each press cancels the pending send, so a burst of presses yields one setVoice with the
        // final value 1.5 s after the last press.
        mHandler.removeMessages(SET_VOICE_MSG);

        int voice = 0;
        // The step is 5% of maxVolume, e.g. with 100 a press moves 37 to 42 or 32, and the result
        // is clamped to 0..maxVolume. While maxVolume is still 0 the step is 0.
        double deltaVolume = maxVolume * 0.05;
        if (isAdd) {
            voice = (int) (sb_voice.getProgress() + deltaVolume);
        } else {
            voice = (int) (sb_voice.getProgress() - deltaVolume);
        }

        if (voice > maxVolume) {
            voice = maxVolume;
        } else if (voice < 0) {
            voice = 0;
        }
        sb_voice.setProgress(voice);

        mHandler.sendEmptyMessageDelayed(SET_VOICE_MSG, 1500);
    }
}
