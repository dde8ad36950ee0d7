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
 * 插件框架入口（单例）。init installs the process-wide hooks that the container application does
 * not: the activity manager proxy, the main-thread handler callback and, on old platforms, the
 * inflater hook. It also keeps the listeners of permission results delivered as arrays.
 */
public class Mercury {
    private static final String TAG = "Mercury";
    private static volatile Mercury sInstance;

    /**
     * mPermissionsSet记录权限查询结果（数组形式）的监听者
     */
    private static final Set<PermissionUtils.PermissionsResultListener> mPermissionsSet = Collections
            .synchronizedSet(new HashSet<PermissionUtils.PermissionsResultListener>());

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
     * 初始化插件框架。Both MercuryApplication and CradleApplication call this; only the first call
     * installs the hooks, and the plugin manager is set up here if the container application has
     * not done it yet.
     */
    public synchronized void init(Application application) {
        if (mInited) {
            return;
        }
        mInited = true;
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
            if (handler != null) {
                Handler.Callback callback = ReflectUtils.getValue(handler, "mCallback");
                if (!(callback instanceof PluginCallback)) {
                    ReflectUtils.setValue(Handler.class, handler, "mCallback", new PluginCallback(callback));
                }
            }
        } catch (Exception e) {
            LogTools.getInstance().e(TAG, "install PluginCallback failed", e);
        }
        // From N on the platform checks view constructor class loaders itself.
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.M) {
            PluginUtils.hookInflater(application);
        }
    }

    /**
     * 插件是否与宿主共用SharedPreferences。Plugins keep their own preference files.
     */
    public boolean isMixSharedPreferences() {
        return false;
    }

    /**
     * 以插件方式启动Activity，返回false时由调用方按系统方式启动。
     */
    public boolean startBundleActivityForResult(Activity activity, Intent intent, int requestCode) {
        return PluginUtils.isInited() && PluginUtils.startActivityForResult(activity, intent, requestCode);
    }

    /**
     * 获取权限查询操作结果（数组形式）的监听者；返回副本，遍历时可增删。
     */
    public static Set<PermissionUtils.PermissionsResultListener> getPermissionsResultListener() {
        return new HashSet<PermissionUtils.PermissionsResultListener>(mPermissionsSet);
    }

    /**
     * 添加权限查询操作结果（数组形式）的监听者
     */
    public static void addPermissionsResultListener(PermissionUtils.PermissionsResultListener listener) {
        if (listener != null) {
            mPermissionsSet.add(listener);
        }
    }

    /**
     * 移除权限查询操作结果（数组形式）的监听者，listener为null时移除整个集合
     */
    public static void removePermissionsResultListener(PermissionUtils.PermissionsResultListener listener) {
        if (listener == null) {
            mPermissionsSet.clear();
        } else {
            mPermissionsSet.remove(listener);
        }
    }
}
