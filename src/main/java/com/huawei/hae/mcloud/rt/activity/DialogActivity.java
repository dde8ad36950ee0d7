/*
 * Asks the user, in a dialog on a transparent activity, whether bundle upgrades should be
 * downloaded or installed, then runs that work on a background thread. Callers either start it
 * directly through upgradeBundles or wrap createIntent in a notification, and the title and
 * message helpers are shared so the notification and the dialog read alike. onCreate reads the
 * three extras back and closes at once when they are unusable. The dismiss listener finishes the
 * activity after either answer.
 */
package com.huawei.hae.mcloud.rt.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.huawei.hae.mcloud.rt.MCloudRunTime;
import com.huawei.hae.mcloud.rt.service.MCloudRunTimeBundleServiceImpl;

/**
 * Transparent activity that asks the user about bundle upgrades. Extras: "serviceAlias"
 * (String[]), "upgrade" (boolean: the new versions are already downloaded and only need
 * installing) and "bundlePath" (String[], the downloaded files when "upgrade" is true). Confirming
 * downloads (or installs) the bundles in the background; either answer closes the activity.
 */
public class DialogActivity extends Activity {

    public static final String EXTRA_UPGRADE = "upgrade";

    public static final String EXTRA_SERVICE_ALIAS = "serviceAlias";

    public static final String EXTRA_BUNDLE_PATH = "bundlePath";

    /**
     * Asks whether the downloaded bundles (paths in the same order as aliases) may be installed.
     */
    public static void upgradeBundles(MCloudRunTime application, String[] serviceAlias, String[] bundlePaths) {
        // A null or empty alias list leaves nothing to ask about, so no activity is started.
        if (serviceAlias == null || serviceAlias.length == 0) {
            return;
        }
        Context context = application.getAndroidContext();
        context.startActivity(createIntent(context, serviceAlias, bundlePaths, true));
    }

    public static Intent createIntent(Context context, String[] serviceAlias, String[] bundlePaths, boolean upgrade) {
        Intent intent = new Intent(context, DialogActivity.class);
        intent.putExtra(EXTRA_UPGRADE, upgrade);
        intent.putExtra(EXTRA_SERVICE_ALIAS, serviceAlias);
        intent.putExtra(EXTRA_BUNDLE_PATH, bundlePaths);
        // The intent is started from an application context or through a PendingIntent, neither of
        // which has a task to join, so a new task is required.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return intent;
    }

    public static String getPromptTitle(Context context) {
        return "Bundle upgrade";
    }

    public static String getPromptMessage(String[] serviceAlias, boolean upgrade) {
        // Aliases {"a", "b"} with upgrade true give "New versions of a, b have been downloaded.
        // Install them now?".
        String names = TextUtils.join(", ", serviceAlias);
        return upgrade ? "New versions of " + names + " have been downloaded. Install them now?"
                : "New versions of " + names + " are available. Download them now?";
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        final String[] serviceAlias = intent.getStringArrayExtra(EXTRA_SERVICE_ALIAS);
        final String[] bundlePaths = intent.getStringArrayExtra(EXTRA_BUNDLE_PATH);
        final boolean upgrade = intent.getBooleanExtra(EXTRA_UPGRADE, false);
        // The application context is cast to MCloudRunTime below, so any other application class,
        // like a missing or empty alias list, closes the activity without showing a dialog.
        if (serviceAlias == null || serviceAlias.length == 0 || !(getApplicationContext() instanceof MCloudRunTime)) {
            finish();
            return;
        }
        final MCloudRunTime application = (MCloudRunTime) getApplicationContext();
        new AlertDialog.Builder(this)
                .setTitle(getPromptTitle(this))
                .setMessage(getPromptMessage(serviceAlias, upgrade))
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        ((NotificationManager) getSystemService(NOTIFICATION_SERVICE)).cancel(1000);
                        startUpgrade(application, serviceAlias, bundlePaths, upgrade);
                    }
                })
                .setNegativeButton(android.R.string.cancel, null)
                .setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        // Dismiss follows either button and the back key, so the transparent
                        // activity closes whenever the dialog goes away.
                        finish();
                    }
                })
                .show();
    }

    /**
     * Downloads (upgrade false) or installs (upgrade true) the bundles on a background thread,
     * since both block until done.
     */
    private static void startUpgrade(final MCloudRunTime application, final String[] serviceAlias,
                                     final String[] bundlePaths, final boolean upgrade) {
        new Thread("bundle-upgrade") {
            @Override
            public void run() {
                // With upgrade false nothing has been downloaded yet, so only the aliases are
                // passed and bundlePaths is not read.
                if (!upgrade) {
                    application.getBundleHelper().downloadUpgradedBundles(serviceAlias);
                } else if (bundlePaths != null) {
                    MCloudRunTimeBundleServiceImpl service = new MCloudRunTimeBundleServiceImpl(application);
                    // Each downloaded file is installed in array order; null entries are skipped,
                    // and a null array installs nothing.
                    for (String path : bundlePaths) {
                        if (path != null) {
                            service.installBundle(path, true);
                        }
                    }
                }
            }
        }.start();
    }
}
