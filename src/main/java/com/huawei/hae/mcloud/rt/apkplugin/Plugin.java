package com.huawei.hae.mcloud.rt.apkplugin;

import android.app.Application;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;

import com.huawei.hae.mcloud.bundle.logbundle.utils.LogTools;
import com.huawei.hae.mcloud.rt.pluginloader.utils.PluginUtils;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * Static facade that plugin code and the runtime use to reach the container (host) application.
 */
public class Plugin {
    private static final String TAG = "Plugin";

    /**
     * Returns the container Application, i.e. the Application of the host process; null before the plugin framework is initialised.
     */
    public static Application getContainerApplication() {
        return PluginUtils.getApplication();
    }

    /**
     * Returns the current process name. The running-process list is asked first; when it has no entry for this pid the
     * process name the manifest gives the application is used, so the result is never null.
     */
    public static String getCurrentProcessName(Context context) {
        // Falls back first to the platform's name, then to the manifest's process name, and last
        // to the package name.
        String processName = PluginUtils.getCurrentProcessName(context);
        if (TextUtils.isEmpty(processName)) {
            // Application.getProcessName() exists only from API 28.
            processName = Build.VERSION.SDK_INT >= 28 ? Application.getProcessName() : null;
        }
        if (TextUtils.isEmpty(processName)) {
            processName = context.getApplicationInfo().processName;
        }
        return TextUtils.isEmpty(processName) ? context.getPackageName() : processName;
    }

    /**
     * Returns the meta-data under the host's application node, every value turned into a string; returns an empty Map when reading fails.
     */
    public static Map<String, String> getMapMetaData(Context context) {
        Map<String, String> result = new HashMap<String, String>();
        try {
            ApplicationInfo appInfo = context.getPackageManager().getApplicationInfo(context.getPackageName(),
                    PackageManager.GET_META_DATA);
            Bundle metaData = appInfo.metaData;
            if (metaData != null) {
                for (String key : metaData.keySet()) {
                    Object value = metaData.get(key);
                    // Values become strings, e.g. int 3 becomes "3" and true becomes "true"; a
                    // null value stays null.
                    result.put(key, value == null ? null : String.valueOf(value));
                }
            }
        } catch (Exception e) {
            // On failure, whatever was read before the exception is still returned.
            LogTools.getInstance().e(TAG, "getMapMetaData have an exception:", e);
        }
        return result;
    }

    /**
     * Returns the plugin's language. Cradle.setLanguage applies one language to the host and every bundle and stores it
     * in "native_language_file"; an empty result means the system language is in use.
     */
    public static String getPluginLanguage(String packageName) {
        Context context = PluginUtils.getApplicationContext();
        if (context == null) {
            // Before the plugin framework has a context, this reports the system language ("").
            return "";
        }
        // The stored language does not depend on packageName.
        return context.getSharedPreferences("native_language_file", Context.MODE_PRIVATE)
                .getString("current_language", "");
    }

    /**
     * Updates the language of the resources to locale.
     */
    public static void updateResource(Resources resources, Locale locale) {
        if (resources == null || locale == null) {
            return;
        }
        // Works on a copy, so the live Configuration changes only through updateConfiguration.
        Configuration configuration = new Configuration(resources.getConfiguration());
        configuration.locale = locale;
        // The locale field covers older releases; setLocale, from API 17, also sets the layout
        // direction.
        if (Build.VERSION.SDK_INT >= 17) {
            configuration.setLocale(locale);
        }
        resources.updateConfiguration(configuration, resources.getDisplayMetrics());
    }
}
