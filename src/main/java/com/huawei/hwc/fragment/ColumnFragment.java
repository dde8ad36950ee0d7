/*
 * Shows the topic list in pages from HOTTOPIC_LIST_INFO and opens a topic's details page when a
 * row is tapped. Every load goes through getData, whose load type becomes the message code.
 * mHandler sends first loads to handleInitData, sends load-more and pull-refresh replies to
 * handleRefreshMoreData, and treats any failed request as NET_FAILURE. curPage is shared state:
 * onRefresh and the empty-view retry set it to 1, and onLoadMore raises it before the request and
 * lowers it again when that request fails. The first load builds the adapter over mList; later
 * loads change mList and notify the adapter.
 */
package com.huawei.hwc.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;

import com.alibaba.fastjson.JSONObject;
import com.huawei.hc.interfaces.IXListViewListener;
import com.huawei.hc.utils.HCNetUtils;
import com.huawei.hc.utils.HcHwaTools;
import com.huawei.hc.utils.ToastUtils;
import com.huawei.hc.widget.EmptyViewNew;
import com.huawei.hc.widget.XListView;
import com.huawei.hwc.R;
import com.huawei.hwc.activity.TopicDetailsActivity;
import com.huawei.hwc.activity.base.BaseFragment;
import com.huawei.hwc.adapter.TopicListAdapter;
import com.huawei.hwc.entity.TopicListVo;
import com.huawei.hwc.entity.TopicVo;
import com.huawei.hwc.network.NetWorkManage;
import com.huawei.hwc.network.ResultEntity;
import com.huawei.hwc.utils.NetworkUrl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 发现-专题
 */
public class ColumnFragment extends BaseFragment implements IXListViewListener, AdapterView.OnItemClickListener {
    private static final String TAG = "ColumnFragment";
    private EmptyViewNew emptyView;
    private XListView lvTopic;
    /**
     * Page to ask for next: 1 for the first load and for refresh, one higher for each load-more.
     */
    private int curPage = 1; // 当前分页
    private int pageSize = 10; // 每一分页的pageSize
    /**
     * The LOAD_TYPE values double as mHandler message codes, so all six constants must stay
     * distinct.
     */
    private static final int LOAD_TYPE_INIT = 1;//初次进入时加载
    private static final int LOAD_TYPE_MORE = 2;//加载更多 分页
    private static final int LOAD_TYPE_REFRESH = 3;//刷新
    private static final int NO_DATA = 4;//无数据
    private static final int NET_FAILURE = 5;//网络访问失败
    private static final int ONLOAD = 6;//刷新、加载更多结束以后设置footerView隐藏

    /**
     * Created by handleInitData over mList; later loads change mList and then call
     * notifyDataSetChanged on it.
     */
    private TopicListAdapter mAdapter;
    private List<TopicVo> mList = new ArrayList<>();

