/*
 * Queries a remote store over HTTP for whether the host app or its service bundles have newer
 * versions, lists the bundles a store offers, and starts bundle downloads. Each public query first
 * normalizes the caller's parameters with checkDevice, checkReqStoreType and checkLang, sends them
 * as request headers through httpGet, and gets back a map holding the response headers and the
 * body stream. The respStoreType response header then picks one of several JSON layouts, and each
 * layout is mapped onto AppVersionInfo or BundleVersionInfo objects with the shared STATUS_*
 * codes. downloadBundle wraps the caller's callback so that the download service's two result
 * shapes both reach the caller as one CallbackResults form. The only shared mutable state is the
 * static DEBUG flag, which turns on logging of request headers, response headers and raw bodies.
 */
package com.huawei.hae.mcloud.rt.helper;

import android.app.Application;
import android.content.Context;
import android.os.Build;
import android.os.RemoteException;
import android.text.TextUtils;
import android.util.Log;

import com.huawei.hae.mcloud.bundle.logbundle.utils.MLog;
import com.huawei.hae.mcloud.rt.MCloudRunTime;
import com.huawei.hae.mcloud.rt.apkplugin.Plugin;
import com.huawei.hae.mcloud.rt.bundle.midl.DownloadBundle;
import com.huawei.hae.mcloud.bundle.midl.NetworkBundle;
import com.huawei.hae.mcloud.rt.data.BaseBundle;
import com.huawei.hae.mcloud.rt.mbus.access.CallbackResults;
import com.huawei.hae.mcloud.rt.mbus.access.IMBusAccessCallback;
import com.huawei.hae.mcloud.rt.utils.MCloudRunTimeFeature;
import com.huawei.hae.mcloud.rt.utils.Utils;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Define the version management.
 */
public class VersionHelper {
    /**
     * Used both for android.util.Log calls and for the runtime's own log tool, so all messages
     * from this helper share one tag.
     */
    private static final String TAG = "runtime";
    /**
     * Key in the map returned by httpGet whose value the callers cast to Map<String, List<String>>
     * of response headers.
     */
    private static final String HEADER = "header";
    /**
     * Key in the map returned by httpGet whose value the callers cast to the InputStream of the
     * response body.
     */
    private static final String RESULT = "result";

    /**
     * Compared against the whole body text, not parsed as JSON; on an exact match the check
     * methods stop before any JSON parsing.
     */
    private static final String COOKIE_EXPIRED = "cookie expired";

    /**
     * client parameter name.
     */
    public static final String PARAM_CLIENT = "client";
    /**
     * lang parameter name.
     */
    public static final String PARAM_LANG = "lang";
    /**
     * reqStoreType parameter name.
     */
    public static final String PARAM_REQ_STORE_TYPE = "reqStoreType";
    /**
     * device parameter name.
     */
    public static final String PARAM_DEVICE = "device";
    /**
     * appAliasName parameter name.
     */
    public static final String PARAM_APP_ALIAS_NAME = "appAliasName";
    /**
     * keyWords parameter name.
     */
    public static final String PARAM_KEYWORDS = "keyWords";
    /**
     * pageSize parameter name.
     */
    public static final String PARAM_PAGE_SIZE = "pageSize";
    /**
     * curPage parameter name.
     */
    public static final String PARAM_CUR_PAGE = "curPage";
    /**
     * bundleAliasNames parameter name.
     */
    public static final String PARAM_BUNDLE_ALIAS_NAMES = "bundleAliasNames";
    /**
     * bundleAliasVersions parameter name.
     */
    public static final String PARAM_BUNDLE_ALIAS_VERSIONS = "bundleAliasVersions";


    /**
     * Public and not final, so any caller can switch it at runtime; when true, httpGet logs each
     * request header, and the parsers call dumpHeader and log the raw response text.
     */
    public static boolean DEBUG = false;

    /**
     * Current version is the latest.
     */
    public static final int STATUS_NO_NEW_VERSION = 101;
    /**
     * Current version is NOT the latest, and NOT force update.
     */
    public static final int STATUS_HAS_NEW_VERSION = 102;
    /**
     * Current version is NOT the latest, and need UPDATE or exit.
     */
    public static final int STATUS_HAS_NEW_VERSION_EXIT_OR_UPDATE = 103;
    /**
     * Current version has NO REGISTER on server.
     */
    public static final int STATUS_NO_REGISTER = 104;
    /**
     * Force exit.
     */
    public static final int STATUS_FORCE_EXIT = STATUS_NO_REGISTER;


    /**
     * Cookie expired.
     */
    public static final int STATUS_COOKIE_EXPIRED = 105;

    /**
     * Current version is NOT the latest, and must be updated.
     */
    public static final int STATUS_HAS_NEW_VERSION_FORCE_UPDATE = 106;

    /**
     * Error status.
     */
    public static final int STATUS_ERROR = 0;
    /**
     * Offline.
     */
    public static final int STATUS_OFFLINE = 100;

    /**
     * Falls back to the device's default locale when the caller gave no usable language, and
     * always returns either "zh" or "en".
     */
    private static String getLang() {
        String lang = "en";
        Locale local = Locale.getDefault();
        // Locale.equals compares language, country and variant, so a locale such as zh_HK matches
        // none of these three constants and is caught by the language test on the next branch
        // instead.
        if (Locale.CHINA.equals(local) || Locale.CHINESE.equals(local)
                || Locale.SIMPLIFIED_CHINESE.equals(local)) {
            lang = "zh";
            Log.i(TAG, "getLang: zh");
        } else if (local.getLanguage() != null && local.getLanguage().endsWith("zh")) {
            lang = "zh";
            Log.i(TAG, "getLang: zh");
        } else {
            lang = "en";
            Log.i(TAG, "getLang: en");
        }

        return lang;
    }

    /**
     * The "" + lang concatenation turns a null argument into the text "null", which fails the
     * whitelist, so null, "", "fr" and every value other than "zh" or "en" all fall back to
     * getLang.
     */
    private static String checkLang(String lang) {
        String tmp = "" + lang;
        if (!("zh".equals(tmp) || "en".equals(tmp))) {
            tmp = getLang();
        }
        return tmp;
    }

    /**
     * Keeps only "3" or "4"; every other input becomes "3", e.g. "5" becomes "3".
     */
    private static String checkDevice(String device) {
        String tmp = "" + device;
        // Tests the original argument rather than tmp, because "" + null already produced the
        // non-empty text "null".
        if (TextUtils.isEmpty(device)) {
            tmp = "3";
        }

        // Catches all remaining values, including the text "null" made from a null argument.
        if (!("3".equals(tmp) || "4".equals(tmp))) {
            tmp = "3";
        }
        return tmp;
    }

