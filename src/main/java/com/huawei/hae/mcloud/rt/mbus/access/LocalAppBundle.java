/*
 * Gives access to a bundle packaged as a local plugin file. connect starts the plugin through
 * ApkPluginManager to learn its package name, builds an intent for MBusAccessProviderService in
 * that package, then onPostConnect either uses the inherited remote connection when the plugin
 * runs in its own process, or creates the service in this process through the plugin's class
 * loader and keeps its binder stub. invoke then goes to the superclass in the first case or calls
 * executeService on the stub directly in the second. mServiceIntent, mService and mPackageName are
 * written by the calling thread, the executor and the UI thread; intent writes happen under the
 * object lock.
 */
package com.huawei.hae.mcloud.rt.mbus.access;

import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.os.Looper;
import android.text.TextUtils;

import com.huawei.hae.mcloud.bundle.logbundle.utils.LogTools;
import com.huawei.hae.mcloud.rt.pluginloader.ApkPluginManager;
import com.huawei.hae.mcloud.rt.pluginloader.utils.PluginUtils;
import com.huawei.hae.mcloud.rt.utils.ThreadUtils;

import java.io.File;
import java.util.concurrent.Callable;
import java.util.concurrent.Executor;

public class LocalAppBundle extends RemoteAppBundle {

    /**
     * Used only when loadBundle runs on the main thread, so starting the plugin happens off that
     * thread.
     */
    private final Executor mExecutor = ThreadUtils.newAutoResizeExecutor(1, 16, 60000L);

    private final File mAppFile;

    private IMBusAccessProviderService.Stub mService;

    private final String mNativeLibFolder;

    private String mPackageName;

    private boolean mIsLoading = false;

    private CallbackEx<Void> mPendingCallback;

    public LocalAppBundle(String bundleName, String path, String nativeLibFolder) {
        super(bundleName, path);
        // Starting with no intent makes the first connect load the plugin before anything else.
        mServiceIntent = null;
        this.mNativeLibFolder = nativeLibFolder;
        this.mAppFile = new File(mPath);
    }

    @Override
    public boolean isValidate() {
        // A bundle counts as usable when it is already connected or its plugin file exists as a
        // regular file.
        return isConnected() || mAppFile.isFile();
    }

    @Override
    public boolean isConnected() {
        String packageName;
        synchronized (this) {
            // The intent is read under the lock because the executor task may be setting it; the
            // process check runs outside the lock.
            if (mServiceIntent == null) {
                return false;
            }
            packageName = mServiceIntent.getComponent().getPackageName();
        }
        boolean isIndependent = PluginUtils.isPluginIndependentProcess(packageName);
        if (isIndependent) {
            return super.isConnected();
        }
        // In-process plugins count as connected once a service stub has been obtained.
        return mService != null;
    }

    @Override
    public void connect(Context context, final CallbackEx<Void> callback) {
        // Only the first connect loads the plugin; later calls reuse the intent and go straight to
        // onPostConnect.
        if (mServiceIntent == null) {
            String packageName = null;
            try {
                packageName = loadBundle(context, mPath, mNativeLibFolder, callback);
                mPackageName = packageName;
            } catch (Exception e) {
                LogTools.getInstance().e("LocalAppBundle", "failed to load plugin: " + mBundleName + "@[" + mAppFile + "], size=" + mAppFile.length(), e);
                // With a null callback the exception is only logged, packageName stays null and
                // nothing further happens.
                if (callback != null) {
                    callback.callResult(-102, null);
                    return;
                }
            }
            // From the main thread loadBundle returns null at once, and its executor task builds
            // the intent and calls onPostConnect itself, so this branch does not run.
            if (packageName != null) {
                synchronized (this) {
                    mServiceIntent = new Intent();
                    mServiceIntent.setComponent(new ComponentName(packageName, MBusAccessProviderService.class.getName()));
                }
                onPostConnect(context, callback);
            }
        } else {
            onPostConnect(context, callback);
        }

    }

    protected String loadBundle(final Context context, final String bundlePath, final String nativeLibFolder, final CallbackEx<Void> callback) {
        String packageName = null;
        // Compares loopers to decide whether the caller is on the main thread.
        if (Looper.getMainLooper() == Looper.myLooper()) {
            mExecutor.execute(new Runnable() {
                @Override
                public void run() {
                    String newPackageName = ApkPluginManager.getInstance().startBundle(bundlePath, nativeLibFolder, PluginUtils.isSmartLoad());
                    mPackageName = newPackageName;
                    if (!TextUtils.isEmpty(newPackageName)) {
                        synchronized (LocalAppBundle.this) {
                            mServiceIntent = new Intent();
                            mServiceIntent.setComponent(new ComponentName(newPackageName, MBusAccessProviderService.class.getName()));
                        }
                    } else {
                        LogTools.getInstance().e("LocalAppBundle", "connect bundle failed with bundle: " + mBundleName + " , because packageName is empty");
                    }
                    // Runs even when no package name came back; with no intent set, onPostConnect
                    // reports -100 or -102 to the callback.
                    onPostConnect(context, callback);
                }
            });
        } else {
            packageName = ApkPluginManager.getInstance().startBundle(bundlePath, nativeLibFolder, PluginUtils.isSmartLoad());
            if (TextUtils.isEmpty(packageName)) {
                LogTools.getInstance().e("LocalAppBundle", "connect bundle failed with bundle: " + mBundleName + " , because packageName is empty");
            }
        }
        return packageName;
    }

