/*
 * Installs bundle packages into the runtime. installBundle optionally checks the bundle's signing
 * certificates against the runtime's own and returns true at once for external bundles. For
 * internal or library bundles it stops a bundle that is in use, then takes one of two paths. An
 * in-use bundle in the main process, when not forced, is only copied into the upgrade folder.
 * Otherwise the file is copied into the bundle folder, its native libraries are extracted, any
 * earlier registration is evicted when needed, and the bundle is registered with the bundle data
 * manager.
 */
package com.huawei.hae.mcloud.rt.helper;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;

import com.huawei.hae.mcloud.bundle.logbundle.utils.LogTools;
import com.huawei.hae.mcloud.rt.MCloudRunTime;
import com.huawei.hae.mcloud.rt.data.BaseBundle;
import com.huawei.hae.mcloud.rt.data.BundleType;
import com.huawei.hae.mcloud.rt.data.JSBundle;
import com.huawei.hae.mcloud.rt.mbus.access.MBusAccess;
import com.huawei.hae.mcloud.rt.pluginloader.ApkPluginManager;
import com.huawei.hae.mcloud.rt.pluginloader.utils.PluginUtils;
import com.huawei.hae.mcloud.rt.utils.FileUtils;
import com.huawei.hae.mcloud.rt.utils.MCloudRunTimeFeature;
import com.huawei.hae.mcloud.rt.utils.SoLibUtils;
import com.huawei.hae.mcloud.rt.utils.Utils;

import java.io.File;

/**
 * 
 * 安装Bundle的辅助类
 * 
 */
public class BundleInstallHelper {

    private static final String TAG = "runtime";

    /**
     * 
     * @param application
     * @param activeInfo
     * @param packageInfo
     * @param installSo
     * @param forceInstall
     * @return
     */
    public static boolean installBundle(MCloudRunTime application, BaseBundle activeInfo, PackageInfo packageInfo) {
        // Defaults to extracting native libraries and to not forcing a reinstall.
        return installBundle(application, activeInfo, packageInfo, true, false);
    }

    /**
     * Registers an unpacked JS bundle record; false when there is none.
     */
    public static boolean installJSBundle(MCloudRunTime application, JSBundle jsBundle) {
        // The result is false for a null bundle, otherwise whatever addBundle reports.
        return jsBundle != null && application.getBundleDataManager().addBundle(jsBundle);
    }

