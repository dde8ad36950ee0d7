/*
 * Serves as the base Application for a multi-process plugin container: it registers activity
 * lifecycle callbacks, initialises MBusAccess and Cradle, then runs a main-process or sub-process
 * hook chosen by the process name. The callbacks track live activities on a stack, finish
 * activities created on a rooted device, and chain storage and phone-state permission requests on
 * resume. Activity and service calls made through this application context go to PluginUtils first
 * and fall back to the framework when it does not take them. setLanguage uses the activity stack
 * to relaunch the app when Cradle reports that a refresh is needed.
 */
package com.huawei.hae.mcloud.rt.businesscradle.mjet;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.widget.Toast;

import com.huawei.hae.mcloud.rt.apkplugin.Plugin;
import com.huawei.hae.mcloud.rt.businesscradle.Cradle;
import com.huawei.hae.mcloud.rt.mbus.access.MBusAccess;
import com.huawei.hae.mcloud.rt.pluginloader.PluginContainerMPApplication;
import com.huawei.hae.mcloud.rt.pluginloader.utils.PluginUtils;
import com.huawei.hae.mcloud.rt.utils.PermissionUtils;
import com.huawei.hae.mcloud.rt.utils.RootUtils;

import java.util.Locale;
import java.util.Stack;

/**
 * 业务运行容器类。
 * <p/>
 * 业务宿主继承该类，并重写该类的方法。
 */
public abstract class CradleMPApplication extends PluginContainerMPApplication {

    /**
     * Activities in creation order: pushed on creation and removed on destruction, so peek()
     * yields the newest activity still alive. restart finishes all of them.
     */
    private Stack<Activity> mActivityStack = new Stack<Activity>();

    /**
     * {@inheritDoc}
     */
    @Override
    public void onCreate() {
        super.onCreate();
        registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
            @Override
            public void onActivityStopped(Activity activity) {
            }

            @Override
            public void onActivityStarted(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityResumed(final Activity activity) {
                // Runs on every resume while basic permissions are needed. Storage (request code
                // 1006) is asked for first, and phone state (1001) only after every storage
                // permission is granted. A denial at either step shows a toast and finishes the
                // resumed activity.
                if (PluginUtils.needRequestBasicPermission()) {
                    PermissionUtils.PermissionsResultListener filePermissionCallback = new PermissionUtils.PermissionsResultListener() {

                        @Override
                        public void onPermissionResult(int requestCode, String[] permissions,
                                int[] data) {
                            // Ties this result to the storage request sent below; results with
                            // other request codes are ignored.
                            if (requestCode == 1006) {
                                if (!PermissionUtils.isAllPermissionAllowed(permissions, data)) {
                                    Toast.makeText(activity.getApplicationContext(),
                                            "Don't have storage permission, close it!",
                                            Toast.LENGTH_SHORT).show();
                                    activity.finish();
                                } else {
                                    // deal with phone state permission
                                    PermissionUtils.requestPermission(activity,
                                            1001,
                                            new PermissionUtils.PermissionsResultListener() {

                                                @Override
                                                public void onPermissionResult(int requestCode,
                                                        String[] permissions, int[] data) {
                                                    if (requestCode == 1001) {
                                                        if (!PermissionUtils
                                                                .isAllPermissionAllowed(
                                                                        permissions, data)) {
                                                            Toast.makeText(
                                                                    activity
                                                                            .getApplicationContext(),
                                                                    "Don't have phone state permission, close it!",
                                                                    Toast.LENGTH_SHORT).show();
                                                            activity.finish();
                                                        }
                                                    }
                                                }
                                            }, new String[]{"android.permission.READ_PHONE_STATE"});
                                }
                            }
                        }
                    };
                    PermissionUtils.requestPermission(activity,
                            1006, filePermissionCallback,
                            new String[]{"android.permission.WRITE_EXTERNAL_STORAGE",
                                    "android.permission.READ_EXTERNAL_STORAGE"});
                }
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                // The stack entry is removed before the permission branch, so the stack drops the
                // activity regardless of its intent.
                mActivityStack.remove(activity);
                if (PluginUtils.needRequestBasicPermission()) {
                    //判断是否需要移除监听器
                    Intent requestIntent = activity.getIntent();
                    // getBooleanExtra defaults to true, so the listener is removed unless the
                    // starting intent explicitly set checkPermission to false.
                    if (requestIntent.getBooleanExtra("checkPermission", true)) {
                        Cradle.removePermissionsResultListener(null);
                    }

                }
            }

            @Override
            public void onActivityCreated(final Activity activity, Bundle savedInstanceState) {
                // The push comes before the root check, so a finished rooted-device activity
                // remains tracked until its onActivityDestroyed runs.
                mActivityStack.push(activity);
                if (RootUtils.isDeviceRooted(activity)) {
                    Toast.makeText(activity.getApplicationContext(), "Device is rooted!",
                            Toast.LENGTH_SHORT).show();
                    activity.finish();
                }
            }
        });