    protected void onPostConnect(Context context, CallbackEx<Void> callback) {
        if (mServiceIntent != null) {
            final String packageName = mServiceIntent.getComponent().getPackageName();
            boolean isIndependent = PluginUtils.isPluginIndependentProcess(packageName);
            // Plugins in their own process go through the inherited connection, using the
            // application context.
            if (isIndependent) {
                super.connect(context.getApplicationContext(), callback);
            } else {
                if (mService != null) {
                    // As in the failure branch below, the callback may be null here.
                    if (callback != null) {
                        callback.callResult(0, null);
                    }
                } else {
                    final Context finalContext = context;
                    // The service object is created on the UI thread; the result check below reads
                    // mService only after this call returns.
                    ThreadUtils.executeOnUiThread(new Callable<Void>() {
                        @Override
                        public Void call() {
                            try {
                                if (mService == null) {
                                    ApkPluginManager.BundleInfo bundleInfo = ApkPluginManager.getInstance().getBundleFromPackageName(packageName);
                                    if (bundleInfo == null) {
                                        LogTools.getInstance().e("LocalAppBundle", "connect: Failed to connect to service: " + mServiceIntent + " because bundle info is empty");
                                    } else {
                                        // The plugin's Application is launched once and cached on
                                        // bundleInfo so later connects skip this step.
                                        if (bundleInfo.app == null) {
                                            LogTools.getInstance().d("LocalAppBundle", "launchApplication with: " + bundleInfo.packageName);
                                            Application app = PluginUtils.launchApplication((Application) finalContext.getApplicationContext(), bundleInfo);
                                            bundleInfo.app = app;
                                        }
                                        // The service class is loaded from the plugin's class
                                        // loader and built with its no-argument constructor;
                                        // onCreate and onBind(null) are called directly instead of
                                        // binding through the system.
                                        Class<?> class1 = bundleInfo.dexClassLoader.loadClass(mServiceIntent.getComponent().getClassName());
                                        MBusAccessProviderService service = (MBusAccessProviderService) class1.newInstance();
                                        service.onCreate();
                                        IBinder binder = service.onBind(null);
                                        // Only a Stub binder is kept; any other result leaves
                                        // mService null, so the callback receives -3.
                                        if (binder != null && binder instanceof IMBusAccessProviderService.Stub) {
                                            mService = (IMBusAccessProviderService.Stub) binder;
                                        }
                                    }
                                }
                            } catch (Exception e) {
                                LogTools.getInstance().e("LocalAppBundle", "onPostConnect have an exception: ", e);
                            }
                            return null;
                        }
                    });
                    if (callback != null && mService != null) {
                        callback.callResult(0, null);
                    } else if (callback != null) {
                        callback.callResult(-3, null);
                    }
                }
            }
        } else {
            if (callback != null) {
                // -100 means the plugin file is missing; -102 means the file exists but loading it
                // gave no intent.
                int retCode = -102;
                File file = new File(mPath);
                if (!file.isFile()) {
                    retCode = -100;
                    LogTools.getInstance().e("LocalAppBundle", "plugin file cannot be found: " + mPath);
                } else {
                    LogTools.getInstance().e("LocalAppBundle", "failed to load plugin: " + mPath);
                }
                callback.callResult(retCode, null);
            }
        }
    }

    @Override
    protected RemoteServiceConnector<IMBusAccessProviderService> createConnector(Context context, Intent serviceIntent) {
        RemoteServiceConnector<IMBusAccessProviderService> connector = new RemoteServiceConnector<IMBusAccessProviderService>(context, serviceIntent) {
            @Override
            protected IMBusAccessProviderService createService(IBinder binder) {
                // asInterface turns the raw binder from the remote connection into the typed
                // interface.
                return IMBusAccessProviderService.Stub.asInterface(binder);
            }
        };

        return connector;
    }

    @Override
    public Object invoke(String methodName, Object... args) throws BusAccessException {
        return invokeMethod(methodName, null, args);
    }

    @Override
    public Object invoke(String methodName, Class[] parameterTypes, Object... args) throws BusAccessException {
        return invokeMethod(methodName, parameterTypes, args);
    }

    private Object invokeMethod(String methodName, Class[] parameterTypes, Object... args) throws BusAccessException {
        // The choice follows mPackageName as set during connect; the independent path forwards
        // only the method name and arguments.
        boolean isIndependent = PluginUtils.isPluginIndependentProcess(mPackageName);
        if (isIndependent) {
            return super.invoke(methodName, args);
        }

        try {
            MBusAccessArguments serviceArgs = new MBusAccessArguments(mBundleName, methodName, parameterTypes, args);
            // The service fills serviceArgs.result and returns 0 on success; any other code is
            // thrown below with that code attached.
            int errorCode = mService.executeService(serviceArgs);
            if (errorCode == 0) {
                return serviceArgs.result;
            }
            throw new BusAccessException(errorCode, "failed to invoke method: " + methodName + ", errorCode=" + errorCode);
        } catch (Exception e) {
            // BusAccessException is rethrown as is; every other exception, including
            // SecurityException and a NullPointerException when mService is still null, is wrapped
            // with code -201.
            if (e instanceof SecurityException) {
                LogTools.getInstance().e("LocalAppBundle", "SecurityException by calling binder: " + mService);
            }
            if (e instanceof BusAccessException) {
                throw (BusAccessException) e;
            }
            throw new BusAccessException(-201, "failed to invoke method: " + methodName, e);
        }
    }

}
