/*
 * Builds a centred toast from a custom layout that holds a text view and an exclamation icon, with
 * setters for the text, the icon's visibility and the icon's image.
 */
package com.huawei.hwc.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.huawei.hc.utils.HCAppUtils;
import com.huawei.hwc.R;

/**
 * All custom {@code Toast}s.
 */
public class HCToast extends Toast {
    private ImageView mIVIcon;

    /**
     * Uses {@link LayoutInflater#inflate(int, ViewGroup)}
     * to create a self-defined toast view.
     */
    @SuppressLint("InflateParams")
    public HCToast(Context context) {
        super(context);
        setView(LayoutInflater.from(context).inflate(R.layout.toast, null));
        setGravity(Gravity.CENTER, 0, 0);
        // Width is WRAP_CONTENT (-2), and the height is a dip value converted to pixels for this
        // screen.
        getView().setLayoutParams(new ViewGroup.LayoutParams(-2, HCAppUtils.dip2px(
                context, 2.1312308E09F)));
        mIVIcon = (ImageView) getView().findViewById(R.id.iv_exclaim_point);
    }


    /**
     * Writes into the custom layout's text view, so text set on this toast appears in the inflated
     * view.
     */
    @Override
    public void setText(CharSequence text) {
        ((TextView) getView().findViewById(R.id.tv_toast_text)).setText(text);
    }

    @Override
    public void setText(int resId) {
        ((TextView) getView().findViewById(R.id.tv_toast_text)).setText(resId);
    }


    public void setIconVisibility(int visibility){
        mIVIcon.setVisibility(visibility);
    }

    public void setIconImageResource(int resID){
        mIVIcon.setImageResource(resID);
    }

}
