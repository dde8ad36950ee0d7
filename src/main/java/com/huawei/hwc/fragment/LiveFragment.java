/*
 * Shows a paged list of live items in an XListView, grouped into beingLiveList, noticeLiveList and
 * hisLiveList sections, each led by a title row. Every request goes through PreNetUtil.getInfoLive
 * with curPage and pageSize and returns to mHandler. mHandler uses curPage to decide whether a
 * reply is a first page, which rebuilds datas, or a later page, which appends history items.
 * onLoadMore advances curPage before requesting, and failures roll it back. An EmptyViewNew covers
 * the list for the no-connection, failure and no-data states and offers its own retry.
 */
package com.huawei.hwc.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.huawei.hc.interfaces.IXListViewListener;
import com.huawei.hc.utils.HCNetUtils;
import com.huawei.hc.utils.ToastUtils;
import com.huawei.hc.widget.EmptyViewNew;
import com.huawei.hc.widget.XListView;
import com.huawei.hwc.R;
import com.huawei.hwc.activity.base.BaseFragment;
import com.huawei.hwc.adapter.InfoLiveAdapter;
import com.huawei.hwc.entity.InfoLiveBean;
import com.huawei.hwc.entity.InfoWarpBean;
import com.huawei.hwc.entity.InformationBean;
import com.huawei.hwc.entity.TitleBean;
import com.huawei.hwc.network.PreNetUtil;
import com.huawei.hwc.network.ResultEntity;

import java.util.ArrayList;
import java.util.List;

