/*
 * Lists channels page by page, either the user's own channels when the "isMe" extra is true or all
 * channels, with pull-to-load-more enabled and pull-to-refresh disabled. Requests go through
 * ChannelNetUtil with mHandler, and onHandleUIMessage uses curPage to send replies to
 * handleInitData (page 1: replaces the list) or handleMoreData (appends to it). curPage is reset
 * by refreshData, advanced by onLoadMore and stepped back on failure. A receiver for
 * "action_channel_sub" keeps each row's isattention in step with subscription changes broadcast
 * from elsewhere.
 */
package com.huawei.hwc.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Message;
import android.view.WindowManager;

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
import com.huawei.hwc.adapter.ChannelAdapter;
import com.huawei.hwc.entity.ChannelBean;
import com.huawei.hwc.interfaces.OnHandleUIMessage;
import com.huawei.hwc.network.ChannelNetUtil;
import com.huawei.hwc.network.ResultEntity;

import java.util.ArrayList;
import java.util.List;

public class ChannelListActivity extends BaseActivity implements OnHandleUIMessage, IXListViewListener {

    private static final int LOAD_TYPE_INIT = 1;
    private static final int LOAD_TYPE_REFRESH = 3;

    private UIHandler<ChannelListActivity> mHandler;
    private EmptyViewNew emptyView;
    private XInfoListView listView;
    private ChannelAdapter channelAdapter;

    private int curPage = 1;
    /**
     * A first page with fewer than 10 channels puts the list into its no-more state.
     */
    private int pageSize = 10;

    private String infoTitle;

    private List<ChannelBean> datas = new ArrayList<>();
    /**
     * Chooses the endpoint; refreshData and loadMoreData test it the same way, so every page comes
     * from one list.
     */
    private boolean isMe;

    @Override
    protected int getLayoutId() {
        mHandler = new UIHandler<ChannelListActivity>(this);
        return R.layout.activity_infolist_common;
    }

    @Override
    protected void init() {
        infoTitle = getIntent().getStringExtra("infoTitle");
        isMe = getIntent().getBooleanExtra("isMe", false);
        initView();
        initData();
    }


    private void initView() {

        if (Build.VERSION.SDK_INT >= 19) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
        setHeadBackEnable(true);
        setHeadTitle(infoTitle);
        emptyView = (EmptyViewNew) findViewById(R.id.empty_view);
        listView = (XInfoListView) findViewById(R.id.live_list);
        listView.setPullLoadEnable(true);
        // Only loading more is offered by pulling; a reload comes from the empty view's retry,
        // which uses LOAD_TYPE_INIT.
        listView.setPullRefreshEnable(false);
        listView.setXListViewListener(this);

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
        onLoad();
        switch (msg.what) {

            // channel list loaded
            case 18:
                if (curPage == 1) {
                    String response = (String) msg.obj;
                    handleInitData(response);
                } else {
                    handleMoreData((String) msg.obj);
                }
                break;
            // channel list request failed
            case 19:
                // A first-page failure shows the failure view; a later-page failure keeps the
                // loaded rows and only steps curPage back so the same page is asked for again.
                if (curPage == 1) {
                    emptyView.failure();
                } else {
                    curPage--;
                }
                break;

        }
    }

    protected void initData() {
        channelAdapter = new ChannelAdapter(this, datas);
        listView.setAdapter(channelAdapter);
        refreshData(LOAD_TYPE_INIT);
    }


    private void refreshData(int loadType) {
        curPage = 1;
        if (!HCNetUtils.isConnect(this)) {
            if (loadType == LOAD_TYPE_REFRESH) {
                ToastUtils.show(this, R.string.no_connect_hint);
                onLoad();
            } else {
                emptyView.noConnect();
            }
        } else {
            // curPage has just been reset to 1, so the reply will be handled by handleInitData.
            if (isMe) {
                ChannelNetUtil.getMyChannelList(curPage, pageSize, mHandler);
            } else {
                ChannelNetUtil.getChannelList(curPage, pageSize, mHandler);
            }

        }
    }


