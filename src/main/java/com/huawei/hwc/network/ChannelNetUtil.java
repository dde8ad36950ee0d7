/*
 * Sends channel requests through NetWorkManage and reports each outcome to the caller's Handler.
 * Every public method builds a fresh NetWorkManage on the application instance, registers a
 * success/failure listener with request code 0, fills a parameter map and only then starts the
 * request with getRequestByVorry. Successes post what 18 (14 for subscribe) with the raw response
 * string as obj; failures post an empty what 19 (15 for subscribe). A successful subscribe change
 * also broadcasts action_channel_sub with the channel id and its new state.
 */
package com.huawei.hwc.network;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import com.huawei.hwc.HwcApp;
import com.huawei.hwc.utils.NetworkUrl;

import java.util.HashMap;

public class ChannelNetUtil {

    static String TAG = "ChannelNetUtil";

    /**
     * Description: [查询所有频道]
     */
    public static void getChannelList(int curPage, int pageSize, final Handler mHandler) {
        NetWorkManage netManager = new NetWorkManage(HwcApp.getInstance());
        netManager.setJsonGetSuccessListener(new NetWorkManage.JsonGetSuccessListener() {
            @Override
            public void success(String response, int requestCode) {
                
                // 解析json
                ResultEntity.parse(response);

                // The raw JSON string, not the parsed entity, travels to the Handler as msg.obj
                // under what 18, so the receiver has to parse it again.
                Message msg = mHandler.obtainMessage(18, response);
                mHandler.sendMessage(msg);
            }

            @Override
            public void onFailure(String error, int requestCode) {
                // The error text is dropped; only the empty what 19 reaches the Handler.
                mHandler.sendEmptyMessage(19);
            }
        }, 0);
        // Paging values are sent as decimal strings, e.g. curPage 2 and pageSize 20 become "2" and
        // "20", with no range check.
        HashMap<String, String> parmas = new HashMap<String, String>();
        parmas.put("curPage", String.valueOf(curPage));
        parmas.put("pageSize", String.valueOf(pageSize));
        netManager.getRequestByVorry(NetworkUrl.GET_FINDCHANNELLIST, parmas, true);
    }
    
    
    /**
     * Description: [查询我订阅的频道]
     */
    public static void getMyChannelList(int curPage, int pageSize, final Handler mHandler) {
        NetWorkManage netManager = new NetWorkManage(HwcApp.getInstance());
        netManager.setJsonGetSuccessListener(new NetWorkManage.JsonGetSuccessListener() {
            @Override
            public void success(String response, int requestCode) {
                
                // Uses the same codes as the full channel list (18 and 19), so a Handler serving
                // both cannot tell the two results apart by what alone.
                Message msg = mHandler.obtainMessage(18, response);
                mHandler.sendMessage(msg);
            }

            @Override
            public void onFailure(String error, int requestCode) {
                mHandler.sendEmptyMessage(19);
            }
        }, 0);
        HashMap<String, String> parmas = new HashMap<String, String>();
        parmas.put("curPage", String.valueOf(curPage));
        parmas.put("pageSize", String.valueOf(pageSize));
        netManager.getRequestByVorry(NetworkUrl.GET_FINDATTENTIONLIST, parmas, true);
    }
    
    /**
     * Description: [订阅或取消频道]
     *  
     * @param channelId 频道id
     * @param isattention 订阅状态
     */
    public static void subscribeChannel(final String channelId, final String isattention, final Handler mHandler) {
        NetWorkManage netManager = new NetWorkManage(HwcApp.getInstance());
        netManager.setJsonGetSuccessListener(new NetWorkManage.JsonGetSuccessListener() {
            @Override
            public void success(String response, int requestCode) {

                // Subscribe has its own codes, 14 on success and 15 on failure, separate from the
                // 18/19 used by the list queries.
                Message msg = mHandler.obtainMessage(14, response);
                mHandler.sendMessage(msg);
                // The broadcast follows the Handler message and happens only on success; a failed
                // request sends none.
                sendChannelBroadcast(channelId, isattention);
            }

            @Override
            public void onFailure(String error, int requestCode) {

                mHandler.sendEmptyMessage(15);
            }
        }, 0);
        HashMap<String, String> parmas = new HashMap<String, String>();
        parmas.put("channelId", channelId);
        // isattention is sent exactly as given, and the same string goes into the broadcast.
        parmas.put("isattention", isattention);
        netManager.getRequestByVorry(NetworkUrl.GET_ISATTENTION, parmas, true);
    }
    
    /**
     * Description: [查询频道下信息列表]
     *  
     * @param channelId 频道id
     */
    public static void getChannelDetaile(String channelId, int curPage, int pageSize, final Handler mHandler) {
        NetWorkManage netManager = new NetWorkManage(HwcApp.getInstance());
        netManager.setJsonGetSuccessListener(new NetWorkManage.JsonGetSuccessListener() {
            @Override
            public void success(String response, int requestCode) {
                
                // 解析json
                ResultEntity.parse(response);

                Message msg = mHandler.obtainMessage(18, response);
                mHandler.sendMessage(msg);
            }

            @Override
            public void onFailure(String error, int requestCode) {
                mHandler.sendEmptyMessage(19);
            }
        }, 0);
        HashMap<String, String> parmas = new HashMap<String, String>();
        parmas.put("channelId", channelId);
        parmas.put("curPage", String.valueOf(curPage));
        parmas.put("pageSize", String.valueOf(pageSize));
        // Detail adds channelId to the same paging fields used by the list queries.
        netManager.getRequestByVorry(NetworkUrl.GET_FINDCHANNELINFO, parmas, true);
    }
    
    /**
     * Uses the application context to tell receivers of action_channel_sub which channel changed
     * and its new isattention value.
     */
    private static void sendChannelBroadcast(String channelId, String isattention) {
        Intent intent = new Intent();
        // Receivers must filter on this exact action string and read the extras channelId and
        // isattention.
        intent.setAction("action_channel_sub");
        intent.putExtra("channelId", channelId);
        intent.putExtra("isattention", isattention);
        HwcApp.getInstance().sendBroadcast(intent);
    }
}
