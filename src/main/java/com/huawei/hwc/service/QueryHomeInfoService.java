/*
 * Fetches the anonymous home-page info once per start and passes the outcome to the rest of the
 * app. On success and failure alike, handleHomeInfo stores the raw text (response body or error
 * message) under homeInfoResponse in the app's memory cache. It then broadcasts
 * cn.home.action.broadcast, sets the hasSendHome preference and stops the service.
 */
package com.huawei.hwc.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.support.annotation.Nullable;

import com.huawei.android.common.log.LogUtils;
import com.huawei.hc.utils.HCSharedPreUtil;
import com.huawei.hwc.HwcApp;
import com.huawei.hwc.network.NetWorkManage;
import com.huawei.hwc.utils.NetworkUrl;

public class QueryHomeInfoService extends Service {
    private static final String TAG = "Service";
    private long initTime ;

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
       getHomeInfo();
        return super.onStartCommand(intent, flags, startId);
    }

    private void getHomeInfo() {
        NetWorkManage manage = new NetWorkManage(getApplicationContext());
        // initTime is a field, so an overlapping start resets it and the logged duration is
        // measured from the latest request.
        initTime = System.currentTimeMillis();
        manage.setJsonGetSuccessListener(new NetWorkManage.JsonGetSuccessListener() {
            @Override
            public void success(String response, int key) {
                long endtime = System.currentTimeMillis() - initTime;
                LogUtils.i(TAG,"HomeInfoService 网络请求用时" + endtime);
                LogUtils.i(TAG,"HomeInfoService response=" + response);
                handleHomeInfo(response);
            }

            @Override
            public void onFailure(String error, int key) {
                LogUtils.i(TAG,"HomeInfoService error=" + error);
                handleHomeInfo(error);
            }
        },200);
        manage.getRequestByVorry(NetworkUrl.GET_INDEX_INFO_ANONYMOUS_URL, false);
    }

    private void handleHomeInfo(String response) {
        Intent intent = new Intent();
        intent.setAction("cn.home.action.broadcast");
        // The cache is written before the broadcast, so receivers can read homeInfoResponse as
        // soon as they get it. The intent itself carries no data.
        HwcApp.getInstance().getMemCache().put("homeInfoResponse",response);
        sendBroadcast(intent);
        HCSharedPreUtil.save("hasSendHome", true);
        stopSelf();
    }
}
