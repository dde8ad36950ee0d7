/*
 * Defines a one-way Binder callback that carries one result, a URL string and an integer error
 * code, from one process to another. Stub is the receiving side: onTransact unpacks each incoming
 * transaction and calls the subclass's onFindServiceResult. Proxy is the sending side: it packs
 * the same two values in the same order and sends them without waiting. asInterface picks between
 * the two, so callers hold one type whether the peer is local or remote.
 */
package com.huawei.hae.mcloud.rt.mbus.mbusrouter.service;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IBusRouterCallback extends IInterface {
    public abstract static class Stub extends Binder implements IBusRouterCallback {
        private static final String DESCRIPTOR = "com.huawei.hae.mcloud.rt.mbus.mbusrouter.service.IBusRouterCallback";
        /**
         * Proxy and onTransact must use the same transaction code, or incoming calls fall through
         * to the default branch.
         */
        static final int TRANSACTION_onFindServiceResult = 1;

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static IBusRouterCallback asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            // A binder from this same process yields the Stub itself, so calls skip parceling
            // entirely; any other binder is wrapped in a Proxy.
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (iin != null && (iin instanceof IBusRouterCallback)) {
                return (IBusRouterCallback) iin;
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
                case TRANSACTION_onFindServiceResult:
                    // Reads must follow the Proxy's write order, string then int. Nothing is
                    // written to reply because the call is one-way.
                    data.enforceInterface(DESCRIPTOR);
                    String _arg0 = data.readString();
                    int _arg1 = data.readInt();
                    onFindServiceResult(_arg0, _arg1);
                    return true;
                default:
                    return super.onTransact(code, data, reply, flags);
            }
        }

        private static class Proxy implements IBusRouterCallback {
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
            public void onFindServiceResult(String actionURL, int errorCode) throws RemoteException {
                Parcel _data = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(actionURL);
                    _data.writeInt(errorCode);
                    // FLAG_ONEWAY returns at once with no reply parcel, so neither the receiver's
                    // outcome nor any exception it throws reaches this caller.
                    mRemote.transact(TRANSACTION_onFindServiceResult, _data, null, IBinder.FLAG_ONEWAY);
                } finally {
                    _data.recycle();
                }
            }
        }
    }

    public void onFindServiceResult(String actionURL, int errorCode) throws RemoteException;
}
