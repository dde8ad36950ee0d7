/*
 * Keeps the registry of loaded bundles, keyed by package name, with lookups by package name,
 * service alias and local file path, plus a separate map of version info. Adding a bundle stores
 * it, registers a broadcast receiver for its local path, tells the state listeners, notifies
 * observers with an ADD action and, for preload bundles, asks the bus to start each service alias.
 * Removal notifies observers with a DELETE action. createBundle only builds a bundle from package
 * metadata through the bundle helper; callers register it with addBundle. sendExitCommand
 * broadcasts an exit command for a set of service aliases through the Android context.
 */
package com.huawei.hae.mcloud.rt.manager;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;

import com.huawei.hae.mcloud.bundle.logbundle.utils.LogTools;
import com.huawei.hae.mcloud.rt.MCloudRunTime;
import com.huawei.hae.mcloud.rt.core.BundleObservable;
import com.huawei.hae.mcloud.rt.data.BaseBundle;
import com.huawei.hae.mcloud.rt.helper.BundleHelper;
import com.huawei.hae.mcloud.rt.helper.BundleVersionCheckHelper;
import com.huawei.hae.mcloud.rt.mbus.access.MBusAccess;
import com.huawei.hae.mcloud.rt.pluginloader.ApkPluginManager;

import java.lang.reflect.Method;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArraySet;

public class BundleDataManager extends BundleObservable {

    /**
     * Keyed by package name, so adding a second bundle with the same package name replaces the
     * first; ConcurrentHashMap rejects null keys and values, so getPackageName must not return
     * null.
     */
    private final Map<String, BaseBundle> mBundleMap = new ConcurrentHashMap<String, BaseBundle>();

    private final MCloudRunTime mApplication;

    private final BundleHelper mBundleHelper;

    /**
     * Keyed by whatever bundle string the caller passes to addVersionInfo; it is independent of
     * mBundleMap and is never cleared when a bundle is removed.
     */
    private final Map<String, BundleVersionCheckHelper.VersionInfo> mVersionInfoMap = Collections
            .synchronizedMap(new HashMap<String, BundleVersionCheckHelper.VersionInfo>());

    private static final String TAG = "runtime";

    /**
     * A copy-on-write set, so adding or removing listeners while a notify loop runs on another
     * thread does not disturb that loop.
     */
    private Set<BundleStateListener> mListeners = new CopyOnWriteArraySet<BundleStateListener>();

    public BundleDataManager(MCloudRunTime application) {
        mApplication = application;
        mBundleHelper = mApplication.getBundleHelper();
    }

    /**
     * Returns a snapshot, so later adds or removes do not change the returned array; the order
     * follows the map's iteration order, not insertion order.
     */
    public String[] listBundles() {
        String[] keys = mBundleMap.keySet().toArray(new String[0]);

        return keys;
    }

    public BaseBundle[] listAllBaseBundles() {
        return mBundleMap.values().toArray(new BaseBundle[0]);
    }

    public void addBundleStateListener(BundleStateListener listener) {
        mListeners.add(listener);
    }

    /**
     * A null argument removes every listener, not just one.
     */
    public void removeBundleStateListener(BundleStateListener listener) {
        if (listener == null) {
            mListeners.clear();
        } else {
            mListeners.remove(listener);
        }
    }

    public void notifyBundleCacheReady(BaseBundle bundle) {
        for (BundleStateListener listener : mListeners) {
            if (listener != null) {
                listener.onBundleCacheReady(bundle);
            }
        }
    }

    public void notifyAllBundlesCacheReady() {
        for (BundleStateListener listener : mListeners) {
            if (listener != null) {
                listener.onAllBundlesCacheReady();
            }
        }
    }

    /**
     * ConcurrentHashMap.get throws on a null key, so packageName must not be null.
     */
    public BaseBundle getBundleByPackageName(String packageName) {
        return mBundleMap.get(packageName);
    }

    /**
     * Linear scan over all bundles, returning the first one whose service alias array holds an
     * equal string; a null alias never matches.
     */
    public BaseBundle getBundleByBundleAlias(String alias) {

        for (String key : mBundleMap.keySet()) {
            BaseBundle baseBundle = mBundleMap.get(key);
            if (baseBundle == null) {
                return null;
            }

            String[] servicesAlias = baseBundle.getServicesAlias();
            if (servicesAlias != null) {
                for (String item : servicesAlias) {
                    if (alias != null && alias.equals(item)) {
                        return baseBundle;
                    }
                }
            }
        }

        return null;
    }

    /**
     * Matches by exact string equality, so two spellings of the same file path do not match.
     */
    public BaseBundle getBundleByFilePath(String path) {
        if (path == null) {
            return null;
        }

        BaseBundle[] baseBundles = mBundleMap.values().toArray(new BaseBundle[0]);
        if (baseBundles == null) {
            return null;
        }

        for (BaseBundle baseBundle : baseBundles) {
            if (baseBundle == null) {
                continue;
            }

            String baseBundlePath = baseBundle.getBundleLocalPath();
            if (path.equals(baseBundlePath)) {
                return baseBundle;
            }
        }

        return null;
    }

