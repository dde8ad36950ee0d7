/*
 * Wraps the system package manager binder in a dynamic proxy so that queries about installed
 * plugin bundles are answered from ApkPluginManager instead of the system. createPackageManager
 * stores the given context in a static field and gives the handler both the raw IPackageManager
 * and the context's PackageManager. For each intercepted method, the handler first tries a plugin
 * answer; if none is found or the lookup throws, it falls through to the real service. In plugin
 * mode, metadata lookups for non-plugin packages get every bundle's metadata merged in. Methods
 * the handler does not name go straight to the real service.
 */
package com.huawei.hae.mcloud.rt.pluginloader;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.IPackageManager;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.content.pm.ResolveInfo;
import android.os.IBinder;
import android.os.ServiceManager;

import com.huawei.hae.mcloud.bundle.logbundle.utils.LogTools;
import com.huawei.hae.mcloud.rt.pluginloader.utils.PluginUtils;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.Arrays;
import java.util.Iterator;

public class PackageManagerProxy {
    private static final String TAG = "PackageManagerProxy";
    /**
     * This field is static, so each call to createPackageManager replaces the context that
     * getInstallerPackageName uses for every proxy created so far.
     */
    private static Context mContext;

    public static IPackageManager createPackageManager(Context base){
        mContext = base;
        IBinder b = ServiceManager.getService("package");
        IPackageManager actual = IPackageManager.Stub.asInterface(b);
        // The proxy uses the real binder object's class loader and interfaces, so it can stand in
        // wherever an IPackageManager is expected.
        IPackageManager result = (IPackageManager)Proxy.newProxyInstance(
                actual.getClass().getClassLoader(),
                actual.getClass().getInterfaces(),
                new PackageManagerHandler(actual, base.getPackageManager()));
        return result;
    }

    private static class PackageManagerHandler implements InvocationHandler{
        private IPackageManager mDefaultPackageManager;
        private PackageManager mPackageManager;

        public PackageManagerHandler(IPackageManager actual, PackageManager packageManager){
            mDefaultPackageManager = actual;
            mPackageManager = packageManager;
        }

