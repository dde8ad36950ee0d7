/*
 * Shows a dialog that plays a frame animation and can show an optional hint line. The animation
 * starts in show and stops in cancel.
 */
package com.huawei.hwc.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.AnimationDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.huawei.hwc.R;

/**
 * Loading animation dialog.<br>
 * Using animation: {@link com.huawei.hwc.R.drawable#anim_loading_small}
 */
public class HWCLoadingDialog extends Dialog {
    private ImageView loadingView;
    private AnimationDrawable animationDrawable;
    private TextView mTVText;


    public HWCLoadingDialog(Context context) {
        // Applies the load_dialog style so the setup in the two-argument constructor runs.
        this(context, R.style.load_dialog);
    }

    /**
     * The one-argument constructor comes here with the load_dialog style. The constructor after
     * this one skips this setup, so animationDrawable and mTVText stay null and show() would throw
     * a NullPointerException.
     */
    public HWCLoadingDialog(Context context, int themeResId) {
        super(context, themeResId);
        setContentView(R.layout.dialog_hwc_loading);
        loadingView = (ImageView) findViewById(R.id.dialog_loading_iv);
        loadingView.setImageResource(R.drawable.anim_loading_small);
        // The cast only works if anim_loading_small is a frame-animation drawable.
        animationDrawable = (AnimationDrawable) loadingView.getDrawable();
        mTVText = (TextView) findViewById(R.id.tv_loading_hint);
        setCanceledOnTouchOutside(false);
    }

    protected HWCLoadingDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    @Override
    public void show() {
        animationDrawable.start();
        // Hint visibility is decided only here, so set the hint before calling show. A hint set
        // while the dialog is showing stays hidden if it was empty at show time.
        if (mTVText.getText().length() == 0) {
            mTVText.setVisibility(View.GONE);
        } else {
            mTVText.setVisibility(View.VISIBLE);
        }
        super.show();
    }

    @Override
    public void cancel() {
        // Stops the animation after the dialog has been cancelled. The animation is restarted on
        // the next show.
        super.cancel();
        animationDrawable.stop();
    }

    public void setLoadingHint(String text) {
        mTVText.setText(text);
    }

    public void setLoadingHint(int textId) {
        mTVText.setText(textId);
    }
}
