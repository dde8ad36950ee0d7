/*
 * Robolectric test that drives the bundle folder watcher with a real file. It builds a signed
 * bundle APK, moves it in, polls the bundle data manager until the package is known, then deletes
 * the file and polls until the package is gone.
 */
package com.huawei.hae.mcloud.rt;

import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.huawei.hae.mcloud.rt.utils.MCloudRunTimeFeature;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

/**
 * The runtime watches its bundle folder: a bundle file that appears there is installed, one
 * that goes away is dropped.
 */
@RunWith(RobolectricTestRunner.class)
public class BundleMonitorTest extends RuntimeTestSupport {
    @Test
    public void bundleFilesAddedAndRemovedAreFollowed() throws Exception {
        final MCloudRunTime rt = runtime();
        Context ctx = rt.getAndroidContext();
        // Done before the APK reaches the folder, so the install already sees the host signed with
        // the test key.
        signHostWithTestKey();
        File staged = bundleApk(ctx.getCacheDir(), "watched.apk", "com.example.watched",
                "WatchedBundle=com.example.watched.Provider", "2", true);
        File target = new File(MCloudRunTimeFeature.getBundleFolder(ctx), "watched.apk");
        // The APK is built in the cache folder and then moved in atomically, so the watcher never
        // sees a half-written file.
        Files.move(staged.toPath(), target.toPath(), StandardCopyOption.ATOMIC_MOVE);
        // The watcher reacts asynchronously, so the result is polled through waitFor rather than
        // checked once.
        assertTrue(waitFor(() -> rt.getBundleDataManager().getBundleByPackageName("com.example.watched") != null));
        assertTrue(target.delete());
        assertTrue(waitFor(() -> rt.getBundleDataManager().getBundleByPackageName("com.example.watched") == null));
    }
}
