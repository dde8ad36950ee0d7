/*
 * Installs bundles from three sources: a local file path, the app's assets "bundles" folder, or
 * any input stream. All of them converge on generateBundleByStream. That method splits the file
 * name into a package name and an extension, where "zip" marks a JS bundle, and holds a
 * per-package key in GlobalDataManager so that only one thread works on a package at a time. With
 * scan set, it installs a file already placed in the bundle folder. Otherwise it copies the stream
 * into a temp folder and builds from there. Before building, the version-check methods compare the
 * new file with the installed copy and return -1 to skip, 1 when it is already installed, or 0 to
 * install.
 */
package com.huawei.hae.mcloud.rt.helper;

import android.content.pm.PackageInfo;
import android.content.res.AssetManager;

import com.huawei.hae.mcloud.bundle.logbundle.utils.LogTools;
import com.huawei.hae.mcloud.rt.MCloudRunTime;
import com.huawei.hae.mcloud.rt.data.BaseBundle;
import com.huawei.hae.mcloud.rt.data.JSBundle;
import com.huawei.hae.mcloud.rt.manager.GlobalDataManager;
import com.huawei.hae.mcloud.rt.mbus.access.utils.IOUtils;
import com.huawei.hae.mcloud.rt.utils.MCloudRunTimeFeature;
import com.huawei.hae.mcloud.rt.utils.Utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

public class BundleGeneratorHelper {
    private static final String TAG = "BundleGeneratorHelper";

    /**
     * install local bundle.
     *
     * @param mMCloudRunTime m cloud bundle runtime
     * @param realPath          local bundle file path
     * @param upgrade           update or not
     * @return install result
     */
    public static boolean generateLocalBundle(
            MCloudRunTime mMCloudRunTime, String realPath, boolean upgrade) {
        boolean result = false;
        InputStream is = null;
        int index = 0;
        try {
            // Takes the text after the last slash as the file name; for example, "/data/x/a.apk"
            // gives "a.apk". A path without a slash gives index 0, so the whole path becomes the
            // name.
            index = realPath.lastIndexOf("/") + 1;
            String fileName = realPath.substring(index, realPath.length());
            is = new FileInputStream(realPath);
            // The stream goes through the non-scan path with register false. The stream is closed
            // in the finally block whatever the outcome.
            result = generateBundleByStream(mMCloudRunTime, fileName,
                    is, false, upgrade);
        } catch (Exception e) {
            LogTools.getInstance().e(TAG, "scanLocalBundle have Exception: ", e);
        } finally {
            IOUtils.closeSilently(is);
        }
        return result;
    }

    /**
     * read bundle from assets
     *
     * @param mMCloudRunTime m cloud bundle runtime
     */
    public static void generateAllAssetsBundles(MCloudRunTime mMCloudRunTime) {
        AssetManager assetManager = mMCloudRunTime.getAndroidContext().getAssets();
        String[] bundleNameList = null;
        try {
            // Lists entries in the assets "bundles" folder. An IOException is logged and leaves
            // the list null, so nothing gets installed.
            bundleNameList = assetManager.list("bundles");
        } catch (IOException e) {
            LogTools.getInstance().e(TAG, "extractAllAssetsBundles have IOException: ", e);
        }
        if (bundleNameList != null) {
            List<String> bundleNameArrayList = new ArrayList<String>();

            // Moves the entry named exactly "ConfigBundle" to the front of the list; every other
            // entry keeps the order returned by list.
            for (String bundleName : bundleNameList) {
                if (bundleName.equals("ConfigBundle")) {
                    // 如果是配置bundle，放到首位，先读取
                    bundleNameArrayList.add(0, bundleName);
                } else {
                    bundleNameArrayList.add(bundleName);
                }
            }

            for (String fileName : bundleNameArrayList) {
                // Each entry is installed on its own. One failure is logged inside
                // generateBundleFromAssets, returns false, and does not stop the remaining
                // entries.
                generateBundleFromAssets(mMCloudRunTime, fileName);
            }
        }
    }

