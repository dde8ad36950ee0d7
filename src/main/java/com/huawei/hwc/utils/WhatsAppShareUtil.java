/*
 * Shares plain text through ShareSDK's one-key share UI targeted at WhatsApp: either an app
 * promotion text or a content detail text, each ending with a fixed link chosen by langType. Both
 * methods initialise the SDK, disable SSO authorization, pick localized strings only when langType
 * matches the UI language, and then show the share UI. Only the detail share registers a callback,
 * which starts CountService with the infoId once sharing completes.
 */
package com.huawei.hwc.utils;

import android.content.Context;
import android.content.Intent;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;

import com.huawei.hwc.HwcApp;
import com.huawei.hwc.R;
import com.huawei.hwc.service.CountService;

import java.util.HashMap;

public class WhatsAppShareUtil {

    /**
     * 通过Whatsapp分享APP链接
     * 
     * @param context
     *            上下文
     */
    public void shareAppLinkToWhatsApp(final Context context,String langType) {

        ShareSDK.initSDK(context.getApplicationContext());

        OnekeyShare oks = new OnekeyShare();
        // 关闭sso授权
        oks.disableSSOWhenAuthorize();

        oks.setPlatform("WhatsApp");
        String textAppLink = "";
        if (("CN".equals(langType) && HwcApp.getInstance().isChinese())
                || ("EN".equals(langType) && !HwcApp.getInstance().isChinese())) {
            textAppLink = HwcApp.getInstance().getResources().getString(R.string.share_app_title_txt)
                    + HwcApp.getInstance().getResources().getString(R.string.share_app_decr);
        } else {
            textAppLink = HwcApp.getInstance().getResources().getString(R.string.share_app_title_txt_en)
                    + HwcApp.getInstance().getResources().getString(R.string.share_app_decr_en);
        }
        // The promotion text is cut to its first 114 characters before the link is appended, so
        // the link itself is never shortened.
        if(textAppLink.length() > 114){
            textAppLink = textAppLink.substring(0,114);
        }
        // The link depends only on langType, not on the UI language: CN selects the Chinese link
        // and any other value selects the English one.
        if ("CN".equals(langType)) {
            textAppLink += " http://share.example/cn";
        } else {
            textAppLink += " http://share.example/en";
        }
        oks.setText(textAppLink);
        oks.show(context);
    }

    /**
     * 分享内容的链接
     * 
     * @param context
     *            上下文
     * @param description 分享描述
     * @param infoId
     *            内容的id
     */
    public void shareDetailLinkToWhatsApp(final Context context,
                                          String description,final String infoId, String langType) {
        // Initialised with the application object here, whereas the app-link share uses the given
        // context's application context.
        ShareSDK.initSDK(HwcApp.getInstance());

        OnekeyShare oks = new OnekeyShare();
        // 关闭sso授权
        oks.disableSSOWhenAuthorize();

        oks.setPlatform("WhatsApp");// 设置分享平台(APP)名称
        String breakLine = " |";
        String textDetailLink ;
        if (("CN".equals(langType) && HwcApp.getInstance().isChinese())
                || ("EN".equals(langType) && !HwcApp.getInstance().isChinese())) {
            // The text is the app name, " |", a space, then description, with no length cap unlike
            // the app-link share; for example, description "Intro" gives "<name> | Intro" before
            // the link is appended.
            textDetailLink = HwcApp.getInstance().getResources().getString(R.string.app_name) + breakLine + " " + description;
        } else {
            textDetailLink = HwcApp.getInstance().getResources().getString(R.string.app_name_english) + breakLine + " " + description;
        }
        if ("CN".equals(langType)) {
            textDetailLink += " http://share.example/cn";
        } else {
            textDetailLink += " http://share.example/en";
        }
        oks.setText(textDetailLink);

        // Only a completed share is reported: onComplete starts CountService with the "infoId"
        // extra, while errors and cancellations do nothing.
        oks.setCallback(new PlatformActionListener() {
            @Override
            public void onComplete(Platform platform, int i,
                                   HashMap<String, Object> hashMap) {
                // 分享成功后通知CountService
                Intent intent = new Intent(context, CountService.class);
                intent.putExtra("infoId", infoId);
                context.startService(intent);

            }

            @Override
            public void onError(Platform platform, int i, Throwable throwable) {
                // 分享失败的回调
            }

            @Override
            public void onCancel(Platform platform, int i) {
            }
        });
        oks.show(context);
    }
}
