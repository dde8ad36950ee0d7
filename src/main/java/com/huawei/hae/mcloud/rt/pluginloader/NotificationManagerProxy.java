/*
 * Builds a dynamic proxy over the system notification service, whose binder comes from
 * ServiceManager and is converted with the INotificationManager stub's asInterface. For toast and
 * notification calls, the handler rewrites a leading package-name argument to the container
 * application's package. For tagged enqueue calls it also rebuilds the notification's small and
 * large icons as bitmaps loaded with the plugin's resources. Each call, changed or not, is then
 * forwarded to the real service object. createNotificationManager returns null if any step fails,
 * so callers must check the result before installing it.
 */
package com.huawei.hae.mcloud.rt.pluginloader;

import android.app.Notification;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Icon;
import android.os.Build;
import android.os.IBinder;
import android.os.ServiceManager;
import android.text.TextUtils;

import com.huawei.hae.mcloud.bundle.logbundle.utils.LogTools;
import com.huawei.hae.mcloud.rt.apkplugin.Plugin;
import com.huawei.hae.mcloud.rt.utils.ReflectUtils;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

public class NotificationManagerProxy {
    private static final String TAG = "NotificationManagerProxy";

    public static Object createNotificationManager() {
        Object proxyNotificationInstance = null;
        try {
            IBinder origBinder = ServiceManager.getService(getName());
            Object originNotification = asInterface(origBinder);
            Class<?>[] origNclasses = originNotification.getClass().getInterfaces();

            // The proxy uses the real object's class loader and every interface that object
            // implements, so it can be cast to the same binder interface.
            Object ot = Proxy.newProxyInstance(originNotification.getClass().getClassLoader(), origNclasses, new NotificationHandler(originNotification));
            proxyNotificationInstance = ot;
        } catch (Exception e) {
            LogTools.getInstance().e(TAG, "createNotificationManager failed: ", e);
        }
        return proxyNotificationInstance;
    }

    /**
     * Holds the real service object; invoke edits the argument array in place and then passes that
     * same array on.
     */
    private static class NotificationHandler implements InvocationHandler {

        private Object mDefaultNotificationManager;

        public NotificationHandler(Object originNotification) {
            this.mDefaultNotificationManager = originNotification;
        }

        @Override
        public Object invoke(Object o, Method method, Object[] objects) throws Throwable {
            String methodName = method.getName();

            // 包名替换的方法
            if ("enqueueToast".equals(methodName) ||"cancelToast".equals(methodName)
                    || "enqueueNotification".equals(methodName) || "cancelNotification".equals(methodName)
                    || "cancelAllNotifications".equals(methodName) || "cancelNotificationWithTag".equals(methodName)
                    || "setNotificationsEnabledForPackage".equals(methodName) || "areNotificationsEnabledForPackage".equals(methodName)) {
                // A first argument is treated as the package name only when it is a String; calls
                // with any other first argument pass through unchanged. For example, a plugin
                // package name in objects[0] is replaced by the container's package name.
                if (objects != null && objects.length > 0 && objects[0] instanceof String) {
                    String pkg = (String) objects[0];
                    if (!TextUtils.equals(pkg, Plugin.getContainerApplication().getPackageName())) {
                        objects[0] = Plugin.getContainerApplication().getPackageName();
                    }
                }
            } else if ("enqueueNotificationWithTag".equalsIgnoreCase(methodName) || "enqueueNotificationWithTagPriority".equalsIgnoreCase(methodName)) {
                if (objects != null && objects.length > 0 && objects[0] instanceof String) {
                    String pkg = (String) objects[0];
                    if (!TextUtils.equals(pkg, Plugin.getContainerApplication().getPackageName())) {
                        objects[0] = Plugin.getContainerApplication().getPackageName();
                    }
                }
                // The Notification is located by its type, so no fixed argument position is
                // assumed.
                int index = findFirstNotificationIndex(objects);
                if (index >= 0) {
                    Notification notification = (Notification) objects[index];
                    hackNotification(notification);
                }
            }
            // The InvocationTargetException is unwrapped so callers see the exception the service
            // itself threw, just as they would without the proxy.
            try {
                return method.invoke(mDefaultNotificationManager, objects);
            } catch (InvocationTargetException e) {
                throw e.getCause() != null ? e.getCause() : e;
            }
        }
    }

    /**
     * Service name passed to ServiceManager.getService.
     */
    public static String getName() {
        return "notification";
    }

