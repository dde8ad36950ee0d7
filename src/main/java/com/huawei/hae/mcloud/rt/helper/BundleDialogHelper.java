/*
 * Shows two system-level alert dialogs from the runtime's Android context and sends the user's
 * answer back into the runtime. The upgrade dialog asks whether to restart the app so that bundles
 * in use can be upgraded. Yes clears notifications and exits the process; No or back cancels the
 * dialog and asks the bundle helper to send its upgrade-bundle message. The cellular-download
 * dialog asks whether to download without Wi-Fi. YES runs the web-server processing on the thread
 * pool, while NO or back reports an empty find-service result to the bus-router callback. Static
 * fields hold the message text and flags that every instance shares.
 */
package com.huawei.hae.mcloud.rt.helper;

import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.WindowManager;

import com.huawei.hae.mcloud.rt.MCloudRunTime;
import com.huawei.hae.mcloud.rt.bundle.midl.ThreadPoolService;
import com.huawei.hae.mcloud.rt.mbus.access.Callback;
import com.huawei.hae.mcloud.rt.mbus.mbusrouter.service.IBusRouterCallback;

import java.util.concurrent.Callable;

public class BundleDialogHelper {
    private static final String TAG = "UpgradeBundleDialogHelper";
    /**
     * Custom text for the upgrade dialog, shared by all instances. When it is null or empty,
     * showUpgradeBundleDialog falls back to its built-in English message.
     */
    private static String mUpgradeBundleMessage;
    /**
     * Stored and returned only through the static accessor pair; nothing in this class reads it to
     * decide whether a dialog is shown.
     */
    private static boolean mshowUpgradeBundleMessage;
    private final MCloudRunTime mApplication;
    /**
     * Holds the last upgrade dialog so that a later call can dismiss it if it is still visible.
     */
    private AlertDialog mUpgradeAlertDialog;
    /**
     * Starts as true and is only exposed through its accessors; the download dialog below does not
     * read it.
     */
    private static boolean mShowDownloadBundleWithoutWifiDialog = true;

    public static void setRestartAppUpgradeBundleMessage(String message) {
    	mUpgradeBundleMessage = message;
    }

    public static void setShowUpgradeBundleMessage(boolean showUpgradeBundleMessage) {
        mshowUpgradeBundleMessage = showUpgradeBundleMessage;
    }

    public static boolean isShowUpgradeBundleMessage() {
        return mshowUpgradeBundleMessage;
    }
    
    public static void setShowDownloadBundleWithoutWifiDialog(boolean showDownloadBundleWithoutWifiDialog) {
    	mShowDownloadBundleWithoutWifiDialog = showDownloadBundleWithoutWifiDialog;
    }
    
    public static boolean isShowDownloadBundleWithoutWifiDialog() {
    	return mShowDownloadBundleWithoutWifiDialog;
    }

    public BundleDialogHelper(MCloudRunTime mMCloudRunTime) {
        mApplication = mMCloudRunTime;
    }

