/*
 * Carries one-way callbacks between processes. A sender holds a Proxy, which flattens a
 * CallbackResults, or a null marker, into a Parcel and transacts it. The receiving Stub's
 * onTransact rebuilds the object and calls the onResult that a subclass implements. asInterface
 * decides which side a caller gets. A binder from this process comes back as the Stub itself, so
 * no parceling happens. A foreign binder is wrapped in a new Proxy.
 */
package com.huawei.hae.mcloud.rt.mbus.access;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Binder callback through which a bus service reports progress or results that come after the
 * call itself returned (AIDL style, oneway).
 */
public interface IMBusAccessCallback extends IInterface {

    void onResult(CallbackResults results) throws RemoteException;

    public abstract static class Stub extends Binder implements IMBusAccessCallback {
        /**
         * Interface token written by the Proxy and checked by enforceInterface; both sides must
         * use the same string or the transaction is rejected.
         */
        private static final String DESCRIPTOR = "com.huawei.hae.mcloud.rt.mbus.access.IMBusAccessCallback";
        static final int TRANSACTION_onResult = IBinder.FIRST_CALL_TRANSACTION;

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        /**
         * Returns the local object when the binder lives in this process, otherwise a proxy.
         */
        public static IMBusAccessCallback asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            // A local match means the callback lives in this process, so onResult is called
            // directly and the CallbackResults object is passed by reference.
            if (iin != null && (iin instanceof IMBusAccessCallback)) {
                return (IMBusAccessCallback) iin;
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
                case TRANSACTION_onResult:
                    data.enforceInterface(DESCRIPTOR);
                    // The leading int is a presence flag (1 = object follows, 0 = null) and must
                    // mirror the order the Proxy writes in.
                    CallbackResults results = data.readInt() != 0 ? CallbackResults.CREATOR.createFromParcel(data) : null;
                    // Nothing goes into reply: the Proxy sends this transaction oneway with a null
                    // reply parcel.
                    onResult(results);
                    return true;
                default:
                    return super.onTransact(code, data, reply, flags);
            }
        }

        private static class Proxy implements IMBusAccessCallback {
            private final IBinder mRemote;

            Proxy(IBinder remote) {
                mRemote = remote;
            }

            @Override
            public IBinder asBinder() {
                return mRemote;
            }

            @Override
            public void onResult(CallbackResults results) throws RemoteException {
                Parcel data = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    if (results != null) {
                        data.writeInt(1);
                        results.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }
                    // FLAG_ONEWAY makes transact return without waiting for onResult to run, so
                    // exceptions thrown by the receiver never reach this caller.
                    mRemote.transact(TRANSACTION_onResult, data, null, IBinder.FLAG_ONEWAY);
                } finally {
                    // Recycling in finally returns the parcel to the pool even when writeToParcel
                    // or transact throws.
                    data.recycle();
                }
            }
        }
    }
}
