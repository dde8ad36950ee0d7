/*
 * Shows a modal error message with an optional title and detail text and one confirm button that
 * cancels the dialog. The views are looked up in the constructor, so the setters work any time
 * after construction.
 */
package com.huawei.hc.widget;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.huawei.hc.utils.R;

public class CheckErrorDialog extends Dialog{

    private TextView mTitle;

    private TextView mDetail;

    private TextView sure;

    /**
     * The content view must be set before initView, because findViewById finds nothing until then.
     */
    public CheckErrorDialog(Context context) {
        super(context, R.style.CommonDialogStyle);
        setContentView(R.layout.check_error_dialog);
        initView();
    }

    private void initView() {
        mTitle = (TextView) findViewById(R.id.msg_title);
        mDetail = (TextView) findViewById(R.id.msg_detail);
        sure = (TextView) findViewById(R.id.sure);
        sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cancel();
            }
        });
        // Returning false leaves the touch unconsumed, so the click listener above still fires and
        // cancels after the pressed background is shown and cleared.
        sure.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    sure.setBackground(getContext().getResources().getDrawable(R.drawable.round_bg_pressed));
                } else if (event.getAction() == MotionEvent.ACTION_UP) {
                    sure.setBackground(null);
                }
                return false;
            }
        });
    }

    /**
     * Null or empty text is ignored, leaving the detail view's visibility and text as they were.
     */
    public void setDetail(String mDetailStr) {
        if (!TextUtils.isEmpty(mDetailStr)) {
            mDetail.setVisibility(View.VISIBLE);
            mDetail.setText(mDetailStr);
        }
    }

    /**
     * A String argument resolves to this overload rather than Dialog's CharSequence one, so it
     * sets the text view, not the window title; null or empty input is ignored.
     */
    public void setTitle(String mTitleStr) {
        if (!TextUtils.isEmpty(mTitleStr)) {
            mTitle.setVisibility(View.VISIBLE);
            mTitle.setText(mTitleStr);
        }
    }

}
