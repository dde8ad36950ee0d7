/*
 * Runs runtime start-up on a background thread. It copies bundle files from the upgrade folder
 * into the bundle folder, and recopies bundles from the app's assets when the app version changed
 * or an earlier asset copy did not finish. It then builds the in-memory bundle cache from the
 * bundle folder and starts a file observer on that folder. Afterwards it may preload large bundles
 * and schedule a version check through a main-looper handler, which runs the check on a new thread
 * and then downloads, notifies or shows a dialog. One preferences file keeps the last version
 * code, an asset-copy flag and the last check time; a second records preloaded bundles.
 */
package com.huawei.hae.mcloud.rt.async;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.res.AssetManager;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.huawei.hae.mcloud.bundle.logbundle.utils.LogTools;
import com.huawei.hae.mcloud.rt.BundleMonitor;
import com.huawei.hae.mcloud.rt.MCloudRunTime;
import com.huawei.hae.mcloud.rt.activity.DialogActivity;
import com.huawei.hae.mcloud.rt.data.BaseBundle;
import com.huawei.hae.mcloud.rt.helper.BundleInstallHelper;
import com.huawei.hae.mcloud.rt.helper.BundleNotificationHelper;
import com.huawei.hae.mcloud.rt.helper.BundleVersionCheckHelper;
import com.huawei.hae.mcloud.rt.mbus.access.MBusAccess;
import com.huawei.hae.mcloud.rt.mbus.access.utils.IOUtils;
import com.huawei.hae.mcloud.rt.pluginloader.ApkPluginManager;
import com.huawei.hae.mcloud.rt.pluginloader.utils.PluginUtils;
import com.huawei.hae.mcloud.rt.service.MCloudRunTimeBundleServiceImpl;
import com.huawei.hae.mcloud.rt.utils.FileUtils;
import com.huawei.hae.mcloud.rt.utils.MCloudRunTimeFeature;
import com.huawei.hae.mcloud.rt.utils.NetworkUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 运行时初始化
 */
public class InitRuntimeAsyncTask extends Thread {
    /**
     * Bytes in one mebibyte, 1024 * 1024 = 1048576, the size below which doSmartLoad stops
     * preloading the smaller half of the bundles.
     */
    private static final long ONE_M = 1024 * 1024;
    private final MCloudRunTime mApplication;
    private final SharedPreferences mSharedPreferences;
    private static final String TAG = "runtime";
    private static final String VersionCode = "app_versioncode";
    /**
     * Key of a flag that is written false before an asset copy and true after it, so a copy cut
     * short leaves false and makes the next start copy again.
     */
    private static final String Asset_Action = "app_asset_action";

    /**
     * Static so that one observer is kept across task instances; it is replaced under the class
     * lock in startBundleMonitor.
     */
    private static BundleMonitor.BundleFileObserver sBundleMonitor;

    private Map<String, Long> mSmartLoadMap = new LinkedHashMap<String, Long>();

    public InitRuntimeAsyncTask(MCloudRunTime application) {
        mApplication = application;
        // This preferences file holds the stored version code, the asset-copy flag and
        // "update_version_time".
        mSharedPreferences = mApplication.getAndroidContext().getSharedPreferences("mcloud_share_preferences",
                Context.MODE_PRIVATE);
    }

    /**
     * Upgrade files are copied into the bundle folder before the cache is built, so the cache
     * reflects them; the folder observer starts only after the cache is complete.
     */
    public void run() {

        mApplication.getLogTool().d(TAG, "init task start!");

        // 安装Upgrade目录中的bundle
        installUpgradeBundle();

        mApplication.getGlobalDataManager().setRuntimeInitFinished(true);

        // -1 means no version code was stored yet, i.e. the first launch.
        long mPreviousVersionCode = mSharedPreferences.getLong(VersionCode, -1);
        long versionCode = -1;

        // 应用当前版本号
        String appName = mApplication.getAndroidContext().getPackageName();
        try {
            PackageInfo packageInfo = mApplication.getAndroidContext().getPackageManager()
                    .getPackageInfo(appName, 0);
            versionCode = packageInfo.versionCode;
            // Stored right away so the next start compares against this version; if getPackageInfo
            // throws, versionCode stays -1 and nothing is stored.
            mSharedPreferences.edit().putLong(VersionCode, versionCode).commit();
        } catch (Exception e) {
            LogTools.getInstance().e(TAG, "get main bundle package info have an exception:", e);
        }

        // Defaults to true so a fresh install is not treated as an interrupted copy; a first
        // launch is caught by the -1 version check instead.
        boolean assetFlag = mSharedPreferences.getBoolean(Asset_Action, true);

        // Copies when forced, when the last copy did not finish, on first launch, or after an
        // upgrade. Example: stored 5, current 6 copies; stored 6, current 6 with the flag true
        // skips.
        if (MCloudRunTimeFeature.mForceUseAssetBundle || !assetFlag || mPreviousVersionCode == -1
                || versionCode > mPreviousVersionCode) {
            mSharedPreferences.edit().putBoolean(Asset_Action, false).commit();
            copyAssetBundleToBundleFolder(mApplication);
            mSharedPreferences.edit().putBoolean(Asset_Action, true).commit();
        }

        // 创建bundle缓存
        createBundlesCache();

        // Both the flag and the notification come only after every bundle file has been cached, so
        // waiters see the full set.
        mApplication.getGlobalDataManager().setSynchronizedBundleCompleted(true);
        mApplication.getBundleDataManager().notifyAllBundlesCacheReady();

        // Bundles put into or deleted from the bundle folder from now on are installed or removed.
        startBundleMonitor();

        ApkPluginManager.getInstance().doSmartLoad("");

        // 检查第三方Bundle的更新信息
        if (MCloudRunTimeFeature.getBundleVersionCheckUrl() != null
                && mApplication.getGlobalDataManager().isAutoDownloadAndCheckVersion()) {
            startCheckBundleVersion(true);
        }

        if (PluginUtils.isSmartLoad()) {
            doSmartLoad();
        }

        mApplication.getLogTool().d(TAG, "init task end!");


    }

