/*
 * Runs a password-reset screen that works by phone number and SMS code. Each edit to the account
 * field restarts a one-second timer; when it fires, a cellphone-shaped account is looked up on the
 * server, and a hit shows the SMS code row. Tapping send-code checks the account status and
 * requests an SMS only for VALID accounts. Next posts the code for verification and, on success,
 * opens the new-password screen with the mobile and code. Network replies reach the UI through
 * mHandler messages or runOnUiThread. Helper methods also fetch a bitmap or stream over HTTPS,
 * checking certificates against the default trust store and joining Set-Cookie headers into
 * mCookie.
 */
package com.huawei.hwc.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.huawei.android.common.log.LogUtils;
import com.huawei.hc.utils.RegexValidateUtil;
import com.huawei.hc.utils.StringUtils;
import com.huawei.hc.utils.ToastUtils;
import com.huawei.hc.widget.ContainsEmojiEditText;
import com.huawei.hwc.HwcApp;
import com.huawei.hwc.R;
import com.huawei.hwc.activity.base.BaseInputActivity;
import com.huawei.hwc.entity.UserAccountVo;
import com.huawei.hwc.network.NetWorkManage;
import com.huawei.hwc.network.ResultEntity;
import com.huawei.hwc.utils.NetworkUrl;
import com.huawei.hwc.widget.HCToast;
import com.huawei.hwc.widget.HWCLoadingDialog;
import com.huawei.hwc.widget.TimeButton;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.SecureRandom;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

public class ForgetPasswordActivity extends BaseInputActivity {
    private static final String          TAG                              = "RegisterActivity";
    private static final String          REGEX_EMAIL                      = "^\\w+([-+.]\\w+)*@\\w+([-.]\\w+)*\\.\\w+([-.]\\w+)*$";

    /**
     * 按钮
     */
    private Button                       mBtnNext;
    /**
     * Countdown button for sending the SMS code; initView sets it to 60 seconds, and the handler
     * asks isCounting before enabling it.
     */
    private TimeButton                   mBtnSendSmsCode;
    private ImageButton                  mIBtnClearAccount, mIBtnClearSmsCode;

    /**
     * 控件
     */
    private ContainsEmojiEditText        mEtAccount;
    private EditText                     mETSmsCode;
    /**
     * Container of the SMS code row. Its visibility doubles as the record that the account lookup
     * succeeded, and onNextClick reads it.
     */
    private View mSmsCodeView;
    /**
     * Written by delayRunnable on each debounced check and read when MSG_COMPLETE arrives, so the
     * handler acts on the most recent classification of the account text.
     */
    private boolean isPhoneAccount;

    /**
     * Shown by checkUserPermission and verifySms; dismissed by every handler message, by the
     * server callbacks and in onStop.
     */
    private HWCLoadingDialog             mDlgLoading;

    private HCToast                      mToast;
    /**
     * 请求码
     */
    private static final int             REQUEST_SEND_SMS                 = 1;
    private static final int             REQUEST_VERIFY_SMS               = 2;
    private static final int REQUEST_GET_VERIFY_CODE_URL                  = 3;

    private static final int REQUEST_GET_SUBMIT_EMAIL_URL                 = 4;

    /**
     * 消息
     */
    private static final int             MSG_SHOW_TOAST                   = 5;
    private static final int             MSG_SUBMIT_EMAIL_SUCCESS         = 6;
    private static final int             MSG_VERIFY_SMS_CODE              = 7;
    private static final int             MSG_COMPLETE                     = 8;
    private static final int             GET_FAIL = 10;
    private static final int             GET_CODE = 11;
    private static final int             NO_VALID = 12;
    private static final int             NO_EXSIT = 13;

