/*
 * Lazily created shared helper that asks the user for Android runtime permissions. A caller first
 * stores the host activity and request code with setRequstCode, then calls checkPermissions. The
 * result arrives in that activity's permission callback under the stored code. Grant checks use
 * the application context, so they do not depend on the stored activity.
 */
package com.huawei.hwc.utils;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import com.huawei.hwc.HwcApp;

public class PermissionManage {
    private  static  PermissionManage manage;
    private int PERMISSION_REQUEST_CODE;
    private Activity mContext;

    public static PermissionManage getInstance() {
        if (manage==null)
            manage=new PermissionManage();
        return manage;
    }

    public PermissionManage() {
    }

    /**
     * Must run before checkPermissions, because requestPermissions uses the stored activity and
     * code. The shared instance keeps both until the next call.
     */
    public void setRequstCode(Activity mContext,int permissionRequestCode) {
        this.PERMISSION_REQUEST_CODE = permissionRequestCode;
        this.mContext = mContext;
    }

    public void checkPermissions(String... permissions) {
        // Below Android 6.0, permissions are granted at install time, so nothing is requested
        // there.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && lacksPermissions(permissions)) {
            requestPermissions(permissions);
        }
    }

    /**
     * Returns true as soon as one permission is denied. The whole array is then requested,
     * including permissions already granted.
     */
    private boolean lacksPermissions(String... permissions) {
        boolean rst = false;
        for (String permission : permissions) {
            if (lacksPermission(permission)) {
                rst = true;
                break;
            }
        }
        return rst;
    }
    public boolean lacksPermission(String permission) {
       return ContextCompat.checkSelfPermission(HwcApp.getInstance().getApplicationContext(), permission) ==
                PackageManager.PERMISSION_DENIED;
    }

    private void requestPermissions(String... permissions) {
        ActivityCompat.requestPermissions(mContext, permissions, PERMISSION_REQUEST_CODE);
    }
    private void startAppSettings() {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        Uri uri = Uri.fromParts("package", HwcApp.getInstance().getApplicationContext().getPackageName(), null);
        intent.setData(uri);
        HwcApp.getInstance().getApplicationContext().startActivity(intent);
    }

}
