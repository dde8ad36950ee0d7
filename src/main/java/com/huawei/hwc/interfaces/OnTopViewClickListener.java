/*
 * Single click callback carrying the clicked position and its View.
 */
package com.huawei.hwc.interfaces;

import android.view.View;

public interface OnTopViewClickListener {

    void onClick(int position, View view);
}
