package com.huawei.hwc;

public final class Manifest {
  /**
   * Custom permission names declared by the app.
   */
  public static final class permission {
    /**
     * enable push message
     */
    public static final String PROCESS_PUSH_MSG = "com.huawei.hwc.permission.PROCESS_PUSH_MSG";
    /**
     * Permission for Baidu push SDK
     */
    public static final String hwc = "baidu.push.permission.WRITE_PUSHINFOPROVIDER.com.huawei.hwc";
  }
}
