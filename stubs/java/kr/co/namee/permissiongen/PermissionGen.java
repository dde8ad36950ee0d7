// Stand-in for PermissionGen (not served): asks for run-time permissions and calls the annotated result methods.
package kr.co.namee.permissiongen;

import android.app.Activity;
import android.app.Fragment;
import android.content.pm.PackageManager;

import java.lang.annotation.Annotation;
import java.lang.reflect.Method;
import java.util.List;

import kr.co.namee.permissiongen.internal.Utils;

/**
 * Builder of a permission request: with(target).addRequestCode(code).permissions(...).request().
 * Permissions already held, or any request below Android 6.0, go straight to the target's
 * {@link PermissionSuccess} method; otherwise the system is asked, and the target's
 * onRequestPermissionsResult should pass the answer to
 * {@link #onRequestPermissionsResult(Object, int, String[], int[])}.
 */
public class PermissionGen {
    private final Object target;
    private int requestCode;
    private String[] permissions = new String[0];

    private PermissionGen(Object target) {
        this.target = target;
    }

    public static PermissionGen with(Activity activity) {
        return new PermissionGen(activity);
    }

    public static PermissionGen with(Fragment fragment) {
        return new PermissionGen(fragment);
    }

    public PermissionGen addRequestCode(int requestCode) {
        this.requestCode = requestCode;
        return this;
    }

    public PermissionGen permissions(String... permissions) {
        this.permissions = permissions;
        return this;
    }

    public void request() {
        if (!Utils.isOverMarshmallow()) {
            callResult(target, PermissionSuccess.class, requestCode);
            return;
        }
        Activity activity = Utils.getActivity(target);
        if (activity == null) {
            callResult(target, PermissionFail.class, requestCode);
            return;
        }
        List<String> denied = Utils.findDeniedPermissions(activity, permissions);
        if (denied.isEmpty()) {
            callResult(target, PermissionSuccess.class, requestCode);
        } else if (target instanceof Fragment) {
            ((Fragment) target).requestPermissions(denied.toArray(new String[denied.size()]), requestCode);
        } else {
            activity.requestPermissions(denied.toArray(new String[denied.size()]), requestCode);
        }
    }

    /**
     * Calls the target's success method when every permission was granted, else its fail method.
     */
    public static void onRequestPermissionsResult(Object target, int requestCode, String[] permissions,
                                                  int[] grantResults) {
        boolean granted = true;
        for (int result : grantResults) {
            if (result != PackageManager.PERMISSION_GRANTED) {
                granted = false;
            }
        }
        callResult(target, granted ? PermissionSuccess.class : PermissionFail.class, requestCode);
    }

    private static void callResult(Object target, Class<? extends Annotation> annotation, int requestCode) {
        Method method = Utils.findMethodWithRequestCode(target.getClass(), annotation, requestCode);
        if (method == null) {
            return;
        }
        try {
            method.setAccessible(true);
            method.invoke(target);
        } catch (Exception e) {
            // PermissionGen itself prints the exception and goes on; here a failing result method
            // is rethrown.
            throw new IllegalStateException("permission result method failed: " + method.getName(), e);
        }
    }
}
