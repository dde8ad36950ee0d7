/*
 * Collects the emailed verification code for mAccount and, once the server accepts it, moves on to
 * choosing a password. The countdown button resends the code through sendEmailCode. Next validates
 * the input and calls AccountUtil.verifyEmailCode with email type 1, and the reply arrives as
 * handler message 14, which starts EmailSetPassWordActivity. Every handler message dismisses the
 * loading dialog shown by doNext.
 */
package com.huawei.hwc.Account.activity;

import android.content.Intent;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.huawei.hc.utils.ToastUtils;
import com.huawei.hwc.Account.utils.AccountUtil;
import com.huawei.hwc.R;
import com.huawei.hwc.activity.base.UIHandler;
import com.huawei.hwc.widget.HWCLoadingDialog;
import com.huawei.hwc.widget.TimeButton;

public class EmailVerifyActivity extends BaseAccountActivity {
    private String TAG = "EmailVerifyActivity";
    private String mAccount;
    private String mCode;
    private EditText edit_code;
    private HWCLoadingDialog mDlgLoading;
    private TextWatcher mTextWatcher;
    private UIHandler<EmailVerifyActivity> mHandler;

    private TimeButton text_countdown;
    private ImageView iv_clear_code;
    private long initTime;

    @Override
    public void onHandleUIMessage(Message msg) {
        super.onHandleUIMessage(msg);
        mDlgLoading.dismiss();
        switch (msg.what) {
            case 14:
                // Only "mAccount" is forwarded, and no "emailCompanyName" extra, so the next
                // screen reads that value as null.
                Intent intent = new Intent(this, EmailSetPassWordActivity.class);
                intent.putExtra("mAccount", mAccount);
                startActivity(intent);
                break;
        }
    }

    public EmailVerifyActivity() {
        // The watcher uses edit_code and iv_clear_code only after initView has assigned them and
        // attached it. The clear icon is visible only while the text is non-empty and the field
        // has focus.
        mTextWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (!TextUtils.isEmpty(s) && edit_code.isFocused()) {
                    iv_clear_code.setVisibility(View.VISIBLE);
                } else {
                    iv_clear_code.setVisibility(View.GONE);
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
        // depends on getLayoutId having run first.
        mHandler = new UIHandler<EmailVerifyActivity>(EmailVerifyActivity.this);
        return R.layout.activity_email_verify;
    }

    @Override
    protected void init() {
        initView();
        initData();
    }

    private void initView() {
        setHeadBackEnable(true, true);
        mDlgLoading = new HWCLoadingDialog(this);
        edit_code = (EditText) findViewById(R.id.email_code);     //验证码框
        edit_code.addTextChangedListener(mTextWatcher);       //验证码框添加监听
        iv_clear_code = (ImageView) findViewById(R.id.iv_clear_code);   //清空按钮
        iv_clear_code.setOnClickListener(this);
        text_countdown = (TimeButton) findViewById(R.id.text_countdown);
        // performClick runs before setOnClickListener(this), so this first click is not routed to
        // onClick and does not call sendEmailCode. Only later taps on the button reach
        // sendEmailCode.
        text_countdown.performClick();        //初始化验证码时，就启动倒计时
        text_countdown.setOnClickListener(this);
    }

    private void initData() {
        // mAccount is the address that both the resend and the verify calls use.
        mAccount = getIntent().getStringExtra("mAccount");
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
        }
    }

    private void doNext() {
        // checkInputValid also stores the trimmed code in mCode, which verifyEmailCode receives,
        // so it must run first.
        if (checkInputValid()) {
            mDlgLoading.show();
            AccountUtil.verifyEmailCode(mAccount, 1/*邮箱type*/, mCode, mHandler);
        }
    }

    private void sendEmailCode() {
        AccountUtil.sendEmailCode(mAccount, 1/*邮箱type*/, mHandler);
    }

    private boolean checkInputValid() {
        boolean valid = false;
        mCode = edit_code.getText().toString().trim();
        // Exactly five characters are required after trimming. "" shows the empty hint, "1234" or
        // "123456" shows the error hint, and " 12345 " passes as "12345".
        if (mCode.length() == 0) {
            ToastUtils.show(this, R.string.login_code_empty);
        } else if (mCode.length() != 5) {
            ToastUtils.show(this, R.string.login_code_error);
        } else {
            valid = true;
        }
        return valid;
    }


}
