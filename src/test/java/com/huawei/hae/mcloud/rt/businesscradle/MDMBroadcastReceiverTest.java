/*
 * Checks that MDMBroadcastReceiver passes an MDM intent over the bus to the provider registered as
 * SecurityBundle even when build tags mark the device as rooted, while a call to another bundle on
 * that device fails.
 */
package com.huawei.hae.mcloud.rt.businesscradle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;

import com.huawei.hae.mcloud.rt.RuntimeTestSupport;
import com.huawei.hae.mcloud.rt.mbus.access.IServiceProvider;
import com.huawei.hae.mcloud.rt.mbus.access.MBusAccess;
import com.huawei.hae.mcloud.rt.mbus.access.MBusAccessProviderService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowBuild;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * MDM intents go to the security bundle over the bus, also on a rooted device, where every
 * other bundle is refused.
 */
@RunWith(RobolectricTestRunner.class)
public class MDMBroadcastReceiverTest extends RuntimeTestSupport {
    /** A security bundle: records the messages it is sent. */
    public static class SecurityProvider implements IServiceProvider {
        /**
         * The list is static and copy-on-write because the message arrives on another thread; it
         * is shared by every test in the JVM.
         */
        static final List<Object> MESSAGES = new CopyOnWriteArrayList<>();

        @Override
        public void onAttached(MBusAccess busAccess) {
        }

        public void handleMessage(Object message) {
            MESSAGES.add(message);
        }
    }

    @Test
    public void mdmIntentReachesTheSecurityBundleOnARootedDevice() throws Exception {
        Context ctx = runtime().getAndroidContext();
        MBusAccessProviderService.setServiceProvider("SecurityBundle", new SecurityProvider());
        // The test-keys tag makes the device count as rooted.
        ShadowBuild.setTags("test-keys");
        final Intent mdm = new Intent("com.example.mdm.LOCK");
        new MDMBroadcastReceiver().onReceive(ctx, mdm);
        // Delivery is asynchronous, so the test polls until this exact intent object is recorded.
        assertTrue(waitFor(() -> SecurityProvider.MESSAGES.contains(mdm)));
        // On the rooted device ConfigBundle is refused, so the call reports failure.
        assertEquals(false, call("ConfigBundle", "getValue", "a", "b")[0]);
    }
}
