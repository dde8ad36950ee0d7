/*
 * Carries the calls a plugin process makes into the main process over one Binder, with each method
 * mapped to a fixed transaction code. Stub.asInterface gives the caller the Stub itself when the
 * binder lives in the same process, so calls run directly, and a Proxy otherwise. The Proxy writes
 * the arguments into a Parcel, sends a transaction that waits for the reply, and reads back one
 * value. onTransact reads the arguments back in the same order, calls the matching method and
 * writes its result, so Proxy indices, onTransact cases and argument order must stay in step.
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

/**
 * Binder interface of the main process (MainContainerProcess), through which plugin processes use
 * the main process's ApkPluginManager. Written in the form the aidl tool generates; arguments and
 * results travel with Parcel.writeValue/readValue.
 */
public interface IMainService extends IInterface {
    boolean executeIntent(Intent intent) throws RemoteException;

    void stopBundle(String packageName) throws RemoteException;

    ComponentName findActivityContainer(String packageName, String className, int launchMode) throws RemoteException;

    ComponentName findServiceContainer(String packageName, String className) throws RemoteException;

    int getActivityLaunchMode(String packageName, String className) throws RemoteException;

    boolean isStartByPluginIntent(ComponentName componentName, boolean isActivity) throws RemoteException;

    ResolveInfo resolveActivityIntent(Intent intent) throws RemoteException;

    ResolveInfo resolveServiceIntent(Intent intent) throws RemoteException;

    /**
     * Local side. Everything but executeIntent is answered by the main process's ApkPluginManager.
     */
    abstract class Stub extends Binder implements IMainService {
        /**
         * Interface token that every Proxy call writes and that enforceInterface checks before any
         * of the eight methods runs; both sides must use the same string.
         */
        private static final String DESCRIPTOR = "com.huawei.hae.mcloud.rt.pluginloader.services.IMainService";

        public Stub() {
            // Registering under the descriptor lets queryLocalInterface find this Stub, which is
            // how asInterface avoids a Proxy inside the owning process.
            attachInterface(this, DESCRIPTOR);
        }

        public static IMainService asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            // A local interface means no parceling at all, and the caller's objects reach the Stub
            // as they are; a null binder has already returned null rather than a Proxy.
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            return iin instanceof IMainService ? (IMainService) iin : new Proxy(obj);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        /**
         * Each Stub override below only forwards to the main process's ApkPluginManager singleton;
         * when the caller is in another process, onTransact has rebuilt the arguments first.
         */
        @Override
        public void stopBundle(String packageName) throws RemoteException {
            ApkPluginManager.getInstance().stopBundleInternal(packageName, true);
        }

        @Override
        public ComponentName findActivityContainer(String packageName, String className, int launchMode) {
            return ApkPluginManager.getInstance().findActivityContainer(packageName, className, launchMode);
        }

        @Override
        public ComponentName findServiceContainer(String packageName, String className) {
            return ApkPluginManager.getInstance().findServiceContainer(packageName, className);
        }

        @Override
        public int getActivityLaunchMode(String packageName, String className) {
            return ApkPluginManager.getInstance().getActivityLaunchMode(packageName, className);
        }

        @Override
        public boolean isStartByPluginIntent(ComponentName componentName, boolean isActivity) {
            return ApkPluginManager.getInstance().isStartByPluginIntent(componentName, isActivity);
        }

        @Override
        public ResolveInfo resolveActivityIntent(Intent intent) {
            return ApkPluginManager.getInstance().resolveActivityIntent(intent);
        }

        @Override
        public ResolveInfo resolveServiceIntent(Intent intent) {
            return ApkPluginManager.getInstance().resolveServiceIntent(intent);
        }

        @Override
        protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            // The code is FIRST_CALL_TRANSACTION plus the method index, so with
            // FIRST_CALL_TRANSACTION at 1, code 8 is index 7, resolveServiceIntent. Codes outside
            // 0..7 are either the descriptor query, answered here, or left to Binder's default
            // handling.
            int index = code - FIRST_CALL_TRANSACTION;
            if (index < 0 || index > 7) {
                if (code == INTERFACE_TRANSACTION) {
                    reply.writeString(DESCRIPTOR);
                    return true;
                }
                return super.onTransact(code, data, reply, flags);
            }
            data.enforceInterface(DESCRIPTOR);
            // Values are unparceled with the concrete Stub subclass's class loader, so any
            // Parcelable read here must be loadable from it.
            ClassLoader cl = getClass().getClassLoader();
            Object result = null;
            // Each case reads exactly as many values as its Proxy method wrote, in the same order;
            // launchMode and isActivity arrive boxed and are unboxed by the casts. The default
            // branch can only be index 7 because of the range check.
            switch (index) {
                case 0: result = executeIntent((Intent) data.readValue(cl)); break;
                case 1: stopBundle((String) data.readValue(cl)); break;
                case 2: result = findActivityContainer((String) data.readValue(cl), (String) data.readValue(cl),
                        (Integer) data.readValue(cl)); break;
                case 3: result = findServiceContainer((String) data.readValue(cl), (String) data.readValue(cl)); break;
                case 4: result = getActivityLaunchMode((String) data.readValue(cl), (String) data.readValue(cl)); break;
                case 5: result = isStartByPluginIntent((ComponentName) data.readValue(cl),
                        (Boolean) data.readValue(cl)); break;
                case 6: result = resolveActivityIntent((Intent) data.readValue(cl)); break;
                default: result = resolveServiceIntent((Intent) data.readValue(cl)); break;
            }
            // For stopBundle the result stays null, so a null value is written and the Proxy
            // ignores it.
            reply.writeNoException();
            reply.writeValue(result);
            return true;
        }

        private static class Proxy implements IMainService {
            private final IBinder mRemote;

            Proxy(IBinder remote) {
                mRemote = remote;
            }

            @Override
            public IBinder asBinder() {
                return mRemote;
            }

            /**
             * Shared by all Proxy methods. The pooled parcels are recycled in finally even when
             * transact or readException throws. Flags 0 makes the call wait for the reply, and
             * readException rethrows a failure the remote side reported before the single result
             * is read.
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
            public boolean executeIntent(Intent intent) throws RemoteException {
                // Boolean.TRUE.equals makes a null reply count as false.
                return Boolean.TRUE.equals(call(0, intent));
            }

            @Override
            public void stopBundle(String packageName) throws RemoteException {
                call(1, packageName);
            }

            @Override
            public ComponentName findActivityContainer(String packageName, String className, int launchMode)
                    throws RemoteException {
                // launchMode is autoboxed to Integer by the varargs call, which matches the
                // Integer cast in onTransact.
                return (ComponentName) call(2, packageName, className, launchMode);
            }

            @Override
            public ComponentName findServiceContainer(String packageName, String className) throws RemoteException {
                return (ComponentName) call(3, packageName, className);
            }

            @Override
            public int getActivityLaunchMode(String packageName, String className) throws RemoteException {
                Object mode = call(4, packageName, className);
                // A null reply maps to -1 instead of failing on unboxing.
                return mode != null ? (Integer) mode : -1;
            }

            @Override
            public boolean isStartByPluginIntent(ComponentName componentName, boolean isActivity)
                    throws RemoteException {
                return Boolean.TRUE.equals(call(5, componentName, isActivity));
            }

            @Override
            public ResolveInfo resolveActivityIntent(Intent intent) throws RemoteException {
                return (ResolveInfo) call(6, intent);
            }

            @Override
            public ResolveInfo resolveServiceIntent(Intent intent) throws RemoteException {
                return (ResolveInfo) call(7, intent);
            }
        }
    }
}
