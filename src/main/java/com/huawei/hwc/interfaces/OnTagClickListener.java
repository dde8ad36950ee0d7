/*
 * Click and long-click callbacks, each carrying the tag id and its text.
 */
package com.huawei.hwc.interfaces;

public interface OnTagClickListener {
    void onTagClick(int id, String content);

    void onTagLongClick(int id, String content);
}
