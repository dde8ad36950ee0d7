/*
 * Holds the description of one bundle: its package name, APK and native-library paths, version,
 * flags, and service aliases paired with provider names. It also holds the operations built on
 * that data. buildBundle fills the fields from an APK's PackageInfo and manifest meta-data.
 * buildActionURL turns them into a bundle-scheme URI whose form depends on the type a subclass
 * reports. uninstallBundle refuses while any alias is in use; otherwise it sends an exit command,
 * deletes the APK and removes the record. loadBundleSizeInfo measures code size on a thread pool
 * by unpacking the APK into a temporary folder, and equality and hashing use only the package
 * name.
 */
package com.huawei.hae.mcloud.rt.data;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.IBinder;
import android.os.RemoteException;

import com.huawei.hae.mcloud.rt.MCloudRunTime;
import com.huawei.hae.mcloud.rt.bundle.midl.ThreadPoolService;
import com.huawei.hae.mcloud.rt.helper.BundleInstallHelper;
import com.huawei.hae.mcloud.rt.mbus.access.Callback;
import com.huawei.hae.mcloud.rt.mbus.access.CallbackResults;
import com.huawei.hae.mcloud.rt.mbus.access.IMBusAccessCallback;
import com.huawei.hae.mcloud.rt.mbus.access.MBusAccess;
import com.huawei.hae.mcloud.rt.pluginloader.utils.PluginUtils;
import com.huawei.hae.mcloud.rt.utils.FileUtils;
import com.huawei.hae.mcloud.rt.utils.MCloudRunTimeFeature;
import com.huawei.hae.mcloud.rt.utils.OnBundleSizeInfoListener;
import com.huawei.hae.mcloud.rt.utils.Utils;

import java.io.File;
import java.util.Map;
import java.util.concurrent.Callable;

/**
 * bundle的数据对象的基类
 * 
 */
public abstract class BaseBundle {

    /**
     * Log tag for the errors written by uninstallBundle and buildBundle.
     */
    private static final String TAG = BaseBundle.class.getName();
    /**
     * Runtime that supplies the data manager, log tool and Android context; installBundle,
     * uninstallBundle and buildBundle all use it.
     */
    protected MCloudRunTime mApplication = null;

    public BaseBundle(MCloudRunTime application) {
        mApplication = application;
    }

    protected String mPackageName;
    protected String mBundleServerPath;
    protected String mBundleLocalPath;
    protected String mBundleNativeLibPath;
    /**
     * Parallel to mServicesAlias: entry i is the provider for alias i, which buildActionURL
     * depends on for LIB bundles.
     */
    protected String mBundleProviderName[];
    /**
     * Holds the APK versionCode as decimal text; for example, versionCode 12 is stored as "12".
     */
    protected String mBundleVersion;
    protected String mBundleVersionName;
    protected boolean mUseNoPrivateAPI; // whether this bundle avoids private API
    /**
     * Set by buildBundle from the PRELOAD meta-data flag, which is false when the key is absent.
     */
    protected boolean mIsPreLoad;

    protected String mServicesAlias[];

    /**
     * 设置bundle的native库的安装路径
     * 
     * @param bundleNativeLibPath
     */
    public void setBundleNativeLibPath(String bundleNativeLibPath) {
        mBundleNativeLibPath = bundleNativeLibPath;
    }

    /**
     * 获取bundle的native库的安装路径
     * 
     * @return
     */
    public String getBundleNativeLibPath() {
        return mBundleNativeLibPath;
    }

    /**
     * 设置bundle提供的服务别名
     * 
     * @param servicesAlias
     */
    public void setServicesAlias(String[] servicesAlias) {
        mServicesAlias = servicesAlias;
    }

    /**
     * 获取bundle提供的服务别名
     * 
     * @return
     */
    public String[] getServicesAlias() {
        return mServicesAlias;
    }

    /**
     * 设置bundle包名
     * 
     * @param packageName
     */
    public void setPackageName(String packageName) {
        mPackageName = packageName;
    }

    /**
     * 获取bundle的包名
     * 
     * @return
     */
    public String getPackageName() {
        return mPackageName;
    }

    /**
     * 设置bundle本地全路径
     * 
     * @param bundleLocalPath
     */
    public void setBundleLocalPath(String bundleLocalPath) {
        mBundleLocalPath = bundleLocalPath;
    }