    /**
     * Built on the activity's thread without an explicit Looper, so handleMessage runs on the UI
     * thread and background replies can touch views by posting here.
     */
    private Handler                      mHandler                         = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Runs for every message, including GET_CODE and MSG_VERIFY_SMS_CODE, which then start
            // new requests; verifySms shows the dialog again itself.
            mDlgLoading.dismiss();
            switch (msg.what) {
                case MSG_COMPLETE:
                    if (isPhoneAccount) {
                        mSmsCodeView.setVisibility(View.VISIBLE);
                        mETSmsCode.setText("");
                        mBtnNext.setText(R.string.next);
                        // The button is enabled only when no countdown is running, so a code sent
                        // less than 60 seconds ago cannot be re-requested early.
                        mBtnSendSmsCode.setEnableStatus(true);
                        if (!mBtnSendSmsCode.isCounting()) {
                            mBtnSendSmsCode.setEnabled(true);
                        }
                    }else {
                        mSmsCodeView.setVisibility(View.GONE);
                        mBtnSendSmsCode.setEnableStatus(false);
                        mBtnSendSmsCode.setEnabled(false);
                    }
                    break;
                // A non-empty obj string wins over the resource id in arg1. Hiding the SMS row
                // means a later Next reports that the user does not exist.
                case MSG_SHOW_TOAST:
                    String msgContent = (String) msg.obj;
                    if (TextUtils.isEmpty(msgContent)) {
                        ToastUtils.show(getApplicationContext(), msg.arg1);
                    } else {
                        ToastUtils.show(getApplicationContext(), msgContent);
                    }
                    mSmsCodeView.setVisibility(View.GONE);
                    mBtnSendSmsCode.setEnableStatus(false);
                    mBtnSendSmsCode.setEnabled(false);
                    break;
                case MSG_SUBMIT_EMAIL_SUCCESS:
                    mToast.setText(packSubmitEmailSuccessInfo());
                    mToast.show();
                    // Shows the toast, then returns to login 2000 ms later; onDestroy removes this
                    // runnable if the screen is closed first.
                    postDelayed(new Runnable() {

                        @Override
                        public void run() {
                            backToLogin();
                        }
                    }, 2000);
                    break;
                case MSG_VERIFY_SMS_CODE:
                    verifySms();
                    break;
                // Sent by checkUserPermission and handelUserPermission on any request, error-code
                // or parse failure.
                case GET_FAIL:
                    ToastUtils.show(ForgetPasswordActivity.this,R.string.get_permission_fail,true);
                    mDlgLoading.dismiss();
                    break;
                // Only a VALID account status leads here, so an SMS is sent only after the status
                // check passes.
                case GET_CODE:
                    sendSms();
                    break;
                case NO_VALID:
                    ToastUtils.show(ForgetPasswordActivity.this,R.string.account_closed,true);
                    mDlgLoading.dismiss();
                    break;
                case NO_EXSIT:
                    ToastUtils.show(ForgetPasswordActivity.this,R.string.w3account_not_exist,true);
                    mDlgLoading.dismiss();
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Shared by both input fields. A clear button is visible only while its field has focus and
     * holds text.
     */
    private View.OnFocusChangeListener   mFocusChangeListener             = new View.OnFocusChangeListener() {

        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            if (v == mEtAccount) {
                if (!hasFocus) {
                    mIBtnClearAccount.setVisibility(View.GONE);
                } else {
                    if (mEtAccount.getText().length() > 0) {
                        mIBtnClearAccount.setVisibility(View.VISIBLE);
                    }
                }
            } else if (v == mETSmsCode) {
                if (!hasFocus) {
                    mIBtnClearSmsCode.setVisibility(View.GONE);
                } else {
                    if (mETSmsCode.getText().length() > 0) {
                        mIBtnClearSmsCode.setVisibility(View.VISIBLE);
                    }
                }
            }
        }

    };

    /**
     * Attached only to the SMS code field. Any change shows or hides that field's clear button
     * using the same focus-and-non-empty rule as the focus listener.
     */
    private TextWatcher mTextWatcher                     = new TextWatcher() {

                                                             @Override
                                                             public void onTextChanged(
                                                                 CharSequence s, int start,
                                                                 int before, int count) {
                                                                 if (!TextUtils.isEmpty(s)
                                                                     && mETSmsCode.isFocused()) {
                                                                     mIBtnClearSmsCode
                                                                         .setVisibility(View.VISIBLE);
                                                                 } else {
                                                                     mIBtnClearSmsCode
                                                                         .setVisibility(View.GONE);
                                                                 }
                                                             }

                                                             @Override
                                                             public void beforeTextChanged(
                                                                 CharSequence s, int start,
                                                                 int count, int after) {
                                                             }

                                                             @Override
                                                             public void afterTextChanged(
                                                                 Editable s) {
                                                             }
                                                         };

