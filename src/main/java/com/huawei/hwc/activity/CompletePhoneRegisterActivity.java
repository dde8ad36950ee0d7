/*
 * Second step of phone registration: the phone number and password arrive as intent extras, the
 * user requests an SMS code, then submits it to create the account. Both server calls go through
 * NetWorkManage with a request code, and the shared mServerCallback moves each reply onto the UI
 * thread and routes it by that code in onCallServerSuccess. A successful registration at once
 * starts an asynchronous name-and-password login. That login's binder callback reads a code and
 * message, stores the account and the auto-login flag, and then opens avatar setup or returns to a
 * login screen. Work coming from background callbacks reaches the UI through mHandler or
 * runOnUiThread.
 */
package com.huawei.hwc.activity;

import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.RemoteException;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;

import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.huawei.android.common.log.LogUtils;
import com.huawei.hae.mcloud.bundle.midl.LoginBundleService;
import com.huawei.hae.mcloud.rt.mbus.access.CallbackResults;
import com.huawei.hae.mcloud.rt.mbus.access.IMBusAccessCallback;
import com.huawei.hc.utils.HCSharedPreUtil;
import com.huawei.hc.utils.HcHwaTools;
import com.huawei.hc.utils.IPreferences;
import com.huawei.hc.utils.StringUtils;
import com.huawei.hc.utils.ToastUtils;
import com.huawei.hwc.Account.activity.LoginMainActivity;
import com.huawei.hwc.HwcApp;
import com.huawei.hwc.R;
import com.huawei.hwc.activity.base.BaseActivity;
import com.huawei.hwc.network.NetWorkManage;
import com.huawei.hwc.utils.NetworkUrl;
import com.huawei.hwc.widget.HCToast;
import com.huawei.hwc.widget.HWCLoadingDialog;
import com.huawei.hwc.widget.TimeButton;
import com.huawei.it.hwa.android.mobstat.StatService;

import java.util.Map;

public class CompletePhoneRegisterActivity extends BaseActivity {
    /**
     * 请求服务器（发送短信）
     */
    private static final int REQUEST_SEND_SMS = 1;

    /**
     * 消息类型（登录等待dialog消失）
     */
    private static final int MSG_DISMISS_DIALOG = 1;

    /**
     * 消息类型（检测网络情况）
     */
    private static final int MSG_CHECK_NETWORK = 2;

    /**
     * 消息类型（其他）
     */
    private static final int MSG_OTHER_MESSAGE = 4;

    /**
     * 请求服务器（注册）
     */
    private static final int REQUEST_REGISTER = 3;

    /**
     * SMS code input; its text controls whether the clear button is shown, and it is sent trimmed
     * as smsCode when registering.
     */
    private EditText mETSmsCode;

    /**
     * 重新获取验证码按钮
     */
    private TimeButton mBtnSendSmsCode;

    /**
     * 清空验证码控件
     */
    private ImageButton mIBtnClearSmsCode;

    /**
     * 手机号码
     */
    private String mAccount;

    /**
     * 密码
     */
    private String mPassword;

    /**
     * 完成
     */
    private Button mBtnComplete;

    /**
     * 传递手机号码的键
     */
    public static final String PARAM_ACCOUNT = "ACCOUNT";

    /**
     * 传递密码的键
     */
    public static final String PARAM_PASSWORD = "PASSWORD";

    /**
     * 登录的时候提示框
     */
    private HWCLoadingDialog mDlgLoading;

    /**
     * 登录的response
     */
    private String mLoginMessage;

    private boolean mIsChinese;

