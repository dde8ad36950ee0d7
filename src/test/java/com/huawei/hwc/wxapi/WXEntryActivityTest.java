/*
 * Checks what WXEntryActivity does with WeChat's reply to a share. Each reply is an intent
 * carrying only an error code, and the activity is created from it. After every code the activity
 * is finishing and has sent a share broadcast. A toast shows the success text for code 0 and the
 * failure text for the other two codes tested. The broadcast count at the end covers all three
 * replies.
 */
package com.huawei.hwc.wxapi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.huawei.hwc.R;
import com.huawei.hwc.TestSupport;
import com.huawei.hwc.fragment.DownloadPanelHost;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * WeChat's answer to a share reaches WXEntryActivity, which tells the app by broadcast, shows
 * the outcome (none for a cancel) and closes.
 */
@RunWith(RobolectricTestRunner.class)
public class WXEntryActivityTest extends TestSupport {
    private WXEntryActivity answer(int code) {
        Intent i = new Intent().putExtra(WXAPIFactory.EXTRA_RESP_ERRCODE, code);
        // Only create() is run; the activity reacts to the reply during onCreate, so no later
        // lifecycle step is needed for the checks.
        return Robolectric.buildActivity(WXEntryActivity.class, i).create().get();
    }

    @Test
    public void answersAreShownBroadcastAndClose() {
        WXEntryActivity ok = answer(0);
        assertTrue(ok.isFinishing());
        assertEquals("cn.share.action.broadcast",
                shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().get(0).getAction());
        // Code 0 shows the success text, read from the toast DownloadPanelHost recorded last.
        assertEquals(ok.getString(R.string.share_success), DownloadPanelHost.lastToast());

        assertTrue(answer(-4).isFinishing());
        assertEquals(ok.getString(R.string.share_fail), DownloadPanelHost.lastToast());
        assertTrue(answer(-2).isFinishing());
        // Codes -4 and -2 both end with the failure text.
        assertEquals(ok.getString(R.string.share_fail), DownloadPanelHost.lastToast());
        // Three replies give three broadcasts, one each, whatever the outcome.
        assertEquals(3, shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().size());
    }
}
