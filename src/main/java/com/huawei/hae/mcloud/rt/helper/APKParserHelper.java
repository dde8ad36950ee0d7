/*
 * Reads package data from bundle files without installing them. Resources come from the package
 * manager once the archive's source paths point at the file. Manifest data comes from a single
 * pull-parser walk, parseManifest, which is fed either a plain-text XML stream or the binary
 * manifest opened through an AssetManager built by reflection. The walk returns a PackageInfo
 * holding the package name, version, application-level meta-data and activities. It can also
 * report the launcher activity through a one-slot array.
 */
package com.huawei.hae.mcloud.rt.helper;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.os.Bundle;
import android.util.Xml;

import com.huawei.hae.mcloud.rt.utils.IOUtils;

import org.xmlpull.v1.XmlPullParser;

import java.io.FileInputStream;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

/**
 * Reads what the runtime needs from a bundle that is not installed: its resources, its manifest
 * (plain text for jar bundles, binary inside APKs) and its launcher activity.
 */
public class APKParserHelper {

    /**
     * android: attributes are looked up under this URI; the manifest's package attribute has no
     * namespace and is read with null.
     */
    private static final String ANDROID_NS = "http://schemas.android.com/apk/res/android";

    /**
     * Resources of the bundle APK at path, created through the package manager.
     */
    public static Resources loadInternalBundleResources(Context context, String path) throws PackageManager.NameNotFoundException {
        PackageManager pm = context.getPackageManager();
        // Flags 0 ask only for the basic package data, which is enough to get an applicationInfo.
        PackageInfo packageInfo = pm.getPackageArchiveInfo(path, 0);
        if (packageInfo == null) {
            throw new PackageManager.NameNotFoundException("not a package: " + path);
        }
        // getResourcesForApplication loads from these paths, so both are set to the archive file.
        packageInfo.applicationInfo.sourceDir = path;
        packageInfo.applicationInfo.publicSourceDir = path;
        return pm.getResourcesForApplication(packageInfo.applicationInfo);
    }

