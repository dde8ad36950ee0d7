/*
 * Starts the Baidu push service with the api_key from the app's meta-data. Then, if the device is
 * online, it asks the server whether this client should receive pushes and stores the answer as
 * the boolean "notice_is_open".
 */
package com.huawei.hwc.push;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.baidu.android.pushservice.PushManager;
import com.huawei.android.common.log.LogUtils;
import com.huawei.hc.utils.HCAppUtils;
import com.huawei.hc.utils.HCNetUtils;
import com.huawei.hc.utils.HCSharedPreUtil;
import com.huawei.hwc.network.NetWorkManage;
import com.huawei.hwc.utils.NetworkUrl;

import java.util.HashMap;

public class IInitPush {
    /**
     * 开启推送服务，并从后台获取是否接收推送的设置
     */
    public void getReceviable(Context mContext) {
        // The service starts before the network check and does not depend on it, so it runs even
        // when the receivable request is skipped.
        PushManager.startWork(mContext, 0, HCAppUtils.getMetaValue(mContext, "api_key"));
        // 请求后台，获取客户端是否接收推送
        if (HCNetUtils.isConnect(mContext)) {
            HashMap<String, String> parmas = new HashMap<String, String>();
            NetWorkManage ntM = new NetWorkManage(mContext);
            ntM.setJsonGetSuccessListener(new NetWorkManage.JsonGetSuccessListener() {
                @Override
                public void success(String result, int stateCode) {
                    // The stored flag changes only on a 200 state code with errCode "0000" and a
                    // non-empty receivable field. Any other reply leaves the earlier value in
                    // place.
                    if (stateCode == 200) {
                        try {
                            JSONObject json = JSON.parseObject(result);
                            if (json != null && !TextUtils.isEmpty(json.getString("errCode"))) {
                                if ("0000".equals(json.getString("errCode"))) {
                                    try {
                                        JSONObject result1 = json.getJSONObject("result");
                                        if (!TextUtils.isEmpty(result1.getString("receivable"))) {
                                            LogUtils.i("SettingActivity", "notice get result push : "
                                                    + "1".equals(result1.getString("receivable")));
                                            // Only the exact string "1" stores true; for example,
                                            // "0" and "true" both store false.
                                            HCSharedPreUtil.save("notice_is_open",
                                                    "1".equals(result1.getString("receivable")));
                                        }
                                    } catch (JSONException e) {
                                        LogUtils.d(e.getMessage());
                                    }
                                }
                            }
                        } catch (JSONException e) {
                            LogUtils.d(e.getMessage());
                        }
                    }
                }

                @Override
                public void onFailure(String error, int stateCode) {
                }
            }, 200);
            // The params map is sent empty, so the request carries no values of its own.
            ntM.getRequestByVorryByMap(NetworkUrl.GET_RECEIVABLE_URL, parmas);
        }
    }
}
