/*
 * Shares links to Facebook through a ShareDialog held in static fields. One of the getInstance
 * overloads must run first: it initializes the SDK, replaces the shared CallbackManager and
 * ShareDialog, and registers a result callback. That callback either toasts the outcome or, in the
 * infoId variant, starts CountService on success. The host activity must pass its onActivityResult
 * calls to onActivityResult here so the result reaches that callback. releaseFacebook clears all
 * three fields.
 */
package com.huawei.hwc.utils;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.share.Sharer;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.widget.ShareDialog;
import com.huawei.hc.utils.ToastUtils;
import com.huawei.hwc.HwcApp;
import com.huawei.hwc.R;
import com.huawei.hwc.network.UrlUtil;
import com.huawei.hwc.service.CountService;

public class FacebookUtil {
    /**
     * Created by getInstance and fed by onActivityResult; null before the first getInstance call
     * and after releaseFacebook.
     */
    private static CallbackManager mCallbackManager;

    /**
     * Every share method uses this dialog, and only getInstance sets it, so sharing needs an
     * earlier getInstance call.
     */
    private static ShareDialog mShareDialog;

    private static FacebookUtil mFacebookUtil;

    public FacebookUtil() {

    }

    public static void releaseFacebook() {
        mFacebookUtil = null;
        mCallbackManager = null;
        mShareDialog = null;
    }

    /**
     * Each call replaces the previous CallbackManager and ShareDialog, so only the activity from
     * the latest call gets share results and toasts.
     */
    public static FacebookUtil getInstance(final Activity activity) {
        mFacebookUtil = new FacebookUtil();
        FacebookSdk.sdkInitialize(HwcApp.getInstance());
        mCallbackManager = CallbackManager.Factory.create();
        mShareDialog = new ShareDialog(activity);
        mShareDialog.registerCallback(mCallbackManager, new FacebookCallback<Sharer.Result>() {
            @Override
            public void onSuccess(Sharer.Result result) {
                ToastUtils.show(activity, R.string.share_success);
            }

            @Override
            public void onCancel() {
            }

            @Override
            public void onError(FacebookException e) {
                ToastUtils.show(activity, R.string.share_fail);
            }
        });
        return mFacebookUtil;
    }

    //facebook上报信息上传
    public static FacebookUtil getInstance(final Activity activity, final String infoId) {
        mFacebookUtil = new FacebookUtil();
        FacebookSdk.sdkInitialize(HwcApp.getInstance());
        mCallbackManager = CallbackManager.Factory.create();
        mShareDialog = new ShareDialog(activity);
        // On success, the shared item's id is sent to CountService as the "infoId" extra. Cancel
        // and error pass silently.
        mShareDialog.registerCallback(mCallbackManager, new FacebookCallback<Sharer.Result>() {
            @Override
            public void onSuccess(Sharer.Result result) {
                //分享成功
                //调用分享上报接口
                Intent intent = new Intent(activity, CountService.class);
                intent.putExtra("infoId", infoId);
                activity.startService(intent);
            }

            @Override
            public void onCancel() {
            }

            @Override
            public void onError(FacebookException e) {
            }
        });
        return mFacebookUtil;
    }

    public static void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Does nothing until getInstance has created a CallbackManager.
        if (mCallbackManager != null)
            mCallbackManager.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * 分享链接
     */
    public static void ShareAppLinkToFacebook(String langType) {
        if (ShareDialog.canShow(ShareLinkContent.class)) {
            ShareLinkContent.Builder shareLinkContentBuilder = new ShareLinkContent.Builder();
            // The app link always sends webType=2, iswechat=2 and onOff=false; only langType
            // varies.
            Uri uri = Uri.parse(NetworkUrl.getShareAppUrl() + "?webType=2&iswechat=2&langType=" + langType + "&onOff=false");
            // Uses share_app_decr and share_app_title_txt when langType matches the app language
            // (CN with Chinese, EN otherwise). Any other pairing, including other langType values,
            // gets the _en strings.
            if (("CN".equals(langType) && HwcApp.getInstance().isChinese())
                    || ("EN".equals(langType) && !HwcApp.getInstance().isChinese())) {
                shareLinkContentBuilder.setContentDescription(
                        HwcApp.getInstance().getResources().getString(R.string.share_app_decr))
                        .setContentTitle(HwcApp.getInstance().getResources().getString(R.string.share_app_title_txt))
                        .setImageUrl(Uri.parse(NetworkUrl.getTwitterShareImageUrlLogin()))
                        .setContentUrl(uri);
            } else {
                shareLinkContentBuilder.setContentDescription(
                        HwcApp.getInstance().getResources().getString(R.string.share_app_decr_en))
                        .setContentTitle(HwcApp.getInstance().getResources().getString(R.string.share_app_title_txt_en))
                        .setImageUrl(Uri.parse(NetworkUrl.getTwitterShareImageUrlLogin()))
                        .setContentUrl(uri);

            }
            ShareLinkContent shareLinkContent = shareLinkContentBuilder
                    .build();
            mShareDialog.show(shareLinkContent);
        }
    }

