/*
 * One test checks that PhoneAudioStateReceiver requests audio focus for music, turns focus changes
 * into app broadcasts and abandons focus with itself as the listener. The test records every
 * broadcast it hears, takes the listener captured by ShadowAudioManager, feeds it four focus
 * changes, then checks the broadcasts and the release.
 */
package com.huawei.hwc.activity.media;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.os.Looper;

import com.huawei.hwc.TestSupport;
import com.huawei.hwc.constant.Constant;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAudioManager;

import java.util.ArrayList;
import java.util.List;

/**
 * A player takes audio focus through PhoneAudioStateReceiver; the system's focus changes are
 * told to the players as audiofocus_* broadcasts (ducking is not told), and the focus is given back.
 */
@RunWith(RobolectricTestRunner.class)
public class PhoneAudioStateReceiverTest extends TestSupport {
    @Test
    public void focusChangesAreBroadcastToPlayers() {
        Context app = RuntimeEnvironment.getApplication();
        final List<String> heard = new ArrayList<>();
        // Only these three actions are recorded, so a broadcast with any other action would not
        // appear in heard.
        IntentFilter filter = new IntentFilter(Constant.AUDIOFOCUS_GAIN);
        filter.addAction(Constant.AUDIOFOCUS_LOSS);
        filter.addAction(Constant.AUDIOFOCUS_LOSS_TRANSIENT);
        app.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                heard.add(intent.getAction());
            }
        }, filter);
        // The shadow records each focus request and the listener that abandons focus.
        ShadowAudioManager audio = shadowOf((AudioManager) app.getSystemService(Context.AUDIO_SERVICE));

        PhoneAudioStateReceiver receiver = new PhoneAudioStateReceiver();
        receiver.initAudioFocus(app);
        // The request keeps the stream type and the listener the receiver registered, which is
        // called directly below as the system would.
        ShadowAudioManager.AudioFocusRequest request = audio.getLastAudioFocusRequest();
        assertEquals(AudioManager.STREAM_MUSIC, request.streamType);
        // Of these four changes only three broadcasts are expected, so the ducking change must
        // send nothing.
        for (int change : new int[] {AudioManager.AUDIOFOCUS_LOSS_TRANSIENT, AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK,
                AudioManager.AUDIOFOCUS_GAIN, AudioManager.AUDIOFOCUS_LOSS}) {
            request.listener.onAudioFocusChange(change);
        }
        // Broadcasts are delivered through the main looper, so it is idled before heard is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("[audiofocus_loss_transient, audiofocus_gain, audiofocus_loss]", heard.toString());

        receiver.releaseAudioFocus();
        // The receiver must itself be the focus listener that gives focus back.
        assertSame(receiver, audio.getLastAbandonedAudioFocusListener());
    }
}
