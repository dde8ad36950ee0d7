/*
 * Downloads an app update APK to hwChannel/update on external storage and shows the progress in a
 * custom notification. It then opens the system installer, but only if the archive matches this
 * app's package name and signing certificates. onStartCommand takes the URL from the updateUrl
 * extra, falling back to NetworkUrl.getVersionUrl(), then builds the notification and starts the
 * transfer. The download callback only stores the byte counts in fields and posts
 * DOWNLOAD_PROGRESS or DOWNLOAD_COMPLETE to mHandler. mHandler does all notification and install
 * work on the thread that created it. The notification text color is copied from a default system
 * notification's title.
 */
package com.huawei.hwc.service;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.RemoteException;
import android.support.annotation.Nullable;
import android.support.v4.content.FileProvider;
import android.support.v7.app.NotificationCompat;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RemoteViews;
import android.widget.TextView;

import com.huawei.android.common.log.LogUtils;
import com.huawei.hae.mcloud.bundle.midl.DownloadBundle;
import com.huawei.hae.mcloud.rt.mbus.access.CallbackResults;
import com.huawei.hae.mcloud.rt.mbus.access.IMBusAccessCallback;
import com.huawei.hc.utils.ToastUtils;
import com.huawei.hwc.HwcApp;
import com.huawei.hwc.R;
import com.huawei.hwc.interfaces.Filter;
import com.huawei.hwc.utils.NetworkUrl;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;

public class DownloadVersionService extends Service {
    private static final String UPDATE_SAVENAME = "hwChannel/update";
    private static final String APK_NAME = "hwchannel.apk";
    private static final int DOWNLOAD_COMPLETE = 0;
    private static final int DOWNLOAD_PROGRESS = 1;
    private static final String TAG = "Service";
    private String updateUrl;
    /**
     * Built when the instance is created. completeApkPath is where the completion handler looks
     * for the finished file, so both paths must keep using APK_NAME as the download target.
     */
    private String apkpath = Environment.getExternalStorageDirectory() + "/" + UPDATE_SAVENAME;
    private String completeApkPath = apkpath + "/" + APK_NAME;
    /**
     * 通知栏
     */
    private Notification mNotification;
    private NotificationManager mNotificationManager;
    /**
     * Every notify call uses this one id, so each update replaces the same notification instead of
     * adding a new one.
     */
    private int notifyId = 111119;
    String id = "my_channel_01";
    String name = "huaweichannel";// The user-visible name of the channel.

    /**
     * Byte counts written by the download callback and read by mHandler. mProgress is the last
     * percentage shown and is reset to 0 on completion.
     */
    private long downLoadFileSize;
    private long fileSize;
    private int mProgress;


    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        try {
            // A null intent throws inside this try, so updateUrl keeps its previous value (null on
            // a fresh instance) and the download still starts with the default URL.
            updateUrl = intent.getStringExtra("updateUrl");
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Must run before any handler message arrives, because mHandler dereferences mNotification
        // and mNotificationManager.
        notificationInit();
        downloadApk();
        return super.onStartCommand(intent, flags, startId);
    }

