/*
 * Shows one category's information list in pages, fetched from GET_CLASS_URL_2 with the classId
 * and sort order taken from the fragment arguments. getClassInfo asks for page 1 and reports back
 * through this fragment's own listener, while getMoreNetwork asks for curPage through an anonymous
 * listener. Both listeners only post a message, and mHandler passes INIT replies to
 * handleClassInfo and MORE replies to handleMoreNetwork on the handler's thread. curPage is shared
 * by both paths and moves forward only after a page is shown, so a failed load-more asks for the
 * same page again. An empty view covers the list until the first page arrives and offers a retry
 * that repeats the first-page request.
 */
package com.huawei.hwc.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.alibaba.fastjson.JSONObject;
import com.huawei.android.common.log.LogUtils;
import com.huawei.hc.interfaces.IXListViewListener;
import com.huawei.hc.utils.HCNetUtils;
import com.huawei.hc.utils.ToastUtils;
import com.huawei.hc.widget.EmptyView;
import com.huawei.hc.widget.XListView;
import com.huawei.hwc.HwcApp;
import com.huawei.hwc.R;
import com.huawei.hwc.activity.ClassInfoActivity;
import com.huawei.hwc.activity.base.BaseFragment;
import com.huawei.hwc.adapter.ClassInfoAdapter;
import com.huawei.hwc.entity.InfoListVo;
import com.huawei.hwc.entity.InformationVo;
import com.huawei.hwc.network.NetWorkManage;
import com.huawei.hwc.network.ResultEntity;
import com.huawei.hwc.utils.NetworkUrl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ClassInfoFragment extends BaseFragment implements IXListViewListener, NetWorkManage.JsonGetSuccessListener {
    private static final String TAG = "ClassInfoActivity";
    /**
     * Set from getActivity() in onCreateView, so the hosting activity must be a ClassInfoActivity
     * or the cast throws.
     */
    private ClassInfoActivity mContext;
    // 分类id,sort类型
    private String classId, sortType;
    private int mTitleHeight;
    private ClassInfoAdapter mAdapter;
    // 下拉列表
    private XListView classInfoLv;
    private EmptyView emptyView; // 无数据
    /**
     * Number of the next page to request: reset to 1 by getClassInfo and raised by one after each
     * page is shown, so it is 2 once the first page is on screen.
     */
    private int curPage; // 当前的分页
    private int pageSize = 10;
    /**
     * Message codes for mHandler: INIT marks a first-page reply and MORE a load-more reply.
     */
    private static final int INIT = 1, MORE = 2; // 初始数据 加载更多数据
    /**
     * Every item shown so far; cleared when the first page arrives and extended by each later
     * page.
     */
    List<InformationVo> mList = new ArrayList<>();

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        mContext = (ClassInfoActivity) getActivity();
        View view = inflater.inflate(R.layout.fragment_channelfragment, null);
        emptyView = (EmptyView) view.findViewById(R.id.emptyview);
        classInfoLv = (XListView) view.findViewById(R.id.class_info_lv); // 配置下拉加载刷新
        classInfoLv.setXListViewListener(this);
        // Pull-to-refresh is turned off, which is why onRefresh is empty; only load-more at the
        // bottom is used, and it is switched on after a full first page.
        classInfoLv.setPullRefreshEnable(false);
        emptyView.setTarget(classInfoLv);
        emptyView.setOnRefreshListener(new EmptyView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                getClassInfo();
            }
        });
        // getArguments() must be non-null here; a missing or empty classId skips the request and
        // shows the no-data message at once.
        sortType = getArguments().getString("sort") ;
        classId = getArguments().getString("classId");
        if (!TextUtils.isEmpty(classId)) {
            getClassInfo();
        } else {
            emptyView.noData(HwcApp.getInstance().getResources().getString(
                    R.string.no_play_history));
        }
        return view;
    }

    @Override
    public void onRefresh() {
    }

    @Override
    public void onLoadMore() {
        getMoreNetwork();
    }

    private void getClassInfo() { // 获取分类数据
        // Without a connection nothing is sent and the empty view shows its no-connection state,
        // which offers the retry set above.
        if (!HCNetUtils.isConnect(mContext)) {
            emptyView.noConnect();
        } else {
            NetWorkManage manage = new NetWorkManage(mContext);
            HashMap<String, String> parmas = new HashMap<>();
            // Each call starts over from page 1, so a retry from the empty view reloads the first
            // page rather than the next one.
            curPage = 1;
            parmas.put("classId", classId);
            parmas.put("curPage", String.valueOf(curPage));
            parmas.put("pageSize", String.valueOf(pageSize));
            parmas.put("orderBy", sortType);
            // Replies come back to success and onFailure at the end of this class, which turn them
            // into INIT messages; neither reads the 200 request code.
            manage.setJsonGetSuccessListener(this, 200);
            manage.getRequestByVorryByMap(NetworkUrl.GET_CLASS_URL_2, parmas);
        }
    }

    private void getMoreNetwork() {
        // Without a connection a toast is shown and onLoad stops the footer spinner; curPage is
        // unchanged, so the next try asks for the same page.
        if (!HCNetUtils.isConnect(mContext)) {
            ToastUtils.show(mContext, R.string.no_connect_hint);
            onLoad();
        } else {
            NetWorkManage manage = new NetWorkManage(mContext);
            HashMap<String, String> parmas = new HashMap<>();
            parmas.put("classId", classId);
            parmas.put("curPage", String.valueOf(curPage));
            parmas.put("pageSize", String.valueOf(pageSize));
            parmas.put("orderBy", sortType);
            // Load-more replies go to this anonymous listener and come back as MORE messages; the
            // fragment's own listener only produces INIT messages. A load-more failure is handled
            // as a reply with no result, which stops the footer spinner.
            manage.setJsonGetSuccessListener(new NetWorkManage.JsonGetSuccessListener() {
                @Override
                public void success(String result, int requestCode) {
                    Message message = mHandler.obtainMessage(MORE, result);
                    mHandler.sendMessage(message);
                }

                @Override
                public void onFailure(String reason, int requestCode) {
                    mHandler.sendEmptyMessage(MORE);
                }
            }, 200);
            manage.getRequestByVorryByMap(NetworkUrl.GET_CLASS_URL_2, parmas);
        }
    }

    /**
     * Built when the fragment is constructed, so it posts to that thread's Looper; network
     * callbacks only send messages and all view changes happen in handleMessage. msg.obj is null
     * for the empty messages sent by the onFailure callbacks.
     */
    Handler mHandler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            String str = (String) msg.obj;
            if (msg.what == INIT) {
                handleClassInfo(str);
            } else if (msg.what == MORE) {
                handleMoreNetwork(str);
            }
        }
    };

    /**
     * Every outcome ends in a visible empty-view state: a code other than "0000" or a JSON parse
     * error shows failure, and a null body or an empty infoList shows no data.
     */
    private void handleClassInfo(String result) {
        LogUtils.i(TAG, "getClassInfo 请求结果 " + result);
        ResultEntity entity = ResultEntity.parse(result);
        if (!"0000".equals(entity.errCode)){
            emptyView.failure();
            return;
        }
        InfoListVo classInfoVo;
        try {
            classInfoVo = JSONObject.parseObject(entity.result, InfoListVo.class);
        } catch (Exception e) {
            e.printStackTrace();
            emptyView.failure();
            return;
        }
        if (classInfoVo == null) {
            emptyView.noData();
            return;
        }
        List<InformationVo> infoList = classInfoVo.infoList;
        if (infoList == null || infoList.size() == 0) {
            emptyView.noData();
            return;
        }
        mList.clear();
        mList.addAll(infoList);
        mAdapter = new ClassInfoAdapter(mContext, infoList, mTitleHeight);
        classInfoLv.setAdapter(mAdapter);
        // With pageSize 10, a first page of 7 items means there is nothing more, so the footer
        // shows its no-more state; a page of exactly 10 turns load-more on.
        if (infoList.size() < pageSize) {
            classInfoLv.setNoMoreState();
        } else {
            classInfoLv.setPullLoadEnable(true);
        }
        emptyView.success();
        // curPage becomes 2 only once the first page is shown, so the next onLoadMore asks for
        // page 2.
        curPage++;
    }

    /**
     * Unlike the first page, failures here leave the list as it is and only stop the footer
     * through onLoad; curPage is not raised, so the same page is asked for next time.
     */
    private void handleMoreNetwork(String result) {
        ResultEntity entity = ResultEntity.parse(result);
        if (!"0000".equals(entity.errCode)){
            onLoad();
            return;
        }
        InfoListVo classInfoVo;
        try {
            classInfoVo = JSONObject.parseObject(entity.result, InfoListVo.class);
        } catch (Exception e) {
            e.printStackTrace();
            onLoad();
            return;
        }
        if (classInfoVo == null) {
            onLoad();
            return;
        }
        List<InformationVo> infoList = classInfoVo.infoList;
        // An empty page means the list has ended: the spinner stops and the footer switches to its
        // no-more state.
        if (infoList == null || infoList.size() == 0) {
            onLoad();
            classInfoLv.setNoMoreState();
            return;
        }
        mList.addAll(infoList);
        mAdapter.addAll(mList);
        mAdapter.notifyDataSetChanged();
        onLoad();
        // Same end test as the first page: a full page of 10 keeps load-more on, and fewer items
        // mark the end.
        if (infoList.size() < pageSize) {
            classInfoLv.setNoMoreState();
        } else {
            classInfoLv.setPullLoadEnable(true);
        }
        curPage++;
    }

    /**
     * Stops both the pull-refresh header and the load-more footer, so it can be called from either
     * path.
     */
    private void onLoad() {
        classInfoLv.stopRefresh();
        classInfoLv.stopLoadMore();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Drops messages still queued, so replies already received are not applied to the views
        // after destroy.
        mHandler.removeCallbacksAndMessages(null);
    }

    @Override
    public void success(String result, int requestCode) {
        // Carries the raw reply text as msg.obj for handleClassInfo.
        Message message = mHandler.obtainMessage(INIT, result);
        mHandler.sendMessage(message);
    }

    @Override
    public void onFailure(String reason, int requestCode) {
        mHandler.sendEmptyMessage(INIT);// handled as a reply with no result: the failure state
    }
}
