/*
 * Shows blocking single-button message dialogs for an Activity and reads the system screen
 * brightness. Each dialog method builds a MsgHintDialog and wires its confirm button. It makes the
 * dialog non-cancelable, so only confirm closes it, and shows it only while the activity is not
 * finishing. The error variants may also close the page on confirm, while the no-permission
 * variant only dismisses the dialog.
 */
package com.huawei.hwc.widget;

import android.app.Activity;
import android.content.ContentResolver;
import android.provider.Settings;
import android.view.View;

import com.huawei.android.common.log.LogUtils;
import com.huawei.hwc.HwcApp;
import com.huawei.hwc.activity.MainActivity;
import com.huawei.hwc.activity.MessageActivity;

public class UIUtils {
    /**
     * 弹出错误提示框
     * @param activity activity 页面实例
     * @param msg      提示信息
     */
    public static void showErrorDialog(final Activity activity, String msg) {
        final MsgHintDialog msgHintDialog = new MsgHintDialog(activity);
        msgHintDialog.setMsg(msg);
        msgHintDialog.setOnConfirmListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                msgHintDialog.dismiss();
                // MainActivity and MessageActivity are never finished here, so confirming on them
                // only closes the dialog; any other activity is closed after the dialog is
                // dismissed.
                if (!(activity instanceof MainActivity) && !(activity instanceof MessageActivity)) {
                    activity.finish();
                }
            }
        });
        msgHintDialog.setCancelable(false);
        // A page that is already closing gets no dialog, although the confirm listener has still
        // been set.
        if (!activity.isFinishing()){
            msgHintDialog.show();
        }
    }

    /**
     * 弹出错误提示框，isFinish 表示点确认按钮时是否关闭页面
     * @param activity activity 页面实例
     * @param msg      提示信息
     * @param isFinish 点击dialog确认时，是否关闭页面
     */
    public static void showErrorDialog(final Activity activity, String msg,final boolean isFinish) {
        final MsgHintDialog msgHintDialog = new MsgHintDialog(activity);
        msgHintDialog.setMsg(msg);
        msgHintDialog.setOnConfirmListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                msgHintDialog.dismiss();
                if (!(activity instanceof MainActivity) && !(activity instanceof MessageActivity)) {
                    // Example: with isFinish false on a detail page, the page stays open; with
                    // true, this behaves like the two-argument overload.
                    if (isFinish) {
                        activity.finish();
                    }
                }
            }
        });
        msgHintDialog.setCancelable(false);
        if (!activity.isFinishing()){
            msgHintDialog.show();
        }
    }

    /**
     * 弹出无权限的提示框
     * @param activity activity 页面实例对象
     * @param msg      提示信息
     */
    public static void showNoPermission(final Activity activity, String msg) {
        final MsgHintDialog msgHintDialog = new MsgHintDialog(activity);
        msgHintDialog.setMsg(msg);
        msgHintDialog.setOnConfirmListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                msgHintDialog.dismiss();
            }
        });
        msgHintDialog.setCancelable(false);
        if (!activity.isFinishing()){
            msgHintDialog.show();
        }
    }

    /**
     * 获取屏幕亮度
     * @return 屏幕亮度的级别
     */
    public static int getScreenBrightness() {
        // Stays 0 when the setting cannot be read, so callers get 0 on failure instead of an
        // exception.
        int nowBrightnessValue = 0;
        ContentResolver contentResolver = HwcApp.getInstance().getContentResolver();
        try {
            nowBrightnessValue = Settings.System.getInt(contentResolver,Settings.System.SCREEN_BRIGHTNESS);
        } catch (Exception e) {
            LogUtils.d(e.getMessage());
        }
        return nowBrightnessValue;
    }
}
