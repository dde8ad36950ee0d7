/*
 * Lets the user edit an invitation text message and sends it through the app's server, not through
 * the phone's own messaging app. init wires the header's send button and a text watcher that greys
 * out and disables that button while the field is empty, and onResume fills the empty field from a
 * string template that includes the version URL. sendSMS posts the receiver from the launching
 * intent together with the field text. handleSendSMS runs on the UI thread; on success it logs an
 * analytics event, shows a toast and closes the screen.
 */
package com.huawei.hwc.activity;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;

import com.huawei.android.common.log.LogUtils;
import com.huawei.hc.utils.HCSharedPreUtil;
import com.huawei.hc.utils.HcHwaTools;
import com.huawei.hc.utils.ToastUtils;
import com.huawei.hc.widget.ContainsEmojiEditText;
import com.huawei.hwc.R;
import com.huawei.hwc.activity.base.BaseActivity;
import com.huawei.hwc.network.NetWorkManage;
import com.huawei.hwc.network.ResultEntity;
import com.huawei.hwc.utils.NetworkUrl;

import java.util.HashMap;

public class SMSActivity extends BaseActivity {

    private static final String TAG = "yw";
    ContainsEmojiEditText sms_content_tv;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_sms;
    }

    @Override
    protected void init() {
        setHeadTitle(R.string.sms_edit);
        setHeadRight(getString(R.string.send), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The click handler checks the length itself, so an empty message is never sent
                // even if the button is clicked. sms_content_tv is assigned below, but it is only
                // read when a click happens.
                if (sms_content_tv.length() > 0) {
                    sendSMS();
                }
            }
        });
        sms_content_tv = (ContainsEmojiEditText) findViewById(R.id.sms_content_tv);
        String userName = HCSharedPreUtil.read("userName", "我们");
        if (!TextUtils.isEmpty(userName)) {
            if ("null".equals(userName)) {

            } else {

            }
        }
        // Keeps the header's right button in step with the field: semi-transparent and not
        // clickable when the field is empty, white and clickable otherwise. The setText in
        // onResume also fires this watcher, so the template turns the button on.
        sms_content_tv.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s.length() == 0) {
                    mRightButton.setTextColor(getResources().getColor(R.color.hc_30ffffff));
                    mRightButton.setClickable(false);
                } else {
                    mRightButton.setTextColor(getResources().getColor(R.color.hc_white));
                    mRightButton.setClickable(true);
                }
            }
        });

    }

    @Override
    protected void onResume() {
        super.onResume();
        String url = NetworkUrl.getVersionUrl();

        String text = getString(R.string.sms_template, url);
        // Fills in the template only while the field is empty, so text the user edited is kept
        // when the screen comes back to the foreground.
        if (sms_content_tv.length() == 0) {
            sms_content_tv.setText(text);
        }
        sms_content_tv.requestFocus();
    }

    /**
     * 发送邀请短信
     */
    private void sendSMS() {
        NetWorkManage nManage = new NetWorkManage(mContext);
        HashMap<String, String> params = new HashMap<String, String>();
        // The receiver comes from the "userAccount" intent extra. If that extra is absent, null is
        // stored as the receiver value, which HashMap accepts.
        String mobile = getIntent().getStringExtra("userAccount");
        params.put("receiver", mobile);
        params.put("content", sms_content_tv.getText().toString());

        // The success callback passes the reply to the UI thread because handleSendSMS shows
        // toasts and may finish the activity. The failure callback has an empty body, so the
        // screen just stays open.
        nManage.setJsonGetSuccessListener(new NetWorkManage.JsonGetSuccessListener() {
            @Override
            public void success(final String response, int requestCode) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        handleSendSMS(response);
                    }
                });
            }

            @Override
            public void onFailure(String error, int requestCode) {

            }
        }, 0);
        nManage.getRequestByVorryByMap(NetworkUrl.SEND_SMS_URL, params);
    }

    private void handleSendSMS(String response) {
        LogUtils.i(TAG, "sendSMS 请求结果 " + response);
        ResultEntity resultEntity = ResultEntity.parse(response);
        // Only errCode "0000" counts as success. The "firstGotoSms" extra, which defaults to
        // false, picks which of the two event names is logged before the screen closes. Any other
        // code keeps the screen open and shows a failure toast.
        if ("0000".equals(resultEntity.errCode)) {
            boolean firstGotoSms = getIntent().getBooleanExtra("firstGotoSms", false);
            if (firstGotoSms) {
                HcHwaTools.onEvent("me_customer_open_sms", "发送邀请短信", null);
            } else {
                HcHwaTools.onEvent("me_customer_open_sms_again", "重发邀请短信", null);
            }
            ToastUtils.show(mContext, R.string.send_success);
            finish();
        } else {
            ToastUtils.show(mContext, R.string.send_fail);
        }
    }

}
