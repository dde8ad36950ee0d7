/*
 * Shows one customer's details, passed in as a serialized CustomerInfoVo extra, and lets the user
 * open or close that customer's accounts or go to an SMS screen. Tapping an account row picks a
 * dialog from the row's account type and status. The dialog's action either starts SMSActivity or
 * sends an open or close request through NetWorkManage. Network callbacks post the response to
 * mHandler, with the row position in arg1. Its handlers update acountVos, redraw the adapter and
 * set the shared accountStateUpdate flag that CustomerListActivity reads when it resumes.
 */
package com.huawei.hwc.activity;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.TextView;

import com.huawei.android.common.log.LogUtils;
import com.huawei.hc.utils.HCNetUtils;
import com.huawei.hc.utils.HCSharedPreUtil;
import com.huawei.hc.utils.HcHwaTools;
import com.huawei.hc.utils.ToastUtils;
import com.huawei.hc.widget.CircleImageView;
import com.huawei.hwc.R;
import com.huawei.hwc.activity.base.BaseActivity;
import com.huawei.hwc.adapter.AccountAdapter;
import com.huawei.hwc.entity.AcountVo;
import com.huawei.hwc.entity.CustomerInfoVo;
import com.huawei.hwc.network.NetWorkManage;
import com.huawei.hwc.network.ResultEntity;
import com.huawei.hwc.utils.NetworkUrl;
import com.huawei.hwc.widget.dialog.DoubleDialog;
import com.huawei.hwc.widget.dialog.SingleDialog;

import java.util.HashMap;
import java.util.List;

public class CustomerInfoActivity extends BaseActivity {
    private static final String TAG = "yw";

    /**
     * Message codes routed by mHandler: success messages carry the raw response string in obj and
     * the account row position in arg1, while failure messages carry neither.
     */
    private static final int MSG_OPEN_ACCOUNT = 1;
    private static final int MSG_CLOSE_ACCOUNT = 2;
    private static final int MSG_FAILURE = 3;

    private CircleImageView avatorIv;
    private TextView nameTv;
    private TextView sexTv;
    private TextView companyTv;
    private CheckBox accountCb;
    private View accountDivideView;
    private ListView accountLv;

    /**
     * After initData runs this is the same list object as infoVo.accounts, and both list row
     * positions and message arg1 values index into it.
     */
    private List<AcountVo> acountVos;
    private CustomerInfoVo infoVo;

    private AccountAdapter mAdapter;

    /**
     * Timestamp supplied by the caller in the startTime extra, used to measure how long this
     * screen took to show its data.
     */
    private long startTime;

