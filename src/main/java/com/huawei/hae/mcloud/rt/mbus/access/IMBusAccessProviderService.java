/*
 * Runs one bus call synchronously across a binder boundary. The Proxy writes the interface token,
 * a null flag and the arguments, then blocks in transact until the Stub returns. The Stub unpacks
 * the arguments and calls executeService. It then replies with, in order, an exception header, the
 * int result, a presence flag and the arguments again. The Proxy reads the reply back in exactly
 * that order and copies the returned arguments into the caller's object. That gives "inout"
 * behaviour, so a result stored by the provider reaches the caller.
 */
package com.huawei.hae.mcloud.rt.mbus.access;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Binder interface of {@link MBusAccessProviderService} (AIDL style). executeService runs the
 * named method of a registered provider, stores its return value in the arguments and returns 0
 * or a negative MBusErrorCode. Inside one process the Stub object is used directly, so arguments
 * pass by reference.
 */
public interface IMBusAccessProviderService extends IInterface {

    int executeService(MBusAccessArguments args) throws RemoteException;

    public abstract static class Stub extends Binder implements IMBusAccessProviderService {
        /**
         * Must equal the token the Proxy writes, since enforceInterface compares them.
         */
        private static final String DESCRIPTOR = "com.huawei.hae.mcloud.rt.mbus.access.IMBusAccessProviderService";
        static final int TRANSACTION_executeService = IBinder.FIRST_CALL_TRANSACTION;

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static IMBusAccessProviderService asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (iin != null && (iin instanceof IMBusAccessProviderService)) {
                return (IMBusAccessProviderService) iin;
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
                case TRANSACTION_executeService:
                    data.enforceInterface(DESCRIPTOR);
                    // The flag int distinguishes a null argument object (0) from a parcelled one
                    // (1), matching the Proxy's writes.
                    MBusAccessArguments args = data.readInt() != 0 ? MBusAccessArguments.CREATOR.createFromParcel(data) : null;
                    int result = executeService(args);
                    // writeNoException must come first, because the Proxy's readException consumes
                    // this header before reading the result int.
                    reply.writeNoException();
                    reply.writeInt(result);
                    if (args != null) {
                        reply.writeInt(1);
                        // Writing the arguments back carries the result that executeService stored
                        // in them. Skipping this would leave the caller's result field unchanged.
                        args.writeToParcel(reply, android.os.Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
                    } else {
                        reply.writeInt(0);
                    }
                    return true;
                default:
                    return super.onTransact(code, data, reply, flags);
            }
        }

        private static class Proxy implements IMBusAccessProviderService {
            private final IBinder mRemote;

            Proxy(IBinder remote) {
                mRemote = remote;
            }

            @Override
            public IBinder asBinder() {
                return mRemote;
            }

            /**
             * Sends the arguments and copies the returned "inout" state (result) back into them.
             */
            @Override
            public int executeService(MBusAccessArguments args) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    if (args != null) {
                        data.writeInt(1);
                        args.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }
                    // Flags 0 make this a blocking two-way call, so the reply is filled once
                    // onTransact on the other side has returned.
                    mRemote.transact(TRANSACTION_executeService, data, reply, 0);
                    // readException rethrows an exception reported by the remote side, so no
                    // result is read in that case.
                    reply.readException();
                    int result = reply.readInt();
                    // The flag is read even when args is null, to keep the reply aligned.
                    // readFromParcel overwrites the caller's own object in place.
                    if (reply.readInt() != 0 && args != null) {
                        args.readFromParcel(reply);
                    }
                    return result;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }
        }
    }
}