    /**
     * check store type.
     *
     * @param reqStoreType the requested store type
     * @return the store type, "2" if the given one is not valid.
     */
    public static String checkReqStoreType(String reqStoreType) {
        // Because of the concatenation, tmp is never null, so the isEmpty test only catches an
        // empty string; a null argument becomes "null" and is then replaced with "2" by the
        // whitelist below.
        String tmp = "" + reqStoreType;
        if (TextUtils.isEmpty(tmp)) {
            tmp = "2";
        }

        // Only "1", "2" and "3" survive, e.g. "7" or "null" become "2"; the chosen value decides
        // which extra headers the request builders add.
        if (!("1".equals(tmp) || "2".equals(tmp) || "3".equals(tmp))) {
            tmp = "2";
        }
        return tmp;
    }

    /**
     * Check if having new version of PACKAGE.
     *
     * @param params the request parameters
     * @return AppVersionInfo.
     */
    public static AppVersionInfo checkAppVersion(Map<String, String> params) {
        // The container application is looked up on every call; if it is not an MCloudRunTime,
        // application stays null.
        Application appContext = Plugin.getContainerApplication();
        MCloudRunTime application = null;
        if (appContext != null && appContext instanceof MCloudRunTime) {
            application = (MCloudRunTime) appContext;
        }
        // Missing or empty params stop the check before any network request is made, and null is
        // returned.
        if (params == null || params.isEmpty()) {
            (application).getLogTool().e(TAG, "checkAppVersion error: params is null or empty");
            return null;
        }

        String appAliasName = params.get(PARAM_APP_ALIAS_NAME);
        if (TextUtils.isEmpty(appAliasName)) {
            application.getLogTool().e(TAG, "checkAppVersion error: appAliasName is null or empty");
            return null;
        }

        // Device, store type and language are normalized so that only whitelisted values are ever
        // sent; client is passed through unchanged.
        String device = params.get(PARAM_DEVICE);
        device = checkDevice(device);
        String reqStoreType = params.get(PARAM_REQ_STORE_TYPE);
        reqStoreType = checkReqStoreType(reqStoreType);

        String client = params.get(PARAM_CLIENT);
        String lang = params.get(PARAM_LANG);
        lang = checkLang(lang);

        // Returns null when the HTTP request threw, which ends the check with a null result.
        Map<String, Object> data = doCheckAppVersion(application,
                appAliasName, reqStoreType, device, lang, client);
        if (data == null) {
            return null;
        }

        InputStream in = (InputStream) data.get(RESULT);
        Map<String, List<String>> headers = (Map<String, List<String>>) data.get(HEADER);
        String respStoreTypeFromServer = null;
        if (headers != null) {
            if (DEBUG) {
                dumpHeader(headers);
            }
            // Header map keys are matched case-sensitively, so both spellings are tried before
            // giving up.
            List<String> req = headers.get("respStoreType");
            if (req == null) {
                req = headers.get("respstoretype");
            }
            if (req != null) {
                // When the header has several values, the loop keeps the last one.
                for (String str : req) {
                    respStoreTypeFromServer = str;
                }
            }
        }

        // The whole body is read into one string before its layout is known, since the cookie text
        // and all JSON layouts are tested against the same string.
        String result = Utils.convertStreamToString(in);
        if (DEBUG) {
            Log.i(TAG, "respStoreType" + respStoreTypeFromServer + ",checkAppVersion got response: " + result);
        }
        AppVersionInfo appInfo = null;
        // A cookie-expired body is reported as STATUS_COOKIE_EXPIRED (105) with the raw text,
        // without looking at the store type header.
        if (COOKIE_EXPIRED.equals(result)) {
            appInfo = new AppVersionInfo();
            appInfo.serverResponse = result;
            appInfo.status = STATUS_COOKIE_EXPIRED;
            return appInfo;
        } else if ("1".equals(respStoreTypeFromServer)) {
            try {
                JSONObject jsonObject = new JSONObject(result);
                appInfo = new AppVersionInfo();
                appInfo.serverResponse = result;
                // Stays STATUS_ERROR for any status and version pair not listed above, e.g. status
                // 2.
                appInfo.status = STATUS_ERROR;
                int status = jsonObject.optInt("status");
                int latestVersion = jsonObject.optInt("MS_LATEST_VERSION");
                if (status == 1) {
                    if (latestVersion == 0) {
                        appInfo.status = STATUS_HAS_NEW_VERSION;
                    } else if (latestVersion == 1) {
                        appInfo.status = STATUS_NO_NEW_VERSION;
                    }
                } else if (status == 0) {
                    if (latestVersion == 0) {
                        appInfo.status = STATUS_HAS_NEW_VERSION_EXIT_OR_UPDATE;
                    } else if (latestVersion == 1) {
                        appInfo.status = STATUS_FORCE_EXIT;
                    }
                }
                appInfo.verName = jsonObject.optString("latestVersion");
                appInfo.size = jsonObject.optInt("fileSize");
                appInfo.downLoadUrl = jsonObject.optString("updateUrl");
                appInfo.md5 = jsonObject.optString("clientMD5");

                appInfo.versionInfoEn = jsonObject.optString("LatestVerContent");
                // This layout carries only one text, so the same content is used for both
                // languages.
                appInfo.versionInfoZh = appInfo.versionInfoEn;
            } catch (JSONException e) {
                application.getLogTool().e(TAG, "checkAppVersion have an JSONException:", e);
            } catch (Exception e) {
                application.getLogTool().e(TAG, "checkAppVersion have an exception:", e);
            }

        } else if ("2".equals(respStoreTypeFromServer)) {
            try {
                JSONObject obj;
                JSONArray jsonArray = new JSONArray(result);
                // For an empty array, obj is null, and the first optString below throws; appInfo
                // already exists by then, so the catch returns an object holding only
                // serverResponse and status 0 (STATUS_ERROR).
                obj = jsonArray.optJSONObject(0);

                appInfo = new AppVersionInfo();
                appInfo.serverResponse = result;
                appInfo.bundleId = obj.optString("bundleId");
                appInfo.aliasName = appAliasName;
                appInfo.respStoreType = respStoreTypeFromServer;
                appInfo.versionInfoEn = obj.optString("versionInfoEn");
                appInfo.versionInfoZh = obj.optString("versionInfoZh");
                appInfo.infoZh = obj.optString("updateInfoZh");
                appInfo.infoEn = obj.optString("updateInfoEn");
                appInfo.downLoadUrl = obj.optString("downLoadUrl");
                int mamStatus = obj.optInt("status");
                appInfo.storeStatus = mamStatus;

                appInfo.status = STATUS_ERROR;
                // The -100 default is none of 0, -1 or -2, so a bundleId that does not parse, e.g.
                // "" or "abc", ends in the final else and is reported as STATUS_HAS_NEW_VERSION.
                int bundleID = -100;
                try {
                    bundleID = Integer.parseInt(appInfo.bundleId);
                } catch (NumberFormatException e) {
                    application.getLogTool().e(TAG, "checkBundleVersion MAM have an NumberFormatException:", e);
                }

                if (bundleID == 0) {
                    appInfo.status = STATUS_NO_NEW_VERSION;
                } else if (bundleID == -1) {
                    appInfo.status = STATUS_OFFLINE;
                } else if (bundleID == -2) {
                    appInfo.status = STATUS_NO_NEW_VERSION;
                } else {
                    appInfo.status = STATUS_HAS_NEW_VERSION;
                }
            } catch (JSONException e) {
                application.getLogTool().e(TAG, "checkAppVersion MAM have an JSONException:", e);
            } catch (Exception e) {
                application.getLogTool().e(TAG, "checkAppVersion MAM have an exception:", e);
            }
        } else if ("3".equals(respStoreTypeFromServer)) {
            try {
                JSONObject jsonObject = new JSONObject(result);
                // If "result" is missing, md5Obj is null and the next line throws before appInfo
                // is created, so the method returns null.
                JSONObject md5Obj = jsonObject.optJSONObject("result");
                int status = md5Obj.optInt("status");
                int isTip = md5Obj.optInt("isTip", -1);
                String updateUrl = md5Obj.optString("updateUrl");
                String tipZH = md5Obj.optString("tipZH");
                String tipEN = md5Obj.optString("tipEN");
                appInfo = new AppVersionInfo();
                appInfo.versionInfoEn = tipEN;
                appInfo.versionInfoZh = tipZH;

                appInfo.serverResponse = result;
                String newVer = md5Obj.optString("newVer");
                String newVerName = md5Obj.optString("newVerName");

                String md5 = md5Obj.optString("md5");
                int size = md5Obj.optInt("size");

                appInfo.respStoreType = respStoreTypeFromServer;
                appInfo.aliasName = appAliasName;
                appInfo.storeStatus = status;
                appInfo.downLoadUrl = updateUrl;
                appInfo.md5 = md5;
                appInfo.size = size;
                appInfo.isTip = isTip;

                appInfo.ver = newVer;
                appInfo.verName = newVerName;

                appInfo.status = STATUS_ERROR;
                // The raw store code is kept in storeStatus above, so callers can still tell apart
                // codes that share one STATUS_* value, such as 3 and 8.
                switch (status) {
                    case 1:
                        appInfo.status = STATUS_NO_NEW_VERSION;
                        break;
                    case 2:
                        appInfo.status = STATUS_HAS_NEW_VERSION;
                        break;
                    case 3:
                    case 4:
                    case 8:
                        appInfo.status = STATUS_HAS_NEW_VERSION_EXIT_OR_UPDATE;
                        break;
                    case 0:
                    case -1:
                    case -2:
                    case 5:
                    case 9:
                        appInfo.status = STATUS_NO_REGISTER;
                        break;
                    default:
                        break;
                }
            } catch (JSONException e) {
                application.getLogTool().e(TAG, "checkAppVersion have an JSONException:", e);
            } catch (Exception e) {
                application.getLogTool().e(TAG, "checkAppVersion have an exception:", e);
            }
        } else {
            // A missing header, or a store type other than 1, 2 or 3, leaves appInfo null, which
            // is what the method returns.
            application.getLogTool().e(TAG, "checkAppVersion have an error: respStoreType is null");
        }

        return appInfo;
    }

