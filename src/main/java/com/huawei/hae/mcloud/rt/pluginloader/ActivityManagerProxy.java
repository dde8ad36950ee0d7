/*
 * Replaces the process's cached activity manager with a java.lang.reflect.Proxy, so that calls
 * from plugin code carry the host's package name and bundle-mapped intents. hookActivityManager
 * finds the platform's cached manager through reflection, wraps it in an ActivityHandler and
 * writes the wrapper back into the same static slot. Later calls in the process reach the wrapper
 * through that slot. ActivityHandler edits arguments in place for getIntentSender and the URI
 * permission calls, then forwards every call to the wrapped manager.
 */
package com.huawei.hae.mcloud.rt.pluginloader;

import android.content.Intent;
import android.os.Build;
import android.text.TextUtils;
import android.util.Singleton;

import com.huawei.hae.mcloud.bundle.logbundle.utils.LogTools;
import com.huawei.hae.mcloud.rt.apkplugin.Plugin;
import com.huawei.hae.mcloud.rt.utils.ReflectUtils;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.List;

/**
 *  Hook ActivityManager Service
 *  
 *
 */
public class ActivityManagerProxy {
    private static final String TAG = "ActivityManagerProxy";

    /**
     * The cached value is either the manager itself or a Singleton that holds it, and each shape
     * is patched differently. A failure at any reflective step is logged and leaves the platform
     * manager unhooked.
     */
    public static void hookActivityManager() {
        try {
            Class localClass = Class.forName("android.app.ActivityManagerNative");
            // gDefault may be empty until first use. getDefault is called to populate it, and if
            // that returns null the field is read once more.
            Object defaultObj = ReflectUtils.getStaticValue(localClass, "gDefault");
            if (defaultObj == null) {
                defaultObj = ReflectUtils.invokeStatic(localClass, "getDefault");
                if (defaultObj == null) {
                    defaultObj = ReflectUtils.getStaticValue(localClass, "gDefault");
                }
            }
            Class<?> hookClass = Class.forName("android.app.IActivityManager");
            Class<?> singletonClass = Class.forName("android.util.Singleton");
            // The proxy implements only the interfaces declared directly on the manager's own
            // class.
            if (hookClass.isInstance(defaultObj)) {
            // hookClass.isInstance(obj) Class的isInstance()函数可以获得对象类型信息
                Object proxy = Proxy.newProxyInstance(defaultObj.getClass().getClassLoader(),
                        defaultObj.getClass().getInterfaces(), new ActivityHandler(defaultObj));

                try {
                    Field singleTonField = ReflectUtils.getPrivateField(localClass, "gDefault");
                    singleTonField.setAccessible(true);
                    singleTonField.set(null, proxy);
                } catch (Exception e) {
                    // Reached when writing gDefault throws. The proxy then goes into the mInstance
                    // field of ActivityManager.IActivityManagerSingleton instead.
                    Field iActivityManagerSingletonField = ReflectUtils.getPrivateField(
                            Class.forName("android.app.ActivityManager"), "IActivityManagerSingleton");
                    iActivityManagerSingletonField.setAccessible(true);

                    Object object = iActivityManagerSingletonField.get(null);
                    ReflectUtils.setValue(object, "mInstance", proxy);
                }
            } else if (singletonClass.isInstance(defaultObj)) {
                // Singleton case: mInstance is filled lazily, so get() is called first when it is
                // still null, which forces the real manager to be created.
                Object mInstance = ReflectUtils.getValue(defaultObj, "mInstance");
                if (mInstance == null) {
                    ReflectUtils.invoke(defaultObj, "get");
                    mInstance = ReflectUtils.getValue(defaultObj, "mInstance");
                } 
                final Object proxy = Proxy.newProxyInstance(mInstance.getClass().getClassLoader(),
                        mInstance.getClass().getInterfaces(), new ActivityHandler(mInstance));
                ReflectUtils.setValue(defaultObj, "mInstance", proxy);
                
               // The Singleton is patched twice. Its mInstance now holds the proxy, and gDefault
               // gets a new Singleton whose create returns that same proxy, so reading either one
               // yields the wrapper.
               Field singTonField = ReflectUtils.getPrivateField(localClass, "gDefault");
               singTonField.setAccessible(true);
               singTonField.set(null, new Singleton<Object>(){

                // 重写Singleton类中的create方法
                @Override
                protected Object create() {
                    return proxy;
                }
               });
            }
        } catch (Exception e) {
            LogTools.getInstance().e(TAG, "createActivityManager failed: ", e);
        }
    }

