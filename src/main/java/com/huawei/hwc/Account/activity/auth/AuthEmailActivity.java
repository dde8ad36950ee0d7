/*
 * Shows an email-verification form: the user types the part of the address before the @, picks the
 * domain suffix on a search screen, requests a code and submits a 4-character code to
 * authenticate. Input checks build mAccount and mCode, and the send-code and auth requests both
 * read them. Those requests go through AccountUtil with mHandler. Replies come back into
 * onHandleUIMessage, which opens the success screen. The suffix search result arrives in
 * onActivityResult, which sets the suffix text, the confirmation line and the company name used by
 * the auth call.
 */
package com.huawei.hwc.Account.activity.auth;

import android.content.Intent;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.huawei.hc.utils.ToastUtils;
import com.huawei.hwc.Account.activity.BaseAccountActivity;
import com.huawei.hwc.Account.activity.EmailSearchActivity;
import com.huawei.hwc.Account.utils.AccountUtil;
import com.huawei.hwc.R;
import com.huawei.hwc.activity.base.UIHandler;
import com.huawei.hwc.widget.HWCLoadingDialog;
import com.huawei.hwc.widget.TimeButton;

public class AuthEmailActivity extends BaseAccountActivity {
    private String TAG = AuthEmailActivity.class.getSimpleName();
    /**
     * Created in getLayoutId and passed to both AccountUtil requests, so their messages are
     * delivered to onHandleUIMessage.
     */
    private UIHandler<AuthEmailActivity> mHandler;
    private HWCLoadingDialog mDlgLoading;

    /**
     * Full address built by checkEmailValid; it keeps its last value until the next successful
     * check.
     */
    private String mAccount;
    /**
     * Trimmed code set by checkInputValid just before the auth call reads it.
     */
    private String mCode;

    private EditText edit_email_adds;
    private TextView email_suffix;
    private EditText edit_email_code;
    private TextView text_suffix_affirm;
    private ImageView iv_clear_email_adds;
    private ImageView iv_clear_code;
    private TimeButton text_countdown;
    private Button btn_next;

    /**
     * Becomes true only when the search screen returns result code 0 with data, and false again on
     * result code 1.
     */
    private boolean isValid = false;
    /**
     * Affiliation text returned by the search screen and sent to AccountUtil.auth; it stays null
     * until a suffix has been picked.
     */
    public String emailCompanyName;

    /**
     * Request code that onActivityResult matches to recognise the suffix search result.
     */
    private int SEARCHREQUEST = 1000;

    @Override
    public void onHandleUIMessage(Message msg) {
        super.onHandleUIMessage(msg);
        // Dismissed before the switch, so any reply, including an unhandled code, closes the
        // loading dialog.
        mDlgLoading.dismiss();
        switch (msg.what) {
            // Messages 15 and 14 both open AuthSucceedActivity and differ only in the "note"
            // extra, which that screen displays.
            case 15: {
                Intent intent = new Intent(this, AuthSucceedActivity.class);
                intent.putExtra("note", getResources().getString(R.string.login_auth_succeed_member));
                startActivity(intent);
            }
            break;
            case 14: {
                Intent intent = new Intent(this, AuthSucceedActivity.class);
                intent.putExtra("note", getResources().getString(R.string.login_auth_succeed_vip_member));
                startActivity(intent);
            }
            break;
            default:
                break;
        }
    }

    @Override
    protected int getLayoutId() {
        // Builds the handler alongside the layout lookup so that it exists before any request can
        // pass it along.
        mHandler = new UIHandler<>(this);
        return R.layout.activity_auto_email;
    }

    @Override
    protected void init() {
        initView();
        initData();

    }

    private void initView() {
        // header
        setHeadBackEnable(true, true);

        mDlgLoading = new HWCLoadingDialog(this);

        edit_email_adds = (EditText) findViewById(R.id.edit_email_adds);
        edit_email_adds.setOnFocusChangeListener(mFocusChangeListener);
        edit_email_adds.addTextChangedListener(mTextWatcher);
        email_suffix = (TextView) findViewById(R.id.auth_emial_suffix);
        email_suffix.setOnClickListener(this);
        edit_email_code = (EditText) findViewById(R.id.edit_email_code);
        edit_email_code.setOnFocusChangeListener(mFocusChangeListener);
        edit_email_code.addTextChangedListener(mTextWatcher);
        text_suffix_affirm = (TextView) findViewById(R.id.text_suffix_affirm);
        iv_clear_email_adds = (ImageView) findViewById(R.id.iv_clear_email_adds);
        iv_clear_email_adds.setOnClickListener(this);
        iv_clear_code = (ImageView) findViewById(R.id.iv_clear_code);
        iv_clear_code.setOnClickListener(this);
        text_countdown = (TimeButton) findViewById(R.id.text_countdown);
        text_countdown.setOnClickListener(this);
        btn_next = (Button) findViewById(R.id.btn_next);
        btn_next.setOnClickListener(this);

        TextView text_regist_failed_report = (TextView)findViewById(R.id.text_regist_failed_report);
        text_regist_failed_report.setOnClickListener(this);
    }