    /**
     * Sends all parameters as HTTP headers on one GET to the version check URL. Store type "1"
     * adds a client header, store type "2" adds a JSON checkParams header, and store type "3" adds
     * nothing. Any exception from the request is logged, and the method returns null.
     */
    private static Map<String, Object> doCheckAppVersion(MCloudRunTime application,
                                                         String appAliasName, String reqStoreType, String device, String lang, String client) {
        // The OS version is sent as the numeric SDK level, e.g. "29".
        String os = String.valueOf(Build.VERSION.SDK_INT);
        String appVCode = String.valueOf(Utils.getAppVersionCode(application.getAndroidContext()));

        // The buffer only copies the configured URL; no query string is appended, since all
        // parameters travel in headers.
        StringBuffer sb = new StringBuffer(MCloudRunTimeFeature.getUnionStoreVersionCheckUrlNoFree());
        String url = sb.toString();
        HashMap<String, String> headers = new HashMap<String, String>();
        headers.put("aliasName", appAliasName);
        headers.put("appVCode", appVCode);
        headers.put("os", os);
        headers.put("reqStoreType", reqStoreType);
        headers.put("device", device);
        headers.put("lang", lang);

        // client + "" sends the four-letter text null when no client was given; an empty client is
        // logged but still sent.
        if ("1".equals(reqStoreType)) {
            if (TextUtils.isEmpty(client)) {
                application.getLogTool().e(TAG, "checkAppVersion error: client is null or empty");
            }
            headers.put("client", client + "");
        } else if ("2".equals(reqStoreType)) {
            // The body describes the host app as a one-entry list: osTarget "0" plus
            // bundleVersionList holding bundleName (the app alias), version (the version name) and
            // buildCode (the version code).
            JSONObject body = new JSONObject();
            JSONObject jsonObject = new JSONObject();
            JSONArray versionArray = new JSONArray();
            try {
                jsonObject.put("bundleName", appAliasName);
                jsonObject.put("version", Utils.getVersionName(application.getAndroidContext()));
                jsonObject.put("buildCode", appVCode);
                versionArray.put(jsonObject);
                body.put("osTarget", "0");
                body.put("bundleVersionList", versionArray);
            } catch (JSONException e) {
                application.getLogTool().e(TAG, "doCheckAppVersion have an exception:", e);
            }
            String checkParams = body.toString();
            headers.put("checkParams", checkParams);
        }

        Map<String, Object> map = null;
        try {
            map = httpGet(application.getAndroidContext(), url, headers);
        } catch (Exception e) {
            application.getLogTool().e(TAG, "doCheckAppVersion have an exception:", e);
        }
        return map;
    }

