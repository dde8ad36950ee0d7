package com.huawei.hae.mcloud.rt;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.pm.Signature;

import com.huawei.hae.mcloud.rt.mbus.access.Callback;
import com.huawei.hae.mcloud.rt.mbus.access.MBusAccess;
import com.huawei.hae.mcloud.rt.mbus.mbusrouter.service.BusRouterService;
import com.huawei.hae.mcloud.rt.mbus.mbusrouter.service.IBusRouterCallback;
import com.huawei.hae.mcloud.rt.mbus.mbusrouter.service.IBusRouterService;
import com.huawei.hwc.TestSupport;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyStore;
import java.util.concurrent.atomic.AtomicReference;

/**
 * Runtime tests: small bundle APKs (a binary manifest, no code) built at test time with aapt and
 * signed with jarsigner, lookups through the router, calls over the bus.
 */
public abstract class RuntimeTestSupport extends TestSupport {
    /**
     * Used as both the store password and the key password of the generated keystore.
     */
    private static final String PASS = "bundlepass";
    private static File sKeystore;

    /** The runtime (the application), once its start-up task has built the bundle cache. */
    public static MCloudRunTime runtime() throws Exception {
        // The Robolectric application must be the runtime class, or this cast fails.
        final MCloudRunTime rt = (MCloudRunTime) RuntimeEnvironment.getApplication();
        // HwcApp turns the store's auto download off on a pool thread at start
        assertTrue(waitFor(() -> rt.getGlobalDataManager().isSynchronizedBundleCompleted()
                && !rt.getGlobalDataManager().isAutoDownloadAndCheckVersion()));
        return rt;
    }

    /**
     * Builds dir/name: package pkg with the bundle meta-data (SERVICE_PROVIDER "alias=class" list,
     * BUNDLE_TYPE), one activity and one service; signed with the test key when signed is set.
     */
    public static File bundleApk(File dir, String name, String pkg, String providers, String type, boolean signed)
            throws Exception {
        // A new temp folder on each call, so builds never share a manifest file.
        File manifest = new File(Files.createTempDirectory("bundle").toFile(), "AndroidManifest.xml");
        // pkg, providers and type go into the XML unescaped, so they must not contain quotes or
        // '<'.
        String xml = "<manifest xmlns:android=\"http://schemas.android.com/apk/res/android\" package=\"" + pkg
                + "\" android:versionCode=\"3\" android:versionName=\"1.3\"><application>"
                + "<meta-data android:name=\"com.huawei.hae.mcloud.SERVICE_PROVIDER\" android:value=\"" + providers + "\"/>"
                + "<meta-data android:name=\"com.huawei.hae.mcloud.BUNDLE_TYPE\" android:value=\"" + type + "\"/>"
                + "<activity android:name=\".MainActivity\"/><service android:name=\".WorkService\"/>"
                + "</application></manifest>";
        try (FileOutputStream out = new FileOutputStream(manifest)) {
            out.write(xml.getBytes(StandardCharsets.UTF_8));
        }
        dir.mkdirs();
        File apk = new File(dir, name);
        // aapt needs the framework resources at this path to resolve android: attributes. -f
        // overwrites an existing APK of the same name.
        run("aapt", "package", "-f", "-M", manifest.getPath(), "-I",
                "/usr/share/android-framework-res/framework-res.apk", "-F", apk.getPath());
        if (signed) {
            // The alias "bundle" must match the one keytool creates and the one
            // signHostWithTestKey reads.
            run("jarsigner", "-keystore", keystore().getPath(), "-storepass", PASS, apk.getPath(), "bundle");
        }
        return apk;
    }

