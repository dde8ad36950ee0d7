/*
 * Builds the settings list in code as a vertical column of padded rows, each added through addRow;
 * most rows are text items from addItem that log an optional analytics event and start a screen,
 * the Wi-Fi checkbox writes its preference straight away, and the last row logs out.
 */
package com.huawei.hwc.activity;

import android.content.Intent;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.huawei.hc.utils.HcHwaTools;
import com.huawei.hc.utils.IPreferences;
import com.huawei.hwc.Account.activity.LoginMainActivity;
import com.huawei.hwc.R;
import com.huawei.hwc.activity.base.AppManager;
import com.huawei.hwc.activity.base.BaseActivity;
import com.huawei.hwc.dlna.util.NetUtil;
import com.huawei.hwc.download.common.MyDownLoadManager;

/**
 * Settings: download over Wi-Fi only (pref isOnlyWifi, read by the downloads), about
 * ({@link AboutHWCActivity}), change password ({@link EditPassWordActivity}), agreements
 * ({@link RelatedAgreementActivity}) and log out (auto login off, all screens closed, back to
 * {@link LoginMainActivity}).
 */
public class SettingActivity extends BaseActivity {

    private LinearLayout mRoot;

    /**
     * The views come from init, which builds them in code rather than from a layout resource.
     */
    @Override
    protected int getLayoutId() {
        return 0;
    }

    @Override
    protected void init() {
        // Chooses Chinese or English for the texts here that have no string resource.
        boolean zh = IPreferences.isChinese();
        mRoot = new LinearLayout(this);
        mRoot.setOrientation(LinearLayout.VERTICAL);
        setContentView(mRoot);
        setHeadTitle(zh ? "设置" : "Settings");
        setHeadBackEnable(true);
        HcHwaTools.onEvent("me_setting", "查看设置", null);

        CheckBox onlyWifi = new CheckBox(this);
        onlyWifi.setText(zh ? "仅在Wi-Fi下下载" : "Download over Wi-Fi only");
        // The box starts from the stored preference, and the listener is attached only afterwards,
        // so this initial setChecked fires no change.
        onlyWifi.setChecked(IPreferences.isOnlyWifiDownload());
        onlyWifi.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                IPreferences.setOnlyWifiDownload(isChecked);
                // On each toggle the download manager is also given the current Wi-Fi state from
                // NetUtil.
                MyDownLoadManager.getInstance().setNeedDownload(NetUtil.isWIFIActivate(SettingActivity.this));
            }
        });
        addRow(onlyWifi);
        addItem(getString(R.string.me_setting_main_about_hint), new Intent(this, AboutHWCActivity.class), "me_setting_about");
        // Null event: opening the password screen logs no analytics event.
        addItem(getString(R.string.me_setting_main_passed_hint), new Intent(this, EditPassWordActivity.class), null);
        addItem(getString(R.string.related_agreement), new Intent(this, RelatedAgreementActivity.class), "me_setting_agreement");
        TextView logout = newText(zh ? "退出登录" : "Log out");
        logout.setGravity(Gravity.CENTER);
        logout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                logout();
            }
        });
        addRow(logout);
    }

    /**
     * Adds a tappable row; a non-null event is logged with the same string as both name and label
     * before the intent starts. The intent is built once in init and reused on every tap.
     */
    private void addItem(String text, final Intent intent, final String event) {
        TextView item = newText(text);
        item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (event != null) {
                    HcHwaTools.onEvent(event, event, null);
                }
                startActivity(intent);
            }
        });
        addRow(item);
    }

    private TextView newText(String text) {
        TextView view = new TextView(this);
        view.setText(text);
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        view.setGravity(Gravity.CENTER_VERTICAL);
        return view;
    }

    private void addRow(View view) {
        // 16 dp converted to pixels for the current density and truncated by the cast; at density
        // 2.0 this is 32 px on each side.
        int pad = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16, getResources().getDisplayMetrics());
        view.setPadding(pad, pad, pad, pad);
        mRoot.addView(view, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));
    }

    /**
     * Auto login is turned off before leaving, then every screen AppManager holds is finished.
     */
    private void logout() {
        IPreferences.setAutoLogin(false);
        AppManager.getAppManager().exit();
        Intent intent = new Intent(this, LoginMainActivity.class);
        // NEW_TASK with CLEAR_TASK starts the login screen as the root of a cleared task, so Back
        // cannot return to a screen of the old session.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
    }
}