    /**
     * Check if having new version of service.
     *
     * @param params the request parameters
     * @return null on error or if cookie expired, others are info list.
     */
    public static List<BundleVersionInfo> checkBundleVersion(Map<String, String> params) {
        // Checks a comma-separated set of service aliases against the store. Versions come either
        // from the caller's bundleAliasVersions, paired by position, or from the installed bundles
        // known to the bundle data manager. It returns null on invalid input, on a cookie-expired
        // answer, on an unknown store type, or when no requested alias has a known version.
        Application appContext = Plugin.getContainerApplication();
        MCloudRunTime application = null;
        if (appContext != null && appContext instanceof MCloudRunTime) {
            application = (MCloudRunTime) appContext;
        }
        // Only logs; execution continues with a null application.
        if (application == null) {
            Log.e(TAG, "checkBundleVersion: application is null!");
        }
        if (params == null || params.isEmpty()) {
            application.getLogTool().e(TAG, "checkBundleVersion error: params is null");
            return null;
        }

        String appAliasName = params.get(PARAM_APP_ALIAS_NAME);
        if (TextUtils.isEmpty(appAliasName)) {
            application.getLogTool().e(TAG, "checkBundleVersion error: appAliasName is null or empty");
            return null;
        }

        String device = params.get(PARAM_DEVICE);
        device = checkDevice(device);
        String reqStoreType = params.get(PARAM_REQ_STORE_TYPE);
        reqStoreType = checkReqStoreType(reqStoreType);

        String lang = params.get(PARAM_LANG);
        lang = checkLang(lang);

        // bundleAliasNames is required even when explicit versions are supplied, since it gives
        // the keys.
        String bundleAliasNames = params.get(PARAM_BUNDLE_ALIAS_NAMES);
        String[] alias = null;
        if (TextUtils.isEmpty(bundleAliasNames)) {
            application.getLogTool().e(TAG, "checkBundleVersion error: bundleAliasNames is null or empty");
            return null;
        } else {
            application.getLogTool().i(TAG, "checkBundleVersion: bundleAliasNames=" + bundleAliasNames);
            // String.split drops trailing empty strings, so "a,b," becomes ["a", "b"], while
            // "a,,b" keeps an empty middle alias.
            if (bundleAliasNames.contains(",")) {
                alias = bundleAliasNames.split(",");
            } else {
                alias = new String[]{bundleAliasNames};
            }
        }

        List<BundleVersionInfo> list = null;
        // Insertion order matters: the private overload turns this map into parallel arrays in
        // this order, and the store type 2 parser matches response entries to aliases by that same
        // position. A repeated alias keeps its first position but takes the later version.
        final LinkedHashMap<String, String> reqMap = new LinkedHashMap<String, String>();

        // Only the presence of the key is tested, so a key with an empty value aborts with null
        // instead of falling back to installed versions.
        if (params.containsKey(PARAM_BUNDLE_ALIAS_VERSIONS)) {
            String bundleAliasVersions = params.get(PARAM_BUNDLE_ALIAS_VERSIONS);
            String[] versions = null;
            if (TextUtils.isEmpty(bundleAliasVersions)) {
                application.getLogTool()
                        .e(TAG, "checkBundleVersion error: bundleAliasVersions is null or empty");
                return null;
            } else {
                application.getLogTool().i(TAG,
                        "checkBundleVersion: bundleAliasVersions=" + bundleAliasVersions);
                if (bundleAliasVersions.contains(",")) {
                    versions = bundleAliasVersions.split(",");
                } else {
                    versions = new String[]{bundleAliasVersions};
                }
            }

            if (alias == null) {
                application.getLogTool().e(TAG, "checkBundleVersion error: alias is null!");
                return null;
            }
            if (versions == null) {
                application.getLogTool().e(TAG, "checkBundleVersion error: versions is null!");
                return null;
            }
            // Aliases and versions are paired strictly by index, e.g. "a,b" with "1" has sizes 2
            // and 1 and returns null.
            if (alias.length != versions.length) {
                application.getLogTool().e(TAG,
                        "checkBundleVersion error: The size of alias and versions is not matched!");
                return null;
            }
            // For "a,b" with "3,7", the map becomes a=3, b=7 in that order.
            for (int i = 0; i < alias.length; i++) {
                reqMap.put(alias[i], versions[i]);
            }
        } else {
            // Fallback path: builds a lookup from each service alias to the version of the bundle
            // that declares it; when two bundles declare the same alias, the one listed later
            // wins.
            Map<String, String> aliasVersionMap = new HashMap<String, String>();

            String[] packageNames = application.getBundleDataManager().listBundles();
            if (packageNames != null) {
                for (String packageName : packageNames) {
                    if (packageName == null) {
                        continue;
                    }
                    // The host app's own package is skipped, so its aliases are never checked as
                    // bundles here.
                    if (packageName.equals(application.getAndroidContext().getPackageName())) {
                        continue;
                    }
                    BaseBundle baseBundle = application.getBundleDataManager().getBundleByPackageName(packageName);
                    if (baseBundle != null) {
                        String[] bundleAliasArray = baseBundle.getServicesAlias();
                        if (bundleAliasArray != null) {
                            for (int i = 0; i < bundleAliasArray.length; i++) {
                                aliasVersionMap.put(bundleAliasArray[i], baseBundle.getBundleVersion());
                            }
                        }
                    }
                }
            }
            // Requested aliases with no installed version are silently dropped; if none remain,
            // reqMap is empty and the overload returns null without a request.
            for (String key : alias) {
                String bundleCode = aliasVersionMap.get(key);
                if (!TextUtils.isEmpty(bundleCode)) {
                    reqMap.put(key, bundleCode);
                    if (DEBUG) {
                        Log.i(TAG, "checkBundleVersion valid: " + key + ":" + bundleCode);
                    }
                }
            }
        }
        list = checkBundleVersion(application, appAliasName, reqStoreType, device, lang, reqMap);
        return list;
    }

