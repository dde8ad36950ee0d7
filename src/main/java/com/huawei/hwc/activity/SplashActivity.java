package com.huawei.hwc.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.huawei.hc.utils.HCAppUtils;
import com.huawei.hc.utils.HCSharedPreUtil;
import com.huawei.hwc.Account.activity.LoginMainActivity;
import com.huawei.hwc.HwcApp;
import com.huawei.hwc.network.CommonNetUtil;
import com.huawei.hwc.service.HomePageManageService;
import com.huawei.hwc.service.QueryHomeInfoService;

/**
 * Launcher. Hands the ids of a launch intent (extras, or query parameters of its data) on to
 * HwcApp, then shows the guide on a first run of this version and guide, otherwise the screen the
 * guide itself would open. It also asks for a newer home package (the guide of the next start),
 * prefetches the anonymous home info and fetches the customer service that download notices name.
 */
public class SplashActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        HwcApp app = HwcApp.getInstance();
        // Each value is taken from the extra of that name, else from the data's query parameter,
        // else null.
        app.setInfoId(getLinkValue("infoId"));
        app.setTopicId(getLinkValue("topicId"));
        app.setChannelId(getLinkValue("channelId"));
        app.setChannelInfoId(getLinkValue("channelInfoId"));
        app.setOpenActivity(getLinkValue("openActivity"));
        app.setBrowserType(getLinkValue("browserType"));
        app.setWebType(getLinkValue("webType"));
        app.setLangType(getLinkValue("langType"));
        startService(new Intent(this, HomePageManageService.class));
        startService(new Intent(this, QueryHomeInfoService.class));
        CommonNetUtil.getCustomerServiceList();

        String version = getGuideVersion();
        Intent intent;
        // The first-run flag is keyed by app version, guide version and language, so a change in
        // any of them shows the guide again. A missing key reads as true.
        if (HCSharedPreUtil.read(HCAppUtils.getVersionName(this) + version + app.getLanguage()
                + "flag_first_login", true)) {
            intent = new Intent(this, GuiderActivity.class);
            intent.putExtra("version", version);
        } else if (HCSharedPreUtil.read("autoLogin", false)) {
            intent = new Intent(this, MainActivity.class);
            intent.putExtra("fromLogin", true);
        } else {
            intent = new Intent(this, LoginMainActivity.class);
        }
        startActivity(intent);
        // Finishing here keeps the splash out of the back stack.
        finish();
    }

    private String getLinkValue(String key) {
        String value = getIntent().getStringExtra(key);
        Uri data = getIntent().getData();
        // getQueryParameter throws on an opaque Uri such as "mailto:", so only hierarchical ones
        // are read.
        if (value == null && data != null && data.isHierarchical()) {
            value = data.getQueryParameter(key);
        }
        return value;
    }

    /**
     * The guide version is the naviVersion of the newest downloaded home package
     * ("updateTime&naviVersion&showDate" entries joined by '#'), empty before any download.
     */
    private String getGuideVersion() {
        String history = HCSharedPreUtil.read("homepage_version_last_time", "");
        // For example, "t1&v1&d1#t2&v2&d2" gives the last entry "t2&v2&d2" and so "v2". An entry
        // without '&' gives an empty version.
        String[] entries = history.split("#");
        String[] fields = entries[entries.length - 1].split("&");
        return fields.length > 1 ? fields[1] : "";
    }
}
