/*
 * Posts shares to LinkedIn's v1 shares endpoint through the LinkedIn mobile SDK. Each share method
 * first starts an LISessionManager session with the scopes from buildScope. Only in the
 * auth-success callback does it build a JSON payload by string concatenation and post it with
 * APIHelper, reporting the outcome as a toast. The detail share appends the app name to the title,
 * caps the title and description lengths and escapes both for JSON. It builds the submitted URL
 * from a domain chosen by web type, live flag or explicit share URL. The host activity must
 * forward its onActivityResult here so the SDK session can complete.
 */
package com.huawei.hwc.utils;

import android.app.Activity;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.huawei.hc.utils.ToastUtils;
import com.huawei.hwc.HwcApp;
import com.huawei.hwc.R;
import com.huawei.hwc.network.UrlUtil;
import com.huawei.hwc.service.CountService;
import com.linkedin.platform.APIHelper;
import com.linkedin.platform.LISessionManager;
import com.linkedin.platform.errors.LIApiError;
import com.linkedin.platform.errors.LIAuthError;
import com.linkedin.platform.listeners.ApiListener;
import com.linkedin.platform.listeners.ApiResponse;
import com.linkedin.platform.listeners.AuthListener;
import com.linkedin.platform.utils.Scope;

public class LinkedinShareUtil {
    /**
     * Lazily created by getInstance; every share method is static, so the instance carries no
     * state.
     */
    private static LinkedinShareUtil mLinkedinShareUtil;

    /**
     * Asks for read access to the basic profile and write access for shares; both share flows pass
     * this to the session on init.
     */
    private static Scope buildScope() {
        return Scope.build(Scope.R_BASICPROFILE, Scope.W_SHARE);
    }

    /**
     * Shares the app's own link. The comment, title and description come from string resources:
     * the localized set when langType matches the language HwcApp reports, the _en set otherwise.
     * For example, langType "EN" while HwcApp reports Chinese picks the _en set.
     */
    public static void shareAppLinkToLinkedin(final Activity activity, final String langType) {
        LISessionManager sessionManager = LISessionManager.getInstance(HwcApp.getInstance());
        // The payload is built and posted only inside onAuthSuccess, so nothing is sent until
        // authorization succeeds.
        sessionManager.init(activity, buildScope(), new AuthListener() {
            @Override
            public void onAuthSuccess() {
                String jsonPayLoad;
                // True for "CN" while HwcApp reports Chinese, or "EN" while it does not; showTitle
                // uses the same test.
                if(("CN".equals(langType) && HwcApp.getInstance().isChinese()) || ("EN".equals(langType) && !HwcApp.getInstance().isChinese())) {
                    // submitted-url carries langType plus the fixed query values webType=2,
                    // iswechat=3 and isli=1, and the image is the URL from
                    // getTwitterShareImageUrlLogin.
                    jsonPayLoad = "{ \n" + "   \"comment\":\"" + HwcApp.getInstance().getResources().getString(R.string.share_app_decr) + "\"," + "   \"visibility\":{" +
                            "       \"code\":\"anyone\"" + "   },   \"content\":{" + "       \"title\":\"" + HwcApp.getInstance().getResources().getString(R.string.share_app_title_txt) + "\"," + "      \"description\":\"" +
                            HwcApp.getInstance().getResources().getString(R.string.share_app_decr) + "\",      \"" + "submitted-url" + "\":\"" + NetworkUrl.getShareAppUrl() + "?webType=2&iswechat=3&langType=" + langType + "&isli=1" + "\",      \"" + "submitted-image-url" + "\":\"" +
                            NetworkUrl.getTwitterShareImageUrlLogin() + "\"" + "   }}";
                } else {
                    jsonPayLoad = "{ \n" + "   \"comment\":\"" + HwcApp.getInstance().getResources().getString(R.string.share_app_decr_en) + "\"," + "   \"visibility\":{" +
                            "       \"code\":\"anyone\"" + "   },   \"content\":{" + "       \"title\":\"" + HwcApp.getInstance().getResources().getString(R.string.share_app_title_txt_en) + "\"," + "      \"description\":\"" +
                            HwcApp.getInstance().getResources().getString(R.string.share_app_decr_en) + "\",      \"" + "submitted-url" + "\":\"" + NetworkUrl.getShareAppUrl() + "?webType=2&iswechat=3&langType=" + langType + "&isli=1" + "\",      \"" + "submitted-image-url" + "\":\"" +
                            NetworkUrl.getTwitterShareImageUrlLogin() + "\"" + "   }}";
                }
                APIHelper apiHelper = APIHelper.getInstance(HwcApp.getInstance());
                String url = "https://api.linkedin.com/v1/people/~/shares";
                // The result reaches the user only as a success or failure toast on the calling
                // activity.
                apiHelper.postRequest(activity, url, jsonPayLoad, new ApiListener() {
                    @Override
                    public void onApiSuccess(ApiResponse apiResponse) {
                        ToastUtils.show(activity, R.string.share_success);
                    }

                    @Override
                    public void onApiError(LIApiError liApiError) {
                        ToastUtils.show(activity, R.string.share_fail);
                    }
                });
            }

            // An authorization failure ends the flow with no toast and no request.
            @Override
            public void onAuthError(LIAuthError error) {
            }
        }, true);
    }