    private void initData() {

    }
    /**
     * One watcher serves both fields, and s is the text of whichever field changed. Each clear
     * icon shows only when s is non-empty and its own field has focus. So typing in the focused
     * address field shows that field's icon and hides the code icon.
     */
    private TextWatcher mTextWatcher = new TextWatcher() {
        @Override
        public void afterTextChanged(Editable s) {
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            if (!TextUtils.isEmpty(s)) {
                if (edit_email_adds.isFocused()) {
                    iv_clear_email_adds.setVisibility(View.VISIBLE);
                } else {
                    iv_clear_email_adds.setVisibility(View.GONE);
                }
            } else {
                iv_clear_email_adds.setVisibility(View.GONE);
            }
            if (!TextUtils.isEmpty(s)) {
                if (edit_email_code.isFocused()) {
                    iv_clear_code.setVisibility(View.VISIBLE);
                } else {
                    iv_clear_code.setVisibility(View.GONE);
                }
            } else {
                iv_clear_code.setVisibility(View.GONE);
            }
        }
    };


    /**
     * Shows a field's clear icon only when it gains focus while holding text. The address is
     * trimmed first, so spaces alone keep its icon hidden; the code is not trimmed.
     */
    private View.OnFocusChangeListener mFocusChangeListener = new View.OnFocusChangeListener() {
        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            if (v == edit_email_adds) {
                String email_pre = edit_email_adds.getText().toString().trim();
                if (hasFocus && email_pre.length() > 0) {
                    iv_clear_email_adds.setVisibility(View.VISIBLE);
                } else {
                    iv_clear_email_adds.setVisibility(View.GONE);
                }
            } else if (v == edit_email_code) {
                if (hasFocus && edit_email_code.getText().toString().length() > 0) {
                    iv_clear_code.setVisibility(View.VISIBLE);
                } else {
                    iv_clear_code.setVisibility(View.GONE);
                }
            }

        }
    };

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.iv_clear_email_adds:
                edit_email_adds.setText("");
                break;
            case R.id.auth_emial_suffix:
                Intent intentSearch = new Intent(this, EmailSearchActivity.class);
                intentSearch.putExtra("isFrom", "AuthEmailActivity");
                // The search screen's reply is handled in onActivityResult under SEARCHREQUEST.
                startActivityForResult(intentSearch, SEARCHREQUEST);
                break;
            case R.id.iv_clear_code:
                // The code is cleared only when checkEmailValid passes. That check also rebuilds
                // mAccount and shows a toast when the address or suffix is empty.
                if (checkEmailValid())
                    edit_email_code.setText("");
                break;
            case R.id.text_countdown:
                // An incomplete address marks the timer button invalid and returns before the
                // dialog is shown. Otherwise the code is sent to the mAccount value that the check
                // just built.
                if (!checkEmailValid()) {
                    text_countdown.setTimeButtonInvalid();
                    return;
                }

                text_countdown.setTimeButtonValid();
                mDlgLoading.show();
                AccountUtil.sendHWCEmailCode(mAccount, mHandler);
                break;
            case R.id.btn_next:
                doNext();
                break;
            case R.id.text_regist_failed_report:
                Intent intent = new Intent(this, ReportActivity.class);
                intent.putExtra("isFrom", "AuthEmailActivity");
                startActivity(intent);
                break;

            default:
                break;
        }
    }

    private void doNext() {
        // Auth type 1 sends the address, the code and the company name. No loading dialog is shown
        // here, but the reply still dismisses it in onHandleUIMessage.
        if (checkInputValid()) {
            // account type 1: email
            AccountUtil.auth(1, mAccount, mCode, emailCompanyName, mHandler);
        }
    }

    /**
     * Checks the address first so that mAccount is current, then the code. For example, "" gives
     * the empty toast, "12345" gives the error toast, and " 1234 " trims to "1234" and passes.
     */
    private boolean checkInputValid() {
        if (!checkEmailValid()) {
            return false;
        }

        mCode = edit_email_code.getText().toString().trim();
        if (mCode.length() == 0) {
            ToastUtils.show(this, R.string.login_code_empty);
            return false;
        }

        if (mCode.length() != 4) {
            ToastUtils.show(this, R.string.login_code_error);
            return false;
        }


        return true;
    }

    private boolean checkEmailValid() {
        String pre = edit_email_adds.getText().toString().trim();
        String suf = email_suffix.getText().toString().trim();

        if (pre.length() == 0 || suf.length() == 0) {
            ToastUtils.show(this, R.string.login_please_input_email_add);
            return false;
        }

        if (!isValid) {
            ToastUtils.show(this, R.string.login_please_input_email_add);
        }
        mAccount = pre + "@" + suf;
        return true;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Result code 0 with data applies the suffix and affiliation and shows the confirmation
        // text followed by the affiliation. Result code 1 clears the suffix and hides the
        // confirmation. Any other result leaves the fields unchanged.
        if(requestCode == SEARCHREQUEST){
            if(data != null && resultCode == 0){
                String text_suffix = data.getStringExtra("text_suffix");
                String text_affiliation = data.getStringExtra("text_affiliation");
                email_suffix.setText(text_suffix);
                isValid = true;
                text_suffix_affirm.setVisibility(View.VISIBLE);
                text_suffix_affirm.setText(getResources().getString(R.string.login_auth_succeed) + " " + text_affiliation);
                emailCompanyName = text_affiliation;
            }else if(resultCode == 1){
                email_suffix.setText("");
                text_suffix_affirm.setVisibility(View.GONE);
                isValid = false;
            }
        }
    }
}
