/*
 * Screen for setting a new password, using a phone number and SMS code passed in as intent extras
 * under KEY_MOBILE and KEY_SMS_CODE. initView binds the views and wires one click listener, one
 * shared focus listener and two text watchers that show each field's clear button only while the
 * field has text. The confirm button checks both fields locally, then modifyPwd posts the phone
 * number, code and password to the anonymous findPwd endpoint while the loading dialog is up. The
 * network callback moves to the UI thread. An ackCode of "1" closes this screen and starts the
 * login screen in a cleared task with the phone number passed along; any other ackCode toasts the
 * server message.
 */
package com.huawei.hwc.activity;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;

import com.alibaba.fastjson.JSONObject;
import com.huawei.android.common.log.LogUtils;
import com.huawei.hc.utils.HcHwaTools;
import com.huawei.hc.utils.StringUtils;
import com.huawei.hc.utils.ToastUtils;
import com.huawei.hc.widget.ContainsEmojiEditText;
import com.huawei.hwc.Account.activity.LoginMainActivity;
import com.huawei.hwc.HwcApp;
import com.huawei.hwc.R;
import com.huawei.hwc.activity.base.BaseInputActivity;
import com.huawei.hwc.network.NetWorkManage;
import com.huawei.hwc.utils.NetworkUrl;
import com.huawei.hwc.widget.HCToast;
import com.huawei.hwc.widget.HWCLoadingDialog;

/**
 * 重置密码
 * 
 */
public class NewPassWordActivity extends BaseInputActivity
{

    /**
     * Intent extra holding the phone number; it is posted as uid and handed to the login screen as
     * PhoneNumber on success.
     */
    public static final String KEY_MOBILE = "MOBILE";

    /**
     * Intent extra holding the SMS verification code, read only when modifyPwd builds the request
     * and posted as code.
     */
    public static final String KEY_SMS_CODE = "SMS_CODE";

    /**
     * Bound to the view with id et_old_pwd; holds the new password, which confirm checks first.
     */
    private ContainsEmojiEditText mETPwd;

    /**
     * Bound to et_new_pwd; this field's text is what modifyPwd sends, and confirm only lets the
     * request go when it equals mETPwd's text.
     */
    private ContainsEmojiEditText mETConfirmPwd;

    /**
     * 加载中对话框
     */
    private HWCLoadingDialog mDlgLoading;

    private Button confirmBtn;
    private ImageView newpassword_show_iv;
    private ImageView confirm_show_iv;
    /**
     * Clear buttons for the two fields; the focus listener and text watchers toggle their
     * visibility between VISIBLE and GONE.
     */
    private ImageButton mIBtnClearPwdText;

    private ImageButton mIBtnClearConfirmPwdText;

    /**
     * Request code registered with NetWorkManage and passed back to the callback;
     * onCallServerSuccess ignores responses carrying any other code.
     */
    private static final int REQUEST_MODIFY_PWD = 1;

    /**
     * Shows the success message just before this activity finishes.
     */
    private HCToast mToast;

    // 监听Edittext焦点改变
    private View.OnFocusChangeListener mFocusChangeListener = new View.OnFocusChangeListener()
    {
        @Override
        public void onFocusChange(View v, boolean hasFocus)
        {
            // Losing focus always hides that field's clear button. Gaining focus shows it only if
            // the field already holds text, so an empty focused field keeps it hidden until the
            // text watcher sees input.
            if (v == mETPwd)
            {

                if (!hasFocus)
                {
                    // 此处为失去焦点时的处理内容
                    mIBtnClearPwdText.setVisibility(View.GONE);
                }
                else
                {
                    if (mETPwd.getText().length() > 0)
                    {
                        mIBtnClearPwdText.setVisibility(View.VISIBLE);
                    }
                }
            }
            else if (v == mETConfirmPwd)
            {

                if (!hasFocus)
                {
                    // 此处为失去焦点时的处理内容
                    mIBtnClearConfirmPwdText.setVisibility(View.GONE);
                }
                else
                {
                    if (mETConfirmPwd.getText().length() > 0)
                    {
                        mIBtnClearConfirmPwdText.setVisibility(View.VISIBLE);
                    }
                }
            }
        }
    };

