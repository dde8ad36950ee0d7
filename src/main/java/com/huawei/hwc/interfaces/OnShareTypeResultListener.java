/*
 * Single no-argument callback through which the contact share choice is reported.
 */
package com.huawei.hwc.interfaces;

public interface OnShareTypeResultListener {

    void onContact();
}
