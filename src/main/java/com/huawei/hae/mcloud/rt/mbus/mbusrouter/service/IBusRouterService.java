/*
 * Defines a blocking Binder call that asks a service to look up a service by alias, with a
 * force-install flag and a callback binder. Proxy writes the alias, the flag as an int and the
 * callback's binder, then waits for the reply. Stub's onTransact reads them back in that order and
 * calls findService. The call itself returns nothing, so any answer has to come back through the
 * IBusRouterCallback passed in.
 */
package com.huawei.hae.mcloud.rt.mbus.mbusrouter.service;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IBusRouterService extends IInterface {
    public abstract static class Stub extends Binder implements IBusRouterService {
        private static final String DESCRIPTOR = "com.huawei.hae.mcloud.rt.mbus.mbusrouter.service.IBusRouterService";
        static final int TRANSACTION_findService = 1;

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static IBusRouterService asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (iin != null && (iin instanceof IBusRouterService)) {
                return (IBusRouterService) iin;
            }
            return new Proxy(obj);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {
                case INTERFACE_TRANSACTION:
                    reply.writeString(DESCRIPTOR);
                    return true;
                case TRANSACTION_findService:
                    data.enforceInterface(DESCRIPTOR);
                    String _arg0 = data.readString();
                    // The boolean travels as an int, and any nonzero value reads as true. This
                    // matches the 1 or 0 that the Proxy writes.
                    boolean _arg1 = data.readInt() != 0;
                    // A null binder gives a null callback. A binder from another process is
                    // wrapped in an IBusRouterCallback Proxy, and a local one is used directly.
                    IBusRouterCallback _arg2 = IBusRouterCallback.Stub.asInterface(data.readStrongBinder());
                    findService(_arg0, _arg1, _arg2);
                    // Marks the reply as successful, so the Proxy's readException finds no error
                    // to rethrow.
                    reply.writeNoException();
                    return true;
                default:
                    return super.onTransact(code, data, reply, flags);
            }
        }

        private static class Proxy implements IBusRouterService {
            private IBinder mRemote;

            Proxy(IBinder remote) {
                this.mRemote = remote;
            }

            @Override
            public IBinder asBinder() {
                return mRemote;
            }

            public String getInterfaceDescriptor() {
                return DESCRIPTOR;
            }

            @Override
            public void findService(String servicesAlias, boolean forceInstall, IBusRouterCallback callback)
                    throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(servicesAlias);
                    _data.writeInt(!forceInstall ? 0 : 1);
                    _data.writeStrongBinder(callback != null ? callback.asBinder() : null);
                    // Flag 0 makes this a two-way call that blocks until the remote side replies.
                    // readException then rethrows any exception recorded in the reply.
                    mRemote.transact(TRANSACTION_findService, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    // Both parcels are recycled in the finally block, even if transact or
                    // readException throws.
                    _reply.recycle();
                    _data.recycle();
                }
            }
        }
    }

    public void findService(String servicesAlias, boolean forceInstall, IBusRouterCallback callback)
            throws RemoteException;
}
