/*
 * Watches a bundle folder through an Android FileObserver and keeps the bundle data manager in
 * step with it, and passes package broadcasts on to a service. Each event gets a full path built
 * from the watched folder and the event's relative name. A created file is installed through a new
 * bundle service, and a deleted or moved-out file drops its matching record. A moved-in file is
 * dropped and then installed. If the watched folder itself goes away, every bundle is swept, and
 * bundles of the external type are never removed by this observer.
 */
package com.huawei.hae.mcloud.rt;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.FileObserver;

import com.huawei.hae.mcloud.rt.data.BaseBundle;
import com.huawei.hae.mcloud.rt.data.BundleType;
import com.huawei.hae.mcloud.rt.service.MCloudRunTimeBundleServiceImpl;

import java.io.File;

/**
 * 监视Runtime bundle目录的变化
 */
public class BundleMonitor extends BroadcastReceiver {
    
    private static final String TAG = "BundleMonitor";
    
    /**
     * 监视bundle目录的变化
     */
    public static class BundleFileObserver extends FileObserver {
        /**
         * Watched folder, put in front of each event's relative name to build the full file path.
         */
        private String mParentFath;
        private final MCloudRunTime mApplication;

        public BundleFileObserver(MCloudRunTime application, String parentPath) {
            // The mask limits callbacks to these six kinds, but onEvent matches exact values only,
            // so an event value carrying any other bits falls to the default branch.
            super(parentPath, FileObserver.MOVED_FROM | FileObserver.MOVED_TO | FileObserver.CREATE
                    | FileObserver.DELETE | FileObserver.DELETE_SELF | FileObserver.MOVE_SELF);
            mParentFath = parentPath;
            mApplication = application;
            mApplication.getLogTool().d(TAG, mParentFath + " is observer!");
        }

        @Override
        public void onEvent(int event, String path) {
            String filePath = mParentFath + File.separator + path;
            mApplication.getLogTool().d(TAG, "onEvent : " + event + " path is: " + filePath);
            switch (event) {
                case FileObserver.CREATE:
                    handleBundleAdded(filePath);
                    break;
                case FileObserver.DELETE:
                case FileObserver.MOVED_FROM:
                    handleBundleDeleted(filePath);
                    break;
                // A file moved in may take the path of one already registered, so the old record
                // is dropped before the new file is installed.
                case FileObserver.MOVED_TO:
                    handleBundleDeleted(filePath);
                    handleBundleAdded(filePath);
                    break;
                // The watched folder itself was deleted or moved, so no event names the single
                // files; every stored bundle is checked instead.
                case FileObserver.DELETE_SELF:
                case FileObserver.MOVE_SELF:
                    handleAllBundleDeleted();
                    break;
                default:
                    break;
            }
        }

        /**
         * A new service instance is made for each event, and it gets the full path built in
         * onEvent.
         */
        private void handleBundleAdded(String filePath) {
            MCloudRunTimeBundleServiceImpl service = new MCloudRunTimeBundleServiceImpl(mApplication);
            service.installBundle(filePath);
        }

        private void handleBundleDeleted(String filePath) {
            BaseBundle baseBundle = mApplication.getBundleDataManager().getBundleByFilePath(filePath);
            // The lookup is by file path, so a file with no bundle record gives null and is
            // skipped; external bundles are kept.
            if (baseBundle != null && baseBundle.getBundleType() != (BundleType.EXTERNAL.getIndex())) {
                mApplication.getBundleDataManager().removeBundle(baseBundle.getPackageName());
            }
        }

        private void handleAllBundleDeleted() {
            String[] packageNames = mApplication.getBundleDataManager().listBundles();
            for (String packageName : packageNames) {
                // Null entries in the listed names are passed over rather than looked up.
                if (packageName == null) {
                    continue;
                }
                BaseBundle bundle = mApplication.getBundleDataManager().getBundleByPackageName(packageName);
                if (bundle != null && bundle.getBundleType() != BundleType.EXTERNAL.getIndex()) {
                    mApplication.getBundleDataManager().removeBundle(bundle.getPackageName());
                }
            }
        }

    }

    /**
     * Hands the system's PACKAGE_ADDED and PACKAGE_REMOVED on to MCloudRunTimeService, which
     * registers or drops external bundles.
     */
    @Override
    public void onReceive(Context context, Intent intent) {
        // The received intent is copied, keeping its action and data, and sent explicitly to
        // MCloudRunTimeService.
        context.startService(new Intent(intent).setClass(context, MCloudRunTimeService.class));
    }

}