    /**
     * Bundle types other than EXTERNAL, INTERNAL and LIB match no branch and return false.
     */
    public static boolean installBundle(MCloudRunTime application, BaseBundle activeInfo, PackageInfo packageInfo,
            boolean installSo, boolean forceInstall) {
        boolean installResult = false;
        // When the feature flag is off, no signature check runs; a failed check returns false
        // before any file is touched.
        if (MCloudRunTimeFeature.mCheckBundleSignature && !checkSignatureValid(application, activeInfo)) {
            application.getLogTool().w(TAG, "installBundle failed because signature is invalid!");
            installResult = false;
        } else {
            int rtBundleType = activeInfo.getBundleType();
            if (rtBundleType == BundleType.EXTERNAL.getIndex()) {
                // External bundles are neither copied nor registered, yet still report success.
                return true;
            } else if (rtBundleType == BundleType.INTERNAL.getIndex() || rtBundleType == BundleType.LIB.getIndex()) {
                String[] aliases = activeInfo.getServicesAlias();
                // "In use" needs all three: an alias active on the message bus, an existing
                // registration under the package name, and a regular file at the recorded path;
                // isBundleUsing short-circuits the other two checks.
                boolean isBundleLocalValid = isBundleUsing(aliases) && application.getBundleDataManager().containsBundle(activeInfo.getPackageName())
                        && new File(activeInfo.getBundleLocalPath()).isFile();
                if (isBundleLocalValid) {
                    // The running bundle is stopped before its file is staged or replaced.
                    ApkPluginManager.getInstance().stopBundleInternal(activeInfo.getPackageName(), false);
                }
                boolean isPluginIndependentProcess = PluginUtils.isPluginIndependentProcess(packageInfo.packageName);
                // For example, an in-use bundle outside an independent process with forceInstall
                // false is only staged into the upgrade folder. It is not re-registered and its
                // aliases are not cleared from the synchronized set. The same bundle in an
                // independent process takes the copy branch instead.
                if (!isPluginIndependentProcess && isBundleLocalValid && !forceInstall) {
                    installResult = installUsingBundle(application, activeInfo.getBundleLocalPath());
                } else {
                    try {
                        // 将当前的Bundle文件拷贝到 runtime环境中
                        installResult = BundleInstallHelper.copyBundleFile(application, activeInfo);
                        // Logged at error level even when the copy succeeded.
                        LogTools.getInstance().e(TAG, "copyBundleFile result:" + installResult + " with path:" + activeInfo.getBundleLocalPath());
                        if (installResult) {
                            // 安装本次Bundle中的so文件
                            if (installSo) {
                                // Uses the path after copyBundleFile, which may have moved it into
                                // the bundle folder.
                                copyBundleSOLib(application, activeInfo.getBundleLocalPath(), packageInfo.packageName);
                            }
                            // The old registration and bus caches are dropped only when replacing
                            // an in-use independent-process bundle or when forced. In other cases
                            // addBundle alone decides how an existing entry is handled.
                            if ((isBundleLocalValid && isPluginIndependentProcess) || forceInstall) {
                                for (String alias : aliases) {
                                    MBusAccess.getInstance().removeBundleCache(alias);
                                }
                                ApkPluginManager.getInstance().removeBundle(packageInfo.packageName);
                                application.getBundleDataManager().removeBundle(packageInfo.packageName);
                            }

                            // A failed registration makes the whole install fail, even though the
                            // file was already copied.
                            if (!application.getBundleDataManager().addBundle(activeInfo)) {
                                installResult = false;
                                application.getLogTool().w(TAG, "installBundle failed");
                            } else {
                                installResult = true;
                                application.getLogTool().d(TAG, activeInfo.getPackageName() + " bundle install successfully~");
                            }
                        }
                    } catch (Exception e) {
                        // An exception from copying, extraction or registration reports failure;
                        // files already copied are left in place.
                        installResult = false;
                        application.getLogTool().w(TAG, "installBundle failed have an exception: ", e);
                    } finally {
                        // Runs on success, failure and exception alike, but only on the copy path.
                        for (String alias : aliases) {
                            application.getGlobalDataManager().removeSynchronizedBundleSet(alias);
                        }
                    }

                }
            }
        }
        return installResult;
    }

    /**
     * 当前的Bundle文件是否有效
     * 
     * @param application
     * @param packageName
     * @return
     */
    private static boolean isBundleLocalValid(MCloudRunTime application, String packageName) {
        // True only when a bundle is registered under the package name and its recorded path names
        // an existing regular file.
        boolean isLocalBundleLocalValid = false;
        BaseBundle currentBundle = application.getBundleDataManager().getBundleByPackageName(packageName);
        if (currentBundle != null) {
            String bundleLocation = currentBundle.getBundleLocalPath();
            if (bundleLocation != null) {
                File bundleFile = new File(bundleLocation);
                if (bundleFile.isFile()) {
                    isLocalBundleLocalValid = true;
                }
            }
        }
        return isLocalBundleLocalValid;
    }

    /**
     * 将Bundle文件拷贝到升级目录中
     * 
     * @param fileLocation
     * @return
     */
    private static boolean installUsingBundle(MCloudRunTime application, String fileLocation) {
        // The staged copy keeps the source file name inside the upgrade folder.
        boolean installResult = false;
        File sourceFile = new File(fileLocation);
        String fileFolder = MCloudRunTimeFeature.getBundleUpgradeFolder(application.getAndroidContext());
        String filePath = fileFolder + File.separator + sourceFile.getName();
        if (!FileUtils.copyFile(fileLocation, filePath, false)) {
            application.getLogTool().w(TAG, "installUsingBundle failed because move source file to upgrade folder failed!");
        } else {
            installResult = true;
        }
        return installResult;
    }

