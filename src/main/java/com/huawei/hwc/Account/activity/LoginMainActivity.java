/*
 * Runs the phone login entry screen. The user picks or types a country code, enters a number, and
 * must tick the agreement toggle before Next is enabled. Next validates the input and asks
 * AccountUtil whether the full number exists. Handler messages 25 and 26 then send an SMS through
 * either an HTTP listener or a bus binder callback, and both paths post message 11 on success,
 * which opens VerifySMSActivity with the number, country code and is_exsit. The country list
 * arrives later as message 10 and feeds searchCountry, which maps a code to the country name that
 * checkPhoneNumber checks.
 */
package com.huawei.hwc.Account.activity;

import android.content.Intent;
import android.os.IBinder;
import android.os.Message;
import android.os.RemoteException;
import android.text.Editable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.huawei.android.common.log.LogUtils;
import com.huawei.hae.mcloud.rt.mbus.access.CallbackResults;
import com.huawei.hae.mcloud.rt.mbus.access.IMBusAccessCallback;
import com.huawei.hc.utils.HCUtils;
import com.huawei.hc.utils.HcHwaTools;
import com.huawei.hc.utils.IPreferences;
import com.huawei.hc.utils.RegexValidateUtil;
import com.huawei.hc.utils.StringUtils;
import com.huawei.hc.utils.ToastUtils;
import com.huawei.hwc.Account.utils.AccountUtil;
import com.huawei.hwc.R;
import com.huawei.hwc.activity.CountryCodeActivity;
import com.huawei.hwc.activity.UserProtocolActivity;
import com.huawei.hwc.activity.base.UIHandler;
import com.huawei.hwc.entity.CountryBean;
import com.huawei.hwc.interfaces.OnHandleUIMessage;
import com.huawei.hwc.network.NetWorkManage;
import com.huawei.hwc.widget.HCToast;
import com.huawei.hwc.widget.HWCLoadingDialog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Map;

