/*
 * Requests exhibition data, namely intro, guest list, single guest, agenda, news list and menu
 * list, and forwards each raw response to the caller's Handler. Every method creates its own
 * NetWorkManage on the application instance, registers a listener, fills a parameter map where one
 * is needed, and then starts a getRequestByVorry call. All successes post what 18 with the
 * response string as obj and all failures post an empty what 19, so a Handler serving several of
 * these requests cannot tell them apart by what alone. Only getExpoInfo logs failures and
 * registers with request code 200; the rest use 0.
 */
package com.huawei.hwc.network;

import android.os.Handler;
import android.os.Message;

import com.huawei.android.common.log.LogUtils;
import com.huawei.hwc.HwcApp;
import com.huawei.hwc.utils.NetworkUrl;

import java.util.HashMap;

public class ExpoNetUtil {

    static String TAG = "ExpoNetUtil";

    /**
     * Description: [得到展会-介绍信息]
     */
    public static void getExpoInfo(final Handler mHandler) {
        NetWorkManage manage = new NetWorkManage(HwcApp.getInstance());
        manage.setJsonGetSuccessListener(new NetWorkManage.JsonGetSuccessListener() {
            @Override
            public void success(String response, int requestCode) {

                // The response is not parsed here; the Handler receives the unmodified string.
                Message message = mHandler.obtainMessage(18, response);
                mHandler.sendMessage(message);
            }

            @Override
            public void onFailure(String error, int requestCode) {

                // This is the only request here that logs the error text; the text itself is not
                // passed on to the Handler.
                LogUtils.e(TAG, "onFailure error=" + error);
                mHandler.sendEmptyMessage(19);
            }
        }, 200);
        // Single-argument form: the intro request sends no parameters.
        manage.getRequestByVorry(NetworkUrl.GET_EXHIBITION);
    }
    
    /**
     * Description: [嘉宾列表信息]
     */
    public static void getGuestInfoList(int curPage, int pageSize, final Handler mHandler) {
        NetWorkManage netManager = new NetWorkManage(HwcApp.getInstance());
        netManager.setJsonGetSuccessListener(new NetWorkManage.JsonGetSuccessListener() {
            @Override
            public void success(String response, int requestCode) {

                Message message = mHandler.obtainMessage(18, response);
                mHandler.sendMessage(message);
            }

            @Override
            public void onFailure(String error, int requestCode) {
                mHandler.sendEmptyMessage(19);
            }
        }, 0);
        // curPage and pageSize go as strings, e.g. page 1 of 10 becomes "1" and "10"; zero or
        // negative values are sent unchanged.
        HashMap<String, String> parmas = new HashMap<String, String>();
        parmas.put("curPage", String.valueOf(curPage));
        parmas.put("pageSize", String.valueOf(pageSize));
        netManager.getRequestByVorry(NetworkUrl.GET_GUESTSLIST, parmas, true);
    }
    
    /**
     * Description: [单个嘉宾信息]
     */
    public static void getGuestInfoDetail(String guestId,  final Handler mHandler) {
        NetWorkManage netManager = new NetWorkManage(HwcApp.getInstance());
        netManager.setJsonGetSuccessListener(new NetWorkManage.JsonGetSuccessListener() {
            @Override
            public void success(String response, int requestCode) {

                Message message = mHandler.obtainMessage(18, response);
                mHandler.sendMessage(message);
            }

            @Override
            public void onFailure(String error, int requestCode) {
                mHandler.sendEmptyMessage(19);
            }
        }, 0);
        HashMap<String, String> parmas = new HashMap<String, String>();
        // guestId is already a String, so String.valueOf returns the same text, or "null" when
        // guestId is null, which is then sent as-is.
        parmas.put("guestId", String.valueOf(guestId));
        netManager.getRequestByVorry(NetworkUrl.GET_GUESTSBYID, parmas, true);
    }     
    
    /**
     * Description: [获取所有议程]
     */
    public static void getSchedule(final Handler mHandler) {
        NetWorkManage netManager = new NetWorkManage(HwcApp.getInstance());
        netManager.setJsonGetSuccessListener(new NetWorkManage.JsonGetSuccessListener() {
            @Override
            public void success(String response, int requestCode) {

                Message message = mHandler.obtainMessage(18, response);
                mHandler.sendMessage(message);
            }

            @Override
            public void onFailure(String error, int requestCode) {
                mHandler.sendEmptyMessage(19);
            }
        }, 0);
        
        // No parameters and no paging: the agenda is fetched in a single request.
        netManager.getRequestByVorry(NetworkUrl.GET_GETAGENDA);
    } 
    
    
    /**
     * Description: [查询列表]
     *  
     * @param infoId 展会id
     */
    public static void getExpoInfoList(String infoId, int curPage, int pageSize,  final Handler mHandler) {
        NetWorkManage netManager = new NetWorkManage(HwcApp.getInstance());
        netManager.setJsonGetSuccessListener(new NetWorkManage.JsonGetSuccessListener() {
            @Override
            public void success(String response, int requestCode) {

                Message message = mHandler.obtainMessage(18, response);
                mHandler.sendMessage(message);
            }

            @Override
            public void onFailure(String error, int requestCode) {
                mHandler.sendEmptyMessage(19);
            }
        }, 0);
        HashMap<String, String> parmas = new HashMap<String, String>();
        // The id argument is sent under the key exhibitionId.
        parmas.put("exhibitionId", infoId);
        parmas.put("curPage", String.valueOf(curPage));
        parmas.put("pageSize", String.valueOf(pageSize));
        netManager.getRequestByVorry(NetworkUrl.GET_FINDEXHIBITIONNEWSLIST, parmas, true);
    } 
    
    /**
     * Description: [底部菜单相关信息列表]
     */
    public static void getExpoMenuInfoList(String infoId, int curPage, int pageSize,  final Handler mHandler) {
        NetWorkManage netManager = new NetWorkManage(HwcApp.getInstance());
        netManager.setJsonGetSuccessListener(new NetWorkManage.JsonGetSuccessListener() {
            @Override
            public void success(String response, int requestCode) {

                Message message = mHandler.obtainMessage(18, response);
                mHandler.sendMessage(message);
            }

            @Override
            public void onFailure(String error, int requestCode) {
                mHandler.sendEmptyMessage(19);
            }
        }, 0);
        HashMap<String, String> parmas = new HashMap<String, String>();
        // The id is sent under the key lmageId exactly as spelled; renaming the key changes what
        // the request sends.
        parmas.put("lmageId", infoId);
        parmas.put("curPage", String.valueOf(curPage));
        parmas.put("pageSize", String.valueOf(pageSize));
        // Uses the same 18/19 codes as getExpoInfoList, so callers must keep track of which
        // request is outstanding.
        netManager.getRequestByVorry(NetworkUrl.GET_EXPO_MENU_INFOLIST, parmas, true);
    } 
}
