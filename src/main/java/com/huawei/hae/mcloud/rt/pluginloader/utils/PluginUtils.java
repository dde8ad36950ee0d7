/*
 * Sets up and drives an APK plugin loader inside the host process, holding its state in static
 * fields shared by every caller. init stores the host Application, initializes the
 * ApkPluginManager singleton and then uses reflection to swap the framework's package,
 * notification, clipboard and input-method service fields for proxy objects. loadBundleInfo loads
 * a bundle and calls launchApplication, which builds a ContextWrapper that sends files,
 * preferences, resources, class loading and component starts to the bundle. It then creates the
 * plugin Application, registers its content providers in ActivityThread and calls onCreate. The
 * resolve methods match an intent's action and MIME type against the bundle's parsed filters; most
 * other methods dereference the manager or context set by init, so init must run first.
 */
package com.huawei.hae.mcloud.rt.pluginloader.utils;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.app.Instrumentation;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.ContentProvider;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.IPackageManager;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.content.pm.ResolveInfo;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.os.Build;
import android.os.IBinder;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import com.huawei.hae.mcloud.bundle.logbundle.utils.LogTools;
import com.huawei.hae.mcloud.rt.MCloudMPRunTimeImpl;
import com.huawei.hae.mcloud.rt.MCloudRunTime;
import com.huawei.hae.mcloud.rt.MCloudRunTimeImpl;
import com.huawei.hae.mcloud.rt.apkplugin.Plugin;
import com.huawei.hae.mcloud.rt.businesscradle.Cradle;
import com.huawei.hae.mcloud.rt.pluginloader.ApkPluginManager;
import com.huawei.hae.mcloud.rt.pluginloader.ClipBoardManagerProxy;
import com.huawei.hae.mcloud.rt.pluginloader.InputMethodManagerProxy;
import com.huawei.hae.mcloud.rt.pluginloader.NotificationManagerProxy;
import com.huawei.hae.mcloud.rt.pluginloader.PackageManagerProxy;
import com.huawei.hae.mcloud.rt.pluginloader.PluginContainerContentProvider;
import com.huawei.hae.mcloud.rt.pluginloader.PluginPackageManager;
import com.huawei.hae.mcloud.rt.utils.ReflectUtils;

