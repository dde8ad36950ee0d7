/*
 * Reuses one Toast with a custom centered view for every message: the first call builds and shows
 * it, and later calls cancel it, swap the text and duration, and show it again 200 ms later on the
 * main thread.
 */
package com.huawei.hc.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

public class ToastUtil {

    public static ToastUtil mToastUtil;
    private Toast toast;
    TextView text;
    private Handler mHandler = new Handler(Looper.getMainLooper());

    private ToastUtil() {
    }

    public static ToastUtil getInstance() {
        if (mToastUtil == null) {
            mToastUtil = new ToastUtil();
        }
        return mToastUtil;
    }

    public void show(Context context, String str, int duration) {
        if (toast == null) {
            View view = LayoutInflater.from(context).inflate(R.layout.toast_nor, null);
            text = (TextView) view.findViewById(R.id.common_tv);
            text.setText(str);
            toast = new Toast(context);
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.setDuration(duration);
            toast.setView(view);
            toast.show();
        } else {
            // Only the text and duration change; the view and Toast built on the first call, with
            // that first context, are kept.
            toast.cancel();
            text.setText(str);
            toast.setDuration(duration);
            mHandler.removeMessages(0);
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    toast.show();
                }
            }, 200);
        }
    }

    public void show(Context context, String str) {
        // Delegates to the shared instance with Toast.LENGTH_SHORT.
        ToastUtil.getInstance().show(context, str, Toast.LENGTH_SHORT);
    }

    public void cancel() {
        if (toast != null) {
            toast.cancel();
        }
    }
}
