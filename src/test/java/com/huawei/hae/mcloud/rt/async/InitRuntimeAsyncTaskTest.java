package com.huawei.hae.mcloud.rt.async;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.huawei.hae.mcloud.rt.MCloudRunTime;
import com.huawei.hae.mcloud.rt.RuntimeTestSupport;
import com.huawei.hae.mcloud.rt.data.BaseBundle;
import com.huawei.hae.mcloud.rt.service.MCloudRunTimeBundleServiceImpl;
import com.huawei.hae.mcloud.rt.utils.MCloudRunTimeFeature;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

/**
 * At start the runtime installs bundles left in the upgrade folder, builds the bundle cache
 * from the bundle folder (the router then finds their aliases), and can check their versions at
 * the store (a newer published version is an upgrade, the current one is not).
 */
@RunWith(RobolectricTestRunner.class)
public class InitRuntimeAsyncTaskTest extends RuntimeTestSupport {
    @Test
    public void upgradeFolderBundleIsInstalledCachedAndFound() throws Exception {
        MCloudRunTime rt = runtime();
        Context ctx = rt.getAndroidContext();
        // A bundle left in the upgrade folder before start-up is installed by the start-up task.
        bundleApk(new File(MCloudRunTimeFeature.getBundleUpgradeFolder(ctx)), "sample.apk", "com.example.sample",
                "SampleBundle=com.example.sample.Provider", "2", false);
        // run() is called directly, so it has finished before the asserts.
        new InitRuntimeAsyncTask(rt).run();
        BaseBundle bundle = rt.getBundleDataManager().getBundleByBundleAlias("SampleBundle");
        assertEquals("com.example.sample", bundle.getPackageName());
        // After the install, the bundle's path points into the bundle folder, not the upgrade
        // folder.
        assertEquals(new File(MCloudRunTimeFeature.getBundleFolder(ctx), "sample.apk").getPath(), bundle.getBundleLocalPath());
        assertEquals("3", bundle.getBundleVersion());
        Object[] found = find("SampleBundle", false);
        assertEquals(0, found[1]);
        String url = (String) found[0];
        // A local bundle is routed as locallib followed by its absolute path and a nativelib
        // query. The fragment names its provider class.
        assertTrue(url, url.startsWith("bundle://locallib" + bundle.getBundleLocalPath() + "?nativelib="));
        assertTrue(url, url.endsWith("#com.example.sample.Provider"));
    }

    @Test
    public void versionCheckListsBundlesWithANewerPublishedVersion() throws Exception {
        MCloudRunTime rt = runtime();
        server();
        // Every application created in this JVM prefixed the store's base URL once more.
        String url = MCloudRunTimeFeature.BUNDLE_VERSION_CHECK_URL_NO_FREE;
        MCloudRunTimeFeature.BUNDLE_VERSION_CHECK_URL_NO_FREE = url.substring(url.lastIndexOf("http://"));
        File dir = new File(MCloudRunTimeFeature.getBundleFolder(rt.getAndroidContext()));
        // both installed at version 3; the store publishes StoreBundle 4 and CurrentBundle 3
        InitRuntimeAsyncTask.createBundleCache(rt, bundleApk(dir, "store.apk", "com.example.store",
                "StoreBundle=com.example.store.Provider", "2", false).getPath());
        InitRuntimeAsyncTask.createBundleCache(rt, bundleApk(dir, "current.apk", "com.example.current",
                "CurrentBundle=com.example.current.Provider", "2", false).getPath());
        // The check queries the test server, so it runs off the test thread.
        String[] upgrades = onWorker(() -> new MCloudRunTimeBundleServiceImpl(rt).checkAllBundlesVersion());
        assertArrayEquals(new String[]{"StoreBundle"}, upgrades);
        // Version info is kept only for bundles that have an upgrade.
        assertTrue(rt.getBundleDataManager().getVersionInfo("StoreBundle").downLoadUrl.endsWith("/StoreBundle"));
        assertNull(rt.getBundleDataManager().getVersionInfo("CurrentBundle"));
    }
}
