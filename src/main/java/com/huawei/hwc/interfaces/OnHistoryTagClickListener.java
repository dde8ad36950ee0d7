/*
 * Callbacks for a clicked history tag's text and for hiding the soft pane.
 */
package com.huawei.hwc.interfaces;

public interface OnHistoryTagClickListener {

    void onTagClick(String content);

    void onHideSoftPane();
}
