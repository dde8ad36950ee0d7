/*
 * Signs a user in with account name and password. checkInputValid validates the input; login then
 * shows the loading dialog and calls loginWithNamePwdAsync, where loginCallback reports whether
 * the call was dispatched and mLoginCallbackBinder receives the server's answer. Both post
 * messages to mHandler; onHandleUIMessage dismisses the dialog on each one, shows it again for 9
 * and fetches user details for 17. A shared text watcher and focus listener keep each clear icon
 * visible only while its field is focused and non-empty. The account field is prefilled when the
 * stored login type is 2, the type a successful login here saves.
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
import com.huawei.hc.utils.RegexValidateUtil;
import com.huawei.hc.utils.ToastUtils;
import com.huawei.hwc.Account.utils.AccountUtil;
import com.huawei.hwc.R;
import com.huawei.hwc.activity.MainActivity;
import com.huawei.hwc.activity.base.AppManager;
import com.huawei.hwc.activity.base.UIHandler;
import com.huawei.hwc.interfaces.OnHandleUIMessage;
import com.huawei.hwc.widget.HWCLoadingDialog;

import java.util.Map;

public class W3LoginActivity extends BaseAccountActivity implements OnHandleUIMessage {
    String TAG = "W3LoginActivity";
    private EditText edit_account;
    private EditText edit_password;
    private ImageView clearAccount;
    private ImageView clearPassword;
    private ImageView show_password;
    private Button btn_next;
    private UIHandler<W3LoginActivity> mHandler;
    /**
     * Trimmed account, refreshed when the account field's focus changes and by checkInputValid;
     * login and the follow-up queries use it.
     */
    private String account;
    /**
     * Milliseconds stamped in login; the success branch subtracts it to report how long sign-in
     * took.
     */
    private long initTime;
    /**
     * Server text from the last login answer, sent as the object of message 9 or 6.
     */
    private String loginMessage;
    private String password;
    
    @Override
    public void onHandleUIMessage(Message msg) {
        super.onHandleUIMessage(msg);
        // Every message dismisses the dialog first; message 9, sent on a successful login, shows
        // it again so it stays up while the permission query runs.
        mDlgLoading.dismiss();
        switch (msg.what) {
            
            case 9:
                mDlgLoading.show();
                break;
                
            case 17:
                // Fetches details for the account captured at validation; the dialog stays
                // dismissed here.
                AccountUtil.getUserDetail(mHandler, account);
                break;
            
            default:
                break;
        }
    }
    
    /**
     * Opens the main screen flagged with fromLogin, applies the custom transition, then finishes
     * the login menu screen and this one through AppManager so back does not return to them.
     */
    private void goToMainActivity() {
        Intent it_toMain = new Intent(W3LoginActivity.this,MainActivity.class);
        it_toMain.putExtra("fromLogin", true);
        startActivity(it_toMain);
        overridePendingTransition(R.anim.anim_enter, R.anim.anim_exit);
        AppManager.getAppManager().finishActivity(LoginMainActivity.class);
        AppManager.getAppManager().finishActivity(W3LoginActivity.this);
    }

    @Override
    protected int getLayoutId() {
        // The handler is created here rather than in init, so anything posting to mHandler relies
        // on getLayoutId having run first.
        mHandler = new UIHandler<W3LoginActivity>(this);
        return R.layout.activity_w3_login;
    }
    
    @Override
    protected void init() {
        initView();
        initData();
    }
    
    private HWCLoadingDialog mDlgLoading;
    
    private void initView() {
        setHeadBackEnable(true, true);
        mDlgLoading = new HWCLoadingDialog(this);
        
        edit_account = (EditText) findViewById(R.id.login_w3_account);
        edit_account.addTextChangedListener(mTextWatcher);
        edit_account.setOnFocusChangeListener(mFocusChangeListener);
        
        edit_password = (EditText) findViewById(R.id.login_w3_password);
        edit_password.addTextChangedListener(mTextWatcher);
        edit_password.setOnFocusChangeListener(mFocusChangeListener);
        
        clearAccount = (ImageView) findViewById(R.id.iv_clear_account);
        clearPassword = (ImageView) findViewById(R.id.iv_clear_password);
        clearAccount.setOnClickListener(this);
        clearPassword.setOnClickListener(this);
        
        show_password = (ImageView) findViewById(R.id.iv_show_pwd);
        show_password.setOnClickListener(this);
        
        btn_next = (Button) findViewById(R.id.btn_next);
        btn_next.setOnClickListener(this);
    }
    
    private void initData() {
        // Starts the password hidden; the toggle in onClick tests for the visible variation, so
        // its first tap reveals the text.
        edit_password.setInputType(InputType.TYPE_CLASS_TEXT| InputType.TYPE_TEXT_VARIATION_PASSWORD);
        setDefault();
    }
    
    private void setDefault() {
        // Prefills only when the stored login type is 2, which mLoginCallbackBinder saves, and an
        // account is stored; a type 1 login, saved by the SMS screen, leaves the field empty.
        int user_log = IPreferences.getUserLoginType();
        String mAccount = IPreferences.getUserAccount();
        if (user_log == 2 && !TextUtils.isEmpty(mAccount)) {
            edit_account.setText(mAccount);
        }
    }
    
    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.btn_next:
                doNext();
                break;
            case R.id.iv_clear_account:
                // Clearing fires the text watcher with empty text, which hides the matching icon.
                edit_account.setText("");
                break;
            case R.id.iv_clear_password:
                edit_password.setText("");
                break;
            case R.id.iv_show_pwd:
                int type = edit_password.getInputType();
                // The visible state is stored as the bare visible-password variation, so this test
                // matches only after an earlier tap; the hidden state carries the text class bit
                // too.
                if (type == InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD) {
                    edit_password.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                    show_password.setSelected(false);
                } else {
                    edit_password.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                    show_password.setSelected(true);
                }
                break;
            default:
                break;
        }
    }
    
    
    /**
     * Shared by both fields, so s is whichever field changed; each icon shows only when s is
     * non-empty and its own field has focus. Typing a into the focused account field shows
     * clearAccount and hides clearPassword, because the password field is unfocused.
     */
    private TextWatcher mTextWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            
        }
        
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            if (TextUtils.isEmpty(s) || !edit_account.isFocused()) {
                clearAccount.setVisibility(View.GONE);
            } else {
                clearAccount.setVisibility(View.VISIBLE);
            }
            
            if (TextUtils.isEmpty(s) || !edit_password.isFocused()) {
                clearPassword.setVisibility(View.GONE);
            } else {
                clearPassword.setVisibility(View.VISIBLE);
            }
            
        }
        
        @Override
        public void afterTextChanged(Editable s) {
            
        }
    };
    
    /**
     * Handles focus moves, which the watcher does not see: leaving a field hides its icon, and
     * entering a non-empty field shows it. Focus changes on the account field also refresh account
     * with the trimmed text.
     */
    private View.OnFocusChangeListener mFocusChangeListener = new View.OnFocusChangeListener() {
        
        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            if (v == edit_account) {
                account = edit_account.getText().toString().trim();
                LogUtils.i(TAG, "hasFocus="+hasFocus +"account="+account);
                if (hasFocus && edit_account.length() > 0) {
                    clearAccount.setVisibility(View.VISIBLE);
                } else {
                    clearAccount.setVisibility(View.GONE);
                }
            } else if (v == edit_password) {
                if (hasFocus && edit_password.length() > 0) {
                    clearPassword.setVisibility(View.VISIBLE);
                } else {
                    clearPassword.setVisibility(View.GONE);
                }
            }
        }
    };
    
    
    private void doNext() {
        if (checkInputValid()) {
            login();
        }
    }
    
    /**
     * The hint is set and initTime stamped before the call so the success branch can report
     * elapsed time.
     */
    private void login() {
        mDlgLoading.setLoadingHint(R.string.logining);
        mDlgLoading.show();
        initTime = System.currentTimeMillis();
        LoginBundleService.Proxy.asInterface().loginWithNamePwdAsync(loginCallback, account, password, mLoginCallbackBinder);
    }
    
    private boolean checkInputValid() {
        // Only the first failure is shown, in order: empty account, account rejected by
        // RegexValidateUtil.checkAccount, empty password, password under 8 characters. Passwords
        // are trimmed first, e.g. "  abc1234 " becomes 7 characters and is rejected as too short.
        boolean canLogin = false;
        account = edit_account.getText().toString().trim();
        password = edit_password.getText().toString().trim();
        boolean validAccount = RegexValidateUtil.checkAccount(account);
        if (edit_account.length() == 0) {
            ToastUtils.show(getApplicationContext(),R.string.account_no_empty);
        } else if (!validAccount) {
            ToastUtils.show(getApplicationContext(),R.string.account_format_error);
        } else if (password.length() == 0) {
            ToastUtils.show(getApplicationContext(),R.string.empty_password);
        } else if (password.length() < 8) {
            ToastUtils.show(getApplicationContext(), R.string.pwd_at_least_8_characters);
        } else {
            canLogin = true;
        }
        
        return canLogin;
    }
    
    private IBinder mLoginCallbackBinder = new IMBusAccessCallback.Stub() {
        @Override
        public void onResult(CallbackResults callbackResults) throws RemoteException {
            // Reads the first result map; on code 200 the elapsed time is logged and reported,
            // login type 2 is saved, message 9 is sent with msg and the user permission query
            // starts. Any other code sends message 6 with the server text.
            Map<String, String> resultMaps = (Map<String, String>) callbackResults.getResults()[0];
            String code = resultMaps.get("code");
            loginMessage = resultMaps.get("msg");
            LogUtils.e(TAG, "\u624b\u52a8\u767b\u9646\u56de\u8c03 code=" + code + " msg=" + loginMessage);
            
            if ("200".equals(code)) {
                long now = System.currentTimeMillis() - initTime;
                LogUtils.i(TAG, "\u624b\u52a8\u767b\u9646\u6210\u529f \u767b\u9646\u7528\u65f6" + now);
                HcHwaTools.onEventDuration("login_time", "\u767b\u9646\u6027\u80fd", now,null);
                IPreferences.setUserLoginType(2);
                Message message = mHandler.obtainMessage(9, loginMessage);
                mHandler.sendMessage(message);
                AccountUtil.queryUserPermission(account, mHandler);
            } else {
                Message message = mHandler.obtainMessage(6, loginMessage);
                mHandler.sendMessage(message);
            }
        }
    };
    
    /**
     * Success only means the call was dispatched; on failure an analytics event is sent, message 6
     * goes out with no text, a login-failure toast is shown and auto-login is turned off.
     */
    Callback<Void> loginCallback = new Callback<Void>() {
        @Override
        public void callResult(boolean success, final Void result) {
            LogUtils.e(TAG,"\u624b\u52a8\u767b\u9646\u56de\u8c03 success=" + success);
            if (!success) {
                HcHwaTools.onEvent("login_bundle_fail", "\u624b\u52a8\u767b\u5f55\u542f\u52a8LoginBundle\u5931\u8d25",null);
                mHandler.sendEmptyMessage(6);
                ToastUtils.show(getApplicationContext(), R.string.login_fail);
                IPreferences.setAutoLogin(false);
            }
        }
    };
    
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A null token matches everything, so every queued message and callback is dropped and
        // login results already posted to mHandler are not handled after the activity is gone.
        mHandler.removeCallbacksAndMessages(null);
    }

}
