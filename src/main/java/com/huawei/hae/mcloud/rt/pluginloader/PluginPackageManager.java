package com.huawei.hae.mcloud.rt.pluginloader;

import android.app.ApplicationPackageManager;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.XmlResourceParser;

import com.huawei.hae.mcloud.bundle.logbundle.utils.LogTools;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

/**
 * PackageManager handed to a plugin for one FileProvider lookup (see PluginUtils.mIsFileProvider):
 * the provider's path XML is read from the plugin's own resources. It is a copy of the host's
 * package manager, so every other call behaves exactly as the host's.
 */
public class PluginPackageManager extends ApplicationPackageManager {
    private static final String TAG = "PluginPackageManager";

    public PluginPackageManager(PackageManager base) {
        // Both arguments are placeholders. The loop below overwrites the instance fields with the
        // host's values.
        super(null, null);
        // The platform class has no public constructor taking a context, so the host instance's
        // state (context, binder, caches) is copied field by field.
        for (Field field : ApplicationPackageManager.class.getDeclaredFields()) {
            // Static fields are shared and are left alone. If base is not an
            // ApplicationPackageManager, isInstance is false for every field and nothing is
            // copied.
            if (Modifier.isStatic(field.getModifiers()) || !field.getDeclaringClass().isInstance(base)) {
                continue;
            }
            try {
                field.setAccessible(true);
                // A field that fails to copy is logged and keeps its default. The remaining fields
                // are still copied.
                field.set(this, field.get(base));
            } catch (Exception e) {
                LogTools.getInstance().e(TAG, "copy field " + field.getName() + " failed", e);
            }
        }
    }

    @Override
    public XmlResourceParser getXml(String packageName, int resid, ApplicationInfo appInfo) {
        // A package name that matches a loaded bundle with resources is read from that bundle. Any
        // other package goes to the host.
        ApkPluginManager.BundleInfo bundleInfo = ApkPluginManager.getInstance().getBundleFromPackageName(packageName);
        if (bundleInfo != null && bundleInfo.resources != null) {
            try {
                return bundleInfo.resources.getXml(resid);
            } catch (Exception e) {
                LogTools.getInstance().e(TAG, "getXml from bundle " + packageName + " failed", e);
                // Once a bundle matched, a failed read returns null and does not fall back to the
                // host.
                return null;
            }
        }
        return super.getXml(packageName, resid, appInfo);
    }
}
