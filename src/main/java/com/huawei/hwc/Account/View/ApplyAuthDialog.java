package com.huawei.hwc.Account.View;

import android.content.Context;

import com.huawei.hwc.widget.dialog.NotifyDialog;

/**
 * Offers a guest user to raise the account's access: the notify dialog (title, cancel and
 * next) with its own listener type.
 */
public class ApplyAuthDialog extends NotifyDialog {

    /**
     * Button presses of the dialog.
     */
    public interface OnBtnClickListener extends NotifyDialog.OnBtnClickListener {
    }

    public ApplyAuthDialog(Context context) {
        super(context);
    }

    /**
     * Accepts only this dialog's listener type and hands it to the notify dialog.
     */
    public void setListener(OnBtnClickListener listener) {
        super.setListener(listener);
    }
}
