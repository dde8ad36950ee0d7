package com.huawei.it.hwa.android.model;

/**
 * Name, package, version and uid of the app being measured.
 */
public class AppInfo {
    /**
     * Plain fields filled by the caller, with no checks or defaults.
     */
    public String appName;
    public String packageName;
    public String versionName;
    public int versionCode;
    /** Linux uid of the app. */
    public int uid;
    /** Uid the stats server assigned to the app; 0 when not known. */
    public int appUid;
}
