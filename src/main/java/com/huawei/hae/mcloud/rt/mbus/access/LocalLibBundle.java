/*
 * Loads a service class from a local library file with a PluginClassLoader, creates it as an
 * IServiceProvider and attaches it to MBusAccess, then runs its methods by reflection, looked up
 * by name. connect must have loaded the service before invoke or hasAsyncMethod can find anything;
 * until then every lookup returns null and invoke fails with -200. Methods that are found are
 * cached by name in a synchronized map that is never cleared.
 */
package com.huawei.hae.mcloud.rt.mbus.access;

import android.content.Context;
import android.net.Uri;

import com.huawei.hae.mcloud.bundle.logbundle.utils.LogTools;
import com.huawei.hae.mcloud.rt.pluginloader.PluginClassLoader;

import java.io.File;
import java.lang.reflect.Method;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class LocalLibBundle extends BaseBundle {
    private static final String TAG = "LocalLib";

  private final String mMainClassName;
  private final String mNativeLibFolder;

  private File mLibFile;
  protected IServiceProvider mService;
  private PluginClassLoader mClassLoader;

  /**
   * Cache from method name to the first matching Method; names that were not found are not cached,
   * so they are searched again on each call.
   */
  private Map<String, Method> mMethods = Collections.synchronizedMap(new HashMap<String, Method>());

	public LocalLibBundle(String path, String serviceFullName, String nativeLibFolder) {
		super(Uri.parse(path).getPath());
		this.mLibFile = new File(this.mPath);
		this.mMainClassName = serviceFullName;
		this.mNativeLibFolder = nativeLibFolder;
	}

  @Override
  public boolean isValidate() {
    // A bundle whose service is already loaded counts as valid even if its file has since gone.
    return (isConnected() || this.mLibFile.isFile());
  }

  @Override
  public boolean isConnected() {
    return this.mService != null;
  }

  @Override
  public void connect(Context context, CallbackEx<Void> callback) {
    if (!this.mLibFile.isFile()) {
      // A missing file reports -100, unless a service was loaded earlier, in which case it reports
      // 0. callback must be non-null here and below.
      callback.callResult((this.mService == null) ? -100
          : 0, null);
      return;
    }
    try {
      // Locking on this makes concurrent connect calls create only one class loader and one
      // service instance.
      synchronized (this) {
        if (this.mClassLoader == null) {
          File baseFolder = context.getDir("lib_dex", Context.MODE_PRIVATE);
          baseFolder.mkdirs();

			// The loader's parent is the system class loader, so host classes come only through
			// the explicit fallbacks in loadClass.
			this.mClassLoader = new PluginClassLoader(context, "lib_" + this.mLibFile.getName(),
              this.mPath, baseFolder.getAbsolutePath(),
					ClassLoader.getSystemClassLoader()) {
              /**
             * 总线接口包中的类由宿主加载，其余类优先由插件加载，失败时再由宿主加载
             */
            @Override
            public Class<?> loadClass(String className) throws ClassNotFoundException {
              return loadClass(className, false);
            }

            @Override
            public Class<?> loadClass(String className, boolean resolve)
                throws ClassNotFoundException {
              Class<?> cls = null;
              // Bus-access classes must come from the host loader so that IServiceProvider and
              // CallbackEx are the same Class objects on both sides; otherwise the cast to
              // IServiceProvider would throw ClassCastException, and the CallbackEx.class check in
              // hasAsyncMethod would never match.
              if (className != null
                  && className.startsWith("com.huawei.hae.mcloud.rt.mbus.access")) {
                cls = getClass().getClassLoader().loadClass(className);
              } else {
                try {
                  cls = super.loadClass(className, resolve);
                } catch (Exception e) {
                }
                if (cls == null) {
                  cls = getClass().getClassLoader().loadClass(className);
                }
              }

					return cls;
				}
          };

          if (this.mNativeLibFolder != null) {
            this.mClassLoader.addLibPath(this.mNativeLibFolder);
          }
        }

        // The service is created once; later connects reuse it and report 0.
        if (this.mService == null) {
          IServiceProvider service = (IServiceProvider) this.mClassLoader.loadClass(
              this.mMainClassName).newInstance();
          service.onAttached(MBusAccess.getInstance());
          this.mService = service;
        }
      }
    } catch (Exception e) {
        LogTools.getInstance().e(TAG, "failed to load bundle: " + this.mPath, e);
    }

    // Any load or instantiation failure was logged above and shows up here as -102.
    callback.callResult((this.mService == null) ? -102
        : 0, null);
  }

  @Override
  public boolean hasAsyncMethod(String method) {
    try {
      // Example: "upload" is checked as "uploadAsync", while "uploadAsync" is kept as-is; the
      // answer is true only if that method's first parameter type is CallbackEx.
      method = method.endsWith("Async") ? method : (method + "Async");
      Method m = getMethod(method);
      Class<?>[] types = (m != null) ? m.getParameterTypes() : null;
      return (types != null) && (types.length > 0)
          && (CallbackEx.class == types[0]);
    } catch (Exception e) {
        LogTools.getInstance().e(TAG, "failed to check async method: " + method, e);
    }
    return false;
  }

  @Override
  public Object invoke(String method, Object... params) throws BusAccessException {
    try {
      Method m = getMethod(method);
      if (m == null) {
        // Also reached when the service is not connected, since findMethod returns null without
        // mService.
        throw new BusAccessException(-200, "method not found: " + method);
      }
      // Arguments that do not fit the parameter types raise IllegalArgumentException, mapped to
      // -200. Other failures, including exceptions thrown by the service method itself (wrapped in
      // InvocationTargetException), map to -201.
      return m.invoke(this.mService, params);
    } catch (IllegalArgumentException e) {
      throw new BusAccessException(-200,
          "bundle method arguments not matched with " + method, e);
    } catch (BusAccessException e) {
      throw e;
    } catch (Exception e) {
      throw new BusAccessException(-201,
          "failed to invoke localbundle method: " + method, e);
    }
  }

  private Method getMethod(String method) {
    Method m = this.mMethods.get(method);
    if (m == null) {
      m = findMethod(method);
      if (m != null) {
        this.mMethods.put(method, m);
      }
    }
    return m;
  }

  private Method findMethod(String method) {
    if (this.mService != null) {
      // Walks from the service's class up through its superclasses, stopping before Object, and
      // returns the first declared method with a matching name. Overloads are not told apart, and
      // getDeclaredMethods has no fixed order, so which overload wins is not defined.
      for (Class<?> serviceClass = this.mService.getClass(); serviceClass != Object.class; serviceClass = serviceClass
          .getSuperclass()) {
        Method[] methods = serviceClass.getDeclaredMethods();
        for (Method m : methods) {
          if (m.getName().equals(method)) {
            return m;
          }
        }
      }
    }
    return null;
  }

}