        @Override
        public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
            String methodName = method.getName();
            // With no PackageManager, every call passes straight to the real service.
            if (mPackageManager != null){
                if ("getPackageInfo".equals(methodName)){
                    String packageName = (String) args[0];
                    int flags = (Integer) args[1];
                    try{
                        ApkPluginManager.BundleInfo bundleInfo = ApkPluginManager.getInstance().getBundleFromPackageName(packageName);
                        // A bundle's PackageInfo is parsed from its archive file using the
                        // caller's flags. Its applicationInfo is then replaced with
                        // PackageManager.getApplicationInfo for the same package name.
                        PackageInfo packageInfo = bundleInfo != null ? mPackageManager.getPackageArchiveInfo(bundleInfo.bundleFile.getAbsolutePath(), flags) : null;
                        if(packageInfo != null)
                        {
                            packageInfo.applicationInfo = mPackageManager.getApplicationInfo(packageName, flags);
                            LogTools.getInstance().i(TAG, "hooked app package info for " + packageName);
                            return packageInfo;
                        }

                        // Reached when the name is not a plugin bundle. In plugin mode with
                        // GET_META_DATA set, the real result gets every bundle's metadata merged
                        // in, and putAll overwrites any app key that a bundle also defines. If the
                        // app has no metadata Bundle, nothing is merged.
                        if(PluginUtils.isPluginMode() && (flags & PackageManager.GET_META_DATA) != 0) {
                            PackageInfo appPackageInfo = (PackageInfo) method.invoke(mDefaultPackageManager, args);
                            if(appPackageInfo != null && appPackageInfo.applicationInfo != null && appPackageInfo.applicationInfo.metaData != null){
                                appPackageInfo.applicationInfo.metaData.putAll(ApkPluginManager.getInstance().getAllBundleMetaData());
                            }
                            return appPackageInfo;
                        }
                    } catch (Exception e){}
                } else if ("getApplicationInfo".equals(methodName)){
                    try {
                        String packageName = (String) args[0];
                        int flags = (Integer) args[1];
                        ApkPluginManager.BundleInfo bundleInfo = ApkPluginManager.getInstance().getBundleFromPackageName(packageName);
                        ApplicationInfo applicationInfo = null;
                        // A bundle's generated ApplicationInfo answers the query outright, and the
                        // flags argument is not applied to it.
                        if (bundleInfo != null && bundleInfo.generateApplicationInfo() != null) {
                            applicationInfo = bundleInfo.generateApplicationInfo();
                        }
                        if (applicationInfo != null) {
                            LogTools.getInstance().i(TAG, "hooked app info for " + packageName);
                            return applicationInfo;
                        }

                        if(PluginUtils.isPluginMode() && (flags & PackageManager.GET_META_DATA) != 0) {
                            ApplicationInfo appApplicationInfo = (ApplicationInfo) method.invoke(mDefaultPackageManager, args);
                            if(appApplicationInfo != null && appApplicationInfo.metaData != null) {
                                appApplicationInfo.metaData.putAll(ApkPluginManager.getInstance().getAllBundleMetaData());
                            }
                            return appApplicationInfo;
                        }
                    } catch (Exception e){}
                } else if ("getActivityInfo".equals(methodName)){
                    try {
                        // The class name is looked up in the bundle's mActivityInfo map. An
                        // unknown package or class leaves this branch through the catch or the
                        // null check, and the real service answers instead.
                        ComponentName componentName = (ComponentName) args[0];
                        int flags = (Integer) args[1];
                        String packageName = componentName.getPackageName();
                        String activityName = componentName.getClassName();
                        ApkPluginManager.BundleInfo bundleInfo = ApkPluginManager.getInstance().getBundleFromPackageName(packageName);
                        ActivityInfo activityInfo = bundleInfo.mActivityInfo.get(activityName);
                        if (activityInfo != null){
                            LogTools.getInstance().i(TAG, "hooked activity info for " + componentName);
                            return activityInfo;
                        }
                    } catch (Exception e){}
                } else if ("checkJrdThemePermission".equals(methodName)){
                    // If the real call fails, this method reports true instead of throwing.
                    try {
                        return method.invoke(mDefaultPackageManager, args);
                    }catch (Exception ex){
                        LogTools.getInstance().i(TAG, "failed to invoked checkJrdThemePermission with args:" + Arrays.toString(args));
                        return true;
                    }
                } else if ("getInstallerPackageName".equals(methodName)){
                    // The first argument is replaced with the stored context's package name, so
                    // the real service reports the host app's installer for whatever package was
                    // asked about.
                    if (args[0] instanceof String){
                        args[0] = mContext.getPackageName();
                    }
                } else if ("resolveContentProvider".equals(methodName)){
                    try {
                        // mIsFileProvider is a shared static flag that is reset on each
                        // resolveContentProvider call. It is set when the current call stack holds
                        // a frame named parsePathStrategy, and it stays set after this call
                        // returns.
                        PluginUtils.mIsFileProvider = false;
                        Exception ex = new Exception();
                        StackTraceElement[] stackTrace = ex.getStackTrace();
                        for (int i = 0; i < stackTrace.length; i++){
                            if ("parsePathStrategy".equals(stackTrace[i].getMethodName())){
                                PluginUtils.mIsFileProvider = true;
                                break;
                            }
                        }
                        String authority = (String) args[0];
                        // Installed bundles are searched in iteration order, and the first one
                        // whose mProvider map holds the authority wins. If none matches, the real
                        // service resolves the authority.
                        Iterator<ApkPluginManager.BundleInfo> iterator = ApkPluginManager.getInstance().getInstalledBundles().iterator();
                        while (iterator.hasNext()){
                            ApkPluginManager.BundleInfo bundleInfo = iterator.next();
                            ProviderInfo providerInfo = bundleInfo.mProvider.get(authority);
                            if (providerInfo != null){
                                return providerInfo;
                            }
                        }
                    } catch (Exception e){
                    }
                } else if ("resolveIntent".equals(methodName)){
                    try {
                        Intent intent = (Intent) args[0];
                        // Intent resolution is delegated to ApkPluginManager; a null answer means
                        // no bundle component matched, so the real service is asked.
                        ResolveInfo resolveInfo = ApkPluginManager.getInstance().resolveActivityIntent(intent);
                        if (resolveInfo != null){
                            return resolveInfo;
                        }
                    } catch (Exception e){}
                } else if ("resolveService".equals(methodName)){
                    try {
                        Intent intent = (Intent) args[0];
                        // Services follow the same pattern through resolveServiceIntent.
                        ResolveInfo resolveInfo = ApkPluginManager.getInstance().resolveServiceIntent(intent);
                        if (resolveInfo != null){
                            return resolveInfo;
                        }
                    } catch (Exception e){}
                }
            }
            // Unwrapping the InvocationTargetException lets callers see the service's own
            // exceptions, such as RemoteException, just as they would without the proxy.
            try {
                return method.invoke(mDefaultPackageManager, args);
            } catch (InvocationTargetException e) {
                throw e.getCause() != null ? e.getCause() : e;
            }
        }
    }
}
