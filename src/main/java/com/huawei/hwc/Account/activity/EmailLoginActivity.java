/*
 * Takes the password for an account handed over by the previous screen and signs in through the
 * LoginBundleService bus, with a button to request an email code when the password is forgotten.
 * Clicks go from onClick to doNext and then login. The asynchronous login answers through two
 * callbacks: loginCallback says whether the call went out, and mLoginCallbackBinder carries the
 * server's answer. Both post numbered messages to mHandler, and onHandleUIMessage reacts to
 * message 17 by fetching user details and to message 11 by opening the verification screen.
 */
package com.huawei.hwc.Account.activity;

import android.content.Intent;
import android.os.IBinder;
import android.os.Message;
import android.os.RemoteException;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.huawei.android.common.log.LogUtils;
import com.huawei.hae.mcloud.bundle.midl.LoginBundleService;
import com.huawei.hae.mcloud.rt.mbus.access.Callback;
import com.huawei.hae.mcloud.rt.mbus.access.CallbackResults;
import com.huawei.hae.mcloud.rt.mbus.access.IMBusAccessCallback;
import com.huawei.hc.utils.HcHwaTools;
import com.huawei.hc.utils.IPreferences;
import com.huawei.hc.utils.ToastUtils;
import com.huawei.hwc.Account.utils.AccountUtil;
import com.huawei.hwc.R;
import com.huawei.hwc.activity.base.UIHandler;
import com.huawei.hwc.widget.HWCLoadingDialog;

import java.util.Map;

public class EmailLoginActivity extends BaseAccountActivity {

    private String TAG = "EmailLoginActivity";

    private Button btn_forget;

    private EditText edit_login_password;

    private ImageView iv_clear_password;

    private ImageView iv_show_pwd;

    private HWCLoadingDialog mDlgLoading;

    private UIHandler<EmailLoginActivity> mHandler;

    private String emailCompanyName;

    /**
     * Comes from the launching intent's "mAccount" extra; used for login, the forgot-password code
     * request, saved preferences and the verification screen.
     */
    private String mAccount;

    /**
     * Trimmed password captured by doNext just before login reads it.
     */
    private String mPassword;

    /**
     * Start time of the last login call, used to measure how long a successful login took.
     */
    private long initTime;

    @Override
    public void onHandleUIMessage(Message msg) {
        super.onHandleUIMessage(msg);
        // The dialog is dismissed for every message before dispatch, so any reply ends the loading
        // state that login started.
        mDlgLoading.dismiss();
        switch (msg.what) {

            case 17:
                // Message 17 chains a user detail request for the same account, and its answer
                // comes back through this handler.
                AccountUtil.getUserDetail(mHandler, mAccount);
                break;
            case 11:
                // Message 11 hands the account to the verification screen under the same
                // "mAccount" key this screen was started with.
                Intent intent = new Intent(EmailLoginActivity.this, EmailVerifyActivity.class);
                intent.putExtra("mAccount", mAccount);
                startActivity(intent);
                break;
            default:
                break;
        }
    }

    @Override
    protected int getLayoutId() {
        // The handler is created as a side effect of supplying the layout; every callback in this
        // class posts through it, so it must exist before any request is sent.
        mHandler = new UIHandler<>(this);
        return R.layout.activity_email_login;
    }

    @Override
    protected void init() {
        initView();
        initData();
    }

    private void initView() {
        this.setHeadBackEnable(true, true);
        mDlgLoading = new HWCLoadingDialog(this);
        edit_login_password = (EditText) findViewById(R.id.edit_email_password);
        edit_login_password.addTextChangedListener(mTextWatcher);

        iv_show_pwd = (ImageView) findViewById(R.id.iv_show_pwd);
        iv_show_pwd.setOnClickListener(this);
        iv_clear_password = (ImageView) findViewById(R.id.iv_clear_password);
        iv_clear_password.setOnClickListener(this);
        btn_forget = (Button) findViewById(R.id.btn_forget);
        btn_forget.setOnClickListener(this);
    }

