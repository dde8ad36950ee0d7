/*
 * Drives an external bundle install from a worker thread through the trampoline screen to the
 * system installer, and plays the user's answer back to it. A cancelled installer makes
 * installBundle return false. An accepted one is preceded by a hand-delivered PACKAGE_ADDED, whose
 * receivers start MCloudRunTimeService to register the bundle as EXTERNAL before installBundle
 * returns true. A second test installs directly and shows that only a bundle signed with the
 * host's test key is accepted and copied into the bundle folder.
 */
package com.huawei.hae.mcloud.rt.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;

import com.huawei.hae.mcloud.rt.MCloudRunTime;
import com.huawei.hae.mcloud.rt.MCloudRunTimeService;
import com.huawei.hae.mcloud.rt.RuntimeTestSupport;
import com.huawei.hae.mcloud.rt.data.BundleType;
import com.huawei.hae.mcloud.rt.service.MCloudRunTimeBundleServiceImpl;
import com.huawei.hae.mcloud.rt.utils.MCloudRunTimeFeature;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.util.concurrent.atomic.AtomicReference;

/**
 * An external bundle goes through the trampoline screen to the system installer; once the user
 * installs it, the system's PACKAGE_ADDED registers it and the install returns; bundles must carry
 * the host's signature.
 */
@RunWith(RobolectricTestRunner.class)
public class MCloudRunTimeDimmyActivityTest extends RuntimeTestSupport {
    /** Calls installBundle on a worker, as a caller of the runtime does, up to the installer the trampoline opens. */
    private static MCloudRunTimeDimmyActivity toInstaller(MCloudRunTime rt, File apk, AtomicReference<Boolean> installed)
            throws Exception {
        // The runtime's context is cast to Application so that shadowOf(app) can read the queue of
        // activities started from it.
        Application app = (Application) rt.getAndroidContext();
        // installBundle runs on its own thread because its result is only set after the
        // installer's answer reaches the trampoline below, so installed stays null until then and
        // callers poll for it.
        new Thread(() -> installed.set(new MCloudRunTimeBundleServiceImpl(rt).installBundle(apk.getPath()))).start();
        final AtomicReference<Intent> dimmy = new AtomicReference<>();
        // Each poll takes one intent off the started-activity queue; intents with no component are
        // dropped, and polling stops at the first explicit one.
        assertTrue(waitFor(() -> {
            Intent next = shadowOf(app).getNextStartedActivity();
            if (next != null && next.getComponent() != null) {
                dimmy.set(next);
            }
            return dimmy.get() != null;
        }));
        // The first explicit screen started must be the trampoline, not the installer itself.
        assertEquals(MCloudRunTimeDimmyActivity.class.getName(), dimmy.get().getComponent().getClassName());
        // Only create() is run; that is enough for the trampoline to start the installer for a
        // result.
        final MCloudRunTimeDimmyActivity activity = Robolectric.buildActivity(MCloudRunTimeDimmyActivity.class, dimmy.get())
                .create().get();
        // This is polled rather than checked once, since the installer may be started after
        // create() returns; the entry stays queued for the caller to take.
        assertTrue(waitFor(() -> shadowOf(activity).peekNextStartedActivityForResult() != null));
        return activity;
    }