    /**
     * Overload with shareUrl null and isLive false, so the base URL comes from
     * UrlUtil.getWebUrlByType(webType).
     */
    public static void shareDetailLinkToLinkedin(final Activity activity, final String imageUrl, String title, String description, final String infoId, String webType, final String langType, final String live) {
        shareDetailLinkToLinkedin(activity, imageUrl, title, description, infoId, webType, langType, null, live, false);
    }

    /**
     * Same as the full form with shareUrl null.
     */
    public static void shareDetailLinkToLinkedin(final Activity activity, final String imageUrl, String title, String description, final String infoId, String webType, final String langType, final String live, boolean isLive) {
        shareDetailLinkToLinkedin(activity, imageUrl, title, description, infoId, webType, langType, null, live, isLive);
    }

    /**
     * Base URL precedence, lowest to highest: the web URL for webType, then the live detail domain
     * when isLive, then the share domain plus the tail of shareUrl when shareUrl is non-empty. The
     * title and description are capped and JSON-escaped here, before the auth callback captures
     * them as finals.
     */
    public static void shareDetailLinkToLinkedin(final Activity activity, final String imageUrl, String title, String description, final String infoId, final String webType, final String langType, final String shareUrl, final String live, boolean isLive) {
        LISessionManager sessionManager = LISessionManager.getInstance(HwcApp.getInstance());
        String shareTemp = UrlUtil.getWebUrlByType(webType);
        if(isLive) {
            shareTemp = NetworkUrl.getLiveShareDetailDomain();
        }
        if(!TextUtils.isEmpty(shareUrl)) {
            // shareUrl must contain "html": the piece after its first occurrence is appended to
            // the share domain, e.g. "x/page.html?a=1" gives getShareDomain() + "?a=1". Without
            // "html", index 1 is out of range and the call throws before any session starts.
            shareTemp = NetworkUrl.getShareDomain() + shareUrl.split("html", -1)[1];
        }
        final String finalShare = shareTemp;
        String appName = showTitle(langType);
        title = title + " | " + appName;
        title = controlTitleLength(title, appName);
        description = controlDescLength(description);
        // Backslashes are doubled first so that the backslashes added for quotes, CR and LF are
        // not doubled again; e.g. a"b becomes a\"b inside the JSON string.
        if (!TextUtils.isEmpty(title)) {
            //含有双引号之前要用转义字符
            title = title.replace("\\", "\\\\").replace("\"", "\\\"").replace("\r", "\\r").replace("\n", "\\n");
        }
        if (!TextUtils.isEmpty(description)) {
            description = description.replace("\\", "\\\\").replace("\"", "\\\"").replace("\r", "\\r").replace("\n", "\\n");
        }
        final String shareDescription = description;
        final String shareTitle = title;
        sessionManager.init(activity, buildScope(), new AuthListener() {
            @Override
            public void onAuthSuccess() {
                // live is concatenated right after the langType value with no separator of its
                // own.
                String jsonPayLoad = "{ \n" + "   \"comment\":\"" + shareDescription + "\"," + "   \"visibility\":{" +
                        "       \"code\":\"anyone\"" + "   },   \"content\":{" + "       \"title\":\"" + shareTitle + "\"," + "      \"description\":\"" +
                        shareDescription + "\",      \"" + "submitted-url" + "\":\"" + finalShare  + "?infoId=" + infoId + "&webType=" + webType + "&iswechat=3&langType=" + langType + live + "&isli=1" + "&webView=0" + "\",      \"" + "submitted-image-url" + "\":\"" +
                        imageUrl + "\"" + "   }}";
                APIHelper apiHelper = APIHelper.getInstance(HwcApp.getInstance());
                String url = "https://api.linkedin.com/v1/people/~/shares";
                apiHelper.postRequest(activity, url, jsonPayLoad, new ApiListener() {
                    @Override
                    public void onApiSuccess(ApiResponse apiResponse) {
                        // Only this share path starts CountService, passing the shared infoId,
                        // before the success toast.
                        Intent intent = new Intent(activity, CountService.class);
                        intent.putExtra("infoId", infoId);
                        activity.startService(intent);
                        ToastUtils.show(activity, R.string.share_success);
                    }

                    @Override
                    public void onApiError(LIApiError liApiError) {
                        ToastUtils.show(activity, R.string.share_fail);
                    }
                });
            }

            @Override
            public void onAuthError(LIAuthError error) {
            }
        }, true);
    }