    public static boolean generateBundleFromAssets(
            MCloudRunTime mMCloudRunTime, String fileName) {
        boolean result = false;
        InputStream inputStream = null;

        try {
            // Opens "bundles/<fileName>" from the APK assets. The same name is later used as the
            // bundle file name.
            inputStream = mMCloudRunTime
                    .getAndroidContext()
                    .getAssets()
                    .open("bundles"
                            + File.separator + fileName);

            result = generateBundleByStream(mMCloudRunTime, fileName,
                    inputStream, false, false);
        } catch (Exception e) {
            LogTools.getInstance().e(TAG,
                    "installBundleFromAssets have an exception:", e);
        } finally {
            IOUtils.closeSilently(inputStream);
        }

        return result;
    }

    public static boolean generateBundleByStream(
            MCloudRunTime mMCloudRunTime, String fileName, InputStream is,
            boolean register, boolean upgrade) {
        // Overload with scan set to false, so the stream is always copied and built rather than
        // taken from the bundle folder.
        return generateBundleByStream(mMCloudRunTime, fileName, is, register, upgrade, false);
    }

    /**
     * install bundle by Stream
     *
     * @param mMCloudRunTime m cloud bundle runtime
     * @param fileName          bundle name
     * @param is                input stream
     * @param register          passed on to buildBundle
     * @param scan              install the bundle already placed in the bundle folder
     * @return install result
     */
    public static boolean generateBundleByStream(
            MCloudRunTime mMCloudRunTime, String fileName, InputStream is,
            boolean register, boolean upgrade, boolean scan) {
        boolean result = false;
        int index = 0;
        String realPath = null;
        String packageName = null;
        GlobalDataManager globalDataManager = mMCloudRunTime.getGlobalDataManager();
        BaseBundle baseBundle;
        PackageInfo packageInfo;
        // Uses the last dot. For example, "com.a.b.apk" gives the package name "com.a.b" and the
        // extension "apk", while "demo.zip" is treated as a JS bundle. A name with no dot, or
        // whose only dot comes first, skips everything and returns false.
        index = fileName.lastIndexOf(".");

        if(index > 0) {
            packageName = fileName.substring(0, index);
            String bundleEx = fileName.substring(index + 1);
            boolean  isJsBundle = "zip".equals(bundleEx);

            // Polls every 100 ms until this thread owns the package key. An interrupt is logged
            // and the loop keeps waiting, so the loop only exits once the key is acquired.
            while (!tryAddSynchronizedBundleSet(globalDataManager, packageName)) {
                try {
                    Thread.sleep(100);
                } catch (InterruptedException e) {
                    LogTools.getInstance().e(TAG, "generateBundleByStream have an exception:", e);
                }
            }

            // Checking and then adding the key happen as one synchronized step, so only one
            // thread passes the wait. The finally block always removes the key, even on the early
            // returns below.
            try {
                // The scan path does not read the stream; it expects fileName to already sit in
                // the bundle folder, or in the JS bundle folder for zip files.
                if (scan) {
                    if (isJsBundle) {
                        String jsBundlePath = MCloudRunTimeFeature.getJSBundleFolder(mMCloudRunTime.getAndroidContext()) + File.separator + fileName;
                        JSBundle jsBundle = mMCloudRunTime.getBundleDataManager()
                                .createJSBundle(jsBundlePath, false);
                        result = BundleInstallHelper.installJSBundle(mMCloudRunTime, jsBundle);
                        return result;
                    }
                    String bundlePath = MCloudRunTimeFeature.getBundleFolder(mMCloudRunTime.getAndroidContext()) + File.separator + fileName;
                    packageInfo = mMCloudRunTime.getBundleHelper().getPackageInfo(
                            bundlePath);
                    // A file the bundle helper cannot parse returns false; the finally block still
                    // releases the key.
                    if (packageInfo == null) {
                        LogTools.getInstance().e(TAG, "generateBundleByStream packageInfo is null: " + bundlePath);
                        return false;
                    }

                    baseBundle = mMCloudRunTime.getBundleDataManager()
                            .getBundleByPackageName(packageInfo.packageName);
                    File deleteBundle = null;
                    if (baseBundle != null) {

                        // The installed version is stored as a string. A non-numeric value throws
                        // NumberFormatException out of this method after the key has been
                        // released.
                        int currentVersionCode = Integer.valueOf(baseBundle.getBundleVersion());
                        int debugVersionCode = packageInfo.versionCode;

                        // For example, installed 5 and scanned 4 gives 1 > 0, so the older scanned
                        // file is deleted and false is returned. An equal or newer version is
                        // installed again.
                        if (currentVersionCode - debugVersionCode > 0) {
                            result = false;
                            deleteBundle = new File(bundlePath);
                            if (deleteBundle != null) {
                                deleteBundle.delete();
                            }
                            return result;
                        }
                        else {
                            // install bundle
                            baseBundle = mMCloudRunTime.getBundleDataManager()
                                    .createBundle(packageInfo, bundlePath);

                            if (baseBundle != null) {
                                result = BundleInstallHelper.installBundle(mMCloudRunTime, baseBundle, packageInfo);
                            } else {
                                result = false;
                            }
                        }
                    }
                    else {
                        // install bundle
                        baseBundle = mMCloudRunTime.getBundleDataManager()
                                .createBundle(packageInfo, bundlePath);

                        if (baseBundle != null) {
                            result = BundleInstallHelper.installBundle(mMCloudRunTime, baseBundle, packageInfo);
                        } else {
                            result = false;
                        }
                    }
                }
                else {
                    // realPath is null if the stream is null or the copy failed. With upgrade set,
                    // it points into the upgrade folder without the stream being read.
                    realPath = getBundlePathByStream(
                            mMCloudRunTime, fileName, is, upgrade);
                    if (isJsBundle) {
                        // buildJSBundle catches every exception, so a bad or null path yields
                        // false rather than an exception.
                        result = buildJSBundle(mMCloudRunTime, realPath);
                    } else {
                        result = buildBundle(mMCloudRunTime, realPath,register);
                    }
                }

            } finally {
                // Releases the key even on the early returns inside the try block, so threads
                // waiting on this package can proceed.
                globalDataManager.removeSynchronizedBundleSet(packageName);
            }
        }

        return result;
    }

