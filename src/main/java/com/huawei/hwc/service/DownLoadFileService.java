/*
 * Downloads one file through the DownloadBundle proxy into a download folder under
 * Commons.getTargetPath and can unzip it and record the home-page version it belongs to. Callers
 * use startServiceByIntent to pack the URL, file name, unzip flag and target folder into an intent
 * that may already carry home-page metadata extras. onStartCommand unpacks them, and downLoadFile
 * starts the asynchronous transfer. The result callback reads a result map. Only on code MDD01
 * does it unzip when asked, delete the archive, append the version record in HCSharedPreUtil and
 * stop the service.
 */
package com.huawei.hwc.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.os.RemoteException;

import com.huawei.android.common.log.LogUtils;
import com.huawei.hae.mcloud.bundle.midl.DownloadBundle;
import com.huawei.hae.mcloud.rt.mbus.access.CallbackResults;
import com.huawei.hae.mcloud.rt.mbus.access.IMBusAccessCallback;
import com.huawei.hc.utils.Commons;
import com.huawei.hc.utils.HCSharedPreUtil;
import com.huawei.hc.utils.IZipUtil;

import java.io.File;
import java.util.HashMap;

public class DownLoadFileService extends Service {

    /**
     * Adds the four download extras to the caller's own intent rather than a new one, so extras
     * already set there (show_date, homepage_last_time, homepage_version, is_has_new_homepage)
     * reach downLoadFile too. The intent must already target this service.
     */
    public static void startServiceByIntent(Context context, String downLoadUrl, String fileName, boolean isNeedUnZip, String unZipPath, Intent intent) {
        intent.putExtra("down_load_url", downLoadUrl);
        intent.putExtra("down_load_file_name", fileName);
        intent.putExtra("is_need_un_zip", isNeedUnZip);
        intent.putExtra("un_zip_path", unZipPath);
        context.startService(intent);
    }


    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent == null) {
            stopSelf();
        } else {
            String downLoadUrl = intent.getStringExtra("down_load_url");
            String fileName = intent.getStringExtra("down_load_file_name");
            boolean isNeedUnZip = intent.getBooleanExtra("is_need_un_zip", false);
            String unZipPath = intent.getStringExtra("un_zip_path");
            downLoadFile(downLoadUrl, fileName, isNeedUnZip, unZipPath, intent);
        }
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    private void downLoadFile(final String url, final String fileName, final boolean isNeedUnZip, final String unZipPath, Intent intent) {
        final DownloadBundle.Proxy mCloudDownLoadUtils = DownloadBundle.Proxy.asInterface();
        String FILE_SAVENAME = "download";
        final String path = Commons.getTargetPath(this) +File.separator + FILE_SAVENAME;
        File file = new File(path);
        if (!file.exists()) {
            file.mkdirs();
        }
         // These extras exist only when the caller set them, as HomePageManageService does.
         // Otherwise they are null and appear as the text null inside newStr.
         String showDate = intent.getStringExtra("show_date");
         String updateTime = intent.getStringExtra("homepage_last_time");
         String naviVersion = intent.getStringExtra("homepage_version");
        final boolean isHas = intent.getBooleanExtra("is_has_new_homepage",false);
        mCloudDownLoadUtils.normalDownloadAsync(null, this, url, true, path, 0, fileName, null, new IMBusAccessCallback.Stub() {
            @Override
            public void onResult(CallbackResults callbackResults) throws RemoteException {
                // The first callback result is expected to be a HashMap with a code entry.
                // Anything else is logged with the file name and stops the service.
                Object obj = callbackResults.getResults()[0];
                HashMap<String, Object> map = null;
                if (obj instanceof HashMap) {
                    map = (HashMap<String, Object>) obj;
                }
                if (map == null) {
                    LogUtils.i("download", fileName);
                    stopSelf();
                } else {
                    LogUtils.w("normalDownloadAsync", map.toString());
                    String code = (String) map.get("code");
                    // MDD00 triggers nothing here. In the map case only MDD01 reaches stopSelf, so
                    // any other code leaves the service running.
                    if ("MDD00".equals(code)) {
                    } else if ("MDD01".equals(code)) {

                        String old = HCSharedPreUtil.read("homepage_version_last_time","");
                        // The version record is a '#'-separated history of
                        // 'updateTime&naviVersion&showDate' groups. For example, old 'a&1&d1' plus
                        // newStr 'b&2&d2' is saved as 'a&1&d1#b&2&d2'. A newStr equal to the last
                        // group is not appended again.
                        String newStr = updateTime + "&" + naviVersion + "&" + showDate;
                        LogUtils.e("DownLoadFileService","下载成功啊");
                        if (isNeedUnZip) {
                            try {
                                File file = new File(path + "/homepage.zip");
                                LogUtils.i("download", file.exists() + "");
                                String filePath = path + "/" + fileName;
                                IZipUtil.undoZipToEmotion(getApplicationContext(), filePath, unZipPath);
                                file.delete();
                                if (!HCSharedPreUtil.read("homepage_version_last_time","").isEmpty()) {
                                    if (!newStr.equals(old.split("#")[old.split("#").length - 1])) {
                                        HCSharedPreUtil.save("homepage_version_last_time", old + "#" + newStr);
                                    }
                                }else {
                                    HCSharedPreUtil.save("homepage_version_last_time",newStr);
                                }
                                // Reached only after unzipping succeeds; an exception skips both
                                // the record and the flag update.
                                HCSharedPreUtil.save("is_has_new_homepage",isHas);
                            } catch (Exception e) {
                                stopSelf();
                                LogUtils.e("DownLoadFileService error", e.getMessage());
                            }
                        }
                        stopSelf();
                    }
                }
            }
        });
    }
}
