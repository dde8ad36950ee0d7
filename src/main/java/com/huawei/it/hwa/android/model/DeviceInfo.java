/*
 * Plain holder for one device record: device and user ids, a time, device model and OS fields,
 * screen, language, network and MAC strings, and the measured app's AppInfo. Every field has a
 * getter and a setter with no checks, so nulls pass through unchanged.
 */
package com.huawei.it.hwa.android.model;

/**
 * Device record sent once per install to the stats server.
 */
public class DeviceInfo {
    private String deviceId;
    /**
     * Can stay null when the record carries no user.
     */
    private String userId;
    private long time;
    private String deviceName;
    private String osVersion;
    private String osSdk;
    private String resolution;
    private String language;
    /**
     * Held as a string, not as a NetworkType value.
     */
    private String network;
    private String mac;
    /**
     * The setter keeps the caller's own AppInfo object, so later changes to that object show up in
     * this record too.
     */
    private AppInfo appInfo;

    public String getDeviceId() { return deviceId; }
    public void setDeviceId(String deviceId) { this.deviceId = deviceId; }
    public String getUserId() { return userId; }
    public void setUserId(String userId) { this.userId = userId; }
    public long getTime() { return time; }
    public void setTime(long time) { this.time = time; }
    public String getDeviceName() { return deviceName; }
    public void setDeviceName(String deviceName) { this.deviceName = deviceName; }
    public String getOsVersion() { return osVersion; }
    public void setOsVersion(String osVersion) { this.osVersion = osVersion; }
    public String getOsSdk() { return osSdk; }
    public void setOsSdk(String osSdk) { this.osSdk = osSdk; }
    public String getResolution() { return resolution; }
    public void setResolution(String resolution) { this.resolution = resolution; }
    public String getLanguage() { return language; }
    public void setLanguage(String language) { this.language = language; }
    public String getNetwork() { return network; }
    public void setNetwork(String network) { this.network = network; }
    public String getMac() { return mac; }
    public void setMac(String mac) { this.mac = mac; }
    public AppInfo getAppInfo() { return appInfo; }
    public void setAppInfo(AppInfo appInfo) { this.appInfo = appInfo; }
}
