/*
 * Dialog with a title, a message and left and right buttons whose clicks go to an optional
 * OnBtnClickListener. The buttons do not dismiss the dialog, so the listener must close it when
 * needed.
 */
package com.huawei.hwc.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.huawei.hwc.R;

public class NetWorkChangeDialog extends Dialog implements View.OnClickListener {

    private TextView titleTv;
    private TextView msgTv;
    private TextView leftBtn;
    private TextView rightBtn;
    private OnBtnClickListener listener;


    public NetWorkChangeDialog(Context context) {
        super(context, R.style.CommonDialogStyle);
        setContentView(R.layout.net_change_dialog_view);
        initView();
    }

    private void initView() {
        titleTv = (TextView) findViewById(R.id.title);
        msgTv = (TextView) findViewById(R.id.msg_tv);
        leftBtn = (TextView)findViewById(R.id.left_btn);
        rightBtn = (TextView) findViewById(R.id.right_btn);
        leftBtn.setOnClickListener(this);
        rightBtn.setOnClickListener(this);
    }

    /**
     * This overloads Dialog.setTitle rather than overriding it: a String argument fills the
     * layout's title view, while a CharSequence or a resource id goes to Dialog's own window
     * title.
     */
    public void setTitle(String title) {
        titleTv.setText(title);
    }

    public void setMsg(String msg) {
        msgTv.setText(msg);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.left_btn) {
            // Without a listener a click does nothing, and the dialog stays open.
            if(listener != null) {
                listener.leftBtnClick();
            }

        } else if (v.getId() == R.id.right_btn) {
            if(listener != null) {
                listener.rightBtnClick();
            }

        }
    }

    /**
     * 设置dialog按钮监听器
     */
    public void setListener(OnBtnClickListener listener) {
        this.listener = listener;
    }

    public interface OnBtnClickListener{

        /**
         * 点击左侧按钮
         */
        void leftBtnClick();

        /**
         * 点击右侧按钮
         */
        void rightBtnClick();

    }
}
