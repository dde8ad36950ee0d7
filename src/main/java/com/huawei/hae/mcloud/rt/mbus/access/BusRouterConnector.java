/*
 * Holds a ServiceConnection that converts the bound binder into an IBusRouterService proxy through
 * Stub.asInterface.
 */
package com.huawei.hae.mcloud.rt.mbus.access;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.huawei.hae.mcloud.bundle.logbundle.utils.LogTools;
import com.huawei.hae.mcloud.rt.mbus.mbusrouter.service.IBusRouterService;

public class BusRouterConnector {
	private static final String TAG = "BusRouterConnector";
	/**
	 * Null until onServiceConnected runs and set back to null by onServiceDisconnected, so readers
	 * must check it before use.
	 */
	IBusRouterService mBusRouter;

	private ServiceConnection mConnection = new ServiceConnection() {
		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {
			LogTools.getInstance().i(TAG, "service connected!name=" + name + ",binder=" + service);
			mBusRouter = IBusRouterService.Stub.asInterface(service);
		}

		@Override
		public void onServiceDisconnected(ComponentName name) {
			mBusRouter = null;
			LogTools.getInstance().i(TAG, "service disconnected!name=" + name);
		}
	};

	public void connect() {
	}
}
