/*
 * Handles a bundle built from a zipped script project. buildBundle unpacks the archive into a
 * per-package folder, reads the project descriptor and fills in the base bundle's version, package
 * name, service alias and local path. The bundle has no launch intent and cannot be stopped, and
 * uninstalling is left to the base bundle.
 */
package com.huawei.hae.mcloud.rt.data;

import android.content.Intent;

import com.huawei.hae.mcloud.rt.MCloudRunTime;
import com.huawei.hae.mcloud.rt.helper.BundleHelper;
import com.huawei.hae.mcloud.rt.utils.FileUtils;
import com.huawei.hae.mcloud.rt.utils.MCloudRunTimeFeature;

import java.io.File;
import java.io.FileInputStream;

public class JSBundle extends BaseBundle {

    private static final String TAG = "JSBundle";

    public JSBundle(MCloudRunTime application) {
        super(application);
    }

    @Override
    public boolean uninstallBundle(){
        return super.uninstallBundle();
    }

    @Override
    public Intent getBundleLaunchIntent() {
        return null;
    }

    @Override
    public boolean stopBundle()  {
        return false;
    }

    @Override
    public int getBundleType() {
        return BundleType.JSBUNDLE.getIndex();
    }

    /**
     * Returns false when the path is not a regular file or any step throws. The package name is
     * the file name up to its first dot, so "demo.v2.zip" gives "demo", which also becomes the
     * only service alias. The folder is re-extracted when isUpdate is true or it is missing;
     * otherwise the files already unpacked are reused.
     */
    public boolean buildBundle(String bundlePath, boolean isUpdate) {
        boolean result;
        try {
            File bundleFile = new File(bundlePath);
            if (bundleFile.isFile()) {
                String fileName = bundleFile.getName();
                // A file name with no dot makes substring throw, and the catch turns that into
                // false.
                String packageName = fileName.substring(0, fileName.indexOf("."));

                // 释放
                String bundleSaveFolder = MCloudRunTimeFeature.getJSBundleFolder(mApplication.getAndroidContext());
                String newBundleFolderPath = bundleSaveFolder + File.separator + packageName;
                File destBundleFolder = new File(newBundleFolderPath);
                if (isUpdate || !destBundleFolder.exists()) {
                    FileUtils.deleteFolder(newBundleFolderPath);
                    FileUtils.extractZipFile(bundlePath, newBundleFolderPath);
                }

                mApplication.getBundleHelper();
                File projectFile = BundleHelper.getMMLProjectFile(destBundleFolder);
                // The local path is the folder that holds the project file, which may sit deeper
                // than the extraction folder.
                String bundleLocalPath = projectFile.getParent();
                mApplication.getBundleHelper();
                FileInputStream in = new FileInputStream(projectFile);
                MMLProjectData projectData;
                // The finally block closes the stream even when parsing throws.
                try {
                    projectData = BundleHelper.parseStream(in);
                } finally {
                    in.close();
                }
                setBundleVersion(projectData.versionCode);
                setBundleVersionName(projectData.versionName);
                setServicesAlias(new String[]{packageName});
                setPackageName(packageName);
                setBundleLocalPath(bundleLocalPath);
                result = true;
            } else {
                result = false;
            }
        } catch (Exception e) {
            mApplication.getLogTool().e(TAG,"buildBundle have an exception:",e);
            result = false;
        }
        return result;
    }

    /**
     * Values read from the project descriptor; buildBundle uses only versionCode and versionName.
     */
    public static class MMLProjectData {

        public String name;
        public String versionName;
        public String versionCode;
        public String id;
        public String icon;
        public String startPage;
        public boolean lockApp;
    }
}
