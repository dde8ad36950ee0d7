package com.huawei.hc.widget;

import android.content.Context;

import com.huawei.hwc.widget.HWCLoadingDialog;

/**
 * The loading dialog under its older name: HWCLoadingDialog with setLoadingText.
 */
public class LoadingDialog extends HWCLoadingDialog {

    public LoadingDialog(Context context) {
        super(context);
    }

    public void setLoadingText(int textId) {
        // Forwards the same id to setLoadingHint.
        setLoadingHint(textId);
    }
}
