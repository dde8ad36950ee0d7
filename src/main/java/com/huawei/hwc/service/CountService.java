/*
 * Reports one event for the id passed in the starting intent. Each start sends a GET request with
 * that id as the infoId parameter, and the service stops itself once the request succeeds or
 * fails.
 */
package com.huawei.hwc.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.support.annotation.Nullable;

import com.huawei.android.common.log.LogUtils;
import com.huawei.hwc.network.NetWorkManage;
import com.huawei.hwc.utils.NetworkUrl;

import java.util.HashMap;

public class CountService extends Service {
    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }


    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A sticky restart delivers a null intent, which carries no extra to report, so the
        // service just stops.
        if (intent == null) {
            stopSelf(startId);
            return START_NOT_STICKY;
        }
        String infoId = intent.getStringExtra("infoId");
        syncCount(infoId);
        return super.onStartCommand(intent, flags, startId);
    }

    /**
     * Sends one request per start. parmas holds only infoId, which is null when the intent lacks
     * that extra. Both listener callbacks end with stopSelf(), so the service does not outlive the
     * request.
     */
    private void syncCount(String infoId) {
        NetWorkManage netManager = new NetWorkManage(this);
        HashMap<String,String> parmas = new HashMap<>();
        parmas.put("infoId",infoId);
        netManager.setJsonGetSuccessListener(new NetWorkManage.JsonGetSuccessListener() {
            @Override
            public void success(String response, int key) {
                LogUtils.i("receiver","success: " + response);
                stopSelf();
            }

            @Override
            public void onFailure(String error, int key) {
                stopSelf();
            }
        },0);
        netManager.getRequestByVorryByMap(NetworkUrl.WEIXIN_SHARE,parmas);
    }
}