    /**
     * Notify m cloud bundle runtime need to upgrade now
     */
    public void showUpgradeBundleDialog() {
        // we need clear previous AlertDialog firstly
        if(mUpgradeAlertDialog != null && mUpgradeAlertDialog.isShowing()) {
            // Only a dialog that is still showing gets dismissed. A hidden one is simply replaced
            // by the new dialog.
            mUpgradeAlertDialog.dismiss();
            mUpgradeAlertDialog = null;
        }

        String message = mUpgradeBundleMessage;
        if(TextUtils.isEmpty(message)) {
        	message = "There are some bundles need to upgrade, but these bundles are currently using, so it need to force restart the runtime application, do you want to upgrade bundles now?";
        }
        mUpgradeAlertDialog = new AlertDialog.Builder(mApplication.getAndroidContext()).setTitle("Warning").setMessage(message).setPositiveButton("Yes", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                handleUpgradeBundlePositiveButtonClick();
            }
        }).setNegativeButton("No", new AlertDialog.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Cancel rather than dismiss, so the cancel listener runs; No and the back key
                // therefore take the same path.
                dialog.cancel();
            }
        }).setOnCancelListener(new DialogInterface.OnCancelListener() {

            @Override
            public void onCancel(DialogInterface dialog) {
                // Declining the upgrade hands control back to the bundle helper, which sends its
                // upgrade-bundle message.
                mApplication.getBundleHelper().sendUpgradeBundleMessage();
            }
        }).create();

        // TYPE_SYSTEM_ALERT lets the dialog appear over other windows from a non-activity context.
        // On Android this needs the system alert window permission.
        mUpgradeAlertDialog.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
        mUpgradeAlertDialog.show();
    }

    /**
     * Handles positive button click.
     */
    private void handleUpgradeBundlePositiveButtonClick() {
    	// Clears every notification this app posted before System.exit ends the process.
    	NotificationManager mNM = (NotificationManager) mApplication.getAndroidContext().getSystemService(Context.NOTIFICATION_SERVICE);
        mNM.cancelAll();
        System.exit(0);
        try {
            ActivityManager activityManager = (ActivityManager)mApplication.getAndroidContext().getSystemService(Context.ACTIVITY_SERVICE);
            activityManager.killBackgroundProcesses(mApplication.getAndroidContext().getPackageName());
        } catch(Exception e) {
            mApplication.getLogTool().e(TAG,"handlePositiveButtonClick have an exception:",e);
        }
    }

    /**
     * Asks whether to keep downloading over cellular data. YES starts the download work in the
     * background; NO or back reports a null result to the callback. The captured alias and
     * callback are used by both paths.
     */
    public void showDownloadBundleWarningDialog(final String servicesAlias, final boolean forceInstall, final IBusRouterCallback callback) {
        AlertDialog.Builder builder;
        AlertDialog alert;
        builder = new AlertDialog.Builder(mApplication.getAndroidContext());
        builder.setTitle("Warning").setMessage("Wi-Fi is not available, Do you want to continue downloading by cellular data?")
                .setPositiveButton("YES",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog,
                                    int id) {
                                handleDownloadBundlePositiveButtonClick(servicesAlias, callback);
                            }

                        });
        builder.setNegativeButton("NO", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                // Cancelling routes NO through the cancel listener, the same path as the back key.
                dialog.cancel();
            }
        });
        builder.setOnCancelListener(new DialogInterface.OnCancelListener() {

            @Override
            public void onCancel(DialogInterface dialog) {
                // Reports a null result with the flag true for servicesAlias. This is the same
                // call the background task makes when it fails.
                BundleServiceFindHelper.callOnFindServiceResult(mApplication, servicesAlias, null,
                        true, callback);
            }
        });

        alert = builder.create();

        alert.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
        alert.show();
    }

    /**
     * Wraps processActionURLFromWebServer in a Callable for the thread pool. The completion
     * callback acts only when success is false, and then reports the same null result as
     * cancelling. On success, any reply to the bus-router callback is left to the processing call
     * itself.
     */
    private void handleDownloadBundlePositiveButtonClick(final String servicesAlias, final IBusRouterCallback callback) {
        Callback<Void> mCallback = new Callback<Void>() {

            @Override
            public void callResult(boolean success, Void v) {
                if(!success) {
                    BundleServiceFindHelper.callOnFindServiceResult(mApplication, servicesAlias, null,
                            true, callback);
                }
            }
        };

        final Callable<Void> callable = new Callable<Void>() {

            @Override
            public Void call() {
                BundleServiceFindHelper.processActionURLFromWebServer(mApplication, servicesAlias, callback);
                return null;
            }
        };

        // Do the task, then callback
        com.huawei.hae.mcloud.rt.bundle.midl.ThreadPoolService.Proxy.asInterface()
                .submitTaskAsync(mCallback, callable, null);
    }

}
