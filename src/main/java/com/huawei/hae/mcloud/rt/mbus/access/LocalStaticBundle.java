/*
 * Starts a bundle that ships inside the host application and links it to its registered service
 * provider. On connect, the application metadata is searched for an entry keyed by the bundle
 * path. If that entry names a class, the class is created as an Application on the UI thread and
 * its onCreate is called. The provider registered for the same path with MBusAccessProviderService
 * then becomes mService, and the callback gets SUCCESS or ERROR_BUNDLE_NOT_INSTALLED. The metadata
 * is read once and cached in a static field shared by every instance.
 */
package com.huawei.hae.mcloud.rt.mbus.access;

import android.app.Application;
import android.app.Instrumentation;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.huawei.hae.mcloud.bundle.logbundle.utils.LogTools;
import com.huawei.hae.mcloud.rt.utils.ThreadUtils;

public class LocalStaticBundle extends LocalLibBundle {

    private static final String TAG = "LocalStaticBundle";

    /**
     * Stays null until the first lookup and is never null afterwards; if reading fails it becomes
     * an empty Bundle, so a failed read is not retried.
     */
    private static Bundle sAppMetaData;

    public LocalStaticBundle(String path) {
        super(path, null, null);
    }

    @Override
    public void connect(Context context, CallbackEx<Void> callback) {
        // The boolean result is ignored, so the provider lookup below runs whether or not an
        // application class was found.
        initBundle(context);
        // Null when nothing has called setServiceProvider for mPath, which is reported as
        // ERROR_BUNDLE_NOT_INSTALLED.
        mService = MBusAccessProviderService.getServiceProvider(mPath);
        if (callback != null) {
            callback.callResult(mService != null ? MBusErrorCode.SUCCESS : MBusErrorCode.ERROR_BUNDLE_NOT_INSTALLED, null);
        }
    }

    @Override
    public boolean isValidate() {
        return true;
    }

    /**
     * The metadata entry whose name equals the bundle path holds the class name; returns null when
     * there is no such entry.
     */
    private static String getBundleAppName(Context context, String path) {
        if (sAppMetaData == null) {
            try {
                sAppMetaData = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA).metaData;
            } catch (Exception e) {
                LogTools.getInstance().e(TAG, "failed to get metadata");
            }
            if (sAppMetaData == null) {
                sAppMetaData = new Bundle();
            }
        }
        return sAppMetaData.getString(path);
    }

    private boolean initBundle(Context context) {
        final String bundleAppName = getBundleAppName(context, mPath);
        if (bundleAppName != null) {
            try {
                // A missing class throws here, is logged below and makes the method return false;
                // the cast is unchecked, so a non-Application class fails only later inside
                // newApplication.
                final Class<? extends Application> appCls = (Class<? extends Application>) Class.forName(bundleAppName);
                ThreadUtils.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Instrumentation instr = new Instrumentation();
                        try {
                            // newApplication creates the instance and attaches the application
                            // context; onCreate must then be called by hand.
                            Application app = instr.newApplication(appCls, context.getApplicationContext());
                            app.onCreate();
                        } catch (Exception e) {
                            LogTools.getInstance().e(TAG, "Create application failed with name:" + bundleAppName);
                        }
                    }
                });
                // True only means the creation was scheduled, not that onCreate succeeded.
                return true;
            } catch (Exception e) {
                LogTools.getInstance().e(TAG, "failed to init bundle app for: " + mPath, e);
            }
        }
        return false;
    }
}
