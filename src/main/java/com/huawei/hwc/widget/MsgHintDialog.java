/*
 * Shows a message dialog with a custom title, a message and a confirm button. An optional cancel
 * button can be shown. Both buttons dismiss the dialog by default.
 */
package com.huawei.hwc.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.huawei.hwc.R;

/**
 * All dialog hints.
 */
public class MsgHintDialog extends Dialog {
    private TextView mTVMsg;
    private TextView mTVTitle;
    private Button mBtnRogerThat;
    private boolean mIsConfirmCancelMode;
    private Button mBtnCancel;

    public MsgHintDialog(Context context) {
        super(context);
        mIsConfirmCancelMode = false;
        getWindow().setBackgroundDrawableResource(R.color.transparent);
        // requestWindowFeature must come before setContentView, or the framework throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_msg_hint);
        mTVMsg = (TextView) findViewById(R.id.tv_hint_text);
        mTVTitle = (TextView) findViewById(R.id.tv_hint_title);
        mBtnRogerThat = (Button) findViewById(R.id.btn_roger_that);
        mBtnCancel = (Button) findViewById(R.id.btn_cancel);
        // Default confirm action. setOnConfirmListener replaces it, and the dialog then no longer
        // dismisses itself on confirm.
        mBtnRogerThat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        mBtnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    public void setOnConfirmListener(View.OnClickListener listener) {
        // A null listener is ignored, so the default dismiss action stays in place.
        if (mBtnRogerThat != null && listener != null) {
            mBtnRogerThat.setOnClickListener(listener);
        }
    }

    public void setTitle(String title) {
        mTVTitle.setText(title);
    }

    @Override
    public void setTitle(int titleId) {
        mTVTitle.setText(titleId);
    }

    public void setMsg(String msg) {
        mTVMsg.setText(msg);
    }

    public void setMsg(int msgId) {
        mTVMsg.setText(msgId);
    }

    public void setRogerButtonText(String text) {
        mBtnRogerThat.setText(text);
    }

    public void setRogerButtonText(int id) {
        mBtnRogerThat.setText(id);
    }

    public void setMsgGravity(int gravity) {
        mTVMsg.setGravity(gravity);
    }

    public void setConfirmCancelMode(boolean isConfirmCancelMode) {
        mIsConfirmCancelMode = isConfirmCancelMode;
        // Shows the cancel button and relabels the confirm button, whatever value is passed.
        mBtnCancel.setVisibility(View.VISIBLE);
        mBtnRogerThat.setText(R.string.confirm);
    }
}
