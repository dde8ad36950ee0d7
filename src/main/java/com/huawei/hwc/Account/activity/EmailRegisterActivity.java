/*
 * Completes email sign-up: the user enters an emailed five-character code and a password, the
 * account is created with a JSON POST, and on success the same credentials log in through
 * LoginBundleService. A code is requested through the countdown button's click handling, and
 * onClick calls sendEmailCode on each later tap. Results from the network and login callbacks
 * reach the UI as numbered messages to mHandler. Its onHandleUIMessage dismisses the loading
 * dialog and turns message 17 into a user detail request. checkInputValid fills mCode, mPassword
 * and uid, which register and the login callback then read.
 */
package com.huawei.hwc.Account.activity;

import android.os.IBinder;
import android.os.Message;
import android.os.RemoteException;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.alibaba.fastjson.JSONObject;
import com.huawei.android.common.log.LogUtils;
import com.huawei.hae.mcloud.bundle.midl.LoginBundleService;
import com.huawei.hae.mcloud.rt.mbus.access.Callback;
import com.huawei.hae.mcloud.rt.mbus.access.CallbackResults;
import com.huawei.hae.mcloud.rt.mbus.access.IMBusAccessCallback;
import com.huawei.hc.utils.HcHwaTools;
import com.huawei.hc.utils.IPreferences;
import com.huawei.hc.utils.StringUtils;
import com.huawei.hc.utils.ToastUtils;
import com.huawei.hwc.Account.utils.AccountUtil;
import com.huawei.hwc.HwcApp;
import com.huawei.hwc.R;
import com.huawei.hwc.activity.base.UIHandler;
import com.huawei.hwc.network.NetWorkManage;
import com.huawei.hwc.utils.NetworkUrl;
import com.huawei.hwc.widget.HWCLoadingDialog;
import com.huawei.hwc.widget.TimeButton;

import java.util.Map;

public class EmailRegisterActivity extends BaseAccountActivity {

    private String TAG = "EmailRegisterActivity";

    private TimeButton btn_countdown;

    private EditText edit_code;

    private EditText edit_email_password;

    private ImageView iv_clear_code;

    private ImageView iv_clear_password;

    private ImageView iv_show_pwd;

    private HWCLoadingDialog mDlgLoading;

    private UIHandler<EmailRegisterActivity> mHandler;

    private String emailCompanyName;

    /**
     * The account with every "@" removed, set by checkInputValid; it is sent with the registration
     * and saved as the user account after login.
     */
    private String uid;

    private String mAccount;

    /**
     * Set only by checkInputValid, so register and loginWithPassWord read the values from the last
     * successful check.
     */
    private String mPassword;

    private String mCode;

    /**
     * Start time of the post-registration login, used for the duration event.
     */
    private long initTime;

    @Override
    public void onHandleUIMessage(Message msg) {
        super.onHandleUIMessage(msg);
        // Every message dismisses the loading dialog before dispatch, including the reply to the
        // permission query started after login.
        mDlgLoading.dismiss();
        switch (msg.what) {

            case 17:
                // Message 17 chains a user detail request for the registered account.
                AccountUtil.getUserDetail(mHandler, mAccount);
                break;
            default:
                break;
        }
    }

    @Override
    protected int getLayoutId() {
        // The handler is created while the layout is supplied, so it exists before any view is
        // wired or request sent.
        mHandler = new UIHandler<>(this);
        return R.layout.activity_email_register;
    }

    @Override
    protected void init() {
        initView();
        initData();
    }

    private void initView() {
        this.setHeadBackEnable(true, true);
        mDlgLoading = new HWCLoadingDialog(this);
        edit_code = (EditText) findViewById(R.id.email_code);
        edit_code.addTextChangedListener(mTextWatcher);
        edit_email_password = (EditText) findViewById(R.id.edit_email_password);
        edit_email_password.addTextChangedListener(mTextWatcher);
        iv_clear_code = (ImageView) findViewById(R.id.iv_clear_code);
        iv_clear_code.setOnClickListener(this);
        iv_clear_password = (ImageView) findViewById(R.id.iv_clear_password);
        iv_clear_password.setOnClickListener(this);
        btn_countdown = (TimeButton) findViewById(R.id.text_countdown);
        // The programmatic click happens before this activity becomes the listener, so it does not
        // reach onClick or sendEmailCode.
        btn_countdown.performClick();
        btn_countdown.setOnClickListener(this);

        iv_show_pwd = (ImageView) findViewById(R.id.iv_show_pwd);
        iv_show_pwd.setOnClickListener(this);
    }