    /**
     * Service name string matching Context.ACTIVITY_SERVICE.
     */
    public static String getName()
    {
        return "activity";
    }
    
    /**
     * Holds the unwrapped manager and receives every call made through the proxy. Arguments are
     * edited directly in the caller's array before forwarding.
     */
    private static class ActivityHandler implements InvocationHandler
    {
        private Object mDefaultActivityManager;

        public ActivityHandler(Object am)
        {
        		mDefaultActivityManager = am;
        }
        
        @Override
        public Object invoke(Object proxy, Method method, Object[] args)
                throws Throwable
        {
            String methodName = method.getName();
            if(methodName.equals("getIntentSender")){
                /**
                 * 将调用方包名替换为宿主包名，并将其中的Intent替换为对应Bundle的Intent。
                 */
                if (args != null)
                {
                    if (args.length > 1 && args[1] != null
                            && args[1] instanceof String)
                    {
                        // A String second argument is taken as the caller package. A plugin's
                        // package is swapped for the container application's package, and the
                        // container's own name is left unchanged.
                        String callerPkgName = (String) args[1];
                        String originPkgName = Plugin
                                .getContainerApplication().getPackageName();
                        if (!TextUtils.equals(callerPkgName, originPkgName))
                        {
                            args[1] = originPkgName;
                        }
                    }
                    
                    // Only the first Intent[] argument is processed. Each non-null Intent in it is
                    // replaced by the bundle intent that ApkPluginManager maps it to, chosen by
                    // the type in args[0]. Any other type leaves the intents unchanged.
                    for (int i = 0; i < args.length; i++)
                    {
                        if (args[i] != null
                                && (args[i].getClass().equals(Intent[].class)))
                        {
                            Intent[] intents = (Intent[]) args[i];
                            if (intents == null)
                            {
                                break;
                            }
                            for (int j = 0; j < intents.length; j++)
                            {
                                Intent intent = intents[j];
                                if (intent == null)
                                {
                                    continue;
                                }
                                if ((args[0].getClass().equals(int.class))
                                        || (args[0].getClass()
                                                .equals(Integer.class)))
                                {
                                    int intent_sender_type = (Integer) args[0];
                                    // 2: activity, 4: service
                                    if (intent_sender_type == 2)
                                    {
                                        intents[j] = ApkPluginManager
                                                .getInstance()
                                                .getBundleActivityIntent(intent);
                                    }
                                    else if (intent_sender_type == 4)
                                    {
                                        intents[j] = ApkPluginManager
                                                .getInstance()
                                                .getBundleServiceIntent(intent);
                                    }
                                }
                            }
                            break;
                        }
                    }
                }
            }
            else if (("checkGrantUriPermission".equals(methodName)
                    || "grantUriPermissionFromOwner".equals(methodName)
                    || "getPersistedUriPermissions".equals(methodName) || "grantUriPermission"
                        .equals(methodName))
                    && Build.VERSION.SDK_INT >= 15)
            {
                // 将已安装插件的包名替换为宿主包名
                if (args != null && args.length > 0)
                {
                    // Each String argument equal to an installed bundle's package name becomes the
                    // container package, and other strings are kept. The inner break stops at the
                    // first matching bundle.
                    for (int i = 0; i < args.length; i++)
                    {
                        if (args[i] != null && args[i] instanceof String)
                        {
                            String str = (String) args[i];
                            List<ApkPluginManager.BundleInfo> bundles = ApkPluginManager
                                    .getInstance().getInstalledBundles();
                            for (ApkPluginManager.BundleInfo bundleInfo : bundles)
                            {
                                if (bundleInfo != null && str != null
                                        && str.equals(bundleInfo.packageName))
                                {
                                    args[i] = Plugin.getContainerApplication()
                                            .getPackageName();
                                    break;
                                }
                            }
                        }
                    }
                }
            }
            // Exceptions thrown by the real manager reach the caller unwrapped.
            try {
                // args is passed as edited above. For methods without parameters it may be null,
                // which Method.invoke accepts.
                return method.invoke(mDefaultActivityManager, args);
            } catch (InvocationTargetException e) {
                throw e.getCause() != null ? e.getCause() : e;
            }
        }
    }
}