    /**
     * Sends one request for all bundles, parses the answer by store type, and returns a list of
     * results or null. Every failure inside, including a throwing request, is logged by the outer
     * catch and ends with the list built so far, which is null unless parsing had started.
     */
    private static List<BundleVersionInfo> checkBundleVersion(MCloudRunTime application, String appAliasName,
                                                              String reqStoreType, String device, String lang, final LinkedHashMap<String, String> bundleNameVersionMap) {
        List<BundleVersionInfo> list = null;
        // No aliases means nothing to ask, so null is returned before any request.
        if (bundleNameVersionMap == null || bundleNameVersionMap.isEmpty()) {
            return list;
        }

        try {
            String[] bundleAlias = new String[bundleNameVersionMap.size()];
            String[] versionCode = new String[bundleNameVersionMap.size()];
            int j = 0;
            // LinkedHashMap iteration follows insertion order, so bundleAlias[i] and
            // versionCode[i] keep the caller's alias order and stay paired.
            for (String key : bundleNameVersionMap.keySet()) {
                bundleAlias[j] = key;
                versionCode[j] = bundleNameVersionMap.get(key);
                j++;
            }

            String respStoreTypeFromServer = null;
            Map<String, Object> data = httpGetBundleVersion(application, appAliasName, reqStoreType, device, lang,
                    bundleAlias, versionCode);
            // httpGetBundleVersion declares exceptions rather than returning null, so this test
            // only guards against the network layer returning null itself.
            if (data == null) {

                return list;
            }

            InputStream in = (InputStream) data.get(RESULT);
            Map<String, List<String>> headers = (Map<String, List<String>>) data.get(HEADER);

            if (headers != null) {
                List<String> req = headers.get("respStoreType");
                if (req == null) {
                    req = headers.get("respstoretype");
                }
                if (req != null) {
                    for (String str : req) {
                        respStoreTypeFromServer = str;
                    }
                }
            }

            // Unlike checkAppVersion, the headers are dumped only after the body has been read,
            // together with the raw response.
            String str = Utils.convertStreamToString(in);
            if (DEBUG) {
                dumpHeader(headers);
                Log.i(TAG, "checkBundleVersion got response: " + str);
            }

            JSONArray jsonArray = null;
            // A cookie-expired answer gives null, the same as an error, as the public method's
            // contract states.
            if (COOKIE_EXPIRED.equals(str)) {
                return list;
            } else if ("2".equals(respStoreTypeFromServer)) {
                try {
                    jsonArray = new JSONArray(str);
                    // An empty array leaves list null, so "no entries" and "failure" look the same
                    // to callers.
                    if (jsonArray != null && jsonArray.length() > 0) {
                        int len = jsonArray.length();
                        list = new ArrayList<BundleVersionInfo>(len);
                        for (int i = 0; i < len; i++) {
                            JSONObject obj = jsonArray.optJSONObject(i);
                            BundleVersionInfo bundleInfo = new BundleVersionInfo();
                            bundleInfo.respStoreType = respStoreTypeFromServer;
                            bundleInfo.bundleId = obj.optString("bundleId");
                            bundleInfo.versionInfoEn = obj.optString("versionInfoEn");
                            bundleInfo.versionInfoZh = obj.optString("versionInfoZh");
                            bundleInfo.infoZh = obj.optString("updateInfoZh");
                            bundleInfo.infoEn = obj.optString("updateInfoEn");
                            bundleInfo.downLoadUrl = obj.optString("downLoadUrl");

                            // Guards against the server returning more entries than aliases
                            // requested.
                            if (i < bundleAlias.length) {
                                bundleInfo.aliasName = bundleAlias[i];
                            }

                            int mamStatus = obj.optInt("status");
                            bundleInfo.status = STATUS_ERROR;
                            int bundleID = -100;
                            try {
                                bundleID = Integer.parseInt(bundleInfo.bundleId);
                            } catch (NumberFormatException e) {
                                application.getLogTool().e(TAG,
                                        "checkBundleVersion MAM have an NumberFormatException:", e);
                            }
                            if (bundleID == 0) {
                                bundleInfo.status = STATUS_NO_NEW_VERSION;
                            } else if (bundleID == -1) {
                                bundleInfo.status = STATUS_OFFLINE;
                            } else if (bundleID == -2) {
                                bundleInfo.status = STATUS_NO_NEW_VERSION;
                            } else {
                                bundleInfo.status = STATUS_HAS_NEW_VERSION;

                                // Applied only on the new-version branch: bundleId "37" with
                                // status 2 gives 106, while bundleId "0" with status 2 still gives
                                // 101.
                                if (mamStatus == 2) {
                                    bundleInfo.status = STATUS_HAS_NEW_VERSION_FORCE_UPDATE;
                                }
                            }

                            list.add(bundleInfo);
                        }
                    }
                } catch (JSONException e) {
                    application.getLogTool().e(TAG, "checkBundleVersion MAM have an JSONException:", e);
                } catch (Exception e) {
                    application.getLogTool().e(TAG, "checkBundleVersion MAM have an exception:", e);
                }

            } else if ("3".equals(respStoreTypeFromServer)) {
                try {
                    jsonArray = null;
                    JSONObject md5Total = new JSONObject(str);
                    int total = md5Total.optInt("status");
                    jsonArray = md5Total.optJSONArray("result");
                    if (jsonArray != null && jsonArray.length() > 0) {
                        int len = jsonArray.length();
                        list = new ArrayList<BundleVersionInfo>(len);
                        for (int i = 0; i < len; i++) {
                            // A null or non-object entry throws at the next line; the catch ends
                            // the loop, and the entries added so far are still returned.
                            JSONObject bundleObj = jsonArray.optJSONObject(i);
                            int status = bundleObj.optInt("status");

                            BundleVersionInfo bundleInfo = new BundleVersionInfo();
                            int isTip = bundleObj.optInt("isTip", -1);
                            String updateUrl = bundleObj.optString("updateUrl");
                            String tipZH = bundleObj.optString("tipZH");
                            String tipEN = bundleObj.optString("tipEN");
                            String newVer = bundleObj.optString("newVer");
                            String newVerName = bundleObj.optString("newVerName");
                            String md5 = bundleObj.optString("md5");
                            int size = bundleObj.optInt("size");

                            bundleInfo.versionInfoEn = tipEN;
                            bundleInfo.versionInfoZh = tipZH;
                            bundleInfo.pkgName = bundleObj.optString("pkgName");
                            bundleInfo.aliasName = bundleObj.optString("aliasName");
                            bundleInfo.storeStatus = status;
                            bundleInfo.respStoreType = respStoreTypeFromServer;

                            bundleInfo.nameZH = bundleObj.optString("nameZH");
                            bundleInfo.nameEN = bundleObj.optString("nameEN");
                            bundleInfo.icon = bundleObj.optString("icon");
                            bundleInfo.pluginType = bundleObj.optInt("pluginType");

                            bundleInfo.md5 = md5;
                            bundleInfo.size = size;
                            bundleInfo.isTip = isTip;
                            bundleInfo.ver = newVer;
                            bundleInfo.verName = newVerName;
                            bundleInfo.downLoadUrl = updateUrl;

                            bundleInfo.status = STATUS_ERROR;
                            switch (status) {
                                case 1:
                                case 5:

                                    bundleInfo.status = STATUS_NO_NEW_VERSION;
                                    break;
                                case 2:
                                case 3:
                                case 8:

                                    bundleInfo.status = STATUS_HAS_NEW_VERSION;
                                    break;
                                case 4:
                                    bundleInfo.status = STATUS_HAS_NEW_VERSION_FORCE_UPDATE;
                                    break;
                                case 0:
                                case -1:
                                case -2:
                                case 9:

                                    bundleInfo.status = STATUS_OFFLINE;
                                    break;
                                default:
                                    break;
                            }

                            list.add(bundleInfo);
                        }
                    }
                } catch (JSONException e) {
                    application.getLogTool().e(TAG, "checkBundleVersion have an JSONException:", e);
                } catch (Exception e) {
                    application.getLogTool().e(TAG, "checkBundleVersion have an exception:", e);
                }

            } else {
                // The header was missing or named a store type this parser does not handle, so
                // list stays null.
                application.getLogTool().e(TAG, "checkAppVersion have an error: respStoreType is null");
            }
        } catch (Exception e) {
            application.getLogTool().e(TAG, "checkBundleVersion have an exception:", e);
        }

        return list;
    }