    private void initData() {
        mAccount = getIntent().getStringExtra("mAccount");
        emailCompanyName = getIntent().getStringExtra("emailCompanyName");
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.iv_clear_code:
                edit_code.setText("");
                break;
            case R.id.text_countdown:
                sendEmailCode();
                break;
            case R.id.btn_next:
                doNext();
                break;
            case R.id.iv_clear_password:
                edit_email_password.setText("");
                break;
            case R.id.iv_show_pwd:
                int inputType = edit_email_password.getInputType();
                // Only the exact visible-password type counts as shown; any other input type is
                // switched to visible on tap.
                if (inputType == InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD) {
                    edit_email_password.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                    iv_show_pwd.setSelected(false);
                } else {
                    edit_email_password.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                    iv_show_pwd.setSelected(true);
                }
                break;
            default:
                break;
        }
    }

    private void doNext() {
        if (checkInputValid()) {
            register();
        }
    }

    private void sendEmailCode() {
        // Mode 0 is passed here, where the login screen's forgot-password button passes 1; the
        // handler receives the outcome.
        AccountUtil.sendEmailCode(mAccount, 0, mHandler);
    }

    private void register() {
        mDlgLoading.show();
        NetWorkManage netManager = new NetWorkManage(HwcApp.getInstance());
        // The listener is registered with request code 1 and handles both the parsed reply and
        // transport failure.
        netManager.setJsonGetSuccessListener(new NetWorkManage.JsonGetSuccessListener() {

            @Override
            public void success(String response, int requestCode) {
                JSONObject json;
                try {
                    // A body that fastjson cannot parse is reported as message 6 with a
                    // parse-failure text, and the method stops there.
                    json = JSONObject.parseObject(response);
                } catch (Exception e) {
                    Message message = mHandler.obtainMessage(6,
                        getResources().getString(R.string.parse_server_data_failed));
                    mHandler.sendMessage(message);
                    return;
                }
                String ackCode = json.getString("ackCode");
                // Only ackCode "1" counts as created; an analytics event is logged and the same
                // account and password are then used to log in.
                if ("1".equals(ackCode)) {
                    HcHwaTools.onEvent(EmailRegisterActivity.this, "login_regiest_success", "注册成功", "");
                    loginWithPassWord();
                } else {
                    // Otherwise the server's message is shown through message 6, falling back to
                    // the parse-failure text when it is empty.
                    String msg = json.getString("message");
                    if (!StringUtils.isEmpty(msg)) {
                        Message message = mHandler.obtainMessage(6, msg);
                        mHandler.sendMessage(message);
                    } else {
                        Message message = mHandler.obtainMessage(6,
                            getResources().getString(R.string.parse_server_data_failed));
                        mHandler.sendMessage(message);
                    }
                }
            }

            @Override
            public void onFailure(String error, int requestCode) {
                // Transport failure posts message 6 with the generic registration-failed text.
                Message message = mHandler.obtainMessage(6, getResources().getString(R.string.register_failed));
                mHandler.sendMessage(message);
            }
        }, 1);

        JSONObject params = new JSONObject();
        // Only email, password, uid and emailCode come from the user; the other fields are fixed
        // values sent with every registration.
        params.put("accountType", "0");
        params.put("appUrl", NetworkUrl.getAppUrl());
        params.put("email", mAccount);
        params.put("gender", "Mr.");
        params.put("givenname", "pindao");
        params.put("name", "huawei pindao");
        params.put("surname", "huawei");
        params.put("countryCode", "+86");
        params.put("phoneNumber", "13579246801");
        params.put("password", mPassword);
        params.put("uid", uid);
        params.put("emailCode", mCode);
        // The Accept-Language header follows the app language, choosing between zh_CN and en_US.
        if (HwcApp.getInstance().isChinese()) {
            netManager.putHeader("Accept-Language", "zh_CN;q=1");
        } else {
            netManager.putHeader("Accept-Language", "en_US;q=1");
        }

        // The POST goes to the account endpoint named "create", and the listener above handles the
        // reply.
        netManager.getPostRequestByVolley(NetworkUrl.getFullAccountUrlByName("create"), params, false);

    }

    private void loginWithPassWord() {
        mDlgLoading.show();
        initTime = System.currentTimeMillis();
        // loginCallback reports whether the call was dispatched, while mLoginCallbackBinder
        // receives the server's result map.
        LoginBundleService.Proxy.asInterface().loginWithNamePwdAsync(loginCallback, mAccount, mPassword, mLoginCallbackBinder);
    }

    private boolean checkInputValid() {
        // Both inputs are trimmed first, so surrounding spaces neither count toward the lengths
        // nor reach the server.
        mCode = edit_code.getText().toString().trim();
        mPassword = edit_email_password.getText().toString().trim();
        boolean isInputValid = false;
        // Checks run in order and stop at the first failure: empty code, code length other than 5,
        // empty password, then password shorter than 8, each with a toast.
        if (mCode.length() == 0) {
            ToastUtils.show(this, R.string.login_code_empty);
        } else if (mCode.length() != 5) {
            ToastUtils.show(this, R.string.login_code_error);
        } else if (mPassword.length() == 0) {
            ToastUtils.show(this, R.string.login_password_empty);
        } else if (mPassword.length() < 8) {
            ToastUtils.show(this, R.string.login_password_empty);
        } else {
            uid = mAccount.replace("@", "");
            isInputValid = true;
        }
        return isInputValid;
    }

    /**
     * 监听焦点变化的回调
     */
    private View.OnFocusChangeListener mFocusChangeListener = new View.OnFocusChangeListener() {
        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            if (v == edit_code) {
                // Focus changes on the code field refresh mCode from its current text.
                mCode = edit_code.getText().toString().trim();
                if (hasFocus && mAccount.length() > 0) {
                    iv_clear_code.setVisibility(View.VISIBLE);
                } else {
                    iv_clear_code.setVisibility(View.GONE);
                }
            } else if (v == edit_email_password) {
                if (hasFocus && mPassword.length() > 0) {
                    iv_clear_password.setVisibility(View.VISIBLE);
                } else {
                    iv_clear_password.setVisibility(View.GONE);
                }
            }
        }
    };

    // 根据输入内容显示或隐藏验证码清除按钮
    private TextWatcher mTextWatcher = new TextWatcher() {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

            // Both fields share this watcher, and it only checks whether the code field has focus,
            // so edits made while the password field is focused hide the code clear icon.
            if (!TextUtils.isEmpty(s) && edit_code.isFocused()) {
                iv_clear_code.setVisibility(View.VISIBLE);
            }else {
                iv_clear_code.setVisibility(View.GONE);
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
            // Every login result is logged with its code and message before branching.
            LogUtils.e("注册成功后登录回调 code=" + code + " msg=" + mLoginMessage);
            if ("200".equals(code)) {
                // The duration runs from loginWithPassWord to this answer; a start at 1000 ms and
                // an answer at 1850 ms report 850.
                long loginTime = System.currentTimeMillis() - initTime;
                LogUtils.i("手动登陆成功 登陆用时" + loginTime);
                HcHwaTools.onEventDuration("login_time", "登陆性能", loginTime, null);
                IPreferences.saveUserAccount(uid);
                IPreferences.saveInputAccount(mAccount);
                IPreferences.setUserLoginType(3);
                IPreferences.setAutoLogin(true);
                // The dialog is shown again because the permission query's reply reaches the
                // handler, which dismisses it.
                mDlgLoading.show();
                AccountUtil.queryHWCPermission(1, mAccount, emailCompanyName, mHandler);
            } else if ("MLN08".equals(code)) {
                // Code MLN08 posts message 2 and turns auto login off.
                mHandler.sendEmptyMessage(2);
                IPreferences.setAutoLogin(false);
            } else {
                // Any other code posts message 6, using the generic login-failed text when the
                // server message is empty.
                Message message = mHandler.obtainMessage(6, StringUtils.isEmpty(mLoginMessage)
                    ? getResources().getString(R.string.login_fail) : mLoginMessage);
                mHandler.sendMessage(message);
            }
        }

    };
    Callback<Void> loginCallback = new Callback<Void>() {

        @Override
        public void callResult(boolean b, Void aVoid) {
            // Only a false result is handled here: message 6 is posted, a failure toast is shown
            // and auto login is turned off.
            if (!b) {
                mHandler.sendEmptyMessage(6);
                ToastUtils.show(getApplicationContext(), R.string.login_fail);
                IPreferences.setAutoLogin(false);
            }
        }
    };

}
