/*
 * Checks the server for a newer home page and hands any package it finds to DownLoadFileService.
 * It reads the saved version record, sends the newest updateTime and naviVersion in a POST body
 * and parses the reply with fastjson. The download starts only when the reply has errCode 0000 and
 * the first naviPage entry has a naviVersion. It then starts DownLoadFileService with that entry's
 * zip URL and metadata, unzipping into .homepage. Every other outcome, including no network, just
 * stops the service.
 */
package com.huawei.hwc.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.huawei.android.common.log.LogUtils;
import com.huawei.hc.utils.HCNetUtils;
import com.huawei.hc.utils.HCSharedPreUtil;
import com.huawei.hwc.entity.DownLoadHomePageVo;
import com.huawei.hwc.network.NetWorkManage;
import com.huawei.hwc.utils.NetworkUrl;

import java.util.List;

public class HomePageManageService extends Service {
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        LogUtils.w("doUpdateCheck-->onStartCommand",(intent == null ) + "  flags=" + flags + "  startId=" +startId);
        // Only the first start of an instance runs the check, so repeated starts while a request
        // is pending are ignored. START_NOT_STICKY keeps the system from restarting it without an
        // intent.
        if (startId == 1) {
            startGetHomePage();
        }
        return START_NOT_STICKY;
    }


    private void startGetHomePage() {
        if (!HCNetUtils.isConnect(this)) {
            stopSelf();
        } else {
            NetWorkManage manage = new NetWorkManage(this);
            JSONObject parmas = new JSONObject();


            String versionAndTime = HCSharedPreUtil.read("homepage_version_last_time","");
            String naviVersion = "";
            String updateTime = "";
            if (!versionAndTime.isEmpty()) {
                // The record holds '#'-separated groups of 'updateTime&naviVersion&showDate'
                // written by DownLoadFileService, and only the last group is used. For example,
                // 't1&v1&s1#t2&v2&s2' gives updateTime t2 and naviVersion v2. A group needs at
                // least two '&'-separated parts.
                String[] strs = versionAndTime.split("#");
                String verTimeGro = strs[strs.length - 1];
                if (!verTimeGro.isEmpty()) {
                    String[] strsGro = verTimeGro.split("&");
                    updateTime = strsGro[0];
                    naviVersion = strsGro[1];
                }
            }
            parmas.put("naviVersion",naviVersion);
            if (!updateTime.isEmpty()) {
                // Slashes in the stored time become dashes, so a/b/c is sent as a-b-c.
                updateTime = updateTime.replace("/","-");
            }
            parmas.put("updateTime",updateTime);


            LogUtils.w("doUpdateCheck","response=" + parmas);

            manage.setJsonGetSuccessListener(new NetWorkManage.JsonGetSuccessListener() {
                @Override
                public void success(String response, int key) {
                    LogUtils.w("updateCheck","response=" + response);

                    JSONArray naviPage = null;
                    try {
                        JSONObject object = JSON.parseObject(response);
                        if (object == null ) {
                            stopSelf();
                            return;
                        }
                        // Each missing piece, or an errCode other than 0000, stops the service
                        // without downloading.
                        if (!object.containsKey("errCode")) {
                            stopSelf();
                            return;
                        }
                        if (!"0000".equals(object.getString("errCode"))) {
                            stopSelf();
                            return;
                        }
                        JSONObject result = object.getJSONObject("result");
                        if (result == null ) {
                            stopSelf();
                            return;
                        }
                       naviPage = result.getJSONArray("naviPage");
                    } catch (JSONException e) {
                        // After a parse error naviPage stays null, so the check below calls
                        // stopSelf a second time.
                        stopSelf();
                        LogUtils.i("download",e.getMessage());
                    }
                    if (naviPage == null ) {
                        stopSelf();
                    }else {
                        List<DownLoadHomePageVo> list = JSON.parseArray(naviPage.toString(), DownLoadHomePageVo.class);
                        // Only the first entry is used. A naviVersion that is null or the literal
                        // text null means nothing new is available.
                        if (list.isEmpty() || list.get(0).naviVersion == null || "null".equals(list.get(0).naviVersion)) {
                            stopSelf();
                        }else {
                            String url = NetworkUrl.getImageUrlUnLogin(list.get(0).zipId);
                            Intent intent = new Intent(HomePageManageService.this,DownLoadFileService.class);
                            intent.putExtra("show_date",list.get(0).showDate);
                            intent.putExtra("homepage_last_time",list.get(0).updateTime);
                            intent.putExtra("homepage_version",list.get(0).naviVersion);
                            intent.putExtra("is_has_new_homepage",true);
                            // The intent already carries the entry's metadata, which
                            // DownLoadFileService saves as the new version record after unzipping.
                            // This service stops right away, since the download runs in that other
                            // service.
                            DownLoadFileService.startServiceByIntent(HomePageManageService.this,url,"homepage.zip",true,".homepage",intent);
                            stopSelf();
                        }
                    }
                }

                @Override
                public void onFailure(String error, int key) {
                    stopSelf();
                }
            },200);
            manage.getPostRequestByVolley(NetworkUrl.GET_HOMEPAGE_URL, parmas,false);
        }
    }
}
