/*
 * Checks that connectivity changes reach the app's screens as its own connected or disconnected
 * broadcasts. Each step installs a NetworkInfo for one network type in the shadow
 * ConnectivityManager. It then sends the system's connectivity broadcast and idles the main
 * looper, so the registered ConnectionChangeReceiver runs and rebroadcasts. A test receiver
 * collects the app broadcasts in order, and the final list shows which of the six changes were
 * announced.
 */
package com.huawei.hwc.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import com.huawei.hwc.TestSupport;
import com.huawei.hwc.constant.Constant;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * The app's start registers one ConnectionChangeReceiver for the system's connectivity
 * broadcast (Android 7.0 and up gives it to no receiver declared in the manifest); it tells the
 * app's screens "connected" or "disconnected", once per change of state.
 */
@RunWith(RobolectricTestRunner.class)
public class ConnectionChangeReceiverTest extends TestSupport {
    private final Context app = RuntimeEnvironment.getApplication();
    /**
     * The ConnectivityManager the receiver consults; its shadow keeps the NetworkInfo set for each
     * type until it is replaced.
     */
    private final ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);

    private void network(int type, boolean connected) {
        // The same flag sets both the detailed state and the state, so the receiver sees a network
        // that is fully up or fully down.
        NetworkInfo info = ShadowNetworkInfo.newInstance(connected ? NetworkInfo.DetailedState.CONNECTED
                : NetworkInfo.DetailedState.DISCONNECTED, type, 0, true, connected ? NetworkInfo.State.CONNECTED
                : NetworkInfo.State.DISCONNECTED);
        shadowOf(cm).setNetworkInfo(type, info);
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        // Idling runs ConnectionChangeReceiver and then the test receiver for whatever it sent,
        // before the next change is installed.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void connectivityChangesAreToldOncePerChange() {
        // Written from the test receiver on the main looper and read only after the last idle, so
        // it needs no synchronisation.
        final List<String> heard = new ArrayList<>();
        IntentFilter filter = new IntentFilter(Constant.NET_WORK_CONNED_BROADCAST);
        filter.addAction(Constant.NET_WORK_DISCONN_BROADCAST);
        app.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                heard.add(intent.getAction());
            }
        }, filter);
        // No manifest receiver answers the connectivity action, so every announcement heard must
        // come from the receiver registered at run time.
        assertTrue(app.getPackageManager().queryBroadcastReceivers(
                new Intent(ConnectivityManager.CONNECTIVITY_ACTION), 0).isEmpty());
        // Clearing the Wi-Fi info means no network starts out up, so only the changes below decide
        // what is heard.
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, null);
        // Trace: mobile off (nothing up), Wi-Fi on, Wi-Fi on again, mobile on, Wi-Fi off (mobile
        // still up), mobile off. These six broadcasts are expected to produce four announcements.
        network(ConnectivityManager.TYPE_MOBILE, false);
        network(ConnectivityManager.TYPE_WIFI, true);
        network(ConnectivityManager.TYPE_WIFI, true);
        network(ConnectivityManager.TYPE_MOBILE, true);
        network(ConnectivityManager.TYPE_WIFI, false);
        network(ConnectivityManager.TYPE_MOBILE, false);
        // Stripping the shared prefix and suffix shortens the actions to "conned" and "disconn":
        // three connected while some network is up, and one disconnected when the last one goes
        // down.
        assertEquals("[conned, conned, conned, disconn]", heard.toString().replace("net_work_", "").replace("_broadcast", ""));
    }
}