    /**
     * Builds the bundle check request. Every store type gets an installParas header such as
     * {"paras":[{"aliasName":"a","ver":"3"}]}; store type "2" also gets a checkParams header.
     * Exceptions from JSON building or from httpGet propagate to the caller's outer catch.
     */
    private static Map<String, Object> httpGetBundleVersion(MCloudRunTime application,
                                                           String appAliasName, String reqStoreType, String device, String lang,
                                                           String[] bundleAlias, String[] versionCode) throws Exception {

        String os = String.valueOf(Build.VERSION.SDK_INT);
        String appVCode = String.valueOf(Utils.getAppVersionCode(application.getAndroidContext()));
        JSONObject installParasObj = new JSONObject();
        JSONArray array = new JSONArray();

        // Both arrays were filled from one map in the same pass, so they always have equal length.
        for (int i = 0; i < bundleAlias.length; i++) {
            JSONObject object = new JSONObject();
            object.put("aliasName", bundleAlias[i]);
            object.put("ver", versionCode[i]);
            array.put(object);
        }
        installParasObj.put("paras", array);
        String installParasStr = installParasObj.toString();

        StringBuffer sb = new StringBuffer(MCloudRunTimeFeature.getUnionStoreVersionCheckUrlNoFree());
        // Logged on every call, regardless of DEBUG.
        MLog.d("upgradeBundle", "update ulr = " + sb.toString());
        String url = sb.toString();
        HashMap<String, String> headers = new HashMap<String, String>();
        headers.put("aliasName", appAliasName);
        headers.put("appVCode", appVCode);
        headers.put("os", os);
        headers.put("reqStoreType", reqStoreType);
        headers.put("device", device);
        headers.put("lang", lang);
        if ("2".equals(reqStoreType)) {
            JSONObject body = new JSONObject();
            JSONArray versionArray = new JSONArray();
            try {
                body.put("osTarget", "0");
                body.put("appAlias", appAliasName);
                body.put("appVersionCode", appVCode);
                // The same version string is sent as both version and buildCode, since only one
                // value per alias is known here.
                for (int i = 0; i < bundleAlias.length; i++) {
                    JSONObject obj = new JSONObject();
                    obj.put("bundleName", bundleAlias[i]);
                    obj.put("version", versionCode[i]);
                    obj.put("buildCode", versionCode[i]);
                    versionArray.put(obj);

                }
                body.put("bundleVersionList", versionArray);
            } catch (JSONException e) {
                application.getLogTool().e(TAG, "httpGetBundleVersion have an JSONException:", e);
            }
            String checkParams = body.toString();
            headers.put("checkParams", checkParams);
        }

        // Added after the store-specific branch, so store types 1 and 3 carry installParas as
        // well.
        headers.put("installParas", installParasStr);

        return httpGet(application.getAndroidContext(), url, headers);
    }

    /**
     * Get the service list.
     *
     * @param params the request parameters
     * @return BundleVersionInfo list.
     */
    public static List<BundleVersionInfo> getBundleList(Map<String, String> params) {
        // Fetches one page of the store's bundle catalogue through httpGetBundleList and maps each
        // entry to a BundleVersionInfo. The status field stays at its default 0, since catalogue
        // entries carry no version verdict. Invalid params, failed requests, cookie expiry,
        // unknown store types and parse errors all return null.
        List<BundleVersionInfo> list = null;
        Application appContext = Plugin.getContainerApplication();
        MCloudRunTime application = null;
        if (appContext != null && appContext instanceof MCloudRunTime) {
            application = (MCloudRunTime) appContext;
        }

        // Parameter checks happen inside httpGetBundleList, which returns null for missing params
        // or alias.
        Map<String, Object> data = httpGetBundleList(params);
        if (data == null) {
            return null;
        }

        InputStream in = (InputStream) data.get(RESULT);
        Map<String, List<String>> headers = (Map<String, List<String>>) data.get(HEADER);
        String respStoreTypeFromServer = null;
        if (headers != null) {
            if (DEBUG) {
                dumpHeader(headers);
            }
            List<String> req = headers.get("respStoreType");
            if (req == null) {
                req = headers.get("respstoretype");
            }
            if (req != null) {
                for (String str : req) {
                    respStoreTypeFromServer = str;
                }
            }
        }

        String result = Utils.convertStreamToString(in);
        if (DEBUG) {
            Log.i(TAG, "getBundleList got response: " + result);
        }

        if (COOKIE_EXPIRED.equals(result)) {
            return null;
        }

        // Store type "2" catalogue: a JSON array whose keys differ from the version check
        // (appIcon, bundleAlias, bundleType, downUrl); description fills both language texts.
        if ("2".equals(respStoreTypeFromServer)) {
            JSONArray jsonArray = null;
            try {
                // A body that is not a JSON array throws here, leaving list null.
                jsonArray = new JSONArray(result);
                int len = jsonArray.length();
                if (len > 0) {
                    list = new ArrayList<BundleVersionInfo>(len);
                    for (int i = 0; i < len; i++) {
                        JSONObject bundleObj = jsonArray.optJSONObject(i);
                        BundleVersionInfo bundleInfo = new BundleVersionInfo();
                        bundleInfo.respStoreType = respStoreTypeFromServer;
                        bundleInfo.icon = bundleObj.optString("appIcon");
                        bundleInfo.aliasName = bundleObj.optString("bundleAlias");
                        bundleInfo.pluginType = bundleObj.optInt("bundleType");
                        bundleInfo.downLoadUrl = bundleObj.optString("downUrl");
                        bundleInfo.infoEn = bundleObj.optString("description");
                        bundleInfo.infoZh = bundleInfo.infoEn;
                        list.add(bundleInfo);
                    }
                }
            } catch (JSONException e) {
                application.getLogTool().e(TAG, "checkAppVersion have JSONException: ", e);
            } catch (Exception e) {
                application.getLogTool().e(TAG, "checkAppVersion have Exception: ", e);
            }
        } else if ("3".equals(respStoreTypeFromServer)) {
            JSONArray jsonArray = null;
            try {
                JSONObject bundleJsonObject = new JSONObject(result);
                JSONObject md5Obj = bundleJsonObject.optJSONObject("result");
                jsonArray = md5Obj.optJSONArray("list");
                int len = jsonArray.length();
                if (len > 0) {
                    list = new ArrayList<BundleVersionInfo>(len);
                    for (int i = 0; i < len; i++) {
                        JSONObject bundleObj = jsonArray.optJSONObject(i);
                        BundleVersionInfo bundleInfo = new BundleVersionInfo();

                        String ver = bundleObj.optString("ver");
                        String downLoadUrl = bundleObj.optString("downUrl");
                        String md5 = bundleObj.optString("md5");
                        int size = bundleObj.optInt("size");

                        bundleInfo.respStoreType = respStoreTypeFromServer;
                        bundleInfo.ver = ver;
                        bundleInfo.verName = bundleObj.optString("showVersion");
                        bundleInfo.nameZH = bundleObj.optString("nameZH");
                        bundleInfo.nameEN = bundleObj.optString("nameEN");
                        bundleInfo.infoZh = bundleObj.optString("infoZH");
                        bundleInfo.infoEn = bundleObj.optString("infoEN");
                        bundleInfo.icon = bundleObj.optString("icon");
                        bundleInfo.downLoadUrl = downLoadUrl;
                        bundleInfo.size = size;
                        bundleInfo.md5 = md5;
                        bundleInfo.pluginType = bundleObj.optInt("pluginType");
                        bundleInfo.aliasName = bundleObj.optString("aliasName");
                        bundleInfo.pkgName = bundleObj.optString("pkgName");
                        bundleInfo.respStoreType = respStoreTypeFromServer;
                        list.add(bundleInfo);
                    }
                }
            } catch (JSONException e) {
                application.getLogTool().e(TAG, "checkAppVersion have JSONException: ", e);
            } catch (Exception e) {
                application.getLogTool().e(TAG, "checkAppVersion have Exception: ", e);
            }
        } else {
            application.getLogTool().e(TAG, "checkAppVersion have an error: respStoreType is null");
        }

        return list;
    }

