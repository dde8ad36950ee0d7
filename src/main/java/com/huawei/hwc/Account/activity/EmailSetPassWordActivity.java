/*
 * Lets a user whose email account has been verified choose a new password, then logs in with it.
 * doNext checks the trimmed password length and asks AccountUtil to set it for uid, which is the
 * account with '@' removed. Handler message 11 then starts loginWithPassWord, which calls the
 * login bundle service with both a plain Callback and a binder callback. On code "200" the binder
 * callback saves the account to IPreferences and starts a permission query. mAccount, mPassWord
 * and initTime carry state between these steps, and every handler message first dismisses the
 * loading dialog.
 */
package com.huawei.hwc.Account.activity;

import android.os.IBinder;
import android.os.Message;
import android.os.RemoteException;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.huawei.android.common.log.LogUtils;
import com.huawei.hae.mcloud.bundle.midl.LoginBundleService;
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

public class EmailSetPassWordActivity extends BaseAccountActivity {
    private String TAG = "EmailSetPassWordActivity";
    private String mAccount;
    private String mPassWord;
    private EditText edit_login_password;
    private HWCLoadingDialog mDlgLoading;
    private TextWatcher mTextWatcher;
    private ImageView clearPassword;
    private UIHandler<EmailSetPassWordActivity> mHandler;
    public String emailCompanyName;
    private ImageView iv_show_pwd;
    private String uid;
    private long initTime;

    /**
     * The loading dialog is dismissed for every message, whatever its what value, before the
     * switch. Message 11 shows the dialog again through loginWithPassWord, and message 17 asks
     * AccountUtil for the user details of mAccount on the same handler.
     */
    @Override
    public void onHandleUIMessage(Message msg) {
        super.onHandleUIMessage(msg);
        mDlgLoading.dismiss();
        switch (msg.what) {
            case 11:
                loginWithPassWord();
                break;
            case 17:
                AccountUtil.getUserDetail(mHandler, mAccount);
                break;
        }
    }

    public EmailSetPassWordActivity() {
        // The watcher reads edit_login_password and clearPassword, which are assigned only in
        // initView. Building it here works because it can only fire after initView attaches it.
        // The clear icon is visible only while the text is non-empty and the field has focus.
        mTextWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if ( !TextUtils.isEmpty(s) && edit_login_password.isFocused() ){
                    clearPassword.setVisibility(View.VISIBLE);
                }else {
                    clearPassword.setVisibility(View.GONE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        };

    }

    @Override
    protected int getLayoutId() {
        // mHandler is created here rather than in init, so every later use of it in this class
        // relies on getLayoutId having run first.
        mHandler = new UIHandler<EmailSetPassWordActivity>(EmailSetPassWordActivity.this);
        return R.layout.activity_email_set_password;
    }

    @Override
    protected void init() {
        initView();
        initData();
    }

    private void initView() {
        setHeadBackEnable(true, true);
        mDlgLoading = new HWCLoadingDialog(this);
        edit_login_password = (EditText) findViewById(R.id.edit_email_password);     //密码框
        edit_login_password.addTextChangedListener(mTextWatcher);       //密码框添加监听
        iv_show_pwd = (ImageView) findViewById(R.id.iv_show_pwd);///显示密码图片
        iv_show_pwd.setOnClickListener(this);

        clearPassword = (ImageView) findViewById(R.id.iv_clear_password);            //清空按钮
        clearPassword.setOnClickListener(this);
    }

    private void initData() {
        mAccount = getIntent().getStringExtra("mAccount");
        // EmailVerifyActivity starts this screen with only "mAccount", so on that path
        // emailCompanyName is null when it is later passed to queryHWCPermission.
        emailCompanyName = getIntent().getStringExtra("emailCompanyName");
        uid = mAccount.replace("@","");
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
        }
    }

    private void doNext() {
        // The trimmed text is kept in mPassWord because loginWithPassWord reuses it once the new
        // password is set. At least 8 characters are required after trimming: "  abcdefg  " trims
        // to 7 characters, so it only shows the hint toast.
        mPassWord = edit_login_password.getText().toString().trim();
        if (mPassWord.length() >= 8) {
            mDlgLoading.show();
            AccountUtil.setNewPassword(uid, mPassWord, mHandler);
        } else {
            ToastUtils.show(mContext, R.string.login_note_password);
        }
    }

    private void loginWithPassWord() {
        // initTime marks the start of the attempt so the binder callback can report how long the
        // login took.
        initTime = System.currentTimeMillis();
        mDlgLoading.show();
        LoginBundleService.Proxy
                .asInterface()
                .loginWithNamePwdAsync(loginCallback, mAccount, mPassWord,
                        mLoginCallbackBinder);
    }

    /**
     * Only a failed result matters here: the loading dialog is dismissed, the user is told the
     * login failed and auto login is turned off.
     */
    com.huawei.hae.mcloud.rt.mbus.access.Callback<Void> loginCallback = new com.huawei.hae.mcloud.rt.mbus.access.Callback<Void>() {
        @Override
        public void callResult(boolean success, Void result) {
            if (!success) {
                mHandler.sendEmptyMessage(6);
                ToastUtils.show(getApplicationContext(), R.string.login_fail);
                IPreferences.setAutoLogin(false);
            }
        }
    };

    //密码登录回调
    private IBinder mLoginCallbackBinder = new IMBusAccessCallback.Stub() {

        @Override
        public void onResult(CallbackResults callbackResults) throws RemoteException {
            // Only the first result is read, and it must be a Map with "code" and "msg" entries.
            // Codes other than "200" and "MLN08" are ignored.
            Map<String, String> map = (Map<String, String>) callbackResults.getResults()[0];
            String code = map.get("code");
            String mLoginMessage = map.get("msg");
            LogUtils.e("注册成功后登录回调 code=" + code + " msg=" + mLoginMessage);
            // On "200" the elapsed time since initTime is sent as the "login_time" event. The uid
            // and the typed account are saved, login type 3 and auto login are set, message 9 is
            // posted, and a permission query with type 1 runs for mAccount. Type 3 is not 1, so
            // LoginMainActivity.setDefault does not prefill its phone field afterwards.
            if ("200".equals(code)) {
                long loginTime = System.currentTimeMillis() - initTime;
                LogUtils.i("修改邮箱密码自动 登陆用时" + loginTime);
                HcHwaTools.onEventDuration("login_time", "登陆性能",
                        loginTime, null);
                IPreferences.saveUserAccount(uid);
                IPreferences.saveInputAccount(mAccount);
                IPreferences.setUserLoginType(3);

                IPreferences.setAutoLogin(true);
                mHandler.sendEmptyMessage(9);

                AccountUtil.queryHWCPermission(1, mAccount, emailCompanyName ,mHandler);
            } else if ("MLN08".equals(code)) {
                mHandler.sendEmptyMessage(2);
                IPreferences.setAutoLogin(false);
            }
        }
    };
}
