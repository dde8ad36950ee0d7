/*
 * Checks the share panel of a media detail. setUp signs in, opens a plain activity and shows
 * ShareDialog for item "1001". One test installs WeChat and taps Moments; it reads the recorded
 * WeChat request, then runs the CountService the panel started and checks the server's share
 * count. It then taps the link target and reads the clipboard. Without WeChat installed, the same
 * tap records no request and only shows a toast.
 */
package com.huawei.hwc.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;

import com.huawei.hc.utils.IPreferences;
import com.huawei.hwc.R;
import com.huawei.hwc.TestSupport;
import com.huawei.hwc.entity.MediaDetailInfo;
import com.huawei.hwc.fragment.DownloadPanelHost;
import com.huawei.hwc.service.CountService;
import com.tencent.mm.sdk.openapi.SendMessageToWX;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The share panel of a detail sends the item to WeChat Moments and counts the share on the
 * server (CountService), and copies the item's link; without WeChat it only says so.
 */
@RunWith(RobolectricTestRunner.class)
public class ShareDialogTest extends TestSupport {
    /**
     * A bare Activity stands for the detail screen; it owns the dialog and its clipboard.
     */
    private Activity detail;
    private ShareDialog dialog;

    @Before
    public void setUp() throws Exception {
        server();
        grantPermissions();
        login("w3user01", "Password1");
        // The share and the count are made for the saved account, so it has to match the account
        // that logged in.
        IPreferences.saveUserAccount("w3user01");
        detail = Robolectric.buildActivity(Activity.class).setup().get();
        MediaDetailInfo info = new MediaDetailInfo();
        info.infoId = "1001";
        info.infoTitle = "Video 1001";
        info.infoType = "VIDEO";
        info.infoTitleEn = "Video 1001";
        info.infoTitleCn = "Video 1001";
        dialog = new ShareDialog(detail, info);
        dialog.show();
        // Idling lets the dialog finish showing before its views are clicked.
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    @Test
    public void sharesToMomentsCountsAndCopiesTheLink() throws Exception {
        PackageInfo wechat = new PackageInfo();
        wechat.packageName = "com.tencent.mm";
        // Installing a package with this name makes the panel treat WeChat as present; the other
        // test leaves it out.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(wechat);
        int before = server().data.getJSONObject("shareCounts").getIntValue("1001");
        // WXAPIFactory's list of sent requests is static, so the test reads only entries added
        // after this index.
        int sent = WXAPIFactory.sSentRequests.size();
        dialog.findViewById(R.id.ll_webchat_moments).performClick();
        SendMessageToWX.Req req = (SendMessageToWX.Req) WXAPIFactory.sSentRequests.get(sent);
        assertEquals(SendMessageToWX.Req.WXSceneTimeline, req.scene);
        // The title is the item's title followed by " | HWC".
        assertEquals("Video 1001 | HWC", req.message.title);

        // The panel only starts CountService; Robolectric records that start without running it.
        Intent count = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(CountService.class.getName(), count.getComponent().getClassName());
        // Creating the service from the captured intent runs the count request, and the server's
        // count for 1001 is then awaited to rise by exactly one.
        Robolectric.buildService(CountService.class, count).create().startCommand(0, 1);
        assertTrue(waitFor(() -> server().data.getJSONObject("shareCounts").getIntValue("1001") == before + 1));

        // Showing the dialog again and idling returns the panel to the state setUp left it in
        // before the link target is tapped.
        dialog.show();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        dialog.findViewById(R.id.ll_url).performClick();
        ClipboardManager clip = (ClipboardManager) detail.getSystemService(Context.CLIPBOARD_SERVICE);
        // The copied link starts with the share detail domain followed by the item's id and web
        // type 1.
        assertTrue(clip.getPrimaryClip().getItemAt(0).getText().toString()
                .startsWith(NetworkUrl.getShareDetailDomain() + "?infoId=1001&webType=1"));
    }

    @Test
    public void withoutWechatNothingIsSent() {
        int sent = WXAPIFactory.sSentRequests.size();
        // WeChat is not installed in this test, so the tap must add nothing to the static request
        // list.
        dialog.findViewById(R.id.ll_webchat_moments).performClick();
        assertEquals(sent, WXAPIFactory.sSentRequests.size());
        // The user is told WeChat is missing through the toast that DownloadPanelHost last
        // recorded.
        assertEquals(detail.getString(R.string.uninstancewx), DownloadPanelHost.lastToast());
    }
}
