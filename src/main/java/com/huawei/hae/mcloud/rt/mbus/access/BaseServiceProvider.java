/*
 * Base for service providers loaded onto the bus: it keeps the MBusAccess passed to onAttached and
 * offers a default no-op handleMessage. scClearData reflectively calls a static clean method,
 * cleanAll(Context) for a null or empty userName, or clearUserData(Context, String) for a given
 * user.
 */
package com.huawei.hae.mcloud.rt.mbus.access;

import android.content.Context;
import android.text.TextUtils;

import com.huawei.hae.mcloud.rt.utils.ReflectUtils;

abstract public class BaseServiceProvider implements IServiceProvider {

	private static final String CLASS_SECURITY_CONTAINER_CLEAN = "com.huawei.hae.mcloud.security.container.util.Clean";

	protected MBusAccess mBusAccess;

	@Override
	public void onAttached(MBusAccess busAccess) {
		mBusAccess = busAccess;
	}

  public void handleMessage(Object msg) {
  }

  public boolean scClearData(String userName) {
      // mBusAccess is only set by onAttached, so that call must come before scClearData, or this
      // line throws NullPointerException.
      Context context = mBusAccess.getContext();
      if (TextUtils.isEmpty(userName)) {
          ReflectUtils.invoke(CLASS_SECURITY_CONTAINER_CLEAN, null, "cleanAll",
                  new Class<?>[] { Context.class }, new Object[] { context });
      } else {
          ReflectUtils.invoke(CLASS_SECURITY_CONTAINER_CLEAN, null, "clearUserData",
                  new Class<?>[] { Context.class, String.class }, new Object[] { context, userName });
      }
      // Returns true whatever the reflective call did.
      return true;
  }
}
