package com.huawei.hae.mcloud.rt.pluginloader;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;

import com.huawei.hae.mcloud.bundle.logbundle.utils.LogTools;
import com.huawei.hae.mcloud.rt.pluginloader.utils.PluginUtils;
import com.huawei.hae.mcloud.rt.utils.PermissionUtils;
import com.huawei.hae.mcloud.rt.utils.ReflectUtils;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/**
 * Entry point of the plugin framework (singleton). init installs the process-wide hooks that the container application does
 * not: the activity manager proxy, the main-thread handler callback and, on old platforms, the
 * inflater hook. It also keeps the listeners of permission results delivered as arrays.
 */
public class Mercury {
    private static final String TAG = "Mercury";
    /**
     * volatile so that double-checked locking in getInstance never hands out a partly built
     * instance.
     */
    private static volatile Mercury sInstance;

    /**
     * mPermissionsSet records the listeners of permission query results (in array form)
     */
    private static final Set<PermissionUtils.PermissionsResultListener> mPermissionsSet = Collections
            .synchronizedSet(new HashSet<PermissionUtils.PermissionsResultListener>());

    /**
     * Read and written only inside the synchronized init.
     */
    private boolean mInited;

    protected Mercury() {
    }

    public static Mercury getInstance() {
        if (sInstance == null) {
            synchronized (Mercury.class) {
                if (sInstance == null) {
                    sInstance = new Mercury();
                }
            }
        }
        return sInstance;
    }

    /**
     * Initialises the plugin framework. Both MercuryApplication and CradleApplication call this; only the first call
     * installs the hooks, and the plugin manager is set up here if the container application has
     * not done it yet.
     */
    public synchronized void init(Application application) {
        if (mInited) {
            return;
        }
        // Set before the hooks run, so a hook that fails is not retried by a later call.
        mInited = true;
        // PluginUtils may already have been initialised by the container application.
        if (!PluginUtils.isInited()) {
            PluginUtils.init(application);
        }
        ActivityManagerProxy.hookActivityManager();
        try {
            // ActivityThread.mH gets PluginCallback in front of its own callback, so container
            // activity launch records can be adjusted before the activity is created.
            Class<?> activityThreadClass = Class.forName("android.app.ActivityThread");
            Object activityThread = ReflectUtils.invokeStatic(activityThreadClass, "currentActivityThread");
            Handler handler = ReflectUtils.getValue(activityThread, "mH");
            // If mH cannot be read, the callback is not installed and init still counts as done.
            if (handler != null) {
                Handler.Callback callback = ReflectUtils.getValue(handler, "mCallback");
                // Keeps an already installed PluginCallback from being wrapped inside another one.
                if (!(callback instanceof PluginCallback)) {
                    // The existing callback, possibly null, is handed to PluginCallback rather
                    // than discarded.
                    ReflectUtils.setValue(Handler.class, handler, "mCallback", new PluginCallback(callback));
                }
            }
        } catch (Exception e) {
            // The failure is only logged; the activity manager hook stays installed.
            LogTools.getInstance().e(TAG, "install PluginCallback failed", e);
        }
        // From N on the platform checks view constructor class loaders itself.
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.M) {
            PluginUtils.hookInflater(application);
        }
    }

    /**
     * Whether plugins share SharedPreferences with the host. Plugins keep their own preference files.
     */
    public boolean isMixSharedPreferences() {
        return false;
    }

    /**
     * Starts the Activity as a plugin; when false is returned the caller starts it the normal system way.
     */
    public boolean startBundleActivityForResult(Activity activity, Intent intent, int requestCode) {
        // Before PluginUtils is initialised this is always false, so the caller starts the
        // activity itself.
        return PluginUtils.isInited() && PluginUtils.startActivityForResult(activity, intent, requestCode);
    }

    /**
     * Returns the listeners of permission query results (in array form); a copy is returned, so listeners can be added or removed while iterating.
     */
    public static Set<PermissionUtils.PermissionsResultListener> getPermissionsResultListener() {
        return new HashSet<PermissionUtils.PermissionsResultListener>(mPermissionsSet);
    }

    /**
     * Adds a listener of permission query results (in array form)
     */
    public static void addPermissionsResultListener(PermissionUtils.PermissionsResultListener listener) {
        // Null listeners are ignored; adding the same listener twice keeps a single entry.
        if (listener != null) {
            mPermissionsSet.add(listener);
        }
    }

    /**
     * Removes a listener of permission query results (in array form); when listener is null the whole set is cleared
     */
    public static void removePermissionsResultListener(PermissionUtils.PermissionsResultListener listener) {
        if (listener == null) {
            mPermissionsSet.clear();
        } else {
            mPermissionsSet.remove(listener);
        }
    }
}
