/*
 * Static UI helpers: a two-button choice dialog built from a custom layout, a message dialog that
 * can't be cancelled and finishes its activity, and reflective lookups of the real display metrics
 * and the status bar height. The dialog helpers skip showing on an activity that is finishing. The
 * lookups swallow reflection failures and return a default value.
 */
package com.huawei.hwc.utils;

import android.app.Activity;
import android.content.Context;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.huawei.android.common.log.LogUtils;
import com.huawei.hwc.HwcApp;
import com.huawei.hwc.R;
import com.huawei.hwc.interfaces.LangueChooseClickCallBack;
import com.huawei.hwc.widget.MsgHintDialog;

import java.lang.reflect.Method;

public class UiUtils {

    /**
     * Uses the layout's own title and button texts.
     */
    public static void showLangueDialog(final Context context,
                                        final LangueChooseClickCallBack chooseClickCallBack) {
        showLangueDialog(context, null, null, null, chooseClickCallBack);
    }

    public static void showLangueDialog(final Context context, String title,
                                        String leftText, String rightText, final LangueChooseClickCallBack chooseClickCallBack) {

        // A context that isn't an Activity throws ClassCastException here, which is caught, so the
        // dialog is still built; only a finishing activity stops it.
        try {
            Activity activity = (Activity) context;
            if (activity != null && activity.isFinishing()) {
                return;
            }
        } catch (Exception e) {

        }
        AlertDialog.Builder ab = new AlertDialog.Builder(context);
        View slectLanguageView = View.inflate(context,
                R.layout.dialog_slect_language, null);
        // AlertDialog installs its own content when it is first shown, so the custom view is set
        // on the window after show().
        final AlertDialog alertDialog = ab.create();
        // Neither Back nor an outside tap closes it, so only the two buttons dismiss it.
        alertDialog.setCancelable(false);
        alertDialog.setCanceledOnTouchOutside(false);
        alertDialog.show();
        alertDialog.getWindow().setContentView(slectLanguageView);
        alertDialog.getWindow().setBackgroundDrawableResource(
                android.R.color.transparent);
        TextView titleTv = (TextView) slectLanguageView.findViewById(R.id.title);
        TextView cancelTv = (TextView) slectLanguageView
                .findViewById(R.id.tv_cancel);
        TextView okTv = (TextView) slectLanguageView.findViewById(R.id.tv_ok);

        // An empty or null title keeps the layout's title text.
        if (!TextUtils.isEmpty(title)) {
            titleTv.setText(title);
        }

        if (!TextUtils.isEmpty(leftText)) {
            cancelTv.setText(R.string.str_retry);
        }
        if (!TextUtils.isEmpty(rightText)) {
            okTv.setText(R.string.me_setting_dialog_logout);
        }

        // Each button calls its callback when one is given, then dismisses.
        cancelTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (chooseClickCallBack != null) {
                    chooseClickCallBack.onClickCancel();
                }
                alertDialog.dismiss();
            }
        });
        okTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (chooseClickCallBack != null) {
                    chooseClickCallBack.onClickOK();
                }
                alertDialog.dismiss();
            }
        });

    }

    /**
     * The context must be an Activity; the cast has no guard. Because the dialog can't be
     * cancelled, only the confirm button closes it, and that also finishes the activity.
     */
    public static void showNoPermissionView(final Context context, int strId) {
        final Activity activity = (Activity) context;

        final MsgHintDialog msgHintDialog = new MsgHintDialog(context);
        msgHintDialog.setMsg(strId);
        msgHintDialog.setOnConfirmListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                msgHintDialog.dismiss();
                activity.finish();
            }
        });
        msgHintDialog.setCancelable(false);

        if (!activity.isFinishing()) {
            msgHintDialog.show();
        }


    }

    /**
     * Display.getRealMetrics is called through reflection to get the full display size, including
     * system bars. If the call fails, the message is logged and dm is returned as constructed.
     */
    public static DisplayMetrics getHasVirtualDisplayMetrics(
            Activity context) {
        Display display = ((WindowManager) HwcApp.getInstance()
                .getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        DisplayMetrics dm = new DisplayMetrics();

        try {
            Class<?> c = Class.forName("android.view.Display");
            Method method = c.getMethod("getRealMetrics", DisplayMetrics.class);
            method.invoke(display, dm);
        } catch (Exception e) {
            LogUtils.d(e.getMessage());
        }

        return dm;
    }

    /**
     * Reads the id of the platform's internal status_bar_height dimension through reflection, then
     * converts it to pixels. It returns -1 if any step fails.
     */
    public static int getStatusHeight(Context context) {

        int statusHeight = -1;
        try {
            Class<?> clazz = Class.forName("com.android.internal.R$dimen");
            Object oject = clazz.newInstance();
            int height = Integer.parseInt(clazz.getField("status_bar_height")
                    .get(oject).toString());
            statusHeight = context.getResources().getDimensionPixelSize(height);
        } catch (Exception e) {

        }
        return statusHeight;
    }
}
