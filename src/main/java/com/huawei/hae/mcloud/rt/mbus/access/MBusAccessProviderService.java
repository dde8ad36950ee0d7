/*
 * Bound service that lets other processes call methods on service providers registered in this
 * process by bundle path. setServiceProvider puts a provider in a static map and hands it the
 * MBusAccess instance. The binder's executeService looks up a method by name through reflection,
 * caches it per service instance under a bundle-and-method key, and invokes it on that bundle's
 * provider with the caller's arguments. The return value goes into args.result, and the returned
 * code tells success, a missing method or a failed invocation apart.
 */
package com.huawei.hae.mcloud.rt.mbus.access;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.os.RemoteException;

import com.huawei.hae.mcloud.bundle.logbundle.utils.LogTools;

import java.lang.reflect.Method;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class MBusAccessProviderService extends Service {

    private static final String TAG = MBusAccessProviderService.class.getSimpleName();
    /**
     * Static, so providers registered before any bind are visible to every service instance and to
     * LocalStaticBundle.getServiceProvider.
     */
    private static final Map<String, IServiceProvider> sServiceProviders = Collections.synchronizedMap(new HashMap<String, IServiceProvider>());

    /**
     * Keyed "bundleName_method"; only found methods are stored, so a missing method is searched
     * for again on every call.
     */
    private final Map<String, Method> mMethods = Collections.synchronizedMap(new HashMap<String, Method>());

    private IBinder mBinder = new IMBusAccessProviderService.Stub() {
        @Override
        public int executeService(MBusAccessArguments args) throws RemoteException {
            int code = MBusErrorCode.ERROR_METHOD_NOT_DEFINE;
            Method m = getMethod(args);
            if (m != null) {
                try {
                    args.result = m.invoke(sServiceProviders.get(args.bundleName), args.args);
                    code = MBusErrorCode.SUCCESS;
                } catch (Exception e) {
                    LogTools.getInstance().e(TAG, "failed to invoke method: " + args.method, e);
                    // IllegalArgumentException means the arguments did not match the parameter
                    // types and counts as not defined; exceptions thrown inside the provider or
                    // access errors become ERROR_METHOD_INVOKE_FAILED.
                    code = e instanceof IllegalArgumentException ? MBusErrorCode.ERROR_METHOD_NOT_DEFINE : MBusErrorCode.ERROR_METHOD_INVOKE_FAILED;
                }
            }
            return code;
        }

        // Checks for an asynchronous variant whose first parameter is CallbackEx: "login" is
        // checked as "loginAsync", while "loginAsync" is checked unchanged; any exception gives
        // false.
        public boolean hasAsyncMethod(MBusAccessArguments args) {
            String method = args.method;
            try {
                if(!method.endsWith("Async")) {
                    method += "Async";
                }
                Method m;
                String original = args.method;
                // args.method is swapped so getMethod and its cache see the Async name, then
                // restored in finally so the caller's arguments stay unchanged.
                args.method = method;
                try {
                    m = getMethod(args);
                } finally {
                    args.method = original;
                }
                Class[] params = m.getParameterTypes();
                return params != null && params.length > 0 && params[0] == CallbackEx.class;
            } catch (Exception e) {
                LogTools.getInstance().e(TAG, "failed to check async method: " + method, e);
            }
            return false;
        }
    };

    /**
     * The first registration for a path wins; later calls are ignored and onAttached is not called
     * again.
     */
    public static void setServiceProvider(String path, IServiceProvider serviceProvider) {
        if(!sServiceProviders.containsKey(path)) {
            sServiceProviders.put(path, serviceProvider);
            serviceProvider.onAttached(MBusAccess.getInstance());
        }
    }

    public static IServiceProvider getServiceProvider(String path) {
        return sServiceProviders.get(path);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return mBinder;
    }

    private Method getMethod(MBusAccessArguments args) {
        String key = args.bundleName + "_" + args.method;
        Method m = mMethods.get(key);
        if (m == null) {
            m = findMethod(args);
            if (m != null) {
                mMethods.put(key, m);
            }
        }
        return m;
    }

    private Method findMethod(MBusAccessArguments args) {
        IServiceProvider provider = sServiceProviders.get(args.bundleName);
        if (provider != null) {
            Class<?> cls = provider.getClass();
            // Walks from the provider's own class up to, but not including, Object. It returns the
            // first declared method with a matching name, so subclass methods win and overloads
            // are not told apart.
            while (cls != Object.class) {
                Method[] methods = cls.getDeclaredMethods();
                for(Method method : methods) {
                    if (method.getName().equals(args.method)) {
                        return method;
                    }
                }
                cls = cls.getSuperclass();
            }
            LogTools.getInstance().e(TAG, "failed to found method: " + args.bundleName + "." + args.method + " in provider: " + provider.getClass().getName());
        } else {
            LogTools.getInstance().e(TAG, "provider cannot be found for: " + args.bundleName);
        }
        return null;
    }
}
