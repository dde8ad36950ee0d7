package com.huawei.hae.mcloud.rt.pluginloader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;

import com.huawei.hae.mcloud.rt.RuntimeTestSupport;
import com.huawei.hae.mcloud.rt.pluginloader.utils.PluginUtils;
import com.huawei.hae.mcloud.rt.service.BundleContainers;
import com.huawei.hae.mcloud.rt.utils.MCloudRunTimeFeature;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.List;

/**
 * N3: a plugin bundle is parsed and registered, and its activity and service are mapped to the
 * host's container components. Robolectric cannot define the plugin's dex classes, so starting
 * the container is where the host takes over.
 */
@RunWith(RobolectricTestRunner.class)
public class ApkPluginManagerTest extends RuntimeTestSupport {
    @Test
    public void pluginIsLoadedAndItsComponentsGetContainers() throws Exception {
        Context ctx = runtime().getAndroidContext();
        File apk = bundleApk(new File(MCloudRunTimeFeature.getBundleFolder(ctx)), "plugin.apk", "com.example.plugin",
                "PluginBundle=com.example.plugin.Provider", "1", false);
        ApkPluginManager manager = ApkPluginManager.getInstance();
        assertEquals("com.example.plugin", manager.startBundle(apk.getPath(), null));
        assertNotNull(manager.getBundleFromPackageName("com.example.plugin"));
        List<Intent> sent = shadowOf((Application) ctx).getBroadcastIntents();
        Intent added = sent.get(sent.size() - 1);
        assertEquals(PluginUtils.ACTION_PACKAGE_ADDED, added.getAction());
        assertEquals("com.example.plugin", added.getData().getSchemeSpecificPart());
        // recorded for smart preloading
        assertTrue(ctx.getSharedPreferences("mcloud_share_smart_load_preferences", 0).getBoolean("com.example.plugin", false));

        Intent activity = manager.getBundleActivityIntent(
                new Intent().setClassName("com.example.plugin", "com.example.plugin.MainActivity"));
        assertEquals(ctx.getPackageName(), activity.getComponent().getPackageName());
        assertTrue(activity.getComponent().getClassName(),
                activity.getComponent().getClassName().startsWith(BundleContainers.class.getName() + "$ActivityContainer$"));
        assertEquals("com.example.plugin.MainActivity", activity.getStringExtra("extra_class"));
        Intent service = manager.getBundleServiceIntent(
                new Intent().setClassName("com.example.plugin", "com.example.plugin.WorkService"));
        assertEquals(ctx.getPackageName(), service.getComponent().getPackageName());
        // a file that is no bundle is not started
        File junk = new File(ctx.getCacheDir(), "junk.apk");
        assertTrue(junk.createNewFile());
        assertNull(manager.startBundle(junk.getPath(), null));
    }
}