    /**
     * Request the service list from the store.
     *
     * @param params the request parameters
     * @return the response data, or null on error.
     */
    public static Map<String, Object> httpGetBundleList(Map<String, String> params) {
        // Builds and sends one paged catalogue request whose parameters all travel as headers. It
        // returns the raw header and body map from httpGet, or null for missing params or alias,
        // or when the request throws.
        Application appContext = Plugin.getContainerApplication();
        MCloudRunTime application = null;
        if (appContext != null && appContext instanceof MCloudRunTime) {
            application = (MCloudRunTime) appContext;
        }
        if (params == null || params.isEmpty()) {
            application.getLogTool().e(TAG, "getBundleList error: params is null or empty");
            return null;
        }

        String os = String.valueOf(Build.VERSION.SDK_INT);
        String appVCode = String.valueOf(Utils.getAppVersionCode(application.getAndroidContext()));

        String appAliasName = params.get(PARAM_APP_ALIAS_NAME);
        if (TextUtils.isEmpty(appAliasName)) {
            application.getLogTool().e(TAG, "getBundleList error: appAliasName is null or empty");
            return null;
        }

        String device = params.get(PARAM_DEVICE);
        device = checkDevice(device);
        String reqStoreType = params.get(PARAM_REQ_STORE_TYPE);
        reqStoreType = checkReqStoreType(reqStoreType);
        String lang = params.get(PARAM_LANG);
        lang = checkLang(lang);

        // A null keyword becomes an empty string, so the keyWords header is always sent.
        String keyWords = params.get(PARAM_KEYWORDS);
        if (keyWords == null) {
            keyWords = "";
        }

        String curPageStr = params.get(PARAM_CUR_PAGE);
        String pageSizeStr = params.get(PARAM_PAGE_SIZE);
        // Defaults to page 1 with 50 entries; a value that does not parse, e.g. curPage "abc",
        // falls back to the same default. Numbers are not range-checked, so "0" or "-5" are sent
        // as given.
        int curPage = 1;
        int pageSize = 50;
        if (!TextUtils.isEmpty(curPageStr)) {
            try {
                curPage = Integer.parseInt(curPageStr);
            } catch (NumberFormatException e) {
                curPage = 1;
                application.getLogTool().e(TAG, "getBundleList error: parse curPageStr ", e);
            }
        }
        if (!TextUtils.isEmpty(pageSizeStr)) {
            try {
                pageSize = Integer.parseInt(pageSizeStr);
            } catch (NumberFormatException e) {
                pageSize = 50;
                application.getLogTool().e(TAG, "getBundleList error: parse pageSizeStr ", e);
            }
        }

        // Uses the plugin API URL, not the version check URL used by the other requests.
        StringBuffer sb = new StringBuffer(MCloudRunTimeFeature.getUnionStorePluginApiNoFree());
        String url = sb.toString();
        HashMap<String, String> headers = new HashMap<String, String>();
        headers.put("aliasName", appAliasName);
        headers.put("appVCode", appVCode);
        headers.put("os", os);
        headers.put("reqStoreType", reqStoreType);
        headers.put("device", device);
        headers.put("lang", lang);
        headers.put("keyWords", keyWords);
        headers.put("pageSize", "" + pageSize);
        headers.put("curPage", "" + curPage);

        Map<String, Object> map = null;
        try {
            map = httpGet(application.getAndroidContext(), url, headers);
        } catch (Exception e) {
            application.getLogTool().e(TAG, "getBundleList have an exception:", e);
        }
        return map;
    }

    /**
     * Logs every response header name followed by each of its values; used only when DEBUG is set.
     */
    private static void dumpHeader(Map<String, List<String>> header) {
        if (header == null || header.isEmpty()) {
            Log.i(TAG, "dumpHeader: null or empty");
            return;
        }
        Set<String> keySet = header.keySet();
        for (String key : keySet) {
            List<String> value = header.get(key);
            Log.i(TAG, "dumpHeader: " + key + "========================");
            if (value != null) {
                for (String v : value) {
                    Log.i(TAG, "dumpHeader:     " + v);
                }
            }
        }
    }

    /**
     * Logs the request headers when DEBUG is set and hands the request to the NetworkBundle
     * service proxy. Callers read the returned map through the HEADER and RESULT keys. Exceptions
     * from the proxy are not caught here.
     */
    private static Map<String, Object> httpGet(Context context, String url, HashMap<String, String> headers)
            throws Exception {
        if (DEBUG && headers != null) {
            Set<Map.Entry<String, String>> entries = headers.entrySet();
            for (Map.Entry<String, String> item : entries) {
                Log.i(TAG, "header: " + item.getKey() + ":" + item.getValue());
            }
        }
        NetworkBundle netWorkBundle = NetworkBundle.Proxy.asInterface();
        return netWorkBundle.httpGet(context, url, null, true, false, headers);

    }

