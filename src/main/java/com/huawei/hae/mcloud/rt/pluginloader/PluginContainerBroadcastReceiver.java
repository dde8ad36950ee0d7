/*
 * Delivers a broadcast received by this host receiver to each registered plugin receiver whose
 * intent filter lists the broadcast's action. addReceiver and removeReceiver maintain a static set
 * of ResolveInfo entries, and onReceive reads the same set; all three lock on the set. A plugin
 * that PluginUtils reports as running in an independent process gets the broadcast through its
 * IPluginService. Other plugins have their receiver class loaded from the bundle's class loader,
 * created once, cached by class name and called directly. If the target process or bundle has not
 * started yet, a new thread starts the bundle first and delivers afterwards.
 */
package com.huawei.hae.mcloud.rt.pluginloader;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.RemoteException;

import com.huawei.hae.mcloud.bundle.logbundle.utils.LogTools;
import com.huawei.hae.mcloud.rt.MCloudRunTime;
import com.huawei.hae.mcloud.rt.data.BaseBundle;
import com.huawei.hae.mcloud.rt.pluginloader.services.IPluginService;
import com.huawei.hae.mcloud.rt.pluginloader.utils.PluginUtils;
import com.huawei.hae.mcloud.rt.utils.ThreadUtils;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Callable;

public class PluginContainerBroadcastReceiver extends BroadcastReceiver {

    private static final String TAG = PluginContainerBroadcastReceiver.class.getSimpleName();

    /**
     * Set on every onReceive call. invokePluginOnReceive reads it to reach the Application when it
     * has to launch the plugin's Application, so that path needs onReceive to have run at least
     * once.
     */
    private static Context mContext = null;
    /**
     * Registered plugin receivers. Every access in this class is synchronized on the set itself.
     */
    private static Set<ResolveInfo> mPluginReceiverSet = new HashSet<ResolveInfo>();
    /**
     * Receiver instances keyed only by receiver class name, not package. The first instance
     * created for a name is reused for every later broadcast.
     */
    private static Map<String, BroadcastReceiver> mBroadcastReceiverMap = new HashMap<String, BroadcastReceiver>();

    @Override
    public void onReceive(Context context, Intent intent) {
        mContext = context;
        String action = intent.getAction();

        HashSet<ResolveInfo> tempSet = null;
        synchronized (mPluginReceiverSet) {
            // Iterating a snapshot means the lock is not held while plugin code runs. Receivers
            // added or removed during delivery do not affect this pass.
            tempSet = new HashSet<ResolveInfo>(mPluginReceiverSet);
        }

        for (ResolveInfo resolveInfo : tempSet) {
            // An entry without an intent filter can never match an action, so it is skipped.
            if (resolveInfo.filter == null) {
                continue;
            }
            if (!resolveInfo.filter.hasAction(action)) {
                continue;
            }

            final String packageName = resolveInfo.activityInfo.packageName;
            if (PluginUtils.isPluginIndependentProcess(packageName)) {
                IPluginService pluginService = ApkPluginManager.getInstance()
                        .getPluginService(packageName);
                if (pluginService != null) {
                    try {
                        // A failed remote call is ignored, with no retry and no log.
                        pluginService.callOnReceiver(resolveInfo, intent);
                    } catch (RemoteException e) {
                    }
                } else {
                    // plugin process not running yet: start the bundle, then deliver
                    new Thread() {
                        @Override
                        public void run() {
                            // The context given to onReceive is cast to MCloudRunTime to look up
                            // the bundle's stored local and native library paths.
                            BaseBundle baseBundle = ((MCloudRunTime) context)
                                    .getBundleDataManager()
                                    .getBundleByPackageName(packageName);
                            ApkPluginManager.getInstance().startBundle(
                                    baseBundle.getBundleLocalPath(),
                                    baseBundle.getBundleNativeLibPath());
                            final IPluginService pluginService0 = ApkPluginManager
                                    .getInstance().getPluginService(packageName);
                            // If the service is still absent after startBundle returns, this
                            // receiver does not get the broadcast.
                            if (pluginService0 != null) {
                                try {
                                    pluginService0.callOnReceiver(
                                            resolveInfo, intent);
                                } catch (RemoteException e) {
                                }
                            }
                        }
                    }.start();
                }
            } else {
                // A null BundleInfo means the bundle is not loaded in this process yet.
                final ApkPluginManager.BundleInfo info = ApkPluginManager.getInstance()
                        .getBundleFromPackageName(packageName);
                if (info == null) {
                    // bundle not loaded yet: start it, then deliver on the UI thread
                    new Thread() {
                        @Override
                        public void run() {
                            BaseBundle baseBundle = ((MCloudRunTime) context)
                                    .getBundleDataManager()
                                    .getBundleByPackageName(packageName);
                            ApkPluginManager.getInstance().startBundle(
                                    baseBundle.getBundleLocalPath(),
                                    baseBundle.getBundleNativeLibPath());
                            final ApkPluginManager.BundleInfo info0 = ApkPluginManager
                                    .getInstance().getBundleFromPackageName(
                                            packageName);
                            if (info0 != null) {
                                // The plugin receiver is called on the main thread.
                                // executeOnUiThread blocks this worker until the call finishes.
                                ThreadUtils
                                        .executeOnUiThread(new Callable<Void>() {

                                            @Override
                                            public Void call() throws Exception {
                                                invokePluginOnReceive(
                                                        resolveInfo, info0, intent);
                                                return null;
                                            }
                                        });
                            }
                        }
                    }.start();
                } else {
                    // The bundle is already loaded, so the broadcast is delivered at once on the
                    // thread running onReceive.
                    invokePluginOnReceive(resolveInfo, info, intent);
                }
            }
        }
    }

