package com.huawei.hae.mcloud.runtime.cookie;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Binder interface of the runtime's cookie service (AIDL style): single sign-on cookies kept per
 * service alias. getSSOCookies returns them joined with "##".
 */
public interface ICookieService extends IInterface {

    void saveSSOCookie(String servicesAlias, String[] values) throws RemoteException;

    String getSSOCookie(String servicesAlias) throws RemoteException;

    String getSSOCookies(String servicesAlias) throws RemoteException;

    void removeAllSSOCookie() throws RemoteException;

    public abstract static class Stub extends Binder implements ICookieService {
        /**
         * Both sides must use this exact descriptor. It is the interface token the proxy writes
         * and the stub enforces.
         */
        private static final String DESCRIPTOR = "com.huawei.hae.mcloud.runtime.cookie.ICookieService";
        /**
         * These codes are the wire protocol. They must stay consecutive and in this order, because
         * onTransact checks them as a range.
         */
        static final int TRANSACTION_saveSSOCookie = IBinder.FIRST_CALL_TRANSACTION;
        static final int TRANSACTION_getSSOCookie = IBinder.FIRST_CALL_TRANSACTION + 1;
        static final int TRANSACTION_getSSOCookies = IBinder.FIRST_CALL_TRANSACTION + 2;
        static final int TRANSACTION_removeAllSSOCookie = IBinder.FIRST_CALL_TRANSACTION + 3;

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static ICookieService asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            // In the same process the local object is returned, so calls skip parceling.
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (iin != null && (iin instanceof ICookieService)) {
                return (ICookieService) iin;
            }
            return new Proxy(obj);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            // Answers Binder's interface-descriptor query.
            if (code == INTERFACE_TRANSACTION) {
                reply.writeString(DESCRIPTOR);
                return true;
            }
            // Codes outside this interface go to Binder's default handling.
            if (code < TRANSACTION_saveSSOCookie || code > TRANSACTION_removeAllSSOCookie) {
                return super.onTransact(code, data, reply, flags);
            }
            // Throws SecurityException when the caller's token does not match DESCRIPTOR.
            data.enforceInterface(DESCRIPTOR);
            String result = null;
            if (code == TRANSACTION_saveSSOCookie) {
                // Read order must match Proxy.call: alias string first, then the values array.
                String alias = data.readString();
                saveSSOCookie(alias, data.createStringArray());
            } else if (code == TRANSACTION_getSSOCookie) {
                result = getSSOCookie(data.readString());
            } else if (code == TRANSACTION_getSSOCookies) {
                result = getSSOCookies(data.readString());
            } else {
                removeAllSSOCookie();
            }
            // The no-exception header comes before the result, matching readException then
            // readString in the proxy.
            reply.writeNoException();
            if (code == TRANSACTION_getSSOCookie || code == TRANSACTION_getSSOCookies) {
                reply.writeString(result);
            }
            return true;
        }

        private static class Proxy implements ICookieService {
            private final IBinder mRemote;

            Proxy(IBinder remote) {
                mRemote = remote;
            }

            @Override
            public IBinder asBinder() {
                return mRemote;
            }

            /**
             * Sends one call; alias and values are written when given. Returns the reply string for
             * the two getters, null otherwise.
             */
            private String call(int code, String alias, String[] values, boolean hasAlias) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    // The interface token must be the first thing in the parcel, since the stub
                    // checks it first.
                    data.writeInterfaceToken(DESCRIPTOR);
                    // removeAllSSOCookie sends no alias, and the stub reads none for it.
                    if (hasAlias) {
                        data.writeString(alias);
                    }
                    if (code == TRANSACTION_saveSSOCookie) {
                        data.writeStringArray(values);
                    }
                    // Flags 0 make a synchronous call that waits for the reply.
                    mRemote.transact(code, data, reply, 0);
                    reply.readException();
                    return (code == TRANSACTION_getSSOCookie || code == TRANSACTION_getSSOCookies) ? reply.readString() : null;
                } finally {
                    // Both parcels go back to the pool even when the call throws.
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void saveSSOCookie(String servicesAlias, String[] values) throws RemoteException {
                call(TRANSACTION_saveSSOCookie, servicesAlias, values, true);
            }

            @Override
            public String getSSOCookie(String servicesAlias) throws RemoteException {
                return call(TRANSACTION_getSSOCookie, servicesAlias, null, true);
            }

            @Override
            public String getSSOCookies(String servicesAlias) throws RemoteException {
                return call(TRANSACTION_getSSOCookies, servicesAlias, null, true);
            }

            @Override
            public void removeAllSSOCookie() throws RemoteException {
                call(TRANSACTION_removeAllSSOCookie, null, null, false);
            }
        }
    }
}
