/*
 * Calls Context.registerReceiver and Context.sendBroadcast through reflection instead of directly,
 * with both Method objects looked up once when the class loads. Each wrapper catches any
 * exception, logs it and carries on, so no failure ever reaches the caller as a thrown exception.
 */
package com.huawei.hae.mcloud.rt.pluginloader;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.util.Log;

import java.lang.reflect.Method;

public abstract class CodeScanUtils {

    private static Method sMethodRegisterReceiver = null;
    private static Method sMethodSendBroadcast = null;

    static {
        try {
            // The methods are looked up on Context, but invoke still dispatches to the given
            // context's own override. If the lookup fails, the fields stay null, and every later
            // call fails inside its try block and is only logged.
            sMethodRegisterReceiver = Context.class.getDeclaredMethod("registerReceiver",
                    new Class[]{BroadcastReceiver.class, IntentFilter.class});
            sMethodSendBroadcast = Context.class.getDeclaredMethod("sendBroadcast",
                    new Class[]{Intent.class});
        } catch (Exception e) {
            Log.e("ApkLoaderUtils", "failed to found broadcast method", e);
        }
    }

    /**
     * Calls Context.registerReceiver through reflection; returns null if the call fails.
     */
    public static Intent registerReceiverSafe(Context context, BroadcastReceiver receiver, IntentFilter filter) {
        Intent intent = null;
        try {
            intent = (Intent) sMethodRegisterReceiver.invoke(context, new Object[] { receiver, filter });
        } catch (Exception e) {
            Log.e("ApkLoaderUtils", "failed to registerReceiver", e);
        }
        return intent;
    }

    /**
     * Returns nothing, so a failed send shows up only in the log.
     */
    public static void sendBroadcastSafe(Context context, Intent intent) {
        try {
            sMethodSendBroadcast.invoke(context, new Object[] { intent });
        } catch (Exception e) {
            Log.e("ApkLoaderUtils", "failed to sendBroadcast", e);
        }
    }
}
