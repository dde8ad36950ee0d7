/*
 * Builds the home feed as one flat list of HashMaps, each holding a "type" code, usually a "data"
 * object and sometimes an "infoPosition" index, and passes that list to SelectionAdapter. Network
 * callbacks never touch views: they only post messages to uiHandler, and onHandleUIMessage
 * dispatches on the message code to handlers that parse a ResultEntity and update mList, the
 * adapter and the XListView. Paging follows curPage. A successful initial load or refresh fills
 * the first sections and leaves curPage at 2. The first load-more appends the classified sections
 * and moves curPage to 3, and the second appends the guess-like items and ends paging. A receiver
 * registered in onCreateView and removed in onDestroy passes time ticks to the adapter.
 */
package com.huawei.hwc.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Message;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.huawei.android.common.log.LogUtils;
import com.huawei.hc.interfaces.IXListViewListener;
import com.huawei.hc.utils.HCNetUtils;
import com.huawei.hc.utils.HcHwaTools;
import com.huawei.hc.utils.ToastUtils;
import com.huawei.hc.widget.EmptyView;
import com.huawei.hc.widget.XListView;
import com.huawei.hwc.HwcApp;
import com.huawei.hwc.R;
import com.huawei.hwc.activity.MainActivity;
import com.huawei.hwc.activity.base.BaseActivity;
import com.huawei.hwc.activity.base.BaseFragment;
import com.huawei.hwc.activity.base.UIHandler;
import com.huawei.hwc.adapter.SelectionAdapter;
import com.huawei.hwc.entity.ClassVo;
import com.huawei.hwc.entity.HotRankCoverVo;
import com.huawei.hwc.entity.IndexInfoVo;
import com.huawei.hwc.entity.InfoListVo;
import com.huawei.hwc.entity.InformationVo;
import com.huawei.hwc.entity.TodayCoverVo;
import com.huawei.hwc.entity.TopicCoverVo;
import com.huawei.hwc.interfaces.OnHandleUIMessage;
import com.huawei.hwc.network.NetWorkManage;
import com.huawei.hwc.network.ResultEntity;
import com.huawei.hwc.utils.NetworkUrl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 精选Fragment
 */
