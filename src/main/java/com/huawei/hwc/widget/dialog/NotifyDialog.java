/*
 * Two-button notice dialog with a settable title and next-button label. Button presses go to one
 * OnBtnClickListener, and the dialog never dismisses itself or closes on outside touches.
 */
package com.huawei.hwc.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.huawei.hwc.R;

public class NotifyDialog extends Dialog implements View.OnClickListener {

    private OnBtnClickListener listener;
    private TextView cancel_btn;
    private Button btn_next;
    private TextView title_text;


    public NotifyDialog(Context context) {
        super(context, R.style.CommonDialogStyle);
        setContentView(R.layout.dialog_notify);
        initView();
        setCanceledOnTouchOutside(false);
    }

    private void initView() {
        cancel_btn = findViewById(R.id.btn_cancel);
        btn_next = findViewById(R.id.btn_next);
        title_text = findViewById(R.id.title_1);

        cancel_btn.setOnClickListener(this);
        btn_next.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // The listener is read without a null check, so setListener must be called before the
        // dialog can be clicked.
        switch (view.getId()) {
            case R.id.btn_next:
                listener.onNext();
                break;
            case R.id.btn_cancel:
                listener.onCancel();
                break;
        }

    }

    public void setMyTitle(String title) {
        title_text.setText(title);
    }

    /**
     * Relabels the next button; clicking it still calls onNext.
     */
    public void setNetText(String text) {
        btn_next.setText(text);
    }

    public void setListener(OnBtnClickListener listener) {
        this.listener = listener;
    }

    public interface OnBtnClickListener{
        void onNext();

        void onCancel();

    }
}