    /**
     * Tag used when logging server responses and failures.
     */
    private String TAG = "RegisterActivity";

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

    }

    @Override
    protected int getLayoutId()
    {
        return R.layout.activity_newpassword;
    }

    @Override
    protected void init()
    {
        // initView must run first, because every other method reads the fields it assigns;
        // initData currently does nothing.
        initView();
        initData();
    }

    private void initView()
    {
        setHeadTitle(getString(R.string.find_password_new));
        mDlgLoading = new HWCLoadingDialog(this);
        mToast = new HCToast(this);
        mETPwd = (ContainsEmojiEditText)findViewById(R.id.et_old_pwd);
        mETConfirmPwd = (ContainsEmojiEditText)findViewById(R.id.et_new_pwd);
        confirmBtn = (Button)findViewById(R.id.confirm_btn);
        newpassword_show_iv = (ImageView)findViewById(R.id.newpassword_show_iv);
        confirm_show_iv = (ImageView)findViewById(R.id.confirm_password_show_iv);
        mIBtnClearConfirmPwdText = (ImageButton)findViewById(R.id.ibtn_clear_confirm_pwd);
        mIBtnClearPwdText = (ImageButton)findViewById(R.id.ibtn_clear_pwd);
        confirmBtn.setOnClickListener(this);
        newpassword_show_iv.setOnClickListener(this);
        confirm_show_iv.setOnClickListener(this);
        mIBtnClearPwdText.setOnClickListener(this);
        mIBtnClearConfirmPwdText.setOnClickListener(this);
        mETConfirmPwd.setOnFocusChangeListener(mFocusChangeListener);
        mETPwd.setOnFocusChangeListener(mFocusChangeListener);
        mETPwd.setFilterSingleQuestionMark(false);

        // Both fields start in the default typeface; showPwd, showConfirmPwd and the watchers set
        // it again after input type changes or when a field becomes empty.
        mETPwd.setTypeface(Typeface.DEFAULT);
        mETConfirmPwd.setTypeface(Typeface.DEFAULT);
        mETPwd.addTextChangedListener(new TextWatcher()
        {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after)
            {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count)
            {
            }

            @Override
            public void afterTextChanged(Editable s)
            {
                // Any text shows the clear button. Empty text hides it and resets the typeface,
                // for example after the clear button sets the text to "".
                if (s.length() > 0)
                {
                    mIBtnClearPwdText.setVisibility(View.VISIBLE);
                }
                else
                {
                    if (mETPwd.getText().length() == 0)
                    {
                        mETPwd.setTypeface(Typeface.DEFAULT);
                    }
                    mIBtnClearPwdText.setVisibility(View.GONE);
                }
            }
        });

        mETConfirmPwd.addTextChangedListener(new TextWatcher()
        {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after)
            {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count)
            {
            }

            @Override
            public void afterTextChanged(Editable s)
            {
                // Same rule as the first field: text shows the confirm clear button, empty text
                // hides it and restores the default typeface.
                if (s.length() > 0)
                {
                    mIBtnClearConfirmPwdText.setVisibility(View.VISIBLE);
                }
                else
                {
                    if (mETConfirmPwd.getText().length() == 0)
                    {
                        mETConfirmPwd.setTypeface(Typeface.DEFAULT);
                    }
                    mIBtnClearConfirmPwdText.setVisibility(View.GONE);
                }
            }
        });
    }

    /**
     * 初始化界面数据
     *
     */
    private void initData()
    {

    }

    @Override
    public void onClick(View v)
    {

        // One listener serves all five clickable views, told apart by view id; unknown ids are
        // ignored.
        switch (v.getId())
        {
            case R.id.ibtn_clear_pwd:
                // Setting empty text fires afterTextChanged, which hides this clear button again.
                mETPwd.setText("");
                break;
            case R.id.newpassword_show_iv:
                showPwd();
                break;
            case R.id.ibtn_clear_confirm_pwd:
                mETConfirmPwd.setText("");
                break;
            case R.id.confirm_password_show_iv:
                showConfirmPwd();
                break;
            case R.id.confirm_btn:
                confirm();
                break;
            default:
                break;
        }
    }

    /**
     * 显示或隐藏密码
     *
     * 点击事件有调用
     */
    private void showPwd()
    {
        int inputType = mETPwd.getInputType();
        // An input type of 144 counts as the shown state: it switches back to masked text,
        // deselects the eye icon and restores the default typeface. Any other input type is
        // switched to the visible variation and the icon is selected.
        if (inputType == 144)
        {
            mETPwd.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
            newpassword_show_iv.setSelected(false);
            mETPwd.setTypeface(Typeface.DEFAULT);
        }
        else
        {
            mETPwd.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
            newpassword_show_iv.setSelected(true);
        }

        // Changing the input type affects the cursor, so a non-empty field gets its cursor put
        // after the last character; with "abc12345" the selection becomes 8.
        if (mETPwd.getText().length() == 0)
        {
            mETPwd.setTypeface(Typeface.DEFAULT);
        }
        else
        {
            mETPwd.setSelection(mETPwd.getText().toString().length());
        }
    }

    /**
     * 显示或隐藏密码
     *
     * 点击事件有调用
     */
    private void showConfirmPwd()
    {
        int inputType = mETConfirmPwd.getInputType();
        // Same toggle as showPwd, applied to the confirm field and its eye icon.
        if (inputType == 144)
        {
            mETConfirmPwd.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
            confirm_show_iv.setSelected(false);
            mETConfirmPwd.setTypeface(Typeface.DEFAULT);
        }
        else
        {
            mETConfirmPwd.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
            confirm_show_iv.setSelected(true);
        }

        if (mETConfirmPwd.getText().length() == 0)
        {
            mETConfirmPwd.setTypeface(Typeface.DEFAULT);
        }
        else
        {
            mETConfirmPwd.setSelection(mETConfirmPwd.getText().toString().length());
        }
    }

    /**
     * 确定
     *
     */
    private void confirm()
    {
        String pwd = mETPwd.getText().toString();
        String confirmPwd = mETConfirmPwd.getText().toString();

        // Checks run in order and only the first failure is toasted. For example, "abc12345" with
        // confirmation "abc1234" passes the first three checks and fails the length check on the
        // confirmation (7 < 8) before equality is tested.
        if (TextUtils.isEmpty(pwd))
        {
            ToastUtils.show(getApplicationContext(), R.string.please_enter_new_pwd);
        }
        else if (pwd.length() < 8)
        {
            ToastUtils.show(getApplicationContext(), R.string.please_enter_8_characters_pwd);
        }
        else if (TextUtils.isEmpty(confirmPwd))
        {
            ToastUtils.show(getApplicationContext(), R.string.confirm_new_password);
        }
        else if (confirmPwd.length() < 8)
        {
            ToastUtils.show(getApplicationContext(), R.string.please_enter_8_characters_pwd);
        }
        else if (!pwd.equals(confirmPwd))
        {
            ToastUtils.show(getApplicationContext(), R.string.pwd_not_the_same);
        }
        else
        {
            // The request is sent only when noNetwork() returns false.
            if (!noNetwork())
            {
                modifyPwd();
            }
        }
    }

    @Override
    protected void onResume()
    {
        // Set before super.onResume so the flag is already in place when the base implementation
        // runs.
        mIsDisableFloatView = true;
        super.onResume();
    }

    @Override
    protected void onPause()
    {
        super.onPause();
    }

    @Override
    protected void onStop()
    {
        super.onStop();
        // Closes the loading dialog when the screen stops. A response that arrives later still
        // reaches onCallServerSuccess, which calls dismiss again.
        if (mDlgLoading.isShowing())
        {
            mDlgLoading.dismiss();
        }
    }

    /**
     * 重置密码
     *
     */
    private void modifyPwd()
    {
        // Shown before the request; onCallServerSuccess or dismissLoading closes it.
        mDlgLoading.show();

        NetWorkManage netManager = new NetWorkManage(this);
        // The callback and REQUEST_MODIFY_PWD are registered before the post, so the response is
        // routed to mServerCallback with that code.
        netManager.setJsonGetSuccessListener(mServerCallback, REQUEST_MODIFY_PWD);

        JSONObject param = new JSONObject();
        String phoneNo = getIntent().getStringExtra(KEY_MOBILE);
        param.put("appUrl", NetworkUrl.getAppUrl());
        param.put("uid", phoneNo);
        param.put("code", getIntent().getStringExtra(KEY_SMS_CODE));
        param.put("password", mETConfirmPwd.getText().toString());
        // Language is sent only for Chinese; otherwise the key is left out of the request.
        if (HwcApp.getInstance().isChinese())
        {
            param.put("language", "zh_CN");
        }

        netManager.getPostRequestByVolley(NetworkUrl.getAnonymousUrl("register/findPwd"), param, false);
    }

    /**
     * 网络请求回调
     */
    NetWorkManage.JsonGetSuccessListener mServerCallback = new NetWorkManage.JsonGetSuccessListener()
    {
        @Override
        public void success(final String response, final int afterSetResultCode)
        {
            LogUtils.e(TAG, "response= " + response);
            // Both callbacks post their handling to the UI thread, because it dismisses the dialog
            // and shows toasts.
            runOnUiThread(new Runnable()
            {
                @Override
                public void run()
                {
                    onCallServerSuccess(response, afterSetResultCode);
                }
            });

        }

        @Override
        public void onFailure(final String response, final int afterSetResultCode)
        {
            LogUtils.e(TAG, "onFailure error= " + response);
            runOnUiThread(new Runnable()
            {
                @Override
                public void run()
                {
                    onCallServerFailed(response, afterSetResultCode);
                }
            });

        }
    };

    private void onCallServerSuccess(String response, int requestCode)
    {
        // 关闭进度对话框
        mDlgLoading.dismiss();

        JSONObject json = null;
        try
        {
            // Tabs, newlines and semicolons are stripped before parsing, so
            // "{\"ackCode\":\"1\"};\n" becomes "{\"ackCode\":\"1\"}". A parse exception toasts the
            // parse-error string and returns; the dialog has already been dismissed.
            String tempStr = response.replaceAll("\t|\n|;", "");
            json = JSONObject.parseObject(tempStr);
            // Only REQUEST_MODIFY_PWD falls through to the ackCode check; any other code returns
            // without reading the response.
            switch (requestCode)
            {
                case REQUEST_MODIFY_PWD:
                {
                    break;
                }
                default:
                    return;
            }
        }
        catch (Exception e)
        {
            toastInUIThread(getResources().getString(R.string.parse_server_data_failed));
            return;
        }

        // Success requires ackCode to equal the string "1"; every other value, or a missing key,
        // takes the message branch.
        if ("1".equals(json.getString("ackCode")))
        {
            if (requestCode == REQUEST_MODIFY_PWD)
            {
                // 采集重置密码成功数据
                HcHwaTools.onEvent(NewPassWordActivity.this, "login_change_password_success", "修改密码成功", "");
                // finish runs before the login screen starts. NEW_TASK together with CLEAR_TASK
                // removes the screens below it, so back from login does not return into this flow.
                runOnUiThread(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        mToast.setText(R.string.modify_pwd_success);
                        mToast.show();
                        finish();
                        Intent intent = new Intent(NewPassWordActivity.this, LoginMainActivity.class);
                        // 保留用户名
                        intent.putExtra("PhoneNumber", getIntent().getStringExtra(KEY_MOBILE));
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        startActivity(intent);
                    }
                });
            }
        }
        else
        {
            // On failure the server's message is toasted; a null or empty message shows nothing.
            String msg = json.getString("message");
            if (!StringUtils.isEmpty(msg))
            {
                toastInUIThread(msg);
            }
        }
    }

    /**
     * A failed request only closes the dialog; the response is logged by the callback but not
     * shown to the user.
     */
    private void onCallServerFailed(String response, int requestCode)
    {
        dismissLoading();
    }

    /**
     * 关闭进度对话框
     *
     */
    private void dismissLoading()
    {
        runOnUiThread(new Runnable()
        {
            public void run()
            {
                // The null and isShowing checks mean calling this with no dialog showing does
                // nothing.
                if (mDlgLoading != null && mDlgLoading.isShowing())
                {
                    mDlgLoading.dismiss();
                }
            }
        });
    }

    /**
     * Posts the toast to the UI thread and uses the application context rather than the activity.
     */
    private void toastInUIThread(final String text)
    {
        runOnUiThread(new Runnable()
        {
            @Override
            public void run()
            {
                ToastUtils.show(getApplicationContext(), text);
            }
        });
    }

}
