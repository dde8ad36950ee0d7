/*
 * Lets the user pick one of two login types. Each tap opens LoginMainActivity with an int extra
 * "userType", 1 for tv_operator_user and 2 for tv_w3_user, and finishes this screen. The back key
 * here exits the whole app.
 */
package com.huawei.hwc.activity;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.huawei.hc.utils.ToastUtils;
import com.huawei.hwc.Account.activity.LoginMainActivity;
import com.huawei.hwc.R;
import com.huawei.hwc.activity.base.AppManager;
import com.huawei.hwc.activity.base.BaseActivity;

/**
 * 用户类型选择页面
 */
public class ChooseUserTypeActivity extends BaseActivity {

    private TextView mTvOperatorUser;
    private TextView mTvW3User;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_choose_type;
    }

    @Override
    protected void init() {
        mTvOperatorUser = (TextView) findViewById(R.id.tv_operator_user);
        mTvW3User = (TextView) findViewById(R.id.tv_w3_user);
        // Both views route to onClick below, which tells them apart by view id.
        mTvOperatorUser.setOnClickListener(this);
        mTvW3User.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(this, LoginMainActivity.class);
        switch (v.getId()) {
            case R.id.tv_operator_user: //运营商
                intent.putExtra("userType", 1);
                startActivity(intent);
                finish();
                break;
            case R.id.tv_w3_user: //w3用户
                intent.putExtra("userType", 2);
                startActivity(intent);
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                // ToastUtils.exit runs first, then the base handling, then AppManager.exit;
                // returning true consumes the key whatever super returned.
                ToastUtils.exit();
                super.onKeyDown(keyCode, event);
                AppManager.getAppManager().exit();
                return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onResume() {
        // Set before super.onResume so the flag is already true when the base onResume runs.
        mIsDisableFloatView = true;
        super.onResume();
    }
}