public class SelectionFragment extends BaseFragment
        implements IXListViewListener, OnHandleUIMessage {
    private static final String TAG = "MainActivity";
    /*页面初始化加载*/
    private final static int LOAD_TYPE_INIT = 1;
    /*页面加载更多*/
    private final static int LOAD_TYPE_MORE = 2;
    /*页面下拉刷新*/
    private final static int LOAD_TYPE_REFRESH = 3;
    /*首页初始化*/
    private final static int HANDLE_HOMEINFO_INIT = 5;
    /*首页刷新*/
    private final static int HANDLE_HOMEINFO_REFRESH = 6;
    /*处理分类信息*/
    private final static int HANDLE_CLASSIFIED_INFO = 7;
    /*处理猜你喜欢信息*/
    private final static int HANDLE_GUESSLIKE_INFO = 8;
    /*网络获取失败*/
    private final static int NET_FAILURE = 9;
    /*结束刷新与加载*/
    private final static int ONLOAD = 16;
    /*当前网络请求页数*/
    private int curPage = 1;
    /*精选页数据源*/
    private List<HashMap<String, Object>> mList = new ArrayList<>();
    /*精选页空试图*/
    private EmptyView emptyView;
    /*精选列表*/
    private XListView informationLv;
    /**
     * Created only in handleHomeInfo after a non-empty initial load; the refresh, classified and
     * guess-like handlers only call notifyDataSetChanged on it.
     */
    private SelectionAdapter mAdapter;
    private MainActivity mContext;
    /**
     * Set when a refresh or load-more starts and only written to the log.
     */
    private long startTime;
    /**
     * Taken in onCreateView; handleHomeInfo subtracts it to get the time until the feed first
     * appears.
     */
    private long initTime;

    /**
     * Built in onCreate so it exists before onCreateView fires the first request; network
     * callbacks post to it the codes that onHandleUIMessage dispatches on.
     */
    private UIHandler<SelectionFragment> uiHandler;

    @Override
    public void onHandleUIMessage(Message msg) {
        if (msg.what == HANDLE_HOMEINFO_INIT) {
            String response = (String) msg.obj;
            handleHomeInfo(response);
        } else if (msg.what == HANDLE_HOMEINFO_REFRESH) {
            String response = (String) msg.obj;
            handleRefresh(response);
        } else if (msg.what == HANDLE_CLASSIFIED_INFO) {
            String response = (String) msg.obj;
            handleClassifiedInfo(response);
        } else if (msg.what == HANDLE_GUESSLIKE_INFO) {
            String response = (String) msg.obj;
            handleGuessLikeInfo(response);
        } else if (msg.what == NET_FAILURE) {
            emptyView.failure();
        } else if (msg.what == ONLOAD) {
            onLoad();
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        uiHandler = new UIHandler<>(this);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        initTime = System.currentTimeMillis();
        // The cast requires the host to be a MainActivity, which is also used as the context for
        // toasts and the adapter.
        mContext = (MainActivity) getActivity();
        View view = inflater.inflate(R.layout.fragment_selection, null);
        emptyView = (EmptyView) view.findViewById(R.id.empty_view);
        informationLv = (XListView) view.findViewById(R.id.information_lv);
        initView();
        // Issued after initView, so the list listener and the empty-view target are already set
        // when the result arrives.
        getHomeInfo(LOAD_TYPE_INIT);
        registerDateChangeRecevier();
        return view;
    }

    private void initView() {
        informationLv.setXListViewListener(this);
        emptyView.setTarget(informationLv);
        // A retry from the empty view repeats an initial load rather than a refresh, so on success
        // a new adapter replaces the old one.
        emptyView.setOnRefreshListener(new EmptyView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                getHomeInfo(LOAD_TYPE_INIT);
            }
        });
    }

    /**
     * 获取首页数据
     *
     * @param loadType 刷新类型
     */
    private void getHomeInfo(final int loadType) {
        // When offline, a pull-to-refresh keeps the current list and only shows a toast and stops
        // the indicators, while an initial load switches to the no-connection view.
        if (!HCNetUtils.isConnect(mContext)) {
            if (loadType == LOAD_TYPE_REFRESH) {
                ToastUtils.show(mContext, R.string.no_connect_hint);
                onLoad();
            } else {
                emptyView.noConnect();
            }
            return;
        }
        NetWorkManage manage = new NetWorkManage(HwcApp.getInstance());

        manage.setJsonGetSuccessListener(new NetWorkManage.JsonGetSuccessListener() {
            @Override
            public void success(String response, int requestCode) {
                long l = System.currentTimeMillis() - initTime;
                Message message = uiHandler.obtainMessage();
                // Only initial and refresh loads post a message; any other loadType produces
                // nothing on success.
                if (loadType == LOAD_TYPE_INIT) {
                    message.obj = response;
                    message.what = HANDLE_HOMEINFO_INIT;
                    uiHandler.sendMessage(message);

                } else if (loadType == LOAD_TYPE_REFRESH) {
                    // curPage goes back to 1 before the response is handled. handleRefresh raises
                    // it to 2 only for usable data, so after an empty or rejected refresh curPage
                    // stays 1 and onLoadMore ignores pulls.
                    curPage = 1;
                    message.obj = response;
                    message.what = HANDLE_HOMEINFO_REFRESH;
                    uiHandler.sendMessage(message);
                }
            }

            @Override
            public void onFailure(String error, int requestCode) {
                LogUtils.e(TAG, "getHomeInfo onFailure error=" + error);
                // Failure of an initial load shows the failure view. A refresh failure only stops
                // the loading indicators and keeps the current list.
                if (loadType == LOAD_TYPE_REFRESH) {
                    uiHandler.sendEmptyMessage(ONLOAD);
                } else {
                    uiHandler.sendEmptyMessage(NET_FAILURE);
                }
            }
        }, 200);
        manage.getRequestByVorry(NetworkUrl.GET_INDEX_INFO_URL);
        LogUtils.i(TAG, "getHomeInfo Url=" + NetworkUrl.GET_INDEX_INFO_URL);
    }

    /**
     * 获取分类信息
     */
    private void getClassifiedInfo() {
        // Offline load-more does not touch the empty view; it shows a toast and stops the
        // indicators.
        if (!HCNetUtils.isConnect(mContext)) {
            ToastUtils.show(mContext, R.string.no_connect_hint);
            onLoad();
            return;
        }
        NetWorkManage manage = new NetWorkManage(mContext);

        manage.setJsonGetSuccessListener(new NetWorkManage.JsonGetSuccessListener() {
            @Override
            public void success(String response, int requestCode) {
                LogUtils.i(TAG, "getClassifiedInfo response=" + response);
                Message message = uiHandler.obtainMessage(HANDLE_CLASSIFIED_INFO, response);
                uiHandler.sendMessage(message);
            }


            @Override
            public void onFailure(String error, int requestCode) {
                LogUtils.e(TAG, "getClassifiedInfo error=" + error);
                // Failure only stops the indicators; curPage is unchanged, so the next pull
                // repeats this same request.
                uiHandler.sendEmptyMessage(ONLOAD);
            }
        }, 200);
        manage.getRequestByVorry(NetworkUrl.GET_INDEX_CLASS_LIST);

    }

    /**
     * 获取猜你喜欢
     */
    private void getGuessLikeInfo() {
        if (!HCNetUtils.isConnect(mContext)) {
            ToastUtils.show(mContext, R.string.no_connect_hint);
            onLoad();
            return;
        }
        NetWorkManage manage = new NetWorkManage(mContext);

        manage.setJsonGetSuccessListener(new NetWorkManage.JsonGetSuccessListener() {
            @Override
            public void success(String response,int requestCode) {
                LogUtils.i(TAG, "getGuessLikeInfo response=" + response);
                Message message = uiHandler.obtainMessage(HANDLE_GUESSLIKE_INFO, response);
                uiHandler.sendMessage(message);
            }

            @Override
            public void onFailure(String error, int requestCode) {
                // Same as the classified failure: the indicators stop and curPage stays 3, so
                // another pull retries.
                uiHandler.sendEmptyMessage(ONLOAD);
            }
        }, 200);
        manage.getRequestByVorry(NetworkUrl.GET_GUESSLIKE_INFO_URL);
    }

    private void handleHomeInfo(String homeInfoResponse) {
        ResultEntity result = ResultEntity.parse(homeInfoResponse);
        // On the first load a rejected response replaces the screen with the failure view, unlike
        // the later handlers, which keep the list.
        if (!"0000".equals(result.errCode)) {
            emptyView.failure();
            return;
        }
        IndexInfoVo indexInfoVo = null;
        try {
            indexInfoVo = JSONObject.parseObject(result.result, IndexInfoVo.class);
        } catch (Exception e) {
            e.printStackTrace();
            LogUtils.i(TAG, "handleHomeInfo Exception=" + e.getMessage());
            emptyView.noData();
        }
        if (indexInfoVo == null) {
            emptyView.noData();
            return;
        }
        // addToList refills mList only when at least one section has items; it returns true when
        // all four lists are null or empty.
        boolean empty = addToList(indexInfoVo);
        if (empty) {
            emptyView.noData();
        } else {
            if (getActivity() != null) {
                // The adapter receives the main title height from the host BaseActivity, or 0 if
                // the fragment is no longer attached.
                mAdapter = new SelectionAdapter(mContext, mList, ((BaseActivity) getActivity()).getMainTitleHight());
            } else {
                mAdapter = new SelectionAdapter(mContext, mList, 0);
            }
            informationLv.setAdapter(mAdapter);
            emptyView.success();
            // Load-more becomes possible only after a successful first load, because that is the
            // first point where the adapter exists for the later sections to append to.
            informationLv.setPullLoadEnable(true);
            // curPage moves from 1 to 2, so the first pull-up requests the classified section.
            curPage++;
            long showTime = System.currentTimeMillis() - initTime;
            LogUtils.i(TAG, "showTime=" + showTime);
            // Reports the elapsed time from onCreateView to the first shown feed, computed above
            // as showTime.
            HcHwaTools.onEventDuration("homepage_time", "\u9996\u9875\u6027\u80fd", showTime, null);
        }
    }

    /**
     * 添加数据到list中
     *
     * @param indexInfoVo indexInfoVo
     * @return boolean
     */
    private boolean addToList(IndexInfoVo indexInfoVo) {
        // Sections are appended in a fixed order: live, today, topic, hot rank. Each cover is
        // added only together with its list, so a todayCover with an empty todayList adds nothing.
        List<InformationVo> liveList = indexInfoVo.liveList;
        TodayCoverVo todayCover = indexInfoVo.todayCover;
        List<InformationVo> todayList = indexInfoVo.todayList;
        TopicCoverVo topicCover = indexInfoVo.topicCover;
        List<InformationVo> topicList = indexInfoVo.topicList;
        HotRankCoverVo hotRankCover = indexInfoVo.hotRankCover;
        List<InformationVo> hotRankList = indexInfoVo.hotRankList;

        /*liveList 参数精选 数据*/
        boolean hasLiveData = liveList != null && liveList.size() > 0;
        /*todayCover，todayList 参数每日一视频数据*/
        boolean hasTodayData = todayList != null && todayList.size() > 0;
        /*topicCover，topicList 参数专题数据*/
        boolean hasTopicData = topicList != null && topicList.size() > 0;
        /*hotRankCover，hotRankList 参数热门排行数据*/
        boolean hasHotRankData = hotRankList != null && hotRankList.size() > 0;
        boolean empty;
        if (!hasLiveData && !hasTodayData && !hasTopicData && !hasHotRankData) {
            empty = true;
        } else {
            empty = false;
            // The clear happens only in this branch, so an all-empty response keeps the previously
            // shown entries.
            mList.clear();
            if (hasLiveData) {
                // Each live item becomes its own type-11 entry with its index in liveList as
                // infoPosition, followed by one type-52 entry without data; three live items give
                // four entries.
                for (int i = 0;i < liveList.size();i++){
                    HashMap<String, Object> liveMap = new HashMap<>();
                    liveMap.put("data", liveList.get(i));
                    liveMap.put("type", 11);
                    liveMap.put("infoPosition", i);
                    mList.add(liveMap);
                }

                HashMap<String, Object> aboveMap = new HashMap<>();
                aboveMap.put("type", 52);
                mList.add(aboveMap);
            }
            if (hasTodayData) {
                // The today section is a type-2 cover entry, then one type-12 entry per item with
                // its index, then a type-6 entry whose data is 1; two items give four entries.
                HashMap<String, Object> audioImgUrlMap = new HashMap<>();
                audioImgUrlMap.put("data",todayCover);
                audioImgUrlMap.put("type", 2);
                mList.add(audioImgUrlMap);
                for (int i = 0;i < todayList.size();i++){
                    HashMap<String, Object> todayInfoMap = new HashMap<>();
                    todayInfoMap.put("data",todayList.get(i));
                    todayInfoMap.put("type",12);
                    todayInfoMap.put("infoPosition", i);
                    mList.add(todayInfoMap);
                }

                HashMap<String, Object> moreVideoMap = new HashMap<>();
                moreVideoMap.put("data",1);
                moreVideoMap.put("type",6);
                mList.add(moreVideoMap);

            }
            // Topic and hot rank each add a type-2 cover entry and then a single entry (type 31 or
            // 32) holding the whole list, not one entry per item.
            if (hasTopicData) {
                HashMap<String, Object> audioImgUrlMap = new HashMap<>();
                audioImgUrlMap.put("data",topicCover);
                audioImgUrlMap.put("type",2);
                mList.add(audioImgUrlMap);

                HashMap<String, Object> topicListMap = new HashMap<>();
                topicListMap.put("data",topicList);
                topicListMap.put("type",31);
                mList.add(topicListMap);

            }
            if (hasHotRankData) {
                HashMap<String, Object> hotVeioImgMap = new HashMap<>();
                hotVeioImgMap.put("data",hotRankCover);
                hotVeioImgMap.put("type",2);
                mList.add(hotVeioImgMap);


                HashMap<String, Object> hotRankListMap = new HashMap<>();
                hotRankListMap.put("data",hotRankList);
                hotRankListMap.put("type",32);
                mList.add(hotRankListMap);
            }
        }
        return empty;
    }

    /**
     * Reached only through onLoadMore when curPage is 2, after handleHomeInfo has created
     * mAdapter, which this method relies on.
     */
    private void handleClassifiedInfo(String response) {
        ResultEntity result = ResultEntity.parse(response);
        if (!"0000".equals(result.errCode)) {
            onLoad();
            return;
        }
        // The result is parsed as an object whose "homeClassInfo" field holds the ClassVo array.
        JSONObject resultObject = JSON.parseObject(result.result);
        List<ClassVo> classifiedInfo = null;
        try {

            classifiedInfo = JSON.parseArray(resultObject.getString("homeClassInfo"), ClassVo.class);
        } catch (Exception e) {
            e.printStackTrace();
            LogUtils.i(TAG, "handleClassifiedInfo Exception=" + e.getMessage());
            onLoad();
        }
        // Three entries are appended after the existing feed: a type-5 header with the localized
        // title, a type-4 entry holding the whole class list, and a type-6 entry whose data is 2.
        HashMap<String, Object> selectionClassMap = new HashMap<>();
        selectionClassMap.put("data", HwcApp.getInstance().getString(R.string.selection_classify));
        selectionClassMap.put("type", 5);
        mList.add(selectionClassMap);
        HashMap<String, Object> map = new HashMap<>();
        map.put("data", classifiedInfo);
        map.put("type", 4);
        mList.add(map);

        HashMap<String, Object> moreVideoMap = new HashMap<>();
        moreVideoMap.put("data",2);
        moreVideoMap.put("type",6);
        mList.add(moreVideoMap);
        mAdapter.notifyDataSetChanged();
        onLoad();
        informationLv.setPullLoadEnable(true);
        // curPage moves from 2 to 3, so the next pull-up requests guess-like items.
        curPage++;
    }

    private void handleGuessLikeInfo(String response) {
        ResultEntity result = ResultEntity.parse(response);
        if (!"0000".equals(result.errCode)) {
            onLoad();
            return;
        }
        InfoListVo guessLikeInfo = null;
        try {
            guessLikeInfo = JSONObject.parseObject(result.result, InfoListVo.class);
        } catch (Exception e) {
            e.printStackTrace();
            LogUtils.i(TAG, "handleGuessLikeInfo Exception=" + e.getMessage());
            onLoad();
        }
        if (guessLikeInfo == null) {
            onLoad();
            return;
        }

        List<InformationVo> infoList = guessLikeInfo.infoList;
        if (infoList == null) {
            onLoad();
        } else {
            // An empty list appends nothing but still finishes paging below; a non-empty one adds
            // a type-5 header and one type-13 entry per item with its index.
            if (infoList.size() > 0) {
                HashMap<String, Object> guessLikeMap = new HashMap<>();
                guessLikeMap.put("data", getString(R.string.you_maybe_like));
                guessLikeMap.put("type", 5);
                mList.add(guessLikeMap);


                for (int i = 0;i < infoList.size();i++){
                    HashMap<String, Object> map = new HashMap<>();
                    map.put("data",infoList.get(i));
                    map.put("type",13);
                    map.put("infoPosition", i);
                    mList.add(map);
                }
            }
            onLoad();
            mAdapter.notifyDataSetChanged();
            // This is the last page; the no-more state ends paging, and curPage becomes 4, which
            // matches neither branch in onLoadMore.
            informationLv.setNoMoreState();

            curPage++;
        }
    }

    /**
     * 处理刷新时得数据
     *
     * @param response 刷新得网络数据string
     */
    private void handleRefresh(String response) {
        // Parses like handleHomeInfo, but every failure only stops the indicators and keeps the
        // current list and adapter.
        ResultEntity result = ResultEntity.parse(response);
        if (!"0000".equals(result.errCode)) {
            onLoad();
            return;
        }
        IndexInfoVo indexInfoVo = null;
        try {
            indexInfoVo = JSONObject.parseObject(result.result, IndexInfoVo.class);
        } catch (Exception e) {
            e.printStackTrace();
            onLoad();
        }
        if (indexInfoVo == null) {
            onLoad();
            return;
        }
        // A non-empty result clears mList, so the classified and guess-like entries added by
        // earlier pages are dropped along with the old first page.
        boolean empty = addToList(indexInfoVo);
        if (empty) {
            onLoad();
        } else {
            onLoad();
            mAdapter.notifyDataSetChanged();
            // Load-more is enabled again and curPage goes from 1 back to 2, so paging restarts
            // from the classified section.
            informationLv.setPullLoadEnable(true);
            curPage++;
        }
    }

    @Override
    public void onRefresh() {

        startTime = System.currentTimeMillis();
        getHomeInfo(LOAD_TYPE_REFRESH);
        LogUtils.i(TAG, "startTime " + startTime);
    }

    @Override
    public void onLoadMore() {
        LogUtils.i(TAG, "curPage= " + curPage);
        startTime = System.currentTimeMillis();
        // curPage picks the next step: 2 fetches the classified section and 3 fetches guess-like
        // items; a pull at any other value is ignored, and its indicator is not stopped here.
        if (curPage == 2) {
            getClassifiedInfo();
        } else if (curPage == 3) {
            getGuessLikeInfo();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        unRegisterDateChangeRecevier();
    }

    /**
     * Called on every path that ends a refresh or load-more, whether it succeeds or fails.
     */
    private void onLoad() {
        informationLv.stopRefresh();
        informationLv.stopLoadMore();
    }

    private BroadcastReceiver mReceiver;

    private void registerDateChangeRecevier() {
        // On each broadcast the adapter is told through changNewDay; ticks that arrive before the
        // first successful load are skipped because mAdapter is still null.
        mReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (mAdapter != null) {
                    mAdapter.changNewDay();
                }
            }
        };

        // ACTION_TIME_TICK is sent by the system once a minute and can only be received through a
        // receiver registered in code, as done here.
        IntentFilter filter = new IntentFilter(Intent.ACTION_TIME_TICK);
        getActivity().registerReceiver(mReceiver, filter);
    }

    private void unRegisterDateChangeRecevier() {
        // Uses the same activity and receiver as registerDateChangeRecevier, which onCreateView
        // calls.
        getActivity().unregisterReceiver(mReceiver);
    }
}
