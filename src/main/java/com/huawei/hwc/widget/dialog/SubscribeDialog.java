/*
 * A bottom dialog with a title row, an action row and a cancel row, which subclasses complete by
 * implementing two hooks. Tapping the title row dismisses and calls handle1, tapping the action
 * row dismisses and calls handle2, and cancel only dismisses. The title text is set once in the
 * constructor.
 */
package com.huawei.hwc.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.huawei.hwc.R;

public abstract class SubscribeDialog extends Dialog {

    public SubscribeDialog(Context context,String title) {

        super(context, R.style.CommonDialogStyle);
        init(context,title);
    }

    /**
     * The title parameter is passed on from the constructor, so the title cannot be changed after
     * construction through this class.
     */
    private void init(Context context,String title1) {

        getWindow().setGravity(Gravity.BOTTOM);
        setContentView(R.layout.dialog_subscribe);
        TextView title_tv = (TextView) findViewById(R.id.title_tv);
        TextView handleTv = (TextView) findViewById(R.id.handle_tv);
        TextView cancel_tv = (TextView) findViewById(R.id.cancel_tv);
        title_tv.setText(title1);
        title_tv.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // The dialog is dismissed before the hook runs, so a hook that shows another
                // dialog does so with this one already closing.
                dismiss();
                handle1();
            }
        });
        handleTv.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                dismiss();
                handle2();
            }
        });
        cancel_tv.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                dismiss();
            }
        });
    }

    /**
     * Called when the title row is tapped.
     */
    protected abstract void handle1();
    
    /**
     * Called when the action row is tapped.
     */
    protected abstract void handle2();
}
