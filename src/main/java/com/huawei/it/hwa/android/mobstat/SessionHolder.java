package com.huawei.it.hwa.android.mobstat;

import java.util.HashMap;
import java.util.Map;

/**
 * In-memory state of the current session: its id (ssid), user, last active time and the page ids
 * of the pages shown.
 */
public final class SessionHolder {
    /**
     * Each field is volatile on its own; a check-then-set across fields needs Config2.LOCK.
     */
    private static volatile String ssid;
    private static volatile String uid;
    private static volatile long lastTime;
    private static volatile long lastActionTime;
    private static volatile String currentPageId;
    /**
     * HashMap is not thread-safe, so every access goes through synchronized (PAGE_IDS).
     */
    private static final Map<String, String> PAGE_IDS = new HashMap<String, String>();

    private SessionHolder() {
    }

    public static String getSsid() {
        return ssid;
    }

    public static void setSsid(String id) {
        ssid = id;
    }

    /** Same as the ssid. */
    public static String getSessionId() {
        return ssid;
    }

    public static void setSessionId(String id) {
        ssid = id;
    }

    public static String getUid() {
        return uid;
    }

    public static void setUid(String id) {
        uid = id;
    }

    /** Same as the uid. */
    public static String getUserId() {
        return uid;
    }

    /** Last time the session was seen active (ms). */
    public static long getLastTime() {
        return lastTime;
    }

    public static void setLastTime(long time) {
        lastTime = time;
    }

    /** Same as the last time. */
    public static long getSessionTime() {
        return lastTime;
    }

    /** Time of the last page change (ms), 0 before the first one. */
    public static long getLastActionTime() {
        return lastActionTime;
    }

    /**
     * Null for a page that was never put.
     */
    public static String getPageId(String pageName) {
        synchronized (PAGE_IDS) {
            return PAGE_IDS.get(pageName);
        }
    }

    public static void putPageId(String pageName, String pageId) {
        synchronized (PAGE_IDS) {
            PAGE_IDS.put(pageName, pageId);
        }
        // Set outside the map lock, so a reader may see the new id before the new time.
        lastActionTime = System.currentTimeMillis();
    }

    public static void setCurrentPageId(String pageId) {
        currentPageId = pageId;
        // Both page setters update this time, so it stays 0 only until the first page.
        lastActionTime = System.currentTimeMillis();
    }

    /** The id of the page shown last. */
    public static String getDefaultPageId() {
        return currentPageId;
    }
}