    /**
     * 分享具体资讯
     */
    public static void shareDetailLinkToFacebook(String imageUrl, String title, String description, String infoId, String webType, String langType, String live, boolean isLive) {
        // Passes a null shareUrl, so the base URL comes from isLive or webType.
        shareDetailLinkToFacebook(imageUrl, title, description, infoId, webType, langType, null, live, isLive);
    }

    /**
     * 分享具体资讯
     */
    public static void shareDetailLinkToFacebook(String imageUrl, String title, String description, String infoId, String webType, String langType, String live) {
        // Also passes isLive false, so the base URL comes from the webType lookup.
        shareDetailLinkToFacebook(imageUrl, title, description, infoId, webType, langType, null, live, false);
    }

    /**
     * 分享具体资讯
     */
    public static void shareDetailLinkToFacebook(String imageUrl, String title, String description, String infoId, String webType, String langType,
                                                 String shareUrl, String live, boolean isLive) {
        // Base URL priority: a non-empty shareUrl wins, then isLive, then the webType lookup.
        String pre_shareUrl = UrlUtil.getWebUrlByType(webType);
        if (isLive) {
            pre_shareUrl = NetworkUrl.getLiveShareDetailDomain();
        }
        if (!TextUtils.isEmpty(shareUrl)) {
            // Keeps only the text after the first "html", e.g. "a/detail.html/x1" gives the share
            // domain plus "/x1". shareUrl needs text after "html", or element 1 does not exist.
            pre_shareUrl = NetworkUrl.getShareDomain() + shareUrl.split("html")[1];
        }
        String appName = showTitle(langType);
        // Appends " | " and the app name chosen by showTitle, then trims the result to fit 512
        // characters.
        title = title + " | " + appName;
        title = controlTitleLength(title, appName);
        description = controlDescLength(description);
        if (ShareDialog.canShow(ShareLinkContent.class)) {
            ShareLinkContent.Builder shareLinkContentBuilder = new ShareLinkContent.Builder();
            shareLinkContentBuilder.setContentDescription(
                    description)
                    .setContentTitle(title)
                    .setContentUrl(Uri.parse(pre_shareUrl + "?infoId=" + infoId
                            + "&webType=" + webType + "&iswechat=2&langType=" + langType + live + "&webView=0"))
                    .setImageUrl(Uri.parse(imageUrl));
            ShareLinkContent shareLinkContent = shareLinkContentBuilder
                    .build();
            mShareDialog.show(shareLinkContent);
        }
    }

    /**
     * 控制description字符串长度
     */
    private static String controlDescLength(String description) {
        // Text over 1024 characters is cut to its first 1023; null and shorter values come back
        // unchanged.
        if (description != null && !description.isEmpty() && description.length() > 1024)
            description = description.substring(0, 1023);
        return description;
    }

    /**
     * 控制title长度
     */
    @NonNull
    private static String controlTitleLength(String title, String appName) {
        // A title over 512 characters keeps its first 504 and gets " | " plus appName again. For
        // example, 600 characters with a 10-character name becomes 504 + 3 + 10 = 517.
        if (!title.isEmpty() && title.length() > 512)
            title = title.substring(0, 504) + " | " + appName;
        return title;
    }

    /**
     * 展示标题 :包含 应用名称
     */
    @NonNull
    private static String showTitle(String langType) {
        String appName;
        // Uses the same language-match test as ShareAppLinkToFacebook to pick app_name over
        // app_name_english.
        if (("CN".equals(langType) && HwcApp.getInstance().isChinese())
                || ("EN".equals(langType) && !HwcApp.getInstance().isChinese()))
            appName = HwcApp.getInstance().getResources().getString(R.string.app_name);
        else
            appName = HwcApp.getInstance().getResources().getString(R.string.app_name_english);
        return appName;
    }

}