    // 描述超过100个字符时截断并追加省略号
    private static String controlDescLength(String description) {
        // Null or empty descriptions come back unchanged; a 150-character one becomes its first
        // 100 characters plus "...", 103 in total.
        if (description != null && !description.isEmpty()) {
            if (description.length() > 100) {
                description = description.substring(0, 100) + "...";
            }
        }
        return description;
    }

    @NonNull
    private static String controlTitleLength(String title, String appName) {
        // Here title already ends with " | " and the app name, so it is never null. Past 512
        // characters it is cut to 504 and the suffix is added again. For example, a 600-character
        // title with a 6-character app name becomes 504 + 3 + 6 = 513 characters.
        if (!title.isEmpty()) {
            if (title.length() > 512) {
                title = title.substring(0, 504) + " | " + appName;
            }
        }
        return title;
    }

    @NonNull
    private static String showTitle(String langType) {
        String appName;
        // app_name when langType matches the language HwcApp reports, app_name_english otherwise.
        if(("CN".equals(langType) && HwcApp.getInstance().isChinese()) || ("EN".equals(langType) && !HwcApp.getInstance().isChinese())) {
            appName = HwcApp.getInstance().getResources().getString(R.string.app_name);
        } else {
            appName = HwcApp.getInstance().getResources().getString(R.string.app_name_english);
        }
        return appName;
    }

    /**
     * Must be called from the host activity's onActivityResult so the session manager can finish
     * the authorization started by init and invoke the AuthListener.
     */
    public static void onActivityResult(Activity activity, int requestCode, int responseCode, Intent data) {
        LISessionManager.getInstance(HwcApp.getInstance()).onActivityResult(activity, requestCode,
                responseCode, data);
    }

    /**
     * Created on first call with no synchronization; all functionality lives in the static
     * methods.
     */
    public static LinkedinShareUtil getInstance() {
        if(mLinkedinShareUtil == null) {
            mLinkedinShareUtil = new LinkedinShareUtil();
        }
        return mLinkedinShareUtil;
    }
}
