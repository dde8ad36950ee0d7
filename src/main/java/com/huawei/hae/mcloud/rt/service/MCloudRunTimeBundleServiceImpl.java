/*
 * Exposes bundle (plug-in APK) management for the runtime: listing, download, install, uninstall,
 * metadata lookups, version checks, upgrade and SSO cookie access. Most calls look up a BaseBundle
 * by package name through BundleDataManager and delegate to it or to BundleHelper. Most ...ForJS
 * variants forward to their plain counterpart and ignore the extra binder and context, while the
 * JS download variants wrap the caller's callback. Asynchronous work (external install and
 * uninstall, size loading, upgrade, cookie binding) is made blocking by a volatile flag that a
 * callback sets and a sleep-poll loop waits on, each kind under its own lock object. Download
 * progress listeners are registered in two maps under a "key_value" string, and the JS download
 * callback reads them to forward progress.
 */
package com.huawei.hae.mcloud.rt.service;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.IBinder;
import android.os.Looper;
import android.os.RemoteException;
import android.text.TextUtils;

import com.huawei.hae.mcloud.bundle.logbundle.utils.LogTools;
import com.huawei.hae.mcloud.rt.MCloudRunTime;
import com.huawei.hae.mcloud.rt.data.BaseBundle;
import com.huawei.hae.mcloud.rt.data.BundleSizeInfo;
import com.huawei.hae.mcloud.rt.data.BundleType;
import com.huawei.hae.mcloud.rt.helper.APKParserHelper;
import com.huawei.hae.mcloud.rt.helper.BundleHelper;
import com.huawei.hae.mcloud.rt.helper.BundleInstallHelper;
import com.huawei.hae.mcloud.rt.helper.BundleServiceFindHelper;
import com.huawei.hae.mcloud.rt.helper.BundleVersionCheckHelper;
import com.huawei.hae.mcloud.rt.manager.BundleDataManager;
import com.huawei.hae.mcloud.rt.mbus.access.BaseServiceProvider;
import com.huawei.hae.mcloud.rt.mbus.access.CallbackResults;
import com.huawei.hae.mcloud.rt.mbus.access.IMBusAccessCallback;
import com.huawei.hae.mcloud.rt.mbus.access.ParcelableContext;
import com.huawei.hae.mcloud.rt.mbus.mbusrouter.service.IBusRouterCallback;
import com.huawei.hae.mcloud.rt.utils.OnBundleSizeInfoListener;
import com.huawei.hae.mcloud.runtime.cookie.ICookieService;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class MCloudRunTimeBundleServiceImpl extends BaseServiceProvider implements MCloudRunTimeBundleService {

    /**
     * Log tag built from the simple class name, so it follows the class if renamed.
     */
    private static final String TAG = MCloudRunTimeBundleServiceImpl.class.getSimpleName();

    /**
     * MCloudRunTime全局数据交换类
     */
    private final MCloudRunTime mApplication;

    /**
     * 包管理助手类，用来处理Bundle包相关的工作，如：下载、安装、卸载。
     */
    private final BundleHelper mBundleHelper;

    /**
     * 包数据管理类，用来处理Bundle运行时数据。
     */
    private final BundleDataManager mBundleDataManager;

    /* Cookie服务代理 */
    private volatile ICookieService mICookieService;

    /* 标识外部包安装完成 */
    private volatile boolean mExternalBundleInstallCompleted = false;

    /* 标识外部包安装结果 */
    private volatile boolean mExternalBundleInstallResult = false;

    /* 标识外部包卸载完成 */
    private volatile boolean mExternalBundleUnInstallCompleted = false;

    /* 标识外部包卸载结果 */
    private volatile boolean mExternalBundleUnInstallResult = false;

    /* 标识应用包尺寸数据加载完成 */
    private volatile boolean mLoadSizeInfoCompleted = false;

    // == for upgrade
    private volatile boolean mUpgradeFinished = false; // upgrade bundle is finished
    /**
     * Both upgrade fields are written either directly by upgradeBundleWithLogin or by its server
     * callback, and read by its poll loop while mUpgradeLock is held.
     */
    private volatile boolean mUpgradeResult = false; // upgrade result

    /**
     * Each lock serializes one kind of blocking wait, so a second caller cannot reset the shared
     * completion flag of that kind while a first caller is still polling it.
     */
    private final Object mExternalInstallLock = new Object();
    private final Object mExternalUnInstallLock = new Object();
    private final Object mLoadSizeInfoLock = new Object();
    private final Object mUpgradeLock = new Object();
    
    /*apk下载监听*/
    private Map<String,DownLoadListener> mDownLoadListenerMap = new HashMap<String, DownLoadListener>();
    
    /**
     * Maps the registration string "key_value" to value, the download URL that the JS download
     * callback compares against; mDownLoadListenerMap uses the same registration string as its
     * key.
     */
    private Map<String, String> bundleAliasList = new HashMap<String, String>();

    /**
     * Helper and data manager are fetched once here and kept in final fields, so this service
     * keeps using the instances the runtime held at construction time.
     */
    public MCloudRunTimeBundleServiceImpl(MCloudRunTime application) {
        this.mApplication = application;
        this.mBundleHelper = mApplication.getBundleHelper();
        this.mBundleDataManager = mApplication.getBundleDataManager();
    }

    @Override
    public String[] listBundles() {
        return this.mBundleDataManager.listBundles();
    }

    @Override
    public String[] listBundlesForJS(IBinder callback, ParcelableContext parcelableContext) {
        // The callback and context are unused; the JS caller just receives the array.
        return listBundles();
    }

    @Override
    public String downloadBundle(String downLoadUrl, IBinder callback) {
        // The raw binder is wrapped in an IMBusAccessCallback proxy; the returned string is
        // whatever BundleHelper.downloadBundle produces for this request.
        return this.mBundleHelper.downloadBundle(downLoadUrl, IMBusAccessCallback.Stub.asInterface(callback));
    }

    @Override
    public String downloadBundleByLogin(String downLoadUrl, IBinder callback) {
        // Same as downloadBundle but passes true for the login flag.
        return this.mBundleHelper.downloadBundle(downLoadUrl, true, IMBusAccessCallback.Stub.asInterface(callback));
    }

    @Override
    public String downloadBundleForJS(final String downLoadUrl, final IBinder callback, ParcelableContext parcelableContext) {
        // Uses the translating callback so the JS caller receives a keyed map instead of a
        // positional array, and registered progress listeners are notified.
        return this.mBundleHelper.downloadBundle(downLoadUrl, getDownloadBundleForJSCallback(downLoadUrl, callback));
    }

    @Override
    public String downloadBundleByLoginForJS(final String downLoadUrl, final IBinder callback, ParcelableContext parcelableContext) {
        return this.mBundleHelper.downloadBundle(downLoadUrl, true, getDownloadBundleForJSCallback(downLoadUrl, callback));
    }

    /**
     * Builds a Stub that converts each positional result [currentSize, totalSize, localPath,
     * errorCode] into a map, notifies every listener registered for this URL, then forwards the
     * map to the caller's binder. The casts require at least four entries of those types; anything
     * else throws out of onResult before the caller is notified.
     */
    private IMBusAccessCallback getDownloadBundleForJSCallback(final String downLoadUrl, final IBinder callback) {
        IMBusAccessCallback.Stub busAccessCallback = new IMBusAccessCallback.Stub() {
            @Override
            public void onResult(CallbackResults callbackResults) throws RemoteException {
                Object[] parameters = callbackResults.getResults();
                long currentFileSize = (Long) parameters[0];
                long totalFileSize = (Long) parameters[1];
                String localFilePath = (String) parameters[2];
                int errorCode = (Integer) parameters[3];
                Map<String, Object> resultMap = new HashMap<String, Object>();
                resultMap.put("key", downLoadUrl);
                resultMap.put("progress", currentFileSize);
                resultMap.put("total", totalFileSize);
                resultMap.put("bundlePath", localFilePath);
                resultMap.put("resultCode", errorCode);
                // Scans all registrations; several registrations with different keys may share one
                // URL, and each matching one with a listener is notified.
                if (bundleAliasList != null) {
                    Set set = bundleAliasList.keySet();
                    Iterator iter = set.iterator();
                    while (iter.hasNext()) {
                        String bundleAndAlias = (String) iter.next();
                        String bundleAlias = bundleAliasList.get(bundleAndAlias);
                        if (bundleAlias.equals(downLoadUrl)) {
                            DownLoadListener mDownLoadListener = mDownLoadListenerMap.get(bundleAndAlias);
                            if (mDownLoadListener != null) {
                                mDownLoadListener.onProgressChanged(downLoadUrl, currentFileSize, totalFileSize);
                                // Completion is reported only for errorCode 0 with both sizes -1;
                                // e.g. (0, -1, -1) gives true, while (0, 500, 1000) gives false
                                // because the download is still in progress. Every report calls
                                // onDownloadCompleted, so listeners see false until the final one.
                                mDownLoadListener.onDownloadCompleted(errorCode==0&&currentFileSize==-1L&&totalFileSize==-1L);
                            }
                        }
                    }
                }
                // Listeners run before the caller is notified; a RemoteException from the caller's
                // binder propagates out of this onResult.
                CallbackResults newCallbackResults = new CallbackResults(resultMap);
                IMBusAccessCallback.Stub.asInterface(callback).onResult(newCallbackResults);
            }
        };
        return busAccessCallback;
    }

    @Override
    public boolean installBundle(String localServicePath) {
        // Plain install defaults immediately to false.
        return installBundle(localServicePath, false);
    }

    /**
     * Parses the APK, creates a runtime bundle record, marks its aliases as installing, then
     * installs either through the external-bundle route (asynchronous, waited on here) or through
     * BundleInstallHelper. Returns false when no bundle record can be created; the installing
     * marks are cleared in finally even if an exception escapes.
     */
    @Override
    public boolean installBundle(String localServicePath, boolean immediately) {
        BaseBundle baseBundle = null;
        boolean installResult = false;
        try {
            // The file check only logs; execution continues either way and package parsing decides
            // whether a bundle can be created.
            File apkFile = new File(localServicePath);
            if (apkFile.isFile()) {
                LogTools.getInstance().d(TAG, "installBundle with apk: " + localServicePath + " size is: " + apkFile.length());
            } else {
                LogTools.getInstance().w(TAG, "installBundle with apk: " + localServicePath + " file is invalid with not a file or not existed");
            }

            PackageInfo packageInfo = this.mBundleHelper.getPackageInfo(localServicePath, true);
            baseBundle = this.mBundleDataManager.createBundle(packageInfo, localServicePath);
            // Returning here still runs finally, but baseBundle is null so there are no aliases to
            // clear.
            if (baseBundle == null) {
                return false;
            }

            // 处理中记录
            for (String alias : baseBundle.getServicesAlias()) {
                // Each alias is recorded as in-progress in the global data manager so other
                // runtime code can see the install is running; the finally block removes the same
                // aliases.
                mApplication.getGlobalDataManager().addInstallingBundleSet(alias);
            }

            // External bundles are installed by BundleHelper asynchronously, and the router
            // callback reports success as a non-null string.
            if (baseBundle.getBundleType() == BundleType.EXTERNAL.getIndex()) {
                synchronized (mExternalInstallLock) {
                // Reset inside the lock before issuing the request, so a true left over from a
                // previous install cannot end this wait early.
                mExternalBundleInstallCompleted = false;
                mBundleHelper.handleInstallExternalBundle(baseBundle.getServicesAlias(), new IBusRouterCallback.Stub() {
                    @Override
                    public void onFindServiceResult(String paramString, int paramInt) throws RemoteException {
                        mExternalBundleInstallResult = (paramString != null);
                        mExternalBundleInstallCompleted = true;
                    }
                }, localServicePath);
                // Polls every 100 ms; an interrupt is only logged and polling continues, so only
                // the callback ends the wait.
                while (!mExternalBundleInstallCompleted) {
                    try {
                        Thread.sleep(100);
                    } catch (InterruptedException e) {
                        LogTools.getInstance().e(TAG, "installBundle have an exception:", e);
                    }
                }
                installResult = mExternalBundleInstallResult;
                }
            } else {
                // Non-external bundles are installed synchronously by BundleInstallHelper, which
                // passes the immediately flag through.
                installResult = BundleInstallHelper.installBundle(mApplication, baseBundle, packageInfo, true, immediately);
            }
        } finally {

            // 处理完成
            if (baseBundle != null) {
                // Runs on success, failure and exception, so aliases never stay marked as
                // installing after this method leaves.
                for (String alias : baseBundle.getServicesAlias()) {
                    mApplication.getGlobalDataManager().removeInstallingBundleSet(alias);
                }
            }

        }

        return installResult;
    }

    @Override
    public boolean installBundleForJS(String localServicePath, IBinder callback, ParcelableContext parcelableContext) {
        // JS install always uses immediately = false.
        return this.installBundle(localServicePath);
    }

    @Override
    public boolean uninstallBundle(String packageName) {
        boolean uninstallResult = false;
        BaseBundle baseBundle = this.mBundleDataManager.getBundleByPackageName(packageName);
        if (baseBundle == null) {
            mApplication.getLogTool().w(TAG, "can't find package name with " + packageName + " in runtime when uninstallBundle!");
        } else if (baseBundle.getBundleType() == BundleType.EXTERNAL.getIndex()) {
            synchronized (mExternalUnInstallLock) {
            // Reset before the request under mExternalUnInstallLock for the same reason as in
            // installBundle.
            mExternalBundleUnInstallCompleted = false;
            mBundleHelper.handleUnInstallExternalBundle(packageName, new IBusRouterCallback.Stub() {
                @Override
                public void onFindServiceResult(String paramString, int paramInt) throws RemoteException {
                    mExternalBundleUnInstallResult = (paramString != null);
                    mExternalBundleUnInstallCompleted = true;
                }
            });
            // Same 100 ms poll; success means the router callback received a non-null string.
            while (!mExternalBundleUnInstallCompleted) {
                try {
                    Thread.sleep(100);
                } catch (InterruptedException e) {
                    LogTools.getInstance().e(TAG, "uninstallBundle have an exception:", e);
                }
            }
            uninstallResult = mExternalBundleUnInstallResult;
            }
        } else {
            uninstallResult = baseBundle.uninstallBundle();
        }
        return uninstallResult;
    }

    @Override
    public boolean uninstallBundleForJS(String packageName, IBinder callback, ParcelableContext parcelableContext) {
        return this.uninstallBundle(packageName);
    }

    @Override
    public Intent getBundleLaunchIntent(String packageName) {
        BaseBundle baseBundle = this.mBundleDataManager.getBundleByPackageName(packageName);
        Intent launchIntent = null;
        if (baseBundle == null) {
            mApplication.getLogTool().w(TAG, "can't find package name with " + packageName + " in runtime when getBundleLaunchIntent!");
        } else {
            launchIntent = baseBundle.getBundleLaunchIntent();
        }
        return launchIntent;
    }

    @Override
    public Intent getBundleLaunchIntentForJS(String packageName, IBinder callback, ParcelableContext parcelableContext) {
        return this.getBundleLaunchIntent(packageName);
    }

    @Override
    public boolean stopBundle(String packageName) {
        BaseBundle baseBundle = this.mBundleDataManager.getBundleByPackageName(packageName);
        boolean baseBundleStopResult = false;
        if (baseBundle == null) {
            mApplication.getLogTool().w(TAG, "can't find package name with " + packageName + " in runtime when stopBundle!");
        } else {
            baseBundleStopResult = baseBundle.stopBundle();
        }
        return baseBundleStopResult;
    }

    @Override
    public boolean stopBundleForJS(String packageName, IBinder callback, ParcelableContext parcelableContext) {
        return this.stopBundle(packageName);
    }

    @Override
    public PackageInfo getPackageInfo(String packageName) {
        BaseBundle baseBundle = this.mBundleDataManager.getBundleByPackageName(packageName);
        PackageInfo packageInfo = null;
        if (baseBundle == null) {
            mApplication.getLogTool().w(TAG, "can't find package name with " + packageName + " in runtime when getPackageInfo!");
        } else {
            String localPath = baseBundle.getBundleLocalPath();
            if (localPath == null) {
                try {
                    packageInfo = mApplication.getAndroidContext().getPackageManager().getPackageInfo(packageName, PackageManager.GET_META_DATA);
                } catch (PackageManager.NameNotFoundException e) {
                    mApplication.getLogTool().w(TAG, "getPackageInfo have NameNotFoundException: ", e);
                }
            } else {
                packageInfo = this.mBundleHelper.getPackageInfo(baseBundle.getBundleLocalPath());
            }
        }
        return packageInfo;
    }

    @Override
    public int getBundleType(String packageName) {
        BaseBundle baseBundle = this.mBundleDataManager.getBundleByPackageName(packageName);
        // -1 is returned for an unknown package, so callers must check it before comparing with
        // BundleType indexes.
        int bundleType = -1;
        if (baseBundle == null) {
            mApplication.getLogTool().w(TAG, "can't find package name with " + packageName + " in runtime when getBundleType!");
        } else {
            bundleType = baseBundle.getBundleType();
        }
        return bundleType;
    }

    @Override
    public int getBundleTypeForJS(String packageName, IBinder callback, ParcelableContext parcelableContext) {
        return this.getBundleType(packageName);
    }

    @Override
    public String getBundleLocalPath(String packageName) {
        BaseBundle baseBundle = this.mBundleDataManager.getBundleByPackageName(packageName);
        String localPath = null;
        if (baseBundle == null) {
            mApplication.getLogTool().w(TAG, "can't find package name with " + packageName + " in runtime when getBundleLocalPath!");
        } else {
            localPath = baseBundle.getBundleLocalPath();
        }
        return localPath;
    }

    @Override
    public String getBundleVersion(String packageName) {
        BaseBundle baseBundle = this.mBundleDataManager.getBundleByPackageName(packageName);
        // An unknown package yields an empty string here, while getBundleLocalPath yields null.
        String bundleVersion = "";
        if (baseBundle == null) {
            mApplication.getLogTool().w(TAG, "can't find package name with " + packageName + " in runtime when getBundleVersion!");
        } else {
            bundleVersion = baseBundle.getBundleVersion();
        }
        return bundleVersion;
    }

    @Override
    public String getBundleVersionName(String packageName) {
        BaseBundle baseBundle = this.mBundleDataManager.getBundleByPackageName(packageName);
        String bundleVersionName = "";
        if (baseBundle == null) {
            mApplication.getLogTool().w(TAG, "can't find package name with " + packageName + " in runtime when getBundleVersion!");
        } else {
            bundleVersionName = baseBundle.getBundleVersionName();
        }
        return bundleVersionName;
    }

    @Override
    public String[] getBundleServiceAlias(String packageName) {
        BaseBundle baseBundle = this.mBundleDataManager.getBundleByPackageName(packageName);
        // Null for an unknown package, otherwise the bundle's alias array.
        String[] bundleServiceAlias = null;
        if (baseBundle == null) {
            mApplication.getLogTool().w(TAG, "can't find package name with " + packageName + " in runtime when getBundleServiceAlias!");
        } else {
            bundleServiceAlias = baseBundle.getServicesAlias();
        }
        return bundleServiceAlias;
    }

    @Override
    public String[] getBundleServiceAliasForJS(String packageName, IBinder callback, ParcelableContext parcelableContext) {
        return this.getBundleServiceAlias(packageName);
    }

    @Override
    public String getPackageNameByServiceAlias(String bundleAlias) {
        try {
            String[] bundles = listBundles();
            for (String pkg : bundles) {
                BaseBundle baseBundle = this.mBundleDataManager.getBundleByPackageName(pkg);
                String[] aliases = baseBundle.getServicesAlias();
                for (String alias : aliases) {
                    if (alias.equals(bundleAlias)) {
                        return pkg;
                    }
                }
            }
        } catch (Exception e) {
            mApplication.getLogTool().w(TAG, "getPackageNameByServiceAlias have an exception: ", e);
        }
        return null;

    }

    @Override
    public String getPackageNameByServiceAliasForJS(String bundleAlias, IBinder callback, ParcelableContext parcelableContext) {
        return this.getPackageNameByServiceAlias(bundleAlias);
    }

    @Override
    public long[] getBundleInfoSize(String packageName) {
        // Layout is [cache, data, code]; it is final so the listener can fill it, and it stays all
        // zeros for an unknown package or when the listener receives null.
        final long[] sizeInfo = new long[3];
        BaseBundle baseBundle = this.mBundleDataManager.getBundleByPackageName(packageName);
        if (baseBundle == null) {
            sizeInfo[0] = 0;
            sizeInfo[1] = 0;
            sizeInfo[2] = 0;
        } else {
            synchronized (mLoadSizeInfoLock) {
            this.mLoadSizeInfoCompleted = false;
            // If the listener fires synchronously the flag is already true and the loop below is
            // skipped; otherwise it is set from another thread, which is why the flag is volatile.
            baseBundle.loadBundleSizeInfo(new OnBundleSizeInfoListener() {
                @Override
                public void onBundleSizeInfoReady(BundleSizeInfo bundleSizeInfo) {
                    if (bundleSizeInfo != null) {
                        sizeInfo[0] = bundleSizeInfo.getCacheSize();
                        sizeInfo[1] = bundleSizeInfo.getDataSize();
                        sizeInfo[2] = bundleSizeInfo.getCodeSize();
                    }
                    mLoadSizeInfoCompleted = true;
                }
            });
            // Blocks in 100 ms steps until the listener runs; interrupts are only logged.
            while (!this.mLoadSizeInfoCompleted) {
                try {
                    Thread.sleep(100);
                } catch (InterruptedException e) {
                    LogTools.getInstance().e(TAG, "getBundleInfoSize have an exception:", e);
                }
            }
            }
        }
        return sizeInfo;
    }

    @Override
    public void getBundleInfoSizeForJS(String packageName, IBinder callback, ParcelableContext parcelableContext) {
        // Maps positions 0, 1 and 2 of the size array to cacheSize, dataSize and codeSize.
        long[] sizeInfo = this.getBundleInfoSize(packageName);
        Map<String, Long> resultMap = new HashMap<String, Long>();
        resultMap.put("cacheSize", sizeInfo[0]);
        resultMap.put("dataSize", sizeInfo[1]);
        resultMap.put("codeSize", sizeInfo[2]);
        CallbackResults result = new CallbackResults(resultMap);
        // With a null callback the sizes are computed and then discarded.
        if (callback != null) {
            try {
                IMBusAccessCallback.Stub.asInterface(callback).onResult(result);
            } catch (RemoteException e) {
                mApplication.getLogTool().e(TAG, "loadBundleInfoSize have RemoteException: ", e);
            }
        }
    }

    @Override
    public boolean pauseOrCancelDownload(String key, boolean val) {
        // Delegates directly to BundleHelper with the same key and flag.
        return this.mBundleHelper.pauseOrCancelDownload(key, val);
    }

    @Override
    public boolean pauseOrCancelDownloadForJS(String key, boolean val, IBinder callback, ParcelableContext parcelableContext) {
        return this.pauseOrCancelDownload(key, val);
    }

    @Override
    public PackageInfo getPackageInfoByPath(String localApkPath) {
        return this.mBundleHelper.getPackageInfo(localApkPath);
    }

    @Override
    public String[] getBundleAliasByPath(String localApkPath) {
        // Parses the APK only to get its package name, then returns the aliases of the bundle the
        // runtime has registered under that name; this gives null if the file cannot be parsed or
        // the package is not known to the runtime.
        PackageInfo bundlePackageInfo = this.mBundleHelper.getPackageInfo(localApkPath);

        return (bundlePackageInfo != null) ? getBundleServiceAlias(bundlePackageInfo.packageName) : null;
    }

    @Override
    public String[] getBundleAliasByPathForJS(String localApkPath, IBinder callback, ParcelableContext parcelableContext) {
        return this.getBundleAliasByPath(localApkPath);
    }

    @Override
    public int getBundleTypeByPackageInfo(PackageInfo mPackageInfo) {
        // The type is read from the package's manifest meta-data by BundleHelper.
        return this.mBundleHelper.getBundleTypeFromMetaData(mPackageInfo);
    }

    @Override
    public String[] checkAllBundlesVersion() {
        return checkAllBundleVersionWithLogin(false);
    }

    @Override
    public String[] checkAllBundlesVersionByLogin() {
        return checkAllBundleVersionWithLogin(true);
    }

    /**
     * Builds two index-aligned lists, aliases and versions, for every bundle except the runtime
     * itself. A bundle with n selected aliases adds n pairs sharing one version; e.g. aliases a
     * and b at version "3" give [a, b] and ["3", "3"]. Aliases are included when all bundles are
     * checked or when the helper marks that alias. An empty array is returned when no bundles are
     * listed.
     */
    private String[] checkAllBundleVersionWithLogin(boolean isLogin) {
        String[] checkResult;
        String[] checkBundleArray = mApplication.getBundleDataManager().listBundles();   // 所有包
        if (checkBundleArray == null) {  // 无任何包安装
            checkResult = new String[0];
        } else {
            List<String> bundleAliasList = new ArrayList<String>();
            List<String> bundleVersionList = new ArrayList<String>();

            for (String key : checkBundleArray) {   // 组装所有待检测的 alias， 不包括runtime包
                // Skips null entries and the host application's own package name, so the runtime
                // never checks itself.
                if ((key != null) && !key.equals(mApplication.getAndroidContext().getPackageName())) {
                    BaseBundle baseBundle = mApplication.getBundleDataManager().getBundleByPackageName(key);
                    if (baseBundle != null) {
                        String[] bundleAliasArray = baseBundle.getServicesAlias();
                        if (bundleAliasArray != null) {
                            for (int i = 0; i < bundleAliasArray.length; i++) {
                                if ((BundleVersionCheckHelper.isCheckAllBundle())|| // 可更新所有bundle
                                        (BundleVersionCheckHelper.isBundleNeedToCheckVersion(bundleAliasArray[i]))) {
                                    bundleAliasList.add(bundleAliasArray[i]);
                                    bundleVersionList.add(baseBundle.getBundleVersion());
                                }
                            }
                        }
                    }
                }
            }

            // Both lists were appended together, so index i of the alias array matches index i of
            // the version array.
            checkResult = BundleVersionCheckHelper.checkBundleVersion(mApplication,
                    bundleAliasList.toArray(new String[0]), bundleVersionList.toArray(new String[0]), isLogin);
        }

        return checkResult;
    }

    @Override
    public String[] checkAllBundlesVersionForJS(IBinder callback, ParcelableContext parcelableContext) {
        return checkAllBundleVersionWithLogin(false);
    }

    @Override
    public String[] checkAllBundlesVersionByLoginForJS(IBinder callback, ParcelableContext parcelableContext) {
        return checkAllBundleVersionWithLogin(true);
    }

    @Override
    public String getBundleDownloadedPath(String serviceAlias) {
        // Downloaded APK paths are stored in private preferences keyed by service alias. An entry
        // whose file no longer exists is removed and null is returned, so stale paths never reach
        // callers.
        SharedPreferences preferences = mApplication.getAndroidContext().getSharedPreferences("mcloud_downloaded_bundle_share_preferences", Context.MODE_PRIVATE);
        String filePath = preferences.getString(serviceAlias, null);
        if (filePath == null) {
            filePath = null;
        } else {
            File apkFile = new File(filePath);
            if (!apkFile.exists()) {
                // commit writes synchronously, so the pruned entry is gone before this method
                // returns.
                preferences.edit().remove(serviceAlias).commit();
                filePath = null;
            }
        }
        return filePath;
    }

    @Override
    public String getBundleDownloadedPathForJS(String serviceAlias, IBinder callback, ParcelableContext parcelableContext) {
        return this.getBundleDownloadedPath(serviceAlias);
    }

    @Override
    public void forceUpgradeBundle(String serviceAlias, final IBinder callback) {
        // Returns at once; the server lookup later reports a single Boolean (true when an action
        // URL was found) to the caller's binder.
        BundleServiceFindHelper.processActionURLFromWebServer(mApplication, serviceAlias, new IBusRouterCallback.Stub() {
            @Override
            public void onFindServiceResult(String actionURL, int errorCode) throws RemoteException {
                boolean result = (actionURL != null);
                CallbackResults results = new CallbackResults(Boolean.valueOf(result));
                try {
                    IMBusAccessCallback.Stub.asInterface(callback).onResult(results);
                } catch (RemoteException e) {
                    mApplication.getLogTool().e(TAG, "forceUpgradeBundle have RemoteException: ", e);
                }
            }
        });
    }

    @Override
    public boolean upgradeBundle(String serviceAlias) {
        return upgradeBundleWithLogin(serviceAlias, false);
    }

    @Override
    public boolean upgradeBundleByLogin(String serviceAlias) {
        return upgradeBundleWithLogin(serviceAlias, true);
    }

    /**
     * Decides between installing a previously downloaded APK and fetching a new one. With a
     * downloaded APK that cannot be parsed, or whose versionCode the server marks as outdated, it
     * upgrades; with no downloaded APK it upgrades too. E.g. local versionCode 5 with the helper
     * returning [alias] leads to the server route, while an empty result installs the local file.
     * The whole decision and wait run under mUpgradeLock.
     */
    private boolean upgradeBundleWithLogin(String serviceAlias, boolean isLogin) {
        synchronized (mUpgradeLock) {
        mUpgradeFinished = false;
        boolean needUpgrade = false;
        String bundlePath = getBundleDownloadedPath(serviceAlias);
        if (bundlePath != null) {
            PackageInfo packageInfo = mApplication.getBundleHelper().getPackageInfo(bundlePath);
            // The single alias is paired with the downloaded APK's versionCode as a string,
            // matching the array shape used by checkAllBundleVersionWithLogin.
            String[] needUpgradeBundleAliasArray = (packageInfo == null) ? new String[]{serviceAlias} : BundleVersionCheckHelper.checkBundleVersion(mApplication, new String[]{serviceAlias}, new String[]{String.valueOf(packageInfo.versionCode)}, isLogin);
            if (needUpgradeBundleAliasArray == null || needUpgradeBundleAliasArray.length <= 0) {
                needUpgrade = false;
            } else {
                needUpgrade = true;
            }
        } else {
            needUpgrade = true;
        }
        if (!needUpgrade) {
            // This branch is reached only when bundlePath is non-null. Installation is
            // synchronous, so the flag is set directly and the poll loop below is skipped;
            // installBundle may take mExternalInstallLock while mUpgradeLock is held.
            mUpgradeResult = installBundle(bundlePath);
            mUpgradeFinished = true;
        } else {
            // The server route completes through the router callback, and a non-null string counts
            // as success.
            BundleServiceFindHelper.processActionURLFromWebServer(mApplication, serviceAlias, new IBusRouterCallback.Stub() {
                @Override
                public void onFindServiceResult(String paramString, int paramInt) throws RemoteException {
                    mUpgradeResult = (paramString != null);
                    mUpgradeFinished = true;

                }
            }, isLogin);
        }
        // Waits for either branch to set mUpgradeFinished; interrupts are only logged.
        while (!mUpgradeFinished) {
            try {
                Thread.sleep(100);
            } catch (InterruptedException e) {
                LogTools.getInstance().e(TAG, "upgradeBundle have an exception:", e);
            }
        }
        return mUpgradeResult;
        }
    }

    @Override
    public boolean upgradeBundleForJS(String serviceAlias, IBinder callback, ParcelableContext parcelableContext) {
        return upgradeBundleWithLogin(serviceAlias, false);
    }

    @Override
    public boolean upgradeBundleByLoginForJS(String serviceAlias, IBinder callback, ParcelableContext parcelableContext) {
        return upgradeBundleWithLogin(serviceAlias, true);
    }

    @Override
    public boolean checkBundleVersion(String packegeName) {
        return checkBundleVersionWithLogin(packegeName, false);
    }

    @Override
    public boolean checkBundleVersionByLogin(String packegeName) {
        return checkBundleVersionWithLogin(packegeName, true);
    }

    /**
     * Returns true when the package is unknown, has no aliases, or the helper reports no alias
     * needing an upgrade; false means at least one alias is outdated.
     */
    private boolean checkBundleVersionWithLogin(String packageName, boolean isLogin) {
        listBundles();
        BaseBundle baseBundle = mApplication.getBundleDataManager().getBundleByPackageName(packageName);
        boolean checkResult = true;
        if (baseBundle == null) {
            mApplication.getLogTool().w(TAG, "can't find package name with " + packageName + " in runtime when checking version!");
        } else {
            String[] bundleAliasArray = baseBundle.getServicesAlias();   // 该包所有alias
            if (bundleAliasArray != null) {
                // Every alias is paired with the bundle's single version string, so the two arrays
                // have equal length.
                String[] versionNames = new String[bundleAliasArray.length];
                for (int i = 0; i < bundleAliasArray.length; i++) {
                    versionNames[i] = baseBundle.getBundleVersion();
                }

                String[] needUpgradeBundleAliasArray = BundleVersionCheckHelper.checkBundleVersion(mApplication, bundleAliasArray, versionNames, isLogin);
                checkResult = (needUpgradeBundleAliasArray.length == 0);
            }
        }
        return checkResult;
    }

    @Override
    public boolean checkBundleVersionForJS(String packegeName, IBinder callback, ParcelableContext parcelableContext) {
        return checkBundleVersionWithLogin(packegeName, false);
    }

    @Override
    public boolean checkBundleVersionByLoginForJS(String packegeName, IBinder callback, ParcelableContext parcelableContext) {
        return checkBundleVersionWithLogin(packegeName, true);
    }

    @Override
    public Drawable getBundleIcon(String packageName) {
        // External bundles take their icon from the installed application; other bundles load
        // Resources from their APK path and resolve the icon id there. Any exception, including an
        // unknown package, is logged and yields null.
        Drawable drawable = null;
        try {
            BaseBundle baseBundle = this.mBundleDataManager.getBundleByPackageName(packageName);
            PackageInfo packageInfo = getPackageInfo(packageName);
            int bundleType = baseBundle.getBundleType();
            if (bundleType == BundleType.EXTERNAL.getIndex()) {
                drawable = packageInfo.applicationInfo.loadIcon(mApplication.getAndroidContext().getPackageManager());
            } else {
                Resources resource = APKParserHelper.loadInternalBundleResources(mApplication.getAndroidContext(), baseBundle.getBundleLocalPath());
                drawable = resource.getDrawable(packageInfo.applicationInfo.icon);
            }
        } catch (Exception e) {
            mApplication.getLogTool().e(TAG, "getBundleIcon have an exception:", e);
            drawable = null;
        }
        return drawable;
    }

    @Override
    public Drawable getBundleIconForJS(String packageName, IBinder callback, ParcelableContext parcelableContext) {
        return this.getBundleIcon(packageName);
    }

    @Override
    public String getBundleTitle(String packageName) {
        try {
            BaseBundle baseBundle = this.mBundleDataManager.getBundleByPackageName(packageName);
            PackageInfo packageInfo = getPackageInfo(packageName);
            int bundleType = baseBundle.getBundleType();
            if (bundleType == BundleType.EXTERNAL.getIndex()) {
                packageName = String.valueOf(packageInfo.applicationInfo.loadLabel(mApplication.getAndroidContext().getPackageManager()));
            } else {
                Resources resource = APKParserHelper.loadInternalBundleResources(mApplication.getAndroidContext(), baseBundle.getBundleLocalPath());
                packageName = resource.getString(packageInfo.applicationInfo.labelRes);
            }
        } catch (Exception e) {
            mApplication.getLogTool().e(TAG, "getBundleIcon have an exception:", e);
        }
        return packageName;
    }

    @Override
    public String getBundleTitleForJS(String packageName, IBinder callback, ParcelableContext parcelableContext) {
        return this.getBundleTitle(packageName);
    }

    @Override
    public boolean deleteBundleAPKFile(String serviceAlias) {
        String path = this.getBundleDownloadedPath(serviceAlias);
        boolean deleteResult = false;
        if (path == null) {
            mApplication.getLogTool().w(TAG, "deleteBundleAPKFile with: " + serviceAlias + " path is empty");
        } else {
            deleteResult = new File(path).delete();
        }
        return deleteResult;
    }

    @Override
    public boolean deleteBundleAPKFileForJS(String serviceAlias, IBinder callback, ParcelableContext parcelableContext) {
        return this.deleteBundleAPKFile(serviceAlias);
    }

    @Override
    public void downloadProgressListener(String key, final String value, final IBinder callback, ParcelableContext parcelableContext) {
        final String bundleAlias = key + "_" + value;
        bundleAliasList.put(bundleAlias, value);
        // One map is shared by both callbacks of this listener, so reports accumulate: a
        // completion report also carries the last progress fields.
        final Map<String, Object> resultMap = new HashMap<String, Object>();
        DownLoadListener mDownLoadListener = new DownLoadListener() {
            @Override
            public void onProgressChanged(String key, long currentFileSize, long totalFileSize) {
                resultMap.put("bundleAlias", key);
                resultMap.put("currentFileSize", currentFileSize);
                resultMap.put("totalFileSize", totalFileSize);
                CallbackResults newCallbackResults = new CallbackResults(resultMap);
                try {
                    IMBusAccessCallback.Stub.asInterface(callback).onResult(newCallbackResults);
                } catch (RemoteException e) {
                    // RemoteExceptions from the caller's binder are printed and not propagated, so
                    // the download callback continues with other listeners.
                    e.printStackTrace();
                }
            }

            @Override
            public void onDownloadCompleted(boolean isDownloadFinish) {
                resultMap.put("isDownloadFinish", isDownloadFinish);
                // Once the download finishes, the listener is dropped from mDownLoadListenerMap,
                // so later downloads of the same URL no longer notify this caller.
                if (isDownloadFinish) {
                    bundleAliasList.remove(value);
                    mDownLoadListenerMap.remove(bundleAlias);
                }
                CallbackResults newCallbackResults = new CallbackResults(resultMap);
                try {
                    IMBusAccessCallback.Stub.asInterface(callback).onResult(newCallbackResults);
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }
        };
        mDownLoadListenerMap.put(bundleAlias,mDownLoadListener);
    }

    @Override
    public void downloadProgressListenerForJS(String key, String value, IBinder callback, ParcelableContext parcelableContext) {
        this.downloadProgressListener(key, value, callback, parcelableContext);
    }

    @Override
    public void removeDownloadProgressListener(String key, String value, boolean isClearAll) {
        String bundleAlias = key + "_" + value;
        if(isClearAll){
            bundleAliasList.clear();
            mDownLoadListenerMap.clear();
        }else{
            if(bundleAliasList.containsKey(bundleAlias)&&mDownLoadListenerMap.containsKey(bundleAlias)){
                bundleAliasList.remove(bundleAlias);
                mDownLoadListenerMap.remove(bundleAlias);
            }
        }
    }

    @Override
    public void removeDownloadProgressListenerForJS(String key, String value, boolean isClearAll, IBinder callback, ParcelableContext parcelableContext) {
        this.removeDownloadProgressListener(key, value, isClearAll);
    }

    @Override
    public void saveSSOCookie(String urlKey, String[] cookie) {
        try {
            connectCookieService();
            mICookieService.saveSSOCookie(urlKey, cookie);
        } catch (Exception e) {
            LogTools.getInstance().e("ConfigBundle", "saveSSOCookie have an exception:", e);
        }
    }

    @Override
    public String getSSOCookie(String urlKey) {
        // An empty string is returned when binding or the remote call fails.
        String result = "";
        try {
            connectCookieService();
            result = mICookieService.getSSOCookie(urlKey);
        } catch (Exception e) {
            LogTools.getInstance().e("ConfigBundle", "getSSOCookie have an exception:", e);
        }
        return result;
    }

    @Override
    public List<String> getSSOCookieList(String urlKey) {
        List<String> result = new ArrayList<String>();
        try {
            connectCookieService();
            String strCooikes = mICookieService.getSSOCookies(urlKey);
            if (!TextUtils.isEmpty(strCooikes)) {
                // The pattern "\\##" matches a literal "##"; e.g. "a=1##b=2" gives a=1 and b=2,
                // and empty pieces such as the leading one in "##a" are skipped.
                String[] strC = strCooikes.split("\\##");
                if (strC != null) {
                    for (int i = 0; i < strC.length; i++) {
                        if (!TextUtils.isEmpty(strC[i])) {
                            result.add(strC[i]);
                        }
                    }
                }
            }
        } catch (Exception e) {
            LogTools.getInstance().e("ConfigBundle", "getSSOCookieList have an exception:", e);
        }
        return result;
    }

    @Override
    public void removeAllSSOCookie() {
        try {
            connectCookieService();
            mICookieService.removeAllSSOCookie();
        } catch (Exception e) {
            LogTools.getInstance().e("ConfigBundle", "removeAllSSOCookie have an exception:", e);
        }
    }

    /**
     * Binds only when no proxy exists; onServiceConnected stores the proxy and
     * onServiceDisconnected clears it, so the next call binds again. Off the main thread it polls
     * every 50 ms until connected. On the main thread it returns at once, because connection
     * callbacks are delivered on the main looper and waiting there would never end. A failed
     * bindService also skips the wait.
     */
    private void connectCookieService() {
        if (mICookieService == null) {
            boolean bindService;
            Intent intent = new Intent();
            intent.setClassName(getCookieServicePackageName(),
                    CookieService.class.getName());
            bindService = mApplication.getAndroidContext().bindService(intent, new ServiceConnection() {
                @Override
                public void onServiceDisconnected(ComponentName name) {
                    mICookieService = null;

                }

                @Override
                public void onServiceConnected(ComponentName name,
                                               IBinder service) {
                    mICookieService = ICookieService.Stub
                            .asInterface(service);
                }
            }, Context.BIND_AUTO_CREATE);
            while (bindService && (mICookieService == null) && (Looper.myLooper() != Looper.getMainLooper())) {
                try {
                    Thread.sleep(50);
                } catch (InterruptedException e) {
                    LogTools.getInstance().e("ConfingBundle", "connectCookieService have an exception:", e);
                }
            }
        }
    }

    protected String getCookieServicePackageName() {
        // Looks for a running process with the cookie service's process name and accepts the first
        // package of its uid only if that package's signature matches this application's.
        // Otherwise it falls back to this application's own package name for the CookieService
        // component.
        ActivityManager activityManager = (ActivityManager) mApplication
                .getAndroidContext().getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> packList = activityManager
                .getRunningAppProcesses();
        if (packList != null) {
            for (ActivityManager.RunningAppProcessInfo pinfo : packList) {
                if (pinfo != null
                        && "com.huawei.hae.mcloud.cookie.service"
                        .equals(pinfo.processName)) {
                    String[] ns = mApplication.getAndroidContext()
                            .getPackageManager().
                                    getPackagesForUid(pinfo.uid);
                    if (ns != null && ns.length > 0
                            && !TextUtils.isEmpty(ns[0])
                            && mApplication.getAndroidContext().getPackageManager().checkSignatures(
                            mApplication.getAndroidContext().getPackageName(), ns[0]) == PackageManager.SIGNATURE_MATCH) {
                        return ns[0];
                    }

                }
            }
        }
        return mApplication.getAndroidContext().getPackageName();
    }

    /**
     * Per-registration callback pair used by the JS download bridge; each download report calls
     * onProgressChanged and then onDownloadCompleted.
     */
    public interface DownLoadListener{
        void onProgressChanged(String key, long currentFileSize, long totalFileSize);
        void onDownloadCompleted(boolean isDownloadFinish);
    }
}
