/*
 * Callbacks for a search keyword, a cancel, and two EditText-taking soft-input hooks.
 */
package com.huawei.hwc.interfaces;

import android.widget.EditText;

public interface OnActionClickListener {

    void onSearch(String keyword);

    void onCancel();

    void showSoft(EditText et);

    void hideSoft(EditText et);
}