    /** The host package is signed with the test key, so bundles signed with it pass the runtime's check. */
    public static void signHostWithTestKey() throws Exception {
        // PKCS12 matches the -storetype given to keytool in keystore().
        KeyStore ks = KeyStore.getInstance("PKCS12");
        try (FileInputStream in = new FileInputStream(keystore())) {
            ks.load(in, PASS.toCharArray());
        }
        String pkg = RuntimeEnvironment.getApplication().getPackageName();
        // Replaces the host's signatures in Robolectric's package manager with the test
        // certificate, so bundles signed from keystore() match the host.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).getInternalMutablePackageInfo(pkg).signatures =
                new Signature[]{new Signature(ks.getCertificate("bundle").getEncoded())};
    }

    /** Asks the bus router, bound as the system binds it, for alias; returns {actionURL, errorCode}. */
    public static Object[] find(String alias, boolean forceInstall) throws Exception {
        // The service is set up through Robolectric's lifecycle, as the system would start it
        // before binding.
        BusRouterService service = Robolectric.setupService(BusRouterService.class);
        final AtomicReference<Object[]> out = new AtomicReference<>();
        // For a binder in the same process, asInterface returns the local object, so findService
        // runs in-process.
        IBusRouterService.Stub.asInterface(service.onBind(null)).findService(alias, forceInstall,
                new IBusRouterCallback.Stub() {
                    @Override
                    public void onFindServiceResult(String actionURL, int errorCode) {
                        out.set(new Object[]{actionURL, errorCode});
                    }
                });
        // The result arrives through the callback. The AtomicReference makes it visible to the
        // test thread, and a timeout fails the assert.
        assertTrue(waitFor(() -> out.get() != null));
        return out.get();
    }

    /** Calls alias.method over the bus; returns {success, result}. */
    public static Object[] call(String alias, String method, Object... args) throws Exception {
        // The cached lookup for alias is dropped, so each call resolves the bundle again.
        MBusAccess.getInstance().removeBundleCache(alias);
        final AtomicReference<Object[]> out = new AtomicReference<>();
        MBusAccess.getInstance().callService(alias, method, new Callback<Object>() {
            @Override
            public void callResult(boolean success, Object result) {
                out.set(new Object[]{success, result});
            }
        }, args);
        assertTrue(waitFor(() -> out.get() != null));
        return out.get();
    }

    /** Runs the task on a worker thread (calls that wait for the main thread) and returns its result. */
    public static <T> T onWorker(final java.util.concurrent.Callable<T> task) throws Exception {
        final AtomicReference<Object[]> out = new AtomicReference<>();
        new Thread(() -> {
            try {
                out.set(new Object[]{task.call()});
            } catch (Exception e) {
                // An Exception is handed back as the result, not thrown. If T cannot hold it, the
                // caller gets a ClassCastException on assignment. An Error is not caught, so out
                // stays null and the wait fails.
                out.set(new Object[]{e});
            }
        }).start();
        assertTrue(waitFor(() -> out.get() != null));
        @SuppressWarnings("unchecked")
        T result = (T) out.get()[0];
        return result;
    }

    /**
     * Synchronized, so concurrent first calls create one keystore, which is reused for the rest of
     * the JVM's life.
     */
    private static synchronized File keystore() throws Exception {
        if (sKeystore == null) {
            File ks = new File(Files.createTempDirectory("keys").toFile(), "test.p12");
            run("keytool", "-genkeypair", "-keystore", ks.getPath(), "-storetype", "PKCS12", "-storepass", PASS,
                    "-keypass", PASS, "-alias", "bundle", "-dname", "CN=bundle", "-keyalg", "RSA", "-validity", "365");
            sKeystore = ks;
        }
        return sKeystore;
    }

    private static void run(String... command) throws Exception {
        Process p = new ProcessBuilder(command).redirectErrorStream(true).start();
        // Only the first read is kept, up to 65536 bytes, and it is used only in the error
        // message.
        byte[] output = new byte[65536];
        int n = p.getInputStream().read(output);
        // A non-zero exit throws with the tool name and its output; on success the output is
        // dropped.
        if (p.waitFor() != 0) {
            throw new IllegalStateException(command[0] + ": " + (n > 0 ? new String(output, 0, n, StandardCharsets.UTF_8) : ""));
        }
    }
}
