/*
 * Exercises MBusAccess through its asynchronous callService, collecting each callback's success
 * flag and result. A set followed by a get shows that results come back. Unknown aliases, unknown
 * methods and a throwing provider all end in false. Synchronous calls from the main thread are
 * refused. A call made as another app goes through a bound MBusAccessProviderService, whose
 * connection is unbound when the bundle is disconnected.
 */
package com.huawei.hae.mcloud.rt.mbus.access;

import static com.huawei.hwc.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Process;

import com.huawei.hwc.HwcApp;

import com.huawei.hwc.TestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowBinder;

import java.util.HashMap;
import java.util.concurrent.atomic.AtomicReference;

/**
 * The bus's rules: a call reaches the provider behind an alias and its result comes back; an
 * unknown alias, an unknown method and a provider that throws all end in callResult(false); a
 * bundle reached through its bound service lets the binding go when it is disconnected.
 */
@RunWith(RobolectricTestRunner.class)
public class MBusAccessTest extends TestSupport {
    /**
     * Turns the callback into a return value: an array of the success flag and the result, taken
     * once the callback has fired, and fails the test if waitFor gives up first.
     */
    private static Object[] call(String alias, String method, Object... args) throws Exception {
        final AtomicReference<Object[]> outcome = new AtomicReference<>();
        MBusAccess.getInstance().callService(alias, method, new Callback<Object>() {
            @Override
            public void callResult(boolean success, Object result) {
                outcome.set(new Object[]{success, result});
            }
        }, args);
        assertTrue(waitFor(() -> outcome.get() != null));
        return outcome.get();
    }

    @Test
    public void resultOfProviderReachesCallback() throws Exception {
        String pkg = HwcApp.getInstance().getPackageName();
        // The get after the set returns "dark", so the provider keeps state between separate calls
        // for the same package and key.
        assertEquals(true, call("ConfigBundle", "setValue", pkg, "theme", "dark")[0]);
        Object[] outcome = call("ConfigBundle", "getValue", pkg, "theme");
        assertEquals(true, outcome[0]);
        assertEquals("dark", outcome[1]);
    }

    @Test
    public void failuresEndInCallResultFalse() throws Exception {
        // An unknown alias and an unknown method on a known alias both end in callResult(false)
        // rather than an exception.
        assertEquals(false, call("NoSuchBundle", "getValue", "a", "b")[0]);
        assertEquals(false, call("ConfigBundle", "noSuchMethod")[0]);
        // The provider throws on a URL it can't open.
        assertEquals(false, call("NetworkBundle", "httpGet", HwcApp.getInstance(), "not a url", null, false,
                false, new HashMap<String, String>())[0]);
    }

    @Test
    public void syncCallIsRefusedOnMainThread() {
        try {
            // The test runs on Robolectric's main thread, so the sync call must throw; fail()
            // catches it returning normally.
            MBusAccess.getInstance().callServiceSync("ConfigBundle", "getValue", "a", "b");
            fail();
        } catch (BusAccessException e) {
            assertEquals(MBusErrorCode.ERROR_CALLED_IN_MAIN_THREAD, e.getErrorCode());
        }
        // The refused call leaves ConfigBundle not marked as in use.
        assertFalse(MBusAccess.getInstance().isBundleUsing("ConfigBundle"));
    }

    @Test
    public void disconnectingABoundBundleReleasesItsService() throws Exception {
        HwcApp app = HwcApp.getInstance();
        Intent bind = new Intent().setClassName(app.getPackageName(), MBusAccessProviderService.class.getName());
        // Binding to MBusAccessProviderService is answered in-process with the binder from a real
        // instance's onBind.
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(bind, bind.getComponent(),
                Robolectric.setupService(MBusAccessProviderService.class).onBind(bind));
        // A calling pid other than this process makes the router treat the caller as another app,
        // so the call goes through the bound service.
        ShadowBinder.setCallingPid(Process.myPid() + 1); // as another app asks, through the bound service
        assertEquals(true, call("MCloudRunTimeBundleService", "listBundles")[0]);
        // The unbound count is taken first so that disconnecting is shown to release exactly one
        // more connection.
        int released = shadowOf(app).getUnboundServiceConnections().size();
        MBusAccess.getInstance().disConnectBundle("MCloudRunTimeBundleService");
        assertEquals(released + 1, shadowOf(app).getUnboundServiceConnections().size());
    }
}