    /**
     * Download package or service.
     *
     * @param key      The key used in failure logs.
     * @param url      The download URL.
     * @param storeDir The store path.
     * @param callback The callback receiving progress and result.
     * @return The downloadId, or an empty string on failure.
     */
    public static String downloadBundle(final String key, String url, String storeDir,
                                        final IMBusAccessCallback callback) {
        // Starts an asynchronous download through the DownloadBundle service and returns its
        // download id. On any failure while starting, it returns the initial empty string and
        // reports result code 1 to the callback at once. Progress and results arrive later on the
        // wrapped callback, which turns them into (progress, total, filePath, resultCode) for the
        // caller.
        Application appContext = Plugin.getContainerApplication();
        MCloudRunTime application = null;
        if (appContext != null && appContext instanceof MCloudRunTime) {
            application = (MCloudRunTime) appContext;
        }
        String downloadId = "";
        try {
            // Copied into a final local so the anonymous callback below can capture it.
            final MCloudRunTime runTime = application;

            // Accepts two result layouts: a Map with a nested "result" map and a "code" string, or
            // a positional array of code, progress, total and path. Both are mapped onto
            // callDownloadResult.
            IMBusAccessCallback downloadBusAccessCallback = new IMBusAccessCallback.Stub() {
                @Override
                public void onResult(CallbackResults callResults) throws RemoteException {
                    Object[] params = callResults.getResults();
                    // Used when the map has no "code" entry; it matches neither recognized code,
                    // so such a result is reported as failure code 1.
                    String resultCode = "MDD05";
                    long progress = -1;
                    long total = -1;
                    String filePath = null;
                    try {
                        boolean newDownloadBundle = false;
                        if (params[0] instanceof Map) {
                            newDownloadBundle = true;
                            Map map = (Map) params[0];
                            if (map.containsKey("result")) {
                                Map<String, Object> resultMap = (Map) map.get("result");
                                if (resultMap.containsKey("currentFileSize")) {
                                    // The size values must be Long objects; any other type throws
                                    // a ClassCastException, which the catch below reports as
                                    // failure code 1.
                                    progress = (Long) resultMap.get("currentFileSize");
                                }
                                if (resultMap.containsKey("fileSize")) {
                                    total = (Long) resultMap.get("fileSize");
                                }
                                if (resultMap.containsKey("savePath")) {
                                    filePath = (String) resultMap.get("savePath");
                                }
                            }
                            if (map.containsKey("code")) {
                                resultCode = (String) map.get("code");
                            }
                        } else {
                            // Positional layout: params[0] is an Integer code, params[1] and
                            // params[2] are Long progress and total, and params[3] is the saved
                            // file path.
                            resultCode = String.valueOf((Integer) params[0]);
                            progress = (Long) params[1];
                            total = (Long) params[2];
                            filePath = (String) params[3];
                        }

                        if (newDownloadBundle) {
                            // "MDD00" forwards progress with code 0 and no path; "MDD01" forwards
                            // completion with progress and total set to -1 and the saved path; any
                            // other code forwards failure code 1.
                            if ("MDD00".equals(resultCode)) {
                                callDownloadResult(runTime, progress, total, null, 0, callback);
                            } else if ("MDD01".equals(resultCode)) {
                                callDownloadResult(runTime, -1, -1, filePath, 0, callback);
                            } else {
                                runTime.getLogTool().e(TAG, "download fail: " + key);
                                callDownloadResult(runTime, -1, -1, null, 1, callback);
                            }
                        } else {
                            // For example, [0, -1L, -1L, "/d/x.apk"] is forwarded as completion
                            // with that path. [0, 500L, 1000L, null] passes through as progress
                            // 500 of 1000 with code 0. [3, -1L, -1L, null] is logged, then passed
                            // through with code 3.
                            if (progress == -1 || total == -1) {
                                // resultCode came from String.valueOf of an Integer in this
                                // branch, so parsing it back cannot fail.
                                int downloadStatus = Integer.valueOf(resultCode);
                                if (downloadStatus == 0) {
                                    callDownloadResult(runTime, -1, -1, filePath, 0, callback);
                                    return;

                                }
                                runTime.getLogTool().e(TAG, "download fail: " + key);
                            }
                            callDownloadResult(runTime, progress, total, null, Integer.valueOf(resultCode), callback);
                        }
                    } catch (Exception e) {
                        runTime.getLogTool().e(TAG, "download have an exception: ", e);
                        callDownloadResult(runTime, -1, -1, null, 1, callback);
                    }
                }
            };

            DownloadBundle service = DownloadBundle.Proxy.asInterface();
            // The wrapper is passed as a binder so the download service can call back into it
            // across the binder boundary.
            downloadId = service.multiDownloadFile(application.getAndroidContext(), url, true, storeDir, 1, 0, null,
                    null, downloadBusAccessCallback.asBinder());
        } catch (Exception e) {
            // Covers a failing service proxy or start call; downloadId stays "" so callers can
            // detect the failure from the return value as well.
            application.getLogTool().e(TAG, "download have an exception: ", e);
            callDownloadResult(application, -1, -1, null, 1, callback);
        }

        return downloadId;
    }

    /**
     * Packs the four values into one CallbackResults and delivers it. In this class, -1 marks an
     * unknown progress or total, 0 marks success, and 1 marks a generic failure. A null callback
     * is skipped, and a RemoteException is logged, not rethrown.
     */
    private static void callDownloadResult(MCloudRunTime application, long progress, long total, String filePath,
                                           int resultCode, IMBusAccessCallback callback) {
        if (callback != null) {
            CallbackResults results = new CallbackResults(progress, total, filePath, resultCode);
            try {
                callback.onResult(results);
            } catch (RemoteException e1) {
                application.getLogTool().e(TAG, "download have an RemoteException: ", e1);
            }
        }
    }


    /**
     * This bean is used to describe app version information.
     */
    public static class AppVersionInfo extends VersionInfo {
    }

    /**
     * This bean is used to describe service information.
     */
    public static class BundleVersionInfo extends VersionInfo {
        /**
         * Set from "icon" by the store type 3 parsers and from "appIcon" by the store type 2
         * catalogue.
         */
        public String icon;

        /**
         * Read from "pluginType", or from "bundleType" in the store type 2 catalogue; 0 when the
         * key is absent.
         */
        public int pluginType;

        /**
         * Set only by the store type 3 parsers, as is nameEN.
         */
        public String nameZH;

        public String nameEN;

        /**
         * Set only by the store type 3 bundle check and catalogue.
         */
        public String pkgName;

        /**
         * Appends the bundle-only fields after the inherited fields on a new line.
         */
        @Override
        public String toString() {
            return super.toString() + "\n" + "BundleVersionInfo{" +
                    "icon='" + icon + '\'' +
                    ", pkgName='" + pkgName + '\'' +
                    ", pluginType=" + pluginType +
                    ", nameZH='" + nameZH + '\'' +
                    ", nameEN='" + nameEN + '\'' +
                    '}';
        }
    }

    /**
     * This bean is used to describe the package information.
     */
    public static class VersionInfo {

        // store type from the server response.
        public String respStoreType;

        // alias name.
        public String aliasName;

        // the current status of this version.
        // STATUS_NO_NEW_VERSION = 101;
        // STATUS_HAS_NEW_VERSION = 102;
        // STATUS_HAS_NEW_VERSION_EXIT_OR_UPDATE = 103;
        // STATUS_FORCE_EXIT = 104;
        public int status;

        // status returned by the store.
        public int storeStatus;

        /**
         * Filled from "downLoadUrl", "updateUrl" or "downUrl", depending on the store type and
         * request.
         */
        public String downLoadUrl;

        /**
         * The raw response body, set only by checkAppVersion, including on the cookie-expired
         * path; the bundle parsers leave it null.
         */
        public String serverResponse;

        // bundle id from the store.
        public String bundleId;

        /**
         * For store type 1, the single content text fills both fields; for store type 3, they come
         * from tipEN and tipZH.
         */
        public String versionInfoEn;
        public String versionInfoZh;

        /**
         * Update texts from store type 2 and the catalogues; the store type 2 catalogue copies one
         * description into both.
         */
        public String infoZh;
        public String infoEn;

        // length of APK package.
        public int size;

        // tip flag from the store, -1 by default.
        public int isTip = -1;

        /**
         * Includes every field except serverResponse, so the raw response body is not part of the
         * printed form.
         */
        @Override
        public String toString() {
            return "VersionInfo{" +
                    ", respStoreType=" + respStoreType + '\'' +
                    "aliasName='" + aliasName + '\'' +
                    ", status=" + status +
                    ", storeStatus=" + storeStatus +
                    ", downLoadUrl='" + downLoadUrl + '\'' +
                    ", bundleId='" + bundleId + '\'' +
                    ", versionInfoEn='" + versionInfoEn + '\'' +
                    ", versionInfoZh='" + versionInfoZh + '\'' +
                    ", infoZh='" + infoZh + '\'' +
                    ", infoEn='" + infoEn + '\'' +
                    ", size=" + size +
                    ", isTip=" + isTip +
                    ", md5='" + md5 + '\'' +
                    ", ver='" + ver + '\'' +
                    ", verName='" + verName + '\'' +
                    '}';
        }

        // MD5 check of APK package.
        public String md5;
        // the version code.
        public String ver;
        // the version name.
        public String verName;

    }
}