    private void initData() {
        mAccount = getIntent().getStringExtra("mAccount");
        emailCompanyName = getIntent().getStringExtra("emailCompanyName");
        // The field starts in the visible-password type, so the first tap on the eye icon hides
        // the text.
        edit_login_password.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.btn_next:
                doNext();
                break;
            case R.id.iv_clear_password:
                edit_login_password.setText("");
                break;
            case R.id.iv_show_pwd:
                int inputType = edit_login_password.getInputType();
                // Compares the whole input type, so only the exact visible-password value counts
                // as shown; any other type is switched to visible.
                if (inputType == InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD) {
                    edit_login_password.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                    iv_show_pwd.setSelected(false);
                } else {
                    edit_login_password.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                    iv_show_pwd.setSelected(true);
                }
                break;
            case R.id.btn_forget:
                // Requests an email code for the account with mode 1, where the register screen
                // passes 0; the outcome arrives through the handler.
                AccountUtil.sendEmailCode(mAccount, 1, mHandler);
                break;
            default:
                break;
        }
    }

    private void doNext() {
        mPassword = edit_login_password.getText().toString().trim();
        // Length is checked after trimming, so " abcdefg " becomes seven characters and is
        // rejected with a toast; eight or more go on to login.
        if (mPassword.length() >= 8) {
            login();
        } else {
            ToastUtils.show(mContext, R.string.login_note_password);
        }
    }

    private void login() {
        mDlgLoading.show();
        initTime = System.currentTimeMillis();
        // loginCallback learns whether the call was dispatched, while mLoginCallbackBinder later
        // receives the server result map.
        LoginBundleService.Proxy.asInterface().loginWithNamePwdAsync(loginCallback, mAccount, mPassword, mLoginCallbackBinder);
    }

    // 根据输入内容显示或隐藏清除按钮
    private TextWatcher mTextWatcher = new TextWatcher() {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

            // The clear icon shows only while the password field has focus and holds text, so
            // emptying the field hides it again.
            if (!TextUtils.isEmpty(s) && edit_login_password.isFocused()) {
                iv_clear_password.setVisibility(View.VISIBLE);
            }else {
                iv_clear_password.setVisibility(View.GONE);
            }
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };

    private IBinder mLoginCallbackBinder = new IMBusAccessCallback.Stub() {

        @Override
        public void onResult(CallbackResults callbackResults) throws RemoteException {
            Object[] objs = callbackResults.getResults();
            // The first result is read as a string map carrying "code" and "msg".
            Map<String, String> result = (Map<String, String>) objs[0];
            String code = result.get("code");
            String mLoginMessage = result.get("msg");
            if ("200".equals(code)) {
                // Elapsed time since login started: a start at 1000 ms and an answer at 1850 ms
                // give 850, which is reported as a duration event.
                long loginTime = System.currentTimeMillis() - initTime;
                LogUtils.i("手动登陆成功 登陆用时" + loginTime);
                HcHwaTools.onEventDuration("login_time", "登陆性能", loginTime, null);
                IPreferences.setUserLoginType(3);
                IPreferences.saveInputAccount(mAccount);
                Message message = mHandler.obtainMessage(9, mLoginMessage);
                mHandler.sendMessage(message);
                // After message 9 is posted with the server text, the permission query continues
                // the flow, using the company name passed in by the intent.
                AccountUtil.queryHWCPermission(1, mAccount, emailCompanyName, mHandler);
            } else if ("MLN08".equals(code)) {
                // Code MLN08 posts message 2 and turns auto login off.
                mHandler.sendEmptyMessage(2);
                IPreferences.setAutoLogin(false);
            } else {
                // Any other code, a null one included, posts message 6 with the server's message.
                Message message = mHandler.obtainMessage(6, mLoginMessage);
                mHandler.sendMessage(message);
            }
        }

    };
    Callback<Void> loginCallback = new Callback<Void>() {

        @Override
        public void callResult(boolean b, Void aVoid) {
            // Only a false result is handled here: message 6 is posted, a failure toast is shown
            // and auto login is turned off, while success waits for mLoginCallbackBinder.
            if (!b) {
                mHandler.sendEmptyMessage(6);
                ToastUtils.show(getApplicationContext(), R.string.login_fail);
                IPreferences.setAutoLogin(false);
            }
        }
    };

}