        // Both initialisations follow the parent's onCreate and the callback registration, and
        // come before the process hooks, so a subclass hook can rely on them.
        MBusAccess.getInstance().init(this);
        Cradle.getInstance().init(this);

        // Example: process "com.example.app:push" is not the package name, and its last colon is
        // at a positive index, so the hook gets ":push". A null process name fails the equals
        // test, skips the prefix strip and reaches onCreateSubApplication as null.
        String processName = Plugin.getCurrentProcessName(this);
        if (getPackageName().equals(processName)) {
            onCreateMainApplication();
        } else {
            // remove package name prefix
            if (processName != null && processName.lastIndexOf(':') > 0) {
                processName = processName.substring(processName.lastIndexOf(':'));
            }
            onCreateSubApplication(processName);
        }
    }

    /**
     * 该回调调用在主进程中
     */
    public void onCreateMainApplication() {

    }

    /**
     * 该回调调用在子进程中
     *
     * @param processName 进程名称（不包含完整路径）
     */
    public void onCreateSubApplication(String processName) {

    }

    // for plugin
    @Override
    public void startActivity(Intent intent) {
        // PluginUtils.startActivity returns whether the plugin layer took the intent; the
        // framework starts it only on false. restart() also goes through this override.
        if (!PluginUtils.startActivity(this, intent)) {
            super.startActivity(intent);
        }
    }

    @Override
    public ComponentName startService(Intent intent) {
        // A null result from the plugin layer passes the intent to the framework, and whichever
        // call ran last supplies the returned component name.
        ComponentName componentName = PluginUtils.startService(this, intent);
        if (componentName == null) {
            componentName = super.startService(intent);
        }
        return componentName;
    }

    @Override
    public boolean bindService(Intent intent, ServiceConnection conn, int flags) {
        // The framework bind is attempted only when the plugin layer reports false, and its result
        // then becomes the return value.
        boolean result = PluginUtils.bindService(this, intent, conn, flags);
        if (!result) {
            result = super.bindService(intent, conn, flags);
        }
        return result;
    }

    @Override
    public void unbindService(ServiceConnection conn) {
        PluginUtils.unbindService(this, conn);
    }

    @Override
    public boolean stopService(Intent intent) {
        // When the plugin layer reports false the framework stop also runs, but the method still
        // returns the plugin layer's result.
        boolean result = PluginUtils.stopService(this, intent);
        if (!result) {
            super.stopService(intent);
        }
        return result;
    }

    /**
     * Finishes every tracked activity, then relaunches the package's launch intent as a new,
     * cleared task. The start goes through the startActivity override above, so PluginUtils sees
     * the intent first.
     */
    private void restart() {
        for (Activity activity : mActivityStack) {
            if (activity != null) {
                activity.finish();
            }
        }

        PackageManager pm = getPackageManager();
        Intent intent = pm.getLaunchIntentForPackage(getPackageName());
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
    }

    /**
     * 设置当前语言，不强制设置
     *
     * @param language
     */
    public void setLanguage(Locale language) {
        setLanguage(language, false);
    }

    /**
     * 设置当前语言，Cradle.setLanguage返回true时重启程序
     *
     * @param language
     * @param forceSet 是否强制设置
     */
    public void setLanguage(Locale language, boolean forceSet) {
        // A true result restarts the app through restart(); the one-argument overload calls this
        // with forceSet false.
        boolean refresh = Cradle.setLanguage(this, language, forceSet);
        if (refresh) {
            restart();
        }
    }

    /**
     * 获取当前最顶级的Activity
     */
    public Activity getTopActivity() {
        // Returns null when the stack is empty, so callers must check the result; otherwise it
        // returns the newest activity that is still alive.
        if (mActivityStack.isEmpty()) {
            return null;
        }
        return mActivityStack.peek();
    }

}
