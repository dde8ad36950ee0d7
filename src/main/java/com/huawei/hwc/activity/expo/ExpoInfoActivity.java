/*
 * Shows a paged list of expo info items for the infoId in the launching intent, ten per page.
 * isMenu picks which ExpoNetUtil list call serves both the first and the later pages. Replies come
 * back through mHandler to onHandleUIMessage, and curPage at that moment decides whether a reply
 * replaces the list (page 1) or is appended. The first page is read from the reply's dataList
 * array and later pages from its infoList array. curPage is raised by onLoadMore and lowered again
 * when the later page request finds no connection, fails, or returns a non-success code.
 */
package com.huawei.hwc.activity.expo;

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
import com.huawei.hwc.adapter.expo.ExpoInfoAdapter;
import com.huawei.hwc.entity.expo.ExpoInfoBean;
import com.huawei.hwc.interfaces.OnHandleUIMessage;
import com.huawei.hwc.network.ExpoNetUtil;
import com.huawei.hwc.network.ResultEntity;

import java.util.ArrayList;
import java.util.List;

public class ExpoInfoActivity extends BaseActivity implements OnHandleUIMessage, IXListViewListener {

    private UIHandler<ExpoInfoActivity> mHandler;

    private EmptyViewNew emptyView;

    private XInfoListView listView;

    private ExpoInfoAdapter mAdapter;

    /**
     * Page of the pending or next request. A reply handled at 1 replaces the list, and one handled
     * above 1 is appended.
     */
    private int curPage = 1;

    /**
     * Items per page. A reply with fewer, for example 3 of 10, puts the list into its no-more
     * state.
     */
    private int pageSize = 10;

    private List<ExpoInfoBean> datas = new ArrayList<>();

    private static final int LOAD_TYPE_INIT = 1;

    private static final int LOAD_TYPE_REFRESH = 3;

    /**
     * Both come from the intent: infoId is sent with every list request, and infoTitle becomes the
     * header title.
     */
    private String infoId,infoTitle;

    /**
     * Chooses getExpoMenuInfoList over getExpoInfoList. It defaults to false when the intent has
     * no "isMenu" extra.
     */
    private boolean isMenu;

    @Override
    protected int getLayoutId() {
        // Created here because every request is handed mHandler, so it must exist before init
        // starts loading.
        mHandler = new UIHandler<>(this);
        return R.layout.activity_infolist_common;
    }

    @Override
    protected void init() {
        infoId = getIntent().getStringExtra("infoId");
        infoTitle = getIntent().getStringExtra("infoTitle");
        // Read before initView and initData, since the title and the first request depend on them.
        isMenu = getIntent().getBooleanExtra("isMenu",false);
        initView();
        initData();
    }

    private void initView() {
        setHeadBackEnable(true);
        setHeadTitle(infoTitle);
        emptyView = (EmptyViewNew)findViewById(R.id.empty_view);
        listView = (XInfoListView)findViewById(R.id.live_list);
        listView.setPullLoadEnable(true);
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
        // Pull indicators are stopped for every reply before it is handled.
        onLoad();
        switch (msg.what){
            case 18://成功
                // Routed by curPage at handling time: 1 after refreshData, higher after
                // onLoadMore.
                if (curPage == 1){
                    String response = (String)msg.obj;
                    handleInitData(response);
                } else {
                    handleMoreData((String) msg.obj);
                }
                break;
            case 19://失败
                // Undoes a failed later page's increment, for example 2 back to 1, so the next
                // pull-up asks for it again.
                if (curPage > 1) curPage--;
                emptyView.failure();
                break;
            default:
                break;
        }
    }

    protected void initData(){
        mAdapter = new ExpoInfoAdapter(this,datas);
        listView.setAdapter(mAdapter);
        refreshData(LOAD_TYPE_INIT);
    }

