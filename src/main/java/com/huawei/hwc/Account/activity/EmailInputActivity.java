/*
 * The Next button builds the address from the typed name and the chosen domain, then asks the
 * server whether the account exists. Replies come back as UIHandler messages to onHandleUIMessage:
 * 26 leads to the log-in screen, 25 sends a registration code, and 11 (code sent) leads to
 * registration. mAccount is set by the click and emailCompanyName by the search result; both are
 * read when the next screen opens.
 */
package com.huawei.hwc.Account.activity;

import android.content.Intent;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.huawei.hc.utils.ToastUtils;
import com.huawei.hwc.Account.utils.AccountUtil;
import com.huawei.hwc.R;
import com.huawei.hwc.activity.base.UIHandler;
import com.huawei.hwc.widget.HWCLoadingDialog;

/**
 * Entry of the e-mail sign-in from the main login screen: the user types the name before "@" and
 * picks the company domain in {@link EmailSearchActivity}. An existing account goes on to
 * {@link EmailLoginActivity}; for a new one a registration code is sent and
 * {@link EmailRegisterActivity} opens. Both get the extras mAccount and emailCompanyName.
 */
public class EmailInputActivity extends BaseAccountActivity {

    /**
     * Request code that onActivityResult matches to the domain search.
     */
    private static final int SEARCHREQUEST = 1000;
    private UIHandler<EmailInputActivity> mHandler;
    private HWCLoadingDialog mDlgLoading;
    private EditText edit_email_adds;
    private TextView email_suffix;
    private TextView text_suffix_affirm;
    /**
     * Full address built on Next. The code request of message 25 and both next screens use it.
     */
    private String mAccount;
    private String emailCompanyName;

    @Override
    public void onHandleUIMessage(Message msg) {
        // The base handles the shared account messages, such as network failures, before the ones
        // of this screen.
        super.onHandleUIMessage(msg);
        // Every reply closes the loading dialog shown for the request; case 25 shows it again for
        // the code request.
        mDlgLoading.dismiss();
        switch (msg.what) {
            case 26:
                next(EmailLoginActivity.class);
                break;
            case 25:
                mDlgLoading.show();
                // registration code (type 0), the register screen opens on message 11
                AccountUtil.sendEmailCode(mAccount, 0, mHandler);
                break;
            case 11:
                next(EmailRegisterActivity.class);
                break;
            default:
                break;
        }
    }

    @Override
    protected int getLayoutId() {
        mHandler = new UIHandler<>(this);
        return R.layout.activity_email_input;
    }

    @Override
    protected void init() {
        setHeadBackEnable(true, true);
        mDlgLoading = new HWCLoadingDialog(this);
        edit_email_adds = (EditText) findViewById(R.id.edit_email_adds);
        email_suffix = (TextView) findViewById(R.id.auth_emial_suffix);
        email_suffix.setOnClickListener(this);
        text_suffix_affirm = (TextView) findViewById(R.id.text_suffix_affirm);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.auth_emial_suffix:
                Intent intent = new Intent(this, EmailSearchActivity.class);
                intent.putExtra("isFrom", "EmailInputActivity");
                startActivityForResult(intent, SEARCHREQUEST);
                break;
            case R.id.btn_next:
                String pre = edit_email_adds.getText().toString().trim();
                String suf = email_suffix.getText().toString().trim();
                if (pre.length() == 0 || suf.length() == 0 || pre.contains("@")) {
                    ToastUtils.show(this, R.string.login_please_input_email_add);
                } else if (!noNetwork()) {
                    mAccount = pre + "@" + suf;
                    mDlgLoading.show();
                    // The reply is message 26 for an existing account or 25 for a new one.
                    AccountUtil.queryIfAccountExist(1, mAccount, mHandler);
                }
                break;
            default:
                break;
        }
    }

    private void next(Class<?> screen) {
        Intent intent = new Intent(this, screen);
        intent.putExtra("mAccount", mAccount);
        // emailCompanyName stays null when the search has not returned a domain in this screen.
        intent.putExtra("emailCompanyName", emailCompanyName);
        startActivity(intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // result 0 with data: a domain was chosen; 1: cancelled
        if (requestCode == SEARCHREQUEST && data != null && resultCode == 0) {
            // The chosen domain fills the suffix field, and the organisation name is shown as
            // confirmation.
            email_suffix.setText(data.getStringExtra("text_suffix"));
            emailCompanyName = data.getStringExtra("text_affiliation");
            text_suffix_affirm.setVisibility(View.VISIBLE);
            text_suffix_affirm.setText(emailCompanyName);
        }
    }
}
