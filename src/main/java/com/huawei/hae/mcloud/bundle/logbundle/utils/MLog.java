package com.huawei.hae.mcloud.bundle.logbundle.utils;

import android.util.Log;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Static logging front end of the log bundle. Each thread may carry an operation id (oid) that is
 * put in front of its messages; pooled threads drop it with {@link #removeOid(Thread)}.
 */
public final class MLog {

    /**
     * Lowest level that is still written; levels follow android.util.Log.
     */
    public enum DebugLevel {
        /**
         * Priorities are the android.util.Log constants, which rise from VERBOSE to ERROR, so a
         * numeric comparison filters them.
         */
        VERBOSE(Log.VERBOSE), DEBUG(Log.DEBUG), INFO(Log.INFO), WARN(Log.WARN), ERROR(Log.ERROR);

        final int priority;

        DebugLevel(int priority) {
            this.priority = priority;
        }
    }

    /**
     * ConcurrentHashMap accepts no null values, so setOid(null) removes the entry instead of
     * storing it.
     */
    private static final Map<Thread, String> sOids = new ConcurrentHashMap<Thread, String>();

    /**
     * By default every priority is written.
     */
    private static volatile DebugLevel sLevel = DebugLevel.VERBOSE;

    private MLog() {
    }

    static void setLevel(DebugLevel level) {
        if (level != null) {
            sLevel = level;
        }
    }

    /**
     * Attaches an operation id to the current thread.
     */
    public static void setOid(String oid) {
        if (oid == null) {
            sOids.remove(Thread.currentThread());
        } else {
            sOids.put(Thread.currentThread(), oid);
        }
    }

    /**
     * Forgets the operation id of the given thread.
     */
    public static void removeOid(Thread thread) {
        if (thread != null) {
            sOids.remove(thread);
        }
    }

    public static void d(String tag, String msg) {
        println(Log.DEBUG, tag, msg, null);
    }

    /**
     * Writes one record to android.util.Log when its priority reaches the current level.
     */
    static void println(int priority, String tag, String msg, Throwable t) {
        if (priority < sLevel.priority) {
            return;
        }
        String oid = sOids.get(Thread.currentThread());
        // With oid "42" and msg "start" this gives "[42] start"; a null msg prints as "null".
        String text = (oid != null ? "[" + oid + "] " : "") + (msg == null ? "null" : msg);
        if (t != null) {
            text = text + '\n' + Log.getStackTraceString(t);
        }
        // A null tag is logged as "MLog".
        Log.println(priority, tag == null ? "MLog" : tag, text);
    }
}