    public ColumnFragment() {
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_column, null);
        emptyView = (EmptyViewNew) view.findViewById(R.id.emptyview);
        lvTopic = (XListView) view.findViewById(R.id.lv_topic);
        lvTopic.setPullLoadEnable(true);
        //滑动到底加载更多
        lvTopic.setPullLoadEnable(true);
        lvTopic.setXListViewListener(this);
        init();
        return view;
    }

    protected void init() {
        lvTopic.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // List rows are offset by one against mList, so the row at position 1 shows
                // mList.get(0).
                TopicVo topicVo = mList.get(position - 1);
                if (topicVo != null) {
                    Intent intent = new Intent(getActivity(), TopicDetailsActivity.class);
                    intent.putExtra("h5Url", topicVo.topicUrl);
                    intent.putExtra("title", topicVo.topicName);
                    String url = NetworkUrl.getImageUrlUnLogin(topicVo.topicImageUrl);
                    intent.putExtra("sharePicUrl", url);
                    intent.putExtra("infoId", topicVo.topicId);
                    intent.putExtra("description", topicVo.topicDesc);
                    startActivity(intent);
                    HcHwaTools.onEvent("homepage_discovery_topic_detail", "查看专题详情", topicVo.topicName);
                }
            }
        });
        emptyView.setTarget(lvTopic);
        // Retrying from the empty view starts again from page 1.
        emptyView.setOnRefreshListener(new EmptyViewNew.OnRefreshListener() {
            @Override
            public void onRefresh() {
                curPage = 1;
                getData(LOAD_TYPE_INIT);
            }
        });
        curPage = 1;
        // The first load asks for page 1, and its reply goes to handleInitData.
        getData(LOAD_TYPE_INIT);
    }

    private void getData(final int loadType) {
        // Without a connection a pull-refresh only shows a toast and stops the header, leaving the
        // current list; the first load and load-more switch the empty view to its no-connection
        // state.
        if (!HCNetUtils.isConnect(getContext())) {
            if (loadType == LOAD_TYPE_REFRESH) {
                ToastUtils.show(getContext(), R.string.no_connect_hint);
                onLoad();
            } else {
                emptyView.noConnect();
            }
        } else {

            NetWorkManage manage = new NetWorkManage(getContext());
            HashMap<String, String> parmas = new HashMap<>();
            parmas.put("curPage", String.valueOf(curPage));
            parmas.put("pageSize", String.valueOf(pageSize));
            // loadType is final so both callbacks can read it; a successful reply is posted with
            // loadType as its message code, so the handler picks the matching path.
            manage.setJsonGetSuccessListener(new NetWorkManage.JsonGetSuccessListener() {
                @Override
                public void success(String result, int requestCode) {
                    Message message = mHandler.obtainMessage(loadType, result);
                    mHandler.sendMessage(message);
                }

                @Override
                public void onFailure(String reason, int requestCode) {
                    // Only load-more rolls curPage back: if page 3 fails, curPage returns to 2 and
                    // the next load-more asks for page 3 again.
                    if (loadType == LOAD_TYPE_MORE) {
                        curPage--;
                    }
                    mHandler.sendEmptyMessage(NET_FAILURE);
                }
            }, 200);
            String url = NetworkUrl.HOTTOPIC_LIST_INFO;
            manage.getRequestByVorryByMap(url, parmas);
        }
    }

    /**
     * Runs only for the first load and for retries from the empty view. A non-"0000" code shows
     * failure, and a null body or no topics shows no data. With pageSize 10, a first page of 10
     * topics leaves load-more on, while 4 topics mark the end.
     */
    private void handleInitData(String homeInfoResponse) {

        ResultEntity entity = ResultEntity.parse(homeInfoResponse);
        if (!"0000".equals(entity.errCode)) {
            emptyView.failure();
            return;
        }

        TopicListVo topicListVo = null;
        try {
            topicListVo = JSONObject.parseObject(entity.result, TopicListVo.class);
        } catch (Exception e) {
            e.printStackTrace();
            emptyView.failure();
        }
        if (topicListVo == null) {
            emptyView.noData();
            return;
        }
        List<TopicVo> infoList = topicListVo.infoList;

        if (infoList == null || infoList.size() == 0) {
            emptyView.noData();
            return;
        }
        // mList is cleared first so a retry does not double the rows, and the adapter is handed
        // mList.
        mList.clear();
        mList.addAll(infoList);
        mAdapter = new TopicListAdapter(getContext(), mList);
        lvTopic.setAdapter(mAdapter);
        //判断是否可以继续加载更多
        if (infoList.size() < pageSize) {
            lvTopic.setNoMoreState();
        } else {
            lvTopic.setPullLoadEnable(true);
        }
        emptyView.success();
    }

    /**
     * handleMessageWhat is LOAD_TYPE_MORE or LOAD_TYPE_REFRESH. A non-"0000" code, a parse error
     * or a null body only stops the indicators through onLoad, and on the error-code branch a
     * load-more also undoes the curPage increase.
     */
    private void handleRefreshMoreData(int handleMessageWhat, String response) {
        ResultEntity entity = ResultEntity.parse(response);
        if (!"0000".equals(entity.errCode)) {
            if (handleMessageWhat == LOAD_TYPE_MORE) {
                curPage--;
            }
            onLoad();
            return;
        }

        TopicListVo topicListVo = null;
        try {
            topicListVo = JSONObject.parseObject(entity.result, TopicListVo.class);
        } catch (Exception e) {
            e.printStackTrace();
            onLoad();
        }
        if (topicListVo == null) {
            onLoad();
            return;
        }
        List<TopicVo> infoList = topicListVo.infoList;
        // Unlike the first load, an empty infoList is accepted here: a refresh then empties mList,
        // and because 0 is below pageSize the footer shows no more.
        if (infoList == null) {
            onLoad();
            return;
        }
        // Indicators stop before the list changes, for both load types.
        onLoad();
        // Load-more appends the new page after the rows already shown; refresh replaces them all
        // with page 1.
        if (handleMessageWhat == LOAD_TYPE_MORE) { // 加载更多
            mList.addAll(infoList);
        } else { // 刷新
            mList.clear();
            mList.addAll(infoList);
        }
        mAdapter.notifyDataSetChanged();
        emptyView.success();
        // A full page of 10 keeps load-more on; a shorter page, say 6, means the last page has
        // been reached.
        if (infoList.size() < pageSize) {
            lvTopic.setNoMoreState();
        } else {
            lvTopic.setPullLoadEnable(true);
        }
    }

    private void onLoad() {
        lvTopic.stopRefresh();
        lvTopic.stopLoadMore();
    }

    /**
     * Created with the fragment, so it runs on that thread's Looper; network callbacks only post
     * messages here and all view changes happen in handleMessage.
     */
    Handler mHandler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);

            if (msg.what == LOAD_TYPE_INIT) {
                String homeInfoResponse = (String) msg.obj;
                handleInitData(homeInfoResponse);
            } else if (msg.what == LOAD_TYPE_MORE || msg.what == LOAD_TYPE_REFRESH) {
                String response = (String) msg.obj;
                handleRefreshMoreData(msg.what, response);
            } else if (msg.what == NET_FAILURE) {
                // A failed request shows the failure state and stops any running header or footer
                // indicator.
                emptyView.failure();
                onLoad();
            } else if (msg.what == ONLOAD) {
                onLoad();
            }
        }

    };

    @Override
    public void onDestroy() {
        super.onDestroy();
        // mList is cleared and pending messages are dropped, so queued replies are not applied
        // after destroy.
        mList.clear();
        mHandler.removeCallbacksAndMessages(null);
    }

    @Override
    public void onRefresh() {
        // A pull-refresh always asks for page 1 again, whatever page load-more had reached.
        curPage = 1;
        getData(LOAD_TYPE_REFRESH);
    }

    @Override
    public void onLoadMore() {
        // curPage goes up before the request and is rolled back if the request fails.
        curPage++;
        getData(LOAD_TYPE_MORE);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view,
                            int position, long id) {
        // Same one-row offset as the listener set in init: position 1 maps to mList.get(0).
        TopicVo topicVo = mList.get(position - 1);
        if (topicVo != null) {
            Intent intent = new Intent(getActivity(),
                    TopicDetailsActivity.class);
            intent.putExtra("h5Url", topicVo.topicUrl);
            intent.putExtra("title", topicVo.topicName);
            String url = NetworkUrl.getImageUrlUnLogin(topicVo.topicImageUrl);
            intent.putExtra("sharePicUrl", url);
            intent.putExtra("infoId", topicVo.topicId);
            intent.putExtra("description", topicVo.topicDesc);
            startActivity(intent);
            HcHwaTools.onEvent("homepage_discovery_topic_detail", "查看专题详情", topicVo.topicName);
        }
    }
}
