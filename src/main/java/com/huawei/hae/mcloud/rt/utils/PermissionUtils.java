/*
 * Checks and requests Android runtime permissions for an activity or fragment, defaulting to the
 * host application's top activity once init has stored the Application. Below API 23 every request
 * is answered as granted and checks go to PackageManager; on newer systems, denied permissions are
 * requested through PermissionGen and the listener is registered with Cradle to receive the later
 * result. mRequestCodeSet is shared by all request paths: a code already in it suppresses a new
 * system request, so repeat calls only add listeners.
 */
package com.huawei.hae.mcloud.rt.utils;

import android.app.Activity;
import android.app.Application;
import android.app.Fragment;
import android.content.pm.PackageManager;
import android.os.Build;

import com.huawei.hae.mcloud.rt.businesscradle.Cradle;
import com.huawei.hae.mcloud.rt.businesscradle.CradleApplication;
import com.huawei.hae.mcloud.rt.businesscradle.mjet.CradleMPApplication;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import kr.co.namee.permissiongen.PermissionGen;
import kr.co.namee.permissiongen.internal.Utils;

public class PermissionUtils {
    public static final String TAG = PermissionUtils.class.getSimpleName();

    /**
     * Set by init; the pre-23 branch of checkPermission dereferences it, so init must run before
     * that path is used.
     */
    private static Application mApplication;


    public static void init(Application application) {
        mApplication = application;
    }

    /**
     * Request codes callers can pass; all distinct, from 1000 to 1008.
     */
    public static final class PermissionCode{
        public static final int CONTACT = 1000;
        public static final int PHONE = 1001;
        public static final int CALENDAR = 1002;
        public static final int CAMERA = 1003;
        public static final int SENSORS = 1004;
        public static final int LOCATION = 1005;
        public static final int STORAGE = 1006;
        public static final int MICROPHONE = 1007;
        public static final int SMS = 1008;
    }

    /**
     * With no top activity, the API 23+ branch returns false.
     */
    public static boolean checkPermission(String permission) {
        Activity activity = getCurrentActivity();
        return checkPermission(activity, permission);
    }

    public static boolean checkPermission(Activity activity, String permission){
        boolean result = true;
        // On API 23+ a grant is read from the activity; earlier systems have install-time grants
        // only, checked against the application's package.
        if (Build.VERSION.SDK_INT >= 23) {
            if(activity == null || activity.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED){
                result = false;
            }

        }else{
            PackageManager pm = mApplication.getPackageManager();
            if (pm.checkPermission(permission, mApplication.getPackageName()) != PackageManager.PERMISSION_GRANTED) {
                result = false;
            }
        }

        return result;
    }


    public static void requestPermission(int requestCode, PermissionResultListener listener, String[] permission) {
        Activity activity = getCurrentActivity();
        requestPermission(activity, requestCode, listener, permission);
    }

    public static void requestPermission(final Activity activity, int requestCode, PermissionResultListener listener, String[] permission) {
        requestPermissionInternal(activity, requestCode, listener, permission);


    }

    /**
     * Same flow as the boolean form, but the listener gets the permission and grant arrays and is
     * kept in the Cradle array-listener registry until the activity's result arrives.
     */
    public synchronized static void requestPermission(Activity activity, int requestCode, PermissionsResultListener listener, String[] permission) {
        // Set only on API 23+ with a null activity; the listener then gets PERMISSION_DENIED for
        // every entry, e.g. two permissions give [DENIED, DENIED].
        boolean denied = false;
        if (Utils.isOverMarshmallow()) {
            if (activity == null) {
                denied = true;
            } else if (!activity.getIntent().getBooleanExtra("checkPermission", true)) {
                return;
            } else if (Utils.findDeniedPermissions(activity, permission).size() > 0) {
                Cradle.addPermissionsResultListener(listener);
                // Contains and add run under the class lock shared with requestPermissionInternal,
                // so two calls with one code issue a single system request.
                if (!mRequestCodeSet.contains(requestCode)) {
                    PermissionGen.with(activity).addRequestCode(requestCode).permissions(permission).request();
                }
                mRequestCodeSet.add(requestCode);
                return;
            }
        }
        // Reached below API 23 (all granted), with a null activity (all denied), or when nothing
        // is denied (all granted).
        if (listener != null) {
            int[] grantResults = new int[permission.length];
            Arrays.fill(grantResults, denied ? PackageManager.PERMISSION_DENIED : PackageManager.PERMISSION_GRANTED);
            listener.onPermissionResult(requestCode, permission, grantResults);
        }
    }

