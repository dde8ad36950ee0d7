/*
 * Logs in, makes Wi-Fi active so the player starts by itself, opens the audio detail with a
 * feed-style item for 1002 and waits for the detail to load. It then checks the detail's download
 * status and that the player was given the feed's stream address, read from the player's static
 * last path.
 */
package com.huawei.hwc.activity.media;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.huawei.hwc.TestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import tv.danmaku.ijk.media.lib.widget.media.IjkVideoView;

/**
 * A feed opens an audio item; its detail is loaded and the audio stream played.
 */
@RunWith(RobolectricTestRunner.class)
public class AudioDetailActivityTest extends TestSupport {
    @Test
    public void opensAudioAndPlaysIt() throws Exception {
        grantPermissions();
        MediaScreens.wifi();
        server();
        assertEquals("200", login("w3user01", "Password1").get("code"));
        // The static keeps the last path across tests, so it is cleared first; a stale value could
        // otherwise pass the check.
        IjkVideoView.sLastVideoPath = null;
        String url = "http://mobile.example/media/1002.mp3";
        AudioDetailActivity a = Robolectric.buildActivity(AudioDetailActivity.class, MediaScreens.open(
                AudioDetailActivity.class, MediaScreens.item("1002", "AUDIO", url))).setup().get();
        assertTrue(waitFor(() -> a.mediaDetailInfo != null));
        // This is the download status value the fake server holds for item 1002.
        assertEquals("2", a.mediaDetailInfo.downloadStatus);
        assertEquals(url, IjkVideoView.sLastVideoPath);
    }
}
