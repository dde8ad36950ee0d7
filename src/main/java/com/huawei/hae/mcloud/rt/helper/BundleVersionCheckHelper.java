package com.huawei.hae.mcloud.rt.helper;

import android.text.TextUtils;

import com.huawei.hae.mcloud.bundle.logbundle.utils.LogTools;
import com.huawei.hae.mcloud.rt.MCloudRunTime;
import com.huawei.hae.mcloud.rt.utils.Utils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Bundle version check on top of {@link VersionHelper}, plus the settings that steer it. The
 * store request always carries the login session (VersionHelper sends it authenticated), so the
 * isLogin flag of the callers changes nothing here.
 */
public class BundleVersionCheckHelper {

    private static final String TAG = "BundleVersionCheckHelper";

    /**
     * Minimum time between two automatic version checks: 24 hours.
     */
    private static final long CHECK_VERSION_INTERVAL_TIME = 24L * 60 * 60 * 1000;

    /**
     * Delay before the "restart to upgrade" prompt is shown again: 10 minutes.
     */
    private static final long UPGRADE_INTERVAL_TIME = 10L * 60 * 1000;

    private static volatile boolean sUpgradeBundleWithNoPopup = true;

    /**
     * No code in this class changes it, so it stays false.
     */
    private static volatile boolean sBundleCheckVersionByClient = false;

    /**
     * Aliases to check; empty means every bundle.
     */
    private static final Set<String> sCheckBundles = Collections.synchronizedSet(new HashSet<String>());

    /**
     * Result of a version check for one bundle, kept by the bundle data manager.
     */
    public static class VersionInfo {
        public final String aliasName;
        public final String downLoadUrl;
        public final int status;

        public VersionInfo(String aliasName, String downLoadUrl, int status) {
            this.aliasName = aliasName;
            this.downLoadUrl = downLoadUrl;
            this.status = status;
        }

        public boolean isForceUpdate() {
            // Only the force-update status counts; the other "new version" statuses do not.
            return status == VersionHelper.STATUS_HAS_NEW_VERSION_FORCE_UPDATE;
        }
    }

    /**
     * false: found upgrades are announced with a notification; true: with a dialog
     * ({@link com.huawei.hae.mcloud.rt.activity.DialogActivity}).
     */
    public static void setUpgradeBundleWithNoPopup(boolean upgradeBundleWithNoPopup) {
        sUpgradeBundleWithNoPopup = upgradeBundleWithNoPopup;
    }

    public static boolean isUpgradeBundleWithNoPopup() {
        return sUpgradeBundleWithNoPopup;
    }

    public static long getBundleCheckVersionIntervalTime() {
        return CHECK_VERSION_INTERVAL_TIME;
    }

    public static long getBundleUpgradeIntervalTime() {
        return UPGRADE_INTERVAL_TIME;
    }

    /**
     * True when the client application handles check results itself instead of the runtime
     * downloading upgrades; no client in this app does.
     */
    public static boolean isBundleCheckVersionByClient() {
        return sBundleCheckVersionByClient;
    }

    public static void notifyVersionCheckCallbackResult(String[] needUpgradeBundleAliasArray) {
        // A null array is logged as "none".
        LogTools.getInstance().i(TAG, "bundles to upgrade: "
                + (needUpgradeBundleAliasArray == null ? "none" : Arrays.toString(needUpgradeBundleAliasArray)));
    }

    public static boolean isCheckAllBundle() {
        return sCheckBundles.isEmpty();
    }

    public static boolean isBundleNeedToCheckVersion(String serviceAlias) {
        // An empty set returns false here although every bundle is checked, so callers should ask
        // isCheckAllBundle() first.
        return sCheckBundles.contains(serviceAlias);
    }

    /**
     * Returns the aliases (same order as asked) that have a newer version in the store; never
     * null.
     */
    public static String[] checkBundleVersion(MCloudRunTime application, String[] aliases, String[] versions,
                                              boolean isLogin) {
        return checkBundleVersion(application, aliases, versions, isLogin, false);
    }

    /**
     * Asks the store about aliases at the given versions. Each newer version is recorded in the
     * bundle data manager; the result lists their aliases, or their download URLs when
     * returnDownloadUrl is set. Returns an empty array on errors.
     */
    public static String[] checkBundleVersion(MCloudRunTime application, String[] aliases, String[] versions,
                                              boolean isLogin, boolean returnDownloadUrl) {
        List<String> result = new ArrayList<String>();
        // Aliases and versions pair by index; a null, empty or mismatched input yields an empty
        // result without asking the store.
        if (aliases == null || versions == null || aliases.length == 0 || aliases.length != versions.length) {
            return new String[0];
        }
        Map<String, String> params = new HashMap<String, String>();
        params.put(VersionHelper.PARAM_APP_ALIAS_NAME, Utils.getAppName(application.getAndroidContext()));
        // {"a","b"} with {"1.0","2.1"} is sent as "a,b" and "1.0,2.1"; a comma inside a name or
        // version would break the pairing.
        params.put(VersionHelper.PARAM_BUNDLE_ALIAS_NAMES, TextUtils.join(",", aliases));
        params.put(VersionHelper.PARAM_BUNDLE_ALIAS_VERSIONS, TextUtils.join(",", versions));
        // A null reply counts as no upgrades.
        List<VersionHelper.BundleVersionInfo> infos = VersionHelper.checkBundleVersion(params);
        if (infos != null) {
            for (VersionHelper.BundleVersionInfo info : infos) {
                if (info == null || TextUtils.isEmpty(info.aliasName)) {
                    continue;
                }
                // Only these three statuses mean a newer version; entries with any other status
                // are left out.
                if (info.status == VersionHelper.STATUS_HAS_NEW_VERSION
                        || info.status == VersionHelper.STATUS_HAS_NEW_VERSION_EXIT_OR_UPDATE
                        || info.status == VersionHelper.STATUS_HAS_NEW_VERSION_FORCE_UPDATE) {
                    // The version is recorded even when the caller asked for URLs.
                    application.getBundleDataManager().addVersionInfo(info.aliasName,
                            new VersionInfo(info.aliasName, info.downLoadUrl, info.status));
                    result.add(returnDownloadUrl ? info.downLoadUrl : info.aliasName);
                }
            }
        }
        // The order follows VersionHelper's reply.
        return result.toArray(new String[0]);
    }
}
