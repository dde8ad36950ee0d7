/*
 * Drives the launch screen under Robolectric and follows the services it starts. The home-page
 * manager hands off to the download service. The finished download sets the new-homepage flag,
 * stores the version string and unpacks the guide image, and a second launch passes that version
 * to the guide screen. A package-replaced broadcast must then wipe the flag, the version and the
 * file. The second test runs the home-info query service alone and checks that it caches its reply
 * in memory and sends its broadcast.
 */
package com.huawei.hwc.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.huawei.hc.utils.HCSharedPreUtil;
import com.huawei.hc.utils.IZipUtil;
import com.huawei.hwc.HwcApp;
import com.huawei.hwc.TestSupport;
import com.huawei.hwc.service.HomePageManageService;
import com.huawei.hwc.service.QueryHomeInfoService;
import com.huawei.hwc.utils.PackageReceiver;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

/**
 * The services the launcher starts, and the clean-up after a package update.
 */
@RunWith(RobolectricTestRunner.class)
public class MainServicesTest extends TestSupport {
    @Test
    public void homePackageIsFetchedAndUpdateCleansItUp() throws Exception {
        server();
        grantPermissions();
        Application app = RuntimeEnvironment.getApplication();
        Robolectric.buildActivity(SplashActivity.class).setup();
        // Started services come off the shadow's queue in start order, the home-page manager first
        // and then the home-info query. The manager's intent is kept because Robolectric only
        // records the start, so the service is run by hand below.
        Intent check = shadowOf(app).getNextStartedService();
        assertEquals(HomePageManageService.class.getName(), check.getComponent().getClassName());
        assertEquals(QueryHomeInfoService.class.getName(),
                shadowOf(app).getNextStartedService().getComponent().getClassName());
        Robolectric.buildService(HomePageManageService.class, check).create().startCommand(0, 1);
        Intent[] started = new Intent[1];
        // The manager starts the download service from its own work, so the queue is polled until
        // an intent for that class appears. The one-element array carries the intent out of the
        // lambda, which can only capture effectively final locals.
        waitFor(() -> (started[0] = shadowOf(app).getNextStartedService()) != null
                && started[0].getComponent().getClassName().endsWith("DownLoadFileService"));
        Intent download = started[0];
        Robolectric.buildService(com.huawei.hwc.service.DownLoadFileService.class, download).create().startCommand(0, 1);
        // The flag is set once the download has been handled, so it gates the checks on the stored
        // version string and the unpacked image.
        waitFor(() -> HCSharedPreUtil.read("is_has_new_homepage", false));
        assertEquals("2026/01/01 00:00:00&2&2020/01/01 00:00:00", HCSharedPreUtil.read("homepage_version_last_time", ""));
        File page = new File(IZipUtil.getTemp(app, ".homepage"), "guide_en_2_1.jpg");
        assertTrue(page.exists());
        // With a new package marked, a fresh splash screen opens the guide, and its version extra
        // matches the middle field of the stored version string.
        Intent guide = shadowOf(Robolectric.buildActivity(SplashActivity.class).setup().get()).getNextStartedActivity();
        assertEquals("2", guide.getStringExtra("version"));

        // A later update wipes what the package left.
        new PackageReceiver().onReceive(app, new Intent("android.intent.action.PACKAGE_REPLACED"));
        // The defaults "x" and true differ from the expected values, so these pass only when the
        // receiver has written an empty version and a false flag, not when it merely left the keys
        // unset.
        assertEquals("", HCSharedPreUtil.read("homepage_version_last_time", "x"));
        assertFalse(HCSharedPreUtil.read("is_has_new_homepage", true));
        assertFalse(page.exists());
    }

    @Test
    public void anonymousHomeInfoIsCachedAndAnnounced() throws Exception {
        server();
        Robolectric.buildService(QueryHomeInfoService.class, new Intent()).create().startCommand(0, 1);
        // The hasSendHome flag marks the query service as done, so the cache entry and the
        // broadcast are checked only after it is set.
        waitFor(() -> HCSharedPreUtil.read("hasSendHome", false));
        assertTrue(HwcApp.getInstance().getMemCache().get("homeInfoResponse") != null);
        assertEquals("cn.home.action.broadcast",
                shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().get(0).getAction());
    }
}