    /**
     * Watches the bundle folder; the observer is kept here so it lives as long as the process.
     */
    private void startBundleMonitor() {
        // The field is static, so the class lock keeps concurrent tasks from each starting an
        // observer; the previous one is stopped before it is replaced.
        synchronized (InitRuntimeAsyncTask.class) {
            if (sBundleMonitor != null) {
                sBundleMonitor.stopWatching();
            }
            sBundleMonitor = new BundleMonitor.BundleFileObserver(mApplication,
                    MCloudRunTimeFeature.getBundleFolder(mApplication.getAndroidContext()));
            sBundleMonitor.startWatching();
        }
    }

    /**
     * 执行智能加载
     */
    private void doSmartLoad() {
        // Separate preferences keyed by package name; a value of true marks a bundle already
        // preloaded, so it is skipped on later starts.
        SharedPreferences tSharedPreferences = mApplication.getAndroidContext().getSharedPreferences(
                "mcloud_share_smart_load_preferences", Context.MODE_PRIVATE);

        List<BaseBundle> l = new ArrayList<BaseBundle>();
        String[] packageNames = mApplication.getBundleDataManager().listBundles();
        if (packageNames != null) {
            for (int i = 0; i < packageNames.length; i++) {
                boolean isHas = tSharedPreferences.getBoolean(packageNames[i], false);
                if (!isHas) {
                    BaseBundle base = mApplication.getBundleDataManager().getBundleByPackageName(packageNames[i]);
                    if (base != null) {
                        l.add(base);
                    }
                }
            }
        }

        // Sorts by file size, largest first, by subtracting the two lengths.
        Collections.sort(l, new Comparator<BaseBundle>() {
            @Override
            public int compare(BaseBundle lhs, BaseBundle rhs) {
                File f1 = new File(lhs.getBundleLocalPath());
                File f2 = new File(rhs.getBundleLocalPath());
                return (int) (f2.length() - f1.length());
            }
        });

        if (!l.isEmpty()) {
            SharedPreferences.Editor mEditor = tSharedPreferences.edit();

            // len is the size divided by two, rounded up. Example: 5 bundles give number 2 and len
            // 3; 4 bundles give len 2.
            int number = l.size() / 2;
            int len = 0;
            if (l.size() % 2 == 0) {
                len = number;
            } else {
                len = number + 1;
            }
            // Preloads the larger half through each bundle's first service alias; bundles without
            // an alias are neither preloaded nor marked, so they stay candidates next time.
            for (int i = 0; i < len; i++) {
                BaseBundle bundle = l.get(i);
                if (bundle.getServicesAlias() != null && bundle.getServicesAlias().length > 0) {
                    MBusAccess.getInstance().preLoadBundle(bundle.getServicesAlias()[0]);
                    mEditor.putBoolean(bundle.getPackageName(), true);
                }
            }
            // 判断剩下的是否超过1M
            for (int i = len; i < l.size(); i++) {
                BaseBundle bundle = l.get(i);
                File f = new File(bundle.getBundleLocalPath());
                // The list is sorted in descending order, so the first file under 1 MiB ends the
                // loop, because every later file is no larger. Example: remaining sizes of 3, 1.5,
                // 0.8 and 0.5 MiB preload only the first two.
                if (f.length() < ONE_M) {
                    break;
                }
                if (bundle.getServicesAlias() != null && bundle.getServicesAlias().length > 0) {
                    MBusAccess.getInstance().preLoadBundle(bundle.getServicesAlias()[0]);
                    mEditor.putBoolean(bundle.getPackageName(), true);
                }
            }
            // One commit writes all the marks set in both loops.
            mEditor.commit();
        }

    }