    private void downloadApk() {
        DownloadBundle.Proxy dowloadFileService = DownloadBundle.Proxy.asInterface();
        String s;
        if (TextUtils.isEmpty(updateUrl)) {
            s = NetworkUrl.getVersionUrl();
        } else {
            s = updateUrl;
        }
        LogUtils.i("Service", "apkpath=" + apkpath);
        dowloadFileService.normalDownloadAsync(null, this, s, true, apkpath, 0, APK_NAME, null, new IMBusAccessCallback.Stub() {
            @Override
            public void onResult(CallbackResults callbackResults) throws RemoteException {
                Object obj = callbackResults.getResults()[0];
                HashMap<String, Object> map = null;
                if (obj instanceof HashMap) {
                    map = (HashMap<String, Object>) obj;
                }
                if (map == null) {
                    LogUtils.i("Service", "更新失败");
                } else {
                    // result must hold both sizes as Long values. They are stored before the code
                    // is checked, so either message sees the latest counts.
                    HashMap<String, Object> result = (HashMap<String, Object>) map.get("result");
                    String code = (String) map.get("code");
                    downLoadFileSize = (long) result.get("currentFileSize");
                    fileSize = (long) result.get("fileSize");
                    // Codes other than MDD00 and MDD01 only update the stored sizes and post
                    // nothing.
                    if ("MDD00".equals(code)) {
                        mHandler.obtainMessage(DOWNLOAD_PROGRESS).sendToTarget();
                    } else if ("MDD01".equals(code)) {
                        mHandler.obtainMessage(DOWNLOAD_COMPLETE).sendToTarget();
                    }

                }
            }
        });
    }

    Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == DOWNLOAD_PROGRESS) {
                // Integer percentage, e.g. 2,500,000 of 10,000,000 bytes gives 25. The
                // notification is redrawn only when the value rises by at least 2 points over
                // mProgress, which keeps notify calls rare.
                int pro = (int) (downLoadFileSize * 100 / fileSize);
                if (pro - mProgress > 1) {
                    mProgress = pro;
                    LogUtils.i(TAG, "mHandler pro=" + pro);
                    mNotification.contentView.setTextViewText(R.id.content_view_text1, getResources().getString(R.string.huwawei_channel_downloadindg, pro + "%"));
                    mNotification.contentView.setProgressBar(R.id.content_view_progress, (int) fileSize, (int) downLoadFileSize, false);
                    mNotificationManager.notify(notifyId, mNotification);
                }
            } else if (msg.what == DOWNLOAD_COMPLETE) {
                mProgress = 0;
                // Drops any queued progress messages so a late one cannot overwrite the completed
                // text.
                mHandler.removeCallbacksAndMessages(null);
                LogUtils.i(TAG, "MDD01");
                ToastUtils.show(HwcApp.getInstance(), R.string.download_complete);
                mNotification.contentView.setTextViewText(R.id.content_view_text1, getResources().getString(R.string.huwawei_channel_download_complete));
                mNotification.contentView.setProgressBar(R.id.content_view_progress, (int) fileSize, (int) downLoadFileSize, false);
                File apkfile = new File(completeApkPath);
                // The installer is launched only when the file exists and isSignedLikeThisApp
                // accepts it. Otherwise the text change above is never re-posted and the service
                // keeps running.
                if (apkfile.exists() && isSignedLikeThisApp(completeApkPath)) {
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
                        Uri contentUri = FileProvider.getUriForFile(DownloadVersionService.this, HwcApp.getFileProvider(), apkfile);
                        intent.setDataAndType(contentUri, "application/vnd.android.package-archive");
                    } else {
                        intent.setDataAndType(Uri.fromFile(apkfile), "application/vnd.android.package-archive");
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    }
                    // The same install intent is attached to the notification's content_rl view,
                    // so tapping it reopens the installer after the automatic start.
                    PendingIntent pIntent = PendingIntent.getActivity(DownloadVersionService.this, 0, intent, 0);
                    mNotification.contentView.setOnClickPendingIntent(R.id.content_rl, pIntent);
                    mNotificationManager.notify(notifyId, mNotification);
                    startActivity(intent);
                    stopSelf();
                }
            }
        }
    };


    /**
     * Accepts the archive only if it parses, declares this app's package name and carries exactly
     * the same set of signing certificates as the installed app. Comparing as sets ignores order
     * and duplicates. Any missing piece, or a NameNotFoundException, yields false.
     */
    private boolean isSignedLikeThisApp(String archivePath) {
        try {
            PackageManager pm = getPackageManager();
            PackageInfo archive = pm.getPackageArchiveInfo(archivePath, PackageManager.GET_SIGNATURES);
            if (archive == null || archive.signatures == null || archive.signatures.length == 0
                    || !getPackageName().equals(archive.packageName)) {
                return false;
            }
            PackageInfo installed = pm.getPackageInfo(getPackageName(), PackageManager.GET_SIGNATURES);
            if (installed.signatures == null) {
                return false;
            }
            return new HashSet<Signature>(Arrays.asList(archive.signatures))
                    .equals(new HashSet<Signature>(Arrays.asList(installed.signatures)));
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * Uses a low-importance channel on Android O and later, where a notification without a channel
     * is not shown. Earlier versions get a ticker, timestamp and auto-cancel instead. Both use the
     * content_view layout, whose first text view is then recolored.
     */
    private void notificationInit() {
        mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        RemoteViews views = new RemoteViews(getPackageName(), R.layout.content_view);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            int importance = NotificationManager.IMPORTANCE_LOW;
            NotificationChannel mChannel = new NotificationChannel(id, name, importance);
            // Create a notification and set the notification channel.
            mNotificationManager.createNotificationChannel(mChannel);
            mNotification = new Notification.Builder(this)
                    .setChannelId(id)
                    .setSmallIcon(R.mipmap.ic_launcher)
                    .setContent(views)
                    .build();
        } else {
            mNotification = new Notification.Builder(this)
                    .setAutoCancel(true)
                    .setTicker(getResources().getString(R.string.start_download)).setWhen(System.currentTimeMillis())
                    .setSmallIcon(R.mipmap.ic_launcher)
                    .setContent(views)
                    .build();
        }
        int colorDefault = Color.GRAY;
        try {
            // Any failure while probing the system style leaves gray as the text color.
            colorDefault = getNotificationColorCompat(this);
        } catch (Throwable e) {
            e.printStackTrace();
        }
        mNotification.contentView.setTextColor(R.id.content_view_text1, colorDefault);
        LogUtils.i(TAG, "colorDefault=" + colorDefault);
    }


    /**
     * 获取 通知栏的 主题色
     */
    @SuppressLint("Range")
    private int getNotificationColorCompat(Context context) {
        // Builds an empty default notification and inflates its layout to read the system title
        // color. If the layout has no android.R.id.title view, it collects every TextView and
        // returns the color of the one with the largest text size, keeping the first on ties. For
        // example, sizes 14, 18, 18 pick index 1. An empty list makes get(index) throw, which
        // notificationInit catches.
        NotificationCompat.Builder builder = new NotificationCompat.Builder(this);
        android.app.Notification notification = builder.build();
        int layoutId = notification.contentView.getLayoutId();
        View notificationRoot = LayoutInflater.from(this).inflate(layoutId, null);
        TextView title = (TextView) notificationRoot.findViewById(android.R.id.title);
        if (title == null) {
            List<TextView> textViews = new ArrayList<>();
            iteratorView(notificationRoot, new Filter() {
                @Override
                public void filter(View view) {
                    if (view instanceof TextView) {
                        textViews.add((TextView) view);
                    }
                }
            });
            int index = 0;
            // Starts below any real text size, so the first TextView is always taken as the
            // initial candidate.
            float textSize = Integer.MIN_VALUE;
            for (int j = 0, size = textViews.size(); j < size; j++) {
                float textSizePx = textViews.get(j).getTextSize();
                if (textSizePx > textSize) {
                    textSize = textSizePx;
                    index = j;
                }
            }
            return textViews.get(index).getCurrentTextColor();
        }
        return title.getCurrentTextColor();
    }


    /**
     * 遍历 view树， 这种遍历的好处，是可以不要求掌握 viewTree 的结构
     */
    private void iteratorView(View view, Filter filter) {
        // Visits each view before its children, depth first, so the filter sees views in layout
        // order.
        if (view == null || filter == null) {
            return;
        }
        filter.filter(view);
        if (view instanceof ViewGroup) {
            ViewGroup container = (ViewGroup) view;
            for (int i = 0, count = container.getChildCount(); i < count; i++) {
                View child = container.getChildAt(i);
                iteratorView(child, filter);
            }
        }
    }
}
