/*
 * Holds shared string keys, folder names, name prefixes, preference file names, namespaced
 * action-like strings, time intervals in milliseconds and numeric request codes used across the
 * runtime. The class has no logic and no state beyond these constants.
 */
package com.huawei.hae.mcloud.rt.utils;

public class Constants {
    public final static String BUILD_VERSION = "3.2.8";

    public static final String MCLOUD_BUNDLE_TYPE = "com.huawei.hae.mcloud.BUNDLE_TYPE";

    public static final String MCLOUD_BUNDLE_SERVICE_PROVIDER = "com.huawei.hae.mcloud.SERVICE_PROVIDER";

    /**
     * Includes the leading dot, so it can be appended to a base name as is.
     */
    public static final String BUNDLE_EXTENSION = ".apk";

    public static final String NATIVE_LIB_FOLDER_NAME = "nativelib";

    public static final String LIB_FOLDER_NAME = "libs";

    public static final String DOWNLOAD_FOLDER_NAME = "download";

    public static final String UPGRADE_FOLDER_NAME = "upgradeBundle";

    /**
     * None of the six prefix values is a prefix of another, so a startsWith test against them
     * matches at most one. For example, "localapp" and "locallib" split after "local".
     */
    public static final String STATIC_BUNDLE_PERFIX = "staticapp";

    public static final String PROXY_BUNDLE_PERFIX = "proxyapp";

    public static final String LIB_BUNDLE_PERFIX = "locallib";

    public static final String EXTERNAL_BUNDLE_PERFIX = "remoteapp";

    public static final String INTERNAL_BUNDLE_PERFIX = "localapp";

    public static final String JS_BUNDLE_PERFIX = "jsapp";

    /**
     * Three different file names, so data stored under each constant stays apart from the others.
     */
    public static final String SHARED_PREFERENCE_FILE = "mcloud_share_preferences";

    public static final String SHARED_PREFERENCE_SMART_LOAD_FILE = "mcloud_share_smart_load_preferences";

    public static final String DOWNLOAED_BUNDLE_SHARED_PREFERENCE_FILE = "mcloud_downloaded_bundle_share_preferences";

    public static final String UPDATE_VERSION_TIME = "update_version_time";

    /**
     * 1000 ms × 60 × 10 = 600,000 ms. The L suffix makes the multiplication run in long from the
     * first step.
     */
    public static final long UPGRADE_BUNDLE_TIME_INTERVAL = 1000L * 60 * 10; // 10 minutes

    /**
     * 1000 ms × 60 × 60 = 3,600,000 ms.
     */
    public static final long UPDATE_VERSION_TIME_INTERVAL = 1000L * 60 * 60; // 1h

    /**
     * Spelled exactly as the standard HTTP header names, the same as COOKIE below.
     */
    public static final String CONTENT_TYPE = "Content-Type";

    public static final String OS_TARGET = "osTarget";

    public static final String APP_VERSION_CODE = "appVersionCode";

    public static final String APP_ALISA = "appAlias";

    public static final String COOKIE = "Cookie";

    public static final String RESULT = "result";

    public final static String BUNDLE_ID = "bundleId";

    public final static String BUNDLE_NAME = "bundleName";

    /**
     * The key values do not follow the constant names: BUNDLE_VERSION is "version" and
     * BUNDLE_VERSION_CODE is "buildCode". Lookups should go through the constants, not rebuilt
     * strings.
     */
    public static final String BUNDLE_VERSION = "version";

    public static final String BUNDLE_VERSION_CODE = "buildCode";

    /**
     * Each piece of text has two keys, one ending in En and one in Zh. The update-info pair
     * follows the same pattern.
     */
    public static final String BUNDLE_VERSION_INFO_EN = "versionInfoEn";

    public static final String BUNDLE_VERSION_INFO_ZH = "versionInfoZh";

    public static final String BUNDLE_UPDATE_VERSION_INFO_EN = "updateInfoEn";

    public static final String BUNDLE_UPDATE_VERSION_INFO_ZH = "updateInfoZh";

    /**
     * Fully qualified under the same runtime namespace as ADD_BUNDLE, REMOVE_BUNDLE and
     * UPDATE_BUNDLE. The short keys around them are plain words.
     */
    public final static String RUNTIME_COMMAND = "com.huawei.hae.mcloud.rt.COMMAND";

    public static final String CHECK_PERMISSION = "checkPermission";

    public static final String ADD_BUNDLE = "com.huawei.hae.mcloud.rt.ADD_BUNDLE";

    public static final String REMOVE_BUNDLE = "com.huawei.hae.mcloud.rt.REMOVE_BUNDLE";

    public static final String UPDATE_BUNDLE = "com.huawei.hae.mcloud.rt.UPDATE_BUNDLE";

    public static final String BUNDLE_VERSION_LIST = "bundleVersionList";

    public static final String BUNDLE = "bundle";

    public static final String BUNDLE_DOWNLOAD_URL = "downLoadUrl";

    public static final String MCLOUD_CACHE_PATH = "mcloud_cache_path";

    public static final String IS_PRELOAD_BUNDLE = "com.huawei.hae.mcloud.PRELOAD";

    public static final String IS_INDEPENDENT_PROCESS = "com.huawei.hae.mcloud.INDEPENDENT_PROCESS";

    // notification id used for upgrade notifications
    public static final int UPGRADE_NOTIFY_ID = 1000;

    public static final String NOTIFICATION_ID = "notification_id";

    /**
     * The codes form two pairs. UPGRADE is UPDATE plus 1 (100 and 101), and each VIA_WL_STORE code
     * is its base code plus 100 (200 and 201).
     */
    public static final int UPDATE_ALL_BUNDLE_VERSION = 100;

    public static final int UPGRADE_ALL_BUNDLES = 101;

    public static final int UPDATE_ALL_BUNDLE_VERSION_VIA_WL_STORE = 200;

    public static final int UPGRADE_ALL_BUNDLES_VIA_WL_STORE = 201;
}