    /**
     * 创建所有bundle的缓存
     */
    private void createBundlesCache() {
        String mBundleFolder = MCloudRunTimeFeature.getBundleFolder(mApplication.getAndroidContext());
        File mBundles = new File(mBundleFolder);

        // listFiles returns null when the folder is missing or unreadable; subdirectories are
        // skipped below.
        File[] mBundleFiles = mBundles.listFiles();
        if (mBundleFiles != null) {
            for (File bundleFile : mBundleFiles) {
                if (bundleFile != null && bundleFile.isFile()) {
                    createBundleCache(mApplication, bundleFile.getAbsolutePath());
                }
            }
        }
    }

    /**
     * 根据bundle路径创建bundle缓存
     * 
     * @param application 运行时
     * @param bundlePath bundle文件路径
     */
    public static void createBundleCache(MCloudRunTime application, String bundlePath) {
        // Parses the package info of the file; a file that yields none is logged and left out of
        // the cache.
        PackageInfo mPackageInfo = application.getBundleHelper().getPackageInfo(bundlePath);
        if (mPackageInfo == null) {
            LogTools.getInstance().e(TAG,
                    "getPackageInfo failed, maybe the apk with path: " + bundlePath + " is invalid!");
        } else {
            BaseBundle mBaseBundle = application.getBundleDataManager().createBundle(mPackageInfo, bundlePath);
            application.getBundleDataManager().addBundle(mBaseBundle);
        }
    }

    /**
     * 安装Upgrade目录的bundle
     */
    private void installUpgradeBundle() {

        // Each file in the upgrade folder is copied under its own name into the bundle folder;
        // nothing in this method deletes the upgrade files.
        String upgradePath = MCloudRunTimeFeature.getBundleUpgradeFolder(mApplication.getAndroidContext());

        File upgradeFolder = new File(upgradePath);
        if (upgradeFolder.exists()) {
            File[] bundleFiles = upgradeFolder.listFiles();
            if (bundleFiles != null) {
                for (File bundleFile : bundleFiles) {
                    if (bundleFile != null && bundleFile.isFile()) {
                        mApplication.getLogTool().d(TAG,
                                "install upgrade folder bundle : " + bundleFile.getAbsolutePath());

                        String fileName = bundleFile.getName();
                        FileUtils.copyFile(bundleFile.getAbsolutePath(),
                                MCloudRunTimeFeature.getBundleFolder(mApplication.getAndroidContext()) + "/" + fileName, true);

                    }
                }

            }
        }
    }

    /**
     * 拷贝bundle到bundle folder
     * 
     * @param application 运行时
     */
    private void copyAssetBundleToBundleFolder(MCloudRunTime application) {
        // Bundles are read from the "bundles" directory of the app's assets.
        AssetManager mAssetManager = application.getAndroidContext().getAssets();
        String[] files = null;
        try {
            files = mAssetManager.list("bundles");
        } catch (IOException e) {
            LogTools.getInstance().e(TAG, "copyAssetBundleToBundleFolder have IOException: ", e);
        }

        for (String assetFileName : files) {
            copyAssetBundle(application, assetFileName);
        }

    }

    /**
     * 拷贝assets/bundles下的apk，生成bundle
     * @param application 运行时
     * @param assetFileName assets/bundles下的文件名
     */
    public static void copyAssetBundle(MCloudRunTime application, String assetFileName) {
        // With signature checking on, the asset is written to the temp folder and passed to
        // installBundle with verification; otherwise it goes straight into the bundle folder and
        // only its native libraries are copied.
        InputStream in = null;
        OutputStream out = null;

        String newOutputFilePath = null;
        try {
            in = application.getAndroidContext().getAssets().open("bundles" + File.separator + assetFileName);

            if (MCloudRunTimeFeature.mCheckBundleSignature) {
                newOutputFilePath = MCloudRunTimeFeature.getBundleTempFolder(application.getAndroidContext())
                        + File.separator + assetFileName;
            } else {
                newOutputFilePath = MCloudRunTimeFeature.getBundleFolder(application.getAndroidContext()) + File.separator
                        + assetFileName;
            }

            out = new FileOutputStream(newOutputFilePath);
            IOUtils.dumpStream(in, out);
        } catch (Exception e) {
            LogTools.getInstance().e(TAG, "copyAssetBundleToBundleFolder have an exception:", e);
        } finally {
            IOUtils.closeSilently(in);
            IOUtils.closeSilently(out);
        }

        // Reached even when the copy failed; if no package info or bundle comes back, nothing more
        // is done.
        PackageInfo mPackageInfo = application.getBundleHelper().getPackageInfo(newOutputFilePath);
        BaseBundle bundle = application.getBundleDataManager().createBundle(mPackageInfo, newOutputFilePath);

        // 比较签名，然后copy so
        if (bundle != null && mPackageInfo != null) {
            if (MCloudRunTimeFeature.mCheckBundleSignature) {
                // 校验签名
                BundleInstallHelper.installBundle(application, bundle, mPackageInfo, true, false);
            } else {
                BundleInstallHelper.copyBundleSOLib(application, newOutputFilePath, mPackageInfo.packageName);
            }
        }
    }

