/*
 * Bottom sheet with two labelled options and a cancel row, leaving the meaning of the options to
 * subclasses. The constructor sets up the window and layout. Each option click dismisses the
 * dialog before calling handle1 or handle2, so the handlers run with the sheet already closed.
 * Cancel only dismisses and calls neither handler.
 */
package com.huawei.hwc.widget.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.huawei.hc.utils.HCAppUtils;
import com.huawei.hwc.R;

public abstract class DoubleDialog extends Dialog {

    /**
     * DoubleDialog
     * @param context context
     * @param title1 title1
     * @param title2 title2
     */
    public DoubleDialog(Context context, String title1, String title2) {
        // The context must be an Activity, because init casts it to read the screen width.
        super(context);
        init(context, title1, title2);
    }

    private void init(Context context, String title1, String title2) {
        getWindow().setGravity(Gravity.BOTTOM);
        getWindow().setBackgroundDrawableResource(R.color.transparent);
        // Must come before setContentView, since Android rejects window feature requests once
        // content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_double);
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        // Full screen width together with bottom gravity makes the sheet span the screen from edge
        // to edge.
        lp.width = (int) HCAppUtils.getScreenWidth((Activity) context);
        getWindow().setAttributes(lp);
        final LinearLayout sendLl = (LinearLayout) findViewById(R.id.send_ll);
        final TextView sendTv = (TextView) findViewById(R.id.send_tv);
        final LinearLayout handleLl = (LinearLayout) findViewById(R.id.handle_ll);
        final TextView handleTv = (TextView) findViewById(R.id.handle_tv);
        final LinearLayout cancelLl = (LinearLayout) findViewById(R.id.cancel_ll);
        sendTv.setText(title1);
        handleTv.setText(title2);
        sendLl.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dismiss();
                handle1();

            }
        });
        handleLl.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dismiss();
                handle2();

            }
        });
        cancelLl.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dismiss();

            }
        });
    }

    /**
     * 界面处理 1
     */
    protected abstract void handle1();

    /**
     * 界面处理 2
     */
    protected abstract void handle2();

}
