/*
 * Logs in as each kind of account, saves the account and role, and opens the video detail for item
 * 1001. Once the detail has loaded, it calls the download handler directly. The dialog or panel
 * that follows is checked per role. The W3 case first builds the splash screen so the app holds
 * the customer-service text that the notice must contain. Animations and the network are reset
 * before each test so that dialogs and panels can finish.
 */
package com.huawei.hwc.activity.media;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;


import com.huawei.hc.utils.IPreferences;
import com.huawei.hwc.R;
import com.huawei.hwc.TestSupport;
import com.huawei.hwc.Account.activity.auth.AuthEmailActivity;
import com.huawei.hwc.fragment.DownLoadFragment;
import com.huawei.hwc.widget.dialog.SingleNotifyDialog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * Gates on the video detail's download button (item 1001, downloadStatus "1"): a guest is asked
 * to authenticate, a W3 user gets the customer-service notice, a customer gets the download panel.
 */
@RunWith(RobolectricTestRunner.class)
public class DownloadGateTest extends TestSupport {
    @Before
    public void setUp() throws Exception {
        grantPermissions();
        MediaScreens.wifi();
        // This clears animations left from an earlier test, which would otherwise hold up this
        // test's dialogs and panel.
        MediaScreens.resetAnimations();
        server();
    }

    private static MediaDetailActivity tapDownload(String account, String password, String role) throws Exception {
        assertEquals("200", login(account, password).get("code"));
        IPreferences.saveUserAccount(account);
        // The role is stored locally as well, so the screen sees the role under test.
        IPreferences.setPermission(role);
        MediaDetailActivity a = Robolectric.buildActivity(MediaDetailActivity.class, MediaScreens.open(
                MediaDetailActivity.class, MediaScreens.item("1001", "VIDEO", MediaDetailActivityTest.URL))).setup().get();
        // The handler needs the loaded detail, so the test waits for it before calling.
        assertTrue(waitFor(() -> a.mediaDetailInfo != null));
        // The handler is called directly rather than through a click on the button.
        a.onDiownloadListener();
        return a;
    }

    @Test
    public void guestIsAskedToAuthenticate() throws Exception {
        MediaDetailActivity a = tapDownload("13800000002", "Password2", "GUEST");
        // The dialog's next button is what starts email authentication for a guest.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_next).performClick();
        assertEquals(AuthEmailActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void w3GetsCustomerServiceNoticeAndCustomerThePanel() throws Exception {
        // The app's start fetches the customer service that the notice names.
        Robolectric.buildActivity(com.huawei.hwc.activity.SplashActivity.class).setup();
        // The expected text comes from the fake server's data, so the check follows whatever the
        // server holds.
        String service = server().data.getJSONObject("meCustomerService").getString("customerservice");
        // This waits until the splash's request has stored that text on the app instance.
        assertTrue(waitFor(() -> service.equals(com.huawei.hwc.HwcApp.getInstance().getHwcBean().customerservice)));
        tapDownload("w3user01", "Password1", "W3");
        assertTrue(ShadowDialog.getLatestDialog() instanceof SingleNotifyDialog);
        assertTrue(((android.widget.TextView) ShadowDialog.getLatestDialog().findViewById(R.id.title_1)).getText()
                .toString().contains(service));

        MediaDetailActivity a = tapDownload("customer01", "Password3", "CUSTOMER");
        // A condition that is true at once still idles the main looper for one 200 ms step, which
        // lets the panel's fragment transaction run.
        MediaScreens.settle(() -> true);
        // The download panel is placed in the comment container.
        assertTrue(a.getSupportFragmentManager().findFragmentById(R.id.comment_container) instanceof DownLoadFragment);
    }
}
