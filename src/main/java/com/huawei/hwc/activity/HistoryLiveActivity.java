/*
 * Shows a paged list of past live sessions for one information item whose id and title come from
 * the launching intent. Requests go through MediaNetUtil.getHistoryLive with the current page and
 * a page size of 10. Replies come back as messages to onHandleUIMessage through a UIHandler bound
 * to this activity. curPage is shared state: a refresh resets it to 1, load-more raises it first
 * and lowers it again when offline or failed, and the reply handler uses it to decide whether to
 * replace or append the list.
 */
package com.huawei.hwc.activity;

import android.os.Message;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.huawei.hc.interfaces.IXListViewListener;
import com.huawei.hc.utils.HCNetUtils;
import com.huawei.hc.utils.ToastUtils;
import com.huawei.hc.widget.EmptyViewNew;
import com.huawei.hc.widget.XInfoListView;
import com.huawei.hwc.R;
import com.huawei.hwc.activity.base.BaseActivity;
import com.huawei.hwc.activity.base.UIHandler;
import com.huawei.hwc.adapter.HistoryLiveAdapter;
import com.huawei.hwc.entity.InformationBean;
import com.huawei.hwc.interfaces.OnHandleUIMessage;
import com.huawei.hwc.network.MediaNetUtil;
import com.huawei.hwc.network.ResultEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * 历史直播列表
 */
public class HistoryLiveActivity extends BaseActivity implements OnHandleUIMessage, IXListViewListener {
    /**
     * Load types only change how an offline state is reported in refreshData: INIT shows the empty
     * view's no-connection state, REFRESH shows a toast and stops the pull indicator.
     */
    private static final int LOAD_TYPE_INIT = 1;
    private static final int LOAD_TYPE_REFRESH = 3;
    private int curPage = 1;
    private int pageSize = 10;
    private EmptyViewNew emptyView;
    private XInfoListView listView;
    private HistoryLiveAdapter mAdapter;
    /**
     * Replies from getHistoryLive are delivered through this handler to onHandleUIMessage.
     */
    private UIHandler<HistoryLiveActivity> mHandler;
    private List<InformationBean> datas = new ArrayList<>();
    private String infoId;
    private String infoTitle;

    @Override
    protected int getLayoutId() {
        mHandler = new UIHandler<>(this);
        return R.layout.activity_infolist_common;
    }

    @Override
    protected void init() {
        infoId = getIntent().getStringExtra("infoId");
        infoTitle = getIntent().getStringExtra("infoTitle");
        initView();
        initData();
    }

    private void initView() {
        setHeadBackEnable(true);
        setHeadTitle(infoTitle);
        emptyView = (EmptyViewNew) findViewById(R.id.empty_view);
        listView = (XInfoListView) findViewById(R.id.live_list);
        listView.setPullLoadEnable(true);
        listView.setXListViewListener(this);
        // Retrying from the empty view reloads page 1 as an initial load, so being offline shows
        // the no-connection view again rather than a toast.
        emptyView.setTarget(listView);
        emptyView.setOnRefreshListener(new EmptyViewNew.OnRefreshListener() {
            @Override
            public void onRefresh() {
                refreshData(LOAD_TYPE_INIT);
            }
        });
    }

    @Override
    public void onHandleUIMessage(Message msg) {
        // Both pull indicators are stopped for every message, whatever its kind.
        onLoad();
        switch (msg.what) {
            // Message 18 carries the response string in obj; a curPage of 1 means the reply
            // belongs to a refresh, and anything higher means a load-more.
            case 18:
                if (curPage == 1) {
                    String response = (String) msg.obj;
                    handleInitData(response);
                } else {
                    handleMoreData((String) msg.obj);
                }
                break;
            case 19:
                // Undoes the increment from onLoadMore, e.g. page 3 goes back to 2 so the next
                // pull asks for page 3 again; page 1 stays at 1.
                if (curPage > 1) {
                    curPage--;
                }
                emptyView.failure();
                break;
            default:
                break;
        }
    }

    protected void initData() {
        mAdapter = new HistoryLiveAdapter(this, datas);
        listView.setAdapter(mAdapter);
        refreshData(LOAD_TYPE_INIT);
    }

    private void refreshData(int loadType) {
        // Every refresh restarts from page 1, even when offline, so the next reply is handled as
        // initial data and replaces the list.
        curPage = 1;
        if (!HCNetUtils.isConnect(HistoryLiveActivity.this)) {
            if (loadType == LOAD_TYPE_REFRESH) {
                ToastUtils.show(HistoryLiveActivity.this, R.string.no_connect_hint);
                onLoad();
            } else {
                emptyView.noConnect();
            }
        } else {
            MediaNetUtil.getHistoryLive(infoId, curPage, pageSize, mHandler);
        }
    }

    private void loadMoreData() {
        if (!HCNetUtils.isConnect(HistoryLiveActivity.this)) {
            // Undoes the increment made in onLoadMore before this call.
            curPage--;
            ToastUtils.show(HistoryLiveActivity.this, R.string.no_connect_hint);
            onLoad();
        } else {
            MediaNetUtil.getHistoryLive(infoId, curPage, pageSize, mHandler);
        }
    }

    private void handleInitData(String homeInfoResponse) {
        ResultEntity entity = ResultEntity.parse(homeInfoResponse);
        // Only errCode "0000" counts as success; the items sit under infoList in the result JSON.
        if (!"0000".equals(entity.errCode)) {
            emptyView.failure();
        } else {
            try {
                datas = JSONObject.parseArray(
                        JSON.parseObject(entity.result)
                                .get("infoList").toString(),
                        InformationBean.class);
            } catch (Exception e) {
                e.printStackTrace();
                emptyView.failure();
            }
            if (datas.size() == 0) {
                emptyView.noData();
            } else {
                mAdapter.setData(datas);
                // A short page marks the end: with pageSize 10, a page of 7 items switches the
                // footer to no-more, while a page of 10 keeps pull-load on.
                if (datas.size() < pageSize) {
                    listView.setNoMoreState();
                } else {
                    listView.setPullLoadEnable(true);
                }
                emptyView.success();
            }
        }
    }

    private void handleMoreData(String response) {
        ResultEntity entity = ResultEntity.parse(response);
        if (!"0000".equals(entity.errCode)) {
            curPage--;
            onLoad();
        } else {
            // moreCount stays 0 if parsing fails, so the footer then switches to the no-more
            // state.
            int moreCount = 0;
            try {
                List<InformationBean> arrayList = JSONObject.parseArray(
                        JSON.parseObject(entity.result)
                                .get("infoList").toString(),
                        InformationBean.class);
                datas.addAll(arrayList);
                moreCount = arrayList.size();
                // The items are already copied into datas, so only this temporary list is emptied.
                arrayList.clear();
            } catch (Exception e) {
                e.printStackTrace();
                onLoad();
            }
            mAdapter.setData(datas);
            if (moreCount < pageSize) {
                listView.setNoMoreState();
            } else {
                listView.setPullLoadEnable(true);
            }
        }
    }

    private void onLoad() {
        listView.stopRefresh();
        listView.stopLoadMore();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        datas.clear();
        // Drops pending replies so none are handled after the activity is destroyed.
        mHandler.removeCallbacksAndMessages(null);
    }

    @Override
    public void onRefresh() {
        refreshData(LOAD_TYPE_REFRESH);
    }

    @Override
    public void onLoadMore() {
        // The page number goes up before the request is sent; it is rolled back when the
        // device is offline or the request fails.
        curPage++;
        loadMoreData();
    }

}
