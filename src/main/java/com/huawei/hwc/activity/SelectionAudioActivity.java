/*
 * Loads the audio music list from the server into the list screen inherited from
 * SelectionBaseActivity. getInfoList checks connectivity, sends a request with an empty parameter
 * map, and forwards the raw reply through the base class's mHandler as HANDLE_INIT or
 * HANDLE_REFRESH, depending on the load type. Both handlers parse the reply's result into
 * MusicListVo and copy its audioList into the shared mList. They then tag the list with dates so
 * the header title can follow scrolling. handleInit builds the adapter, and handleRefresh reuses
 * it.
 */
package com.huawei.hwc.activity;

import android.os.Message;

import com.alibaba.fastjson.JSONObject;
import com.huawei.android.common.log.LogUtils;
import com.huawei.hc.utils.HCNetUtils;
import com.huawei.hc.utils.ToastUtils;
import com.huawei.hwc.R;
import com.huawei.hwc.adapter.SelectionAudioAdapter;
import com.huawei.hwc.entity.InformationVo;
import com.huawei.hwc.entity.MusicListVo;
import com.huawei.hwc.network.NetWorkManage;
import com.huawei.hwc.network.ResultEntity;
import com.huawei.hwc.utils.DataHandlerUtil;
import com.huawei.hwc.utils.NetworkUrl;

import java.util.HashMap;
import java.util.List;

public class SelectionAudioActivity extends SelectionBaseActivity{

    @Override
    protected void initView() {
        super.initView();
        // The category title comes from the "coverTitle" extra. tempTitle is set to the same value
        // so the base class treats the category title as the one already shown.
        mTitle = getIntent().getStringExtra("coverTitle");
        tempTitle = mTitle;  //保存分类标题
        titleTv.setText(mTitle);
    }

    @Override
    protected void getInfoList(final int loadType) {
        // With no network, a pull-to-refresh shows a toast and closes the refresh header, keeping
        // the current list. The first load shows the empty view's no-connection state instead.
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
                    LogUtils.i(TAG, "getAudioMusicList 请求结果 " + response);
                    // The reply is posted through mHandler, so handleInit and handleRefresh run on
                    // the looper of the thread that created the handler, not on the network
                    // callback.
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
                    // A failed request goes the way of a reply with no result: the first load
                    // shows the failure state and a refresh closes its header.
                    mHandler.sendEmptyMessage(loadType == LOAD_TYPE_INIT ? HANDLE_INIT : HANDLE_REFRESH);
                }
            }, 200);
            manage.getRequestByVorryByMap(NetworkUrl.GET_AUDIO_MUSICLIST, parmas);
        }
    }

    @Override
    protected void handleInit(String response) {
        ResultEntity resultEntity = ResultEntity.parse(response);
        // Any errCode other than "0000" shows the failure state. A parse exception, a null object
        // or an empty audioList shows the no-data state instead.
        if (!"0000".equals(resultEntity.errCode)) {
            emptyView.failure();
        } else {
            MusicListVo musicListVo = null;
            try {
                musicListVo = JSONObject.parseObject(resultEntity.result, MusicListVo.class);
            } catch (Exception e) {
                e.printStackTrace();
                emptyView.noData();
                return;
            }
            if (musicListVo == null) {
                emptyView.noData();
            } else {
                List<InformationVo> infoList = musicListVo.audioList;
                if (infoList == null || infoList.size() == 0) {
                    emptyView.noData();
                } else {
                    mList.clear();
                    mList.addAll(infoList);
                    // setDateTag gets the filled list, and its return value becomes
                    // firstChangePosition. The base class uses that index to decide when the title
                    // switches from the category to a date; a value of -1 keeps the category title
                    // for every position.
                    firstChangePosition = -1;
                    firstChangePosition = DataHandlerUtil.setDateTag(mList);
                    // An adapter is only created here. handleRefresh calls notifyDataSetChanged on
                    // this same instance.
                    mAdapter = new SelectionAudioAdapter(mContext, mList);
                    selectionInfoLv.setAdapter(mAdapter);
                    // The whole list arrives in one reply with no paging, and the footer is set to
                    // its no-more state.
                    selectionInfoLv.setNoMoreState();
                    emptyView.success();
                }
            }
        }
    }

    @Override
    protected void handleRefresh(String response) {
        ResultEntity resultEntity = ResultEntity.parse(response);
        // On a refresh with an error code only the header is closed, so the items already shown
        // stay on screen.
        if (!"0000".equals(resultEntity.errCode)) {
            onLoad();
        } else {
            MusicListVo musicListVo = null;
            try {
                musicListVo = JSONObject.parseObject(resultEntity.result, MusicListVo.class);
            } catch (Exception e) {
                e.printStackTrace();
                onLoad();
            }
            if (musicListVo == null) {
                onLoad();
            } else {
                List<InformationVo> infoList = musicListVo.audioList;
                if (infoList == null || infoList.size() == 0) {
                    // An empty refresh result shows no-data while the old items stay in mList.
                    emptyView.noData();
                    onLoad();
                } else {
                    // mList is cleared and refilled in place, not replaced, so the existing
                    // adapter still points at it and only has to redraw.
                    mList.clear();
                    mList.addAll(infoList);
                    firstChangePosition = -1;
                    firstChangePosition = DataHandlerUtil.setDateTag(mList);
                    mAdapter.notifyDataSetChanged();
                    onLoad();
                }
            }
        }
    }
}
