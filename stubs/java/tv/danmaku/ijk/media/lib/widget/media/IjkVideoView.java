// Stand-in for ijkplayer's IjkVideoView widget (not served): a FrameLayout that records what it was asked to play.
package tv.danmaku.ijk.media.lib.widget.media;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import tv.danmaku.ijk.media.player.IMediaPlayer;

/**
 * No decoder exists here. setVideoPath records the URL ({@link #getVideoPath()},
 * {@link #sLastVideoPath}) and reports prepared on the main looper right after; start/pause
 * only switch the playing flag. Position is the last seek target, duration and video size are 0,
 * and completion or errors are never reported.
 */
public class IjkVideoView extends FrameLayout {
    private static final int STATE_IDLE = 0;
    private static final int STATE_PREPARING = 1;
    private static final int STATE_PREPARED = 2;
    private static final int STATE_PLAYING = 3;
    private static final int STATE_PAUSED = 4;

    /** URL of the last setVideoPath call of any view. */
    public static String sLastVideoPath;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private String videoPath;
    private int state = STATE_IDLE;
    private boolean startWhenPrepared;
    private int position;
    private boolean audioOnly;
    private boolean backgroundPlayStopped;
    private IMediaPlayer.OnPreparedListener onPreparedListener;
    private IMediaPlayer.OnCompletionListener onCompletionListener;
    private IMediaPlayer.OnInfoListener onInfoListener;
    private IMediaPlayer.OnErrorListener onErrorListener;

    private final IMediaPlayer player = new IMediaPlayer() {
        @Override
        public String getDataSource() {
            return videoPath;
        }
    };

    public IjkVideoView(Context context) {
        super(context);
    }

    public IjkVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public IjkVideoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setVideoPath(String path) {
        videoPath = path;
        sLastVideoPath = path;
        position = 0;
        state = STATE_PREPARING;
        final String preparing = path;
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (state != STATE_PREPARING || preparing != videoPath) {
                    return;
                }
                state = startWhenPrepared ? STATE_PLAYING : STATE_PREPARED;
                if (onPreparedListener != null) {
                    onPreparedListener.onPrepared(player);
                }
            }
        });
    }

    public String getVideoPath() {
        return videoPath;
    }

    public void start() {
        if (isInPlaybackState()) {
            state = STATE_PLAYING;
        }
        startWhenPrepared = true;
    }

    public void pause() {
        if (isInPlaybackState()) {
            state = STATE_PAUSED;
        }
        startWhenPrepared = false;
    }

    public boolean isPlaying() {
        return state == STATE_PLAYING;
    }

    public boolean isInPlaybackState() {
        return state == STATE_PREPARED || state == STATE_PLAYING || state == STATE_PAUSED;
    }

    public void seekTo(int msec) {
        position = msec;
    }

    public int getCurrentPosition() {
        return isInPlaybackState() ? position : 0;
    }

    public int getDuration() {
        return 0;
    }

    /**
     * Always 0 in this stub, while ijkplayer's view reports the buffering percentage its player
     * last gave.
     */
    public int getBufferPercentage() {
        return 0;
    }

    public int getVideoWidth() {
        return 0;
    }

    public int getVideoHeight() {
        return 0;
    }

    /**
     * This stub only resets its state flags, while ijkplayer's view also releases its underlying
     * media player.
     */
    public void release(boolean clearTargetState) {
        state = STATE_IDLE;
        if (clearTargetState) {
            startWhenPrepared = false;
        }
    }

    public void stopPlayback() {
        state = STATE_IDLE;
        startWhenPrepared = false;
    }

    public void setAudio(boolean audioOnly) {
        this.audioOnly = audioOnly;
    }

    public boolean isAudio() {
        return audioOnly;
    }

    public void stopBackgroundPlay() {
        backgroundPlayStopped = true;
    }

    public boolean isBackgroundPlayStopped() {
        return backgroundPlayStopped;
    }

    public void setOnPreparedListener(IMediaPlayer.OnPreparedListener l) {
        onPreparedListener = l;
    }

    public void setOnCompletionListener(IMediaPlayer.OnCompletionListener l) {
        onCompletionListener = l;
    }

    public void setOnInfoListener(IMediaPlayer.OnInfoListener l) {
        onInfoListener = l;
    }

    public void setOnErrorListener(IMediaPlayer.OnErrorListener l) {
        onErrorListener = l;
    }

    /**
     * Stands for the stream running to its end (called by tests): playback stops and the
     * completion listener hears of it.
     */
    public void complete() {
        state = STATE_PREPARED;
        startWhenPrepared = false;
        if (onCompletionListener != null) {
            onCompletionListener.onCompletion(player);
        }
    }
}
