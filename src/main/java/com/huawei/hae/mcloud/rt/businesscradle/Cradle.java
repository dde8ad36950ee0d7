/*
 * Host-level entry point built on the plugin runtime. It switches the app language across the host
 * and every installed bundle, and remembers the last choice in private preferences. It also keeps
 * one process-wide synchronized set of permission-result listeners. The Cradle MP activities read
 * that set when a runtime permission request finishes, and other code adds and removes listeners
 * through the static methods.
 */
package com.huawei.hae.mcloud.rt.businesscradle;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;

import com.huawei.hae.mcloud.rt.apkplugin.Plugin;
import com.huawei.hae.mcloud.rt.pluginloader.ApkPluginManager;
import com.huawei.hae.mcloud.rt.pluginloader.Mercury;
import com.huawei.hae.mcloud.rt.utils.PermissionUtils;

import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

/**
 * 外部Cradle工程由Host层继承，进行统一调度
 *
 */
public class Cradle extends Mercury{
    /**
     * mPermissionSet记录权限查询结果的监听者
     */
    private static Set<PermissionUtils.PermissionResultListener> mPermissionSet = Collections.synchronizedSet(new HashSet<PermissionUtils.PermissionResultListener>());
    /**
     * Returns the runtime instance held by the parent class, typed as the parent. The MP
     * activities use it to reach startBundleActivityForResult.
     */
    public static Mercury getInstance(){
        return Mercury.getInstance();
    }
    /**
     * Non-forced form: resources are only touched when the requested locale differs from the
     * stored one.
     */
    public static boolean setLanguage(Application application, Locale locale){
        return setLanguage(application,locale,false);
    }
    /**
     * Returns true only when resources were updated and the choice saved. A null locale means the
     * system default, which is stored as an empty string. Example: with 'en_US' stored, a call
     * with 'zh_CN' and force false finds a mismatch. It updates every non-null installed bundle
     * and then the host resources, saves 'zh_CN' and returns true. A second identical call returns
     * false and does nothing.
     */
    public static boolean setLanguage(Application application, Locale locale, boolean force){
        boolean result = false;
        SharedPreferences sp = application.getSharedPreferences("native_language_file", Context.MODE_PRIVATE);
        boolean isDefault = false;
        if(null == locale){
            locale = Locale.getDefault();
            isDefault = true;
        }
        String lang = sp.getString("current_language", "");

        // Stored value "" marks the default locale, so a default-locale call after a
        // default save matches it and skips the update.
        if(force || !lang.equalsIgnoreCase(isDefault ? "" : locale.toString())){
            // Each bundle's resources are refreshed before the host's own resources, and null
            // entries in the installed list are skipped.
            List<ApkPluginManager.BundleInfo> bundles = ApkPluginManager.getInstance(application.getApplicationContext()).getInstalledBundles();
            for(ApkPluginManager.BundleInfo bundle : bundles){
                if(null != bundle){
                    Plugin.updateResource(bundle.resources,locale);
                }
            }
            Plugin.updateResource(application.getResources(),locale);

            SharedPreferences.Editor editor = sp.edit();
            editor.putString("current_language", isDefault ? "" : locale.toString());
            // commit writes synchronously, so the new language is stored before true is returned.
            editor.commit();
            result = true;
        }
        return result;
    }

    /**
     * 获取权限查询操作结果监听者
     */
    public static Set<PermissionUtils.PermissionResultListener> getPermissionResultListener(){
        // Returns a new HashSet snapshot, so code iterating it is unaffected by later add or
        // remove calls.
        return new HashSet<PermissionUtils.PermissionResultListener>(mPermissionSet);
    }

    /**
     * 添加权限查询操作结果监听者
     * @param permissionResultListener
     */
    public static void addPermissionResultListener(PermissionUtils.PermissionResultListener permissionResultListener){
        // A listener already present is not added twice. A null entry can be stored, which is why
        // the notifiers check each listener for null.
        mPermissionSet.add(permissionResultListener);
    }

    /**
     * 移除权限查询操作结果监听者，listener为null，移除整个集合
     * @param permissionResultListener
     */
    public static void removePermissionResultListener(PermissionUtils.PermissionResultListener permissionResultListener){
        if(permissionResultListener == null){
            mPermissionSet.clear();
        }else{
            mPermissionSet.remove(permissionResultListener);
        }
    }
}
