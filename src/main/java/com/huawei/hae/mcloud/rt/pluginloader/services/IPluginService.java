/*
 * Carries calls into a plugin container process over Binder, using the same scheme as
 * IMainService. Stub.asInterface returns the local Stub within the process and a Proxy elsewhere.
 * The Proxy writes arguments with writeValue under the code FIRST_CALL_TRANSACTION plus a fixed
 * index, and onTransact reads them back in the same order and dispatches. The Stub's own methods
 * give back the main-process service as a binder, load bundles into this process, and deliver
 * broadcasts to loaded plugin receivers.
 */
package com.huawei.hae.mcloud.rt.pluginloader.services;

import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import com.huawei.hae.mcloud.rt.pluginloader.ApkPluginManager;
import com.huawei.hae.mcloud.rt.pluginloader.PluginContainerBroadcastReceiver;

/**
 * Binder interface of a plugin container process (PluginContainerProcess), written in the form
 * the aidl tool generates. Arguments and results travel with Parcel.writeValue/readValue.
 */
public interface IPluginService extends IInterface {
    void setRouterIntent(Intent routerIntent) throws RemoteException;

    String getContainerClassName(String className) throws RemoteException;

    Intent resolveIntent(Intent intent) throws RemoteException;

    void removeServiceContainer(ComponentName componentName) throws RemoteException;

    void bindMainService() throws RemoteException;

    IMainService getMainService() throws RemoteException;

    void loadBundleInfo(Intent intent) throws RemoteException;

    void callOnReceiver(ResolveInfo resolveInfo, Intent intent) throws RemoteException;

    /**
     * Local side. The last four operations act on this process's ApkPluginManager, so a container
     * only implements the first four.
     */
    abstract class Stub extends Binder implements IPluginService {
        private static final String DESCRIPTOR = "com.huawei.hae.mcloud.rt.pluginloader.services.IPluginService";

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static IPluginService asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            return iin instanceof IPluginService ? (IPluginService) iin : new Proxy(obj);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public void bindMainService() throws RemoteException {
            // Asks this process's ApkPluginManager to connect to the main process; getMainService
            // returns whatever that manager holds, and onTransact sends it on as a binder.
            ApkPluginManager.getInstance().bindMainService();
        }

        @Override
        public IMainService getMainService() throws RemoteException {
            return ApkPluginManager.getInstance().getMainService();
        }

        /**
         * Loads the bundle named by the extras extra_package, extra_bundle_path and
         * extra_bundle_native_path into this process.
         */
        @Override
        public void loadBundleInfo(Intent intent) throws RemoteException {
            // getStringExtra gives null for an absent extra, and that null is passed to loadBundle
            // unchanged.
            ApkPluginManager.getInstance().loadBundle(intent.getStringExtra("extra_package"),
                    intent.getStringExtra("extra_bundle_path"), intent.getStringExtra("extra_bundle_native_path"));
        }

        @Override
        public void callOnReceiver(ResolveInfo resolveInfo, Intent intent) throws RemoteException {
            // The lookup only sees bundles loaded in this process. If the receiver's package is
            // not loaded, the broadcast is dropped without an error, so the bundle must be loaded
            // first, for example through loadBundleInfo.
            ApkPluginManager.BundleInfo info = ApkPluginManager.getInstance()
                    .getBundleFromPackageName(resolveInfo.activityInfo.packageName);
            if (info != null) {
                PluginContainerBroadcastReceiver.invokePluginOnReceive(resolveInfo, info, intent);
            }
        }

        @Override
        protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            int index = code - FIRST_CALL_TRANSACTION;
            // The index is the code minus FIRST_CALL_TRANSACTION, and 0..7 are dispatched below.
            // INTERFACE_TRANSACTION returns the descriptor, and any other code goes to Binder's
            // default handling.
            if (index < 0 || index > 7) {
                if (code == INTERFACE_TRANSACTION) {
                    reply.writeString(DESCRIPTOR);
                    return true;
                }
                return super.onTransact(code, data, reply, flags);
            }
            data.enforceInterface(DESCRIPTOR);
            ClassLoader cl = getClass().getClassLoader();
            Object result = null;
            switch (index) {
                case 0: setRouterIntent((Intent) data.readValue(cl)); break;
                case 1: result = getContainerClassName((String) data.readValue(cl)); break;
                case 2: result = resolveIntent((Intent) data.readValue(cl)); break;
                case 3: removeServiceContainer((ComponentName) data.readValue(cl)); break;
                case 4: bindMainService(); break;
                // The service travels as its binder, and the Proxy rewraps it with
                // IMainService.Stub.asInterface; a null service gives a null reply.
                case 5: IMainService main = getMainService(); result = main != null ? main.asBinder() : null; break;
                case 6: loadBundleInfo((Intent) data.readValue(cl)); break;
                // Index 7 is the only value left after the range check; it reads the ResolveInfo
                // before the Intent, matching the argument order in Proxy.callOnReceiver.
                default: callOnReceiver((ResolveInfo) data.readValue(cl), (Intent) data.readValue(cl)); break;
            }
            // Methods with no result leave result null, so their reply carries a single null that
            // the Proxy ignores.
            reply.writeNoException();
            reply.writeValue(result);
            return true;
        }

        private static class Proxy implements IPluginService {
            private final IBinder mRemote;

            Proxy(IBinder remote) {
                mRemote = remote;
            }

            @Override
            public IBinder asBinder() {
                return mRemote;
            }

            /**
             * Pooled parcels are recycled in finally even on failure. Flags 0 waits for the reply,
             * readException rethrows a failure the container reported, and then one value is read
             * with the Proxy's class loader.
             */
            private Object call(int index, Object... args) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    for (Object arg : args) {
                        data.writeValue(arg);
                    }
                    mRemote.transact(FIRST_CALL_TRANSACTION + index, data, reply, 0);
                    reply.readException();
                    return reply.readValue(getClass().getClassLoader());
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void setRouterIntent(Intent routerIntent) throws RemoteException {
                call(0, routerIntent);
            }

            @Override
            public String getContainerClassName(String className) throws RemoteException {
                return (String) call(1, className);
            }

            @Override
            public Intent resolveIntent(Intent intent) throws RemoteException {
                return (Intent) call(2, intent);
            }

            @Override
            public void removeServiceContainer(ComponentName componentName) throws RemoteException {
                call(3, componentName);
            }

            @Override
            public void bindMainService() throws RemoteException {
                call(4);
            }

            @Override
            public IMainService getMainService() throws RemoteException {
                // A null binder gives a null IMainService. A binder from another process gives a
                // Proxy, and one living in this process gives the local Stub.
                return IMainService.Stub.asInterface((IBinder) call(5));
            }

            @Override
            public void loadBundleInfo(Intent intent) throws RemoteException {
                call(6, intent);
            }

            @Override
            public void callOnReceiver(ResolveInfo resolveInfo, Intent intent) throws RemoteException {
                call(7, resolveInfo, intent);
            }
        }
    }
}
