package com.huawei.hwc.activity.base;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the open screens (BaseActivity adds and removes itself) so that a screen class can be
 * closed from elsewhere and the whole app can be left at once.
 */
public class AppManager {

    private static final AppManager INSTANCE = new AppManager();

    private final List<Activity> mActivities = new ArrayList<>();

    private AppManager() {
    }

    public static AppManager getAppManager() {
        return INSTANCE;
    }

    public synchronized void addActivity(Activity activity) {
        mActivities.add(activity);
    }

    public synchronized void removeActivity(Activity activity) {
        mActivities.remove(activity);
    }

    /**
     * Finishes every open screen of the given class.
     */
    public synchronized void finishActivity(Class<?> cls) {
        // The loop runs over a copy, because removing from mActivities while iterating it would
        // throw ConcurrentModificationException.
        for (Activity activity : new ArrayList<>(mActivities)) {
            // Only the exact class matches; subclasses of cls stay open.
            if (activity.getClass().equals(cls)) {
                mActivities.remove(activity);
                activity.finish();
            }
        }
    }

    /**
     * Finishes the given screen.
     */
    public synchronized void finishActivity(Activity activity) {
        if (activity != null) {
            mActivities.remove(activity);
            activity.finish();
        }
    }

    /**
     * Finishes all open screens, which leaves the app.
     */
    public synchronized void exit() {
        // The list is copied and cleared first, so screens removing themselves while finishing
        // find nothing left to remove.
        List<Activity> all = new ArrayList<>(mActivities);
        mActivities.clear();
        for (Activity activity : all) {
            // Screens already finishing are skipped.
            if (!activity.isFinishing()) {
                activity.finish();
            }
        }
    }
}
