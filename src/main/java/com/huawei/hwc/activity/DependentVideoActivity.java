/*
 * Shows a paged list of items similar to one knowledge entry, requested for the infoId carried by
 * the launching Intent. init or onNewIntent reads infoId and calls getDependentVideo, which resets
 * curPage to 1 and requests the first page; the list's load-more callback calls getMoreNetwork,
 * which requests page curPage. Network callbacks post the raw reply to mHandler tagged INIT or
 * MORE, and handleMessage routes it to handleDependentVideo or handleMoreNetwork on the main
 * thread. curPage, mList and mAdapter are shared by both paths, and onDestroy clears mHandler and
 * the view fields, which is why the callbacks check mHandler for null.
 */
package com.huawei.hwc.activity;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.huawei.android.common.log.LogUtils;
import com.huawei.hc.interfaces.IXListViewListener;
import com.huawei.hc.utils.HCNetUtils;
import com.huawei.hc.utils.ToastUtils;
import com.huawei.hc.widget.EmptyView;
import com.huawei.hc.widget.XListView;
import com.huawei.hwc.R;
import com.huawei.hwc.activity.base.BaseActivity;
import com.huawei.hwc.adapter.DependentVideoAdapter;
import com.huawei.hwc.entity.InfoListVo;
import com.huawei.hwc.entity.InformationVo;
import com.huawei.hwc.network.NetWorkManage;
import com.huawei.hwc.network.ResultEntity;
import com.huawei.hwc.utils.NetworkUrl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 知识详情-相似视频
 */
public class DependentVideoActivity extends BaseActivity implements IXListViewListener {
    private static final String TAG = "yw";//TAG
    private static final int INIT = 1;// 加载初始数据
    private static final int MORE = 2;// 加载更多数据
    private EmptyView emptyView;
    private XListView dependentInfoLv;
    private DependentVideoAdapter mAdapter;// 适配器
    /**
     * Page size sent to the server and the last-page test: a reply with fewer than 10 items means
     * there are no more pages.
     */
    private int pageSize = 10;//每页大小
    /**
     * Items gathered across pages; cleared and refilled by the first-page handler, appended to by
     * the load-more handler.
     */
    List<InformationVo> mList = new ArrayList<InformationVo>();
    /**
     * Next page to request: 1 before the first-page request, then incremented after each
     * successful page, e.g. 2 after the first page.
     */
    private int curPage;//当前页
    private String infoId;//知识id

    @Override
    protected int getLayoutId() {
        return R.layout.activity_dependent_info;
    }

    @Override
    protected void init() {
        // Read before the request, because getDependentVideo puts infoId into the request
        // parameters.
        infoId=getIntent().getStringExtra("infoId");
        setHeadTitle(R.string.dependent_video);
        initView();
        getDependentVideo();
    }

