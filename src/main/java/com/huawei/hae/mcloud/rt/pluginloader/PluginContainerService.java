/*
 * Hosts a plugin's service class inside this container service, using the class loader of a
 * registered plugin bundle. On the first onStartCommand or onBind, loadTargetService reads the
 * package and class names from the intent extras and resolves the bundle. It then creates the
 * target instance, attaches it to this container and calls its onCreate. Later lifecycle callbacks
 * are forwarded to that instance, and the Context getters return the bundle's application, class
 * loader and assets when they exist. mBundleInfo and mTargetService are set once there and read by
 * every other method.
 */
package com.huawei.hae.mcloud.rt.pluginloader;

import android.app.Application;
import android.app.IntentService;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.res.AssetManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.IBinder;

import com.huawei.hae.mcloud.bundle.logbundle.utils.LogTools;
import com.huawei.hae.mcloud.rt.pluginloader.utils.PluginUtils;

import java.io.File;
import java.lang.reflect.Constructor;

public class PluginContainerService extends Service {

    private static final String TAG = "PluginContainerService";

    /**
     * The plugin instance. It stays null until loadTargetService succeeds, and each forwarding
     * callback checks it, so the callbacks do nothing before loading or after a failed load.
     */
    private Service mTargetService;

    private Intent mIntent;

    /**
     * The bundle resolved from the "extra_package" extra, or rebuilt from saved preferences. Its
     * class loader, application and asset manager decide what the overridden getters return.
     */
    private ApkPluginManager.BundleInfo mBundleInfo;

    private File mFilesDir;
    private File mCacheDir;