import java.io.File;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class PluginUtils {
	private static final String TAG = "PluginUtils";
	/**
	 * Set only by init; isInited tests it, and the delegating start/stop/bind methods dereference
	 * it, so they throw NullPointerException before init.
	 */
	private static ApkPluginManager mApkPluginManager;
	/**
	 * Host Application stored by init; registerReceiver, the PendingIntent helpers,
	 * getPluginPackageManager and installProvider all work through it, and isPluginMode tests it
	 * for null.
	 */
	private static Context mApplicationContext;
	public static final String ACTION_PACKAGE_ADDED = "com.alfred.mercury.ACTION_PACKAGE_ADDED";
	public static final String ACTION_PACKAGE_REMOVED = "com.alfred.mercury.ACTION_PACKAGE_REMOVED";

    public static final String getMercuryVersionName() {
        return "2.0.0";
    }

    public static final int getMercuryVersionCode() {
        return 2;
    }

	/**
	 * Plain holder that groups a plugin Application with its bundle info and theme; it has no
	 * behaviour of its own.
	 */
	public static class ApplicationWrapper {
		public Application application;
		public ApkPluginManager.BundleInfo bundleInfo;
		public Resources.Theme theme;
	}

	/**
	 * The cast cannot fail because init only ever assigns an Application; before init this returns
	 * null.
	 */
	public static Application getApplication() {
		return (Application) mApplicationContext;
	}

	public static Context getApplicationContext() {
		return mApplicationContext;
	}

	/**
	 * Order matters: the manager is initialized first, and the proxy swap runs last because every
	 * step in it reads mApplicationContext.
	 */
	public static void init(Application app) {
		mApkPluginManager = ApkPluginManager.getInstance();
		mApkPluginManager.init(app);
		mApplicationContext = app;
		replaceAllProxyManager();
	}

	public static boolean isInited() {
		return mApkPluginManager != null;
	}

	/**
	 * @param: pluginPackageName
	 * @return void
	 * @Title: registerIndependentProcess
	 * @Description: 注册独立进程的插件包
	 */
	public static void registerIndependentProcess(String pluginPackageName) {
		// Delegates to ApkPluginManager's static registry, the same class
		// isPluginIndependentProcess queries by package name.
		ApkPluginManager.registerIndependentProcess(pluginPackageName);
	}
	/**
	 * @return boolean
	 * @Title: isValidActivityIntent
	 * @Description: 判断是否是合理的Activity Intent
	 */
	public static boolean isValidActivityIntent (Context context, Intent intent) {
		// Any match counts: resolveActivity with flags 0 returns null only when nothing handles
		// the intent, so this is a pure existence check.
		PackageManager packageManager = context.getPackageManager();
		ResolveInfo resolveInfo = packageManager.resolveActivity(intent, 0);
		return resolveInfo != null;
	}

	/**
	 * @return boolean
	 * @Title: isValidServiceIntent
	 * @Description: 判断是否是合理的Service Intent
	 */
	public static boolean isValidServiceIntent (Context context, Intent intent) {
		PackageManager packageManager = context.getPackageManager();
		ResolveInfo resolveInfo = packageManager.resolveService(intent, 0);
		return resolveInfo != null;
	}

	/**
	 * @param: - context
	 * 			- intent
	 * @return boolean
	 * @Title: startActivity
	 * @Description: 启动插件Activity
	 */
	public static boolean startActivity(Context context, Intent intent) {
		// A false result is the signal the plugin context wrapper uses to fall back to the
		// platform startActivity.
		return mApkPluginManager.startPluginActivity(context, intent);
	}
	
	/**
	 * @param: - context
	 * 			- intent
	 * 			- requestCode
	 * @return boolean
	 * @Title: startActivityForResult
	 * @Description: 启动插件Activity
	 */
	public static boolean startActivityForResult(Context context, Intent intent, int requestCode) {
		return mApkPluginManager.startPluginActivityForResult(context, intent, requestCode);
	}

	/**
	 * @param: - context
	 * 			- intent
	 * @return ComponentName
	 * @Title: startService
	 * @Description: 启动插件service
	 */
	public static ComponentName startService(Context context, Intent service) {
		// A null ComponentName makes the plugin context wrapper retry through the platform
		// startService.
		return mApkPluginManager.startPluginService(context, service);
	}

	/**
	 * @param: - context
	 * 			- service
	 * @return boolean
	 * @Title: stopService
	 * @Description: 关闭插件的Service
	 */
	public static boolean stopService(Context context, Intent service) {
		return mApkPluginManager.stopPluginService(context, service);
	}

	/**
	 * @param: - context
	 * 			- service
	 * @return 建立连接的结果
	 * @Title: bindService
	 * @Description:链接插件的service
	 */
	public static boolean bindService (Context context, Intent service, ServiceConnection conn,
									   int flags) {
		// A false result makes the plugin context wrapper retry through the platform bindService.
		return mApkPluginManager.bindPluginService(context, service, conn,  flags);
	}

	/**
	 * @param: - context
	 * 			- conn
	 * @return void
	 * @Title: unbindService
	 * @Description: 解除与插件service的链接
	 */
	public static void unbindService(Context context, ServiceConnection conn) {
		mApkPluginManager.unbindPluginService(context, conn);
	}

	public static Intent registerReceiver(BroadcastReceiver receiver, IntentFilter filter) {
		// Registration always uses the host application context, whatever context the caller has,
		// so unregisterReceiver must also go through this class.
		return mApplicationContext.registerReceiver(receiver, filter);
	}

	public static void unregisterReceiver(BroadcastReceiver receiver) {
		mApplicationContext.unregisterReceiver(receiver);
	}

	public static PendingIntent getServicePendingIntent(int requestCode, Intent intent, int flags) {
		// The PendingIntent is created with the host application context, so it belongs to the
		// host package.
		return PendingIntent.getService(mApplicationContext, requestCode, intent, flags);
	}

	public static PendingIntent getActivityPendingIntent(int requestCode, Intent intent, int flags) {
		return PendingIntent.getActivity(mApplicationContext, requestCode, intent, flags);
	}

	/**
	 * True only when the process name is known and differs from the package, e.g. package "com.a"
	 * running in process "com.a:p" gives true; a failed lookup (null) gives false.
	 */
	public static boolean isPluginIndependentProcessMode() {
		String packageName = mApplicationContext.getPackageName();
		String currentAppPackageName = getCurrentProcessName(mApplicationContext);
		return currentAppPackageName != null && !packageName.equals(currentAppPackageName);
	}

	public static boolean isPluginIndependentProcess(String pkgName) {
		return ApkPluginManager.isIndependentProcessPlugin(pkgName);
	}

	/**
	 * Same condition as isInited expressed on the context field; init sets both together.
	 */
	public static boolean isPluginMode() {
		return mApplicationContext != null;
	}

	/**
	 * Finds the ActivityInfo named mClass in the bundle, gives it a theme when the manifest has
	 * none, applies it to the activity and layers it onto mTheme. Reassigning mActivityInfo
	 * changes only the local; callers see the result through the theme written into the bundle's
	 * shared ActivityInfo.
	 */
	public static void initializeActivityInfo(Activity activity, Resources.Theme mTheme, ApkPluginManager.BundleInfo mBundleInfo, ActivityInfo mActivityInfo, String mClass) {

		PackageInfo packageInfo = mBundleInfo.packageInfo;
		if (packageInfo.activities != null && packageInfo.activities.length > 0) {
			// Zero means the plugin manifest declares no application-wide theme.
			final int defaultTheme = packageInfo.applicationInfo.theme;
			// The loop does not stop at the first match, so if several entries share the name the
			// last one wins.
			for (ActivityInfo a : packageInfo.activities) {
				if (a.name.equals(mClass)) {
					mActivityInfo = a;
					// Fallback order is application theme, then Theme_DeviceDefault on API 14 and
					// up, then Theme; e.g. activity 0 and application 0 on API 21 gives
					// Theme_DeviceDefault.
					if (mActivityInfo.theme == 0) {
						if (defaultTheme != 0) {
							mActivityInfo.theme = defaultTheme;
						} else if (Build.VERSION.SDK_INT >= 14) {
							mActivityInfo.theme = android.R.style.Theme_DeviceDefault;
						} else {
							mActivityInfo.theme = android.R.style.Theme;
						}
					}
				}
			}

		}
		if (mActivityInfo != null) {
			// Only a positive resource id is passed to setTheme; zero leaves the activity's
			// current theme.
			if (mActivityInfo.theme > 0) {
				activity.setTheme(mActivityInfo.theme);
			}
		}

		// mTheme starts as a copy of the activity theme so attributes the plugin style does not
		// define keep the activity's values, and applyStyle with force true then overrides the
		// rest.
		Resources.Theme superTheme = activity.getTheme();
		mTheme.setTo(superTheme);

		// If no ActivityInfo was found or passed, the dereference throws and the catch only prints
		// it, leaving mTheme as the plain copy of the activity theme.
		try {
			mTheme.applyStyle(mActivityInfo.theme, true);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Matches this process's pid against the running-process list; returns null when the list is
	 * null, no entry matches, or the lookup throws.
	 */
	public static String getCurrentProcessName(Context context) {
		try {
			int pid = android.os.Process.myPid();
			ActivityManager mActivityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
			List<ActivityManager.RunningAppProcessInfo> list = mActivityManager.getRunningAppProcesses();
			if (list != null) {
				for (ActivityManager.RunningAppProcessInfo appProcess : list) {
					if (appProcess.pid == pid) {
						return appProcess.processName;
					}
				}
			}	
		} catch (Exception e) {
			LogTools.getInstance().e(TAG, "getCurrentProcessName have an exception:", e);
		}
		return null;
	}

	/**
	 * True when any running process visible to this app has exactly the given name; a null list
	 * gives false.
	 */
	public static boolean isProcessActive(Context context, String pactName) {  
        int pid = android.os.Process.myPid();  
        ActivityManager mActivityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);  
        List<ActivityManager.RunningAppProcessInfo> list = mActivityManager.getRunningAppProcesses();  
        if(list!=null){
	        for (ActivityManager.RunningAppProcessInfo appProcess : list) {  
	            if (appProcess.processName.equals(pactName)) {  
	                return true;  
	            }  
	        }  
        }  
        return false;  
    }
	
	/**
	 * The router intent is stored before loading; the cast requires the application to implement
	 * MCloudRunTime, otherwise ClassCastException is thrown here.
	 */
	public static ApkPluginManager.BundleInfo loadBundleInfo(Application application, String mBundlePath, String mCommonNativeLibPath, Intent routerIntent) {

		ApkPluginManager.getInstance().setRouterIntent(routerIntent);
		PackageInfo packageInfo = ((MCloudRunTime)application).getBundleHelper().getPackageInfo(mBundlePath);
		ApkPluginManager.BundleInfo mBundleInfo = ApkPluginManager.getInstance().loadBundle(packageInfo.packageName, mBundlePath, mCommonNativeLibPath);

		Application app = launchApplication(application, mBundleInfo);
		// launchApplication already sets app once the plugin Application exists; this assignment
		// also records null when launching failed before that point.
		mBundleInfo.app = app;
		return  mBundleInfo;
	}

	/**
	 * Never throws: every failure is printed and the method returns null if it fails before the
	 * Application is created, or an Application whose onCreate may not have run if it fails later.
	 * Order is theme setup, class load, context wrapper, instance creation, providers, framework
	 * registration, then onCreate.
	 */
	public static Application launchApplication(final Application application, final ApkPluginManager.BundleInfo mBundleInfo) {
		Application app = null;
		try {
			String appClass = mBundleInfo.packageInfo.applicationInfo.className;
			// A null className means the plugin manifest names no Application subclass, so the
			// framework base class is used.
			if (appClass == null) {
				appClass = "android.app.Application";
			}

			// Both themes come from the bundle's own Resources so plugin style ids resolve against
			// the plugin APK.
			mBundleInfo.theme = mBundleInfo.resources.newTheme();
            //default theme.
            Resources.Theme theme = mBundleInfo.resources.newTheme();
            // selectDefaultTheme is a hidden Resources method that picks a default style from the
            // target SDK; if invoking it fails, the empty catch leaves Theme_DeviceDefault.
            Method method = ReflectUtils.getPrivateMethod(Resources.class, "selectDefaultTheme",
                    new Class[]{int.class, int.class});
            int defaultStyle = android.R.style.Theme_DeviceDefault;
            try {
                method.setAccessible(true);
                defaultStyle = (Integer) method.invoke(mBundleInfo.resources, 0, mBundleInfo.packageInfo.applicationInfo.targetSdkVersion);
            } catch (Exception e) {
            }
            // Layering: the default style is applied to a scratch theme, copied into the bundle
            // theme, then the application theme, when declared, is applied on top with force.
            theme.applyStyle(defaultStyle, true);
            mBundleInfo.theme.setTo(theme);
			if (mBundleInfo.packageInfo.applicationInfo.theme > 0) {
				mBundleInfo.theme.applyStyle(mBundleInfo.packageInfo.applicationInfo.theme, true);
			}

			// Loaded through the plugin's dex class loader so the plugin's own Application
			// subclass is instantiated.
			Class<?> appClazz = mBundleInfo.dexClassLoader.loadClass(appClass);
			Instrumentation instrumentation = new Instrumentation();
			// Becomes the base context of the plugin Application: it wraps the host application,
			// but each override below answers with the bundle's package, storage, resources, class
			// loader and component routing.
			ContextWrapper contextWrapper = new ContextWrapper(application){
                // Computed on first use under the bundle's data directory and kept for the life of
                // the wrapper.
                private File mFilesDir;
                private File mCacheDir;
                private File mDatabasesDir;

                // Both managers are created lazily and cached per wrapper, i.e. once per plugin
                // Application.
                private LayoutInflater mLayoutInflater;
                private NotificationManager mNotificationManager;
                @Override
                public SharedPreferences getSharedPreferences(String name,
                                                              int mode) {
                    // When the Cradle mix flag is on, the plugin shares the host's preferences;
                    // otherwise a per-plugin file is used, with the host file as fallback on any
                    // error.
                    SharedPreferences oSharedPref = null;
					if (Cradle.getInstance().isMixSharedPreferences()) {
						// use default SharedPreference.
						oSharedPref = super.getSharedPreferences(name, mode);
					} else {
						try {
							// Preferences are cached per plugin package and name in one static map,
							// so each plugin keeps its own instance for a name; the lock keeps two
							// threads from creating a second instance for one file.
							String prefsKey = mBundleInfo.packageName + ":" + name;
							synchronized (sSharedPrefs) {
								Class<?> SharedPreferencesImplClz = Class.forName("android.app.SharedPreferencesImpl");
								// Keys look like "plugin.pkg:settings", so two plugins asking for
								// "settings" get different instances.
								oSharedPref = (SharedPreferences) sSharedPrefs.get(prefsKey);
								if (oSharedPref == null) {

									// The generated ApplicationInfo is stored on the bundle so
									// later preference lookups reuse it.
									if (mBundleInfo.appInfo == null) {
										mBundleInfo.appInfo = mBundleInfo.generateApplicationInfo();
									}
									// Resulting path is <plugin dataDir>/shared_prefs/<name>.xml,
									// e.g. name "config" gives .../shared_prefs/config.xml.
									File prefsDir = new File(mBundleInfo.appInfo.dataDir, "shared_prefs");
									// A name containing a path separator throws
									// IllegalArgumentException, which the outer catch turns into
									// the host's default preferences.
									File prefsFile = makeFilename(prefsDir, name + ".xml");


									// SharedPreferencesImpl's (File, int) constructor is hidden,
									// so it is reached by reflection.
									Constructor<?> constructor = ReflectUtils.getPrivateConstructor(SharedPreferencesImplClz, new Class[]{File.class, int.class});
									constructor.setAccessible(true);
									oSharedPref = (SharedPreferences) constructor.newInstance(prefsFile, mode);
									sSharedPrefs.put(prefsKey, oSharedPref);
									// A newly created instance returns here and skips the reload
									// check below, which therefore applies only to cached
									// instances.
									return oSharedPref;
								}
							}
							// Reload runs for MODE_MULTI_PROCESS or a target SDK below HONEYCOMB
							// (11); getApplicationInfo is overridden, so it is the plugin's target
							// SDK that counts.
							if ((mode & Context.MODE_MULTI_PROCESS) != 0
									|| getApplicationInfo().targetSdkVersion < Build.VERSION_CODES.HONEYCOMB) {
								// another process may have changed the prefs file, so reload it if needed.
								try {
									// If the hidden reload method cannot be found or invoked, the
									// cached instance is returned unchanged.
									Method method = ReflectUtils.getPrivateMethod(oSharedPref.getClass(), "startReloadIfChangedUnexpectedly", new Class[0]);
									method.setAccessible(true);
									method.invoke(oSharedPref);
								} catch (Exception e) {
								}
							}
						} catch (Exception ex) {
							// The fallback uses the same name in host storage, so in this case the
							// plugin reads and writes the host's file.
							LogTools.getInstance().e(TAG, "it will use default SharedPreferences, because getSharedPreferences have an exception:", ex);
							oSharedPref = super.getSharedPreferences(name, mode);
						}
					}
					return oSharedPref;
                }

				// Accepts only plain file names: "a.xml" resolves under base, "a/b.xml" throws
				// IllegalArgumentException.
				private File makeFilename(File base, String name) {
					if (name.indexOf(File.separatorChar) < 0) {
						return new File(base, name);
					}
					throw new IllegalArgumentException(
							"File " + name + " contains a path separator");
				}

				@Override
                public String getPackageName() {
                    // Plugin code that asks for its package name gets the bundle's, not the
                    // host's.
                    return mBundleInfo.packageName;
                }

				// Returns <plugin dataDir>/files, creating it on demand; a failed mkdirs still
				// counts when the directory exists afterwards, and null is returned only when it
				// truly cannot be created.
				@Override
				public File getFilesDir() {
					if (mFilesDir == null) {
						mFilesDir = new File(mBundleInfo.generateApplicationInfo().dataDir, "files");
					}
					if (!mFilesDir.exists()) {
						if(!mFilesDir.mkdirs()) {
							if (mFilesDir.exists()) {
								// spurious failure; probably racing with another process for this app
								return mFilesDir;
							}
							LogTools.getInstance().w(TAG,
									"Unable to create files directory " + mFilesDir.getPath());
							return null;
						}
					}
					return mFilesDir;
				}

				// Same scheme as getFilesDir for <plugin dataDir>/cache, including the null result
				// when creation fails.
				@Override
				public File getCacheDir() {
					if (mCacheDir == null) {
						mCacheDir = new File(mBundleInfo.generateApplicationInfo().dataDir, "cache");
					}
					if (!mCacheDir.exists()) {
						if(!mCacheDir.mkdirs()) {
							if (mCacheDir.exists()) {
								// spurious failure; probably racing with another process for this app
								return mCacheDir;
							}
							LogTools.getInstance().w(TAG,
									"Unable to create cache directory " + mCacheDir.getAbsolutePath());
							return null;
						}
					}
					return mCacheDir;
				}

				// Mirrors the platform's "app_" prefix, e.g. getDir("data", mode) gives <plugin
				// dataDir>/app_data; mode is not used and mkdir creates only the last path level.
				@Override
				public File getDir(String name, int mode) {
					name = "app_" + name;
					File file = makeFilename(new File(mBundleInfo.generateApplicationInfo().dataDir), name);
					if (!file.exists()) {
						file.mkdir();
					}
					return file;
				}

				@Override
				public AssetManager getAssets() {
					// Asset lookups go to the bundle's AssetManager so they read from the plugin
					// APK.
					return mBundleInfo.assetManager;
				}

				@Override
				public ClassLoader getClassLoader() {
					// Classes requested through this context load from the plugin dex first.
					return mBundleInfo.dexClassLoader;
				}


				@Override
                public Resources.Theme getTheme() {
                    // Falls back to the host theme only when the bundle theme was never set.
                    return mBundleInfo.theme != null ? mBundleInfo.theme : super.getTheme();
                }

                @Override
                public void setTheme(int resid) {
                    // theme is the default-style Theme captured from launchApplication, a separate
                    // object from the mBundleInfo.theme that getTheme returns.
                    if (theme != null) {
                        theme.applyStyle(resid, true);
                    } else {
                        super.setTheme(resid);
                    }
                }

                @Override
                public Resources getResources() {
                    // Host resources are read first to supply the current configuration and
                    // display metrics.
                    Resources resources = super.getResources();
                    if (mBundleInfo != null && mBundleInfo.resources != null) {
						String language = Plugin.getPluginLanguage(mBundleInfo.packageName);
						// With no language set for the plugin, its resources follow the host
						// configuration; with one set, they are left alone so the plugin's own
						// locale persists.
						if (TextUtils.isEmpty(language)) {
							mBundleInfo.resources.updateConfiguration(resources.getConfiguration(),resources.getDisplayMetrics());
						}
						resources =  mBundleInfo.resources;
                    }

                    return resources;
                }

                @Override
                public Context getApplicationContext() {
                    // Before the plugin Application is stored on the bundle, the wrapper answers
                    // with itself.
                    return mBundleInfo.app != null ? mBundleInfo.app : this;
                }

				@Override
				public boolean bindService(Intent service, ServiceConnection conn, int flags) {
					// Plugin routing is tried first with the host application as context; the
					// platform call runs only when it reports failure.
					boolean bSuccess = PluginUtils.bindService(application, service, conn, flags);
					if (!bSuccess) {
						bSuccess = super.bindService(service, conn, flags);
					}
					return bSuccess;
				}

				@Override
				public ComponentName startService(Intent service) {
					ComponentName name = PluginUtils.startService(application, service);
					if (name == null) {
						name = super.startService(service);
					}
					return name;
				}

				@Override
				public void startActivity(Intent activity) {
					// A false result from the plugin manager means the target is not a plugin
					// component, so the platform handles it.
					if (!PluginUtils.startActivity(application, activity)) {
						super.startActivity(activity);
					}
				}

                @Override
                public ApplicationInfo getApplicationInfo() {
                    // Built from the bundle, so targetSdkVersion and dataDir seen through this
                    // context are the plugin's.
                    return mBundleInfo.generateApplicationInfo();
                }

				@Override
				public PackageManager getPackageManager() {
					// Usually the host PackageManager; a wrapping PluginPackageManager when the
					// one-shot file provider flag is set.
					return getPluginPackageManager();
				}

                @Override
                public Object getSystemService(String name) {
					Object ret = null;
                    // The host inflater is cloned but bound to this wrapper, so inflated views get
                    // plugin resources and class loading; the clone is cached per wrapper.
                    if (Context.LAYOUT_INFLATER_SERVICE.equals(name)) {
                        if (mLayoutInflater == null) {
							mLayoutInflater = LayoutInflater.from(application).cloneInContext(this);
							// On M and below the clone gets a factory that first evicts cached
							// view constructors from an unrelated class loader, then delegates to
							// any factory that was already set.
							if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.M) {
								final LayoutInflater.Factory factory = mLayoutInflater.getFactory();
								mLayoutInflater.setFactory(new LayoutInflater.Factory() {
									@Override
									public View onCreateView(String name, Context context, AttributeSet attrs) {
										PluginUtils.handleCreateViewWithClassLoader(name, context, mLayoutInflater);
										if (factory != null) {
											return factory.onCreateView(name, context, attrs);
										}
										// Returning null lets the inflater construct the view
										// itself.
										return null;

									}
								});
							}
                        }
						ret = mLayoutInflater;
                    } else if (Context.NOTIFICATION_SERVICE.equals(name)) {
						if (mNotificationManager == null) {
							try {
								// A separate host context gives this plugin its own manager instance.
								mNotificationManager = (NotificationManager) application.createPackageContext(
										application.getPackageName(), 0).getSystemService(name);
							} catch (PackageManager.NameNotFoundException e) {
								LogTools.getInstance().e(TAG, "create notification context have an exception:", e);
							}
						}
						if (mNotificationManager != null) {
							// The manager's mContext is repointed at the plugin Application on
							// every lookup, so notifications are built against the plugin.
							ReflectUtils.setValue(mNotificationManager, "mContext", mBundleInfo.app);
							ret = mNotificationManager;
						} else {
							// Used when the separate host context could not be created.
							ret = super.getSystemService(name);
						}
					} else {
						ret = super.getSystemService(name);
					}
                    return ret;
                }
            };
			// newApplication creates the instance and attaches the wrapper as its base context.
			app = (Application) Instrumentation.newApplication(appClazz, contextWrapper);
			mBundleInfo.app = app;

			// Providers are installed before onCreate, matching the platform, which installs an
			// app's providers before calling Application.onCreate.
			installProvider(mBundleInfo, app);
			// Adding the plugin app to ActivityThread's mAllApplications lets framework callbacks
			// that iterate that list, such as configuration changes, reach it.
			Method currentActivityThreadMethod = ReflectUtils.getPrivateMethod(Class.forName("android.app.ActivityThread"), "currentActivityThread", new Class[]{});
			currentActivityThreadMethod.setAccessible(true);
			Object sCurrentActivityThread  = currentActivityThreadMethod.invoke(null);
			List list = (List)ReflectUtils.getValue(sCurrentActivityThread, "mAllApplications");
			list.add(app);

			// onCreate runs last, once providers and framework registration are in place.
			app.onCreate();
		} catch (Exception e) {
			e.printStackTrace();
		}

		return app;
	}

	/**
	 * Three passes: collect the host's PluginContainerContentProvider instances by authority,
	 * create and register each plugin provider in ActivityThread's provider map, then point
	 * matching containers at the plugin providers. Any exception stops the remaining work, but
	 * providers already registered stay.
	 */
	private static void installProvider(ApkPluginManager.BundleInfo mBundleInfo, Application app) {
			try {
				Method currentActivityThreadMethod = ReflectUtils.getPrivateMethod(Class.forName("android.app.ActivityThread"), "currentActivityThread", new Class[]{});
				currentActivityThreadMethod.setAccessible(true);
				Object sCurrentActivityThread  = currentActivityThreadMethod.invoke(null);
				Map<Object, Object> mProviderMap = (Map<Object, Object>) ReflectUtils.getValue(sCurrentActivityThread, "mProviderMap");
				Map<String, ContentProvider> contentProviderMap = new HashMap<String, ContentProvider>();

				Map<String, PluginContainerContentProvider> containerProviderMap = new HashMap<String, PluginContainerContentProvider>();
				// Only the host's own declared providers are scanned for container instances.
				PackageInfo mainPackageInfo = mApplicationContext.getPackageManager().getPackageInfo(mApplicationContext.getPackageName(), PackageManager.GET_PROVIDERS);
				if (mainPackageInfo.providers != null) {
					for (int i = 0; i < mainPackageInfo.providers.length; i++) {
						if (mainPackageInfo.providers[i] != null && mainPackageInfo.providers[i].authority != null) {

							// An authority string may list several authorities separated by ';',
							// e.g. "a;b" is looked up as "a" and as "b".
							String[] auth = mainPackageInfo.providers[i].authority.split(";");
							for (int j = 0; j < auth.length; j++) {
								// ProviderKey pairs the authority with user id 0, the same key
								// used when registering plugin providers below.
								Object providerKey = ReflectUtils.newInstance(Class.forName("android.app.ActivityThread$ProviderKey"),
										new Class[]{String.class, int.class}, new Object[]{auth[j], 0});
								Object recorder = mProviderMap.get(providerKey);
								ContentProvider contentProvider = (ContentProvider) ReflectUtils.getValue(recorder, "mLocalProvider");
								if (contentProvider != null && PluginContainerContentProvider.class.isAssignableFrom(contentProvider.getClass())) {
									containerProviderMap.put(auth[j], (PluginContainerContentProvider)contentProvider);
								}
							}
						}
					}
				}

				for (String auth : mBundleInfo.mProvider.keySet()) {
					ProviderInfo providerIfno = mBundleInfo.mProvider.get(auth);
					// Created with the no-arg constructor; attachInfo hands it the plugin
					// Application as context and runs its onCreate.
					ContentProvider localProvider = (ContentProvider) mBundleInfo.dexClassLoader.loadClass(providerIfno.name).newInstance();
					localProvider.attachInfo(app, providerIfno);
					Class<?> holderClass = null;
					// Older platform releases nest ContentProviderHolder in IActivityManager,
					// newer ones declare it standalone; the nested name is tried first.
					try {
						holderClass = Class.forName("android.app.IActivityManager$ContentProviderHolder");
					} catch (Exception ex) {
					}
					if (holderClass == null) {
						holderClass = Class.forName("android.app.ContentProviderHolder");
					}
					Object holder = ReflectUtils.newInstance(holderClass, new Class[]{ProviderInfo.class}, new Object[]{providerIfno});

					Object provider = ReflectUtils.invoke(localProvider, "getIContentProvider");
					ReflectUtils.setValue(holder, "provider", provider);
					// noReleaseNeeded marks this holder as a local provider so no reference
					// release is attempted for it.
					ReflectUtils.setValue(holder, "noReleaseNeeded", true);
					Object info = ReflectUtils.getValue(holder, "info");
					// The authority is read back from the holder's info, which is the ProviderInfo
					// passed in above.
					String strAuth = (String)ReflectUtils.getValue(info, "authority");
					String[] auths = strAuth.split(";");
					// ProviderClientRecord is the hidden entry type ActivityThread keeps per
					// provider; its constructor takes the thread, authorities, binder, local
					// provider and holder.
					Object pcr = ReflectUtils.newInstance(Class.forName("android.app.ActivityThread$ProviderClientRecord"),
							new Class[]{Class.forName("android.app.ActivityThread"), String[].class, Class.forName("android.content.IContentProvider"), ContentProvider.class,
							holderClass},
							new Object[]{sCurrentActivityThread, auths, provider, localProvider, holder});
					if (auths != null) {
						for (String sAuth : auths) {
							Object providerKey = ReflectUtils.newInstance(Class.forName("android.app.ActivityThread$ProviderKey"),
									new Class[]{String.class, int.class}, new Object[]{sAuth, 0});
							// put overwrites an existing entry, so a plugin authority equal to a
							// host authority replaces the host's record in this process.
							mProviderMap.put(providerKey, pcr);
							contentProviderMap.put(sAuth, localProvider);
						}
					}
				}

				// A container whose authority this plugin does not declare keeps its current target.
				for (String authority : containerProviderMap.keySet()) {
					PluginContainerContentProvider containerProvider = containerProviderMap.get(authority);
					ContentProvider targetProvider = contentProviderMap.get(authority);
					if (targetProvider != null) {
						containerProvider.attachTargetProvider(targetProvider);
					}
				}

		} catch (Exception ex){
			// Failures are logged only; the plugin Application still starts without the remaining
			// providers.
			LogTools.getInstance().e(TAG, "Install Provider have an exception:", ex);
		}
	}

	/**
	 * Returns the first filter, in map iteration order, whose action equals the intent's action; a
	 * typed intent also needs a data type string equal to its MIME type, an untyped one needs only
	 * the action. Categories and data schemes are not checked, and the type comparison is plain
	 * string equality with no wildcard handling here.
	 */
	public static ResolveInfo resolveActivityIntent(Context context, Intent intent, ApkPluginManager.BundleInfo bundleInfo) {
		String action = intent.getAction();
		String type = intent.resolveType(context);
		for (String activityName : bundleInfo.mActivity.keySet()) {
			List<ResolveInfo> intentFilterList = bundleInfo.mActivity.get(activityName);

			for (ResolveInfo info : intentFilterList) {
				if (info != null && info.filter != null) {
					for (int i = 0; i < info.filter.countActions(); i++) {
						if (info.filter.getAction(i).equals(action)) {
							if (!TextUtils.isEmpty(type)) {
								// A filter with no data types never matches a typed intent; the
								// first equal type returns immediately.
								for (int j = 0; j < info.filter.countDataTypes(); j++) {
									if (!type.equals(info.filter.getDataType(j))) {
										continue;
									}
									return info;
								}

							} else {
								return info;
							}

						}
					}
				}

			}
		}

		return null;
	}

	/**
	 * Same matching rules as resolveActivityIntent, applied to the bundle's receiver filters.
	 */
	public static ResolveInfo resolveReceiverIntent(Context context, Intent intent, ApkPluginManager.BundleInfo bundleInfo) {
		String action = intent.getAction();
		String type = intent.resolveType(context);
		for (String activityName : bundleInfo.mReceiver.keySet()) {
			List<ResolveInfo> intentFilterList = bundleInfo.mReceiver.get(activityName);

			for (ResolveInfo info : intentFilterList) {
				if (info != null && info.filter != null) {
					for (int i = 0; i < info.filter.countActions(); i++) {
						if (info.filter.getAction(i).equals(action)) {
							if (!TextUtils.isEmpty(type)) {
								for (int j = 0; j < info.filter.countDataTypes(); j++) {
									if (!type.equals(info.filter.getDataType(j))) {
										continue;
									}
									return info;
								}

							} else {
								return info;
							}

						}
					}
				}

			}
		}

		return null;
	}

	/**
	 * Same matching rules as resolveActivityIntent, applied to the bundle's service filters.
	 */
	public static ResolveInfo resolveServiceIntent(Context context, Intent intent, ApkPluginManager.BundleInfo bundleInfo) {
		String action = intent.getAction();
		String type = intent.resolveType(context);
		for (String activityName : bundleInfo.mService.keySet()) {
			List<ResolveInfo> intentFilterList = bundleInfo.mService.get(activityName);

			for (ResolveInfo info : intentFilterList) {
				if (info.filter != null) {
					for (int i = 0; i < info.filter.countActions(); i++) {
						if (info.filter.getAction(i).equals(action)) {
							if (!TextUtils.isEmpty(type)) {
								for (int j = 0; j < info.filter.countDataTypes(); j++) {
									if (!type.equals(info.filter.getDataType(j))) {
										continue;
									}
									return info;
								}

							} else {
								return info;
							}

						}
					}
				}

			}
		}

		return null;
	}

	/**
	 * @param: - intent
	 * @return:
	 * - 返回null 表示该 intent 指向是系统的activity 或 service
	 * - 返回非空结果，需要进一步检查结果的被设置的“ClassName”字段，以判断是Activity还是Service。
	 *   然后启动这个Intent, 即可启动插件组件。
	 * @Title: resolveIntent
	 * @Description: 将外部组件转换成 插件组件 的 Intent
	 */
	public static Intent resolveIntent(Context context, Intent intent, ApkPluginManager.BundleInfo bundleInfo) {
		// Tries activities, then services, then receivers with the same action and type rules; the
		// first match sets the class name on the caller's intent, which is returned, and null
		// means no plugin component matches.
		String action = intent.getAction();
		String type = intent.resolveType(context);
		for (String activityName : bundleInfo.mActivity.keySet()) {
			List<ResolveInfo> intentFilterList = bundleInfo.mActivity.get(activityName);

			for (ResolveInfo info : intentFilterList) {
				if (info != null && info.filter != null) {
					for (int i = 0; i < info.filter.countActions(); i++) {
						if (info.filter.getAction(i).equals(action)) {
							if (!TextUtils.isEmpty(type)) {
								for (int j = 0; j < info.filter.countDataTypes(); j++) {
									if (!type.equals(info.filter.getDataType(j))) {
										continue;
									}
									// setClassName changes the caller's intent in place; the
									// returned object is that same intent.
									intent.setClassName(bundleInfo.packageName, info.activityInfo.name);
									return intent;
								}

							} else {
								intent.setClassName(bundleInfo.packageName, info.activityInfo.name);
								return intent;
							}

						}
					}
				}

			}
		}

		for (String activityName : bundleInfo.mService.keySet()) {
			List<ResolveInfo> intentFilterList = bundleInfo.mService.get(activityName);

			for (ResolveInfo info : intentFilterList) {
				if (info.filter != null) {
					for (int i = 0; i < info.filter.countActions(); i++) {
						if (info.filter.getAction(i).equals(action)) {
							if (!TextUtils.isEmpty(type)) {
								for (int j = 0; j < info.filter.countDataTypes(); j++) {
									if (!type.equals(info.filter.getDataType(j))) {
										continue;
									}
									intent.setClassName(bundleInfo.packageName, info.serviceInfo.name);
									return intent;
								}

							} else {
								intent.setClassName(bundleInfo.packageName, info.serviceInfo.name);
								return intent;
							}

						}
					}
				}

			}
		}

		for (String receiverName : bundleInfo.mReceiver.keySet()) {
			List<ResolveInfo> intentFilterList = bundleInfo.mReceiver.get(receiverName);
			for (final ResolveInfo info : intentFilterList) {
				for (int i = 0; i < info.filter.countActions(); i++) {
					if (info.filter.getAction(i).equals(action)) {
						if (!TextUtils.isEmpty(type)) {
							for (int j = 0; j < info.filter.countDataTypes(); j++) {
								if (!type.equals(info.filter.getDataType(j))) {
									continue;
								}
								// Receivers are described through ResolveInfo.activityInfo, so the
								// receiver class name is read from there.
								intent.setClassName(bundleInfo.packageName, info.activityInfo.name);
								return intent;
							}

						} else {
							intent.setClassName(bundleInfo.packageName, info.activityInfo.name);
							return intent;
						}

					}
				}
			}
		}
		return null;
	}

    /**
     * Maps a plugin class to the framework base class name, Activity or Service; any other type,
     * or a class that fails to load, gives null.
     */
    public static String getContainerClassName(String targetClassName, ApkPluginManager.BundleInfo mBundleInfo) {
        try {
			Class<?> clazz = mBundleInfo.dexClassLoader.loadClass(targetClassName);
			if (Activity.class.isAssignableFrom(clazz)) {
				return Activity.class.getName();
			} else if (Service.class.isAssignableFrom(clazz)) {
                return Service.class.getName();
            }
		} catch (Exception e) {
			LogTools.getInstance().e(TAG, "getContainerClass have an exception: ", e);
		}
		return null;
	}

	/**
	 * Calls Service's hidden attach with a null thread, token and activity manager, so only
	 * context, class name and Application are set; if the signature is not found, the trace is
	 * printed and the service stays unattached.
	 */
	public static void attachService(Object thisService, Context baseContext, Application application, final String className) {
		try {
			Class<?> serviceClass = Service.class;
			Class<?> actThClass = Class.forName("android.app.ActivityThread");
			Method attachMethod = ReflectUtils.getPrivateMethod(serviceClass, "attach", new Class[]{Context.class, actThClass, String.class, IBinder.class, Application.class, Object.class});
			attachMethod.setAccessible(true);
			attachMethod.invoke(thisService, baseContext, null, className, null, application, null);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

    /**
     * A one-shot flag: the next getPluginPackageManager call consumes it.
     */
    public static boolean mIsFileProvider = false;
    public static PackageManager getPluginPackageManager() {
        if (mIsFileProvider) {
            // the flag only applies to the next request, so it is reset here.
            mIsFileProvider = false;
            // Wraps the host PackageManager for that single request; later calls get the host
            // manager again.
            return new PluginPackageManager(mApplicationContext.getPackageManager());
        } else {
            return mApplicationContext.getPackageManager();
        }
    }

	/**
	 * Four independent steps, each in its own try, so one failing swap does not stop the others;
	 * clipboard failures are dropped without a log.
	 */
	private static void replaceAllProxyManager() {
		try {
			IPackageManager packageManagerProxy = PackageManagerProxy.createPackageManager(mApplicationContext);
			Field mPM = ReflectUtils.getPrivateField(Class.forName("android.app.ApplicationPackageManager"), "mPM");
			mPM.setAccessible(true);
			// Replaces the binder used by the host's ApplicationPackageManager so its queries go
			// through the proxy.
			mPM.set(mApplicationContext.getPackageManager(), packageManagerProxy);

			Class<?> activityThreadClzz = Class.forName("android.app.ActivityThread");
			Field sPackageManager = ReflectUtils.getPrivateField(activityThreadClzz, "sPackageManager");
			sPackageManager.setAccessible(true);
			// sPackageManager is static, so Field.set ignores the ActivityThread instance passed
			// here.
			sPackageManager.set(ReflectUtils.invokeStatic(activityThreadClzz, "currentActivityThread"), packageManagerProxy);
		}catch (Exception e){
			LogTools.getInstance().e(TAG, "replace package proxy failed", e);
		}

		try {
			// NotificationManager and Toast both read a static sService, so one proxy is installed
			// in both.
			Object nmProxy = NotificationManagerProxy.createNotificationManager();
			Field nfService = ReflectUtils.getPrivateField(NotificationManager.class, "sService");
			nfService.setAccessible(true);
			nfService.set(null, nmProxy);

			Field nfService1 = ReflectUtils.getPrivateField(Toast.class, "sService");
			nfService1.setAccessible(true);
			nfService1.set(null, nmProxy);
		}catch (Exception e){
			LogTools.getInstance().e(TAG, "replace notification proxy failed", e);
		}

		try {
			Object cbProxy = ClipBoardManagerProxy.createClipBoardManager();
			Field cbService = ReflectUtils.getPrivateField(ClipboardManager.class, "sService");
			cbService.setAccessible(true);
			cbService.set(null, cbProxy);
		}catch (Exception e){
		}

		try {
			InputMethodManager imm = (InputMethodManager) mApplicationContext.getSystemService(
					Context.INPUT_METHOD_SERVICE);
			Object imProxy = InputMethodManagerProxy.createInputMethodManager();
			Field mServiceField = ReflectUtils.getPrivateField(InputMethodManager.class, "mService");
			mServiceField.setAccessible(true);
			// mService is an instance field, so only the host's InputMethodManager instance is
			// changed.
			mServiceField.set(imm, imProxy);
		}catch (Exception e){
			LogTools.getInstance().e(TAG, "replace inputmethod proxy failed", e);
		}
	}

    /**
     * LayoutInflater caches view constructors by class name; a cached constructor whose loader is
     * not reachable from the context's loader chain is removed so the next inflation loads the
     * class again.
     */
    public static void handleCreateViewWithClassLoader(String name, Context context, final LayoutInflater inflater) {
        // drop a cached view constructor whose class loader does not belong to this context.
        try {
            Field sConstructorMap = ReflectUtils.getPrivateField(LayoutInflater.class, "sConstructorMap");
            sConstructorMap.setAccessible(true);
            // sConstructorMap is static, so get ignores the inflater argument and the map is
            // shared by every inflater in the process.
            HashMap<String, Constructor<? extends View>> mSontructorMap = (HashMap<String, Constructor<? extends View>>) sConstructorMap.get(inflater);
            Constructor<? extends View> constructor = mSontructorMap.get(name);
            if (constructor != null && !verifyClassLoader(context, constructor, inflater)) {
                mSontructorMap.remove(name);
            }
        } catch (Exception e) {
            LogTools.getInstance().e(TAG, "handleCreateViewWithClassLoader have an exception:", e);
        }
    }

    /**
     * True when the constructor's class shares the inflater class's loader, or when its loader
     * appears in the context loader's parent chain. E.g. context loader P with parent H: a class
     * from H gives true, a class from another plugin loader Q walks P, H and on to the root, then
     * gives false.
     */
    private static final boolean verifyClassLoader(Context context, Constructor<? extends View> constructor, LayoutInflater inflater) {
        final ClassLoader thisCL = constructor.getDeclaringClass().getClassLoader();
        if (thisCL != inflater.getClass().getClassLoader()) {
            for (ClassLoader cl = context.getClassLoader(); cl != thisCL; cl = cl.getParent()) {
                if (cl.getParent() == null) {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * Maps a view class name to the packages that used it since its last eviction.
     */
    public static Map<String, Set<String>> mViewMap = new HashMap<String, Set<String>>();
    /**
     * Trace: A uses a view, set {A}; then B, set {A,B}, size 2, so the cached constructor is
     * evicted and the set resets to {B}; A again gives {B,A} and evicts again. The constructor is
     * dropped whenever the package using a view name changes.
     */
    public static void handleSameViewInDiffBundle(String name, Context context, final LayoutInflater inflater) {
        try {
            Set<String> viewTagSet = mViewMap.get(name);
            if (viewTagSet == null) {
                viewTagSet = new HashSet<String>();
            }
            String packageName = context.getPackageName();
            viewTagSet.add(packageName);
            int viewTagCount = viewTagSet.size();
            if (viewTagCount >= 2) {
                // if the view is used by two or more packages, clear its cached constructor.
                Field sConstructorMap = ReflectUtils.getPrivateField(LayoutInflater.class, "sConstructorMap");
                sConstructorMap.setAccessible(true);
                HashMap<String, Constructor<? extends View>> mSontructorMap = (HashMap<String, Constructor<? extends View>>) sConstructorMap.get(inflater);
                Constructor<? extends View> constructor = mSontructorMap.get(name);
                if (constructor != null) {
                    mSontructorMap.remove(name);
                }

                viewTagSet.clear();
                viewTagSet.add(packageName);
                mViewMap.put(name, viewTagSet);
            } else {
                // otherwise only remember the package for later use.
                mViewMap.put(name, viewTagSet);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

	/**
	 * Plain static flags with setters and getters; this class stores them but does not read them.
	 */
	private static boolean mUseNoTitle = true;
	private static boolean mSmartLoad = false;
	public static void setUseNoTitle(boolean flag) {
		mUseNoTitle = flag;
	}
	public static boolean isUseNoTitle() { return  mUseNoTitle; }

	public static void setIsSmartLoad(boolean isSmartLoad) {
		mSmartLoad = isSmartLoad;
	}
	public static boolean isSmartLoad() {
		return mSmartLoad;
	}

	/**
	 * Keyed as "package:name"; the preference code in launchApplication synchronizes on this map
	 * for every lookup and insert.
	 */
	private final static Map<String, Object> sSharedPrefs = new HashMap<String, Object>();

	/**
	 * Defaults to true until setRequestBasicPermission changes it.
	 */
	public static boolean mQuestBasicPermission = true;
	/**
	 * Re-wraps the context's inflater factory so every view creation first runs
	 * handleCreateViewWithClassLoader, then delegates to the factory that was in place before.
	 */
	public static void hookInflater(Context context) {

		final LayoutInflater inflater = LayoutInflater.from(context);
		// setFactory and setFactory2 throw IllegalStateException once a factory is set, so the
		// flag is cleared first.
		ReflectUtils.setValue(inflater, "mFactorySet", false);

		Object mFactoryValue = inflater.getFactory();
		LayoutInflater.Factory mFactory = (LayoutInflater.Factory)mFactoryValue;
		// mFactory is captured above and then cleared, so the wrapper set below replaces the old
		// factory instead of being merged with it.
		ReflectUtils.setValue(inflater, "mFactory", null);


		LayoutInflater.Factory2 factory2 = inflater.getFactory2();
		// When a Factory2 exists, both of its callbacks are wrapped; otherwise the plain Factory
		// captured before clearing is wrapped.
		if (factory2 != null) {
			inflater.setFactory2(new LayoutInflater.Factory2() {
				@Override
				public View onCreateView(String s, Context context, AttributeSet attributeSet) {
					PluginUtils.handleCreateViewWithClassLoader(s, context, inflater);
					return factory2 != null ? factory2.onCreateView(s, context, attributeSet) : null;
				}

				@Override
				public View onCreateView(View view, String s, Context context, AttributeSet attributeSet) {
					PluginUtils.handleCreateViewWithClassLoader(s, context, inflater);
					return factory2 != null ? factory2.onCreateView(view, s, context, attributeSet) : null;
				}
			});
		} else {
			inflater.setFactory(new LayoutInflater.Factory() {
				@Override
				public View onCreateView(String s, Context context, AttributeSet attributeSet) {
					PluginUtils.handleCreateViewWithClassLoader(s, context, inflater);
					return mFactory != null ? mFactory.onCreateView(s, context, attributeSet) : null;
				}
			});
		}

	}

	/**
	 * One container activity for all plugins, stored in a static field of ApkPluginManager.
	 */
	public static void setContainerActivityByAll(ComponentName name) {
		ApkPluginManager.mContainerActivityComponentName = name;
	}
	/**
	 * Per-plugin container keyed by package name; a second call for the same package replaces the
	 * first.
	 */
	public static void setContainerActivityByPlugin(String pluginPackageName, ComponentName name) {
		ApkPluginManager.mExternalPluginActivityContainerMap.put(pluginPackageName, name);
	}
	/**
	 * Stores the mode with the component as a Pair for a plugin that runs in its own process,
	 * keyed by package name.
	 */
	public static void setContainerActivityByPluginIndependent(String independentProcessPackageName, ComponentName name, int mode) {
		Pair<Integer, ComponentName> pair= new Pair<Integer, ComponentName>(mode, name);
		ApkPluginManager.mExternalIndependentPluginActivityContainerMap.put(independentProcessPackageName, pair);
	}

	/**
	 * The runtime is created and its onCreate called at once, so it is ready when returned.
	 */
	public static MCloudRunTimeImpl initRuntime(Application application) {
		MCloudRunTimeImpl runTime = new MCloudRunTimeImpl(application);
		runTime.onCreate();
		return runTime;
	}

	/**
	 * Same pattern as initRuntime for the MP runtime variant.
	 */
	public static MCloudMPRunTimeImpl initMPRuntime(Application application) {
		MCloudMPRunTimeImpl runTime = new MCloudMPRunTimeImpl(application);
		runTime.onCreate();
		return runTime;
	}

	public static void setRequestBasicPermission(boolean questBasicPermission) {
		mQuestBasicPermission = questBasicPermission;
	}
	public static boolean needRequestBasicPermission() {
		return mQuestBasicPermission;
	}
}