    /**
     * 所有权限均被授予时返回true；结果数组为空（请求被取消）时返回false。
     */
    public static boolean isAllPermissionAllowed(String[] permissions, int[] grantResults) {
        if (grantResults == null || grantResults.length == 0) {
            return false;
        }
        // One non-granted entry decides: [GRANTED, DENIED] gives false.
        for (int grantResult : grantResults) {
            if (grantResult != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    public static void requestPermission(Fragment fragment, int requestCode, PermissionResultListener listener, String[] permission) {
        requestPermissionInternal(fragment, requestCode, listener, permission);

    }


    /**
     * Request codes with a system request issued; this class only adds to it and never clears it.
     */
    public static final Set<Integer> mRequestCodeSet = Collections.synchronizedSet(new HashSet<Integer>());


    /**
     * CradleApplication is tried first; any Exception or Error from the CradleMPApplication check,
     * such as a class that cannot load, leaves the result null.
     */
    private static Activity getCurrentActivity() {
        Activity activity = null;
        if (mApplication instanceof CradleApplication) {
            activity = ((CradleApplication) mApplication).getTopActivity();
        } else {
            try {
                if (mApplication instanceof CradleMPApplication) {
                    activity = ((CradleMPApplication) mApplication).getTopActivity();
                }
            } catch (Exception | Error ignore) {

            }
        }
        return activity;
    }



    /**
     * Boolean-result counterpart for an Activity or Fragment target: the listener hears true below
     * API 23 or when nothing is denied, false for a null target, and otherwise later through
     * Cradle.
     */
    private synchronized static void requestPermissionInternal(Object obj, int requestCode, PermissionResultListener listener, String[] permission) {
        if(!Utils.isOverMarshmallow()){
            //安卓6.0以前版本不支持运行时权限，直接授权
            if(listener != null){
                listener.onPermissionResult(requestCode, true);
            }

        }else{
            if(obj == null){
                if(listener != null) {
                    listener.onPermissionResult(requestCode, false);
                }
            }else{
                // Only an Activity target honours the checkPermission intent extra; a false value
                // returns without notifying the listener.
                if(obj instanceof Activity && !((Activity)obj).getIntent().getBooleanExtra("checkPermission", true)){
                    return;
                }

                List<String> deniedPermissions = Utils.findDeniedPermissions(Utils.getActivity(obj), permission);

                // A target that is neither Activity nor Fragment matches no branch, so its
                // listener is not called here.
                if (deniedPermissions.size() > 0) {
                    if (obj instanceof Activity) {
                        Cradle.addPermissionResultListener(listener);

                        if(!mRequestCodeSet.contains(requestCode)){
                            PermissionGen.with((Activity) obj).addRequestCode(requestCode).permissions(permission).request();
                        }
                        mRequestCodeSet.add(requestCode);

                    } else if (obj instanceof Fragment) {
                        Cradle.addPermissionResultListener(listener);

                        if(!mRequestCodeSet.contains(requestCode)){
                            PermissionGen.with((Fragment) obj).addRequestCode(requestCode).permissions(permission).request();
                        }
                        mRequestCodeSet.add(requestCode);
                    }
                } else {
                    if (listener != null){
                        listener.onPermissionResult(requestCode, true);
                    }
                }
            }
        }
    }

    /**
     * Receives one boolean for the whole request; PermissionsResultListener instead receives the
     * per-permission arrays.
     */
    public interface PermissionResultListener{
        void onPermissionResult(int requestCode, boolean granted);
    }

    public interface PermissionsResultListener{
        void onPermissionResult(int requestCode, String[] permissions, int[] grantResults);
    }
}
