/*
 * Starts the splash screen and reads the next activity it started, to follow the first-run path:
 * guide, then log-in, then log-in directly on a later launch. With auto log-in saved and a view
 * link carrying an item id and a browser type, the splash must open the main screen and store both
 * values on the app instance. The last test denies storage, feeds the guide a denied permission
 * result and checks that it finishes with a toast. Permissions are granted before every test, so
 * only that test's own denial changes them.
 */
package com.huawei.hwc.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.huawei.hae.mcloud.rt.utils.PermissionUtils;
import com.huawei.hc.utils.HCSharedPreUtil;
import com.huawei.hwc.Account.activity.LoginMainActivity;
import com.huawei.hwc.TestSupport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

/**
 * The launcher shows the guide on a first run; leaving its last page opens log-in, and the next
 * start skips the guide. A screen asks for storage; refusing it closes the screen with a message.
 */
@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest extends TestSupport {
    @Before
    public void setUp() {
        // Granting up front keeps the first two tests from stopping at a permission request.
        TestSupport.grantPermissions();
    }

    private static Intent launch() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // The splash chooses where to go during setup, and the intent it started is the only
        // output checked.
        return shadowOf(splash).getNextStartedActivity();
    }

    @Test
    public void firstRunShowsGuideThenLogin() {
        Intent next = launch();
        // On a clean first run the guide opens first, with an empty "version" extra.
        assertEquals(GuiderActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("", next.getStringExtra("version"));

        GuiderActivity guide = Robolectric.buildActivity(GuiderActivity.class, next).setup().get();
        // Leaving the guide's last page must lead to log-in, and the later launch in this test
        // depends on the guide having been left.
        TestSupport.leaveGuide(guide);
        assertEquals(LoginMainActivity.class.getName(),
                shadowOf(guide).getNextStartedActivity().getComponent().getClassName());

        // On the second launch in the same test the guide is skipped and log-in opens straight
        // away.
        assertEquals(LoginMainActivity.class.getName(), launch().getComponent().getClassName());
    }

    @Test
    public void autoLoginGoesToMainScreenAndLinkIdsReachTheApp() {
        Intent next = launch();
        // The guide is only set up here, not left; its own next screen is not checked in this
        // test.
        Robolectric.buildActivity(GuiderActivity.class, next).setup();
        // With this flag saved, the splash opens the main screen with "fromLogin" set to true
        // instead of log-in.
        HCSharedPreUtil.save("autoLogin", true);
        // The link's query holds infoId 42 and browserType 1, which must end up on the app
        // instance.
        Intent link = new Intent(Intent.ACTION_VIEW, android.net.Uri.parse("hwc://open?infoId=42&browserType=1"));
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, link).setup().get();
        Intent main = shadowOf(splash).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        assertEquals(true, main.getBooleanExtra("fromLogin", false));
        assertEquals("42", com.huawei.hwc.HwcApp.getInstance().getInfoId());
        assertEquals("1", com.huawei.hwc.HwcApp.getInstance().getBrowserType());
    }

    @Test
    public void refusingStorageClosesTheScreenWithAMessage() {
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // a new process has no request pending (Robolectric keeps statics from earlier tests)
        PermissionUtils.mRequestCodeSet.clear();
        // The guide asks for storage itself when it is created; the last requested permission
        // supplies the request code to answer with.
        GuiderActivity guide = Robolectric.buildActivity(GuiderActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), GuiderActivity.class)).setup().get();
        ShadowActivity.PermissionsRequest asked = shadowOf(guide).getLastRequestedPermission();
        // Both results are denials, one for each of the two permissions asked for.
        guide.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions,
                new int[]{PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED});
        // A denial finishes the guide instead of asking again.
        assertTrue(guide.isFinishing());
        assertEquals("Don't have storage permission, close it!", ShadowToast.getTextOfLatestToast());
    }
}