    /**
     * 解析启动Intent并加载目标BundleService，找不到bundleinfo时直接结束服务
     * (in independent-process mode a missing bundle is loaded again instead)
     *
     * @param intent 启动容器服务的Intent
     */
    private void loadTargetService(Intent intent) {
        // Loading happens only once per container instance. Later intents reuse the existing
        // target, so a different "extra_class" on a later start is not looked at.
        if (null == mTargetService) {
            if (null == intent) {
                stopSelf();
            } else {
                String packagename = intent.getStringExtra("extra_package");
                String classname = intent.getStringExtra("extra_class");

                LogTools.getInstance().d(TAG, "Load target service with : " + packagename + ", " + classname);

                mIntent = intent.getParcelableExtra("plugin_intent"); // 启动插件Service时放入的插件Intent
                mBundleInfo = ApkPluginManager.getInstance().getBundleFromPackageName(packagename);
                // Without a registered bundle there is no class loader to load the target class,
                // so the container stops itself instead of running empty, unless the bundle can be
                // reloaded in independent-process mode below.
                if (mBundleInfo == null && !PluginUtils.isPluginIndependentProcessMode()) {
                    stopSelf();
                    return;
                }

                try {
                    final boolean lpmode_independentProcess = PluginUtils
                            .isPluginIndependentProcessMode();
                    if (mBundleInfo == null && lpmode_independentProcess) {
                        LogTools.getInstance().d(TAG, "reset cache for crash situation");

                        // Crash recovery: the bundle path, native path and router intent are read
                        // from preferences named packagename + "_intent_info". Each missing value
                        // defaults to an empty string.
                        SharedPreferences preferences = getApplication().getSharedPreferences(packagename
                                + "_intent_info", Context.MODE_PRIVATE);
                        final String bundlePath = preferences.getString("extra_bundle_path",
                                "");
                        final String bundleNativePath = preferences.getString(
                                "extra_bundle_native_path", "");
                        String routerIntentStr = preferences.getString("extra_router_intent", "");
                        // The router entry is stored as "package#class": for example,
                        // "a.b#a.b.Router" gives package "a.b" and class "a.b.Router". Without a
                        // '#', splits[1] throws, the outer catch prints the error and no target is
                        // created.
                        String[] splits = routerIntentStr.split("#");
                        String routerPackageName = splits[0];
                        String routerClassName = splits[1];
                        final Intent routerIntent = new Intent();
                        routerIntent.setComponent(new ComponentName(routerPackageName, routerClassName));

                        // Bundle info is built on this thread so its class loader exists for
                        // loadClass below. startBundle is run on a new thread and is not waited
                        // for.
                        mBundleInfo = PluginUtils.loadBundleInfo(getApplication(), bundlePath,
                                bundleNativePath, routerIntent);
                        new Thread() {
                            @Override
                            public void run() {
                                ApkPluginManager.getInstance().startBundle(bundlePath, bundleNativePath);
                            }
                        }.start();
                    }

                    // With the plugin's class loader set, the nested intent's extras can unmarshal
                    // Parcelable classes that live only in the plugin.
                    mIntent.setExtrasClassLoader(mBundleInfo.dexClassLoader);

                    // The plugin application is launched at most once and cached in
                    // mBundleInfo.app. In independent-process mode it is not launched here, so app
                    // may stay null and the getters below fall back to the host.
                    if (mBundleInfo.app == null && !lpmode_independentProcess) {
                        LogTools.getInstance().d(TAG, "launchApplication with: " + mBundleInfo.packageName);
                        Application app = PluginUtils.launchApplication(getApplication(),
                                mBundleInfo);
                        mBundleInfo.app = app;
                    }

                    // For IntentService subclasses, a (String) constructor is tried first with the
                    // class name as argument. If that throws, the no-argument constructor is used.
                    // Other services always use the no-argument one.
                    Class<?> serviceClass = IntentService.class;
                    Class<?> localClass = mBundleInfo.dexClassLoader.loadClass(classname);
                    if (serviceClass.isAssignableFrom(localClass)) {
                        try {
                            Constructor localConstructor = localClass
                                    .getDeclaredConstructor(new Class[] { String.class });
                            mTargetService = (Service) localConstructor.newInstance(new Object[] { classname });
                        } catch (Exception e) {
                            mTargetService = (Service) localClass.newInstance();
                        }
                    } else {
                        mTargetService = (Service) localClass.newInstance();
                    }

                    // The target's onCreate is only called after attachService has been given this
                    // container, the bundle application (or the host application) and the class
                    // name.
                    PluginUtils.attachService(mTargetService, this,
                            mBundleInfo != null ? mBundleInfo.app : getApplication(), classname);
                    mTargetService.onCreate();

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    // 返回的是启动的组件插件的intent
    private Intent getPluginIntent(Intent intent) {
        // Returns null when the intent, its extras or the nested "plugin_intent" is missing.
        // Unlike getIntent, it never falls back to the outer intent. Only onRebind uses it.
        Bundle bundle = intent != null ? intent.getExtras() : null;
        Intent pluginIntent = bundle != null ? (Intent) bundle
                .getParcelable("plugin_intent") : null;

        // 为插件内Intent设置ClassLoader
        if (mBundleInfo != null && pluginIntent != null) {
            pluginIntent.setExtrasClassLoader(mBundleInfo.dexClassLoader);
        }
        return pluginIntent;
    }

    @Override
    public Context getApplicationContext() {
        // These getters prefer the plugin's application only when both the bundle and its app are
        // set. Before loading, or when the app was not launched, they return the host's values.
        return mBundleInfo != null && mBundleInfo.app != null ? mBundleInfo.app
                .getApplicationContext() : super.getApplicationContext();
    }

    @Override
    public ApplicationInfo getApplicationInfo() {
        // Only requires a bundle, not its app, so it can switch to the plugin's info even in
        // independent-process mode.
        return mBundleInfo != null ? mBundleInfo.generateApplicationInfo()
                : super.getApplicationInfo();
    }

    @Override
    public Resources getResources() {
        return mBundleInfo != null && mBundleInfo.app != null ? mBundleInfo.app.getResources()
                : super.getResources();
    }

    @Override
    public AssetManager getAssets() {
        return mBundleInfo != null && mBundleInfo.assetManager != null ? mBundleInfo.assetManager
                : super.getAssets();
    }

    @Override
    public ClassLoader getClassLoader() {
        return mBundleInfo != null && mBundleInfo.dexClassLoader != null ? mBundleInfo.dexClassLoader
                : super.getClassLoader();
    }

    @Override
    public String getPackageName() {
        return mBundleInfo != null && mBundleInfo.app != null ? mBundleInfo.app.getPackageName()
                : super.getPackageName();
    }

    /**
     * 获取绑定服务
     */
    @Override
    public IBinder onBind(Intent intent) {
        // Binding also triggers the one-time load. The target receives the unwrapped plugin
        // intent, and null is returned if loading failed.
        loadTargetService(intent);
        IBinder localIBinder = null;
        if (mTargetService != null) {
            localIBinder = this.mTargetService.onBind(getIntent(intent));
        }
        return localIBinder;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        if (mTargetService != null) {
            this.mTargetService.onConfigurationChanged(newConfig);
        }
    }

    @Override
    public void onCreate() {
        // Android calls onCreate before onStartCommand or onBind, so the target is normally not
        // loaded yet here. Its onCreate is called from loadTargetService instead.
        if (mTargetService != null) {
            this.mTargetService.onCreate();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mTargetService != null) {
            this.mTargetService.onDestroy();
        }
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        if (mTargetService != null) {
            this.mTargetService.onLowMemory();
        }
    }

    @Override
    public void onRebind(Intent intent) {
        super.onRebind(intent);
        if (mTargetService != null) {
            this.mTargetService.onRebind(getPluginIntent(intent));
        }
    }

    /**
     * Example: an outer intent with a "plugin_intent" extra and a loaded bundle gives the nested
     * intent with the plugin class loader set. With no nested intent, or no bundle class loader,
     * the outer intent itself is returned.
     */
    public Intent getIntent(Intent intent) {
        if (null == intent) {
            return null;
        }
        Intent localIntent = intent.getParcelableExtra("plugin_intent");
        if ((localIntent != null) && mBundleInfo != null && mBundleInfo.dexClassLoader != null) {
            localIntent.setExtrasClassLoader(mBundleInfo.dexClassLoader);
        } else {
            localIntent = intent;
        }
        return localIntent;
    }

    @Override
    public void onStart(Intent intent, int startId) {
        super.onStart(intent, startId);
        // The target's own onStartCommand already calls its onStart. Forwarding onStart again
        // would handle the same start twice, so nothing is forwarded here.
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Starting also triggers the one-time load before forwarding the unwrapped plugin intent
        // with the same flags and startId.
        loadTargetService(intent);
        if (mTargetService != null) {
            this.mTargetService.onStartCommand(getIntent(intent), flags, startId);
        }
        // The start mode returned comes from the container's super implementation, not from the
        // target.
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void onTaskRemoved(Intent rootIntent) {
        super.onTaskRemoved(rootIntent);
        if (mTargetService != null) {
            // The root intent is passed on unchanged, without unwrapping a nested plugin intent.
            this.mTargetService.onTaskRemoved(rootIntent);
        }
    }

    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);
        if (mTargetService != null) {
            this.mTargetService.onTrimMemory(level);
        }
    }

    @Override
    public boolean onUnbind(Intent intent) {
        if (mTargetService != null) {
            // The raw intent is forwarded here. The container's return value comes from super.
            this.mTargetService.onUnbind(intent);
        }
        return super.onUnbind(intent);
    }

    @Override
    public File getFilesDir() {
        // File, cache and named directories follow the same rule as the other getters, so a loaded
        // plugin works in its own application's directories.
        return mBundleInfo != null && mBundleInfo.app != null ? mBundleInfo.app.getFilesDir()
                : super.getFilesDir();
    }

    @Override
    public File getCacheDir() {
        return mBundleInfo != null && mBundleInfo.app != null ? mBundleInfo.app.getCacheDir()
                : super.getCacheDir();
    }

    @Override
    public File getDir(String name, int mode) {
        return mBundleInfo != null && mBundleInfo.app != null ? mBundleInfo.app.getDir(name, mode)
                : super.getDir(name, mode);
    }

    /**
     * Returns null until loadTargetService has created the instance.
     */
    public Service getTargetService() {
        return mTargetService;
    }
}
