/*
 * Runs as a bound service inside a plugin's container process. onBind reads the bundle path,
 * native path and router intent from the binding intent, saves them to per-package preferences,
 * and loads the bundle info that the binder methods use to map class names and resolve intents.
 * onCreate hands this service's own binder to the container Application, and onDestroy unregisters
 * receivers and exits the process.
 */
package com.huawei.hae.mcloud.rt.pluginloader;

import android.app.Application;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.IBinder;
import android.os.RemoteException;

import com.huawei.hae.mcloud.bundle.logbundle.utils.LogTools;
import com.huawei.hae.mcloud.rt.pluginloader.services.IPluginService;
import com.huawei.hae.mcloud.rt.pluginloader.utils.PluginUtils;

import java.util.List;

/**
 * 插件操作进程
 *
 * <pre>
 * 此进程会在应用内启动插件时被创建，其android:process属性可以配置<br>
 * </pre>
 *
 */
public class PluginContainerProcess extends Service {
    private static final String TAG = "PluginContainerProcess";
    /**
     * Null until onBind runs; getContainerClassName, resolveIntent and removeServiceContainer read
     * it, so they rely on the service having been bound first.
     */
    private ApkPluginManager.BundleInfo mBundleInfo;

    private final IPluginService.Stub mBinder = new IPluginService.Stub() {

        @Override
        public synchronized void setRouterIntent(Intent routerIntent) throws RemoteException {
            Intent intent = new Intent();
            // Only the component is copied into a fresh Intent, so the extras, action and data of
            // the router intent are not passed on.
            intent.setComponent(routerIntent.getComponent());
            ApkPluginManager.getInstance().setRouterIntent(intent);
        }

        @Override
        public String getContainerClassName(String className) {
            return PluginUtils.getContainerClassName(className, mBundleInfo);
        }

        @Override
        public Intent resolveIntent(Intent proxyIntent) {
            return PluginUtils.resolveIntent(getApplicationContext(), proxyIntent, mBundleInfo);
        }

        @Override
        public void removeServiceContainer(ComponentName componentName) {
            // Finds this bundle's process through the manager's package-to-process map and removes
            // the component from that process's container list, then puts the list back under the
            // same key; nothing happens when either lookup finds nothing.
            String processName = ApkPluginManager.getInstance().mPluginProcessNameMap.get(mBundleInfo.packageName);
            if (processName != null) {
                List<ComponentName> componentNames = ApkPluginManager.getInstance().mContainersMap
                        .get(processName);
                if (componentNames != null) {
                    componentNames.remove(componentName);
                    ApkPluginManager.getInstance().mContainersMap.put(processName, componentNames);
                }
            }
        }
    };

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // 进程被系统杀死后不自动重启此服务
        return Service.START_NOT_STICKY;
    }


    @Override
    public IBinder onBind(Intent intent) {
        Application application = getApplication();

        String packageName = intent.getStringExtra("extra_package");
        String bundlePath = intent.getStringExtra("extra_bundle_path");
        String bundleNativePath = intent.getStringExtra("extra_bundle_native_path");
        Intent routerIntent = intent.getParcelableExtra("extra_router_intent");

        // Preferences are named after the package, so package "p" gives "p_intent_info"; commit
        // writes them synchronously before the bundle is loaded.
        SharedPreferences sp = application.getSharedPreferences(packageName + "_intent_info", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString("extra_bundle_path", bundlePath);
        editor.putString("extra_bundle_native_path", bundleNativePath);
        // The router component is stored as package#class, for example "p#p.Router".
        editor.putString("extra_router_intent",routerIntent.getComponent().getPackageName() +"#"+ routerIntent.getComponent().getClassName());
        editor.commit();



        // Replaces any earlier bundle info held by this service.
        mBundleInfo = PluginUtils.loadBundleInfo(application, bundlePath, bundleNativePath, routerIntent);

        return mBinder;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        LogTools.getInstance().i(TAG, "=======================process container started : "
                + PluginUtils.getCurrentProcessName(PluginUtils.getApplicationContext()));
        Application application = getApplication();

        // asInterface on the local stub returns the stub itself, so the application gets a direct
        // reference rather than a proxy.
        IPluginService iService = IPluginService.Stub.asInterface(mBinder);

        boolean flag = false;

        // PluginContainerMPApplication is tried first; flag stays false if the application is not
        // that class or if the check throws.
        try {
            if (application instanceof PluginContainerMPApplication) {
                ((PluginContainerMPApplication) application).setIPluginService(iService);
                flag = true;
            }

        } catch (Exception exception) {
            // 忽略，继续尝试PluginContainerApplication
        } catch (Error error) {
            // 忽略，继续尝试PluginContainerApplication
        }

        // Reached when the first check did not apply, including when it threw an Exception or an
        // Error, such as a failure to resolve the MPApplication-based class.
        if (!flag && application instanceof PluginContainerApplication) {
            ((PluginContainerApplication) application).setIPluginService(iService);
        }
    }


    @Override
    public void onDestroy() {
        LogTools.getInstance().i(TAG, "=======================exiting process");
        super.onDestroy();
        // Receivers are unregistered before System.exit(0) ends the whole process, so nothing else
        // running in it outlives this service.
        ApkPluginManager.getInstance().unRegisterAllReceiver();

        // 结束进程
        System.exit(0);
    }


}
