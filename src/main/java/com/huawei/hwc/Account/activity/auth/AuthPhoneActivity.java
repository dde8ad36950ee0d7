/*
 * Shows a phone-verification form. Country codes are loaded at start, sorted when they arrive and
 * handed to a picker screen, whose choice becomes the country button's text. Input checks read the
 * phone number and that button text into mAccount and mCountry, and the code field into mCode. The
 * SMS-code request and the auth request pass these values to AccountUtil with mHandler, and
 * replies come back to onHandleUIMessage, which stores the country list or opens the success or
 * failure screen.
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

import com.huawei.hc.utils.RegexValidateUtil;
import com.huawei.hc.utils.ToastUtils;
import com.huawei.hwc.Account.activity.BaseAccountActivity;
import com.huawei.hwc.Account.utils.AccountUtil;
import com.huawei.hwc.R;
import com.huawei.hwc.activity.CountryCodeActivity;
import com.huawei.hwc.activity.base.UIHandler;
import com.huawei.hwc.entity.CountryBean;
import com.huawei.hwc.widget.HWCLoadingDialog;
import com.huawei.hwc.widget.TimeButton;

import java.util.ArrayList;
import java.util.Collections;

public class AuthPhoneActivity extends BaseAccountActivity {
    private String TAG = AuthPhoneActivity.class.getSimpleName();
    /**
     * Created in getLayoutId and passed to the country load, the SMS request and the auth request.
     */
    private UIHandler<AuthPhoneActivity> mHandler;
    private HWCLoadingDialog mDlgLoading;

    private String mAccount;
    /**
     * Country code taken from the button text. It is whatever the button shows until the picker
     * returns a code.
     */
    private String mCountry;
    private String mCode;

    private EditText edit_phone;
    private EditText edit_phone_code;
    private Button btn_country;
    private ImageView iv_clear_phone;
    private ImageView iv_clear_code;
    private TimeButton text_countdown;

    /**
     * Empty until message 10 arrives. Opening the picker before then passes it an empty list.
     */
    private ArrayList<CountryBean> countrys = new ArrayList<>();
    /**
     * Request code that onActivityResult matches to recognise the country picker's reply.
     */
    private int PHONEREQUEST = 1000;

    @Override
    public void onHandleUIMessage(Message msg) {
        super.onHandleUIMessage(msg);
        // Runs for every reply, including the country-list load, so any message closes the dialog.
        mDlgLoading.dismiss();
        switch (msg.what) {
            case 10: {
                // msg.obj is cast through Object to the list type. Collections.sort then orders it
                // by CountryBean's natural ordering, so the picker gets a sorted list.
                countrys = (ArrayList<CountryBean>) (Object) (msg.obj);
                Collections.sort(countrys);
            }
            break;
            // Message 14 opens the success screen with a note, and message 15 opens
            // AuthFailedActivity.
            case 14: {
                Intent intent = new Intent(this, AuthSucceedActivity.class);
                intent.putExtra("note", getResources().getString(R.string.login_auth_succeed_vip_member));
                startActivity(intent);
            }
            break;
            case 15: {
                Intent intent_failed = new Intent(this, AuthFailedActivity.class);
                startActivity(intent_failed);
            }
            break;
            default:
                break;
        }
    }

    @Override
    protected int getLayoutId() {
        // Builds the handler alongside the layout lookup so that it exists before initData starts
        // the country load.
        mHandler = new UIHandler<>(this);
        return R.layout.activity_auto_phone;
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

        edit_phone = (EditText) findViewById(R.id.edit_phone);
        edit_phone.addTextChangedListener(mTextWatcher);
        edit_phone.setOnFocusChangeListener(mFocusChangeListener);

        edit_phone_code = (EditText) findViewById(R.id.edit_phone_code);
        edit_phone_code.addTextChangedListener(mTextWatcher);
        edit_phone_code.setOnFocusChangeListener(mFocusChangeListener);


        btn_country = (Button) findViewById(R.id.btn_country);
        btn_country.setOnClickListener(this);

        iv_clear_phone = (ImageView) findViewById(R.id.iv_clear_phone);
        iv_clear_phone.setOnClickListener(this);
        iv_clear_code = (ImageView) findViewById(R.id.iv_clear_code);
        iv_clear_code.setOnClickListener(this);
        text_countdown = (TimeButton) findViewById(R.id.text_countdown);
        text_countdown.setOnClickListener(this);

    }

    private void initData() {
        // The list comes back as message 10.
        AccountUtil.loadCountryCodeData(mHandler);
    }
    /**
     * Shared by both fields, so s is the text of whichever field changed. Each clear icon shows
     * only when s is non-empty and its own field has focus, so editing one field hides the other
     * field's icon.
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
                if (edit_phone.isFocused()) {
                    iv_clear_phone.setVisibility(View.VISIBLE);
                } else {
                    iv_clear_phone.setVisibility(View.GONE);
                }
            } else {
                iv_clear_phone.setVisibility(View.GONE);
            }

            if (!TextUtils.isEmpty(s)) {
                if (edit_phone_code.isFocused()) {
                    iv_clear_code.setVisibility(View.VISIBLE);
                }else {
                    iv_clear_code.setVisibility(View.GONE);
                }
            }else {
                iv_clear_code.setVisibility(View.GONE);
            }
        }
    };
    /**
     * A field's clear icon shows only when it gains focus while holding text. The phone text is
     * trimmed, so spaces alone keep its icon hidden; the code is not trimmed.
     */
    private View.OnFocusChangeListener mFocusChangeListener = new View.OnFocusChangeListener() {
        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            if (v == edit_phone) {
                String phone_num = edit_phone.getText().toString().trim();
                if (hasFocus && phone_num.length() > 0) {
                    iv_clear_phone.setVisibility(View.VISIBLE);
                } else {
                    iv_clear_phone.setVisibility(View.GONE);
                }
            } else if (v == edit_phone_code) {
                if (hasFocus && edit_phone_code.getText().toString().length() > 0) {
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

            case R.id.iv_clear_phone:
                edit_phone.setText("");
                break;
            case R.id.iv_clear_code:
                edit_phone_code.setText("");
                break;
            case R.id.text_countdown:
                // A failed phone check marks the timer button invalid and returns before the
                // dialog is shown. Otherwise the SMS request uses the mAccount and mCountry just
                // read.
                if (!checkPhoneValid()) {
                    text_countdown.setTimeButtonInvalid();
                    return;
                }

                text_countdown.setTimeButtonValid();
                mDlgLoading.show();
                AccountUtil.sendHWCSMSCode(mAccount, mCountry, mHandler);
                break;
            case R.id.btn_next:
                doNext();
                break;
            case R.id.btn_country:
                // Passes the current list, which may still be empty, and the chosen code returns
                // through onActivityResult.
                Intent intent = new Intent(this, CountryCodeActivity.class);
                intent.putExtra("countrys", countrys);
                startActivityForResult(intent, PHONEREQUEST);
                break;
            default:
                break;
        }
    }

    private void doNext() {
        // Auth type 0 sends the phone number, the code and the country code, with the loading
        // dialog shown until the reply.
        if (checkInputValid()) {
            mDlgLoading.show();
            // account type 0: cellphone
            AccountUtil.auth(0, mAccount, mCode, mCountry, mHandler);
        }
    }

    /**
     * Reads both values before checking them, so mAccount and mCountry are overwritten even when
     * the check fails. The order is: empty number, empty country code, then the RegexValidateUtil
     * cellphone pattern.
     */
    private boolean checkPhoneValid() {
        mAccount = edit_phone.getText().toString().trim();
        mCountry = btn_country.getText().toString().trim();
        if (mAccount.length() == 0) {
            ToastUtils.show(this, R.string.phone_num_can_not_empty);
            return false;
        }

        if (mCountry.length() == 0) {
            ToastUtils.show(this, R.string.phone_countrycode_can_not_empty);
            return false;
        }

        if (!RegexValidateUtil.checkCellphone(mAccount)) {
            ToastUtils.show(this, R.string.login_phone_error);
            return false;
        }

        return true;
    }

    /**
     * Phone checks come first so that mAccount and mCountry are current. The code must be exactly
     * 4 characters after trimming; for example, "123" gives the error toast and "" gives the empty
     * toast.
     */
    private boolean checkInputValid() {
        if (!checkPhoneValid()) {
            return false;
        }

        mCode = edit_phone_code.getText().toString().trim();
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

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only result code 0 with data applies the choice. The picked code is written onto the
        // button, where checkPhoneValid reads it next.
        if (requestCode == PHONEREQUEST && data != null && resultCode == 0) {
            String code = (String) data.getStringExtra("code");
            btn_country.setText(code);
        }
    }

}
