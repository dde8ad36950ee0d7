/*
 * Wraps the platform input method manager interface in a Proxy so that the EditorInfo sent when
 * input starts names the container application rather than a plugin. The binder comes from
 * ServiceManager and is converted through IInputMethodManager.Stub.asInterface, called by
 * reflection. createInputMethodManager returns null if any step fails.
 */
package com.huawei.hae.mcloud.rt.pluginloader;

import android.os.IBinder;
import android.os.ServiceManager;
import android.text.TextUtils;
import android.view.inputmethod.EditorInfo;

import com.huawei.hae.mcloud.bundle.logbundle.utils.LogTools;
import com.huawei.hae.mcloud.rt.apkplugin.Plugin;
import com.huawei.hae.mcloud.rt.utils.ReflectUtils;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

/**
 * Hook InputMethodManager Service
 * 
 */
public class InputMethodManagerProxy {
	private static final String TAG = "InputMethodManagerProxy";

	public static Object createInputMethodManager() {
		Object imm = null;
		try {
			IBinder binder = ServiceManager.getService("input_method");
			Object defaultObj = asInterface(binder);
			imm = Proxy.newProxyInstance(defaultObj.getClass().getClassLoader(),
					defaultObj.getClass().getInterfaces(), new InputMethodHandler(defaultObj));
		} catch (Exception e) {
			LogTools.getInstance().e(TAG, "createInputMethodManager failed: ", e);
		}

		return imm;
	}

	public static String getName() {
		return "input_method";
	}

	/**
	 * Reflective call of the static asInterface method on the stub class.
	 */
	public static Object asInterface(IBinder paramIBinder) throws ClassNotFoundException,
			NoSuchMethodException, IllegalAccessException, InvocationTargetException {
		Class localClass = Class.forName("com.android.internal.view.IInputMethodManager"
				+ "$Stub");

		Method localMethod = ReflectUtils.getPrivateMethod(localClass, "asInterface",
				new Class[] { IBinder.class });
		localMethod.setAccessible(true);
		return localMethod.invoke(null, paramIBinder);
	}

	private static class InputMethodHandler implements InvocationHandler {

		private Object mDefaultInputMethodManager;

		public InputMethodHandler(Object im) {
			mDefaultInputMethodManager = im;
		}

		public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {

			String methodName = method.getName();
			if ("startInput".equals(methodName) || "windowGainedFocus".equals(methodName)) {
				if (args != null && args.length > 0) {
					// Every EditorInfo argument is edited in place, so the caller's own object
					// also ends up with the container package.
					for (Object obj : args) {
						if (obj instanceof EditorInfo) {
							EditorInfo info = (EditorInfo) obj;

							// 使用宿主的package name 替换 插件的 package name
							if (!TextUtils.equals(Plugin.getContainerApplication()
									.getPackageName(), info.packageName)) {
								info.packageName = Plugin.getContainerApplication()
										.getPackageName();
							}
						}
					}

				}
			}
			// Unlike the clipboard and activity handlers, this one logs and swallows any exception
			// from the forwarded call, and the caller receives null.
			Object object = null;
			try {
				object = method.invoke(mDefaultInputMethodManager, args);
			} catch (Exception e) {
				LogTools.getInstance().e(
						TAG,
						"input method invoke failed ：", e);
				e.printStackTrace();
			}
			return object;
		}
	}
}
