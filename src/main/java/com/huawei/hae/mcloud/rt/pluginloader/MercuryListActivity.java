/*
 * ListActivity base with the same routing as the other bases here. Activity starts and service
 * start, stop and bind requests go to PluginUtils first, and the standard ListActivity behaviour
 * runs only when PluginUtils returns false or null. Permission results are collapsed into one
 * granted flag and broadcast to all non-null listeners that Cradle returns.
 */
package com.huawei.hae.mcloud.rt.pluginloader;

import android.app.Activity;
import android.app.ListActivity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;

import com.huawei.hae.mcloud.rt.businesscradle.Cradle;
import com.huawei.hae.mcloud.rt.pluginloader.utils.PluginUtils;
import com.huawei.hae.mcloud.rt.utils.PermissionUtils;

import java.util.ArrayList;
import java.util.List;

public class MercuryListActivity extends ListActivity {
    @Override
    public void startActivityForResult(Intent intent, int requestCode) {
        boolean start = PluginUtils.startActivityForResult(this, intent, requestCode);
        if (!start) {
            super.startActivityForResult(intent, requestCode);
        }
    }

    @Override
    public boolean bindService(Intent service, ServiceConnection conn, int flags) {
        boolean bind = PluginUtils.bindService(this, service, conn, flags);
        // bind || super: the framework bind is tried only when PluginUtils returns false, so a
        // request is never bound twice.
        return bind || super.bindService(service, conn, flags);
    }

    @Override
    public ComponentName startService(Intent service) {
        ComponentName cn = PluginUtils.startService(this, service);
        return null != cn ? cn : super.startService(service);
    }

    @Override
    public boolean stopService(Intent name) {
        boolean stop = PluginUtils.stopService(this, name);
        return stop || super.stopService(name);
    }

    @Override
    public void unbindService(ServiceConnection conn) {
        // Only PluginUtils handles unbinding; super.unbindService is never reached.
        PluginUtils.unbindService(this, conn);
    }

    @Override
    public void startActivityFromChild(Activity child, Intent intent, int requestCode) {
        // A child's start request is tried through PluginUtils as this activity's own. super's
        // child handling runs only on false.
        boolean start = PluginUtils.startActivityForResult(this, intent, requestCode);
        if (!start) {
            super.startActivityFromChild(child, intent, requestCode);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Drops this request code from PermissionUtils.mRequestCodeSet before listeners run.
        PermissionUtils.mRequestCodeSet.remove(requestCode);
        List<String> deniedPermissions = new ArrayList<>();
        for(int i = 0; i < grantResults.length; i++) {
            if(grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                deniedPermissions.add(permissions[i]);
            }
        }
        // A cancelled request with an empty results array counts as denied, as does any single
        // denial. For example, {GRANTED, DENIED} gives false.
        boolean isPermissionGranted = grantResults.length > 0 && deniedPermissions.size() <= 0;

        // Each non-null listener receives every result and must match requestCode itself.
        for (PermissionUtils.PermissionResultListener permissionResultListener :
                Cradle.getPermissionResultListener())
            if (permissionResultListener != null) {
                permissionResultListener.onPermissionResult(requestCode, isPermissionGranted);
            }
    }
}
