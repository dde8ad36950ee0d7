package com.huawei.hae.mcloud.rt.helper;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.huawei.hae.mcloud.rt.MCloudRunTime;
import com.huawei.hae.mcloud.rt.activity.DialogActivity;

/**
 * Status bar notifications of the runtime: bundle download progress, and the prompt that bundle
 * upgrades are available (id 1000, which the version check clears before downloading).
 */
public class BundleNotificationHelper {

    /**
     * DialogActivity cancels this same id when the user confirms.
     */
    public static final int UPGRADE_NOTIFICATION_ID = 1000;

    private static final String CHANNEL_ID = "mcloud_runtime_bundle";

    /**
     * Shows or updates (show true) or removes (show false) the download progress of a bundle; a
     * total of 0 shows an indeterminate bar.
     */
    public static void showDownloadBundleNotification(MCloudRunTime application, String serviceAlias, boolean show,
                                                      long total, long current) {
        Context context = application.getAndroidContext();
        NotificationManager nm = getManager(context);
        // One id per alias, so repeated calls update the same notification; a null alias gives
        // "download_null".
        int id = ("download_" + serviceAlias).hashCode();
        if (!show) {
            nm.cancel(id);
            return;
        }
        // The product is computed in long, so large files do not overflow; 512 of 2048 gives 25.
        int percent = total > 0 ? (int) (current * 100 / total) : 0;
        Notification.Builder builder = newBuilder(context)
                .setSmallIcon(android.R.drawable.stat_sys_download)
                .setContentTitle(serviceAlias)
                .setContentText(total > 0 ? percent + "%" : "")
                .setProgress(100, percent, total <= 0)
                .setOngoing(true);
        nm.notify(id, builder.build());
    }

    /**
     * Tells the user that the given bundles can be upgraded; tapping opens {@link DialogActivity}.
     * downloaded says whether the new versions are already at bundlePaths (then the dialog offers
     * to install them) or still have to be downloaded.
     */
    public static void showUpgradeNotification(Context context, String[] serviceAlias, String[] bundlePaths,
                                               boolean downloaded) {
        if (serviceAlias == null || serviceAlias.length == 0) {
            return;
        }
        Intent intent = DialogActivity.createIntent(context, serviceAlias, bundlePaths, downloaded);
        // With a fixed request code and FLAG_UPDATE_CURRENT, a newer prompt's extras replace the
        // earlier ones. Newer Android releases require an explicit mutability flag.
        PendingIntent pendingIntent = PendingIntent.getActivity(context, UPGRADE_NOTIFICATION_ID, intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        Notification.Builder builder = newBuilder(context)
                .setSmallIcon(android.R.drawable.stat_sys_download_done)
                .setContentTitle(DialogActivity.getPromptTitle(context))
                .setContentText(DialogActivity.getPromptMessage(serviceAlias, downloaded))
                .setContentIntent(pendingIntent)
                .setAutoCancel(true);
        // The fixed id makes a newer prompt replace the older one.
        getManager(context).notify(UPGRADE_NOTIFICATION_ID, builder.build());
    }

    private static NotificationManager getManager(Context context) {
        return (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    @SuppressWarnings("deprecation")
    private static Notification.Builder newBuilder(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Required from Android O. Creating an existing channel again keeps the user's
            // settings for it.
            getManager(context).createNotificationChannel(
                    new NotificationChannel(CHANNEL_ID, "Bundles", NotificationManager.IMPORTANCE_LOW));
            return new Notification.Builder(context, CHANNEL_ID);
        }
        // Before Android O, builders take no channel.
        return new Notification.Builder(context);
    }
}
