/*
 * Requests and gives up audio focus for the music stream, registering itself as the listener. Each
 * focus change becomes an app-wide broadcast whose action names the change. The AudioManager comes
 * from the application instance and is fetched again lazily if missing. Release must be called on
 * the same instance that requested focus.
 */
package com.huawei.hwc.activity.media;

import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;

import com.huawei.android.common.log.LogUtils;
import com.huawei.hwc.HwcApp;

/**
 * 当前activity获取或释放音频焦点
 * 焦点变化时发送对应的广播
 */

public class PhoneAudioStateReceiver implements AudioManager.OnAudioFocusChangeListener {
    private AudioManager audioManager;

    public PhoneAudioStateReceiver() {
        initAudioManager();
    }

    void initAudioManager() {
        audioManager = (AudioManager) HwcApp.getInstance().getSystemService(Context.AUDIO_SERVICE);
    }

    /**
     * The context argument is not used; the manager always comes from the application.
     */
    public void initAudioFocus(Context context) {
        if(audioManager == null) {
            initAudioManager();
        }
        audioManager.requestAudioFocus(this, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);
    }

    public void releaseAudioFocus() {
        if(audioManager == null) {
            initAudioManager();
        }
        audioManager.abandonAudioFocus(this);
    }

    @Override
    public void onAudioFocusChange(int focusChange) {
        Intent intent = new Intent();
        LogUtils.d("focusChange=",focusChange + "");
        // Only these three changes are broadcast; others, such as a duckable transient loss, fall
        // to default and send nothing.
        switch (focusChange) {
            //长时间暂停
            case AudioManager.AUDIOFOCUS_LOSS:
                intent.setAction("audiofocus_loss");
                HwcApp.getInstance().sendBroadcast(intent);
                break;
            //短暂暂停
            case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
                intent.setAction("audiofocus_loss_transient");
                HwcApp.getInstance().sendBroadcast(intent);
                break;
            case AudioManager.AUDIOFOCUS_GAIN:
                intent.setAction("audiofocus_gain");
                HwcApp.getInstance().sendBroadcast(intent);
                break;
            default:
                break;
        }
    }
}