    /**
     * 获取bundle本地路径
     * 
     * @return
     */
    public String getBundleLocalPath() {
        return mBundleLocalPath;
    }

    /**
     * 设置bundle的服务器下载地址
     * 
     * @param bundleUrlPath
     */
    public void setBundleServerPath(String bundleUrlPath) {
        mBundleServerPath = bundleUrlPath;
    }

    /**
     * 获取bundleapk在服务器的地址
     * 
     * @return
     */
    public String getBundleServerPath() {
        return mBundleServerPath;
    }

    /**
     * 设置bundle版本
     * 
     * @param bundleVersion
     */
    public void setBundleVersion(String bundleVersion) {
        mBundleVersion = bundleVersion;
    }

    /**
     * 获取bundle版本号
     */
    public String getBundleVersion() {
        return mBundleVersion;
    }

    /**
     * 设置bundle版本名。
     * 
     * @param bundleVersionName
     *            版本名
     */
    public void setBundleVersionName(String bundleVersionName) {
        mBundleVersionName = bundleVersionName;
    }

    /**
     * 获取bundle版本名。
     * 
     * @return bundle版本名。
     */
    public String getBundleVersionName() {
        return mBundleVersionName;
    }

    /**
     * 设置bundle是否不使用私有API
     * 
     * @param useNoPrivateFlag
     */
    public void setUseNoPrivateAPI(boolean useNoPrivateFlag) {
        mUseNoPrivateAPI = useNoPrivateFlag;
    }

    /**
     * 查询bundle是否不使用私有API
     */
    public boolean isUseNoPrivateAPI() {
        return mUseNoPrivateAPI;
    }

    /**
     * 设置bundle是否是预加载的bundle
     * 
     * @param isPreLoad
     */
    public void setPreLoad(boolean isPreLoad) {
        mIsPreLoad = isPreLoad;
    }

    /**
     * 查询bundle是否是预加载的bundle
     */
    public boolean isPreLoad() {
        return mIsPreLoad;
    }

    /**
     * 设置BundleProviderName
     * 
     * @param bundleProviderName
     */
    public void setBundleProviderName(String[] bundleProviderName) {
        mBundleProviderName = bundleProviderName;
    }

    /**
     * 获取bundle提供的ProviderName
     * 
     * @return
     */
    public String[] getBundleProviderName() {
        return mBundleProviderName;
    }

    /**
     * 请求Bundle大小信息
     * 
     * @param listener
     */
    public void loadBundleSizeInfo(final OnBundleSizeInfoListener listener) {
        // On failure the listener receives a new, empty BundleSizeInfo. On success this callback
        // does nothing, and the size arrives through onResult below. A null listener is skipped on
        // both paths.
        Callback<Void> resultCallBack = new Callback<Void>() {
            @Override
            public void callResult(boolean success, Void result) {
                if (!success && null != listener) {
                    listener.onBundleSizeInfoReady(new BundleSizeInfo());
                }
            }
        };
        IMBusAccessCallback resultBusAccessCallback = new IMBusAccessCallback() {
            @Override
            public IBinder asBinder() {
                return null;
            }

            @Override
            public void onResult(CallbackResults callbackResults) throws RemoteException {
                if (null != listener) {
                    // Expects the first result entry to be the BundleSizeInfo produced by
                    // BundleSizeInfoRequest.call.
                    listener.onBundleSizeInfoReady((BundleSizeInfo) callbackResults.getResults()[0]);
                }
            }
        };
        // The task is submitted asynchronously, so this method returns before the size is known
        // and the listener is called later.
        ThreadPoolService threadPoolService = ThreadPoolService.Proxy.asInterface();
        threadPoolService.submitTaskAsync(resultCallBack,
                new BundleSizeInfoRequest(),
                resultBusAccessCallback);
    }

    /**
     * 获取bundle类型
     * 
     * @see BundleType
     * @return
     */
    public int getBundleType() {
        // Subclasses must override this; buildActionURL calls it first, so without an override
        // that call throws UnsupportedOperationException.
        throw new UnsupportedOperationException();
    }

    /**
     * 停止bundle服务
     * 
     * @return
     */
    public abstract boolean stopBundle();

