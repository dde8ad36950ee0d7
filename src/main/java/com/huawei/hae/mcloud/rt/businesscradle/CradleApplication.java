/*
 * Serves as the base Application for a host app: on creation it sets up MBusAccess and Mercury,
 * registers activity lifecycle callbacks, then runs a main-process or sub-process hook chosen by
 * the current process name. The callbacks keep a stack of live activities, finish any activity
 * created on a rooted device, and on each resume may run a two-step permission request.
 * getTopActivity and restart share that stack, and setLanguage calls restart when Cradle reports
 * that the language change needs a refresh.
 */
package com.huawei.hae.mcloud.rt.businesscradle;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.widget.Toast;

import com.huawei.hae.mcloud.rt.apkplugin.Plugin;
import com.huawei.hae.mcloud.rt.mbus.access.MBusAccess;
import com.huawei.hae.mcloud.rt.pluginloader.Mercury;
import com.huawei.hae.mcloud.rt.pluginloader.MercuryApplication;
import com.huawei.hae.mcloud.rt.pluginloader.utils.PluginUtils;
import com.huawei.hae.mcloud.rt.utils.PermissionUtils;
import com.huawei.hae.mcloud.rt.utils.RootUtils;

import java.util.Locale;
import java.util.Stack;

/**
 * 业务运行容器类。
 *
 * 业务宿主继承该类，并重写该类的方法。
 */
public abstract class CradleApplication extends MercuryApplication {

    /**
     * Holds activities in creation order: pushed in onActivityCreated and removed in
     * onActivityDestroyed, so the top is the most recently created activity that is still alive.
     */
    private Stack<Activity> mActivityStack = new Stack<Activity>();

    /**
     * {@inheritDoc}
     */
    @Override
    public void onCreate() {
        // MBusAccess is initialised before super.onCreate(), and Mercury right after it, so both
        // run before the callbacks are registered and before either process hook.
        MBusAccess.getInstance().init(this);

        super.onCreate();
        Mercury.getInstance().init(this);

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
                // Runs on every resume while the check says basic permissions are needed, so each
                // resumed activity asks again. Storage (request code 1006) is requested first.
                // Phone state (1001) is requested only when every storage permission is granted. A
                // denial at either step shows a toast and finishes the resumed activity.
                if (PluginUtils.needRequestBasicPermission()) {
                    PermissionUtils.PermissionsResultListener filePermissionCallback = new PermissionUtils.PermissionsResultListener() {

                        @Override
                        public void onPermissionResult(int requestCode, String[] permissions,
                                int[] data) {
                            // The request code matches this result to the storage request made
                            // below; results with any other code are ignored.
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
                // Removal happens before the permission branch, so a destroyed activity leaves the
                // stack whatever that branch does.
                mActivityStack.remove(activity);
                if (PluginUtils.needRequestBasicPermission()) {
                    //判断是否需要移除监听器
                    Intent requestIntent = activity.getIntent();
                    if (requestIntent != null) {
                        // A missing extra defaults to true, so the listener is removed unless the
                        // activity's intent set checkPermission to false.
                        if(requestIntent.getBooleanExtra("checkPermission", true)) {
                            Cradle.removePermissionsResultListener(null);
                        }
                    }

                }
            }

            @Override
            public void onActivityCreated(final Activity activity, Bundle savedInstanceState) {
                // The push comes before the root check, so an activity finished here stays on the
                // stack until its own onActivityDestroyed removes it.
                mActivityStack.push(activity);
                if (RootUtils.isDeviceRooted(activity)) {
                	Toast.makeText(activity.getApplicationContext(),
                            "Device is rooted!", Toast.LENGTH_SHORT).show();
                    activity.finish();
                }
            }
        });

        // Example: in process "com.example.app" the name equals the package and
        // onCreateMainApplication runs. In "com.example.app:remote" the last colon is at a
        // positive index, so the hook receives ":remote" with the colon kept. A name with no
        // colon, or one that starts with it, is passed on unchanged.
        String processName = Plugin.getCurrentProcessName(this);
        if (getPackageName().equals(processName)) {
            onCreateMainApplication();
        } else {
            // remove package name prefix
            if (processName.lastIndexOf(':') > 0) {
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
     */
    public void onCreateSubApplication(String processName) {
    }

    /**
     * Finishes every tracked activity, then starts the package's launch intent. NEW_TASK is needed
     * to start an activity from an application context, and CLEAR_TASK replaces the old task, so
     * the app reopens from its launch screen.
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
     * @param forceSet
     *            是否强制设置
     */
    public void setLanguage(Locale language, boolean forceSet) {
        // Only a true result from Cradle.setLanguage restarts the app; false leaves every activity
        // running. The one-argument overload passes forceSet as false.
        boolean refresh = Cradle.setLanguage(this, language, forceSet);
        if (refresh) {
            restart();
        }
    }

    /**
     * 获取当前最顶级的Activity
     */
    public Activity getTopActivity() {
        // Returns null when no activity is alive, so callers must check the result; otherwise it
        // returns the most recently created activity that has not been destroyed.
        if (mActivityStack.isEmpty()) {
            return null;
        }
        return mActivityStack.peek();
    }

}
