/*
 * Single no-argument callback used to report a share result.
 */
package com.huawei.hwc.interfaces;

public interface OnShareWXListener {
    
    void onResult();
}
