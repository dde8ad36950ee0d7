/*
 * Checks BusRouterService's alias lookups through find, whose second element is 0 when the alias
 * resolves, -101 when it can't be served and -301 on a rooted device. The URL scheme depends on
 * where the service lives and on whether the caller is this process. Other apps reach the host's
 * bundles through MProxyBundleService. Once build tags mark the device as rooted, every alias but
 * SecurityBundle is refused.
 */
package com.huawei.hae.mcloud.rt.mbus.mbusrouter.service;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.os.Process;

import com.huawei.hae.mcloud.rt.RuntimeTestSupport;
import com.huawei.hae.mcloud.rt.utils.RootUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowBinder;
import org.robolectric.shadows.ShadowBuild;

import stub.bundles.ConfigBundleProvider;

/**
 * The router answers each alias by where its service lives, other apps reach the host's
 * bundles through the proxy service, and a rooted device gets no service but SecurityBundle.
 */
@RunWith(RobolectricTestRunner.class)
public class BusRouterServiceTest extends RuntimeTestSupport {
    @Test
    public void lookupsAnswerByWhereTheServiceLives() throws Exception {
        String pkg = runtime().getAndroidContext().getPackageName();
        assertArrayEquals(new Object[]{"bundle://staticapp/MCloudRunTimeBundleService", 0},
                find("MCloudRunTimeBundleService", true));
        assertArrayEquals(new Object[]{"bundle://staticapp/NetworkBundle", 0}, find("NetworkBundle", true));
        // not installed, and the store's auto download is off
        assertArrayEquals(new Object[]{null, -101}, find("NoSuchBundle", true));
        // another app asks
        ShadowBinder.setCallingPid(Process.myPid() + 1);
        // LoginBundle goes through the proxyapp scheme, while MCloudRunTimeBundleService turns
        // from staticapp into remoteapp, both naming the host package.
        assertArrayEquals(new Object[]{"bundle://proxyapp/" + pkg, 0}, find("LoginBundle", true));
        assertArrayEquals(new Object[]{"bundle://remoteapp/" + pkg, 0}, find("MCloudRunTimeBundleService", true));
    }

    @Test
    public void proxyServiceCallsTheBundleForOtherApps() throws Exception {
        String pkg = runtime().getAndroidContext().getPackageName();
        // The provider's map key is package plus "/" plus key, so the proxied args [pkg,
        // "proxyKey"] read this entry; "com.other.app" is passed only as the caller.
        ConfigBundleProvider.VALUES.put(pkg + "/proxyKey", "proxied");
        assertArrayEquals(new Object[]{true, "proxied"}, call("MProxyBundleService", "callProxyService",
                "ConfigBundle", "getValue", "com.other.app", new Object[]{pkg, "proxyKey"}));
        // For an unknown bundle the proxy call itself succeeds and returns null instead of
        // failing.
        assertArrayEquals(new Object[]{true, null}, call("MProxyBundleService", "callProxyService",
                "NoSuchBundle", "getValue", "com.other.app", new Object[]{pkg, "proxyKey"}));
    }

    @Test
    public void rootedDeviceGetsOnlySecurityBundle() throws Exception {
        Context ctx = runtime().getAndroidContext();
        // Default build tags don't count as rooted; adding test-keys to the tag list flips the
        // check.
        assertFalse(RootUtils.isDeviceRooted(ctx));
        ShadowBuild.setTags("release-keys,test-keys");
        assertTrue(RootUtils.isDeviceRooted(ctx));
        assertArrayEquals(new Object[]{null, -301}, find("ConfigBundle", true));
        assertArrayEquals(new Object[]{null, -301}, find("MCloudRunTimeBundleService", true));
        // SecurityBundle is still looked up (nothing serves it here)
        assertEquals(-101, find("SecurityBundle", false)[1]);
        assertEquals(false, call("ConfigBundle", "getValue", "a", "b")[0]);
    }
}