    /**
     * Synchronised on the class, so this check-and-add is atomic against other callers of this
     * method. Code that adds to the set directly is not covered by this lock.
     */
    private static synchronized boolean tryAddSynchronizedBundleSet(
            GlobalDataManager globalDataManager, String packageName) {
        if (globalDataManager.containsSynchronizedBundleSet(packageName)) {
            return false;
        }
        globalDataManager.addSynchronizedBundleSet(packageName);
        return true;
    }

    /**
     * extract bundle by Stream
     *
     * @param mMCloudRunTime m cloud bundle runtime
     * @param fileName          bundle name
     * @param is                input stream
     * @param upgrade           update or not
     * @return bundle file path
     */
    public static String getBundlePathByStream(MCloudRunTime mMCloudRunTime,
            String fileName, InputStream is, boolean upgrade) {
        String realPath = null;
        // A null stream is only logged, and the method returns null.
        if (is == null) {
            LogTools.getInstance().e(TAG,
                    "extractBundleByStream failed inputstream is null!");
        } else {
            if (upgrade) {
                // For an upgrade only the target path is built. The stream is not copied, so the
                // file must already be at that location for later steps to find it.
                realPath = MCloudRunTimeFeature
                        .getBundleUpgradeFolder(mMCloudRunTime
                                .getAndroidContext())
                        + File.separator + fileName;
            } else {
                realPath = MCloudRunTimeFeature
                        .getBundleTempFolder(mMCloudRunTime.getAndroidContext())
                        + File.separator + fileName;
                FileOutputStream fos = null;
                try {
                    // Overwrites any temp file with the same name. IOUtils.dumpStream copies the
                    // whole stream; the input is closed by the caller, not here.
                    fos = new FileOutputStream(new File(realPath));
                    IOUtils.dumpStream(is, fos);
                } catch (IOException e) {
                    LogTools.getInstance().e(TAG,
                            "extractBundle with fileName: " + fileName + " have IOException", e);
                    // null tells buildBundle the copy failed; a partly written temp file is left
                    // in place.
                    realPath = null;
                } finally {
                    IOUtils.closeSilently(fos);
                }
            }
        }
        return realPath;
    }