    /**
     * 获取跳转到bundle服务的Intent，用于在外部显示启动bundle
     * 
     * @return
     */
    public abstract Intent getBundleLaunchIntent();

    /**
     * 判断是否是同一bundle
     * 
     * @param o
     * @return true-同一bundle，false-不同bundle
     */
    @Override
    public boolean equals(Object o) {
        // Two bundles are equal only when this one has a non-null package name that equals the
        // other's, so a bundle whose package name is null equals no bundle.
        if (!(o instanceof BaseBundle)) {
            return false;
        }
        BaseBundle bundle = (BaseBundle) o;
        return null != mPackageName && mPackageName.equals(bundle.mPackageName);
    }

    @Override
    public int hashCode() {

        // A null package name hashes to -1, otherwise to the string's hash; equal bundles share a
        // package name, so they hash alike.
        int code = mPackageName != null ? mPackageName.hashCode() : -1;
        return code;
    }

    public boolean installBundle(PackageInfo packageInfo) {
        return BundleInstallHelper.installBundle(mApplication, this, packageInfo, false, false);
    }

    /**
     * 卸载当前的bundle
     * @return
     */
    public boolean uninstallBundle() {

        // If any alias is still in use, uninstall stops before anything changes and returns false.
        String[] serviceAliases = getServicesAlias();
        if (serviceAliases != null) {
            for (String serviceAlias : serviceAliases) {
                if (MBusAccess.getInstance().isBundleUsing(serviceAlias)) {
                    return false;
                }
            }
        }

        // The exit command is sent before the file is deleted, and it is sent even when the alias
        // array is null.
        mApplication.getBundleDataManager().sendExitCommand(serviceAliases);

        boolean result = false;
        // Only a successful delete removes the bundle record, and the return value is that
        // removal's result. If the delete fails, the error is logged and false is returned,
        // although the exit command has already been sent.
        boolean success = (new File(mBundleLocalPath)).delete();
        if (success) {
            result = mApplication.getBundleDataManager().removeBundle(getPackageName());
        } else {
            mApplication.getLogTool().e(TAG,
                    "uninstall bundle to delete file " + getPackageName() + " failed");
        }
        return result;
    }

    /**
     * 构建bundle数据
     * 
     * @param packageArchiveInfo
     */
    public boolean buildBundle(PackageInfo packageArchiveInfo, String apkFilePath) {
        // Fields are set in sequence, so an exception part-way leaves the earlier fields set while
        // the method logs it and returns false. For example, null metaData throws a
        // NullPointerException after the package name and local path are already set.
        boolean success = false;
        try {
            setPackageName(packageArchiveInfo.packageName);
            setBundleLocalPath(apkFilePath);

            // load bundle services provider alias config
            String bundleServicesProviderName = packageArchiveInfo.applicationInfo.metaData
                    .getString("com.huawei.hae.mcloud.SERVICE_PROVIDER", null);

            // Missing PRELOAD or INDEPENDENT_PROCESS keys default to false, and only a true
            // INDEPENDENT_PROCESS registers the package with PluginUtils.
            boolean isPreLoad = packageArchiveInfo.applicationInfo.metaData.getBoolean(
                    "com.huawei.hae.mcloud.PRELOAD", false);
            setPreLoad(isPreLoad);

            boolean isIndependentProcess = packageArchiveInfo.applicationInfo.metaData
                    .getBoolean("com.huawei.hae.mcloud.INDEPENDENT_PROCESS", false);
            if (isIndependentProcess) {
                PluginUtils.registerIndependentProcess(packageArchiveInfo.packageName);
            }

            Map<String, String> data = Utils.getDataByServiceProviderName(bundleServicesProviderName);

            // Both arrays come from the keySet and values of one map, and buildActionURL relies on
            // index i of the aliases pairing with index i of the providers.
            setServicesAlias(data.keySet().toArray(new String[0]));
            setBundleProviderName(data.values().toArray(new String[0]));

            setBundleVersion(String.valueOf(packageArchiveInfo.versionCode));
            setBundleVersionName(packageArchiveInfo.versionName);

            // Example: a native-library folder "/data/libs" and package "com.example.b" give
            // "/data/libs/com.example.b" on a platform whose separator is "/".
            setBundleNativeLibPath(MCloudRunTimeFeature.getBundleNativeLibFolder(mApplication.getAndroidContext())
                    + File.separator + packageArchiveInfo.packageName);

            success = true;

        } catch (Exception e) {
            mApplication.getLogTool().e(TAG, "buildBundle have an exception:", e);
        }
        return success;
    }

