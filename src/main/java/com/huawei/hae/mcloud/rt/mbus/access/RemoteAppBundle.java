/*
 * Makes a bundle in another app package usable as a BaseBundle by binding that package's
 * MBusAccessProviderService. connect builds one RemoteServiceConnector on first use and reuses it
 * afterwards, passing only the result code to the caller. invoke packs the bundle name, method and
 * arguments into MBusAccessArguments, runs them on the bound service and returns the result read
 * back from those arguments. Calls reach the service only after connect has completed.
 */
package com.huawei.hae.mcloud.rt.mbus.access;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import com.huawei.hae.mcloud.bundle.logbundle.utils.LogTools;

class RemoteAppBundle extends BaseBundle {

    private static final String TAG = "RemoteApp";
    /**
     * Bundle name placed in every MBusAccessArguments built here, next to the method name.
     */
    protected final String mBundleName;
    protected RemoteServiceConnector<IMBusAccessProviderService> mService;

    protected Intent mServiceIntent;

    public RemoteAppBundle(String bundleName, String packageName) {
        super(packageName);
        mBundleName = bundleName;
        // Explicit component made of the target package plus the provider service class name, so
        // the bind reaches that app's service.
        mServiceIntent = new Intent().setComponent(new ComponentName(packageName, MBusAccessProviderService.class.getName()));
    }

    @Override
    public synchronized void connect(Context context, final CallbackEx<Void> callback) {
        // Created once and reused, so repeated connects share one binding and one callback queue.
        if(mService == null) {
            mService = createConnector(context, mServiceIntent);
        }
        mService.connect(new CallbackEx<IMBusAccessProviderService>() {
            @Override
            public void callResult(int resultCode, IMBusAccessProviderService result) {
                if (callback != null) {
                    // Callers get only the code; the service object stays inside the connector.
                    callback.callResult(resultCode, null);
                }
            }
        });
    }

    /**
     * Releases the binding to the bundle's service; a later connect binds again.
     */
    public synchronized void disconnect() {
        if (mService != null) {
            mService.disconnect();
        }
    }

    protected RemoteServiceConnector<IMBusAccessProviderService> createConnector(Context context, Intent serviceIntent) {
        return new RemoteServiceConnector<IMBusAccessProviderService>(context, serviceIntent) {
            @Override
            protected IMBusAccessProviderService createService(IBinder service) {

                // In the same process the binder is the service object itself; otherwise the AIDL
                // stub wraps it in a proxy.
                return service instanceof IMBusAccessProviderService ? (IMBusAccessProviderService) service : IMBusAccessProviderService.Stub.asInterface(service);
            }
        };
    }

    @Override
    public synchronized boolean isConnected() {
        // True only between onServiceConnected and a disconnect, because the connector sets its
        // service to null when disconnected.
        return mService !=null && mService.getService() != null;
    }

    @Override
    public boolean hasAsyncMethod(String method) {
        try {
            new MBusAccessArguments(mBundleName, method);
        } catch (Exception e) {
            LogTools.getInstance().e(TAG, "failed to check async method: " + method, e);
        }
        // Returns false for any name; an exception while building arguments for the name is only
        // logged.
        return false;
    }

    @Override
    public Object invoke(String method, Object... args) throws BusAccessException {
        try {
            MBusAccessArguments serviceArgs = new MBusAccessArguments(mBundleName, method, args);
            // A non-success code becomes a BusAccessException that carries the same code.
            int errorCode = mService.getService().executeService(serviceArgs);
            if (errorCode != MBusErrorCode.SUCCESS) {
                throw new BusAccessException(errorCode, "failed to invoke method: " + method + ", errorCode=" + errorCode);
            }
            return serviceArgs.result;
        } catch (Exception e) {
            if(e instanceof SecurityException) {
                LogTools.getInstance().e(TAG, "SecurityException by calling binder: " + mService.getService().asBinder());
            }
            // Any other exception from building the arguments or from the remote call is wrapped
            // with ERROR_METHOD_INVOKE_FAILED.
            throw e instanceof BusAccessException ? (BusAccessException) e : new BusAccessException(MBusErrorCode.ERROR_METHOD_INVOKE_FAILED, "failed to invoke method: " + method, e);
        }
    }

}