    /**
     * Created without a Looper argument, so it dispatches on the thread that builds the activity
     * (the main thread); network callbacks post here so toasts and list updates happen on that
     * thread.
     */
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // MSG_FAILURE is sent as an empty message, so obj is null there and response goes
            // unused.
            String response = (String) msg.obj;
            switch (msg.what) {
                case MSG_OPEN_ACCOUNT:
                    handleopenAccount(response, msg.arg1);
                    break;
                case MSG_CLOSE_ACCOUNT:
                    handleoCloseAccount(response, msg.arg1);
                    break;
                case MSG_FAILURE:
                    ToastUtils.show(mContext, R.string.parse_server_data_failed);
                    break;
                default:
                    break;

            }
        }
    };

    @Override
    protected int getLayoutId() {
        return R.layout.activity_customer_info;
    }

    @Override
    protected void init() {
        // Defaults to 0 when the extra is absent, in which case showTime in initData becomes the
        // whole current epoch time in milliseconds.
        startTime = getIntent().getLongExtra("startTime", 0);
        setHeadTitle(R.string.customer_information);
        avatorIv = (CircleImageView) findViewById(R.id.avator_iv);
        nameTv = (TextView) findViewById(R.id.name_tv);
        sexTv = (TextView) findViewById(R.id.sex_tv);
        companyTv = (TextView) findViewById(R.id.company_tv);
        accountCb = (CheckBox) findViewById(R.id.account_cb);
        accountDivideView = findViewById(R.id.account_divide_view);
        accountLv = (ListView) findViewById(R.id.account_lv);

        // The checkbox only expands or collapses the account list together with its divider;
        // nothing else reads its checked state.
        accountCb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    accountLv.setVisibility(View.VISIBLE);
                    accountDivideView.setVisibility(View.VISIBLE);
                } else {
                    accountLv.setVisibility(View.GONE);
                    accountDivideView.setVisibility(View.GONE);
                }
            }
        });
        initData();
    }

    private void initData() {
        // infoVo is dereferenced immediately, so the caller must supply the info extra.
        infoVo = (CustomerInfoVo) getIntent().getSerializableExtra("info");
        nameTv.setText(infoVo.userName);
        // A gender value other than exactly Male or Female leaves sexTv with whatever text the
        // layout gives it.
        if ("Male".equals(infoVo.gender)) {
            sexTv.setText(getString(R.string.man));
        } else if ("Female".equals(infoVo.gender)){
            sexTv.setText(getString(R.string.woman));
        }
        companyTv.setText(infoVo.company);
        // Measured before the account list is built; e.g. startTime 1000 and now 1250 gives 250
        // ms, which is reported at the end of this method.
        long showTime = System.currentTimeMillis() - startTime;
        acountVos = infoVo.accounts;
        // With a null or empty account list no adapter or click listener is installed, so mAdapter
        // stays null and no account dialog can open.
        if (acountVos != null && acountVos.size() > 0) {
            AcountVo emailItem = null;
            // emptyItem is overwritten on each match, so only the last EMAIL entry is removed;
            // with two EMAIL entries the first one stays in the list.
            for (AcountVo item : acountVos) {
                if ("EMAIL".equals(item.accountType)) {
                    emailItem = item;
                }
            }
            if (emailItem != null) {
                // This removes the entry from infoVo.accounts itself, because acountVos is that
                // same list.
                acountVos.remove(emailItem);
            }
            mAdapter = new AccountAdapter(mContext, acountVos);
            accountLv.setAdapter(mAdapter);
            final List<AcountVo> finalAcountVos = acountVos;
            accountLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // position indexes the list after the EMAIL removal, which is the list the
                    // adapter was built from.
                    AcountVo acountVo = finalAcountVos.get(position);
                    LogUtils.i(TAG, "position=" + position + " accountType=" + acountVo.accountType +
                            " status=" + acountVo.status);
                    // Type and status pick the action. MOBILE register offers only SMS, and MOBILE
                    // registered offers SMS or close. Closed of either type offers open, and EMAIL
                    // registered offers only close. Any other combination does nothing.
                    if ("MOBILE".equals(acountVo.accountType)) {
                        if ("register".equals(acountVo.status)) {
                            showUnregisterDialog(acountVo.userAccount);
                        } else if ("registered".equals(acountVo.status)) {
                            showRegisteredDialog(acountVo.userAccount, position);
                        } else if ("closed".equals(acountVo.status)) {
                            showClosedDialog(acountVo.userAccount, position);
                        }
                    } else if ("EMAIL".equals(acountVo.accountType)) {
                        if ("registered".equals(acountVo.status)) {
                            showEMAILRegisteredDialog(acountVo.userAccount, position);
                        } else if ("closed".equals(acountVo.status)) {
                            showClosedDialog(acountVo.userAccount, position);
                        }
                    }
                }
            });
        }
        // The duration event is sent whether or not the customer has any accounts.
        HcHwaTools.onEventDuration("me_customer_detail_time", "查看我的客户详情", showTime, null);
    }

    /**
     * Single action dialog whose only choice opens SMSActivity for this account.
     */
    private void showUnregisterDialog(final String userAccount) {
        String title = getResources().getString(R.string.customer_send_sms);
        SingleDialog singleDialog = new SingleDialog(this, title) {
            @Override
            protected void handle() {
                gotoSms(userAccount);
            }
        };
        singleDialog.show();
    }

    private void showRegisteredDialog(final String userAccount, final int position) {
        String title1 = getResources().getString(R.string.customer_send_sms);
        String title2 = getResources().getString(R.string.close_account);
        DoubleDialog doubleDialog = new DoubleDialog(this, title1, title2) {
            @Override
            protected void handle1() {
                gotoSms(userAccount);
            }

            @Override
            protected void handle2() {
                closeAccountNetwork(userAccount, position);
            }
        };
        doubleDialog.show();
    }

    private void showEMAILRegisteredDialog(final String userAccount, final int position) {
        String title = getResources().getString(R.string.close_account);
        SingleDialog singleDialog = new SingleDialog(this, title) {
            @Override
            protected void handle() {
                closeAccountNetwork(userAccount, position);
            }
        };
        singleDialog.show();
    }

    private void showClosedDialog(final String userAccount, final int position) {
        String title = getResources().getString(R.string.open_account);
        SingleDialog singleDialog = new SingleDialog(this, title) {
            @Override
            protected void handle() {
                openAccountNetwork(userAccount, position);
            }
        };
        singleDialog.show();
    }

    /**
     * Checks run in order and stop at the first one that fails: no network, then an empty account,
     * then an empty customer name. Each shows its own toast and sends no request.
     */
    private void openAccountNetwork(final String userAccount, final int position) {
        LogUtils.i(TAG, "openAccountNetwork " + userAccount + "***" + position);
        if (!HCNetUtils.isConnect(mContext)) {
            ToastUtils.show(mContext, R.string.no_connect_hint);
        } else if (TextUtils.isEmpty(userAccount)) {
            ToastUtils.show(mContext, R.string.phone_num_can_not_empty);
        } else if (TextUtils.isEmpty(infoVo.userName)) {
            ToastUtils.show(mContext, R.string.name_empty);
        } else {
            NetWorkManage manage = new NetWorkManage(mContext);
            HashMap<String, String> parmas = new HashMap<>();
            parmas.put("userAccount", userAccount);
            manage.setJsonGetSuccessListener(new NetWorkManage.JsonGetSuccessListener() {
                @Override
                public void success(String response, int requestCode) {
                    // position rides in arg1 so handleopenAccount can update the right row once
                    // the response arrives.
                    Message message = mHandler.obtainMessage(MSG_OPEN_ACCOUNT, position, 0, response);
                    mHandler.sendMessage(message);
                }

                @Override
                public void onFailure(String erromsg, int requestCode) {
                    // Any request failure ends in the generic parse-failure toast rather than a
                    // network-specific one.
                    mHandler.sendEmptyMessage(MSG_FAILURE);
                }
            }, 200);
            manage.getRequestByVorryByMap(NetworkUrl.OPEN_ACCOUNT_URL, parmas);
        }
    }

    /**
     * errCode 0000 means success: the row becomes registered and the list redraws.
     * accountStateUpdate is also set to true, so CustomerListActivity reloads when it is resumed.
     * Otherwise the server's errDetail is shown if it is non-empty, and a generic failure string
     * if it is not.
     */
    private void handleopenAccount(String response, int position) {
        LogUtils.i(TAG, "openAccountNetwork 请求结果 " + response);
        ResultEntity entity = ResultEntity.parse(response);
        if ("0000".equals(entity.errCode)) {
            ToastUtils.show(mContext, R.string.open_account_success);
            acountVos.get(position).status = "registered";
            mAdapter.notifyDataSetChanged();
            HCSharedPreUtil.save("accountStateUpdate", true);
            HcHwaTools.onEvent("me_customer_open", "开通客户账号", null);
        } else {
            if (TextUtils.isEmpty(entity.errDetail)) {
                ToastUtils.show(mContext, R.string.open_account_fail);
            } else {
                ToastUtils.show(mContext, entity.errDetail);
            }
        }
    }

    /**
     * Unlike opening, only connectivity is checked before sending; the account and customer name
     * are not validated.
     */
    private void closeAccountNetwork(final String userAccount, final int position) {
        LogUtils.i(TAG, "closeAccountNetwork " + userAccount + "***" + position);
        if (!HCNetUtils.isConnect(mContext)) {
            ToastUtils.show(mContext, R.string.no_connect_hint);
        } else {
            NetWorkManage manage = new NetWorkManage(mContext);
            HashMap<String, String> parmas = new HashMap<>();
            parmas.put("userAccount", userAccount);
            manage.setJsonGetSuccessListener(new NetWorkManage.JsonGetSuccessListener() {
                @Override
                public void success(String response, int requestCode) {
                    Message message = mHandler.obtainMessage(MSG_CLOSE_ACCOUNT, position, 0, response);
                    mHandler.sendMessage(message);
                }

                @Override
                public void onFailure(String erromsg, int requestCode) {
                    mHandler.sendEmptyMessage(MSG_FAILURE);
                }
            }, 200);
            manage.getRequestByVorryByMap(NetworkUrl.CLOSE_ACCOUNT_URL, parmas);
        }
    }

    /**
     * Same flow as handleopenAccount with status closed, but on failure it always shows the
     * generic close-failure toast and ignores errDetail.
     */
    private void handleoCloseAccount(String response, int position) {
        LogUtils.i(TAG, "closeAccountNetwork 请求结果 " + response);
        ResultEntity entity = ResultEntity.parse(response);
        if ("0000".equals(entity.errCode)) {
            acountVos.get(position).status = "closed";
            mAdapter.notifyDataSetChanged();
            ToastUtils.show(mContext, R.string.close_account_success);
            HCSharedPreUtil.save("accountStateUpdate", true);
            HcHwaTools.onEvent("me_customer_close", "关闭客户账号", null);
        } else {
            ToastUtils.show(mContext, R.string.close_account_fail);
        }
    }

    /**
     * Only the account string is handed to SMSActivity.
     */
    private void gotoSms(String userAccount) {
        LogUtils.i(TAG, "gotoSms userAccount=" + userAccount);
        Intent smsIntent = new Intent(mContext, SMSActivity.class);
        smsIntent.putExtra("userAccount", userAccount);
        startActivity(smsIntent);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops any queued responses so the handlers never run against this activity after it is
        // destroyed.
        mHandler.removeCallbacksAndMessages(null);
    }
}
