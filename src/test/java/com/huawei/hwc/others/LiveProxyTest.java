/*
 * Drives LiveProxy.toLiveBy for a LIVE item from a freshly built TagInfoActivity and checks which
 * activity it starts. choose builds the host, calls the proxy with a main-looper Handler, and
 * polls until an intent has been started. The test signs in first, then compares the intents
 * chosen for three info ids.
 */
package com.huawei.hwc.others;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.huawei.hwc.TestSupport;
import com.huawei.hwc.activity.TagInfoActivity;
import com.huawei.hwc.activity.media.NativeLiveActivity;
import com.huawei.hwc.activity.media.NewLiveDetailActivity;
import com.huawei.hwc.entity.InformationVo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The live line decides the player: "Y" opens the web live with its URL, "N" the native one.
 */
@RunWith(RobolectricTestRunner.class)
public class LiveProxyTest extends TestSupport {
    private static Intent choose(String infoId) throws Exception {
        TagInfoActivity from = Robolectric.buildActivity(TagInfoActivity.class).setup().get();
        InformationVo vo = new InformationVo();
        vo.infoId = infoId;
        vo.infoType = "LIVE";
        new LiveProxy(from, new Handler(Looper.getMainLooper())).toLiveBy(vo);
        Intent[] next = new Intent[1];
        // The intent is captured in a one-element array because the lambda cannot assign a local
        // variable. The waitFor result is not checked, so choose returns null if nothing was
        // started.
        waitFor(() -> (next[0] = shadowOf(from).getNextStartedActivity()) != null);
        return next[0];
    }

    @Test
    public void liveLineChoosesThePlayer() throws Exception {
        grantPermissions();
        server();
        assertEquals("200", login("w3user01", "Password1").get("code"));
        Intent web = choose("1004");
        assertEquals(NewLiveDetailActivity.class.getName(), web.getComponent().getClassName());
        assertEquals("http://mobile.example/live/web/1004.html", web.getStringExtra("liveUrl"));
        Intent nativeLive = choose("1003");
        assertEquals(NativeLiveActivity.class.getName(), nativeLive.getComponent().getClassName());
        assertEquals("1003", ((InformationVo) nativeLive.getSerializableExtra("informationVo")).infoId);
        // Info 9999 is expected to open the native player as well, the same as 1003.
        assertTrue(choose("9999").getComponent().getClassName().endsWith("NativeLiveActivity"));
    }
}
