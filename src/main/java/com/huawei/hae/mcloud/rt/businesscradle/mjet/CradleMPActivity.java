/*
 * Base activity that routes launches and services for the plugin runtime. startActivityForResult
 * first offers the intent to the runtime and falls back to the normal launch only when it is not
 * handled. Service start, stop, bind and unbind all go through the Application context. Permission
 * results are reduced to a single granted flag and passed to the listeners registered in Cradle.
 */
package com.huawei.hae.mcloud.rt.businesscradle.mjet;

import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;

import com.huawei.hae.mcloud.rt.businesscradle.Cradle;
import com.huawei.hae.mcloud.rt.utils.PermissionUtils;
import com.huawei.mjet.activity.MPActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 移动管家主Activity
 * 移动管家主Activity需要继承这个类
 */
public class CradleMPActivity extends MPActivity {

    @Override
    public void startActivityForResult(Intent intent, int requestCode) {
        // The runtime returns true when it started a bundle activity for this intent; otherwise
        // the platform launches it.
        if (!Cradle.getInstance().startBundleActivityForResult(this, intent, requestCode)) {
            super.startActivityForResult(intent, requestCode);
        }
    }

    @Override
    public boolean bindService(Intent service, ServiceConnection conn, int flags) {
        // Binding through the Application context ties the connection to the process rather than
        // to this activity's lifetime.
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
     * 统一处理运行时权限请求的结果
     * @param requestCode 请求码
     * @param permissions 本次请求的所有权限集合
     * @param grantResults 请求结果集合
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Removes this code from the pending request codes kept by PermissionUtils before any
        // listener runs.
        PermissionUtils.mRequestCodeSet.remove(requestCode);
        List<String> deniedList = new ArrayList<String>();
        //检查是否有拒绝的权限
        for (int i = 0;i < grantResults.length;i++){
            // Example: grantResults [GRANTED, DENIED] puts the second permission in deniedList, so
            // every listener receives false.
            if(grantResults[i] != PackageManager.PERMISSION_GRANTED){
                deniedList.add(permissions[i]);
            }
        }
        // Granted only when no permission was denied; an empty result (cancelled request) counts
        // as not granted.
        boolean isGranted = (grantResults.length == 0 || deniedList.size() > 0) ? false : true;

        // Iterates the snapshot returned by Cradle, so a listener may unregister itself during its
        // callback. Each listener gets the same requestCode and flag.
        for (PermissionUtils.PermissionResultListener listener : Cradle.getPermissionResultListener()){
            if(null != listener){
                listener.onPermissionResult(requestCode, isGranted);
            }
        }
    }
}
