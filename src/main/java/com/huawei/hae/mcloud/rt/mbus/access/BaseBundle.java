package com.huawei.hae.mcloud.rt.mbus.access;

import android.content.Context;

/**
 * A bundle addressed by a path. Subclasses decide how it connects and how method calls are
 * dispatched.
 */
abstract public class BaseBundle {

  protected final String mPath;

  public BaseBundle(String path) {
    this.mPath = path;
  }

  /**
   * By default every bundle counts as valid. Subclasses backed by files override this.
   */
  public boolean isValidate() {
    return true;
  }

  public abstract boolean isConnected();

  public abstract void connect(Context context, CallbackEx<Void> callback);

  public boolean hasAsyncMethod(String method) {
    return false;
  }

  public abstract Object invoke(String method, Object... params) throws Exception;

  /**
   * Same as {@link #invoke(String, Object...)}; bundles that can use the declared parameter types
   * override it.
   */
  public Object invoke(String method, Class[] parameterTypes, Object... params) throws Exception {
    return invoke(method, params);
  }

}
