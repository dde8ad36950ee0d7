/*
 * Binds one Android service from a fixed intent and gives callers a typed interface to it once the
 * system connects. connect starts a bind only when none is pending and queues each caller's
 * callback. onServiceConnected converts the binder with the subclass's createService, then calls
 * and removes each queued callback with SUCCESS. disconnect unbinds and clears the service by
 * running the same disconnected handler.
 */
package com.huawei.hae.mcloud.rt.mbus.access;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.IInterface;

import com.huawei.hae.mcloud.bundle.logbundle.utils.LogTools;

import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.Set;

public abstract class RemoteServiceConnector<T extends IInterface> {

    private static final String TAG = "RemoteServiceConnector";
    protected final Context mContext;
    protected T mService;
    private final Intent mIntent;
    /**
     * Callbacks waiting for the pending bind, kept in insertion order; adding the same callback
     * twice queues it only once. Its lock also guards mIsBinding inside connect.
     */
    private final Set<CallbackEx<T>> mCallBackList = new LinkedHashSet<CallbackEx<T>>();
    /**
     * True from a successful bindService call until the connection reports in or drops.
     */
    private boolean mIsBinding = false;

    public RemoteServiceConnector(Context context, Intent serviceIntent) {
        mContext = context;
        mIntent = serviceIntent;
    }

    @Override
    protected void finalize() throws Throwable {
        disconnect();
        super.finalize();
    }

    public void connect(CallbackEx<T> callback) {
        synchronized (mCallBackList) {
            // A bind is already in progress, so the callback just waits for its
            // onServiceConnected.
            if (mIsBinding) {
                mCallBackList.add(callback);
            } else {
                if (bindService(mIntent, mConnection)) {
                    mCallBackList.add(callback);
                    mIsBinding = true;
                } else {
                    mIsBinding = false;
                    LogTools.getInstance().e(TAG, "connect: Failed to connect to service: " + mIntent);
                    // The bind was refused, so the caller is answered at once and nothing is
                    // queued.
                    callback.callResult(MBusErrorCode.ERROR_CONNECT_BUNDLE_FAILED, null);
                }
            }
        }
    }
    
    /**
     * Releases the binding now; finalize releases it the same way once the connector is
     * collected.
     */
    public void disconnect() {
        try {
            mContext.unbindService(mConnection);
            // Android does not call onServiceDisconnected on an explicit unbind, so it is called
            // here to clear mService and mIsBinding.
            mConnection.onServiceDisconnected(mIntent.getComponent());
        } catch (Exception e) {
            // Unbinding a connection that is not bound throws; the error is logged and not
            // rethrown.
            LogTools.getInstance().e(TAG, "failed to unbind service: " + mIntent, e);
        }
    }

    protected boolean bindService(Intent intent, ServiceConnection connection) {
    	// BIND_AUTO_CREATE starts the service if it is not running; false means the system could
    	// not bind.
    	return mContext.bindService(mIntent, mConnection, Context.BIND_AUTO_CREATE);
    }

    public T getService() {
        return mService;
    }

    /**
     * Turns the raw binder into T on each connection.
     */
    protected abstract T createService(IBinder service);

    private ServiceConnection mConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            mIsBinding = false;
            LogTools.getInstance().i(TAG, "onServiceConnected: name = " + name + ", binder = " + service);
            // The service is set before the callbacks run, so they and getService already see it.
            mService = createService(service);
            synchronized (mCallBackList) {
                Iterator<CallbackEx<T>> itr = mCallBackList.iterator();
                while (itr.hasNext()) {
                    itr.next().callResult(MBusErrorCode.SUCCESS, mService);
                    // Each callback fires once and is then removed, so a later connect starts a
                    // fresh queue.
                    itr.remove();
                }
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            mIsBinding = false;
            mService = null;
            LogTools.getInstance().i(TAG, "onServiceDisconnected: name = " + name);
        }
    };

}
