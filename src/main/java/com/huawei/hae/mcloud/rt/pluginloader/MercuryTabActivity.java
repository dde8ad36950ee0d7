/*
 * A tab activity that hosts plugin activities. Its constructor replaces ActivityGroup's private
 * local activity manager with a ContainerLocalActivityManager, and that manager rewrites each
 * embedded activity's intent through ApkPluginManager. Activity starts from the tab or its
 * children go to PluginUtils first and reach the platform only when PluginUtils returns false.
 * Service calls are forwarded to the Application context. Results return to the child recorded in
 * ApkPluginManager's mChildRequests under the request code, and permission results go out to the
 * listeners held by Cradle.
 */
package com.huawei.hae.mcloud.rt.pluginloader;

import android.app.Activity;
import android.app.ActivityGroup;
import android.app.LocalActivityManager;
import android.app.TabActivity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.view.Window;

import com.huawei.hae.mcloud.bundle.logbundle.utils.LogTools;
import com.huawei.hae.mcloud.rt.businesscradle.Cradle;
import com.huawei.hae.mcloud.rt.pluginloader.utils.PluginUtils;
import com.huawei.hae.mcloud.rt.utils.PermissionUtils;
import com.huawei.hae.mcloud.rt.utils.ReflectUtils;

import java.lang.ref.WeakReference;
import java.lang.reflect.Field;
import java.lang.reflect.Method;

public class MercuryTabActivity extends TabActivity {

    private ContainerLocalActivityManager mContainerLocalActivityManager;

    public MercuryTabActivity() {
        // Reflection overwrites the field that ActivityGroup filled in its own constructor. If
        // this fails, the exception is only logged and the group keeps its stock manager, so
        // embedded intents are not rewritten.
        mContainerLocalActivityManager = new ContainerLocalActivityManager(this, true);
        try {
            Field field = ReflectUtils.getPrivateField(ActivityGroup.class, "mLocalActivityManager");
            field.setAccessible(true);
            field.set(this, mContainerLocalActivityManager);
        } catch (Exception e) {
            LogTools.getInstance().e("MercuryTabActivity", "Set Local activity manager have an exception:", e);
        }
    }

    @Override
    public void startActivityForResult(Intent intent, int requestCode) {
        // PluginUtils returns true when it has handled the start itself; only a false result uses
        // the platform path.
        if (! PluginUtils.startActivityForResult(this, intent, requestCode)){
            super.startActivityForResult(intent, requestCode);
        }
    }

    @Override
    public boolean bindService(Intent service, ServiceConnection conn, int flags) {
        // Binding and starting go through the Application context, so the binding belongs to that
        // context, and unbindService below must use the same context to match it.
        return getApplication().bindService(service, conn, flags);
    }

    @Override
    public ComponentName startService(Intent service) {
        return getApplication().startService(service);
    }

    @Override
    public boolean stopService(Intent service) {
        return getApplication().stopService(service);
    }

    @Override
    public void unbindService(ServiceConnection conn) {
        getApplication().unbindService(conn);
    }

    /**
     * Starts requested by embedded child activities get the same PluginUtils-first handling as
     * startActivityForResult above.
     */
    public void startActivityFromChild(Activity child, Intent intent, int requestCode){
        boolean result = PluginUtils.startActivityForResult(this, intent, requestCode);
        if (!result){
            super.startActivityFromChild(child, intent, requestCode);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The entry is removed right after the lookup, so each request code delivers at most one
        // result. A code with no entry yields null and the result is dropped.
        WeakReference<Activity> weakReference = ApkPluginManager.getInstance().mChildRequests.get(requestCode);
        ApkPluginManager.getInstance().mChildRequests.remove(requestCode);

        Activity activity = null;
        if (weakReference != null){
            activity = weakReference.get();
        }
        // A record that points at this activity itself is ignored, so the result is not dispatched
        // back into this override.
        if (activity == this){
            activity = null;
        }

        if (activity != null){
            try {
                // Activity.onActivityResult is protected, so reflection is used to call it on the
                // child activity.
                Method method = ReflectUtils.getPrivateMethod(Activity.class, "onActivityResult", new Class[]{int.class, int.class, Intent.class});
                method.setAccessible(true);

                ApkPluginManager.BundleInfo bundleInfo = ApkPluginManager.getInstance().getBundleFromPackageName(activity.getPackageName());
                // The plugin's class loader is set so that Parcelable extras whose classes are
                // defined in the plugin can be unmarshalled when the child reads them.
                if (null != data && bundleInfo != null && bundleInfo.dexClassLoader != null){
                    data.setExtrasClassLoader(bundleInfo.dexClassLoader);
                }
                method.invoke(activity, requestCode, resultCode, data);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // The request code is released from PermissionUtils' pending set before any listener runs.
        // Both listener kinds receive every result; the second kind gets only a single all-granted
        // flag from isAllPermissionAllowed.
        PermissionUtils.mRequestCodeSet.remove(requestCode);
        for (PermissionUtils.PermissionsResultListener permissionsResultListener : Cradle.getPermissionsResultListener()) {
            if(permissionsResultListener != null) {
                permissionsResultListener.onPermissionResult(requestCode, permissions, grantResults);
            }
        }

        for (PermissionUtils.PermissionResultListener permissionResultListener : Cradle.getPermissionResultListener()) {
            if (permissionResultListener != null) {
                permissionResultListener.onPermissionResult(requestCode, PermissionUtils.isAllPermissionAllowed(permissions, grantResults));
            }
        }
    }

    /**
     * The constructor above installs this as the group's manager, so every embedded startActivity
     * passes its intent through getBundleActivityIntent first.
     */
    public static class ContainerLocalActivityManager extends LocalActivityManager{
        private Activity mActivity;
        public ContainerLocalActivityManager(Activity context, boolean singleThreaded){
            super(context, singleThreaded);
            this.mActivity = context;
        }

        @Override
        public Window startActivity(String id, Intent intent) {
            intent = ApkPluginManager.getInstance().getBundleActivityIntent(intent);
            return super.startActivity(id, intent);
        }
    }
}