    /**
     * Parses a plain-text AndroidManifest.xml: package, version, application meta-data and
     * activities.
     */
    public static PackageInfo parseAndroidManifestXML(String filePath) throws Exception {
        InputStream in = new FileInputStream(filePath);
        try {
            XmlPullParser parser = Xml.newPullParser();
            // Without namespace processing, lookups by ANDROID_NS would not match the android:
            // attributes of the text manifest.
            parser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, true);
            // A null encoding lets the parser detect it from the XML declaration.
            parser.setInput(in, null);
            // Passing null skips launcher tracking; only the PackageInfo is wanted.
            return parseManifest(parser, null);
        } finally {
            IOUtils.closeSilently(in);
        }
    }

    /**
     * Returns the activity of the bundle APK that handles MAIN/LAUNCHER, or null when it has none.
     */
    public static ActivityInfo parseInternalBundleLauncherActivity(String apkPath) throws Exception {
        AssetManager assets = AssetManager.class.newInstance();
        try {
            // addAssetPath is not public API and is called by reflection. It returns a cookie for
            // the added path, with 0 meaning the path could not be added.
            Method addAssetPath = AssetManager.class.getMethod("addAssetPath", String.class);
            int cookie = (Integer) addAssetPath.invoke(assets, apkPath);
            if (cookie == 0) {
                return null;
            }
            ActivityInfo[] launcher = new ActivityInfo[1];
            // The cookie makes the parser open the manifest of the APK that was just added.
            parseManifest(assets.openXmlResourceParser(cookie, "AndroidManifest.xml"), launcher);
            return launcher[0];
        } finally {
            // Runs on every path, including the early return when the cookie is 0.
            assets.close();
        }
    }

    /**
     * Walks a manifest. When launcher is given, its first slot receives the first activity whose
     * intent filter has action MAIN and category LAUNCHER.
     */
    private static PackageInfo parseManifest(XmlPullParser parser, ActivityInfo[] launcher) throws Exception {
        PackageInfo packageInfo = new PackageInfo();
        ApplicationInfo appInfo = new ApplicationInfo();
        appInfo.metaData = new Bundle();
        packageInfo.applicationInfo = appInfo;
        List<ActivityInfo> activities = new ArrayList<ActivityInfo>();
        ActivityInfo activity = null;
        // activity is the activity element currently open, or null outside one. hasMain and
        // hasLauncher describe the current intent-filter.
        boolean hasMain = false;
        boolean hasLauncher = false;
        for (int type = parser.getEventType(); type != XmlPullParser.END_DOCUMENT; type = parser.next()) {
            String tag = parser.getName();
            if (type == XmlPullParser.START_TAG) {
                // Read for every start tag because activity, action, category and meta-data all
                // carry android:name.
                String name = parser.getAttributeValue(ANDROID_NS, "name");
                if ("manifest".equals(tag)) {
                    packageInfo.packageName = parser.getAttributeValue(null, "package");
                    appInfo.packageName = packageInfo.packageName;
                    packageInfo.versionName = parser.getAttributeValue(ANDROID_NS, "versionName");
                    String versionCode = parser.getAttributeValue(ANDROID_NS, "versionCode");
                    // A missing versionCode gives 0; a non-numeric one throws
                    // NumberFormatException out of the parse.
                    packageInfo.versionCode = versionCode == null ? 0 : Integer.parseInt(versionCode.trim());
                } else if ("activity".equals(tag)) {
                    activity = new ActivityInfo();
                    activity.packageName = packageInfo.packageName;
                    // Relative names get the package as a prefix: package "com.x" with ".Main"
                    // gives "com.x.Main". Full names and null are kept as they are. This relies on
                    // the manifest tag having been seen first.
                    activity.name = name != null && name.startsWith(".") ? packageInfo.packageName + name : name;
                    activity.applicationInfo = appInfo;
                    activities.add(activity);
                } else if ("intent-filter".equals(tag)) {
                    // Reset for each filter so that MAIN in one filter cannot pair with LAUNCHER
                    // in another.
                    hasMain = false;
                    hasLauncher = false;
                } else if ("action".equals(tag)) {
                    // The |= keeps the flag set when a filter lists several actions.
                    hasMain |= "android.intent.action.MAIN".equals(name);
                } else if ("category".equals(tag)) {
                    hasLauncher |= "android.intent.category.LAUNCHER".equals(name);
                } else if ("meta-data".equals(tag) && activity == null && name != null) {
                    putMetaData(appInfo.metaData, name, parser.getAttributeValue(ANDROID_NS, "value"));
                }
            } else if (type == XmlPullParser.END_TAG) {
                if ("activity".equals(tag)) {
                    // Closing the activity ends its scope, so later filters and meta-data are not
                    // tied to it.
                    activity = null;
                } else if ("intent-filter".equals(tag) && hasMain && hasLauncher && activity != null
                        && launcher != null && launcher[0] == null) {
                    // The launcher[0] == null check keeps the first match, so when two activities
                    // both declare MAIN and LAUNCHER, the earlier one is reported.
                    launcher[0] = activity;
                }
            }
        }
        // Activities keep the order in which they appear in the manifest.
        packageInfo.activities = activities.toArray(new ActivityInfo[0]);
        return packageInfo;
    }

    /**
     * Stores a meta-data value typed the way the package manager would: boolean, int or string.
     */
    private static void putMetaData(Bundle metaData, String name, String value) {
        // Only the exact lowercase "true" and "false" become booleans; "TRUE" fails parseInt and
        // is stored as a string.
        if ("true".equals(value) || "false".equals(value)) {
            metaData.putBoolean(name, Boolean.parseBoolean(value));
            return;
        }
        // "42" is stored as int 42. "3.5" or a null value throw NumberFormatException and are
        // stored as a string.
        try {
            metaData.putInt(name, Integer.parseInt(value));
        } catch (NumberFormatException e) {
            metaData.putString(name, value);
        }
    }
}