    @Test
    public void externalBundleGoesToTheInstallerAndIsRegisteredWhenAdded() throws Exception {
        final MCloudRunTime rt = runtime();
        Application app = (Application) rt.getAndroidContext();
        // The host is signed before building the APK whose trailing true, unlike the false in the
        // second test, lets it pass the signature check.
        signHostWithTestKey();
        final File apk = bundleApk(app.getCacheDir(), "ext.apk", "com.example.ext", "ExtBundle=com.example.ext.Provider",
                "0", true);
        final AtomicReference<Boolean> installed = new AtomicReference<>();
        MCloudRunTimeDimmyActivity activity = toInstaller(rt, apk, installed);
        // The installer is an ACTION_VIEW of the APK MIME type on a copy in the external download
        // folder that keeps the source file name, not on the cache path passed in.
        ShadowActivity.IntentForResult install = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_VIEW, install.intent.getAction());
        assertEquals("application/vnd.android.package-archive", install.intent.getType());
        assertEquals(new File(MCloudRunTimeFeature.getBundleDownloadExternalFolder(app), "ext.apk").getPath(),
                install.intent.getData().getPath());
        // the user backs out: the package is not on the device
        shadowOf(activity).receiveResult(install.intent, Activity.RESULT_CANCELED, null);
        // Cancelling ends the install with false, and the worker thread sets that value.
        assertTrue(waitFor(() -> installed.get() != null));
        assertFalse(installed.get());

        // the user installs it: the system's PACKAGE_ADDED reaches the receivers the manifest names
        installed.set(null);
        activity = toInstaller(rt, apk, installed);
        install = shadowOf(activity).getNextStartedActivityForResult();
        // The package is added to the shadow package manager from its own archive info, so it now
        // counts as installed on the device.
        shadowOf(app.getPackageManager()).installPackage(
                app.getPackageManager().getPackageArchiveInfo(apk.getPath(), PackageManager.GET_META_DATA));
        Intent added = new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.fromParts("package", "com.example.ext", null));
        // PACKAGE_ADDED is delivered by hand: each receiver the manifest resolves for it is
        // created by class name and called directly.
        for (ResolveInfo receiver : app.getPackageManager().queryBroadcastReceivers(added, 0)) {
            ((BroadcastReceiver) Class.forName(receiver.activityInfo.name).newInstance()).onReceive(app, added);
        }
        // The receivers started MCloudRunTimeService; handleIntent runs its work on this thread,
        // so the bundle is registered before RESULT_OK is sent.
        Robolectric.buildIntentService(MCloudRunTimeService.class, shadowOf(app).getNextStartedService()).create()
                .handleIntent();
        // Only now does the accepted result let installBundle finish, and it returns true because
        // the bundle record exists.
        shadowOf(activity).receiveResult(install.intent, Activity.RESULT_OK, null);
        assertTrue(waitFor(() -> installed.get() != null));
        assertTrue(installed.get());
        assertEquals(BundleType.EXTERNAL.getIndex(),
                rt.getBundleDataManager().getBundleByPackageName("com.example.ext").getBundleType());
        // The registered alias resolves to a remoteapp URL with code 0, because the bundle lives
        // in its own package.
        assertArrayEquals(new Object[]{"bundle://remoteapp/com.example.ext", 0}, find("ExtBundle", true));
    }

    @Test
    public void bundleNotSignedLikeTheHostIsRefused() throws Exception {
        MCloudRunTime rt = runtime();
        Context ctx = rt.getAndroidContext();
        signHostWithTestKey();
        MCloudRunTimeBundleServiceImpl service = new MCloudRunTimeBundleServiceImpl(rt);
        // The unsigned bundle is refused and leaves no record.
        assertFalse(service.installBundle(bundleApk(ctx.getCacheDir(), "unsigned.apk", "com.example.unsigned",
                "UnsignedBundle=com.example.unsigned.Provider", "1", false).getPath()));
        assertNull(rt.getBundleDataManager().getBundleByPackageName("com.example.unsigned"));
        // The signed bundle installs without the trampoline, is copied into the bundle folder
        // under its own file name, and its alias maps back to its package.
        assertTrue(service.installBundle(bundleApk(ctx.getCacheDir(), "signed.apk", "com.example.signed",
                "SignedBundle=com.example.signed.Provider", "1", true).getPath()));
        assertTrue(new File(MCloudRunTimeFeature.getBundleFolder(ctx), "signed.apk").isFile());
        assertEquals("com.example.signed", service.getPackageNameByServiceAlias("SignedBundle"));
    }
}