    /**
     * Null is ignored. The HashSet drops an entry equal to one already present.
     */
    public void addReceiver(ResolveInfo resolveInfo) {
        if (resolveInfo != null) {
            synchronized (mPluginReceiverSet) {
                mPluginReceiverSet.add(resolveInfo);
            }
        }
    }

    public void removeReceiver(String packageName, String className) {
        HashSet<ResolveInfo> tempSet = null;
        synchronized (mPluginReceiverSet) {
            // The copy is iterated so removing from the live set does not disturb the loop. Every
            // entry whose class and package both match is removed.
            tempSet = new HashSet<ResolveInfo>(mPluginReceiverSet);
            for (ResolveInfo resolveInfo : tempSet) {
                if (resolveInfo.activityInfo.name.equals(className)
                        && resolveInfo.activityInfo.packageName
                        .equals(packageName)) {
                    mPluginReceiverSet.remove(resolveInfo);
                }
            }
        }
    }

    /**
     * Finds or creates the receiver instance, then calls its onReceive with the bundle's
     * Application as context. If the bundle has no Application and getMainService() returns null,
     * it launches one first through PluginUtils.
     */
    public static void invokePluginOnReceive(ResolveInfo resolveInfo,
                                             ApkPluginManager.BundleInfo info, Intent intent) {
        BroadcastReceiver broadcastReceiver = mBroadcastReceiverMap
                .get(resolveInfo.activityInfo.name);
        if (broadcastReceiver == null) {
            try {
                if (info.app == null
                        && ApkPluginManager.getInstance().getMainService() == null) {
                    Application application = (Application) mContext
                            .getApplicationContext();
                    info.app = PluginUtils.launchApplication(application, info);
                }
                // Loading through the bundle's own dexClassLoader resolves the class from the
                // plugin's code. newInstance needs an accessible no-argument constructor.
                Class<?> receiverClass = info.dexClassLoader
                        .loadClass(resolveInfo.activityInfo.name);
                broadcastReceiver = (BroadcastReceiver) receiverClass
                        .newInstance();
                // The instance is cached only after it is created without error, so a failed
                // creation is tried again on the next broadcast.
                mBroadcastReceiverMap.put(resolveInfo.activityInfo.name,
                        broadcastReceiver);
            } catch (Exception e1) {
                LogTools.getInstance().e(TAG, "onReceive have an exception:", e1);
            }
        }
        try {
            // Exceptions thrown by the plugin receiver are logged and not passed on. In the
            // synchronous path, the loop in onReceive still goes on to the remaining receivers.
            broadcastReceiver.onReceive(info.app, intent);
        } catch (Exception e) {
            LogTools.getInstance().e(TAG, "invokePluginOnReceive have an exception:", e);
        }
    }
}
