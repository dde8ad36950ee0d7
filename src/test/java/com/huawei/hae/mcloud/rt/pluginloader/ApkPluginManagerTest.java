package com.huawei.hae.mcloud.rt.pluginloader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import com.example.plugin.WorkService;
import com.huawei.hae.mcloud.rt.RuntimeTestSupport;
import com.huawei.hae.mcloud.rt.pluginloader.utils.PluginUtils;
import com.huawei.hae.mcloud.rt.service.BundleContainers;
import com.huawei.hae.mcloud.rt.utils.MCloudRunTimeFeature;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.util.List;

/**
 * A plugin bundle is parsed and registered; the app starts its activity and service as any
 * other, and they run in the host's container components (the bundle's code is in
 * com.example.plugin of the test sources, as Robolectric cannot define dex classes).
 */
@RunWith(RobolectricTestRunner.class)
public class ApkPluginManagerTest extends RuntimeTestSupport {
    @Test
    public void pluginIsLoadedAndItsActivityAndServiceRunInContainers() throws Exception {
        Context ctx = runtime().getAndroidContext();
        File apk = bundleApk(new File(MCloudRunTimeFeature.getBundleFolder(ctx)), "plugin.apk", "com.example.plugin",
                "PluginBundle=com.example.plugin.Provider", "1", false);
        ApkPluginManager manager = ApkPluginManager.getInstance();
        // startBundle returns the package name it registered, or null for a file that is no
        // bundle.
        assertEquals("com.example.plugin", manager.startBundle(apk.getPath(), null));
        assertNotNull(manager.getBundleFromPackageName("com.example.plugin"));
        // Registering announces the bundle with the plugin action, carrying its package as
        // "package:" data.
        List<Intent> sent = shadowOf((Application) ctx).getBroadcastIntents();
        Intent added = sent.get(sent.size() - 1);
        assertEquals(PluginUtils.ACTION_PACKAGE_ADDED, added.getAction());
        assertEquals("com.example.plugin", added.getData().getSchemeSpecificPart());
        // recorded for smart preloading
        assertTrue(ctx.getSharedPreferences("mcloud_share_smart_load_preferences", 0).getBoolean("com.example.plugin", false));

        // A device's bundle loader sits on the loader of Android's own classes; under Robolectric
        // that is the sandbox's, not the JVM's system class loader, which also holds android-all.
        manager.getBundleFromPackageName("com.example.plugin").dexClassLoader = new PluginClassLoader(ctx,
                "com.example.plugin", apk.getPath(), ctx.getCacheDir().getPath(), Activity.class.getClassLoader());
        // the app starts the bundle's screen and service as any other; they run in containers
        Application app = (Application) ctx;
        // NEW_TASK is required because the screen is started from the application, not from an
        // activity.
        app.startActivity(new Intent().setClassName("com.example.plugin", "com.example.plugin.MainActivity")
                .putExtra("who", "w3user01").addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        // The start is rewritten to a container declared in the host's package.
        Intent activity = shadowOf(app).getNextStartedActivity();
        assertEquals(ctx.getPackageName(), activity.getComponent().getPackageName());
        String container = activity.getComponent().getClassName();
        // Containers are nested classes of ActivityContainer, hence the "$" after its name.
        assertTrue(container, container.startsWith(BundleContainers.ActivityContainer.class.getName() + "$"));
        assertNotNull(app.getPackageManager().resolveActivity(activity, 0)); // declared, so Android starts it
        ActivityController<? extends Activity> screen = Robolectric.buildActivity(
                Class.forName(container).asSubclass(Activity.class), activity).setup();
        Activity bundleScreen = ((BundleContainers.ActivityContainer) screen.get()).getTargetActivity();
        TextView text = (TextView) bundleScreen.findViewById(android.R.id.text1);
        assertEquals("bundle screen w3user01", text.getText().toString());
        // The bundle's views are attached to the container's window.
        assertSame(screen.get().getWindow().getDecorView(), text.getRootView());
        // Destroying the container also destroys the bundle's activity.
        screen.pause().stop().destroy();
        assertTrue(bundleScreen.isDestroyed());
        app.startService(new Intent().setClassName("com.example.plugin", "com.example.plugin.WorkService")
                .putExtra("who", "w3user01"));
        Intent service = shadowOf(app).getNextStartedService();
        container = service.getComponent().getClassName();
        assertTrue(container, container.startsWith(BundleContainers.ServiceContainer.class.getName() + "$"));
        assertNotNull(app.getPackageManager().resolveService(service, 0));
        // startCommand(0, 1) passes no flags and start id 1.
        PluginContainerService host = Robolectric.buildService(
                Class.forName(container).asSubclass(PluginContainerService.class), service)
                .create().startCommand(0, 1).get();
        // The started intent, with its extras, reaches the bundle's own service.
        assertEquals("w3user01", ((WorkService) host.getTargetService()).started.getStringExtra("who"));
        // a file that is no bundle is not started
        File junk = new File(ctx.getCacheDir(), "junk.apk");
        assertTrue(junk.createNewFile());
        assertNull(manager.startBundle(junk.getPath(), null));
    }
}
