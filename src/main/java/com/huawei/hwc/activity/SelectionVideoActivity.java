/*
 * Loads the full video list from the server into the list screen inherited from
 * SelectionBaseActivity, under a fixed title taken from a string resource. getInfoList checks
 * connectivity, sends a request with an empty parameter map, and posts the raw reply to the base
 * class's mHandler as HANDLE_INIT or HANDLE_REFRESH according to the load type. Both handlers
 * parse the result into InfoListVo and copy its infoList into the shared mList. They then date-tag
 * the list so the base class can switch the header between the category title and dates while
 * scrolling. handleInit creates the adapter that handleRefresh later redraws.
 */
package com.huawei.hwc.activity;

import android.os.Message;

import com.alibaba.fastjson.JSONObject;
import com.huawei.android.common.log.LogUtils;
import com.huawei.hc.utils.HCNetUtils;
import com.huawei.hc.utils.ToastUtils;
import com.huawei.hwc.R;
import com.huawei.hwc.adapter.SelectionVideoAdapter;
import com.huawei.hwc.entity.InfoListVo;
import com.huawei.hwc.entity.InformationVo;
import com.huawei.hwc.network.NetWorkManage;
import com.huawei.hwc.network.ResultEntity;
import com.huawei.hwc.utils.DataHandlerUtil;
import com.huawei.hwc.utils.NetworkUrl;

import java.util.HashMap;
import java.util.List;

/**
 * 精选
 */
public class SelectionVideoActivity extends SelectionBaseActivity {
    @Override
    protected void initView() {
        super.initView();
        // Both tempTitle and the visible title start as this category title, so the scroll logic
        // treats it as already shown.
        mTitle = getResources().getString(R.string.daily_selection);
        tempTitle = mTitle;  //保存分类标题
        titleTv.setText(mTitle);
    }

    @Override
    protected void getInfoList(final int loadType) {
        // Offline, a pull-to-refresh gets a toast and a closed header while the old list stays.
        // The first load shows the no-connection state.
        if (!HCNetUtils.isConnect(mContext)) {
            if (loadType == LOAD_TYPE_REFRESH) {
                ToastUtils.show(mContext, R.string.no_connect_hint);
                onLoad();
            } else {
                emptyView.noConnect();
            }
        } else {
            NetWorkManage manage = new NetWorkManage(mContext);
            final HashMap<String, String> parmas = new HashMap<String, String>();
            manage.setJsonGetSuccessListener(new NetWorkManage.JsonGetSuccessListener() {
                @Override
                public void success(String response, int requestCode) {
                    LogUtils.i(TAG, "getAllVedioList 请求结果 " + response);
                    // The reply is handed to mHandler so parsing and view updates run on the
                    // handler's looper, not on the network callback.
                    Message message = mHandler.obtainMessage();
                    if (loadType == LOAD_TYPE_INIT) {
                        message.obj = response;
                        message.what = HANDLE_INIT;
                        mHandler.sendMessage(message);
                    } else if (loadType == LOAD_TYPE_REFRESH) {
                        message.obj = response;
                        message.what = HANDLE_REFRESH;
                        mHandler.sendMessage(message);
                    }
                }

                @Override
                public void onFailure(String error, int requestCode) {
                    // Handled as a reply with no result: failure state on the first load, a closed
                    // header on a refresh.
                    mHandler.sendEmptyMessage(loadType == LOAD_TYPE_INIT ? HANDLE_INIT : HANDLE_REFRESH);
                }
            }, 200);
            manage.getRequestByVorryByMap(NetworkUrl.GET_ALL_VEDIOLIST_URL, parmas);
        }
    }

    @Override
    protected void handleInit(String response) {
        ResultEntity resultEntity = ResultEntity.parse(response);
        // Only errCode "0000" leads to parsing. A parse exception, a null object or an empty
        // infoList all end in the no-data state.
        if (!"0000".equals(resultEntity.errCode)) {
            emptyView.failure();
        } else {
            InfoListVo selectionInfoVo = null;
            try {
                selectionInfoVo = JSONObject.parseObject(resultEntity.result, InfoListVo.class);
            } catch (Exception e) {
                e.printStackTrace();
                emptyView.noData();
                return;
            }
            if (selectionInfoVo == null) {
                emptyView.noData();
            } else {
                List<InformationVo> infoList = selectionInfoVo.infoList;
                if (infoList == null || infoList.size() == 0) {
                    emptyView.noData();
                } else {
                    mList.clear();
                    mList.addAll(infoList);
                    // The reset to -1 is overwritten at once by setDateTag's return value. That
                    // index is where the base class starts letting the title switch to dates.
                    firstChangePosition = -1;
                    // 给每组数据插入时间tag
                    firstChangePosition = DataHandlerUtil.setDateTag(mList);
                    // The adapter is created only here. handleRefresh calls notifyDataSetChanged
                    // on this same instance.
                    mAdapter = new SelectionVideoAdapter(mContext, mList);
                    selectionInfoLv.setAdapter(mAdapter);
                    // The list arrives in one reply with no paging, and the footer is set to its
                    // no-more state.
                    selectionInfoLv.setNoMoreState();
                    emptyView.success();
                }
            }
        }
    }

    @Override
    protected void handleRefresh(String response) {
        ResultEntity resultEntity = ResultEntity.parse(response);
        // A refresh with an error code only closes the header, so the current items stay on
        // screen.
        if (!"0000".equals(resultEntity.errCode)) {
            onLoad();
        } else {
            InfoListVo selectionInfoVo = null;
            try {
                selectionInfoVo = JSONObject.parseObject(resultEntity.result, InfoListVo.class);
            } catch (Exception e) {
                e.printStackTrace();
                onLoad();
            }
            if (selectionInfoVo == null) {
                onLoad();
            } else {
                List<InformationVo> infoList = selectionInfoVo.infoList;
                if (infoList == null || infoList.size() == 0) {
                    // An empty refresh shows no-data over the old list.
                    emptyView.noData();
                    onLoad();
                } else {
                    // mList is refilled in place so the adapter, which holds this same list, shows
                    // the new items after notifyDataSetChanged.
                    mList.clear();
                    mList.addAll(infoList);
                    firstChangePosition = -1;
                    // 给每组数据插入时间tag
                    firstChangePosition = DataHandlerUtil.setDateTag(mList);
                    mAdapter.notifyDataSetChanged();
                    onLoad();
                }
            }
        }
    }
}
