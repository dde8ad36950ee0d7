/*
 * Shows the app version, lets the user start an update check, and lists past version records page
 * by page in a pull-to-refresh list. init sets up the list and loads page 1, while onRefresh and
 * onLoadMore reset or advance curPage and call getVersion. getVersion sends the request, and its
 * callbacks report back through mHandler with one of three message codes instead of touching views
 * directly. onHandleUIMessage stops the list's indicators and, on success, passes the page to
 * setData. curPage is shared state: it moves before a request and steps back when that request
 * fails, so the next load asks for the same page again.
 */
package com.huawei.hwc.activity;

import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.huawei.hc.interfaces.IXListViewListener;
import com.huawei.hc.utils.AppConfiguration;
import com.huawei.hc.utils.HCNetUtils;
import com.huawei.hc.utils.HcHwaTools;
import com.huawei.hc.utils.ToastUtils;
import com.huawei.hc.widget.EmptyView;
import com.huawei.hc.widget.XListView;
import com.huawei.hwc.R;
import com.huawei.hwc.activity.base.BaseActivity;
import com.huawei.hwc.activity.base.UIHandler;
import com.huawei.hwc.adapter.VersionRecordAdapter;
import com.huawei.hwc.entity.HCVersionVo;
import com.huawei.hwc.interfaces.OnHandleUIMessage;
import com.huawei.hwc.network.NetWorkManage;
import com.huawei.hwc.network.ResultEntity;
import com.huawei.hwc.utils.NetworkUrl;
import com.huawei.hwc.utils.VersionStateCheckHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class AboutHWCActivity extends BaseActivity implements IXListViewListener, OnHandleUIMessage {
    private TextView mVersionName;

    private VersionStateCheckHelper versionStateCheckHelper;
    private List<HCVersionVo> datas;
    private XListView record_list;
    private VersionRecordAdapter adapter;
    private EmptyView emptyView;
    /**
     * These three codes are the only what values onHandleUIMessage acts on.
     */
    private final int FLAG_GET_VERSION_RECORD_SUCCESS = 1;
    private final int FLAG_GET_VERSION_RECODE_FAIL = 2;
    private final int FLAG_GET_VERSION_RECODE_NO_DATA = 3;
    /**
     * Sent as the page size and also read by setData, where a page shorter than this marks the end
     * of the records.
     */
    private int pageSize = 10;
    private int curPage = 1;
    private UIHandler<AboutHWCActivity> mHandler;


    @Override
    protected int getLayoutId() {
        return R.layout.activity_abouthwc;
    }

    @Override
    protected void init() {
        versionStateCheckHelper = new VersionStateCheckHelper();
        versionStateCheckHelper.init(this, true);
        setHeadTitle(R.string.me_setting_main_about_hint);
        setHeadBackEnable(true);

        // Created before getVersion runs at the end of init, because the request callbacks post to
        // it.
        mHandler = new UIHandler<>(this);
        findViewById(R.id.btn_check).setOnClickListener(this);
        mVersionName = (TextView) findViewById(R.id.tv_version_name);
        // For a version name of 2.1.0 this displays "V2.1.0 Beta".
        mVersionName.setText("V" + AppConfiguration.getInstance().getVersionName() + " Beta");
        record_list = (XListView) findViewById(R.id.record_list);
        emptyView = (EmptyView) findViewById(R.id.emptyview);
        emptyView.setTarget(record_list);
        record_list.setPullRefreshEnable(true);
        record_list.setPullLoadEnable(true);
        record_list.setXListViewListener(this);
        datas = new ArrayList<HCVersionVo>();
        adapter = new VersionRecordAdapter(this, datas);
        record_list.setAdapter(adapter);
        getVersion();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_check:
                checkVersion();
                HcHwaTools.onEvent("me_setting_about_check_update", "检查更新", null);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops any pending result messages so they are not handled after the views are gone. The
        // helper is released and nulled, so checkVersion must not run after this point.
        mHandler.removeCallbacksAndMessages(null);
        versionStateCheckHelper.doReleaseResource();
        versionStateCheckHelper = null;
    }

    public void checkVersion() {

        // When offline, a toast is shown and the helper is not called.
        if (!HCNetUtils.isConnect(mContext)) {
            ToastUtils.show(mContext, R.string.no_connect_hint);
            return;
        }
        versionStateCheckHelper.doCheck();
    }


    private void getVersion() {
        if (!HCNetUtils.isConnect(this)) {
            // An offline load-more steps curPage back, for example from 3 to 2, so the next
            // onLoadMore asks for page 3 again, and it stops the footer spinner. On page 1 there
            // is no advance to undo.
            if (curPage > 1) {
                curPage--;
                record_list.stopLoadMore();
            }
            emptyView.failure();
            return;
        }
        NetWorkManage manage = new NetWorkManage(this);
        HashMap<String, String> parmes = new HashMap<>();
        parmes.put("curPage", String.valueOf(curPage));
        parmes.put("pageSize", String.valueOf(pageSize));
        parmes.put("platform", "android");
        // A fresh first page clears any earlier no-more state. A later page hides the empty view
        // so it does not cover rows already shown.
        if (curPage == 1) {
            record_list.setNoMore(false);
        } else {
            emptyView.setVisibility(View.GONE);
        }
        manage.setJsonGetSuccessListener(new NetWorkManage.JsonGetSuccessListener() {
            @Override
            public void success(String response, int requestCode) {
                try {
                    JSONObject resultBody = JSON.parseObject(response);
                    ResultEntity resultEntity = resultBody.toJavaObject(ResultEntity.class);
                    // Only errCode "0000" with a non-empty result counts as success. Anything else
                    // is reported as no data and undoes the page advance.
                    if ("0000".equals(resultEntity.errCode) && !TextUtils.isEmpty(resultEntity.result)) {
                        List<HCVersionVo> list = JSONObject.parseArray(resultEntity.result, HCVersionVo.class);
                        Message msg = Message.obtain();
                        msg.what = FLAG_GET_VERSION_RECORD_SUCCESS;
                        msg.obj = list;
                        mHandler.sendMessage(msg);
                    } else {
                        curPage--;
                        mHandler.obtainMessage(FLAG_GET_VERSION_RECODE_NO_DATA).sendToTarget();
                    }
                } catch (JSONException e) {
                    curPage--;
                    mHandler.obtainMessage(FLAG_GET_VERSION_RECODE_FAIL).sendToTarget();
                }
            }

            @Override
            public void onFailure(String error, int requestCode) {
                curPage--;
                mHandler.obtainMessage(FLAG_GET_VERSION_RECODE_FAIL).sendToTarget();

            }
        }, 200);
        manage.getRequestByVorryByMap(NetworkUrl.GET_VERSION_URL, parmes);
    }

    /**
     * A null or empty page only turns off load-more and leaves the current rows in place.
     * Otherwise page 1 replaces datas and later pages append to it. With pageSize 10, a page of 7
     * sets the no-more state and disables loading, while a full page of 10 keeps loading enabled.
     */
    private void setData(final List<HCVersionVo> list) {
        if (list == null || list.size() == 0) {
            record_list.setPullLoadEnable(false);
        } else {
            emptyView.success();
            record_list.setNoMore(false);
            record_list.setPullLoadEnable(true);
            if (curPage == 1) {
                datas.clear();
            }
            if (list.size() < pageSize) {
                record_list.setNoMoreState();
                record_list.setPullLoadEnable(false);
            }
            datas.addAll(list);
            adapter.notifyDataSetChanged();
        }
    }


    @Override
    public void onRefresh() {
        // Restarts at page 1; the old rows are cleared by setData only when the new page arrives.
        curPage = 1;
        getVersion();
    }

    @Override
    public void onLoadMore() {
        // Advanced before the request is sent; getVersion's failure paths roll it back.
        curPage++;
        getVersion();
    }

    @Override
    public void onHandleUIMessage(Message msg) {
        switch (msg.what) {
            case FLAG_GET_VERSION_RECODE_FAIL:
                record_list.stopLoadMore();
                record_list.stopRefresh();
                emptyView.failure();
                break;
            case FLAG_GET_VERSION_RECODE_NO_DATA:
                record_list.stopLoadMore();
                record_list.stopRefresh();
                emptyView.setVisibility(View.GONE);
                break;
            case FLAG_GET_VERSION_RECORD_SUCCESS:
                // Both indicators are stopped in every case because the same request may come from
                // either a pull-refresh or a load-more.
                record_list.stopLoadMore();
                record_list.stopRefresh();
                record_list.setVisibility(View.VISIBLE);
                emptyView.setVisibility(View.GONE);
                // The cast relies on getVersion putting the parsed List<HCVersionVo> in obj for
                // this code.
                @SuppressWarnings("unchecked")
                List<HCVersionVo> list = (List<HCVersionVo>) msg.obj;
                setData(list);
                break;
        }
    }
}
