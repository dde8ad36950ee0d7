/*
 * Single long-click callback carrying the position and the View that was pressed.
 */
package com.huawei.hwc.interfaces;

import android.view.View;

public interface OnTopViewLongClickListener {

    void onLongClick(int position, View view);
}
