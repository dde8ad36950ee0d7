/*
 * Installs a signed bundle and then uninstalls it by package name. It checks that the last
 * broadcast is the runtime's exit command naming the bundle's aliases, that the installed file is
 * deleted and that the record is gone. A second uninstall of the same package fails.
 */
package com.huawei.hae.mcloud.rt.manager;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.huawei.hae.mcloud.rt.MCloudRunTime;
import com.huawei.hae.mcloud.rt.RuntimeTestSupport;
import com.huawei.hae.mcloud.rt.service.MCloudRunTimeBundleServiceImpl;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.List;

/**
 * Uninstalling a bundle broadcasts the exit command to its services, deletes its file and
 * drops its record.
 */
@RunWith(RobolectricTestRunner.class)
public class BundleDataManagerTest extends RuntimeTestSupport {
    @Test
    public void uninstallSendsExitCommandAndDropsTheBundle() throws Exception {
        MCloudRunTime rt = runtime();
        Application app = (Application) rt.getAndroidContext();
        signHostWithTestKey();
        MCloudRunTimeBundleServiceImpl service = new MCloudRunTimeBundleServiceImpl(rt);
        assertTrue(service.installBundle(bundleApk(app.getCacheDir(), "exit.apk", "com.example.exit",
                "ExitBundle=com.example.exit.Provider", "2", true).getPath()));
        // The installed path is read from the record before uninstalling, because the record is
        // dropped afterwards.
        File installed = new File(rt.getBundleDataManager().getBundleByPackageName("com.example.exit").getBundleLocalPath());
        assertTrue(service.uninstallBundle("com.example.exit"));
        List<Intent> sent = shadowOf(app).getBroadcastIntents();
        // The exit command must be the last broadcast, so uninstall sends nothing after it.
        Intent exit = sent.get(sent.size() - 1);
        assertEquals("com.huawei.hae.mcloud.rt.COMMAND", exit.getAction());
        assertEquals("exit", exit.getStringExtra("command"));
        // The aliases come from the bundle's "ExitBundle=..." entry; the bundle has exactly one
        // here.
        assertArrayEquals(new String[]{"ExitBundle"}, exit.getStringArrayExtra("services_alias"));
        assertFalse(installed.exists());
        assertNull(rt.getBundleDataManager().getBundleByPackageName("com.example.exit"));
        // With no record left, uninstalling again returns false.
        assertFalse(service.uninstallBundle("com.example.exit"));
    }
}
