/*
 * Single callback carrying a position and the View for the view-on-top event.
 */
package com.huawei.hwc.interfaces;

import android.view.View;

public interface OnViewOnTopListener {

    void viewOnTop(int position, View view);
}