    /**
     * 登录提示帮助类
     */
    private HCToast mToast;
    /**
     * Time in milliseconds when the post-registration login was issued; the login callback
     * subtracts it from the current time to report how long login took.
     */
    private long initTime;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_complete_phone_register;
    }

    /**
     * Views and listeners are set up before the intent extras are read; the extras are first used
     * later, by click handlers and server callbacks.
     */
    @Override
    protected void init() {
        this.mIsChinese = HwcApp.getInstance().isChinese();
        findViews();
        setListeners();
        initViews();
        mAccount = getIntent().getStringExtra(PARAM_ACCOUNT);
        mPassword = getIntent().getStringExtra(PARAM_PASSWORD);
    }

    private void findViews() {
        mDlgLoading = new HWCLoadingDialog(this);
        mToast = new HCToast(this);
        mETSmsCode = (EditText) findViewById(R.id.et_sms_code);
        mBtnSendSmsCode = (TimeButton) findViewById(R.id.btn_send_sms_code);
        mIBtnClearSmsCode = (ImageButton) findViewById(R.id.ibtn_clear_sms_code);
        mBtnComplete = (Button) findViewById(R.id.btn_complete);
    }

    private void setListeners() {
        mIBtnClearSmsCode.setOnClickListener(this);
        mBtnSendSmsCode.setOnClickListener(this);
        mETSmsCode.addTextChangedListener(mTextWatcher);
        mETSmsCode.setOnFocusChangeListener(mFocusChangeListener);
        mBtnComplete.setOnClickListener(this);
    }

    private void initViews() {
        setHeadBackEnable(true);
        setTitle(R.string.register);
        mDlgLoading.setLoadingHint(R.string.loading);
        // The countdown is 60000 ms, which is 60 seconds, and the same label is used before and
        // after it.
        mBtnSendSmsCode
                .setTextBefore(getString(R.string.send_identifying_code))
                .setTextAfter(getString(R.string.send_identifying_code))
                .setCountTime(60000);
    }

    /**
     * Builds the account-creation request from the intent's phone number and password plus the
     * typed code, with country code fixed to +86 and accountType "1". The reply comes back through
     * mServerCallback tagged REQUEST_REGISTER, and both callback paths dismiss the loading dialog
     * shown here.
     */
    private void registerWithPhone() {
        NetWorkManage netManager = new NetWorkManage(this);
        netManager.setJsonGetSuccessListener(mServerCallback, REQUEST_REGISTER);
        JSONObject params = new JSONObject();
        params.put("appUrl", NetworkUrl.getAppUrl());
        params.put("accountType", "1");
        params.put("countryCode", "+86");
        params.put("password", mPassword);
        params.put("phoneNumber", mAccount);
        params.put("smsCode", mETSmsCode.getText().toString().trim());
        // Accept-Language is chosen from the app's language at the time of each call.
        if (HwcApp.getInstance().isChinese()) {
            netManager.putHeader("Accept-Language", "zh_CN;q=1");
        } else {
            netManager.putHeader("Accept-Language", "en_US;q=1");
        }
        netManager.getPostRequestByVolley(NetworkUrl.getFullAccountUrlByName("create"), params, false);
        mDlgLoading.show();
    }

    private TextWatcher mTextWatcher = new TextWatcher() {

        // The clear button shows only when the text is non-empty and the field has focus; together
        // with the focus listener it stays hidden whenever the field is empty or unfocused.
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            if (!TextUtils.isEmpty(s) && mETSmsCode.isFocused()) {
                mIBtnClearSmsCode.setVisibility(View.VISIBLE);
            } else {
                mIBtnClearSmsCode.setVisibility(View.GONE);
            }
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void afterTextChanged(Editable s) {
        }
    };

    private View.OnFocusChangeListener mFocusChangeListener = new View.OnFocusChangeListener() {
        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            // Same rule seen from the focus side: focusing a field that already holds 1234 shows
            // the button, and leaving the field hides it.
            if (hasFocus && mETSmsCode.length() > 0) {
                mIBtnClearSmsCode.setVisibility(View.VISIBLE);
            } else {
                mIBtnClearSmsCode.setVisibility(View.GONE);
            }
        }
    };

    /**
     * Handles message types 1, 2 and 4 by dismissing the dialog, toasting a network hint or
     * toasting the login message. MSG_OTHER_MESSAGE reads mLoginMessage when it is handled, so it
     * shows the value the login callback set just before posting it.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_DISMISS_DIALOG:
                    mDlgLoading.dismiss();
                    break;
                case MSG_CHECK_NETWORK:
                    ToastUtils.show(mContext, R.string.check_network);
                    break;
                case MSG_OTHER_MESSAGE:
                    ToastUtils.show(mContext, mLoginMessage);
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Shared by both requests; the request code given to setJsonGetSuccessListener comes back here
     * and tells onCallServerSuccess which reply it is handling.
     */
    NetWorkManage.JsonGetSuccessListener mServerCallback = new NetWorkManage.JsonGetSuccessListener() {

        @Override
        public void success(final String response, final int requestCode) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    onCallServerSuccess(response, requestCode);
                }
            });
        }

        @Override
        public void onFailure(String merrorinfo, final int requestCode) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    mDlgLoading.dismiss();
                }
            });
        }
    };

    /**
     * Reports whether the asynchronous login call went through. Only the failure case acts here,
     * dismissing the dialog, showing a toast and turning auto-login off; the actual login outcome
     * arrives in mLoginCallbackBinder.
     */
    com.huawei.hae.mcloud.rt.mbus.access.Callback<Void> loginCallback = new com.huawei.hae.mcloud.rt.mbus.access.Callback<Void>() {
        @Override
        public void callResult(boolean success, Void response) {
            if (!success) {
                mHandler.sendEmptyMessage(MSG_DISMISS_DIALOG);
                ToastUtils.show(getApplicationContext(), R.string.login_fail);
                IPreferences.setAutoLogin(false);
            }
        }
    };

    /**
     * Receives the login outcome over the binder; the first result entry is cast to a map holding
     * code and msg. The message is stored before any handler message is sent, so MSG_OTHER_MESSAGE
     * and afterLogin both see it.
     */
    private IBinder mLoginCallbackBinder = new IMBusAccessCallback.Stub() {
        @Override
        public void onResult(CallbackResults callbackResults) throws RemoteException {
            Object[] objs = callbackResults.getResults();
            Map<String, String> resultObj = (Map<String, String>) objs[0];
            String code = resultObj.get("code");
            mLoginMessage = resultObj.get("msg");
            LogUtils.e("注册成功后登录回调 code=" + code + " msg=" + mLoginMessage);
            mHandler.sendEmptyMessage(MSG_DISMISS_DIALOG);
            // Code 200 saves the account, enables auto-login and goes to avatar setup. MLN08 shows
            // the network hint and opens LoginMainActivity. Any other code shows msg and opens
            // LoginActivity. Both non-200 paths turn auto-login off and finish this screen.
            if ("200".equals(code)) {
                // For example, initTime 10000 and a current time of 12500 report 2500 ms as
                // login_time.
                long takeTime = System.currentTimeMillis() - initTime;
                LogUtils.i("手动登陆成功 登陆用时" + takeTime);
                HcHwaTools.onEventDuration("login_time", "登陆性能", takeTime, null);
                IPreferences.saveUserAccount(mAccount); // 保存当前登录用户名
                IPreferences.setAutoLogin(true);
                startSettingActivity();
            } else if ("MLN08".equals(code)) {
                mHandler.sendEmptyMessage(MSG_CHECK_NETWORK);
                IPreferences.setAutoLogin(false);
                Intent intent = new Intent(CompletePhoneRegisterActivity.this, LoginMainActivity.class);
                startActivity(intent);
                finish();
            } else {
                mHandler.sendEmptyMessage(MSG_OTHER_MESSAGE);
                IPreferences.setAutoLogin(false);
                Intent intent = new Intent(CompletePhoneRegisterActivity.this, LoginActivity.class);
                startActivity(intent);
                finish();
            }
        }
    };

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ibtn_clear_sms_code:
                mETSmsCode.setText("");
                break;
            case R.id.btn_send_sms_code:
                // Disabled before the request so repeated taps cannot fire several SMS requests at
                // once.
                mBtnSendSmsCode.setEnabled(false);
                sendSms();
                break;
            case R.id.btn_complete:
                // An empty code blocks submission with a toast; otherwise registerWithPhone sends
                // the code.
                if (TextUtils.isEmpty(mETSmsCode.getText().toString())) {
                    ToastUtils.show(getApplicationContext(), R.string.verify_code_can_not_empty);
                    break;
                }
                registerWithPhone();
                break;

            default:
                break;
        }
    }

    /**
     * Requests an SMS code for +86 followed by the account, so 13800000000 becomes +8613800000000.
     * The language field is added only for Chinese. No loading dialog is shown here, though the
     * shared callback still dismisses it.
     */
    private void sendSms() {
        NetWorkManage netManager = new NetWorkManage(this);
        netManager.setJsonGetSuccessListener(mServerCallback, REQUEST_SEND_SMS);
        JSONObject param = new JSONObject();
        param.put("appUrl", "http://portal.example/app");
        if (HwcApp.getInstance().isChinese()) {
            param.put("language", "zh");
        }
        param.put("mobile", "+86" + mAccount);
        netManager.getPostRequestByVolley(NetworkUrl.getAnonymousUrl("register/sendsms"), param, false);
    }

    /**
     * Runs on the UI thread. For the SMS request only a result other than "true" matters, and it
     * shows the server message if there is one. For registration, ackCode "1" records the event,
     * saves PhoneNumber, shows the success toast and starts the login; any other ackCode shows the
     * server message or a generic failure text.
     */
    private void onCallServerSuccess(String response, int requestCode) {
        mDlgLoading.dismiss();
        JSONObject json = null;
        try {
            // If parsing throws, the user gets a parse-failure toast and nothing else happens. An
            // empty reply parses to null and is dropped.
            json = JSONObject.parseObject(response);
            if (json == null) {
                return;
            }
        } catch (Exception e) {
            toastInUIThread(this.getResources().getString(R.string.parse_server_data_failed));
            return;
        }
        if (REQUEST_SEND_SMS == requestCode) {
            if (!"true".equals(json.getString("result"))) {
                String msg = json.getString("message");
                if (!StringUtils.isEmpty(msg)) {
                    ToastUtils.show(this, msg);
                }
            }
        } else if (REQUEST_REGISTER == requestCode) {
            if ("1".equals(json.getString("ackCode"))) {
                HcHwaTools.onEvent(this, "login_regiest_success", "注册成功", "");
                HCSharedPreUtil.save("PhoneNumber", mAccount);
                mToast.setText(R.string.register_success);
                mToast.show();
                LoginBundleService.Proxy.asInterface().loginWithNamePwdAsync(loginCallback, mAccount, mPassword, mLoginCallbackBinder);
                // Set right after the asynchronous login is issued; the binder callback later
                // measures the login time from this value.
                initTime = System.currentTimeMillis();
            } else {
                String msg = json.getString("message");
                if (!StringUtils.isEmpty(msg)) {
                    ToastUtils.show(this, msg);
                } else {
                    ToastUtils.show(this, R.string.register_failed);
                }
            }
        }
    }

    private void toastInUIThread(final String text) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ToastUtils.show(CompletePhoneRegisterActivity.this, text);
            }
        });
    }

    /**
     * Runs from the login binder callback. afterLogin first stores the profile fields taken from
     * mLoginMessage, then the avatar screen starts, the lowercased account is sent to the stats
     * service as the user id, and this screen finishes.
     */
    private void startSettingActivity() {
        afterLogin();
        Intent intent = new Intent(this, AvatarSettingActivity.class);
        startActivity(intent);
        StatService.sendUserId(mContext, mAccount.toLowerCase());
        finish();
    }

    /**
     * Treats the login msg as JSON; if parsing gives null nothing is saved, and JSON errors are
     * only printed.
     */
    private void afterLogin() {
        //这里获取uid是当前登陆用户的账号
        try {
            JSONObject jsonObject = JSONObject.parseObject(mLoginMessage);
            if (jsonObject != null) {
                String w3Account = jsonObject.getString("uid");
                // Ids starting with test are kept whole; any other id drops its first character,
                // so a12345 becomes 12345.
                String jobNumber = w3Account.startsWith("test") ? w3Account : w3Account.substring(1, w3Account.length());
                String userNameCN = jsonObject.getString("userNameZH");
                String userNameEN = jsonObject.getString("userNameEN");
                HCSharedPreUtil.save("uid", w3Account);
                IPreferences.saveW3Account(w3Account);
                IPreferences.saveJobNumber(jobNumber);
                IPreferences.saveUserNameCN(userNameCN);
                IPreferences.saveUserNameEN(userNameEN);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Passes the destroy on to the countdown button after the base class has run.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        mBtnSendSmsCode.onDestroy();
    }
}