    /**
     * 当前的Bundle是否正在被使用
     * 
     * @param serviceAlias
     * @return
     */
    private static boolean isBundleUsing(String[] serviceAlias) {
        // Stops at the first alias the bus reports as in use; an empty array gives false.
        boolean isUsing = false;
        for (String serviceAliasTemp : serviceAlias) {
            isUsing = MBusAccess.getInstance().isBundleUsing(serviceAliasTemp);
            if (isUsing) {
                break;
            }
        }
        return isUsing;
    }

    /**
     * 把待安装的Bundle文件拷贝到应用环境目录下,如果源文件已在该目录下则直接使用
     * 
     * @param activeInfo
     * @return
     */
    private static boolean copyBundleFile(MCloudRunTime application, BaseBundle activeInfo) {
        // If the source already sits at the target location, nothing is copied and the result is
        // true. For example, with folder /b and source /b/x.apk the target is /b/x.apk.
        boolean isSuccess = true;
        String fileFolderPath = MCloudRunTimeFeature.getBundleFolder(application.getAndroidContext());
        File sourceFile = new File(activeInfo.getBundleLocalPath());
        String targetFileLocation = fileFolderPath + File.separator + sourceFile.getName();
        if (!sourceFile.getAbsolutePath().equals(targetFileLocation)) {
            if (!FileUtils.copyFile(sourceFile.getAbsolutePath(), targetFileLocation, false)) {
                isSuccess = false;
                application.getLogTool().w(TAG, "copyBundleFile failed because move source file to target folder failed!");
            } else {
                // On a successful copy, the caller's bundle object is updated to point at the new
                // file.
                activeInfo.setBundleLocalPath(targetFileLocation);
            }
        }
        return isSuccess;
    }

    /**
     * 把当前Bundle依赖的so库拷贝到指定的目录下
     * 
     * @param fileLocation
     * @return
     */
    public static String copyBundleSOLib(MCloudRunTime application, String fileLocation, String packageName) {
        // Libraries go into a per-package subfolder of the native library folder, and that folder
        // path is returned.
        String nativeLibLocation = MCloudRunTimeFeature.getBundleNativeLibFolder(application.getAndroidContext()) + File.separator + packageName;
        SoLibUtils.installSoFile(fileLocation, new File(nativeLibLocation));
        return nativeLibLocation;
    }

    /**
     * Returns false on a mismatch or on any exception, for example when an external package is not
     * installed.
     */
    public static boolean checkSignatureValid(MCloudRunTime application, BaseBundle activeInfo) {
        boolean isSignatureValid = false;
        try {
            // 获取runtime签名
            PackageManager pm = application.getAndroidContext().getPackageManager();// 获得PackageManager对象
            // 64 is PackageManager.GET_SIGNATURES, which fills in the signatures array.
            Signature[] signatures = pm.getPackageInfo(application.getAndroidContext().getPackageName(), 64).signatures;
            int bundleType = activeInfo.getBundleType();
            String bundleLocalPath = activeInfo.getBundleLocalPath();
            String bundlePackageName = activeInfo.getPackageName();
            Signature[] freemeSignatures = null;
            // An external bundle with no local file is checked through its installed package;
            // every other bundle is checked by reading certificates from its file.
            if (bundleType == BundleType.EXTERNAL.getIndex() && bundleLocalPath == null) {
                freemeSignatures = pm.getPackageInfo(bundlePackageName, 64).signatures;
            } else {
                freemeSignatures = Utils.collectCertificates(application.getAndroidContext(), new File(bundleLocalPath));
            }
            isSignatureValid = Utils.compareSignature(freemeSignatures, signatures);
            if (!isSignatureValid) {
                application.getLogTool().e(TAG, bundleLocalPath + " signature is not valid");
            }
        } catch (Exception e) {
            application.getLogTool().e(TAG, "Get runtime signature have Exception: ", e);
        }

        return isSignatureValid;
    }
}
