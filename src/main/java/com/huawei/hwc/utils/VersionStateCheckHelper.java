/*
 * Checks the app's version status against a remote service and turns the answer into an exit
 * dialog, an upgrade dialog or a toast. init must run first, on a thread with a Looper, because it
 * builds the Handler that every UI step goes through. doCheck then hands the network call to
 * HwcApp's submit. versionStateCheck reads the returned status, stores a must-update flag in
 * shared preferences and keeps the download URL and version name in fields. It then posts a
 * message that onHandleUIMessage turns into UI on the Handler's thread, and doReleaseResource
 * drops pending messages and the loading dialog.
 */
package com.huawei.hwc.utils;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.huawei.android.common.log.LogUtils;
import com.huawei.hae.mcloud.rt.helper.VersionHelper;
import com.huawei.hc.utils.AppConfiguration;
import com.huawei.hc.utils.HCSharedPreUtil;
import com.huawei.hc.utils.HcHwaTools;
import com.huawei.hc.utils.IPreferences;
import com.huawei.hc.utils.ToastUtils;
import com.huawei.hwc.HwcApp;
import com.huawei.hwc.R;
import com.huawei.hwc.activity.base.AppManager;
import com.huawei.hwc.interfaces.OnHandleUIMessage;
import com.huawei.hwc.service.DownloadVersionService;
import com.huawei.hwc.widget.HWCLoadingDialog;

import java.util.HashMap;
import java.util.Map;

/**
 * Implements OnHandleUIMessage so that the Handler built in init can pass each posted message back
 * to this object.
 */
public class VersionStateCheckHelper implements OnHandleUIMessage {
    /**
     * Shared-preferences key under which each check stores whether an update is required; a null
     * answer from the service stores true.
     */
    public static final String FLAG_MUST_UPDATE_VERSION = "flag_must_update_version_new";
    /**
     * Activity that owns the dialogs and toasts and starts the download service.
     */
    private Activity mContext;
    /**
     * Set to true only by status 103; showUpGradeDialog reads it to hide the postpone button and
     * block cancelling.
     */
    private boolean forceUpragde;
    /**
     * Download address from the last check, passed to DownloadVersionService when the user chooses
     * to upgrade.
     */
    private String updateUrl;
    /**
     * Version name from the last check, joined after '#' to the bundle name in each analytics
     * event.
     */
    private String lastVersionName;
    /**
     * Values of Message.what that versionStateCheck posts and onHandleUIMessage dispatches on.
     */
    private static final int SHOW_DIALOG = 5;
    private static final int SHOW_EXIT = 6;
    private static final int SHOW_TOAST = 7;
    private HWCLoadingDialog mDlgLoading;
    /**
     * Built in init, so init must run before doCheck or doReleaseResource, since every send method
     * posts through it.
     */
    Handler mHandler;
    /**
     * When true, a loading dialog shows during the check and status toasts are posted; when false,
     * only the exit and upgrade dialogs reach the user.
     */
    boolean isShowDlgLoading;

    public void init(Activity mContext) {
        this.mContext = mContext;
        // Delegates with the loading dialog turned off.
        init(mContext,false);
    }