    /**
     * 开始检查bundle版本
     * 
     * @param firstCheck true时立即检查，false时按上次检查时间延迟
     */
    private void startCheckBundleVersion(boolean firstCheck) {
        // "update_version_time" holds the wall-clock time of the last finished check, or -1 if
        // none has finished yet.
        long updateTime = mSharedPreferences.getLong("update_version_time", -1);
        long now = System.currentTimeMillis();
        long delayTime;

        // With no earlier check, the delay starts at the full interval, and the next test turns
        // that into 0.
        if (updateTime == -1) {
            delayTime = BundleVersionCheckHelper.getBundleCheckVersionIntervalTime();
        } else {
            // The delay becomes the time elapsed since the last check, and is cleared below once
            // it reaches the interval. Example: with a 24 h interval and the last check 3 h ago,
            // the delay is 3 h.
            delayTime = now - updateTime;
        }

        if (delayTime >= BundleVersionCheckHelper.getBundleCheckVersionIntervalTime()) {
            delayTime = 0;
        }

        // A first check runs at once, whatever the stored time.
        if (firstCheck) {
            delayTime = 0;
        }

        // Message code 100 is the only code the handler acts on.
        mCheckBundleVersionHandler.sendEmptyMessageDelayed(100, delayTime);

    }

    /**
     * Bound to the main looper, so handleMessage runs on the main thread; it only starts a new
     * thread for the check itself.
     */
    private Handler mCheckBundleVersionHandler = new Handler(Looper.getMainLooper()) {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
            case 100:
                handleBundleVersionCheck();
                break;
            default:
                break;
            }

        }

    };

    private void handleBundleVersionCheck() {
        new Thread() {
            public void run() {
                // The check time is saved only after the results are handled, so a check that
                // throws leaves the old time in place.
                MCloudRunTimeBundleServiceImpl bundleService = new MCloudRunTimeBundleServiceImpl(mApplication);
                String[] needUpgradeBundleAliasArray = bundleService.checkAllBundlesVersion();
                handleUpgradeBundles(needUpgradeBundleAliasArray);

                SharedPreferences.Editor mEditor = mSharedPreferences.edit();
                mEditor.putLong("update_version_time", System.currentTimeMillis());
                mEditor.commit();
            };
        }.start();

    }

    /**
     * 更新bundle
     * 
     * @param needUpgradeBundleAliasArray
     *            需要更新的bundle别名数组
     */
    private void handleUpgradeBundles(String[] needUpgradeBundleAliasArray) {

        // In client mode the result, even null or empty, goes to the callback, and nothing is
        // downloaded or shown.
        if (BundleVersionCheckHelper.isBundleCheckVersionByClient()) {
            BundleVersionCheckHelper.notifyVersionCheckCallbackResult(needUpgradeBundleAliasArray);
            return;
        }

        if (needUpgradeBundleAliasArray == null || needUpgradeBundleAliasArray.length == 0) {
            return;
        }

        Context context = mApplication.getAndroidContext();
        // Without a network the results are dropped; the stored check time is still updated by the
        // caller.
        if (!NetworkUtils.isNetworkAvailable(context)) {
            return;
        }

        // On Wi-Fi, upgrade notification 1000 is cancelled and the bundles download directly. On
        // other networks the user is asked, through a dialog or a notification.
        if (NetworkUtils.isWifi(context)) {
            NotificationManager notificationManager = (NotificationManager) context
                    .getSystemService(Context.NOTIFICATION_SERVICE);

            // 清理弹出过的通知
            notificationManager.cancel(1000);
            mApplication.getBundleHelper().downloadUpgradedBundles(needUpgradeBundleAliasArray);
        } else {
            if (BundleVersionCheckHelper.isUpgradeBundleWithNoPopup()) {
                Intent resultIntent = new Intent(context, DialogActivity.class);
                resultIntent.putExtra("upgrade", false);
                resultIntent.putExtra("serviceAlias", needUpgradeBundleAliasArray);
                // FLAG_ACTIVITY_NEW_TASK is required by Android to start an activity from a
                // context that is not an activity.
                resultIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(resultIntent);
            } else {
                BundleNotificationHelper.showUpgradeNotification(context, needUpgradeBundleAliasArray, null, false);
            }
        }
    }

}
