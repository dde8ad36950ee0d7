/*
 * Resolves a service alias to an action URL and reports it through an IBusRouterCallback.
 * Predefined bundles shipped in assets are tried first: the file is copied out, cached, and looked
 * up again by alias to build the URL. Failing that, a set of conditions decides between an
 * immediate not-found result, a warning dialog posted to the main thread, or a server download.
 * During a download, progress notifications are shown, and on completion the bundle is installed
 * and its URL, or an error code, is returned.
 */
package com.huawei.hae.mcloud.rt.helper;

import android.os.IBinder;
import android.os.RemoteException;
import android.text.TextUtils;

import com.huawei.hae.mcloud.rt.MCloudRunTime;
import com.huawei.hae.mcloud.rt.async.InitRuntimeAsyncTask;
import com.huawei.hae.mcloud.rt.data.BaseBundle;
import com.huawei.hae.mcloud.rt.mbus.access.CallbackResults;
import com.huawei.hae.mcloud.rt.mbus.access.IMBusAccessCallback;
import com.huawei.hae.mcloud.rt.mbus.mbusrouter.service.IBusRouterCallback;
import com.huawei.hae.mcloud.rt.service.MCloudRunTimeBundleServiceImpl;
import com.huawei.hae.mcloud.rt.utils.MCloudRunTimeFeature;
import com.huawei.hae.mcloud.rt.utils.NetworkUtils;
import com.huawei.hae.mcloud.rt.utils.Utils;

import java.io.File;

/**
 * 查找Bundle服务的辅助类
 * 
 */
public class BundleServiceFindHelper {

    private static final String TAG = "runtime";

    /**
     * 根据服务的别名查找对应的Bundle来做路由处理<br>
     * 实现为如下：<br>
     * 先在预置的bundle的配置文件里面查找，如果查到直接使用<br>
     * 没有找到将从服务端下载Bundle
     * 
     * @param servicesAlias 服务别名
     * @param forceInstall 是否强制安装bundle
     * @param callback 回调接口，查找完成后通过该回调函数返回给调用者
     */
    public static void findService(MCloudRunTime application, String servicesAlias, boolean forceInstall,
            IBusRouterCallback callback) {
        // Logged at warning level even though it marks a normal start.
        application.getLogTool().w(TAG, "findService with: " + servicesAlias + " started");
        // The server path is taken only when the asset lookup yields no usable URL.
        if (!findServiceFromAssert(application, servicesAlias, forceInstall, callback)) {
            findServiceFromServer(application, servicesAlias, forceInstall, callback);
        }
    }

    /**
     * 从预定义的Bundle配置中查找服务
     * 
     * @param application
     * @param servicesAlias
     * @param forceInstall
     * @param callback
     * @return
     */
    private static boolean findServiceFromAssert(MCloudRunTime application, final String servicesAlias,
            final boolean forceInstall, IBusRouterCallback callback) {
        // 查找Bundle是否存在:1. 是否在预定义服务配置文件中存在，如果存在将其解析到runtime中
        String fileName = Utils.getPredefinedBundleName(application.getAndroidContext(), servicesAlias);
        // A null name means the alias is not predefined, so the method falls through to return
        // false.
        if (fileName != null) {
            // 根据Bundle名将Bundle文件从asset中拷贝出来
            InitRuntimeAsyncTask.copyAssetBundle(application, fileName);
            // 创建当前Bundle文件的缓存
            String fileFolderPath = MCloudRunTimeFeature.getBundleFolder(application.getAndroidContext());
            String bundleFileLocation = fileFolderPath + File.separator + fileName;
            // The cache is built from the copied file in the bundle folder, so the asset copy must
            // run first.
            InitRuntimeAsyncTask.createBundleCache(application, bundleFileLocation);
            // 需要重新获取一下当前的Bundle
            BaseBundle activeBundle = application.getBundleDataManager().getBundleByBundleAlias(servicesAlias);
            if (activeBundle != null) {
                String actionURL = activeBundle.buildActionURL(servicesAlias);
                // An empty URL counts as not found and sends the request on to the server path.
                if (actionURL != null && actionURL.length() > 0) {
                    callOnFindServiceResult(application, servicesAlias, actionURL, forceInstall, callback);
                    return true;
                }
            }
        }
        application.getLogTool().w(TAG, "can't findService in predefined bundle with: " + servicesAlias);
        return false;

    }