    /**
     * 按bundle类型构建启动bundle服务的Action URL
     * 
     * @param serviceAlias
     * @return
     */
    public String buildActionURL(String serviceAlias) {
        // Returns null for an unrecognised type, and for a LIB bundle whose aliases are null or do
        // not contain serviceAlias.
        String strActionURL = null;
        int bundleType = getBundleType();
        if (bundleType == BundleType.EXTERNAL.getIndex()) {
            // EXTERNAL bundles use authority remoteapp with the package name as the path; no file
            // path or query parameters are added.
            Uri uri = new Uri.Builder().scheme("bundle")
                    .authority("remoteapp").encodedPath(mPackageName).build();

            strActionURL = uri.toString();
        } else if (bundleType == BundleType.INTERNAL.getIndex()) {
            // INTERNAL bundles use authority localapp with the APK path. The loader parameter is
            // NO_PRIVATE_API only when mUseNoPrivateAPI is true and is empty otherwise, and the
            // native-library path is passed as nativelib.
            Uri uri = new Uri.Builder().scheme("bundle").authority("localapp")
                    .encodedPath(mBundleLocalPath)
                    .appendQueryParameter("loader", isUseNoPrivateAPI() ? "NO_PRIVATE_API" : "")
                    .appendQueryParameter("nativelib", mBundleNativeLibPath).build();

            strActionURL = uri.toString();
        } else if (bundleType == BundleType.LIB.getIndex()) {
            if (null != mServicesAlias) {
                for (int i = 0; i < mServicesAlias.length; i++) {
                    String serviceDefinedAlias = mServicesAlias[i];
                    // Example: aliases {"a","b"}, providers {"P1","P2"} and serviceAlias "b" match
                    // at i = 1. The URI then has authority locallib, the APK path, fragment P2 and
                    // the nativelib parameter, and the loop stops at the first match.
                    if (serviceDefinedAlias.equals(serviceAlias)) {
                        Uri uri = new Uri.Builder().scheme("bundle")
                                .authority("locallib")
                                .encodedPath(mBundleLocalPath).encodedFragment(mBundleProviderName[i])
                                .appendQueryParameter("nativelib", mBundleNativeLibPath).build();
                        strActionURL = uri.toString();
                        break;
                    }
                }
            }
        } else if (bundleType == BundleType.JSBUNDLE.getIndex()) {
            // JSBUNDLE bundles use authority jsapp with only the APK path.
            Uri uri = new Uri.Builder().scheme("bundle")
                    .authority("jsapp").encodedPath(mBundleLocalPath).build();

            strActionURL = uri.toString();
        }
        return strActionURL;
    }

    /**
     * Recursively sums file lengths: a file returns its own length, a directory the sum of its
     * children, and a path whose listFiles returns null counts as 0. Example: a folder with a
     * 100-byte file and a subfolder holding a 50-byte file gives 150.
     */
    private static long getFolderSize(File file) {
        if (file.isFile()) {
            return file.length();
        }
        long size = 0;
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                size += getFolderSize(child);
            }
        }
        return size;
    }

    /**
     * Non-static inner class, so call() reads the enclosing bundle's mBundleLocalPath when it runs
     * on the pool thread.
     */
    class BundleSizeInfoRequest implements Callable<BundleSizeInfo> {
        @Override
        public BundleSizeInfo call() {
            // Only the code size is filled in; any other BundleSizeInfo fields keep their
            // constructor values.
            BundleSizeInfo bundleSizeInfo = new BundleSizeInfo();
            // Example: an APK at /x/b.apk unpacks into /x/b.apksizeInfoTemp, a sibling of the APK
            // file.
            final String targetFilePath = mBundleLocalPath + "sizeInfoTemp";
            FileUtils.unzipFile(mBundleLocalPath, null, targetFilePath);
            File targetFile = new File(targetFilePath);
            // The total length of the unpacked files is recorded as the code size, and the folder is
            // removed right after.
            bundleSizeInfo.setCodeSize(getFolderSize(targetFile));
            FileUtils.deleteFolder(targetFilePath);
            return bundleSizeInfo;
        }
    }

}
