/*
 * Runs a bundle install, replace or uninstall for the application and reports failures through the
 * router callback held by the bundle helper. onCreate reads the intent on a worker thread. A
 * bundle_path extra leads to installBundle; otherwise uninstallBundle reads a packageName extra.
 * Each path starts the flow with a request code. onActivityResult then checks whether the package
 * is installed, and from that decides whether to report failure, wait for a replace to complete,
 * or just finish.
 */
package com.huawei.hae.mcloud.rt.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.os.RemoteException;

import com.huawei.hae.mcloud.bundle.logbundle.utils.LogTools;
import com.huawei.hae.mcloud.rt.MCloudRunTime;
import com.huawei.hae.mcloud.rt.data.ExternalBundle;
import com.huawei.hae.mcloud.rt.helper.BundleHelper;
import com.huawei.hae.mcloud.rt.mbus.mbusrouter.service.IBusRouterCallback;

public class MCloudRunTimeDimmyActivity extends Activity {

    private final static String TAG = MCloudRunTimeDimmyActivity.class
            .getSimpleName();

    private MCloudRunTime mApplication;

    private IBusRouterCallback mIBusRouterCallback;

    /**
     * Read in onCreate and again by uninstallBundle on the worker thread.
     */
    private Intent mIntent;
    /**
     * Package whose state onActivityResult checks. installBundle fills it from the bundle file,
     * and uninstallBundle fills it with only a name, so it stays null until one of them runs.
     */
    private PackageInfo mPackageInfo;

    // 安装文件码
    private final static int INSTALL_ACTIVITY = 1000;
    /**
     * These request codes are handed to ExternalBundle and matched in onActivityResult to pick the
     * check to apply; REPLACE_ACTIVITY is used when the package is already known to the bundle
     * data manager.
     */
    private final static int REPLACE_ACTIVITY = 1001;
    private final static int UNINSTALL_ACTIVITY = 1002;

    private BundleHelper mBundleHelper;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mApplication = (MCloudRunTime) getApplicationContext();
        mBundleHelper = mApplication.getBundleHelper();
        // The callback is read once here; if it is null, every failure report below does nothing.
        mIBusRouterCallback = mBundleHelper.mIBusRouterCallback;
        mIntent = getIntent();
        if (mIntent == null) {
            callFindServiceResultFailed();
            finish();
        } else {
            // install bundle or uninstall bundle
            new Thread() {
                @Override
                public void run() {
                    // The install or uninstall runs off the main thread; any exception from it is
                    // reported as a failure and closes the activity.
                    try {
                        String bundlePath = mIntent
                                .getStringExtra("bundle_path");
                        // no bundle_path extra, then is uninstall bundle
                        if (bundlePath != null) {
                            installBundle(bundlePath);
                        } else {
                            uninstallBundle();
                        }
                    } catch (Exception e) {
                        callFindServiceResultFailed();
                        finish();
                    }
                }
            }.start();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        PackageInfo packageInfo = getPackageInfo();

        // The outcome is judged by asking the package manager, not by resultCode. Install fails if
        // the package is absent. Replace waits for the completion flag once the package exists.
        // Uninstall fails if the package is still present.
        switch (requestCode) {
        case INSTALL_ACTIVITY:
            if (packageInfo == null) {
                callFindServiceResultFailed();
            }
            break;
        case REPLACE_ACTIVITY:
            if (packageInfo == null) {
                callFindServiceResultFailed();
            } else {
                waitForBundleReplaceResult();
            }
            break;
        case UNINSTALL_ACTIVITY:
            if (packageInfo != null) {
                callFindServiceResultFailed();
            }
            break;
        default:
            break;
        }
        // The activity closes after every result, including unknown request codes; a replace wait
        // keeps running on its own thread.
        finish();
    }

    private PackageInfo getPackageInfo() {
        PackageInfo packageInfo = null;
        // If mPackageInfo was never set or the package is not installed, the exception is logged
        // and null is returned, which the caller treats as not installed.
        try {
            packageInfo = getPackageManager().getPackageInfo(
                    mPackageInfo.packageName, 0);
        } catch (Exception e) {
            // have exception be null
            LogTools.getInstance().e(TAG,
                    "onActivityResult have exception: ", e);
        }
        return packageInfo;
    }

    private void waitForBundleReplaceResult() {
        new Thread() {
            public void run() {
                // Polls the completion flag every 100 ms. After 10 sleeps without completion,
                // about one second, it reports failure once and stops. An interrupted sleep is
                // logged and does not advance the count.
                int count = 0;
                while (!mApplication.getGlobalDataManager()
                        .isReplaceExternalBundleCompleted()) {
                    try {
                        Thread.sleep(100);
                        count++;
                        if (count == 10) {
                            callFindServiceResultFailed();
                            break;
                        }
                    } catch (InterruptedException e) {
                        mApplication.getLogTool().e(TAG, "");
                    }
                }
            };
        }.start();
    }

    private void callFindServiceResultFailed() {
        // 当bundle删除/安装失败后 ， 会回调此失败接口
        if (mIBusRouterCallback != null) {
            try {
                // Sends a null result; a RemoteException is logged and otherwise ignored.
                mIBusRouterCallback.onFindServiceResult(null, 1);
            } catch (RemoteException e) {
                LogTools.getInstance().e(TAG,
                        "MCloudRunTimeDimmyActivity callFindServiceResultFailed have Remote exception : " ,e);
            }
        }
    }

    private void installBundle(String bundlePath) {
        // get packageName
        mPackageInfo = mBundleHelper.getPackageInfo(bundlePath);
        ExternalBundle externalBundle = new ExternalBundle(mApplication);
        externalBundle.setBundleLocalPath(bundlePath);
        boolean containsBundle = false;
        // A package the bundle data manager already holds makes this a replace; when the file
        // yields no package info, null is passed to containsBundle.
        containsBundle = mApplication.getBundleDataManager().containsBundle(
                mPackageInfo == null ? null : mPackageInfo.packageName);
        int requestCode = INSTALL_ACTIVITY;
        if (containsBundle) {
            // The completion flag is cleared before launching, so waitForBundleReplaceResult
            // cannot see a true left over from an earlier replace.
            mApplication.getGlobalDataManager()
                    .setReplaceExternalBundleCompleted(false);
            requestCode = REPLACE_ACTIVITY;
        }
        boolean ret = externalBundle.installBundle(this, requestCode);
        // When the launch returns false, failure is reported at once and the activity finishes.
        if (!ret) {
            callFindServiceResultFailed();
            finish();
        }
    }

    private void uninstallBundle() {
        String packageName = mIntent.getStringExtra("packageName");
        if (packageName != null) {
            // Only the name is set, which is all getPackageInfo needs to check afterwards whether
            // the package is gone. Without a packageName extra nothing is launched and no failure
            // is reported.
            mPackageInfo = new PackageInfo();
            mPackageInfo.packageName = packageName;
            ExternalBundle externalBundle = new ExternalBundle(mApplication);
            externalBundle.setPackageName(packageName);
            externalBundle.uninstallBundle(this, UNINSTALL_ACTIVITY);
        }
    }

}
