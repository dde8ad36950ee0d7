/*
 * Two-button dialog with a settable title that forwards button presses to one OnBtnClickListener.
 * It never dismisses itself, so the listener decides what each button does, including closing it,
 * and touching outside does not close it.
 */
package com.huawei.hwc.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.huawei.hwc.R;

public class AddInfoDialog extends Dialog implements View.OnClickListener {

    private OnBtnClickListener listener;
    private TextView img_cancel;
    private Button btn_next;
    private TextView title;


    public AddInfoDialog(Context context) {
        super(context, R.style.CommonDialogStyle);
        setContentView(R.layout.dialog_addinfo);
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
        // The listener is used without a null check, so setListener must be called before the
        // dialog can be clicked; clicks on any other view fall through with no action.
        switch (view.getId()) {
            case R.id.btn_next:
                listener.onNext();
                break;
            case R.id.btn_cancel:
                listener.onCancel();
                break;
        }

    }

    /**
     * 设置标题
     * @param title 标题
     */
    public void setMyTitle(String title) {
        // Changes only the title_1 text view, not the window title set through Dialog.setTitle.
        this.title.setText(title);
    }

    /**
     * 设置按钮监听器
     * @param listener 监听器
     */
    public void setListener(OnBtnClickListener listener) {
        this.listener = listener;
    }

    public interface OnBtnClickListener{

        /**
         * 加载下一步
         */
        void onNext();

        /**
         * 取消dialog
         */
        void onCancel();

    }
}