    public static Object asInterface(IBinder origBinder) throws ClassNotFoundException, NoSuchMethodException, IllegalAccessException, InvocationTargetException {
        // The stub class is loaded by name and its asInterface is called reflectively. Any failure
        // propagates to createNotificationManager, which logs it and returns null.
        Class<?> origStub = Class.forName("android.app.INotificationManager$Stub");
        Method asInterface = ReflectUtils.getPrivateMethod(origStub, "asInterface", new Class[]{IBinder.class});
        asInterface.setAccessible(true);
        return asInterface.invoke(null, origBinder);
    }

    /**
     * A BitmapDrawable's own bitmap is returned as is. Other drawables are painted at their
     * intrinsic size onto a new ARGB_8888 bitmap, so a 48x48 drawable becomes a 48x48 bitmap. Null
     * or zero-sized drawables give null, and the caller then leaves that icon unchanged.
     */
    private static Bitmap drawableToBitmap(Drawable drawable) {
        if (drawable instanceof BitmapDrawable) {
            return ((BitmapDrawable) drawable).getBitmap();
        }
        if (drawable == null || drawable.getIntrinsicWidth() <= 0 || drawable.getIntrinsicHeight() <= 0) {
            return null;
        }
        Bitmap bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
        drawable.draw(canvas);
        return bitmap;
    }

    /**
     * Returns the index of the first Notification in args, or -1 for null, empty or no match. For
     * example, [String, String, Integer, Notification] gives 3.
     */
    private static int findFirstNotificationIndex(Object[] args) {
        if (args == null || args.length <= 0)
            return -1;

        for (int i = 0; i < args.length; i++) {
            if (args[i] instanceof Notification) {
                return i;
            }
        }

        return -1;
    }

    /*
     * Notification的icon的hook
     * pkgName这个值在icon的获取这个过程中是必须的
     */
    private static void hackNotification(Notification notification) throws IllegalAccessException, ClassNotFoundException, NoSuchMethodException, InvocationTargetException {
        // Notification Icon objects are read through getSmallIcon and getLargeIcon, which exist
        // from API 23 (M); on earlier versions the notification is left untouched.
        if (notification == null || Build.VERSION.SDK_INT < Build.VERSION_CODES.M)
            return;

        // Notification type M support Icon
        // hack small icon
        Icon smallIcon = notification.getSmallIcon();
        if (smallIcon != null) {
            // The empty catch means any failure here leaves the small icon as it was, and the
            // large icon is still tried afterwards.
            try {
                // mString1 is read as the icon's package name; icons that already belong to the
                // container package are skipped.
                String pkgName = (String) ReflectUtils.getValue(smallIcon, "mString1");
                if (pkgName != null && !pkgName.equals(Plugin.getContainerApplication().getPackageName())) {
                    ApkPluginManager.BundleInfo bundleInfo = ApkPluginManager.getInstance().getBundleFromPackageName(pkgName);
                    // 这里作愚蠢的赋值，mObj1是Icon对应Resource的一个字段
                    ReflectUtils.setValue(smallIcon, "mObj1", bundleInfo.resources);

                    // The drawable is flattened to a bitmap icon so the system no longer needs the
                    // plugin package to draw it. A non-bitmap drawable is drawn onto a bitmap; a
                    // missing bundle throws and the icon is left as it was.
                    Bitmap icon = drawableToBitmap(smallIcon.loadDrawable(bundleInfo.app));
                    if (icon != null) {
                        Icon smallnIconReplaced = Icon.createWithBitmap(icon);
                        ReflectUtils.setValue(notification, "mSmallIcon", smallnIconReplaced);
                    }
                }
            } catch (Exception e) {
            }
        }

        // hack large icon(一般应用可能没有)
        Icon largeIcon = notification.getLargeIcon();
        // The large icon goes through the same steps as the small one, in its own try block, so a
        // failure on one does not stop the other.
        if (largeIcon != null) {
            try {
                String pkgName = (String) ReflectUtils.getValue(largeIcon, "mString1");
                if (pkgName != null && !pkgName.equals(Plugin.getContainerApplication().getPackageName())) {
                    ApkPluginManager.BundleInfo bundleInfo = ApkPluginManager.getInstance().getBundleFromPackageName(pkgName);
                    // 这里作愚蠢的赋值，mObj1是Icon对应Resource的一个字段
                    ReflectUtils.setValue(largeIcon, "mObj1", bundleInfo.resources);

                    Bitmap icon = drawableToBitmap(largeIcon.loadDrawable(bundleInfo.app));
                    if (icon != null) {
                        Icon largenIconRepalced = Icon.createWithBitmap(icon);
                        ReflectUtils.setValue(notification, "mLargeIcon", largenIconRepalced);
                    }
                }
            } catch (Exception e) {
            }
        }
    }
}