    /**
     * Reuses this instance for a new entry: replaces infoId, rebinds views and listeners, shows
     * the loading state and requests page one again.
     */
    @Override protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        infoId=intent.getStringExtra("infoId");
        initView();
        emptyView.loading();
        getDependentVideo();
    }

    private void initView() {
        setHeadBackEnable(true);
        emptyView=(EmptyView)findViewById(R.id.emptyview);
        dependentInfoLv = (XListView) findViewById(R.id.dependent_info_lv);
        dependentInfoLv.setXListViewListener(this);
        // Pull-down refresh is off, so the empty onRefresh below is never needed; the listener
        // serves load-more.
        dependentInfoLv.setPullRefreshEnable(false);//不需要下拉刷新
        emptyView.setTarget(dependentInfoLv);
        emptyView.setOnRefreshListener(new EmptyView.OnRefreshListener() {

            @Override public void onRefresh() {
                // Retrying from the empty view restarts at the first page.
                getDependentVideo();
            }
        });
    }
    /**
     * 获取相似视频列表数据
     */
    private void getDependentVideo() {
        // With no connection nothing is requested and the empty view shows its no-connection
        // state, from which its refresh listener can retry.
        if (!HCNetUtils.isConnect(mContext)) {
            emptyView.noConnect();
            return;
        }
        NetWorkManage netWorkManage = new NetWorkManage(mContext);
        HashMap<String, String> params = new HashMap<String, String>();
        // Resetting here makes every retry and new intent start from page one.
        curPage = 1;
        params.put("infoId", infoId);
        params.put("type", "AUDIO");
        params.put("curPage", String.valueOf(curPage));
        params.put("pageSize", String.valueOf(pageSize));
        netWorkManage.setJsonGetSuccessListener(new NetWorkManage.JsonGetSuccessListener() {
            @Override public void success(String result, int requestCode) {
                // mHandler is set to null in onDestroy, so a reply arriving after destroy is
                // dropped here instead of being posted.
                if (mHandler != null) {
                    Message message = mHandler.obtainMessage(INIT, result);
                    mHandler.sendMessage(message);
                }

            }

            @Override public void onFailure(String result, int requestCode) {
                if (mHandler != null) {
                    mHandler.sendEmptyMessage(INIT);// handled as a reply with no result
                }
            }
        }, 200);
        netWorkManage.getRequestByVorryByMap(NetworkUrl.FIND_INFO_WITH_SIMILARITY_URL, params);

    }

    /**
     * 拿到数据后进行显示
     */
    private void handleDependentVideo(String result) {
        LogUtils.i(TAG, "getDependentInfo 请求结果 " + result);
        final ResultEntity resultObj = ResultEntity.parse(result);
        InfoListVo dependentInfoVo;
        List<InformationVo> infoList;
        // Checks run in order: an errCode other than "0000" shows failure, an empty result shows
        // no data, unparsable JSON shows failure, and a null or empty infoList shows no data; only
        // a non-empty list is bound.
        if (!"0000".equals(resultObj.errCode)) {
            emptyView.failure();
        } else if (TextUtils.isEmpty(resultObj.result)) {
            emptyView.noData();
        } else {
            try {
                dependentInfoVo = JSONObject.parseObject(resultObj.result, InfoListVo.class);
            } catch (Exception e) {
                e.printStackTrace();
                emptyView.failure();
                return;
            }
            if (dependentInfoVo == null) {
                emptyView.noData();//无数据
            } else {
                infoList = dependentInfoVo.infoList;
                if (infoList == null || infoList.size() == 0) {
                    emptyView.noData();//无数据
                } else {
                    mList.clear();
                    mList.addAll(infoList);
                    // A new adapter is bound for each first page, replacing whatever pages were
                    // shown before.
                    mAdapter = new DependentVideoAdapter(mContext, infoList);
                    dependentInfoLv.setAdapter(mAdapter);//绑定数据
                    // Fewer items than pageSize marks the last page: 4 items shows the no-more
                    // footer, while a full 10 enables load-more.
                    if (infoList.size() < pageSize) {
                        dependentInfoLv.setNoMoreState();//没有更多
                    } else {
                        dependentInfoLv.setPullLoadEnable(true);//更新足尾
                    }
                    emptyView.success();
                    // Moves curPage from 1 to 2 so the next load-more asks for the second page.
                    curPage++;
                }
            }
        }
    }

    @Override public void onRefresh() {
    }

    @Override public void onLoadMore() {
        getMoreNetwork();
    }

    /**
     * 加载更多列表数据
     */
    private void getMoreNetwork() {
        // When offline, load-more shows a toast and ends the footer's loading state; the list and
        // curPage stay as they are.
        if (!HCNetUtils.isConnect(mContext)) {
            ToastUtils.show(mContext, R.string.no_connect_hint);
            onLoad();
            return;
        }
        NetWorkManage netWorkManage = new NetWorkManage(mContext);
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("infoId", infoId);
        params.put("type", "AUDIO");
        // Uses curPage as left by the last successful page, not reset here.
        params.put("curPage", String.valueOf(curPage));
        params.put("pageSize", String.valueOf(pageSize));
        netWorkManage.setJsonGetSuccessListener(new NetWorkManage.JsonGetSuccessListener() {
            @Override public void success(String result, int requestCode) {
                if (mHandler != null) {
                    Message message = mHandler.obtainMessage(MORE, result);
                    mHandler.sendMessage(message);
                }
            }

            @Override public void onFailure(String result, int requestCode) {
                if (mHandler != null) {
                    mHandler.sendEmptyMessage(MORE);// handled as a reply with no result
                }
            }
        }, 200);
        netWorkManage.getRequestByVorryByMap(NetworkUrl.FIND_INFO_WITH_SIMILARITY_URL, params);
    }

    /**
     * 加载更多
     */
    private void handleMoreNetwork(String result) {
        final ResultEntity resultObj = ResultEntity.parse(result);
        InfoListVo dependentInfoVo;
        List<InformationVo> infoList;
        // Each failure branch only calls onLoad, leaving the items and curPage unchanged, so the
        // next load-more retries the same page.
        if (!"0000".equals(resultObj.errCode)) {
            onLoad();
        } else if (TextUtils.isEmpty(resultObj.result)) {
            onLoad();
        } else {
            try {
                dependentInfoVo = JSONObject.parseObject(resultObj.result, InfoListVo.class);
            } catch (Exception e) {
                e.printStackTrace();
                onLoad();
                return;
            }
            if (dependentInfoVo == null) {
                onLoad();
            } else {
                infoList = dependentInfoVo.infoList;
                // An empty list passes this check; since 0 is less than pageSize, it switches the
                // footer to the no-more state.
                if (infoList == null) {
                    onLoad();
                } else {
                    mList.addAll(infoList);
                    mAdapter.addAll(mList);
                    mAdapter.notifyDataSetChanged();
                    onLoad();
                    if (infoList.size() < pageSize) {
                        dependentInfoLv.setNoMoreState();//没有更多
                    } else {
                        dependentInfoLv.setPullLoadEnable(true);//更新足尾
                    }
                    curPage++;
                }
            }
        }
    }

    /**
     * 停止刷新
     */
    private void onLoad() {
        // Ends both the refresh and the load-more indicators, whichever is running.
        dependentInfoLv.stopRefresh();
        dependentInfoLv.stopLoadMore();
    }

    /**
     * 抓获数据后进行操作
     */

    Handler mHandler = new Handler() {
        // Dispatches on what: INIT to the first-page handler, MORE to the load-more handler; after
        // a failed request obj is null, and that null is what the handler parses.
        @Override
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            String result = (String) msg.obj;
            if (msg.what == INIT) {
                handleDependentVideo(result);
            } else if (msg.what == MORE) {
                handleMoreNetwork(result);
            }
        }

    };


    @Override protected void onDestroy() {
        super.onDestroy();
        // Queued messages are removed and the handler cleared, so the null checks in the network
        // callbacks stop any later reply from being posted.
        if(mHandler!=null){
            mHandler.removeCallbacksAndMessages(null);
            mHandler=null;
        }
        if(dependentInfoLv!=null){
            // Clears the list's child views and drops the view references.
            dependentInfoLv.removeAllViewsInLayout();
            dependentInfoLv=null;
        }
        emptyView=null;
    }
}
