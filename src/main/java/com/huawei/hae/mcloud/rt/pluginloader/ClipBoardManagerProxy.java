/*
 * Wraps the platform clipboard binder interface in a Proxy so that clipboard calls made from
 * plugin code report the container application's package. createClipBoardManager gets the
 * clipboard binder from ServiceManager and converts it through IClipboard.Stub.asInterface, called
 * by reflection. It then wraps the result in a handler that edits arguments and forwards each
 * call, and it returns null if any of these steps throws.
 */
package com.huawei.hae.mcloud.rt.pluginloader;

import android.os.IBinder;
import android.os.ServiceManager;
import android.text.TextUtils;

import com.huawei.hae.mcloud.bundle.logbundle.utils.LogTools;
import com.huawei.hae.mcloud.rt.apkplugin.Plugin;
import com.huawei.hae.mcloud.rt.utils.ReflectUtils;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

/**
 *  Hook Clipboard Service
 *  
 *
 */
public class ClipBoardManagerProxy {
    private static final String TAG = "ClipBoardManagerProxy";

    public static Object createClipBoardManager() {
        Object icm = null;
        try {
            IBinder binder = ServiceManager.getService("clipboard");
            Object defaultObj = asInterface(binder);
            icm = Proxy.newProxyInstance(defaultObj.getClass().getClassLoader(),
                    defaultObj.getClass().getInterfaces(), new NotificationHandler(defaultObj));
        } catch (Exception e) {
            LogTools.getInstance().e(TAG, "createClipBoardManager failed: ", e);
        }

        return icm;
    }

    public static String getName() {
        return "clipboard";
    }

    /**
     * Calls IClipboard.Stub.asInterface reflectively. Lookup and invocation failures propagate as
     * the declared checked exceptions.
     */
    public static Object asInterface(IBinder paramIBinder) throws ClassNotFoundException,
            NoSuchMethodException, IllegalAccessException, InvocationTargetException {
        Class localClass = Class.forName("android.content.IClipboard" + "$Stub");

        Method localMethod = ReflectUtils.getPrivateMethod(localClass, "asInterface",
                new Class[] { IBinder.class });
        localMethod.setAccessible(true);
        return localMethod.invoke(null, paramIBinder);
    }

    private static class NotificationHandler implements InvocationHandler {

        private Object mDefaultNotificationManager;

        public NotificationHandler(Object nm) {
            mDefaultNotificationManager = nm;
        }

        public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
            
            String methodName = method.getName();
            // For these clipboard calls, a String last argument is treated as the calling package.
            // A plugin package is replaced by the container's package, while the container's own
            // name passes through unchanged.
            if("setPrimaryClip".equals(methodName)  || "getPrimaryClip".equals(methodName)  ||
                    "getPrimaryClipDescription".equals(methodName)  || "hasPrimaryClip".equals(methodName)  ||
                            "addPrimaryClipChangedListener".equals(methodName) || "removePrimaryClipChangedListener".equals(methodName) ||
                                "hasClipboardText".equals(methodName)) {
                //last object is String type 
                if(args != null && args.length > 0) {
                    Object lastObj = args[args.length-1];
                    if(lastObj instanceof String ) {
                        String pkgName = (String)lastObj;
                        if(!TextUtils.equals(pkgName, Plugin.getContainerApplication().getPackageName())) {
                            args[args.length-1] = Plugin.getContainerApplication().getPackageName();
                        }
                    }
                } 
            }
            // InvocationTargetException is unwrapped, so the caller sees the exception thrown by
            // the real clipboard service itself.
            try {
                return method.invoke(mDefaultNotificationManager, args);
            } catch (InvocationTargetException e) {
                throw e.getCause() != null ? e.getCause() : e;
            }
        }
    }
}
