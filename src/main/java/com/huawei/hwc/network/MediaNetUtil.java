/*
 * Static helpers that each build a fresh NetWorkManage on the application context, register a
 * listener, and send one GET whose query comes from the arguments, always with login required.
 * Results return through the caller's Handler: success sends message 18 carrying the raw JSON
 * string, while failure sends an empty message whose code depends on the method (3 or 19).
 * countDownload takes no Handler and only logs the reply. Each call uses its own manager, so calls
 * do not share listener, header or result state.
 */
package com.huawei.hwc.network;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.huawei.hwc.HwcApp;
import com.huawei.hwc.utils.NetworkUrl;

import java.util.HashMap;

public class MediaNetUtil {

    public MediaNetUtil() {

    }

    /**
     * A failure here is sent as message 3 rather than 19, so the receiving Handler must recognise
     * that code for this request.
     */
    public static void getLiveSchedule(String infoId, final Handler mHandler) {

        NetWorkManage netManager = new NetWorkManage(HwcApp.getInstance());

        netManager.setJsonGetSuccessListener(new NetWorkManage.JsonGetSuccessListener() {

            @Override
            public void success(String json, int requestCode) {

                // obtainMessage sets what to 18 and obj to the JSON text. The callback runs on the
                // worker thread started in toResult, so the Handler moves the message onto its own
                // looper.
                Message message = mHandler.obtainMessage(18, json);
                mHandler.sendMessage(message);
            }

            @Override
            public void onFailure(String error, int requestCode) {
                mHandler.sendEmptyMessage(3);
            }
        }, 0);
        HashMap<String, String> parmas = new HashMap<String, String>();
        parmas.put("infoId", infoId);
        netManager.getRequestByVorry(NetworkUrl.GET_SCHEDULELIST_URL, parmas,true);

    }

    /**
     * page and size become the decimal strings curPage and pageSize. For page 2 and size 10 the
     * query holds infoId, curPage=2 and pageSize=10, joined in HashMap iteration order rather than
     * insertion order.
     */
    public static void getHistoryLive(String infoId, int page, int size,
                                      final Handler mHandler) {

        NetWorkManage netManager = new NetWorkManage(HwcApp.getInstance());

        netManager.setJsonGetSuccessListener(new NetWorkManage.JsonGetSuccessListener() {

            @Override
            public void success(String json, int requestCode) {

                Message message = mHandler.obtainMessage(18, json);
                mHandler.sendMessage(message);
            }

            @Override
            public void onFailure(String error, int requestCode) {
                // Unlike getLiveSchedule and getLiveAccount, failure here is reported as message
                // 19.
                mHandler.sendEmptyMessage(19);
            }
        }, 0);
        HashMap<String, String> parmas = new HashMap<String, String>();
        parmas.put("infoId", infoId);
        parmas.put("curPage", String.valueOf(page));
        parmas.put("pageSize", String.valueOf(size));
        netManager.getRequestByVorry(NetworkUrl.GET_GETHISINFOLOIST_URL, parmas,true);

    }

    /**
     * Failure is reported as message 3, the same as getLiveSchedule.
     */
    public static void getLiveAccount(String infoId, final Handler mHandler) {

        NetWorkManage netManager = new NetWorkManage(HwcApp.getInstance());

        netManager.setJsonGetSuccessListener(new NetWorkManage.JsonGetSuccessListener() {

            @Override
            public void success(String json, int requestCode) {

                Message message = mHandler.obtainMessage(18, json);
                mHandler.sendMessage(message);
            }

            @Override
            public void onFailure(String error, int requestCode) {
                mHandler.sendEmptyMessage(3);
            }
        }, 0);
        HashMap<String, String> parmas = new HashMap<String, String>();
        parmas.put("infoId",infoId);


        netManager.getRequestByVorry(NetworkUrl.GET_LIVEALLCOUNT_URL, parmas,true);

    }
    /**
     * Sends infoId and infoType and only logs the reply under the tag countDownload, so callers
     * get no result or failure signal.
     */
    public static void countDownload(String infoId,String infoType) {

        NetWorkManage netManager = new NetWorkManage(HwcApp.getInstance());

        netManager.setJsonGetSuccessListener(new NetWorkManage.JsonGetSuccessListener() {

            @Override
            public void success(String json, int requestCode) {

                // json is never null here, because toResult calls success only with non-null text.
                Log.i("countDownload", json);
            }

            @Override
            public void onFailure(String error, int requestCode) {


            }
        }, 0);
        HashMap<String, String> parmas = new HashMap<String, String>();
        parmas.put("infoId", infoId);
        parmas.put("infoType", infoType);


        netManager.getRequestByVorry(NetworkUrl.GET_COUNTDOWNLOAD_URL, parmas,true);

    }
}
