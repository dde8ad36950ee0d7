/*
 * A bottom dialog at full screen width with a title and two buttons. Each button dismisses the
 * dialog first and then reports the choice to an optional OnBtnClickListener. Tapping outside does
 * not close it.
 */
package com.huawei.hwc.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.huawei.hc.utils.HCAppUtils;
import com.huawei.hwc.R;

public class SubDialog extends Dialog implements View.OnClickListener {

    private Button btn_next;
    private Button btn_cancel;
    private String title;
    private TextView title_text;

    public SubDialog(Context context, String title) {

        super(context, R.style.CommonDialogStyle);
        this.title = title;
        setContentView(R.layout.dialog_sub);
        initView();
        setCanceledOnTouchOutside(false);

    }

    private void initView() {

        getWindow().setGravity(Gravity.BOTTOM);
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        // Only the width is changed; the height keeps whatever the window attributes already hold.
        lp.width = (int) HCAppUtils.getScreenWidth(getContext());
        getWindow().setAttributes(lp);
        title_text = (TextView) findViewById(R.id.title_tv);
        title_text.setText(title);
        btn_next = (Button) findViewById(R.id.btn_next);
        btn_cancel = (Button) findViewById(R.id.btn_cancel);
        btn_cancel.setOnClickListener(this);
        btn_next.setOnClickListener(this);

    }

    @Override
    public void onClick(View view) {

        switch (view.getId()) {

        case R.id.btn_next:
            dismiss();
            if (listener != null) {

                listener.onNext();
            }
            break;
        case R.id.btn_cancel:
            dismiss();
            if (listener != null) {

                listener.onCancel();
            }
            break;
        default:
            break;

        }
    }

    /**
     * title_text is bound in the constructor, so this may be called any time after construction.
     */
    public void setMyTitle(String title) {

        title_text.setText(title);
    }

    /**
     * May stay null; both button handlers then just dismiss.
     */
    private OnBtnClickListener listener;

    public void setListener(OnBtnClickListener listener) {

        this.listener = listener;
    }

    /**
     * onNext answers btn_next and onCancel answers btn_cancel, each called after dismiss.
     */
    public interface OnBtnClickListener {

        void onNext();

        void onCancel();
    }

}
