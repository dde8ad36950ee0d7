/*
 * Shows a two-button notice dialog that points the user to the settings screen; confirm opens
 * SettingActivity and cancel only closes the dialog.
 */
package com.huawei.hwc.download.util;

import android.content.Context;
import android.content.Intent;

import com.huawei.hwc.R;
import com.huawei.hwc.activity.SettingActivity;
import com.huawei.hwc.widget.dialog.NotifyDialog;

/**
 * Dialog 提示框
 */
public class DialogUtils {


    /**
     * 提示用户去设置界面
     *
     * @param mContext 上下文环境
     */
    public static void showSetting(final Context mContext) {
        final NotifyDialog notifyDialog = new NotifyDialog(mContext);
        notifyDialog.setMyTitle(mContext.getResources().getString(R.string.download_dialog_title_4));
        notifyDialog.setNetText(mContext.getResources().getString(R.string.download_dialog_btn_2));
        // The anonymous listener captures both mContext and notifyDialog, and each of its two
        // paths closes the dialog itself.
        notifyDialog.setListener(new NotifyDialog.OnBtnClickListener() {

            @Override
            public void onNext() {
                // 去设置界面
                Intent intentSetting = new Intent(mContext, SettingActivity.class);
                // The settings activity is started from the given context first, and the dialog is
                // dismissed after that.
                mContext.startActivity(intentSetting);
                notifyDialog.dismiss();

            }

            @Override
            public void onCancel() {
                notifyDialog.dismiss();

            }
        });
        notifyDialog.show();
    }
}