    /**
     * build JS bundle
     *
     * @param mMCloudRunTime m cloud bundle runtime
     * @param fullPath          full path
     * @return if successful, return true
     */
    private static boolean buildJSBundle(MCloudRunTime mMCloudRunTime,
            String fullPath) {
        boolean result = true;
        try {
            // Reads the project data, such as versionName, from the new zip so it can be compared
            // with the installed copy.
            JSBundle.MMLProjectData mmlProjectData = mMCloudRunTime.getBundleHelper()
                    .getMMLProjectData(fullPath);

            int resultCode = checkJSBundleVersion(mMCloudRunTime, fullPath,
                    mmlProjectData);

            if (resultCode == -1) {
                // version is too old to ignore
                result = false;
            } else if (resultCode == 1) {
                // have same version and same size
                result = true;
            } else {
                // Result 0 means the bundle is new, newer, or differs in size, so it is created
                // from the temp path and installed.
                JSBundle jsBundle = mMCloudRunTime.getBundleDataManager()
                        .createJSBundle(fullPath, true);

                result = BundleInstallHelper.installJSBundle(mMCloudRunTime, jsBundle);
                if (!result) {
                    mMCloudRunTime.getLogTool().w(TAG,
                            "buildJSBundle failed with: " + fullPath);
                } else {
                    mMCloudRunTime.getLogTool().w(TAG,
                            "buildJSBundle success with: " + fullPath);
                }
            }
        } catch (Exception e) {
            // Any exception, including from a null or unreadable path, is logged and reported as
            // false.
            mMCloudRunTime.getLogTool().e(TAG,
                    "buildJSBundle have an exception:", e);
            result = false;
        }

        return result;
    }

    /**
     * build bundle
     *
     * @param mMCloudRunTime m cloud bundle runtime
     * @param filePath          file path
     * @return if successful, return true
     */
    private static boolean buildBundle(MCloudRunTime mMCloudRunTime,
            String filePath, boolean register) {
        boolean result = false;
        mMCloudRunTime.getLogTool()
                .v(TAG, "buildBundle with fileName: " + filePath + " start");

        // A null path comes from a failed copy in getBundlePathByStream; the result stays false.
        if (filePath == null) {
            mMCloudRunTime
                    .getLogTool()
                    .v(TAG,
                            "buildBundle with fileName failed, filePath is null");
        } else {
            // packageInfo may be null. checkLocalBundleVersion then returns 0 unless the path has
            // no slash, so creation is still attempted.
            PackageInfo packageInfo = mMCloudRunTime.getBundleHelper()
                    .getPackageInfo(filePath);

            int resultCode = checkLocalBundleVersion(mMCloudRunTime, filePath,
                    packageInfo);

            if (resultCode == -1) {
                // version is too old to ignore
                result = false;
            } else if (resultCode == 1) {
                // have same version and same size
                result = true;
            } else {
                BaseBundle baseBundle = mMCloudRunTime.getBundleDataManager()
                        .createBundle(packageInfo, filePath);

                if (baseBundle != null) {
                    // install bundle
                    result = baseBundle.installBundle(packageInfo);
                    if (!result) {
                        mMCloudRunTime.getLogTool().w(TAG,
                                "buildBundle failed with: " + filePath);
                    } else {
                        mMCloudRunTime.getLogTool().w(TAG,
                                "buildBundle success with: "
                                        + packageInfo.packageName);
                    }
                } else {
                    // createBundle returned null; the log records whether the file is missing or
                    // empty, and result stays false.
                    File testFile = new File(filePath);
                    if (!testFile.exists()) {
                        mMCloudRunTime
                                .getLogTool()
                                .w(TAG,
                                        "buildBundle failed because file is not existed with file name:"
                                                + filePath);
                    } else if (testFile.length() == 0) {
                        mMCloudRunTime
                                .getLogTool()
                                .w(TAG,
                                        "buildBundle failed because file size is 0 with file name:"
                                                + filePath);
                    }

                    mMCloudRunTime.getLogTool()
                            .v(TAG, "buildBundle with fileName: " + filePath + " end");
                }
            }
        }

        return result;
    }

