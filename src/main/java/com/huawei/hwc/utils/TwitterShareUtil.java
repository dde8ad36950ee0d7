/*
 * Builds Twitter posts through ShareSDK's OnekeyShare. Each entry point initialises the SDK, sets
 * the platform to Twitter, cuts the text to 114 characters, appends a link and shows the share UI.
 * The text uses the default strings when langType matches the app's own language, and the English
 * resources otherwise. Detail shares start CountService with the article id once the platform
 * reports completion; isInsatallTwitter lets callers check for the app first.
 */
package com.huawei.hwc.utils;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.text.TextUtils;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;

import com.huawei.hwc.HwcApp;
import com.huawei.hwc.R;
import com.huawei.hwc.network.UrlUtil;
import com.huawei.hwc.service.CountService;

import java.util.HashMap;

/**
 * 分享到Twitter的分享
 * */
public class TwitterShareUtil {
    /**
     * Created on the first getInstance call. Every method is static, so the instance holds no
     * state.
     */
    private static TwitterShareUtil sTwitterShareUtil;

    public static TwitterShareUtil getInstance() {
        if (sTwitterShareUtil == null) {
            sTwitterShareUtil = new TwitterShareUtil();
        }
        return sTwitterShareUtil;
    }

    /**
     * Shares the app itself rather than an item, with the title and description strings and a
     * short link chosen by langType.
     */
    public  static void shareAppLinkToTwitter(Context context, String langType){
        ShareSDK.initSDK(HwcApp.getInstance());
        OnekeyShare oks = new OnekeyShare();
        // 关闭sso授权
        oks.disableSSOWhenAuthorize();
        // 设置分享内容
        oks.setPlatform("Twitter");
        String text ;
        if (("CN".equals(langType) && HwcApp.getInstance().isChinese())
                ||("EN".equals(langType) &&  !HwcApp.getInstance().isChinese())){
            text = HwcApp.getInstance().getResources().getString(R.string.share_app_title_txt)
                    + HwcApp.getInstance().getResources().getString(R.string.share_app_decr) ;
        }else{
            text = HwcApp.getInstance().getResources().getString(R.string.share_app_title_txt_en)
                    + HwcApp.getInstance().getResources().getString(R.string.share_app_decr_en) ;
        }
        // Only the text is cut, and the space and link are added afterwards. For example, a
        // 200-character text keeps its first 114 characters.
        if (text.length() > 114)
            text = text.substring(0, 114);
        // The link depends only on langType, even when the text fell back to English.
        if ("CN".equals(langType)){
                oks.setText(text + " http://t.cn/RVtuEzQ");
        }else{
                oks.setText(text + " http://t.cn/RVtumSp");
        }

        oks.setImageUrl(NetworkUrl.getTwitterShareImageUrlLogin());
        oks.show(context);
    }

    /**
     * Delegates to the full overload with no description, no shareUrl and isLive false.
     */
    public static void shareDetailLinkToTwitter(Context context, String url, String title, String articleId, String webType, String langType){
        shareDetailLinkToTwitter(context, url, title,null, articleId, webType,langType, null, false);
    }
    /**
     * Same as the overload above, but passes isLive through.
     */
    public static void shareDetailLinkToTwitter(Context context, String url, String title, String articleId, String webType, String langType,boolean isLive){
        shareDetailLinkToTwitter(context, url, title,null, articleId, webType,langType, null, isLive);
    }
    public static void shareDetailLinkToTwitter(final Context activity, String url, String title, String field_description, final String articleId,
                                                String webType, String langType, String shareUrl ,boolean  isLive){
        ShareSDK.initSDK(HwcApp.getInstance());
        OnekeyShare oks = new OnekeyShare();
        // 关闭sso授权
        oks.disableSSOWhenAuthorize();
        // 设置分享内容
        oks.setPlatform("Twitter");
        String text ;
        if (("CN".equals(langType) && HwcApp.getInstance().isChinese())
                ||("EN".equals(langType) &&  !HwcApp.getInstance().isChinese())){
            // Text is "title | app name", using the English app name when the languages don't
            // match.
            text = title + " | " + HwcApp.getInstance().getResources().getString(R.string.app_name) ;
        }else{
            text = title + " | " + HwcApp.getInstance().getResources().getString(R.string.app_name_english) ;
        }
        if (text.length() > 114) {
            text = text.substring(0, 114);
        }
        // Each later step replaces the link: first the web URL for webType, then the live detail
        // domain if isLive, then the share domain plus the part of shareUrl after its first "html"
        // if shareUrl is non-empty.
        String pre_shareUrl = UrlUtil.getWebUrlByType(webType);
        if (isLive){
            pre_shareUrl =NetworkUrl.getLiveShareDetailDomain();
        }
        if (!TextUtils.isEmpty(shareUrl))
            pre_shareUrl = NetworkUrl.getShareDomain() + shareUrl.split("html")[1];
        oks.setText(text + " " + pre_shareUrl);

        oks.setImageUrl(url);
        // Only completion has an effect: it starts CountService with the article id. Errors and
        // cancels are ignored.
        oks.setCallback(new PlatformActionListener() {
            @Override
            public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
                Intent intent = new Intent(activity, CountService.class);
                intent.putExtra("infoId", articleId);
                activity.startService(intent);
            }

            @Override
            public void onError(Platform platform, int i, Throwable throwable) {

            }

            @Override
            public void onCancel(Platform platform, int i) {

            }
        });
        oks.show(activity);
    }


    //判断是否安装twitter
    public static boolean isInsatallTwitter(){
        // getPackageInfo throws when the package is absent; the catch leaves packageInfo null, so
        // the method returns false.
        PackageInfo packageInfo =null ;
        try {
            packageInfo = HwcApp.getInstance().getPackageManager().getPackageInfo("com.twitter.android", 0);
        } catch (Exception e) {
        }
        if (packageInfo == null)
            return  false ;
        return  true ;
    }
}