    /**
     * Debounced account check. A cellphone number triggers the server lookup; anything else hides
     * the SMS row and disables the send button without a request.
     */
    private Runnable delayRunnable = new Runnable() {
        @Override
        public void run() {
            isPhoneAccount = RegexValidateUtil.checkCellphone(mEtAccount.getText().toString());
            if (isPhoneAccount) {
                queryIfAccountExist();
            } else {
                mSmsCodeView.setVisibility(View.GONE);
                mBtnSendSmsCode.setEnableStatus(false);
                mBtnSendSmsCode.setEnabled(false);
            }
        }
    };
    /**
     * Rebuilt on each getInputStreamFromUrl call from the response's Set-Cookie headers.
     */
    private String mCookie;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
    @Override
    protected int getLayoutId() {
        return R.layout.activity_forgetpassword;
    }

    @Override
    protected void init() {
        notLogin = true;
        // Order matters: setListeners and initView use the views that findViews assigns.
        findViews();
        setListeners();
        initView();
    }

    private void findViews() {
        mDlgLoading = new HWCLoadingDialog(this);
        mToast = new HCToast(this);

        mEtAccount = (ContainsEmojiEditText) this.findViewById(R.id.find_number);
        mETSmsCode = (EditText) this.findViewById(R.id.et_sms_code);
        mBtnSendSmsCode = (TimeButton) this
                .findViewById(R.id.tbtn_send_sms_code);
        mBtnNext = (Button) this.findViewById(R.id.btn_next);

        mIBtnClearAccount = (ImageButton) this
                .findViewById(R.id.ibtn_clear_phone_no);
        mIBtnClearSmsCode = (ImageButton) this
                .findViewById(R.id.ibtn_clear_sms_code);
        mSmsCodeView=findViewById(R.id.ll_sms_code);
    }