    /**
     * check local bundle version
     *
     * @param mMCloudRunTime m cloud bundle runtime
     * @param fullPath          file path
     * @param packageInfo       package info
     * @return -1 to ignore the bundle, 1 if the same bundle is already installed, 0 to install it
     */
    private static int checkLocalBundleVersion(
            MCloudRunTime mMCloudRunTime, String fullPath,
            PackageInfo packageInfo) {
        int resultCode = 0;

        String installBundleFolder = MCloudRunTimeFeature
                .getBundleFolder(mMCloudRunTime.getAndroidContext());
        // lastIndexOf returns -1 when there is no slash, so index becomes 0 and the path is
        // rejected with -1. For example, "/tmp/a.apk" gives 5 and the name "a.apk".
        int index = fullPath.lastIndexOf("/") + 1;
        if (index <= 0) {
            mMCloudRunTime
                    .getLogTool()
                    .v(TAG,
                            "checkLocalBundleVersion with filePath is not valid with:"
                                    + fullPath);
            resultCode = -1;
        } else {
            String fileName = fullPath.substring(index, fullPath.length());
            String currentBundleFilePath = installBundleFolder + File.separator
                    + fileName;
            File targetTmpFile = new File(fullPath);
            File targetBundleFile = new File(currentBundleFilePath);
            // Looks up the installed copy with the same file name in the bundle folder. A missing
            // or unparsable copy gives null.
            PackageInfo currentPackageInfo = mMCloudRunTime.getBundleHelper()
                    .getPackageInfo(currentBundleFilePath);

            // If either side has no package info, for example on a first install, resultCode stays
            // 0 and the bundle is installed.
            if (currentPackageInfo != null && packageInfo != null) {
                // For example, new version 7 against installed 9 gives -2, so the new file is
                // ignored. Equal versions with different sizes, or any higher version, fall
                // through with 0.
                int compare = packageInfo.versionCode
                        - currentPackageInfo.versionCode;
                if (compare < 0) {
                    mMCloudRunTime
                            .getLogTool()
                            .e(TAG,
                                    "extractBundle with fileName: "
                                            + fileName
                                            + " have the low version, ignore it!");
                    resultCode = -1;
                } else if (compare == 0 && targetTmpFile.length() != 0
                        && targetTmpFile.length() == targetBundleFile.length()) {
                    GlobalDataManager globalDataManager = mMCloudRunTime.getGlobalDataManager();
                    // While the global manager's previous value is below 1, even an identical file
                    // returns 0 and is installed again.
                    if (globalDataManager.getPrevious() < 1) {
                        resultCode = 0;
                    }
                    else {
                        mMCloudRunTime
                                .getLogTool()
                                .e(TAG,
                                        "extractBundle with fileName: "
                                                + fileName
                                                + " have the same file, ignore it!");
                        // Builds a bundle object for the installed copy, without installing it, so
                        // it can be added to the data manager's list when it is not listed yet.
                        BaseBundle baseBundle = mMCloudRunTime.getBundleDataManager().createBundle(currentPackageInfo,
                                targetBundleFile.getAbsolutePath());
                        if (!mMCloudRunTime.getBundleDataManager().containsBundle(baseBundle.getPackageName())) {
                            // 第一次安装相同包是需要增加到bundle列表中
                            mMCloudRunTime.getBundleDataManager().addBundle(baseBundle, false);
                        }
                        // 1 makes buildBundle report success without installing.
                        resultCode = 1;
                    }
                }
            }
        }

        return resultCode;
    }

