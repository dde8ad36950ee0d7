package com.huawei.hwc;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;

import com.huawei.hae.mcloud.bundle.midl.LoginBundleService;
import com.huawei.hae.mcloud.rt.mbus.access.CallbackResults;
import com.huawei.hae.mcloud.rt.mbus.access.IMBusAccessCallback;
import com.huawei.hae.mcloud.rt.pluginloader.ApkPluginManager;
import com.huawei.hc.utils.ToastUtil;
import com.huawei.hwc.activity.GuiderActivity;

import org.junit.After;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.Collection;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicReference;

import stub.server.AppServer;

/**
 * Base of tests that run the app: the server stand-in, the permissions the runtime asks for on
 * every screen, and waiting for work done on other threads. Robolectric creates the application
 * again for each test in one process, so the plugin manager's process-wide tables are emptied after each.
 */
public abstract class TestSupport {
    @After
    public void dropPluginManager() throws Exception {
        // Every static Collection or Map is emptied, private ones too, through setAccessible. Null
        // fields and other static values are left as they are.
        for (Field field : ApkPluginManager.class.getDeclaredFields()) {
            if (Modifier.isStatic(field.getModifiers())) {
                field.setAccessible(true);
                Object value = field.get(null);
                if (value instanceof Collection) {
                    ((Collection<?>) value).clear();
                } else if (value instanceof Map) {
                    ((Map<?, ?>) value).clear();
                }
            }
        }
    }

    /**
     * Closes the screens and dialogs a test leaves open: a reply that comes in after the test then
     * lays out nothing on the main looper of the next test. The app's own toast window stays, as
     * it removes that itself. A toast that the app's toast helper shows 200 ms late is dropped, so
     * it is not shown during the next test's set-up.
     */
    @After
    public void closeWindows() {
        // Dropping all pending handler messages removes the toast still waiting its 200 ms.
        if (ToastUtil.mToastUtil != null) {
            ((Handler) ReflectionHelpers.getField(ToastUtil.mToastUtil, "mHandler")).removeCallbacksAndMessages(null);
        }
        android.view.WindowManagerGlobal windows = android.view.WindowManagerGlobal.getInstance();
        for (String name : windows.getViewRootNames()) {
            android.view.View root = windows.getRootView(name);
            // Only DecorView roots, from activities and dialogs, are removed. Passing true removes
            // them at once rather than by a message on the looper.
            if (root.getClass().getSimpleName().equals("DecorView")) {
                windows.removeView(root, true);
            }
        }
    }

    /**
     * The paths the server was asked for after its first {@code before} requests: a copy taken
     * under the server's lock, as its threads add to the list.
     */
    public static java.util.List<String> requestsSince(int before) {
        // subList is only a view, and it fails once another thread adds to the list. The copy is
        // therefore taken inside the lock. A before larger than the size throws
        // IndexOutOfBoundsException.
        synchronized (server()) {
            return new java.util.ArrayList<>(server().requests.subList(before, server().requests.size()));
        }
    }

    /** The page the server sends for a URL, as text. */
    public static String page(String url) throws Exception {
        try (java.util.Scanner in = new java.util.Scanner(new java.net.URL(url).openStream(), "UTF-8")) {
            // The "\\A" delimiter makes the whole stream one token. An empty page throws
            // NoSuchElementException.
            return in.useDelimiter("\\A").next();
        }
    }

    public static AppServer server() {
        return AppServer.start();
    }

    /**
     * Signs in through the login bundle over the bus, as the log-in screens do, so the server
     * stand-in's session cookie is set; returns the {code, msg} map the bundle answered.
     */
    @SuppressWarnings("unchecked")
    public static Map<String, String> login(String account, String password) throws Exception {
        final AtomicReference<Map<String, String>> reply = new AtomicReference<>();
        LoginBundleService.Proxy.asInterface().loginWithNamePwdAsync(null, account, password,
                new IMBusAccessCallback.Stub() {
                    @Override
                    public void onResult(CallbackResults results) {
                        // The bundle answers with its map as the first result.
                        reply.set((Map<String, String>) results.getResults()[0]);
                    }
                });
        // The wait's outcome is ignored, so after 15 s with no answer this returns null.
        waitFor(() -> reply.get() != null);
        return reply.get();
    }

    public static void grantPermissions() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.CAMERA);
    }

    /**
     * Runs the main looper until the condition holds, for at most 15 seconds.
     */
    public static boolean waitFor(Callable<Boolean> condition) throws Exception {
        // The deadline is 15000 ms from now, about 750 polls at 20 ms each.
        long end = System.currentTimeMillis() + 15000;
        while (System.currentTimeMillis() < end) {
            // Main-looper callbacks only run when it is idled. The sleep below gives worker
            // threads time between polls.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return true;
            }
            Thread.sleep(20);
        }
        return false;
    }

    /**
     * Taps the lower half of the guide's last page, which leaves the guide.
     */
    public static void leaveGuide(GuiderActivity guide) {
        ViewPager pager = (ViewPager) guide.findViewById(R.id.guider_pager);
        // The pager jumps straight to the last page with no animation, so the tap lands on it.
        pager.setCurrentItem(pager.getAdapter().getCount() - 1, false);
        long now = SystemClock.uptimeMillis();
        // At 80% of the height the tap is in the lower half. On an 800 px screen, y = 640.
        float y = guide.getResources().getDisplayMetrics().heightPixels * 0.8f;
        pager.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, y, 0));
        // The up event comes 50 ms later at the same point, so the pager sees a tap, not a drag.
        pager.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 10, y, 0));
    }
}
