/*
 * Checks the application object's start-up and networking. loginInit must hand app info to the
 * login bundle and store a login type with the config bundle. A GET made through NetWorkManage
 * must end in the success or the failure callback of the listener set on it. Replies arrive on
 * other threads, so each test polls with waitFor, which idles the main looper for up to 15
 * seconds. Only the success test starts AppServer; the failure test needs no server.
 */
package com.huawei.hwc;

import static com.huawei.hwc.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.huawei.hwc.network.NetWorkManage;
import com.huawei.hwc.utils.NetworkUrl;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;
import java.util.concurrent.atomic.AtomicReference;

import stub.bundles.ConfigBundleProvider;
import stub.bundles.LoginBundleProvider;

/**
 * The app starts, its log-in init reaches the login and config bundles over the bus, and a
 * request made through NetWorkManage comes back from the server.
 */
@RunWith(RobolectricTestRunner.class)
public class HwcAppTest extends TestSupport {
    @Test
    public void startUpInitialisesLoginThroughTheBus() throws Exception {
        HwcApp app = HwcApp.getInstance();
        assertNotNull(app);
        // Cleared first so the wait below can only succeed on a value set by this test's
        // loginInit, not on one left by an earlier test in the same process.
        LoginBundleProvider.sAppInfo = null;
        app.loginInit();
        // waitFor returns false on timeout, so a login that never reaches the bundle fails here
        // rather than with a NullPointerException on the next line.
        assertTrue(waitFor(() -> LoginBundleProvider.sAppInfo != null));
        assertEquals("HWCMobile", LoginBundleProvider.sAppInfo.get("appName"));
        assertEquals("2.6.0", LoginBundleProvider.sAppInfo.get("appVersion"));
        assertEquals("true", LoginBundleProvider.sAppInfo.get("uniportal"));
        // The config key is the package name plus "/mcloud_login_type". It is read without a wait
        // of its own, so the value must already be stored once the login bundle has its app info.
        assertEquals("1", ConfigBundleProvider.VALUES.get(app.getPackageName() + "/mcloud_login_type"));
    }

    @Test
    public void getRequestReachesServerAndListener() throws Exception {
        TestSupport.server();
        // Atomic holders let the listener, which may run off the test thread, hand back results to
        // the effectively final captures the lambdas below read.
        final AtomicReference<String> reply = new AtomicReference<>();
        final AtomicReference<String> failure = new AtomicReference<>();
        NetWorkManage manage = new NetWorkManage(HwcApp.getInstance());
        manage.setJsonGetSuccessListener(new NetWorkManage.JsonGetSuccessListener() {
            @Override
            public void success(String json, int requestCode) {
                reply.set(json);
            }

            @Override
            public void onFailure(String error, int requestCode) {
                failure.set(error);
            }
        }, 7);
        HashMap<String, String> params = new HashMap<>();
        params.put("curPage", "1");
        params.put("pageSize", "2");
        manage.getRequestByVorryByMap(NetworkUrl.GET_VERSION_URL, params);
        // Waiting on either outcome means a failure ends the wait at once, and the next assertion
        // reports it instead of a 15 second timeout.
        assertTrue(waitFor(() -> reply.get() != null || failure.get() != null));
        assertNull(failure.get());
        // The reply itself is the assertion message, so a failing check prints the whole body.
        assertTrue(reply.get(), reply.get().contains("\"errCode\":\"0000\""));
        // The reply must include the 2.5.0 entry and leave out 2.0.0, for the page the curPage and
        // pageSize parameters asked for.
        assertTrue(reply.get().contains("2.5.0"));
        assertTrue(!reply.get().contains("2.0.0"));
    }

    @Test
    public void unreachableServerReachesTheListenerAsFailure() throws Exception {
        final AtomicReference<String> failure = new AtomicReference<>();
        NetWorkManage manage = new NetWorkManage(HwcApp.getInstance());
        manage.setJsonGetSuccessListener(new NetWorkManage.JsonGetSuccessListener() {
            @Override
            public void success(String json, int requestCode) {
            }

            @Override
            public void onFailure(String error, int requestCode) {
                failure.set(error);
            }
        }, 7);
        // Nothing answers on port 1, so the request fails with no reply.
        manage.getRequestByVorryByMap("http://mobile.example:1/none", new HashMap<String, String>());
        // Only the failure is awaited; success does nothing, so an unexpected reply makes this
        // wait time out and the test fail.
        assertTrue(waitFor(() -> failure.get() != null));
    }
}
