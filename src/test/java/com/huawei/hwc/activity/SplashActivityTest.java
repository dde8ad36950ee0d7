package com.huawei.hwc.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.huawei.hc.utils.HCSharedPreUtil;
import com.huawei.hwc.Account.activity.LoginMainActivity;
import com.huawei.hwc.TestSupport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * A2: the launcher shows the guide on a first run; leaving its last page opens log-in, and the next
 * start skips the guide.
 */
@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest extends TestSupport {
    @Before
    public void setUp() {
        TestSupport.grantPermissions();
    }

    private static Intent launch() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        return shadowOf(splash).getNextStartedActivity();
    }

    @Test
    public void firstRunShowsGuideThenLogin() {
        Intent next = launch();
        assertEquals(GuiderActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("", next.getStringExtra("version"));

        GuiderActivity guide = Robolectric.buildActivity(GuiderActivity.class, next).setup().get();
        TestSupport.leaveGuide(guide);
        assertEquals(LoginMainActivity.class.getName(),
                shadowOf(guide).getNextStartedActivity().getComponent().getClassName());

        assertEquals(LoginMainActivity.class.getName(), launch().getComponent().getClassName());
    }

    @Test
    public void autoLoginGoesToMainScreenAndLinkIdsReachTheApp() {
        Intent next = launch();
        Robolectric.buildActivity(GuiderActivity.class, next).setup();
        HCSharedPreUtil.save("autoLogin", true);
        Intent link = new Intent(Intent.ACTION_VIEW, android.net.Uri.parse("hwc://open?infoId=42&browserType=1"));
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, link).setup().get();
        Intent main = shadowOf(splash).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        assertEquals(true, main.getBooleanExtra("fromLogin", false));
        assertEquals("42", com.huawei.hwc.HwcApp.getInstance().getInfoId());
        assertEquals("1", com.huawei.hwc.HwcApp.getInstance().getBrowserType());
    }
}