    /**
     * 从服务端下载Bundle然后进行安装
     * 
     * @param application
     * @param servicesAlias
     * @param forceInstall
     * @param callback
     */
    private static void findServiceFromServer(MCloudRunTime application, final String servicesAlias,
            final boolean forceInstall, final IBusRouterCallback callback) {
        // These four base aliases are never downloaded and are reported as not found with code
        // -101.
        if ("ThreadPoolBundle".equals(servicesAlias) || "DownloadBundle".equals(servicesAlias)
                || "ConfigBundle".equals(servicesAlias) || "NetworkBundle".equals(servicesAlias)) {
            // 基础Bundle服务不从服务端下载
            callOnFindServiceResult(application, servicesAlias, null, true, callback);
        } else {
            // Any one of these conditions reports not found. Because true is passed, the code is
            // -101 even when the caller's forceInstall was false.
            if (!application.getGlobalDataManager().isAutoDownloadAndCheckVersion() || !forceInstall
                    || !NetworkUtils.isNetworkAvailable(application.getAndroidContext())
                    || "DownloadBundle".equals(servicesAlias)) {
                callOnFindServiceResult(application, servicesAlias, null, true, callback);
            } else {
                // On a non-WiFi network with the warning enabled, the dialog helper receives the
                // callback and decides later. The dialog is posted to the main handler because
                // Android dialogs must be shown on the UI thread.
                if (!NetworkUtils.isWifi(application.getAndroidContext())
                        && BundleDialogHelper.isShowDownloadBundleWithoutWifiDialog()) {
                    // 非WiFi网络下先提示用户再下载
                    application.getMainHandler().post(new Runnable() {

                        @Override
                        public void run() {
                            application.getBundleDialogHelper().showDownloadBundleWarningDialog(servicesAlias,
                                    forceInstall, callback);
                        }
                    });
                } else {
                    processActionURLFromWebServer(application, servicesAlias, callback);
                }
            }
        }
    }

    /**
     * 通过回调函数将获取到的ActionURL进行返回<br>
     * callback为null时不返回结果
     * 
     * @param serviceAlias
     * @param actionURL
     * @param forceInstall
     * @param callback
     */
    public static void callOnFindServiceResult(MCloudRunTime application, String serviceAlias, String actionURL,
            boolean forceInstall, IBusRouterCallback callback) {
        // For example, a non-null URL gives code 0; a null URL gives -101 when forceInstall is
        // true and -100 otherwise.
        try {
            int errorCode = 0;
            if (actionURL == null) {
                application.getLogTool().w(TAG, "can't find bundle:" + serviceAlias + " in runtime!");
                if (forceInstall) {
                    errorCode = -101;
                } else {
                    errorCode = -100;
                }
            }
            // 将Bundle的ActionURL返回给调用者
            if (callback != null) {
                // The callback is a binder interface, so a RemoteException here is logged and not
                // rethrown.
                callback.onFindServiceResult(actionURL, errorCode);
            }
        } catch (RemoteException e) {
            application.getLogTool().e(TAG, "call onFindServiceResult failed with RemoteException", e);
        }
    }

    /**
     * 从网络服务侧下载Bundle
     * 
     * @param application
     * @param serviceAlias
     * @param callback
     */
    public static void processActionURLFromWebServer(MCloudRunTime application, String serviceAlias, IBusRouterCallback callback) {
        // Delegates with isLogin false, which selects the plain download call.
        processActionURLFromWebServer(application, serviceAlias, callback, false);
    }

    /**
     * 从网络服务侧下载Bundle
     * 
     * @param application
     * @param serviceAlias
     * @param callback
     * @param isLogin 是否通过登录方式下载
     */
    public static void processActionURLFromWebServer(MCloudRunTime application, String serviceAlias, IBusRouterCallback callback, boolean isLogin) {
        // A null or empty alias reports -101 without starting a download.
        if (TextUtils.isEmpty(serviceAlias)) {
            application.getLogTool().w(TAG, "download bundle failed, serviceAlias is empty!");
            callOnFindServiceResult(application, serviceAlias, null, true, callback);
        } else {
            final MCloudRunTimeBundleServiceImpl service = new MCloudRunTimeBundleServiceImpl(application);
            // A progress notification with zero values is shown before the download starts.
            BundleNotificationHelper.showDownloadBundleNotification(application, serviceAlias, true, 0L, 0L);
            IBinder downloadCallback = new IMBusAccessCallback.Stub() {
                @Override
                public void onResult(CallbackResults callbackResults) throws RemoteException {
                    // Results are read positionally as current, total, file location and status;
                    // the casts assume exactly this layout.
                    Object[] results = callbackResults.getResults();
                    long current = (Long) results[0];
                    long total = (Long) results[1];
                    String bundleLocation = (String) results[2];
                    int status = (Integer) results[3];
                    // A value of -1 in either current or total marks the end of the download; any
                    // other values are treated as a progress update.
                    if (current == -1 || total == -1) {
                        BundleNotificationHelper.showDownloadBundleNotification(application, serviceAlias, false, 0L, 0L);
                        // 安装bundle
                        if (status == 0) {
                            boolean result = service.installBundle(bundleLocation);
                            String actionURL = null;
                            if (result) {
                                // 需要重新获取一下当前的Bundle
                                BaseBundle activeBundle = application.getBundleDataManager().getBundleByBundleAlias(serviceAlias);
                                if (activeBundle != null) {
                                    actionURL = activeBundle.buildActionURL(serviceAlias);
                                }
                            }
                            // Passing true means a failed install is reported as -101.
                            callOnFindServiceResult(application, serviceAlias, actionURL, true, callback);
                        } else {
                            application.getLogTool().w(TAG, "download bundle:" + serviceAlias + " failed!");
                            callOnFindServiceResult(application, serviceAlias, null, true, callback);
                        }
                    } else {
                        // Note the argument order here: total comes before current.
                        BundleNotificationHelper.showDownloadBundleNotification(application, serviceAlias, true, total, current);
                    }
                }
            };
            // isLogin selects the login-based download call instead of the plain one.
            if (isLogin) {
                service.downloadBundleByLogin(serviceAlias, downloadCallback);
            } else {
                service.downloadBundle(serviceAlias, downloadCallback);
            }
        }

    }
}
