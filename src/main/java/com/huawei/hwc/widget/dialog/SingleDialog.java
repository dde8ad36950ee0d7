/*
 * Shows a bottom-anchored, full-width dialog with one action row carrying the caller's title and
 * one cancel row. Subclasses supply handle(), which runs when the action row is tapped, after the
 * dialog is dismissed.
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

public abstract class SingleDialog extends Dialog {

    public SingleDialog(Context context,String title) {
        super(context);
        init(context,title);
    }

    /**
     * requestWindowFeature must come before setContentView adds the content. The context is cast
     * to Activity to read the screen width, so any other context type fails here.
     */
    private void init(Context mContext,String title) {
        getWindow().setGravity(Gravity.BOTTOM);
        getWindow().setBackgroundDrawableResource(R.color.transparent);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_single);
        //设置宽度
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.width = (int) HCAppUtils.getScreenWidth((Activity) mContext);
        getWindow().setAttributes(lp);

        LinearLayout handleLl = (LinearLayout) findViewById(R.id.handle_ll);
        TextView handleTv = (TextView) findViewById(R.id.handle_tv);
        LinearLayout cancelLl = (LinearLayout) findViewById(R.id.cancel_ll);
        handleTv.setText(title);
        handleLl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // dismiss() is called before handle(), so handle() runs with the dialog already
                // closing.
                dismiss();
                handle();
            }
        });
        cancelLl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    protected abstract void handle();  //传递过来的界面的具体实现


}
