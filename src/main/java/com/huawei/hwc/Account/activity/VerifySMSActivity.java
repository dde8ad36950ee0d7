/*
 * Verifies a phone number by SMS code, then either signs the user in with that code or registers a
 * new account and signs in with the new password; the is_exsit intent extra chooses which.
 * initData reads the account, the country code and that flag, and hides or shows the password row
 * to match. onClick routes the countdown, next and show-password taps. Login goes through
 * loginWithSMSCodeAsync. Registration goes through a POST request whose success chains into
 * loginWithPassWord. Each asynchronous result becomes a message on mHandler, which
 * onHandleUIMessage passes to the superclass, then dismisses the loading dialog, then acts on
 * codes 11 and 17.
 */
package com.huawei.hwc.Account.activity;

import android.os.IBinder;
import android.os.Message;
import android.os.RemoteException;
import android.text.InputType;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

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

import java.util.HashMap;
import java.util.Map;

public class VerifySMSActivity extends BaseAccountActivity {
    private TimeButton btn_countdown;
    private EditText edit_login_code;
    private EditText edit_login_password;
    private HWCLoadingDialog mDlgLoading;
    private UIHandler<VerifySMSActivity> mHandler;
    private String mCountryCode;
    private String mAccount;
    private TextView text_password_note;
    private RelativeLayout password_rl;
    /**
     * Prefix read from a string resource in initData; the title shows it followed directly by the
     * account, with no separator added.
     */
    private String code_sended;
    private TextView title_1;
    /**
     * Trimmed SMS code captured by checkLogin and sent by loginWithCode; the registration path
     * reads the code field again instead of using this value.
     */
    private String smsCode;
    /**
     * Trimmed password captured by checkRegister; registerWithPhone sends it, and
     * loginWithPassWord reuses it to sign in once the account is created.
     */
    private String mPassword;
    private String TAG = "VerifySMSActivity";
    /**
     * Start time in milliseconds, set just before a login call; success handlers subtract it from
     * the current time to report login duration, e.g. set at 1000 and answered at 1850 gives 850.
     */
    private long initTime;
    /**
     * Read from the intent: true selects SMS-code login and hides the password row, false selects
     * registration with a password; an absent extra counts as false.
     */
    private boolean is_exsit = false;
    private ImageView iv_show_pwd;
    /**
     * False until the first countdown click; the programmatic click in initView only flips it, so
     * only later clicks request a new SMS.
     */
    private boolean isNeedClick = false;
    
    @Override
    public void onHandleUIMessage(Message msg) {
        // Every message goes to the superclass first and then dismisses the loading dialog, so a
        // case that still needs the dialog, like 17, must show it again.
        super.onHandleUIMessage(msg);
        mDlgLoading.dismiss();
        switch (msg.what) {
            case 11:
                // Rebuilds the title from the stored prefix and account, the same text initData
                // sets.
                title_1.setText(code_sended + mAccount);
                break;
                
            case 17:
                // Fetches the user's details for mAccount with the dialog shown; the result comes
                // back as a message on mHandler.
                mDlgLoading.show();
                AccountUtil.getUserDetail(mHandler, mAccount);
                break;
            
            default:
                break;
        }
    }
    
    @Override
    protected int getLayoutId() {
        // The handler is created here rather than in init, so every later step that posts to
        // mHandler depends on getLayoutId having run first.
        mHandler = new UIHandler<VerifySMSActivity>(this);
        return R.layout.activity_verfy_sms;
    }
    
    @Override
    protected void init() {
        initView();
        initData();
    }
    
    private void initView() {
        setHeadBackEnable(true, true);
        mDlgLoading = new HWCLoadingDialog(this);
        
        edit_login_code = (EditText) findViewById(R.id.login_phone_code);
        edit_login_password = (EditText) findViewById(R.id.login_phone_password);
        password_rl = (RelativeLayout) findViewById(R.id.password_rl);
        
        text_password_note = (TextView) findViewById(R.id.text_password_note);
        btn_countdown = (TimeButton) findViewById(R.id.text_countdown);
        // The listener must be set before performClick, which calls onClick at once; that first
        // pass only sets isNeedClick.
        btn_countdown.setOnClickListener(this);
        btn_countdown.performClick();
        
        iv_show_pwd = (ImageView) findViewById(R.id.iv_show_pwd);
        iv_show_pwd.setOnClickListener(this);
        
        title_1 = (TextView) findViewById(R.id.title_1);
        
    }
    