public class LoginMainActivity extends BaseAccountActivity implements
        OnHandleUIMessage {

    /**
     * This is the request code for both VerifySMSActivity and CountryCodeActivity, and
     * onActivityResult does not check it, so results from either screen reach the same branch.
     */
    private static final int REQUEST_SENDSMS = 1;
    private TextView mCountryName;
    private EditText mEtCountryCode;
    private EditText mETAccount;
    private ImageView mIVClearAccount;
    private ImageButton mIBtnAgreeProtocol;
    private TextView mTVAgreeProtocol;
    private Button mBtnNext;
    private TextView login_w3;
    private TextView login_emial;

    String TAG = "LoginMainActivity";

    /**
     * Set to false by message 25 or true by message 26 just before the SMS is sent, then forwarded
     * to VerifySMSActivity on message 11.
     */
    private boolean is_exsit = false;

    private RelativeLayout mRlCountry;
    private TextWatcher mTextWatcher;
    private HCToast mToast;
    private HWCLoadingDialog mDlgLoading;
    String mAccount;
    String mCountryCode;
    private UIHandler<LoginMainActivity> mHandler;
    private boolean mIsProtocolAgreed = false;
    /**
     * Empty until message 10 delivers the loaded list, so until then every searchCountry lookup
     * finds nothing.
     */
    private ArrayList<CountryBean> countrys = new ArrayList<CountryBean>();

    /**
     * The loading dialog is dismissed for every message before the switch, including 25 and 26,
     * which then go on to send the SMS.
     */
    @Override
    public void onHandleUIMessage(Message msg) {
        super.onHandleUIMessage(msg);
        mDlgLoading.dismiss();
        switch (msg.what) {
            case 11:
                Intent intent = new Intent(this, VerifySMSActivity.class);
                intent.putExtra("mAccount", mAccount);
                intent.putExtra("mCountryCode", mCountryCode);
                intent.putExtra("is_exsit", is_exsit);
                startActivityForResult(intent, REQUEST_SENDSMS);
                break;
            case 25:
                is_exsit = false;
                // This path uses the HTTP listener with request code 1, the only value
                // mServerCallback handles. The number is the country code followed by the account,
                // e.g. "+44" and "7000000000" give "+447000000000".
                AccountUtil.sendSMS(mCountryCode + mAccount, mServerCallback, 1);
                break;
            case 26:
                is_exsit = true;
                // This path uses the bus: sendMsmCallback only logs, and sendSMSCallbackBinder
                // decides the next step.
                AccountUtil.sendSMS(mCountryCode + mAccount, sendMsmCallback,
                        sendSMSCallbackBinder);
                break;
            case 10:
                // msg.obj must be an ArrayList<CountryBean>, and sorting requires CountryBean to
                // be Comparable. setDefault then runs again so a saved code can be resolved
                // against the filled list.
                countrys = (ArrayList<CountryBean>) msg.obj;
                Collections.sort(countrys);
                setDefault();
                break;
        }
    }

    public LoginMainActivity() {
        // Attached to both the account and the country-code fields. In both cases it shows the
        // account clear icon only when the changed text is non-empty and the account field has
        // focus. The views it reads are assigned in initView before it is attached.
        mTextWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (!TextUtils.isEmpty(s) && mETAccount.isFocused()) {
                    mIVClearAccount.setVisibility(View.VISIBLE);
                } else {
                    mIVClearAccount.setVisibility(View.GONE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        };
    }

    @Override
    protected int getLayoutId() {
        // mHandler is created here rather than in init, because initData already passes it to
        // loadCountryCodeData.
        mHandler = new UIHandler<LoginMainActivity>(LoginMainActivity.this);
        return R.layout.activity_login_main;
    }

    @Override
    protected void init() {
        initView();
        initData();
    }

    private void initView() {
        mDlgLoading = new HWCLoadingDialog(this);
        mToast = new HCToast(this);

        mETAccount = (EditText) findViewById(R.id.et_account);                  // 输入框
        mETAccount.addTextChangedListener(mTextWatcher);
        // Any editor action only hides the soft keyboard and is consumed by returning true, so the
        // keyboard does not submit the number.
        mETAccount.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                HCUtils.hideIMM(mContext, mETAccount);
                return true;
            }
        });

        mIVClearAccount = (ImageView) findViewById(R.id.iv_clear_account);      //清空按钮
        mIVClearAccount.setOnClickListener(this);

        initHWProtocol();

        mRlCountry = (RelativeLayout) findViewById(R.id.rl_country);           //进入国家码页面的按钮
        mRlCountry.setOnClickListener(this);
        mCountryName = (TextView) findViewById(R.id.country_name);          //国家码文本
        mEtCountryCode = (EditText) findViewById(R.id.et_country_code);        //国家码
        mEtCountryCode.addTextChangedListener(mTextWatcher);
        // These defaults are set before the lookup watcher below is attached. The country name
        // therefore comes straight from resources instead of searchCountry, which would find
        // nothing while countrys is still empty.
        if (IPreferences.isChinese()) {
            mCountryName.setText(R.string.china);
            mEtCountryCode.setText("+86");
        } else {
            mCountryName.setText(R.string.england);
            mEtCountryCode.setText("+44");
        }

        mIBtnAgreeProtocol = (ImageButton) findViewById(R.id.ibtn_agree_protocol);            //协议按钮
        mIBtnAgreeProtocol.setOnClickListener(this);
        mTVAgreeProtocol = (TextView) findViewById(R.id.huawei_enroll_agreement);             //协议
        mTVAgreeProtocol.setOnClickListener(this);
        mBtnNext = (Button) findViewById(R.id.btn_next);                                      //下一步按钮
        mBtnNext.setOnClickListener(this);
        login_w3 = (TextView) findViewById(R.id.login_w3);       //进入华为w3
        login_w3.setOnClickListener(this);
        login_emial = (TextView) findViewById(R.id.login_email);       //邮件登录
        login_emial.setOnClickListener(this);

        // mIsProtocolAgreed starts false, so at startup the first branch runs and Next stays
        // disabled until the toggle is tapped.
        initProtocolState();

        // Every edit looks up the country name. One leading '+' is stripped because searchCountry
        // adds it back, so "+86" and "86" resolve alike.
        mEtCountryCode.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                String code = editable.toString();
                if (code.startsWith("+")) {
                    code = code.substring(1);
                    searchCountry(code);
                } else {
                    searchCountry(code);
                }
            }
        });
    }

    private void initData() {
        // setDefault runs now and again when message 10 brings the list, so a saved code is
        // resolved once countrys is filled.
        AccountUtil.loadCountryCodeData(mHandler);
        setDefault();
    }

    private void setDefault() {
        int loginType = IPreferences.getUserLoginType();
        String account = IPreferences.getUserAccount();
        String countryCode = IPreferences.getCountryCode();

        // Only login type 1 with a saved account is prefilled, and the email flow saves type 3, so
        // it is skipped. The stored code must be non-empty and start with '+': "+86" becomes "86",
        // while an empty string would make substring(1) throw. setText already fires the lookup
        // watcher, and the explicit searchCountry call repeats it.
        if (loginType == 1 && !TextUtils.isEmpty(account)) {
            mETAccount.setText(account);
            mEtCountryCode.setText(countryCode);
            countryCode = countryCode.substring(1);
            searchCountry(countryCode);
        }
    }

    private void initHWProtocol() {

        mTVAgreeProtocol = (TextView) findViewById(R.id.huawei_enroll_agreement);
        mTVAgreeProtocol.setOnClickListener(this);

        String pleaseRead = getResources().getString(R.string.read_agree);
        String protocol = getResources().getString(R.string.register_protocol_and_privacy);
        SpannableStringBuilder ssb = new SpannableStringBuilder();
        ssb.append(pleaseRead);
        // The opaque white span covers only pleaseRead, and EXCLUSIVE_EXCLUSIVE keeps it from
        // spreading over the text appended next, which gets its own text_primary span. With a
        // 10-character pleaseRead and a 6-character protocol, white covers 0 to 10 and
        // text_primary covers 10 to 16.
        ssb.setSpan(new ForegroundColorSpan(0xffffffff), 0, ssb.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        ssb.append(protocol);
        ssb.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.text_primary)), pleaseRead.length(), ssb.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        mTVAgreeProtocol.setText(ssb);

    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.btn_next:
                checkPhoneNumber();
                break;
            case R.id.ibtn_agree_protocol:      //协议按钮
                setProtocolState();
                break;
            case R.id.huawei_enroll_agreement:      //协议
                HcHwaTools.onEvent("me_setting_agreement",
                        "用户协议",
                        null);
                Intent mIntent = new Intent(LoginMainActivity.this, UserProtocolActivity.class);
                mIntent.putExtra("Type", 3);
                startActivity(mIntent);
                break;
            case R.id.iv_clear_account:
                mETAccount.setText("");
                break;
            case R.id.rl_country:
                Intent intent = new Intent(this, CountryCodeActivity.class);
                // The whole list is passed on, and the chosen code and name come back through
                // onActivityResult.
                intent.putExtra("countrys", countrys);
                startActivityForResult(intent, REQUEST_SENDSMS);
                break;
            case R.id.login_email:  //邮件登录
                Intent intent_email = new Intent(this, EmailInputActivity.class);
                startActivity(intent_email);
                break;
            case R.id.login_w3:  //华为w3
                Intent intent_w3 = new Intent(this, W3LoginActivity.class);
                startActivity(intent_w3);
                break;
        }
    }

    //协议按钮状态
    private void setProtocolState() {
        // Each tap flips the agreement flag and icon, and Next is enabled exactly when the
        // agreement is ticked.
        if (mIsProtocolAgreed) {
            mIsProtocolAgreed = false;
            mIBtnAgreeProtocol.setImageResource(R.drawable.register_agree_iv_normal);
            mBtnNext.setEnabled(false);
        } else {
            mIsProtocolAgreed = true;
            mIBtnAgreeProtocol.setImageResource(R.drawable.register_agree_iv_pressed);
            mBtnNext.setEnabled(true);

        }
    }

    //初始化协议按钮
    private void initProtocolState() {
        if (!mIsProtocolAgreed) {
            mIBtnAgreeProtocol.setImageResource(R.drawable.register_agree_iv_normal);
            mBtnNext.setEnabled(false);
        } else {
            mIsProtocolAgreed = true;
            mIBtnAgreeProtocol.setImageResource(R.drawable.register_agree_iv_pressed);
            mBtnNext.setEnabled(true);

        }
    }

    //根据国家码获取国家名
    private void searchCountry(String s) {
        // Expects the code without '+' and compares it with "+" prepended, so "44" matches a bean
        // whose code is "+44", and the first match wins. With no match, including an empty input
        // or an empty list, the name becomes the select_correct_code text, which checkPhoneNumber
        // treats as an invalid country.
        for (CountryBean bean : countrys) {
            if (bean.getCode().equals("+" + s)) {
                mCountryName.setText(bean.getCountry());
                return;
            }
        }
        mCountryName.setText(R.string.select_correct_code);
    }

    private void checkPhoneNumber() {
        mAccount = mETAccount.getText().toString().trim();
        mCountryCode = mEtCountryCode.getText().toString().trim();
        // A code typed without '+' gets the prefix and is written back, which also reruns the
        // lookup watcher, e.g. "86" becomes "+86".
        if (!mCountryCode.startsWith("+")) {
            mCountryCode = "+" + mCountryCode;
            mEtCountryCode.setText(mCountryCode);
        }

        // The checks run in order and stop at the first failure: an unresolved country, found by
        // comparing the displayed name with the select_correct_code text, then an empty number,
        // then RegexValidateUtil.checkCellphone.
        if (mCountryName.getText().toString().equals(getResources().getString(R.string.select_correct_code))) {
            ToastUtils.show(this, R.string.select_correct_code);
        } else if (TextUtils.isEmpty(mAccount)) {
            ToastUtils.show(this, R.string.phone_num_can_not_empty);
        } else {

            boolean isPhone = RegexValidateUtil.checkCellphone(mAccount);
            if (!isPhone) {
                ToastUtils.show(this, R.string.phone_num_format_is_wrong);

            } else {
                // When noNetwork() returns true nothing is sent. Otherwise the dialog stays up
                // until the reply message, and the full number is queried with type 0.
                if (!noNetwork()) {
                    mDlgLoading.show();
                    AccountUtil.queryIfAccountExist(
                            0, mCountryCode
                                    + mAccount, mHandler);
                }
            }
        }
    }

    //验证码回传
    com.huawei.hae.mcloud.rt.mbus.access.Callback<Void> sendMsmCallback = new com.huawei.hae.mcloud.rt.mbus.access.Callback<Void>() {
        @Override
        public void callResult(boolean success, Void t) {
            LogUtils.e(TAG, "success="+success);
        }
    };

    //获取验证码汇中转
    private IBinder sendSMSCallbackBinder = new IMBusAccessCallback.Stub() {

        @Override
        public void onResult(CallbackResults callbackResults) throws RemoteException {
            // Only the first result is read, as a Map with "code" and "msg". "200" posts 11 to
            // open verification, and "MLN08" posts 2 and turns auto login off. Any other code
            // posts message 6 with the server message only when that message is non-empty;
            // otherwise nothing is posted.
            Map<String, String> map = (Map<String, String>) callbackResults.getResults()[0];
            String code = map.get("code");
            String mLoginMessage = map.get("msg");
            if ("200".equals(code)) {
                mHandler.sendEmptyMessage(11);
            } else if ("MLN08".equals(code)) {
                mHandler.sendEmptyMessage(2);
                IPreferences.setAutoLogin(false);
            } else if (!StringUtils.isEmpty(mLoginMessage)) {
                Message msg = mHandler.obtainMessage(6, mLoginMessage);
                mHandler.sendMessage(msg);
            }
        }
    };

    //网络回调
    NetWorkManage.JsonGetSuccessListener mServerCallback = new NetWorkManage.JsonGetSuccessListener() {

        @Override
        public void success(String response, int requestCode) {
            JSONObject json;
            try {
                json = JSONObject.parseObject(response);
                // Only request code 1, which case 25 passes, is handled. A null or unparsable
                // response returns without posting anything.
                if (requestCode != 1 || json == null) {
                    return;
                }
            } catch (Exception e) {
                // unparsable response is ignored
                return;
            }
            String r = json.getString("result");
            // A "result" of "true" posts 11. Any other value posts message 6 with the server's
            // "message", or with the send_fail text when that is empty.
            if ("true".equals(r)) {
                mHandler.sendEmptyMessage(11);
            } else {
                String jmsg = json.getString("message");
                if (!StringUtils.isEmpty(jmsg)) {
                    Message msg = mHandler.obtainMessage(6,
                            jmsg);
                    mHandler.sendMessage(msg);
                } else {
                    Message msg2 = mHandler.obtainMessage(6,
                            getResources().getString(R.string.send_fail));
                    mHandler.sendMessage(msg2);
                }
            }
        }

        @Override
        public void onFailure(String error, int requestCode) {
            // Transport failures post message 5 whatever the request code.
            mHandler.sendEmptyMessage(5);
        }

    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only non-null data with resultCode 0, the value of Activity.RESULT_CANCELED, is
        // accepted, from either screen started with REQUEST_SENDSMS.
        if (null != data) {
            if (resultCode == 0) {
                String code = data.getStringExtra("code");
                String countryName = data.getStringExtra("countryName");
                mCountryName.setText(countryName);
                // Setting the code fires the lookup watcher. The watcher replaces the name just
                // set with the match from countrys, or with the select_correct_code text when
                // nothing matches.
                mEtCountryCode.setText(code);
            }

        }
    }
}
