/*
 * Bound service whose binder lets other components ask this process to load a plugin bundle.
 * executeIntent reads the package, bundle path and native path from the intent's extras and passes
 * them to ApkPluginManager. It returns true only when loadBundle hands back a non-null result.
 * Start requests do nothing beyond returning START_NOT_STICKY.
 */
package com.huawei.hae.mcloud.rt.pluginloader;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.os.RemoteException;

import com.huawei.hae.mcloud.bundle.logbundle.utils.LogTools;
import com.huawei.hae.mcloud.rt.pluginloader.services.IMainService;
import com.huawei.hae.mcloud.rt.pluginloader.utils.PluginUtils;

public class MainContainerProcess extends Service {
    private static final String TAG = "MainContainerProcess";

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // START_NOT_STICKY tells the system not to recreate this service after it is killed unless
        // new start intents are pending.
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return mBinder;
    }

    private final IMainService.Stub mBinder = new IMainService.Stub() {
        @Override
        public synchronized boolean executeIntent(Intent intent) throws RemoteException {
            String bundleName = intent.getStringExtra("extra_bundle_path");
            String nativePath = intent.getStringExtra("extra_bundle_native_path");
            return ApkPluginManager.getInstance().loadBundle(intent.getStringExtra("extra_package"), bundleName, nativePath) != null;
        }
    };

    @Override
    public void onCreate() {
        super.onCreate();
        LogTools.getInstance().i(TAG, "=======================main process container started : " + PluginUtils.getCurrentProcessName(PluginUtils.getApplicationContext()));
    }

    @Override
    public void onDestroy() {
        LogTools.getInstance().i(TAG, "=======================main process exiting");
        super.onDestroy();
    }
}