    private void initData() {
        // Starts the password hidden; the toggle in onClick tests for the visible variation, so
        // its first tap reveals the text.
        edit_login_password.setInputType(InputType.TYPE_CLASS_TEXT| InputType.TYPE_TEXT_VARIATION_PASSWORD);
        code_sended = getResources().getString(R.string.login_sms_code_sended);
        // Account and country code come from the launching intent and are reused by every request
        // this screen makes.
        mAccount = getIntent().getStringExtra("mAccount");
        mCountryCode = getIntent().getStringExtra("mCountryCode");
        is_exsit = getIntent().getBooleanExtra("is_exsit", false);
        // Existing accounts log in with the SMS code alone, so the password row and its note are
        // hidden; otherwise registration needs a password and both are shown.
        if(is_exsit){
            password_rl.setVisibility(View.GONE);
            text_password_note.setVisibility(View.GONE);
        }else{
            password_rl.setVisibility(View.VISIBLE);
            text_password_note.setVisibility(View.VISIBLE);
        }
        // With a prefix P and account 123456 the title reads P123456.
        title_1.setText(code_sended + mAccount);
    }
    
    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.text_countdown:
                // the first click comes from performClick() in initView
                if(!isNeedClick){
                    isNeedClick = true;
                }else{
                    // Existing accounts resend through the bus, and sendSMSCallbackBinder gets the
                    // answer; new accounts resend over the network with mSMSCallback and request
                    // code 1. Both join country code and account with no separator, e.g. 86 and
                    // 123456 become 86123456.
                    if(is_exsit){
                        AccountUtil.sendSMS(mCountryCode+mAccount, sendMsmCallback, sendSMSCallbackBinder);
                    }else{
                        AccountUtil.sendSMS(mCountryCode+mAccount, mSMSCallback, 1);
                    }
                }
                break;
            case R.id.btn_next:
                // The same button means login or register, decided by is_exsit as set in initData.
                if(is_exsit){
                    doLogin();//登陆
                }else{
                    doRegister();//注册
                }
                break;
            case R.id.iv_show_pwd:
                int type = edit_login_password.getInputType();
                // The visible state is stored as the bare visible-password variation, so this
                // equality holds only after an earlier tap; the hidden state also carries the text
                // class bit and falls to the else branch.
                if (type == InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD) {
                    edit_login_password.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                    iv_show_pwd.setSelected(false);
                } else {
                    edit_login_password.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                    iv_show_pwd.setSelected(true);
                }
                break;
            default:
                break;
        }
    }
    
    /***********************************************************
     *                                                         *
     *                      验证码登录                          *
     *                                                         *
     **********************************************************/
    
    private void doLogin() {
        if (checkLogin()) {
            loginWithCode();
        }
    }
    
    private boolean checkLogin() {
        // The code is trimmed before checking; an empty code and a length other than six get
        // different messages, e.g. 12345 is rejected as a wrong code while 123456 passes.
        boolean canNext = false;
        smsCode = edit_login_code.getText().toString().trim();
        if (smsCode.length() == 0) {
            ToastUtils.show(this, R.string.verify_code_can_not_empty);
        } else if (smsCode.length() != 6) {
            ToastUtils.show(this, R.string.login_code_error);
        } else{
            canNext = true;
        }
        return canNext;
    }
    
    private boolean checkRegister(){
        boolean canNext = false;
        // Checks run in order and only the first failure is shown: empty password, empty code,
        // password shorter than 8, then network; registration proceeds only when noNetwork()
        // returns false. Here the code is checked only for being non-empty, not for six digits.
        mPassword = edit_login_password.getText().toString().trim();
        if (TextUtils.isEmpty(edit_login_password.getText().toString())) {
            ToastUtils.show(this, R.string.empty_password);
        }else if (TextUtils.isEmpty(edit_login_code.getText().toString())) {
            ToastUtils.show(getApplicationContext(), R.string.verify_code_can_not_empty);
        }else if(edit_login_password.getText().length() < 8) {
            ToastUtils.show(this, R.string.pwd_at_least_8_characters);
        } else if (!noNetwork()){
            canNext = true;
        }
        return canNext;
    }
    
    /**
     * Passed to sendSMS for existing accounts as the dispatch callback and ignores the outcome;
     * the server's answer is handled by sendSMSCallbackBinder.
     */
    Callback<Void> sendMsmCallback = new Callback<Void>() {
        @Override
        public void callResult(boolean success, Void result) {// 返回是否成功
            
        }
    };
    
    /**
     * 验证码登录
     */
    private void loginWithCode() {
        // The dialog is shown and initTime stamped before the call so the success branch can
        // report elapsed time. The mobile value is country code, underscore, account, e.g. 86 and
        // 123456 give 86_123456.
        mDlgLoading.show();
        initTime = System.currentTimeMillis();
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("mobile", mCountryCode + "_" + mAccount);
        params.put("smsCode", smsCode);
        
        // loginCallback reports whether the call could be dispatched, and the Stub receives the
        // server's answer; both act through mHandler messages rather than touching views directly.
        LoginBundleService.Proxy.asInterface().loginWithSMSCodeAsync( loginCallback, params, new IMBusAccessCallback.Stub() {
            @Override
            public void onResult(CallbackResults callbackResults) throws RemoteException {
                // Only the first result entry is read, as a map with code and msg keys.
                Map<String, String> resultMaps = (Map<String, String>) callbackResults.getResults()[0];
                String code = resultMaps.get("code");
                String msg = resultMaps.get("msg");
                Log.e(TAG, "loginWithSMSCode \u6210\u529f" + code + " msg=" + msg);
                // On code 200 the elapsed time is logged and reported, login type 1 is saved with
                // the account and country code, message 9 carries msg, and the permission query
                // starts; any other code sends message 6 with the server text.
                if(code.equals("200")){
                    long now = System.currentTimeMillis() - initTime;
                    LogUtils.i("\u624b\u52a8\u767b\u9646\u6210\u529f \u767b\u9646\u7528\u65f6" + now);
                    HcHwaTools.onEventDuration("login_time", "\u767b\u9646\u6027\u80fd", now, null);
                    IPreferences.setUserLoginType(1);
                    IPreferences.saveUserAccount(mAccount);
                    IPreferences.setCountryCode(mCountryCode);
                    Message message = mHandler.obtainMessage(9, msg);
                    mHandler.sendMessage(message);
                    AccountUtil.queryHWCPermission(0, mAccount, mCountryCode, mHandler);
                }else{
                    Message message = mHandler.obtainMessage(6, msg);
                    mHandler.sendMessage(message);
                }
            }
        });
    }
    
    
    
    
    /**
     * 验证码注册完成后登录，密码登录
     */
    private IBinder mLoginCallbackBinder = new IMBusAccessCallback.Stub() {
        @Override
        public void onResult(CallbackResults callbackResults) throws RemoteException {
            // Receives the answer to loginWithPassWord after a successful registration.
            Map<String, String> resultMaps = (Map<String, String>) callbackResults.getResults()[0];
            String code = resultMaps.get("code");
            String msg = resultMaps.get("msg");
            LogUtils.e("\u6ce8\u518c\u6210\u529f\u540e\u767b\u5f55\u56de\u8c03 code=" + code + " msg=" + msg);
            // Unlike the SMS-code path, code 200 here also turns auto-login on and shows the
            // dialog itself instead of sending message 9; MLN08 sends message 2 and turns
            // auto-login off; any other code sends message 6 with msg.
            if ("200".equals(code)) {
                long now = System.currentTimeMillis() - initTime;
                LogUtils.i("\u624b\u52a8\u767b\u9646\u6210\u529f \u767b\u9646\u7528\u65f6" + now);
                HcHwaTools.onEventDuration("login_time", "\u767b\u9646\u6027\u80fd", now, null);
                IPreferences.setUserLoginType(1);
                IPreferences.saveUserAccount(mAccount);
                IPreferences.setCountryCode(mCountryCode);
                IPreferences.setAutoLogin(true);
                mDlgLoading.show();
                AccountUtil.queryHWCPermission(0, mAccount, mCountryCode, mHandler);
            }else if ("MLN08".equals(code)){
                mHandler.sendEmptyMessage(2);
                IPreferences.setAutoLogin(false);
            }else{
                Message message = mHandler.obtainMessage(6, msg);
                mHandler.sendMessage(message);
            }
        }
    };
    
    /**
     * Shared by both login calls; success only means the call was dispatched and is otherwise
     * ignored. On failure it sends message 6 with no text, shows a login-failure toast and turns
     * auto-login off.
     */
    Callback<Void> loginCallback = new Callback<Void>() {
        @Override
        public void callResult(boolean success, Void result) {//登录返回是否调用成功
            if (!success) {
                mHandler.sendEmptyMessage(6);
                ToastUtils.show(getApplicationContext(), R.string.login_fail);
                IPreferences.setAutoLogin(false);
            }
        }
    };
    
    /**
     * 用户名密码登录
     */
    private void loginWithPassWord() {
        // Stamps initTime for the duration report in mLoginCallbackBinder, then signs in with the
        // account as user name and the password stored by checkRegister.
        initTime = System.currentTimeMillis();
        LoginBundleService.Proxy.asInterface().loginWithNamePwdAsync(loginCallback, mAccount, mPassword, mLoginCallbackBinder);
    }
    
    
