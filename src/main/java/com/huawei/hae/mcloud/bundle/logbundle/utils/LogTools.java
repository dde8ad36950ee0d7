package com.huawei.hae.mcloud.bundle.logbundle.utils;

import android.content.Context;
import android.util.Log;

/**
 * Logging tool shared by the runtime and its bundles. Records go to android.util.Log through
 * {@link MLog}, filtered by the level set with {@link #setDebugLevel(MLog.DebugLevel)}.
 */
public class LogTools {

    /**
     * Created eagerly, so getInstance() never returns null.
     */
    private static final LogTools sInstance = new LogTools();

    private Context mContext;

    private LogTools() {
    }

    public static LogTools getInstance() {
        return sInstance;
    }

    /**
     * Keeps the application context; calling it again only replaces the context.
     */
    public void init(Context context) {
        if (context != null) {
            // A null context is ignored and the previous one kept; the application context is
            // preferred so an Activity is not held.
            mContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        }
    }

    /**
     * MLog ignores a null level, so the current filter stays in place.
     */
    public void setDebugLevel(MLog.DebugLevel level) {
        MLog.setLevel(level);
    }

    public void v(String tag, String msg) {
        MLog.println(Log.VERBOSE, tag, msg, null);
    }

    public void d(String tag, String msg) {
        MLog.println(Log.DEBUG, tag, msg, null);
    }

    public void d(String tag, String msg, Throwable t) {
        MLog.println(Log.DEBUG, tag, msg, t);
    }

    public void i(String tag, String msg) {
        MLog.println(Log.INFO, tag, msg, null);
    }

    public void w(String tag, String msg) {
        MLog.println(Log.WARN, tag, msg, null);
    }

    public void w(String tag, String msg, Throwable t) {
        MLog.println(Log.WARN, tag, msg, t);
    }

    public void e(String tag, String msg) {
        MLog.println(Log.ERROR, tag, msg, null);
    }

    public void e(String tag, String msg, Throwable t) {
        MLog.println(Log.ERROR, tag, msg, t);
    }
}
