// Stand-in for PermissionGen's internal Utils (not served): permission checks.
package kr.co.namee.permissiongen.internal;

import android.app.Activity;
import android.app.Fragment;
import android.content.pm.PackageManager;
import android.os.Build;

import java.lang.annotation.Annotation;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

/**
 * Helpers behind PermissionGen.
 */
public final class Utils {
    private Utils() {
    }

    /**
     * True from Android 6.0 (API 23), where permissions are asked at run time.
     */
    public static boolean isOverMarshmallow() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
    }

    /**
     * The permissions the activity does not hold yet.
     */
    public static List<String> findDeniedPermissions(Activity activity, String... permissions) {
        List<String> denied = new ArrayList<String>();
        for (String permission : permissions) {
            if (activity.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                denied.add(permission);
            }
        }
        return denied;
    }

    /**
     * The activity of an Activity or a framework Fragment, else null.
     */
    public static Activity getActivity(Object object) {
        if (object instanceof Activity) {
            return (Activity) object;
        }
        if (object instanceof Fragment) {
            return ((Fragment) object).getActivity();
        }
        return null;
    }

    /**
     * The method of the class marked with the annotation for the request code, or null.
     */
    public static Method findMethodWithRequestCode(Class<?> clazz, Class<? extends Annotation> annotation,
                                                   int requestCode) {
        for (Class<?> c = clazz; c != null && c != Object.class; c = c.getSuperclass()) {
            for (Method method : c.getDeclaredMethods()) {
                Annotation a = method.getAnnotation(annotation);
                if (a instanceof kr.co.namee.permissiongen.PermissionSuccess
                        && ((kr.co.namee.permissiongen.PermissionSuccess) a).requestCode() == requestCode
                        || a instanceof kr.co.namee.permissiongen.PermissionFail
                        && ((kr.co.namee.permissiongen.PermissionFail) a).requestCode() == requestCode) {
                    return method;
                }
            }
        }
        return null;
    }
}