    private void refreshData(int loadType){
        // Reset before the connectivity check, so an offline refresh also returns paging to page
        // 1.
        curPage = 1;
        if (!HCNetUtils.isConnect(this)){
            if (loadType == LOAD_TYPE_REFRESH){
                ToastUtils.show(this, R.string.no_connect_hint);
                onLoad();
            } else {
                emptyView.noConnect();
            }
        } else {
            // The same isMenu choice is made in loadMoreData, so every page of one screen comes
            // from the same list call.
            if(isMenu){
                ExpoNetUtil.getExpoMenuInfoList(infoId,curPage,pageSize,mHandler);
            } else {
                ExpoNetUtil.getExpoInfoList(infoId,curPage,pageSize,mHandler);
            }

        }
    }

    /**
     * curPage was already raised by onLoadMore and is lowered again when offline.
     */
    private void loadMoreData(){
        if (!HCNetUtils.isConnect(this)){
            ToastUtils.show(this, R.string.no_connect_hint);
            curPage--;
            onLoad();
        } else {
            if(isMenu){
                ExpoNetUtil.getExpoMenuInfoList(infoId,curPage,pageSize,mHandler);
            } else {
                ExpoNetUtil.getExpoInfoList(infoId,curPage,pageSize,mHandler);
            }
        }
    }

    /**
     * Any errCode other than "0000" shows failure. On success, result's dataList array replaces
     * datas entirely.
     */
    private void handleInitData(String homeInfoResponse) {
        ResultEntity resultEntity = ResultEntity.parse(homeInfoResponse);
        if(!"0000".equals(resultEntity.errCode)){
            emptyView.failure();
        } else {
            try{
                // datas becomes a new list that is not the one given to the adapter in initData,
                // so setData below passes it on.
                datas = JSONObject.parseArray(JSON.parseObject(resultEntity.result).get("dataList").toString(),ExpoInfoBean.class);
            }catch (Exception e){
                e.printStackTrace();
                emptyView.failure();
            }
            if (datas.size() == 0){
                emptyView.noData();
            }else {
                mAdapter.setData(datas);
                // With 10 per page, exactly 10 items keep pull-up loading on, and 9 or fewer end
                // it.
                if (datas.size() < pageSize){
                    listView.setNoMoreState();
                } else {
                    listView.setPullLoadEnable(true);
                }
                emptyView.success();
            }
        }
    }

    /**
     * Appends a later page. A non-success errCode rolls curPage back so the same page is requested
     * next time.
     */
    private void handleMoreData(String response) {
        ResultEntity resultEntity = ResultEntity.parse(response);
        if(!"0000".equals(resultEntity.errCode)){
            curPage--;
            onLoad();
        } else {
            // Starts empty so that a parsing exception leaves the size 0, which switches the list
            // to its no-more state.
            List<ExpoInfoBean> temp = new ArrayList<>();
            try{
                // Later pages read the infoList array, while handleInitData reads dataList.
                temp = JSONObject.parseArray(JSON.parseObject(resultEntity.result).get("infoList").toString(),ExpoInfoBean.class);
                datas.addAll(temp);
            }catch (Exception e){
                e.printStackTrace();
                onLoad();
            }
            mAdapter.setData(datas);

            // Decided by this page's size alone, not by the total loaded so far.
            if (temp.size() < pageSize){
                listView.setNoMoreState();
            } else {
                listView.setPullLoadEnable(true);
            }
            // datas already holds copies of these references from addAll, so clearing temp does
            // not shrink it.
            temp.clear();
        }
    }

    private void onLoad(){
        listView.stopRefresh();
        listView.stopLoadMore();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        datas.clear();
        // A null token removes every queued callback and message from the handler.
        mHandler.removeCallbacksAndMessages(null);
    }

    @Override
    public void onRefresh() {
        refreshData(LOAD_TYPE_REFRESH);
    }

    @Override
    public void onLoadMore() {
        // Raised before loadMoreData, so the request and the later reply both use the new page
        // number.
        curPage++;
        loadMoreData();
    }
}
