package com.huawei.android.common.log;

import android.util.Log;

/**
 * The app's logger. Messages at or above the set level go to logcat (until
 * {@link #printConsoleOff()}) and, for warnings and errors, to the daily log files of
 * {@link LogFile} once {@link CrashLog#init} has set it up.
 */
public final class LogUtils {
    /** Levels in rising order; a message is kept when its level is at or above the set one. */
    public enum LogLevel {
        /**
         * Order matters: a message is kept when its ordinal is at or above the set one, and no
         * call logs at NONE, so setting NONE silences everything.
         */
        VERBOSE, DEBUG, INFO, WARN, ERROR, NONE
    }

    private static final String DEFAULT_TAG = "HWC";
    /**
     * The default drops only VERBOSE, and this class has no VERBOSE call.
     */
    private static volatile LogLevel sLevel = LogLevel.DEBUG;
    private static volatile boolean sConsole = true;

    private LogUtils() {
    }

    public static void setLogLevel(LogLevel level) {
        // A null level means NONE, which also stops the log-file writes below.
        sLevel = level == null ? LogLevel.NONE : level;
    }

    /** Stops writing to logcat; the log files still get warnings and errors. */
    public static void printConsoleOff() {
        sConsole = false;
    }

    public static void d(String msg) {
        d(DEFAULT_TAG, msg);
    }

    public static void d(String tag, String msg) {
        log(LogLevel.DEBUG, tag, msg, null);
    }

    public static void i(String msg) {
        i(DEFAULT_TAG, msg);
    }

    public static void i(String tag, String msg) {
        log(LogLevel.INFO, tag, msg, null);
    }

    public static void w(String msg) {
        w(DEFAULT_TAG, msg);
    }

    public static void w(Throwable tr) {
        log(LogLevel.WARN, DEFAULT_TAG, null, tr);
    }

    public static void w(String tag, String msg) {
        log(LogLevel.WARN, tag, msg, null);
    }

    public static void w(String tag, Throwable tr) {
        log(LogLevel.WARN, tag, null, tr);
    }

    public static void e(String msg) {
        e(DEFAULT_TAG, msg);
    }

    public static void e(Throwable tr) {
        log(LogLevel.ERROR, DEFAULT_TAG, null, tr);
    }

    public static void e(String tag, String msg) {
        log(LogLevel.ERROR, tag, msg, null);
    }

    public static void e(String tag, Throwable tr) {
        log(LogLevel.ERROR, tag, null, tr);
    }

    private static void log(LogLevel level, String tag, String msg, Throwable tr) {
        if (level.ordinal() < sLevel.ordinal()) {
            return;
        }
        if (tag == null) {
            tag = DEFAULT_TAG;
        }
        // A throwable-only call yields just the stack trace, without a leading blank line.
        String text = msg == null ? "" : msg;
        if (tr != null) {
            text = text + (text.length() > 0 ? "\n" : "") + Log.getStackTraceString(tr);
        }
        if (sConsole) {
            switch (level) {
                case VERBOSE:
                    Log.v(tag, text);
                    break;
                case DEBUG:
                    Log.d(tag, text);
                    break;
                case INFO:
                    Log.i(tag, text);
                    break;
                case WARN:
                    Log.w(tag, text);
                    break;
                // Covers ERROR; NONE never gets here, because every caller passes a real level.
                default:
                    Log.e(tag, text);
                    break;
            }
        }
        // LogFile keeps only "w" and "e" entries and drops everything before its init.
        if (level == LogLevel.WARN || level == LogLevel.ERROR) {
            // This runs even after printConsoleOff(), so turning logcat off never drops file
            // entries.
            LogFile.getInstance().writeFile(level == LogLevel.WARN ? "w" : "e", tag, text);
        }
    }
}