    private void setListeners() {
        mBtnNext.setOnClickListener(this);
        mBtnSendSmsCode.setOnClickListener(this);

        mIBtnClearAccount.setOnClickListener(this);
        mIBtnClearSmsCode.setOnClickListener(this);

        mEtAccount.setOnFocusChangeListener(mFocusChangeListener);
        mETSmsCode.setOnFocusChangeListener(mFocusChangeListener);

        // Listens to the account field; it keeps the clear button in step with the text and
        // restarts the lookup delay.
        mEtAccount.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (TextUtils.isEmpty(mEtAccount.getText().toString())) {
                    mIBtnClearAccount.setVisibility(View.GONE);
                } else {
                    mIBtnClearAccount.setVisibility(View.VISIBLE);
                }
                if (delayRunnable != null) {
                    // Cancelling the pending check before reposting keeps at most one queued. For
                    // example, typing eleven digits quickly sends a single lookup one second after
                    // the last key.
                    mHandler.removeCallbacks(delayRunnable);
                }
                mHandler.postDelayed(delayRunnable, 1000);
            }
        });

        mETSmsCode.addTextChangedListener(mTextWatcher);
        // Any editor action, whatever its actionId, runs the Next flow and is consumed.
        mEtAccount.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                onNextClick();
                return true;
            }
        });
    }

    private void initView() {
        setHeadTitle(getString(R.string.find_password));
        // Both labels use the same text, and the countdown lasts 60 * 1000 = 60000 ms.
        mBtnSendSmsCode
                .setTextBefore(getString(R.string.send_identifying_code)).setTextAfter(getString(R.string.send_identifying_code))
                .setCountTime(60 * 1000);
    }

    private void backToLogin() {
        // The trimmed account is handed to the login screen under "PhoneNumber".
        finish();
        Intent intent = new Intent(this, LoginActivity.class);
        intent.putExtra("PhoneNumber", mEtAccount.getText().toString().trim());
        // NEW_TASK and CLEAR_TASK together clear the stack as the login screen starts.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
    }

    private CharSequence packSubmitEmailSuccessInfo() {
        String emailSent = getResources().getString(R.string.reset_pwd_email_sent) + "\n";
        String email = mEtAccount.getText().toString().trim() + "\n";
        String checkEmail = getResources().getString(R.string.check_reset_pwd_email);
        SpannableStringBuilder ssb = new SpannableStringBuilder(
                emailSent);
        ssb.setSpan(new ForegroundColorSpan(Color.WHITE), 0, ssb.length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        ssb.append(email);
        ssb.setSpan(new ForegroundColorSpan(getResources().getColor(
                R.color.text_primary)), emailSent.length(), ssb.length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        ssb.append(checkEmail);
        ssb.setSpan(new ForegroundColorSpan(Color.WHITE), emailSent.length()
                        + email.length(), ssb.length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return ssb;
    }


    /**
     * Asks the server whether the account exists by posting key=uid and the raw account text. No
     * loading dialog is shown for this lookup.
     */
    private void queryIfAccountExist() {
        String account = mEtAccount.getText().toString();
        JSONObject params = new JSONObject();
        params.put("key", "uid");
        params.put("uid", account);
        NetWorkManage netManager = new NetWorkManage(this);
        netManager.setJsonGetSuccessListener(new NetWorkManage.JsonGetSuccessListener() {
            @Override
            public void success(String responseBody, int requestCode) {
                LogUtils.i("ForgetPassword", responseBody);
                try {
                    // Expects a JSON array and reads its first element. An empty array or a
                    // malformed body throws, and the catch only logs, so the row keeps its current
                    // state.
                    JSONArray array = JSON.parseArray(responseBody);
                    JSONObject object = array.getJSONObject(0);
                    // ackCode "1" means the account exists and the row is revealed; any other code
                    // toasts user_not_exist through arg1.
                    if ("1".equals(object.getString("ackCode"))) {
                        mHandler.sendEmptyMessage(MSG_COMPLETE);
                    } else {
                        Message message = mHandler.obtainMessage(MSG_SHOW_TOAST);
                        message.arg1 = R.string.user_not_exist;
                        mHandler.sendMessage(message);
                    }
                } catch (Exception e) {
                    LogUtils.e(e);
                }
            }

            @Override
            public void onFailure(String error, int requestCode) {
            }
        }, 0);

        netManager.getPostRequestByVolley(
                NetworkUrl.getFullAccountUrlByName("fetch"), params, false);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ibtn_clear_sms_code:
                mETSmsCode.setText("");
                break;
            case R.id.ibtn_clear_phone_no:
                mEtAccount.setText("");
                break;
            // The empty and cellphone-format checks run before any network work, so invalid input
            // never reaches the server.
            case R.id.tbtn_send_sms_code:
                if (TextUtils.isEmpty(mEtAccount.getText().toString())) {
                    ToastUtils.show(this, R.string.phone_num_can_not_empty);
                    return;
                }else if (!RegexValidateUtil.checkCellphone(mEtAccount.getText().toString())) {
                    ToastUtils.show(this, R.string.phone_num_format_is_wrong);
                    return;
                }
                if (!noNetwork()) {
                    // Disabled so repeated taps cannot start several status checks; MSG_COMPLETE
                    // or the countdown logic decides when it comes back.
                    mBtnSendSmsCode.setEnabled(false);
                    checkUserPermission(mEtAccount.getText().toString().trim());
                }
                break;
            case R.id.btn_next:
                onNextClick();
                break;
        }
    }

    /**
     * Shows the loading dialog and issues a GET with userAccount; handelUserPermission turns the
     * reply into a handler message.
     */
    private void checkUserPermission(final String account){
        mDlgLoading.show();
        LogUtils.i(TAG ,"开始查询权限");
        NetWorkManage netManager = new NetWorkManage(getApplicationContext());
        HashMap<String , String> parmas = new HashMap<>();
        parmas.put("userAccount" , account);
        netManager.setJsonGetSuccessListener(new NetWorkManage.JsonGetSuccessListener() {
            @Override
            public void success(String response, int requestCode) {
                LogUtils.e(TAG , "查询权限 response" + response);
                handelUserPermission(response, account);
            }

            @Override
            public void onFailure(String error, int requestCode) {
                LogUtils.e(TAG ,"查询权限 onFailure error "+error);
                sendMessage(GET_FAIL);
            }
        } ,  0);
        netManager.getRequestByVorry(NetworkUrl.GET_FIND_ACCOUNTSTATUS_URL ,parmas,false);
    }
    /**
     * Succeeds only when errCode is "0000" and entity.result parses into a non-null UserAccountVo.
     * Status VALID leads to GET_CODE, INVALID to NO_VALID, and any other value, null included, to
     * NO_EXSIT. Every failure path sends GET_FAIL.
     */
    private void handelUserPermission(String response ,String account){
        ResultEntity entity = ResultEntity.parse(response);
        if (!"0000".equals(entity.errCode)){
            sendMessage(GET_FAIL);
            return;
        }else {
            UserAccountVo userAccountVo = null;
            try{
                userAccountVo = JSONObject.parseObject(entity.result , UserAccountVo.class);
            }catch (Exception e){
                e.printStackTrace();
                sendMessage(GET_FAIL);
                return;
            }
            if(userAccountVo == null){
                sendMessage(GET_FAIL);
                return;
            }else {
                LogUtils.i(TAG ,"permissionMap.put"+ account + " " + userAccountVo.status);
                if("VALID".equals(userAccountVo.status)){
                    LogUtils.i(TAG,"查询完后发送验证码 ");
                    sendMessage(GET_CODE);
                }else if("INVALID".equals(userAccountVo.status)) {
                    sendMessage(NO_VALID);
                }else {
                    sendMessage(NO_EXSIT);
                }
                return;
            }
        }
    }
    /**
     * Routes all outcomes through mHandler, so the UI work runs on the main thread whichever
     * thread the callback used.
     */
    private void sendMessage(int what){
        Message message = mHandler.obtainMessage(what);
        mHandler.sendMessage(message);
    }
    /**
     * Rejects empty input, and rejects accounts that checkW3 accepts with a separate message,
     * before the cellphone check. Verification starts only when the SMS row is visible and a code
     * has been typed; a hidden row is reported as user not exist.
     */
    private void onNextClick() {
        String account = mEtAccount.getText().toString();
        if (TextUtils.isEmpty(account)) {
            ToastUtils.show(this, R.string.phone_num_can_not_empty);
            return;
        }
        else if (RegexValidateUtil.checkW3(account)){
            ToastUtils.show(this, R.string.w3_change_password);
            return;
        }else {
            boolean isPhone = RegexValidateUtil.checkCellphone(account);
            if (!isPhone) {
                ToastUtils.show(this, R.string.phone_num_format_is_wrong);
                return;
            } else {
                if (mSmsCodeView.getVisibility() == View.VISIBLE) {
                    if (mETSmsCode.getText().length() == 0) {
                        ToastUtils.show(this, R.string.identifying_code_hint);
                        return;
                    } else {
                        verifySms();
                    }
                } else {
                    ToastUtils.show(this, R.string.user_not_exist);
                    return;
                }
            }
        }
    }


    @Override
    protected void onStop() {
        super.onStop();
        // Keeps the dialog from staying up while the screen is not visible.
        if (mDlgLoading.isShowing()) {
            mDlgLoading.dismiss();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mBtnSendSmsCode.onDestroy();
        // Clears the pending debounce runnable, the delayed return to login and any queued
        // messages, so none of them touch views after destruction.
        mHandler.removeCallbacksAndMessages(null);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        // Set before super.onResume, so the flag is already in place when the base class's resume
        // logic runs.
        mIsDisableFloatView = true;
        super.onResume();
    }


    /**
     * Requests an SMS for the trimmed account and adds language=zh only for a Chinese locale; the
     * reply goes to mServerCallback tagged REQUEST_SEND_SMS.
     */
    private void sendSms() {
        NetWorkManage netManager = new NetWorkManage(this);
        netManager.setJsonGetSuccessListener(mServerCallback, REQUEST_SEND_SMS);
        JSONObject param = new JSONObject();
        param.put("appurl",
                "http://scloud.example/hwcmodle");
        if(HwcApp.getInstance().isChinese()){
            param.put("language", "zh");
        }
        param.put("mobile", mEtAccount.getText().toString().trim());
        netManager.getPostRequestByVolley(NetworkUrl.SENDSMS_URL, param, false);
    }

    /**
     * Shows the loading dialog and posts the typed code. The mobile and uid fields both carry the
     * untrimmed account text, and the reply is tagged REQUEST_VERIFY_SMS.
     */
    private void verifySms() {
        mDlgLoading.show();
        NetWorkManage netManager = new NetWorkManage(this);
        netManager.setJsonGetSuccessListener(mServerCallback, REQUEST_VERIFY_SMS);
        JSONObject param = new JSONObject();
        param.put("appurl",
                "http://scloud.example/hwcmodle");

        if(HwcApp.getInstance().isChinese()){
            param.put("language", "zh");
        }
        param.put("mobile", mEtAccount.getText().toString());
        param.put("code", mETSmsCode.getText().toString());
        param.put("uid", mEtAccount.getText().toString());
        netManager.getPostRequestByVolley(NetworkUrl.VERIFYSMS_URL, param, false);
    }

    /**
     * Shared by the send and verify requests; both outcomes are moved to the UI thread before any
     * view or toast work.
     */
    NetWorkManage.JsonGetSuccessListener mServerCallback = new NetWorkManage.JsonGetSuccessListener() {
        @Override
        public void success(final String response,final int requestCode) {
            LogUtils.e(TAG,"response= " + response);

            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    onCallServerSuccess(response,requestCode);
                }

            });
        }

        @Override
        public void onFailure(String error, int requestCode) {
            LogUtils.e(TAG,"onFailure error= " + error);
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    onCallServerFailed();
                }

            });
        }
    };

    /**
     * Dismisses loading first so the dialog never outlives a reply. A body that is not a JSON
     * object toasts parse_server_data_failed and stops.
     */
    private void onCallServerSuccess(String response,int requestCode) {
        dismissLoading();
        JSONObject json=null;
        try {
            json = JSONObject.parseObject(response);
        } catch (Exception e) {
            if(e != null){
                LogUtils.e(e.getLocalizedMessage());
            }
            toastInUIThread(getResources().getString(R.string.parse_server_data_failed));
            return;
        }
        if (REQUEST_SEND_SMS == requestCode) {

            // result is compared as the string "true". On failure the server's message is toasted
            // only when it is non-empty, otherwise nothing is shown.
            if ("true".equals(json.getString("result"))){
                toastInUIThread(getResources().getString(R.string.sms_code_is_sent_successfully));
            }else {
                String msg=json.getString("message");
                 if(!StringUtils.isEmpty(msg)){
                     toastInUIThread(msg);
                }
            }
        }else if (REQUEST_VERIFY_SMS == requestCode) {
            if ("true".equals(json.getString("result"))) {
                // On successful verification the new-password screen gets the mobile and code;
                // this activity is not finished, so Back returns to it.
                Intent intent = new Intent(ForgetPasswordActivity.this,NewPassWordActivity.class);
                intent.putExtra("MOBILE",mEtAccount.getText().toString());
                intent.putExtra("SMS_CODE",mETSmsCode.getText().toString());
                startActivity(intent);
            } else {
                String msg = json.getString("message");
                if(!StringUtils.isEmpty(msg)){
                    toastInUIThread(msg);
                }
            }
        }

    }

    private void onCallServerFailed(){
        // A network failure only closes the dialog; no message is shown to the user.
        dismissLoading();
    }

    /**
     * Callable from any thread because the work is posted to the UI thread. The null and isShowing
     * checks skip dialogs that are not on screen.
     */
    private void dismissLoading() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (mDlgLoading != null && mDlgLoading.isShowing()) {
                    mDlgLoading.dismiss();
                }
            }
        });
    }

    /**
     * Lets callbacks toast without knowing which thread they run on.
     */
    private void toastInUIThread(final String text) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ToastUtils.show(ForgetPasswordActivity.this, text);
            }

        });
    }

    /**
     * 从源url获取图片
     *
     * @param imageUrl
     *            源url
     * @param readTimeOutMillis
     *            读取超时时间
     * @return 图片
     */
    public Bitmap getBitmapFromUrl(String imageUrl, int readTimeOutMillis) {
        // Same as the three-argument form with no extra request headers.
        return getBitmapFromUrl(imageUrl, readTimeOutMillis, null);
    }

    /**
     * 从源url获取图片
     *
     * @param imageUrl
     *            源url
     * @param readTimeOutMillis
     *            读取超时时间
     * @param requestProperties
     *            http请求的header
     * @return 图片
     */
    public Bitmap getBitmapFromUrl(String imageUrl, int readTimeOutMillis,
                                   Map<String, String> requestProperties) {
        // Any failure to open the stream arrives as a RuntimeException from getInputStreamFromUrl.
        // The stream is closed after decoding, and BitmapFactory returns null if the bytes are not
        // an image.
        InputStream stream = getInputStreamFromUrl(imageUrl, readTimeOutMillis,
                requestProperties);
        Bitmap b = BitmapFactory.decodeStream(stream);
        closeInputStream(stream);
        return b;
    }

    /**
     * 从源url获取文件输入流
     *
     * @param imageUrl
     *            源url
     * @param readTimeOutMillis
     *            读取超时时间
     * @return 文件输入流
     */
    public InputStream getInputStreamFromUrl(String imageUrl,
                                             int readTimeOutMillis, Map<String, String> requestProperties) {
        // Opens an HTTPS stream with a TLS context built on TestTrustManager. The connection is
        // cast to HttpsURLConnection, so a non-https URL fails the cast and surfaces as
        // RuntimeException.
        InputStream stream = null;
        try {
            TrustManager[] tm = { new TestTrustManager() };
            SSLContext sslContext = SSLContext.getInstance("TLS");
            sslContext.init(null, tm, new SecureRandom());
            SSLSocketFactory ssf = sslContext.getSocketFactory();
            URL url = new URL(imageUrl);
            HttpsURLConnection con = (HttpsURLConnection) url.openConnection();
            // Sets the process-wide default socket factory that HttpsURLConnection instances
            // created afterwards will use.
            HttpsURLConnection.setDefaultSSLSocketFactory(ssf);
            setURLConnection(requestProperties, con);
            if (readTimeOutMillis > 0) {
                con.setReadTimeout(readTimeOutMillis);
            }
            stream = con.getInputStream();
            List<String> temp = (List<String> ) con.getHeaderFields().get("Set-Cookie");
            // Reset on every call. Headers ["a=1", "b=2"] become "a=1; b=2"; no Set-Cookie header
            // leaves an empty string.
            mCookie = "";
            for (int i = 0; temp != null && i < temp.size(); i++) {
                if (i > 0) {
                    mCookie = mCookie + "; ";
                }
                mCookie = mCookie + temp.get(i);
            }
        } catch (MalformedURLException e) {
            closeInputStream(stream);
            throw new RuntimeException("MalformedURLException occurred. ", e);
        } catch (Exception ex) {
            closeInputStream(stream);
            throw new RuntimeException("IOException occurred. ", ex);
        }
        // The caller owns the returned stream and must close it.
        return stream;

    }

    /**
     * Copies each map entry onto the connection as a request header; a null map or connection adds
     * nothing.
     */
    private static void setURLConnection(Map<String, String> requestProperties,
                                         HttpURLConnection urlConnection) {
        if (requestProperties != null && urlConnection != null) {
            for (Map.Entry<String, String> entry : requestProperties.entrySet()) {
                urlConnection
                        .setRequestProperty(entry.getKey(), entry.getValue());
            }
        }
    }

    /**
     * to close
     *
     * @param s
     */
    private static void closeInputStream(InputStream s) {
        // A null stream is ignored; a failure while closing is rethrown unchecked.
        if (null != s) {
            try {
                s.close();
            } catch (IOException ex) {
                throw new RuntimeException("IOException occurred. ", ex);
            }
        }
    }

    /**
     * 委托系统默认的证书校验
     */
    class TestTrustManager implements X509TrustManager {
        /**
         * Delegates every check to the platform's default X509 trust manager, so untrusted chains
         * throw CertificateException as usual.
         */
        private final X509TrustManager mDefaultTrustManager;

        TestTrustManager() throws GeneralSecurityException {
            TrustManagerFactory factory = TrustManagerFactory.getInstance(
                    TrustManagerFactory.getDefaultAlgorithm());
            // A null KeyStore makes the factory use the system default trust store. The first
            // manager returned is assumed to be an X509TrustManager, and the cast fails otherwise.
            factory.init((KeyStore) null);
            mDefaultTrustManager = (X509TrustManager) factory.getTrustManagers()[0];
        }

        @Override
        public void checkClientTrusted(X509Certificate[] chain, String authType)
                throws CertificateException {
            mDefaultTrustManager.checkClientTrusted(chain, authType);
        }

        @Override
        public void checkServerTrusted(X509Certificate[] chain, String authType)
                throws CertificateException {
            mDefaultTrustManager.checkServerTrusted(chain, authType);
        }

        @Override
        public X509Certificate[] getAcceptedIssuers() {

            return mDefaultTrustManager.getAcceptedIssuers();
        }
    }

    /**
     * 检验邮件
     */
    private boolean checkEmail(String email) {
        boolean tag = true;
        final String pattern1 = "^([a-z0-9A-Z]+[-|\\.]?)+[a-z0-9A-Z]@([a-z0-9A-Z]+(-[a-z0-9A-Z]+)?\\.)+[a-zA-Z]{2,}$";
        final Pattern pattern = Pattern.compile(pattern1);
        final Matcher mat = pattern.matcher(email);
        if (!mat.find()) {
            tag = false;
        }
        return tag;
    }

}
