package com.huawei.hwc.Account.activity.auth;

import android.content.DialogInterface;
import android.os.Message;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.huawei.hc.utils.IPreferences;
import com.huawei.hc.utils.ToastUtils;
import com.huawei.hwc.Account.activity.BaseAccountActivity;
import com.huawei.hwc.R;
import com.huawei.hwc.entity.RegisterContactInfo;
import com.huawei.hwc.interfaces.OnSubmitContactInfoListener;
import com.huawei.hwc.network.NetWorkManage;
import com.huawei.hwc.network.ResultEntity;
import com.huawei.hwc.utils.NetworkUrl;
import com.huawei.hwc.widget.SubmitContactInfoDialog;

/**
 * Lets a signed-in user whose access could not be raised report it: the contact form
 * ({@link SubmitContactInfoDialog}) is sent as login feedback, like the no-permission report of
 * the registration screen. The "isFrom" extra names the calling screen; closing the form closes
 * this screen.
 */
public class ReportActivity extends BaseAccountActivity {

    @Override
    protected int getLayoutId() {
        // No layout of its own: the screen only hosts the contact dialog.
        return 0;
    }

    @Override
    protected void init() {
        SubmitContactInfoDialog dialog = new SubmitContactInfoDialog(this);
        dialog.setSubmitListener(new OnSubmitContactInfoListener() {
            @Override
            public void submit(RegisterContactInfo info, boolean isNext) {
                submitReport(info, isNext);
            }
        });
        // Every dismissal, whether submitted or cancelled, closes this screen.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface d) {
                finish();
            }
        });
        dialog.show();
    }

    private void submitReport(RegisterContactInfo info, boolean isNext) {
        // With no network, nothing is sent and no toast is shown.
        if (noNetwork()) {
            return;
        }
        // The report always begins with the calling screen. A missing isFrom extra appears as
        // "null".
        String content = "客户申请权限 来自:" + getIntent().getStringExtra("isFrom");
        // When isNext is true or info is null, only the header line is sent.
        if (!isNext && info != null) {
            // As the log-in screen's report: the account manager when one is named, else company,
            // province and the optional Huawei contact.
            content += " 姓名:" + info.getName();
            if (!TextUtils.isEmpty(info.getCustomerName())) {
                content += ",客户经理:" + info.getCustomerName() + ",客户经理电话:" + info.getCustomerPhone()
                        + (TextUtils.isEmpty(info.getCompany()) ? "" : ",公司:" + info.getCompany());
            } else {
                content += ",公司:" + info.getCompany() + ",省份:" + info.getProvince()
                        + (TextUtils.isEmpty(info.getHuaweiName()) ? "" : ",华为联系人姓名:" + info.getHuaweiName())
                        + (TextUtils.isEmpty(info.getHuaweiPhone()) ? "" : ",华为联系人电话:" + info.getHuaweiPhone());
            }
        }
        JSONObject params = new JSONObject();
        params.put("content", content);
        params.put("userId", IPreferences.getUserAccount());
        NetWorkManage net = new NetWorkManage(this);
        net.setJsonGetSuccessListener(new NetWorkManage.JsonGetSuccessListener() {
            @Override
            public void success(String json, int requestCode) {
                ResultEntity entity = ResultEntity.parse(json);
                // Only errCode "0000" counts as success; a reply that cannot be parsed counts as a
                // failure.
                toast(entity != null && "0000".equals(entity.errCode) ? R.string.submit_success : R.string.submit_failed);
            }

            @Override
            public void onFailure(String error, int requestCode) {
                toast(R.string.submit_failed);
            }
        }, 200);
        net.getPostRequestByVolley(NetworkUrl.getAnonymousUrl("me/loginFeedback", "2"), params, false);
    }

    /** Replies come on a worker thread; the toast is shown from the UI thread. */
    private void toast(final int resId) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ToastUtils.show(getApplicationContext(), resId);
            }
        });
    }

    @Override
    public void onHandleUIMessage(Message msg) {
        super.onHandleUIMessage(msg);
    }
}