    private void loadMoreData() {
        if (!HCNetUtils.isConnect(this)) {
            curPage--;
            ToastUtils.show(this, R.string.no_connect_hint);
            onLoad();
        } else {
            if (isMe) {
                ChannelNetUtil.getMyChannelList(curPage, pageSize, mHandler);
            } else {
                ChannelNetUtil.getChannelList(curPage, pageSize, mHandler);
            }
        }
    }


    private void handleInitData(String homeInfoResponse) {
        ResultEntity entity = ResultEntity.parse(homeInfoResponse);
        if (!"0000".equals(entity.errCode)) {
            emptyView.failure();
            return;
        }

        try {
            // datas is replaced by the parsed list rather than refilled, so setData below hands
            // the new list to the adapter, and the receiver and handleMoreData then work on that
            // list.
            datas = JSONObject.parseArray(JSON.parseObject(entity.result).get("channeList").toString(),
                    ChannelBean.class);
        } catch (Exception e) {
            e.printStackTrace();
            emptyView.failure();
        }

        if (datas.size() == 0) {
            emptyView.noData();
            return;
        }

        channelAdapter.setData(datas);
        // For example, 7 channels with pageSize 10 set the no-more state, while 10 keep load-more
        // enabled.
        if (datas.size() < pageSize) {
            listView.setNoMoreState();
        } else {
            listView.setPullLoadEnable(true);
        }
        emptyView.success();
    }


    private void handleMoreData(String response) {
        ResultEntity entity = ResultEntity.parse(response);
        if (!"0000".equals(entity.errCode)) {
            curPage--;
            onLoad();
            return;
        }
        // temp starts empty, so if parsing throws, temp.size() is 0 and the list moves into the
        // no-more state.
        List<ChannelBean> temp = new ArrayList<>();
        try {
            temp = JSONObject.parseArray(JSON.parseObject(entity.result).get("channeList").toString(),
                    ChannelBean.class);
            datas.addAll(temp);
        } catch (Exception e) {
            e.printStackTrace();
            onLoad();
        }
        channelAdapter.setData(datas);
        // Decided by this page's count only, not by the total loaded.
        if (temp.size() < pageSize) {
            listView.setNoMoreState();
        } else {
            listView.setPullLoadEnable(true);
        }
    }

    private void onLoad() {
        listView.stopRefresh();
        listView.stopLoadMore();
    }

    @Override
    protected void onResume() {
        super.onResume();
        registerChannelReceiver();
    }

    @Override
    public void onDestroy() {
        // The receiver is removed before super.onDestroy; pending handler messages are cleared
        // after it.
        unregisterReceiver(broadcastReceiver);
        super.onDestroy();
        datas.clear();
        mHandler.removeCallbacksAndMessages(null);
    }

    @Override
    public void onRefresh() {
        refreshData(LOAD_TYPE_REFRESH);
    }

    @Override
    public void onLoadMore() {
        // The page is advanced before the request; loadMoreData and the failure replies step it
        // back.
        curPage++;
        loadMoreData();
    }

    private void registerChannelReceiver() {
        IntentFilter filter = new IntentFilter(
                "action_channel_sub");
        // Registered on mContext, which is also where this call attaches broadcastReceiver for
        // each onResume.
        mContext.registerReceiver(broadcastReceiver, filter);
    }

    private BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            String channelId = intent.getStringExtra("channelId");
            String isattention = intent.getStringExtra("isattention");
            reFreshChannelState(channelId, isattention);
        }
    };

    /**
     * Sets the new isattention on the first row whose channelId matches, redraws the list and
     * stops; if the list is empty or no row matches, nothing changes.
     */
    private void reFreshChannelState(String channelId, String isattention) {

        if (channelAdapter == null || datas.size() <= 0) {
            return;
        }

        for (int i = 0; i < datas.size(); i++) {
            if (datas.get(i).channelId.equals(channelId)) {
                datas.get(i).isattention = isattention;
                channelAdapter.notifyDataSetChanged();
                return;
            }
        }
    }
}
