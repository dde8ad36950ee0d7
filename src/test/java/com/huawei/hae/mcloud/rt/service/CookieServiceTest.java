/*
 * Checks SSO cookie storage end to end through the runtime's bundle service. The shadow
 * application is told to answer a bind for CookieService with the binder of a Robolectric-built
 * CookieService, which connects the bundle service to that binder. Each call then goes through the
 * base class's onWorker; a lambda returns null where the call has no result. The test saves, reads
 * in two forms, looks up an unknown alias, and clears everything.
 */
package com.huawei.hae.mcloud.rt.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.huawei.hae.mcloud.rt.MCloudRunTime;
import com.huawei.hae.mcloud.rt.RuntimeTestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

/**
 * The runtime's bundle service keeps SSO cookies per alias in the bound cookie service.
 */
@RunWith(RobolectricTestRunner.class)
public class CookieServiceTest extends RuntimeTestSupport {
    @Test
    public void cookiesAreSavedReadAndRemoved() throws Exception {
        MCloudRunTime rt = runtime();
        final MCloudRunTimeBundleServiceImpl service = new MCloudRunTimeBundleServiceImpl(rt);
        Application app = (Application) rt.getAndroidContext();
        Intent bind = new Intent().setClassName(app.getPackageName(), CookieService.class.getName());
        // The intent is matched by its component, so the bind must name CookieService's class in
        // the app's own package.
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(bind, bind.getComponent(),
                Robolectric.setupService(CookieService.class).onBind(bind));
        onWorker(() -> {
            // The empty middle entry is dropped: reading back gives "a=1; b=2", with the remaining
            // cookies joined by "; ".
            service.saveSSOCookie("ToolBundle", new String[]{"a=1", "", "b=2"});
            return null;
        });
        assertEquals("a=1; b=2", onWorker(() -> service.getSSOCookie("ToolBundle")));
        assertEquals(Arrays.asList("a=1", "b=2"), onWorker(() -> service.getSSOCookieList("ToolBundle")));
        // An alias with nothing saved reads back as null, not as an empty string.
        assertNull(onWorker(() -> service.getSSOCookie("LoginBundle")));
        onWorker(() -> {
            service.removeAllSSOCookie();
            return null;
        });
        // removeAllSSOCookie clears every alias, so the alias saved above now reads back as null.
        assertNull(onWorker(() -> service.getSSOCookie("ToolBundle")));
    }
}