    /**
     * check JS bundle version
     *
     * @param mMCloudRunTime m cloud bundle runtime
     * @param fullPath          file path
     * @param mmlProjectData    js bundle data
     * @return -1 to ignore the bundle, 1 if the same bundle is already installed, 0 to install it
     */
    private static int checkJSBundleVersion(
            MCloudRunTime mMCloudRunTime, String fullPath,
            JSBundle.MMLProjectData mmlProjectData) {
        int resultCode = 0;

        String installBundleFolder = MCloudRunTimeFeature
                .getJSBundleFolder(mMCloudRunTime.getAndroidContext());
        // Same path split as checkLocalBundleVersion; a path with no slash returns -1.
        int index = fullPath.lastIndexOf("/") + 1;
        if (index <= 0) {
            mMCloudRunTime
                    .getLogTool()
                    .v(TAG,
                            "checkJSBundleVersion with filePath is not valid with:"
                                    + fullPath);
            resultCode = -1;
        } else {
            String fileName = fullPath.substring(index, fullPath.length());
            String currentBundleFilePath = installBundleFolder + File.separator
                    + fileName;
            File targetTmpFile = new File(fullPath);
            File targetBundleFile = new File(currentBundleFilePath);
            // Read before the copy below. On a first install this is null, so the comparisons are
            // skipped and the result stays 0.
            JSBundle.MMLProjectData currentMmlProjectData = mMCloudRunTime
                    .getBundleHelper().getMMLProjectData(
                            currentBundleFilePath);

            // copy the bundle into the JS bundle folder if it is not there yet
            if (!new File(currentBundleFilePath).isFile()) {
                InputStream input = null;
                OutputStream output = null;
                try {
                    input = new FileInputStream(fullPath);
                    output = new FileOutputStream(currentBundleFilePath);

                    // A copy failure is only logged. The check still goes on with the project data
                    // read earlier.
                    IOUtils.dumpStream(input, output);
                } catch (Exception e) {
                    LogTools.getInstance().e(TAG, "checkJSBundleVersion have an exception:", e);
                } finally {
                    IOUtils.closeSilently(input);
                    IOUtils.closeSilently(output);
                }
            }

            if (currentMmlProjectData != null && mmlProjectData != null) {
                // JS bundles compare versionName strings through Utils.compareVersion, whereas
                // native bundles compare integer version codes.
                int compare = Utils.compareVersion(mmlProjectData.versionName,
                        currentMmlProjectData.versionName);
                if (compare < 0) {
                    mMCloudRunTime
                            .getLogTool()
                            .e(TAG,
                                    "extractJSBundle with fileName: "
                                            + fileName
                                            + " have the low version, ignore it!");
                    resultCode = -1;
                } else if (compare == 0 && targetTmpFile.length() != 0
                        && targetTmpFile.length() == targetBundleFile.length()) {
                    mMCloudRunTime
                            .getLogTool()
                            .e(TAG,
                                    "extractJSBundle with fileName: "
                                            + fileName
                                            + " have the same file, ignore it!");

                    // Registers the installed zip with the data manager if it is missing, so the
                    // bundle list stays complete without installing it again.
                    BaseBundle baseBundle = mMCloudRunTime.getBundleDataManager().createJSBundle(targetBundleFile.getAbsolutePath(),
                            false);
                    if (!mMCloudRunTime.getBundleDataManager().containsBundle(baseBundle.getPackageName())) {
                        // 第一次安装相同包是需要增加到bundle列表中
                        mMCloudRunTime.getBundleDataManager().addBundle(baseBundle, false);
                    }
                    resultCode = 1;
                }
            }
        }
        return resultCode;
    }
}
