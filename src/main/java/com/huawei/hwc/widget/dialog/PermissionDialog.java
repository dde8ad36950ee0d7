/*
 * Permission prompt with a title, a next button and an image close button. Each press goes to one
 * OnBtnClickListener, and the dialog neither dismisses itself nor closes on outside touches.
 */
package com.huawei.hwc.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.huawei.hwc.R;

public class PermissionDialog extends Dialog implements View.OnClickListener {

    private OnBtnClickListener listener;
    private ImageView img_cancel;
    private Button btn_next;
    private TextView title;

    public PermissionDialog(Context context) {
        super(context, R.style.CommonDialogStyle);
        setContentView(R.layout.dialog_permission);
        initView();
        setCanceledOnTouchOutside(false);
    }

    private void initView() {
        img_cancel = findViewById(R.id.btn_cancel);
        btn_next = findViewById(R.id.btn_next);
        title = findViewById(R.id.title_1);

        img_cancel.setOnClickListener(this);
        btn_next.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // setListener must be called first, because the listener is used without a null check; the
        // close image triggers onCancel.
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
        // Sets the title_1 text, not the window title.
        this.title.setText(title);
    }

    public void setListener(OnBtnClickListener listener) {
        this.listener = listener;
    }

    public interface OnBtnClickListener{
        void onNext();

        void onCancel();

    }
}
