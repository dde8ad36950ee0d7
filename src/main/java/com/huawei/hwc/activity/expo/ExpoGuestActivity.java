/*
 * Shows a paged list of expo guests, ten per page, fetched through ExpoNetUtil with replies
 * delivered as messages to onHandleUIMessage through mHandler. The first load, pull-to-refresh and
 * the empty view's retry all go through refreshData, which resets curPage to 1. Pull-up goes
 * through onLoadMore, which raises curPage before loadMoreData asks for that page. When a reply
 * arrives, curPage decides whether it replaces the list (page 1) or is appended. curPage is
 * stepped back when a later page request finds no connection, fails, or returns a non-success
 * code, so the next pull-up asks for the same page.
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
import com.huawei.hwc.adapter.expo.ExpoGuestAdapter;
import com.huawei.hwc.entity.expo.ExpoGuestBean;
import com.huawei.hwc.interfaces.OnHandleUIMessage;
import com.huawei.hwc.network.ExpoNetUtil;
import com.huawei.hwc.network.ResultEntity;

import java.util.ArrayList;
import java.util.List;

public class ExpoGuestActivity extends BaseActivity implements OnHandleUIMessage, IXListViewListener {

    /**
     * Passed to every ExpoNetUtil request, and replies come back through it to onHandleUIMessage.
     */
    private UIHandler<ExpoGuestActivity> mHandler;

    private EmptyViewNew emptyView;

    private XInfoListView listView;

    private ExpoGuestAdapter mAdapter;

    /**
     * Page number of the pending or next request, starting at 1. A reply handled while it is 1
     * replaces the list, and a reply handled at any higher value is appended.
     */
    private int curPage = 1;

    /**
     * Items asked for per page. A reply shorter than this, for example 7 of 10, puts the list into
     * its no-more state.
     */
    private int pageSize = 10;

    private List<ExpoGuestBean> datas = new ArrayList<>();

    /**
     * Load types for refreshData. With no connection, INIT shows the empty view's no-connection
     * state, while REFRESH shows a toast and stops the pull indicators.
     */
    private static final int LOAD_TYPE_INIT = 1;

    private static final int LOAD_TYPE_REFRESH = 3;

    @Override
    protected int getLayoutId() {
        // Created here because refreshData hands it to ExpoNetUtil, so it must exist before init
        // issues the first request.
        mHandler = new UIHandler<>(this);
        return R.layout.activity_infolist_common;
    }

    @Override
    protected void init() {
        initView();
        initData();
    }

    private void initView() {
        setHeadBackEnable(true);
        setHeadTitle(R.string.expo_guest);
        emptyView = (EmptyViewNew)findViewById(R.id.empty_view);
        listView = (XInfoListView)findViewById(R.id.live_list);
        listView.setPullLoadEnable(true);
        listView.setXListViewListener(this);
        emptyView.setTarget(listView);
        // A retry from the empty view reloads page 1 as an initial load, so being offline again
        // shows the no-connection state rather than a toast.
        emptyView.setOnRefreshListener(new EmptyViewNew.OnRefreshListener() {
            @Override
            public void onRefresh() {
                refreshData(LOAD_TYPE_INIT);
            }
        });
    }

    @Override
    public void onHandleUIMessage(Message msg) {
        // Both loading indicators are stopped first, whatever the reply.
        onLoad();
        switch (msg.what){
            case 18://成功
                // The branch follows curPage when the reply is handled, not when it was requested:
                // 1 after refreshData, 2 or more after onLoadMore.
                if (curPage == 1){
                    String response = (String)msg.obj;
                    handleInitData(response);
                } else {
                    handleMoreData((String) msg.obj);
                }
                break;
            case 19://失败
                // Undoes onLoadMore's increment for a failed later page, for example 3 back to 2,
                // so the next pull-up retries page 3. Page 1 is never lowered to 0.
                if (curPage > 1){
                    curPage--;
                }
                emptyView.failure();
                break;
            default:
                break;
        }
    }

    protected void initData(){
        // The adapter starts on the empty datas list, and handleInitData later hands it the parsed
        // list.
        mAdapter = new ExpoGuestAdapter(this,datas);
        listView.setAdapter(mAdapter);
        refreshData(LOAD_TYPE_INIT);
    }

    private void refreshData(int loadType){
        // Reset before the connectivity check, so even an offline pull-to-refresh leaves paging at
        // page 1.
        curPage = 1;
        if (!HCNetUtils.isConnect(this)){
            if (loadType == LOAD_TYPE_REFRESH){
                ToastUtils.show(this, R.string.no_connect_hint);
                onLoad();
            } else {
                emptyView.noConnect();
            }
        } else {
            ExpoNetUtil.getGuestInfoList(curPage,pageSize,mHandler);
        }
    }

    /**
     * curPage has already been incremented by onLoadMore; when offline it is rolled back, so
     * the next attempt asks for the same page again.
     */
    private void loadMoreData(){
        if (!HCNetUtils.isConnect(this)){
            curPage--;
            ToastUtils.show(this, R.string.no_connect_hint);
            onLoad();
        } else {
            ExpoNetUtil.getGuestInfoList(curPage,pageSize,mHandler);
        }
    }
    /**
     * Any errCode other than "0000" is shown as a failure. On success, the dataList array inside
     * result becomes the whole list, replacing rather than appending.
     */
    private void handleInitData(String homeInfoResponse) {
        ResultEntity resultEntity = ResultEntity.parse(homeInfoResponse);
        if(!"0000".equals(resultEntity.errCode)){
            emptyView.failure();
        } else {
            try{
                // datas is reassigned to a new list, so it is no longer the list given to the
                // adapter in initData. setData below supplies the new one.
                datas = JSONObject.parseArray(JSON.parseObject(resultEntity.result).get("dataList").toString(),ExpoGuestBean.class);
            }catch (Exception e){
                e.printStackTrace();
                emptyView.failure();
            }
            if (datas.size() == 0){
                emptyView.noData();
            }else {
                mAdapter.setData(datas);
                // A full page of 10 keeps pull-up loading on. Fewer, for example 4, means there
                // are no further pages.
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
     * Appends a later page to datas. A non-success errCode undoes onLoadMore's increment, so the
     * same page is requested again.
     */
    private void handleMoreData(String response) {
        ResultEntity resultEntity = ResultEntity.parse(response);
        if(!"0000".equals(resultEntity.errCode)){
            curPage--;
            onLoad();
        } else {
            // temp starts empty, so if parsing throws, the size check below sees 0 and switches to
            // the no-more state.
            List<ExpoGuestBean> temp = new ArrayList<>();
            try{
                temp = JSONObject.parseArray(JSON.parseObject(resultEntity.result).get("dataList").toString(),ExpoGuestBean.class);
                datas.addAll(temp);
            }catch (Exception e){
                e.printStackTrace();
                onLoad();
            }
            mAdapter.setData(datas);
            // Judged on this page alone: with 10 per page, 10 new items keep loading on and 6 end
            // it.
            if (temp.size() < pageSize){
                listView.setNoMoreState();
            } else {
                listView.setPullLoadEnable(true);
            }
            // Clearing temp leaves datas intact, because addAll already copied the element
            // references into datas.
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
        // A null token removes every queued callback and message, so replies already queued are
        // not handled after destroy.
        mHandler.removeCallbacksAndMessages(null);
    }

    @Override
    public void onRefresh() {
        refreshData(LOAD_TYPE_REFRESH);
    }

    @Override
    public void onLoadMore() {
        // Raised before the request, so loadMoreData sends the new page number and
        // onHandleUIMessage routes the reply to handleMoreData.
        curPage++;
        loadMoreData();
    }
}