    public void init(Activity mContext, boolean isShowDlgLoading) {
        this.mContext = mContext;
        this.isShowDlgLoading = isShowDlgLoading;
        // The no-argument Handler binds to the calling thread's Looper, so init belongs on the UI
        // thread that later shows the dialogs.
        mHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                onHandleUIMessage(msg);
            }
        };
        // The user cannot dismiss the loading dialog; only onHandleUIMessage or doReleaseResource
        // close it.
        if (isShowDlgLoading) {
            mDlgLoading = new HWCLoadingDialog(mContext);
            mDlgLoading.setLoadingHint(R.string.loading);
            mDlgLoading.setCancelable(false);
            mDlgLoading.setCanceledOnTouchOutside(false);
        }

    }

    /**
     * Builds the query for VersionHelper.checkAppVersion: the bundle name, fixed device and store
     * type values, and 'zh' or 'en' from the current language setting.
     */
    public Map<String, String> getParameters() {
        Map<String, String> params = new HashMap<>();
        String appAliasName = AppConfiguration.getInstance().getBundleName();
        params.put("appAliasName",appAliasName);
        params.put("device","3");
        params.put("reqStoreType","3");
        String lang = IPreferences.isChinese()? "zh": "en";
        params.put("lang",lang);
        Log.e("","params:" + params.toString());
        return params;
    }

    public void doCheck() {
        // Stays null when init was called without the loading dialog, so the check starts with no
        // visible feedback.
        if (mDlgLoading != null) {
            mDlgLoading.show();
        }
        // The network check runs through HwcApp's submit instead of on the calling thread; its
        // results come back through mHandler.
        HwcApp.getInstance().submit(new Runnable() {
            @Override
            public void run() {
                versionStateCheck();
            }
        });
    }

    private void versionStateCheck() {
        boolean mustUpdateVersion;
        String VersionContent;
        // Local map used only for the log line after the switch; nothing outside this method reads
        // it.
        Map<String, String> versionState = new HashMap<>();
        VersionHelper.AppVersionInfo newVersionInfo = VersionHelper.checkAppVersion(getParameters());
        if (newVersionInfo != null) {
            LogUtils.w("versionStateCheck","newVersionInfo" + new Gson().toJson(newVersionInfo));
            if (versionState.size() != 0) versionState.clear();
            // Kept in fields because the dialog click handlers read them later, on the UI thread.
            updateUrl = newVersionInfo.downLoadUrl;
            String md5 = newVersionInfo.md5;
            int size = newVersionInfo.size;
            int isTip =newVersionInfo.isTip;

            lastVersionName =newVersionInfo.verName;
            // Release notes follow the same language choice as the lang parameter sent by
            // getParameters.
            if (IPreferences.isChinese()) {
                VersionContent =newVersionInfo.versionInfoZh;
            } else {
                VersionContent =newVersionInfo.versionInfoEn;
            }

            versionState.put("updateUrl", updateUrl);
            versionState.put("size", size + "");
            versionState.put("md5", md5);
            versionState.put("LatestVerContent", VersionContent);
            mustUpdateVersion = false;
            // Fallback exit text for statuses 100 and 104 when the server sends no release notes.
            String offline_info = HwcApp.getInstance().getString(R.string.app_offinle_info);
            // Statuses 100 and 104 close the app, 103 forces an upgrade and 102 offers an optional
            // one. Statuses 0 and 105 mark an update as required, and only toast when the loading
            // dialog is used. An unknown status stores false and, when the loading dialog is used,
            // toasts the failure text so that the dialog is dismissed.
            switch (newVersionInfo.status) {
                case 0:
                    versionState.put("versionState", "0");
                    mustUpdateVersion = true;
                    if (isShowDlgLoading)
                        sendToastMessage(VersionContent);
                    break;
                case 100:
                    versionState.put("versionState", "100");
                    mustUpdateVersion = true;
                    sendExitMessage(TextUtils.isEmpty(VersionContent)? offline_info: VersionContent);//app下线，需要退出app
                    break;
                case 101:
                    versionState.put("versionState", "101");
                    mustUpdateVersion = false;
                    if (isShowDlgLoading) sendToastMessage(HwcApp.getInstance().getString(R.string.current_version_is_latest));
                    break;
                case 102:
                    versionState.put("versionState", "102");
                    mustUpdateVersion = false;
                    sendUpgradeMessage(VersionContent);//非强更升级
                    break;
                case 103:
                    versionState.put("versionState", "103");
                    mustUpdateVersion = true;
                    forceUpragde = true;
                    sendUpgradeMessage(VersionContent);//强更升级
                    break;
                case 104:
                    versionState.put("versionState", "104");
                    mustUpdateVersion = true;
                    sendExitMessage(TextUtils.isEmpty(VersionContent)? offline_info: VersionContent);//需要退出app
                    break;
                case 105:
                    mustUpdateVersion = true;
                    versionState.put("versionState", "105");
                    if (isShowDlgLoading)
                        sendToastMessage(HwcApp.getInstance().getString(R.string.get_version_fail));//失败
                    break;
                default:
                    if (isShowDlgLoading)
                        sendToastMessage(HwcApp.getInstance().getString(R.string.get_version_fail));
                    break;
            }
            LogUtils.w("versionStateCheck", "versionState" + versionState);
            // Written for every non-null answer, replacing the value stored by any earlier check.
            HCSharedPreUtil.save(FLAG_MUST_UPDATE_VERSION, mustUpdateVersion);
        } else {
            // A null answer counts as must-update; the failure toast is posted either way, but
            // onHandleUIMessage drops it when there is no loading dialog.
            HCSharedPreUtil.save(FLAG_MUST_UPDATE_VERSION, true);
            sendToastMessage(HwcApp.getInstance().getString(R.string.get_version_fail));//返回异常
        }
    }

    /**
     * Each sender wraps the text in a new Message whose what value selects the branch in
     * onHandleUIMessage.
     */
    private void sendExitMessage(String VersionContent) {
        LogUtils.w("versionStateCheck", "sendExitMessage");
        Message message = new Message();
        message.what = SHOW_EXIT;
        message.obj = VersionContent;
        mHandler.sendMessage(message);
    }

    private void sendUpgradeMessage(String VersionContent) {
        Message message = new Message();
        message.what = SHOW_DIALOG;
        message.obj =VersionContent;
        mHandler.sendMessage(message);
    }

    private void sendToastMessage(String contentRes) {
        Message message = new Message();
        message.what = SHOW_TOAST;
        message.obj = contentRes;
        mHandler.sendMessage(message);
    }

    /**
     * Builds the upgrade dialog from dialog_upgrade. For a forced upgrade the postpone button
     * stays hidden and the back key cannot close the dialog; otherwise both are allowed. Touching
     * outside never closes it.
     */
    private void showUpGradeDialog(String VersionContent) {
        View dialogView = View.inflate(mContext, R.layout.dialog_upgrade, null);
        TextView versionInfoTv = (TextView) dialogView.findViewById(R.id.version_info_tv);
        Button nextTimeBtn = (Button) dialogView.findViewById(R.id.next_time_btn);
        Button upgradeNowBtn = (Button) dialogView.findViewById(R.id.upgrade_now_btn);
        versionInfoTv.setText(VersionContent);
        final Dialog upgradeDialog = new Dialog(mContext, R.style.CommonDialogStyle);
        nextTimeBtn.setVisibility(View.GONE);
        if (forceUpragde) {
            nextTimeBtn.setVisibility(View.GONE);
            upgradeDialog.setCancelable(false);
        } else {
            nextTimeBtn.setVisibility(View.VISIBLE);
            upgradeDialog.setCancelable(true);
        }
        upgradeDialog.setCanceledOnTouchOutside(false);
        upgradeDialog.setContentView(dialogView);
        upgradeDialog.getWindow().setGravity(Gravity.CENTER);
        nextTimeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                upgradeDialog.dismiss();
                // The event label joins bundle name and version with '#', so bundle 'app' and
                // version '2.1' give 'app#2.1'.
                HcHwaTools.onEvent("version_close", "暂不更新", AppConfiguration.getInstance().getBundleName() + "#" + lastVersionName);
            }
        });

        upgradeNowBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                upgradeDialog.dismiss();
                // The download starts in DownloadVersionService, with the URL from the last check
                // under the 'updateUrl' extra.
                Intent mIntent = new Intent(mContext, DownloadVersionService.class);
                mIntent.putExtra("updateUrl", updateUrl);
                mContext.startService(mIntent);
                HcHwaTools.onEvent("version_download", "立即下载", AppConfiguration.getInstance().getBundleName() + "#" + lastVersionName);
            }
        });

        upgradeDialog.show();
    }

    @Override
    public void onHandleUIMessage(Message msg) {
        LogUtils.w("versionStateCheck", "onHandleUIMessage");
        // Without a loading dialog, queued messages are cleared, and then the dialog branches
        // still show their dialog while a toast is dropped entirely; with one, the loading dialog
        // is dismissed first.
        switch (msg.what) {
            case SHOW_DIALOG:
                String VersionContent = (String) msg.obj;
                if (mDlgLoading == null) {
                    mHandler.removeCallbacksAndMessages(null);
                } else {
                    mDlgLoading.dismiss();
                }
                showUpGradeDialog(VersionContent);
                break;
            case SHOW_EXIT:
                VersionContent = (String) msg.obj;
                if (mDlgLoading == null) {
                    mHandler.removeCallbacksAndMessages(null);
                } else {
                    mDlgLoading.dismiss();
                }
                LogUtils.w("versionStateCheck", "SHOW_EXIT"+VersionContent);
                showExitDialog(VersionContent);
                break;
            case SHOW_TOAST:
                // Example: a check without a loading dialog that gets a null answer posts a
                // failure toast, which ends here with nothing shown.
                if (mDlgLoading == null) {
                    mHandler.removeCallbacksAndMessages(null);
                    return;
                } else {
                    mDlgLoading.dismiss();
                }
                String content = (String) msg.obj;
                ToastUtils.show(mContext, content);
                mDlgLoading.dismiss();
                break;
            default:
                break;
        }
    }

    /**
     * Reuses the upgrade layout as a blocking notice. The postpone button is hidden and the main
     * button is relabelled to exit, and neither the back key nor an outside touch closes it, so
     * exiting is the only way out.
     */
    private void showExitDialog(String VersionContent) {
        LogUtils.w("versionStateCheck", "showExitDialog");
        View dialogView = View.inflate(mContext, R.layout.dialog_upgrade, null);
        TextView versionInfoTv = (TextView) dialogView.findViewById(R.id.version_info_tv);
        Button nextTimeBtn = (Button) dialogView.findViewById(R.id.next_time_btn);
        Button upgradeNowBtn = (Button) dialogView.findViewById(R.id.upgrade_now_btn);
        ImageView hint_iv = (ImageView) dialogView.findViewById(R.id.version_hint_iv);
        versionInfoTv.setText(VersionContent);
        final Dialog upgradeDialog = new Dialog(mContext, R.style.CommonDialogStyle);
        nextTimeBtn.setVisibility(View.GONE);
        upgradeDialog.setCancelable(false);
        upgradeDialog.setCanceledOnTouchOutside(false);
        upgradeDialog.setContentView(dialogView);
        upgradeDialog.getWindow().setGravity(Gravity.CENTER);
        upgradeNowBtn.setText(R.string.version_exit_app_now);
        hint_iv.setImageResource(R.drawable.version_hint);
        upgradeNowBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                upgradeDialog.dismiss();
                // Leaves the app through AppManager before logging the exit event.
                AppManager.getAppManager().exit();
                HcHwaTools.onEvent("version_exit", "强制退出App", AppConfiguration.getInstance().getBundleName() + "#" + lastVersionName);
            }
        });

        upgradeDialog.show();
    }

    /**
     * Pending messages are always removed. With a loading dialog, the dialog is also dismissed and
     * released.
     */
    public void doReleaseResource() {
        mHandler.removeCallbacksAndMessages(null);
        if (mDlgLoading != null) {
            mDlgLoading.dismiss();
            // Clearing the field sends any later message down the no-loading branches of
            // onHandleUIMessage.
            mDlgLoading = null;
        }
    }
}