    /**
     * Returns false only for a null bundle; otherwise the bundle is stored and true is returned.
     */
    public boolean addBundle(BaseBundle baseBundle) {
        if (baseBundle == null) {
            return false;
        }

        // Stored before any notification, so listeners and observers that look the bundle up by
        // package name already find it.
        mBundleMap.put(baseBundle.getPackageName(), baseBundle);

        //注册广播
        ApkPluginManager.getInstance().registerBundleBroadcastReceiver(baseBundle.getBundleLocalPath());

        // 通知外部有一个bundle加载结束了
        notifyBundleCacheReady(baseBundle);
        // Install and uninstall waiters (BundleHelper) observe every change of the bundle set.
        setChanged();
        // Observers receive a two-element array: the action first, then the bundle.
        notifyObservers(new Object[]{BundleHelper.BUNDLE_ACTION.ADD, baseBundle});

        boolean isPreLoad = baseBundle.isPreLoad();
        // Each alias of a preload bundle is passed to the bus in array order.
        if (isPreLoad) {
            String[] servicesAlias = baseBundle.getServicesAlias();
            if (servicesAlias != null) {
                for (int i = 0; i < servicesAlias.length; i++) {
                    //调用bus接口拉起bundle
                    MBusAccess.getInstance().preLoadBundle(servicesAlias[i]);
                }
            }
        }
        return true;
    }

    /**
     * With notify true this is {@link #addBundle(BaseBundle)}. With notify false the bundle is
     * only registered; listeners hear about it through notifyAllBundlesCacheReady later.
     */
    public boolean addBundle(BaseBundle baseBundle, boolean notify) {
        // A null bundle goes through addBundle, which returns false, so the direct put below never
        // sees null.
        if (notify || baseBundle == null) {
            return addBundle(baseBundle);
        }
        mBundleMap.put(baseBundle.getPackageName(), baseBundle);
        ApkPluginManager.getInstance().registerBundleBroadcastReceiver(baseBundle.getBundleLocalPath());
        return true;
    }

    public boolean removeBundle(String packageName) {
        // Observers get a DELETE even when no bundle was stored under that name, in which case the
        // bundle in the payload is null; the method always returns true.
        BaseBundle baseBundle = mBundleMap.remove(packageName);
        setChanged();
        notifyObservers(new Object[]{BundleHelper.BUNDLE_ACTION.DELETE, baseBundle});
        return true;
    }

    public boolean containsBundle(String packageName) {
        BaseBundle baseBundle = mBundleMap.get(packageName);
        return (baseBundle != null);
    }

    /**
     * Returns null when package info, its application info or its metadata is missing; a warning
     * is logged only when a path was given.
     */
    public BaseBundle createBundle(PackageInfo pkgInfo, String path) {
        if (pkgInfo == null || pkgInfo.applicationInfo == null || pkgInfo.applicationInfo.metaData == null) {
            if (path != null) {
                mApplication.getLogTool().w(TAG, "createBundle failed because cannot get packageInfo with bundle: " + path);
            }
            return null;
        }
        int bundleType = mBundleHelper.getBundleTypeFromMetaData(pkgInfo);
        // The helper picks the bundle class from the type read out of the metadata; a null result
        // means the type is not supported and is returned as null after a warning.
        BaseBundle baseBundle = mBundleHelper.buildBundleFromType(bundleType);
        if (baseBundle != null) {
            baseBundle.buildBundle(pkgInfo, path);
        } else {
            if (path != null) {
                mApplication.getLogTool().w(TAG, "createBundle failed because cannot have valid bundle type: " + path);
            }
        }
        return baseBundle;
    }

    /**
     * The receiver reads the alias array from the "services_alias" extra and the action from the
     * "command" extra.
     */
    public void sendExitCommand(String[] servicesAlias) {
        Intent intent = new Intent();
        intent.setAction("com.huawei.hae.mcloud.rt.COMMAND");
        intent.putExtra("services_alias", servicesAlias);
        intent.putExtra("command", "exit");
        sendBroadcast(intent);
    }

    public void addVersionInfo(String bundle, BundleVersionCheckHelper.VersionInfo versionInfo) {
        mVersionInfoMap.put(bundle, versionInfo);
    }

    public BundleVersionCheckHelper.VersionInfo getVersionInfo(String bundle) {
        return mVersionInfoMap.get(bundle);
    }

    private void sendBroadcast(Intent intent) {
        try {
            // The method is looked up on Context and called on the runtime's Android context; any
            // failure, including a missing context, is logged and not rethrown.
            Method sendBroadcastMethod = Context.class.getDeclaredMethod("sendBroadcast", Intent.class);
            sendBroadcastMethod.setAccessible(true);
            sendBroadcastMethod.invoke(mApplication.getAndroidContext(), intent);
        } catch (Exception e) {
            LogTools.getInstance().e(TAG, "sendExitCommand have an exception:", e);
        }
    }

    public interface BundleStateListener {

        void onAllBundlesCacheReady();

        void onBundleCacheReady(BaseBundle bundle);

    }

}