/*****************************************************************
 * 
 * 
 *             注册
 * 
 * 
 ****************************************************************/
    private IBinder sendSMSCallbackBinder = new IMBusAccessCallback.Stub() {
        @Override
        public void onResult(CallbackResults callbackResults) throws RemoteException {
            // Answer to an SMS resend for an existing account: code 200 shows nothing, MLN08 sends
            // message 2 and turns auto-login off, and other codes send message 6 with the server
            // text.
            Map<String, String> resultMaps = (Map<String, String>) callbackResults.getResults()[0];
            String code = resultMaps.get("code");
            String msg = resultMaps.get("msg");
            if ("200".equals(code)) {
                long now = System.currentTimeMillis() - initTime;
            }else if ("MLN08".equals(code)){
                mHandler.sendEmptyMessage(2);
                IPreferences.setAutoLogin(false);
            }else{
                Message message = mHandler.obtainMessage(6, msg);
                mHandler.sendMessage(message);
            }
        }
    };
    
    /**
     * Listener for the new-account resend; a network failure sends message 5.
     */
    NetWorkManage.JsonGetSuccessListener mSMSCallback = new NetWorkManage.JsonGetSuccessListener() {
        @Override
        public void success(String response, int requestCode) {
            JSONObject resultData;
            try {
                // Unparsable or empty responses are dropped without any message to the user.
                resultData = JSONObject.parseObject(response);
                if (resultData == null) {
                    return;
                }
            } catch (Exception e) {
                return;
            }
            
            // Request code 1 matches the one given to sendSMS in onClick; other codes are ignored.
            switch (requestCode) {
                case 1:
                    if ("true".equals(resultData.getString("result"))) {
                        
                    } else {
                        resultData.getString("message");
                        
                    }
                    break;
                default:
                    break;
            }
        }
        
        @Override
        public void onFailure(String errorMessage, int requestCode) {
            mHandler.sendEmptyMessage(5);
        }
    };
    
    //开始注册
    private void doRegister() {
        if (checkRegister()) {
            registerWithPhone();
        }
    }
    
    /**
     * 注册
     */
    private void registerWithPhone() {
        // A new NetWorkManage is built for each attempt, and its listener is attached with request
        // code 1 before the request is sent.
        mDlgLoading.show();
        NetWorkManage netManager = new NetWorkManage(HwcApp.getInstance());
        netManager.setJsonGetSuccessListener(new NetWorkManage.JsonGetSuccessListener() {
            @Override
            public void success(String response, int requestCode) {
                JSONObject resultEntity;
                try {
                    resultEntity = JSONObject.parseObject(response);
                } catch (Exception e) {
                    // A body that cannot be parsed shows a parse-failure message instead of a
                    // registration result.
                    Message message = mHandler.obtainMessage(6, getResources().getString(R.string.parse_server_data_failed));
                    mHandler.sendMessage(message);
                    return;
                }
                String ack = resultEntity.getString("ackCode");
                // ackCode 1 means the account was created: an analytics event is sent and
                // loginWithPassWord signs in with the same credentials. Any other ackCode shows
                // the server message, or the generic registration failure text when that message
                // is empty.
                if ("1".equals(ack)) {
                    HcHwaTools.onEvent(VerifySMSActivity.this, "login_regiest_success", "\u6ce8\u518c\u6210\u529f", "");
                    loginWithPassWord();
                } else {
                    String msg = resultEntity.getString("message");
                    if (!StringUtils.isEmpty(msg)) {
                        Message message = mHandler.obtainMessage(6, resultEntity.getString("message"));
                        mHandler.sendMessage(message);
                    } else {
                        Message message = mHandler.obtainMessage(6, getResources().getString(R.string.register_failed));
                        mHandler.sendMessage(message);
                    }
                }
            }
            
            @Override
            public void onFailure(String errorMessage, int requestCode) {
                // Transport failures show the generic registration failure text; errorMessage is
                // not displayed.
                Message message = mHandler.obtainMessage(6, getResources().getString(R.string.register_failed));
                mHandler.sendMessage(message);
            }
        }, 1);
        
        // The body carries account type 1, the country code, the password from checkRegister, the
        // account as phone number, and the SMS code read again from the field and trimmed.
        JSONObject params = new JSONObject();
        params.put("appUrl", NetworkUrl.getAppUrl());
        params.put("accountType", "1");
        params.put("countryCode", mCountryCode);
        params.put("password", mPassword);
        params.put("phoneNumber", mAccount);
        params.put("smsCode", edit_login_code.getText().toString().trim());
        // Accept-Language follows the app language: zh_CN when HwcApp reports Chinese, en_US
        // otherwise.
        if (HwcApp.getInstance().isChinese()) {
            netManager.putHeader("Accept-Language", "zh_CN;q=1");
        } else {
            netManager.putHeader("Accept-Language", "en_US;q=1");
        }
        netManager.getPostRequestByVolley(NetworkUrl.getFullAccountUrlByName("create"), params, false);
    }
   
}
