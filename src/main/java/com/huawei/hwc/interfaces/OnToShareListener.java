/*
 * Single callback passing an Intent and a request code for the implementer to handle.
 */
package com.huawei.hwc.interfaces;

import android.content.Intent;

public interface OnToShareListener {

    void toShareContact(Intent intent, int requestCode);
}
