/*
 * Forwards a Callable to the pool service through MBusAccess, addressed by its alias. submitTask
 * makes a synchronous bus call, and submitTaskAsync makes an asynchronous one that reports through
 * callback. Both invoke the remote method "submitTask".
 */
package com.huawei.hae.mcloud.rt.bundle.midl;

import com.huawei.hae.mcloud.bundle.logbundle.utils.LogTools;
import com.huawei.hae.mcloud.rt.mbus.access.Callback;
import com.huawei.hae.mcloud.rt.mbus.access.IMBusAccessCallback;
import com.huawei.hae.mcloud.rt.mbus.access.MBusAccess;

import java.util.concurrent.Callable;

/**
 * Thread pool service: runs a task on the pool and hands its result to resultCallback as
 * CallbackResults[0].
 */
public interface ThreadPoolService {

	public static final String SERVICES_ALISA = "ThreadPoolBundle";

	void submitTask(Callable<?> task, IMBusAccessCallback resultCallback);

	void submitTaskAsync(Callback<Void> callback, Callable<?> task, IMBusAccessCallback resultCallback);

	class Proxy implements ThreadPoolService {

		private final String mServicesAlias = SERVICES_ALISA;
		/**
		 * One shared instance is enough because the proxy holds no state besides the alias.
		 */
		private static final Proxy sProxy = new Proxy();

		private Proxy() {
		}

		public static Proxy asInterface() {
			return sProxy;
		}

		@Override
		public void submitTask(Callable<?> task, IMBusAccessCallback resultCallback) {
			try {
				MBusAccess.getInstance().callServiceSync(mServicesAlias, "submitTask", task, resultCallback);
			} catch (Exception e) {
				// A failing bus call is logged with its message only and is not rethrown, so the
				// caller gets no sign of it.
				LogTools.getInstance().e(getClass().getSimpleName(), e.getMessage());
			}
		}

		@Override
		public void submitTaskAsync(Callback<Void> callback, Callable<?> task, IMBusAccessCallback resultCallback) {
			// Unlike submitTask, nothing is caught here; the outcome of the bus call goes to
			// callback.
			MBusAccess.getInstance().callService(mServicesAlias, "submitTask", callback, task, resultCallback);
		}
	}
}