public class LiveFragment extends BaseFragment implements IXListViewListener {
    private static final String TAG = "LiveFragment";
    private EmptyViewNew emptyView;
    private XListView listView;
    private InfoLiveAdapter mAdapter;
    /**
     * 1-based page index. It is reset to 1 on refresh, and mHandler reads it to tell first-page
     * replies from load-more replies.
     */
    private int curPage = 1;
    private int pageSize = 10;
    /**
     * Flattened rows given to the adapter; each InfoWarpBean is tagged either "title" or with the
     * name of the list its item came from.
     */
    private ArrayList<InfoWarpBean> datas = new ArrayList<>();
    private static final int LOAD_TYPE_INIT = 1;
    /**
     * The two load types differ only when offline: a refresh toasts, while the initial load shows
     * the no-connection state.
     */
    private static final int LOAD_TYPE_REFRESH = 3;


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_column, null);
        emptyView = (EmptyViewNew) view.findViewById(R.id.emptyview);

        listView = (XListView) view.findViewById(R.id.lv_topic);
        listView.setPullLoadEnable(true);
        listView.setXListViewListener(this);
        emptyView.setTarget(listView);

        emptyView.setOnRefreshListener(new EmptyViewNew.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A retry from the empty view uses the refresh type, so an offline retry shows a
                // toast.
                refreshData(LOAD_TYPE_REFRESH);
            }
        });
        initData();
        return view;
    }


    protected void initData() {
        // The adapter is given the same datas list that makeDatas and makeMoreDate later fill.
        mAdapter = new InfoLiveAdapter(getContext(), datas);
        listView.setAdapter(mAdapter);
        refreshData(LOAD_TYPE_INIT);
    }

    /**
     * Offline, a user refresh shows a toast and stops the list spinners, while the initial load
     * shows the no-connection state. Online, it always requests page 1.
     */
    private void refreshData(int loadType) {
        if (!HCNetUtils.isConnect(getContext())) {
            if (loadType == LOAD_TYPE_REFRESH) {
                ToastUtils.show(getContext(), R.string.no_connect_hint);
                onLoad();
            } else {
                emptyView.noConnect();
            }
            return;
        }

        // 初始化页面信息
        curPage = 1;
        PreNetUtil.getInfoLive(curPage, pageSize, mHandler);
    }

    private void loadMoreData() {
        if (!HCNetUtils.isConnect(getContext())) {
            ToastUtils.show(getContext(), R.string.no_connect_hint);
            onLoad();
            curPage--;
            return;
        }
        // Uses curPage as already advanced by onLoadMore; it is rolled back when there is no
        // connection or the request fails.
        PreNetUtil.getInfoLive(curPage, pageSize, mHandler);
    }

    // 处理直播首页数据
    private void handleInitData(String homeInfoResponse) {
        // Any errCode other than "0000" shows the failure state; on success the result is parsed
        // into infoLiveBean and flattened into datas.
        ResultEntity re = ResultEntity.parse(homeInfoResponse);
        if (!"0000".equals(re.errCode)) {
            emptyView.failure();
        } else {
            try {
                infoLiveBean = JSONObject.parseObject(re.result, InfoLiveBean.class);
                makeDatas(infoLiveBean);
            } catch (Exception e) {
                e.printStackTrace();
                mAdapter.setDataChange(datas);
                emptyView.failure();
                return;
            }
            if (datas.size() == 0) {
                emptyView.noData();
            } else {
                mAdapter.setDataChange(datas);
                // Only the history list decides whether more pages exist. With pageSize 10, 7
                // history items set the no-more state, while 10 keep load-more on.
                if (infoLiveBean.getHisLiveList().size() < pageSize) {
                    // 数据全部加载完,显示没有更多
                    listView.setNoMoreState();

                } else {
                    listView.setPullLoadEnable(true);
                }
                emptyView.success();
            }
        }
    }

    private InfoLiveBean infoLiveBean;

    /**
     * Rebuilds datas from scratch. Each non-empty list adds a title row and then one row per item,
     * in the fixed order being, notice, history; an empty list adds nothing, not even its title.
     */
    private void makeDatas(InfoLiveBean infoLiveBean) {
        datas.clear();
        if (infoLiveBean.getBeingLiveList().size() > 0) {
            datas.add(new InfoWarpBean("title", new TitleBean(getResources().getString(R.string.info_live_playing))));
            for (InformationBean infoBean : infoLiveBean.getBeingLiveList()) {
                datas.add(new InfoWarpBean("beingLiveList", infoBean));
            }
        }
        if (infoLiveBean.getNoticeLiveList().size() > 0) {
            datas.add(new InfoWarpBean("title", new TitleBean(getResources().getString(R.string.info_live_advance))));
            for (InformationBean infoBean : infoLiveBean.getNoticeLiveList()) {
                datas.add(new InfoWarpBean("noticeLiveList", infoBean));
            }
        }
        if (infoLiveBean.getHisLiveList().size() > 0) {
            datas.add(new InfoWarpBean("title", new TitleBean(getResources().getString(R.string.info_live_history))));
            for (InformationBean infoBean : infoLiveBean.getHisLiveList()) {
                datas.add(new InfoWarpBean("hisLiveList", infoBean));
            }
        }
    }

    // 处理加载更多的直播数据
    private void handleMoreData(String homeInfoResponse) {
        ResultEntity re = ResultEntity.parse(homeInfoResponse);
        // A failed page stops the spinners and steps curPage back, for example from 3 to 2, so the
        // next load-more asks for the same page again.
        if (!"0000".equals(re.errCode)) {
            onLoad();
            curPage--;
        } else {
            // moreList stays empty if parsing throws, so the size check below then sets the
            // no-more state.
            List<InformationBean> moreList = new ArrayList<>();
            try {
                JSONObject jsonObject = JSON.parseObject(re.result);
                // Later pages read only hisLiveList, and their items are appended without a new
                // title row, so they continue the history section.
                List<InformationBean> list = JSONObject.parseArray(jsonObject.getString("hisLiveList"), InformationBean.class);
                makeMoreDate(list);
                moreList.addAll(list);
            } catch (Exception e) {
                e.printStackTrace();
                onLoad();
            }
            mAdapter.setDataChange(datas);
            if (moreList.size() < pageSize) {
                // 数据全部加载完,显示没有更多
                listView.setNoMoreState();
            } else {
                listView.setPullLoadEnable(true);
            }
        }
    }

    private void makeMoreDate(List<InformationBean> list) {
        for (InformationBean bean : list) {
            datas.add(new InfoWarpBean("hisLiveList", bean));
        }

    }

    /**
     * Every reply stops both list spinners first. For what 19, a load-more page is rolled back and
     * the empty view's failure state is shown.
     */
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            onLoad();
            switch (msg.what) {
                case 18:
                    if (curPage == 1) {
                        String homeInfoResponse = (String) msg.obj;
                        handleInitData(homeInfoResponse);
                    } else {
                        handleMoreData((String) msg.obj);
                    }
                    break;
                case 19:
                    if (curPage > 1) {
                        curPage--;
                    }
                    emptyView.failure();
                    break;
            }
        }
    };

    @Override
    public void onDestroy() {
        super.onDestroy();
        datas.clear();
        // Drops pending replies so that none are handled after the fragment is destroyed.
        mHandler.removeCallbacksAndMessages(null);
    }


    private void onLoad() {
        listView.stopRefresh();
        listView.stopLoadMore();
    }


    @Override
    public void onRefresh() {
        // refreshData also resets curPage, but only after the connectivity check; resetting here
        // keeps it at 1 even when refreshData returns early offline.
        curPage = 1;
        refreshData(LOAD_TYPE_REFRESH);
    }

    @Override
    public void onLoadMore() {
        // Advancing first, for example from 1 to 2, makes loadMoreData request the next page, and
        // because curPage is now above 1 the reply is routed to handleMoreData.
        curPage++;
        loadMoreData();
    }
}
