/*
 * Handles a bundle that runs as a separate Android app rather than in-process. Installing copies
 * the package file to an external download folder and opens the system installer on the copy.
 * Uninstalling opens the system delete screen for the package. Launching uses the package
 * manager's launch intent, and stopping kills the package's background processes. Install and
 * uninstall start either from an activity with a request code, so the caller gets a result, or
 * from the application context as a new task.
 */
package com.huawei.hae.mcloud.rt.data;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;

import com.huawei.hae.mcloud.rt.MCloudRunTime;
import com.huawei.hae.mcloud.rt.utils.FileUtils;
import com.huawei.hae.mcloud.rt.utils.MCloudRunTimeFeature;

import java.io.File;

public class ExternalBundle extends BaseBundle {
    /**
     * String:　bundle类名
     */
    private static final String TAG = ExternalBundle.class.getName();

    public ExternalBundle(MCloudRunTime application) {
        super(application);
    }

    /**
     * Runs the base install first and copies the file and opens the installer only when that
     * succeeds. The returned flag is the base result, not whether the user completed installation.
     * Example: the local path "/x/y/a.apk" gives the file name "a.apk", copied into the external
     * download folder.
     */
    public boolean installBundle(Activity activity, int requestCode) {
        boolean result = super.installBundle(null);
        if (result) {
            String downloadExternalFolder = MCloudRunTimeFeature.getBundleDownloadExternalFolder(mApplication.getAndroidContext());
            String fileName = mBundleLocalPath.substring(mBundleLocalPath.lastIndexOf("/") + 1, mBundleLocalPath.length());
            String targetFilePath = downloadExternalFolder + File.separator + fileName;
            FileUtils.copyFile(mApplication.getAndroidContext(), mBundleLocalPath, targetFilePath, false);
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setDataAndType(Uri.fromFile(new File(targetFilePath)), "application/vnd.android.package-archive");
            // Starting from the application context requires FLAG_ACTIVITY_NEW_TASK. With an
            // activity, the outcome comes back through onActivityResult under requestCode.
            if(activity == null) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                mApplication.getAndroidContext().startActivity(intent);
            }else{
                activity.startActivityForResult(intent, requestCode);
            }
        }
        return result;
    }

    @Override
    public boolean installBundle(PackageInfo packageInfo) {
        // Ignores packageInfo and installs with no activity, so the installer opens as a new task.
        return installBundle(null, 0);
    }

    @Override
    public boolean uninstallBundle() {
        return uninstallBundle(null, 0);
    }

    public boolean uninstallBundle(Activity activity, int requestCode) {
        Uri packageURI = Uri.parse("package:" + mPackageName);
        Intent uninstallIntent = new Intent(Intent.ACTION_DELETE, packageURI);
        if(activity == null) {
            uninstallIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            mApplication.getAndroidContext().startActivity(uninstallIntent);
        }else{
            activity.startActivityForResult(uninstallIntent, requestCode);
        }
        // Always returns true: it only starts the system screen and does not confirm that the
        // package was removed.
        return true;
    }

    @Override
    public Intent getBundleLaunchIntent() {
        Intent intent;
        try {
            // Null when the package has no launchable activity or the lookup throws.
            intent = mApplication.getAndroidContext().getPackageManager().getLaunchIntentForPackage(mPackageName);
        } catch (Exception e) {
            mApplication.getLogTool().e(TAG,"getBundleLaunchIntent have an Exception:",e);
            intent = null;
        }
        return intent;
    }

    @Override
    public boolean stopBundle() {
        boolean result;
        try {
            ActivityManager activityManager = (ActivityManager) mApplication.getAndroidContext().getSystemService(Context.ACTIVITY_SERVICE);
            // Ends only the background processes of this package; true means the call did not
            // throw.
            activityManager.killBackgroundProcesses(mPackageName);
            result = true;
        } catch (Exception e) {
            mApplication.getLogTool().e(TAG,"stopBundle have an Exception:",e);
            result = false;
        }
        return result;
    }

    @Override
    public int getBundleType() {
        return BundleType.EXTERNAL.getIndex();
    }
}
