/*
 * Loads the user's customer list from GET_CUSTOMER_URL into a ListView that sits behind an
 * EmptyView. The EmptyView shows loading, no-network, no-data and failure states. Network
 * callbacks post responses to mHandler, which parses them into mList and either sets a new adapter
 * or notifies the existing one. Tapping a customer opens CustomerInfoActivity with that customer
 * and a start time. When that screen changes an account it sets the shared accountStateUpdate
 * flag, and onResume here consumes the flag and fetches the list again.
 */
package com.huawei.hwc.activity;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.alibaba.fastjson.JSONObject;
import com.huawei.android.common.log.LogUtils;
import com.huawei.hc.utils.HCNetUtils;
import com.huawei.hc.utils.HCSharedPreUtil;
import com.huawei.hc.utils.HcHwaTools;
import com.huawei.hc.widget.EmptyView;
import com.huawei.hwc.R;
import com.huawei.hwc.activity.base.BaseActivity;
import com.huawei.hwc.adapter.CustomerAdapter;
import com.huawei.hwc.entity.CustomerInfoVo;
import com.huawei.hwc.entity.CustomerListVo;
import com.huawei.hwc.network.NetWorkManage;
import com.huawei.hwc.network.ResultEntity;
import com.huawei.hwc.utils.NetworkUrl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class CustomerListActivity extends BaseActivity {
    private static final String TAG = "yw";

    /**
     * Message codes for first load, refresh after an account change, and request failure; both
     * success codes carry the raw response in obj.
     */
    private static final int MSG_HANDLE_GETCUSTOMERLIST = 1;
    private static final int MSG_HANDLE_REFRESH = 2;
    private static final int MSG_FAILURE = 3;

    /**
     * 我的客户列表
     */
    private ListView customerLv;
    private EmptyView emptyView;

    /**
     * The field is only cleared and refilled, never reassigned, so click positions and the adapter
     * always refer to this one list object.
     */
    List<CustomerInfoVo> mList = new ArrayList<>();
    private CustomerAdapter customerAdapter;
    private long startTime;

    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            String response = (String) msg.obj;
            switch (msg.what) {
                case MSG_HANDLE_GETCUSTOMERLIST:
                    handleGetCustomerList(response);
                    break;
                case MSG_HANDLE_REFRESH:
                    handleRefreshCustomerList(response);
                    break;
                case MSG_FAILURE:
                    // A failed first load and a failed refresh end in the same failure state.
                    emptyView.failure();
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    protected int getLayoutId() {
        return R.layout.activity_customer_list;
    }

    @Override
    protected void init() {
        startTime = System.currentTimeMillis();
        setHeadTitle(R.string.my_customer);
        initView();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The flag is reset before refreshing so a single account change causes only one reload.
        boolean accountStateUpdate = HCSharedPreUtil.read("accountStateUpdate", false);
        if (accountStateUpdate) {
            HCSharedPreUtil.save("accountStateUpdate", false);
            refreshCustomerList();
            // The loading state covers the hidden list while the refresh request is in flight.
            emptyView.loading();
            emptyView.setVisibility(View.VISIBLE);
            customerLv.setVisibility(View.INVISIBLE);
        }
    }

    private void initView() {
        emptyView = (EmptyView) findViewById(R.id.emptyview);
        customerLv = (ListView)findViewById(R.id.customer_list_lv);
        emptyView.setTarget(customerLv);
        // A retry from the EmptyView runs the full first-load path again, so each successful retry
        // builds a new adapter.
        emptyView.setOnRefreshListener(new EmptyView.OnRefreshListener() {
            @Override public void onRefresh() {
                getCustomerList();
            }
        });
        customerLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(mContext, CustomerInfoActivity.class);
                // position indexes mList, the list passed to the adapter.
                CustomerInfoVo customerInfoVo = mList.get(position);
                intent.putExtra("info", customerInfoVo);
                // Lets the detail screen measure its own time to display.
                intent.putExtra("startTime", System.currentTimeMillis());
                startActivityForResult(intent, 0);
            }
        });
        getCustomerList();
    }

    private void getCustomerList() {
        // When offline the no-connection state is shown and no request is made; the user retries
        // through the EmptyView.
        if (!HCNetUtils.isConnect(mContext)) {
            emptyView.noConnect();
        } else {
            NetWorkManage manage = new NetWorkManage(mContext);
            // No query parameters are sent with this request.
            HashMap<String, String> parmas = new HashMap<>();
            manage.setJsonGetSuccessListener(new NetWorkManage.JsonGetSuccessListener() {
                @Override
                public void success(String response, int requestCode) {
                    Message message = mHandler.obtainMessage(MSG_HANDLE_GETCUSTOMERLIST, response);
                    mHandler.sendMessage(message);
                }

                @Override
                public void onFailure(String erromsg, int requestCode) {
                    mHandler.sendEmptyMessage(MSG_FAILURE);
                }
            }, 200);
            manage.getRequestByVorryByMap(NetworkUrl.GET_CUSTOMER_URL, parmas);
        }
    }

    /**
     * First-time load. This creates the adapter; refresh creates one too if it is still missing.
     */
    private void handleGetCustomerList(String response) {
        LogUtils.i(TAG, "getCustomerList 请求结果 " + response);
        ResultEntity entity = ResultEntity.parse(response);
        if (!"0000".equals(entity.errCode)) {
            emptyView.failure();
        } else {
            CustomerListVo customerListVo = null;
            try {
                // A parse exception is swallowed and leaves customerListVo null, so malformed
                // result data shows the no-data state rather than failure.
                customerListVo = JSONObject.parseObject(entity.result, CustomerListVo.class);
            } catch (Exception e){
                e.printStackTrace();
            }
            if (customerListVo == null) {
                emptyView.noData();
            } else {
                List<CustomerInfoVo> customerList = customerListVo.customerList;
                // An empty list counts as no data, and mList keeps whatever it held before.
                if (customerList == null || customerList.size() == 0){
                    emptyView.noData();
                } else {
                    mList.clear();
                    mList.addAll(customerList);
                    // A fresh adapter is created on every successful first load, retries included.
                    customerAdapter = new CustomerAdapter(mContext, mList);
                    customerLv.setAdapter(customerAdapter);
                    emptyView.success();
                    customerLv.setVisibility(View.VISIBLE);
                    // Measured from init, e.g. init at 1000 and success at 1800 reports 800 ms;
                    // the event fires on every successful first load.
                    long showTime = System.currentTimeMillis() - startTime;
                    HcHwaTools.onEventDuration("me_customer_time", "查看我的客户", showTime, null);
                }
            }
        }
    }

    /**
     * Reuses the existing adapter when a successful first load has set customerAdapter, and
     * creates one otherwise.
     */
    private void refreshCustomerList() {
        // When offline the request is skipped entirely, unlike getCustomerList, which switches the
        // EmptyView to its no-connection state.
        if (HCNetUtils.isConnect(mContext)) {
            NetWorkManage manage = new NetWorkManage(mContext);
            HashMap<String, String> parmas = new HashMap<>();
            manage.setJsonGetSuccessListener(new NetWorkManage.JsonGetSuccessListener() {
                @Override
                public void success(String response, int requestCode) {
                    Message message = mHandler.obtainMessage(MSG_HANDLE_REFRESH, response);
                    mHandler.sendMessage(message);
                }

                @Override
                public void onFailure(String erromsg, int requestCode) {
                    mHandler.sendEmptyMessage(MSG_FAILURE);
                }
            }, 200);
            manage.getRequestByVorryByMap(NetworkUrl.GET_CUSTOMER_URL, parmas);
        }
    }

    private void handleRefreshCustomerList(String response) {
        LogUtils.i(TAG, "refreshCustomerList 请求结果 " + response);
        ResultEntity entity = ResultEntity.parse(response);
        if (!"0000".equals(entity.errCode)) {
            emptyView.failure();
        } else {
            CustomerListVo customerListVo = null;
            try {
                customerListVo = JSONObject.parseObject(entity.result, CustomerListVo.class);
            } catch (Exception e){
                e.printStackTrace();
            }
            if (customerListVo == null) {
                emptyView.noData();
            } else {
                List<CustomerInfoVo> customerList = customerListVo.customerList;
                if (customerList == null || customerList.size() == 0){
                    emptyView.noData();
                } else {
                    mList.clear();
                    mList.addAll(customerList);
                    // The adapter is still missing only if no first load has succeeded yet.
                    if (customerAdapter == null) {
                        customerAdapter = new CustomerAdapter(mContext, mList);
                        customerLv.setAdapter(customerAdapter);
                    } else {
                        // mList was refilled in place above, so notifying the adapter built over
                        // this same list object redraws the new rows.
                        customerAdapter.notifyDataSetChanged();
                    }
                    emptyView.success();
                    customerLv.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops pending responses so no handler touches views after the activity is destroyed.
        mHandler.removeCallbacksAndMessages(null);
    }

}
