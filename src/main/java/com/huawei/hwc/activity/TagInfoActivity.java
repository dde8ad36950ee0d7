/*
 * Loads the items of one tag in a single request and shows them in a list; the network callbacks
 * never touch the list themselves but post MSG_LOADED with the parsed list, or MSG_FAILED, to
 * mHandler, and onHandleUIMessage then swaps the data into mDatas, which the adapter shares, or
 * shows a toast.
 */
package com.huawei.hwc.activity;

import android.os.Message;
import android.widget.ListView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.huawei.hc.utils.ToastUtils;
import com.huawei.hwc.R;
import com.huawei.hwc.activity.base.BaseActivity;
import com.huawei.hwc.activity.base.UIHandler;
import com.huawei.hwc.adapter.TagInfoAdapter;
import com.huawei.hwc.entity.InformationVo;
import com.huawei.hwc.interfaces.OnHandleUIMessage;
import com.huawei.hwc.network.NetWorkManage;
import com.huawei.hwc.network.ResultEntity;
import com.huawei.hwc.utils.NetworkUrl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * The items carrying one tag: extras "tag" (tag id), "tagName" (title) and "isSearchHotTag"
 * (opened from the hot tags of the search). The list comes from FIND_INFO_BY_TAG_URL with
 * tagId, curPage 1 and pageSize 50; its result is the item list, either as an array or under
 * "infoList".
 */
public class TagInfoActivity extends BaseActivity implements OnHandleUIMessage {

    /**
     * Message codes posted by the request callbacks to mHandler and read back in
     * onHandleUIMessage.
     */
    private static final int MSG_LOADED = 1;
    private static final int MSG_FAILED = 2;

    /**
     * The adapter is given this same list, so it is filled in place and never replaced.
     */
    private final List<InformationVo> mDatas = new ArrayList<>();
    private TagInfoAdapter mAdapter;
    private UIHandler<TagInfoActivity> mHandler;

    @Override
    protected int getLayoutId() {
        return 0;
    }

    @Override
    protected void init() {
        mHandler = new UIHandler<>(this);
        ListView listView = new ListView(this);
        mAdapter = new TagInfoAdapter(this, mDatas, getIntent().getBooleanExtra("isSearchHotTag", false));
        listView.setAdapter(mAdapter);
        setContentView(listView);
        String tagName = getIntent().getStringExtra("tagName");
        // With no tagName the title is empty; otherwise the label_sign string is put before the
        // name.
        setHeadTitle(tagName == null ? "" : getString(R.string.label_sign) + tagName);
        setHeadBackEnable(true);
        loadData();
    }

    private void loadData() {
        // No request is made when noNetwork() reports true, which leaves the list empty.
        if (noNetwork()) {
            return;
        }
        HashMap<String, String> params = new HashMap<>();
        params.put("tagId", getIntent().getStringExtra("tag"));
        // Only the first page of up to 50 items is asked for; no later page is loaded.
        params.put("curPage", "1");
        params.put("pageSize", "50");
        NetWorkManage manage = new NetWorkManage(this);
        manage.setJsonGetSuccessListener(new NetWorkManage.JsonGetSuccessListener() {
            @Override
            public void success(String json, int requestCode) {
                try {
                    ResultEntity entity = ResultEntity.parse(json);
                    // Anything but errCode "0000" with a non-null result counts as failure.
                    if (entity == null || !"0000".equals(entity.errCode) || entity.result == null) {
                        mHandler.sendEmptyMessage(MSG_FAILED);
                        return;
                    }
                    String result = entity.result.trim();
                    // A result that is not a JSON array is read as an object: {"infoList":[...]}
                    // gives that array, while an object without infoList gives "[]" and so an
                    // empty list.
                    if (!result.startsWith("[")) {
                        JSONObject object = JSON.parseObject(result);
                        result = object.containsKey("infoList") ? object.getString("infoList") : "[]";
                    }
                    mHandler.obtainMessage(MSG_LOADED, JSON.parseArray(result, InformationVo.class)).sendToTarget();
                } catch (Exception e) {
                    mHandler.sendEmptyMessage(MSG_FAILED);
                }
            }

            @Override
            public void onFailure(String error, int requestCode) {
                mHandler.sendEmptyMessage(MSG_FAILED);
            }
        }, 200);
        manage.getRequestByVorryByMap(NetworkUrl.FIND_INFO_BY_TAG_URL, params);
    }

    @Override
    @SuppressWarnings("unchecked")
    public void onHandleUIMessage(Message msg) {
        // A null list is ignored; a loaded one replaces the current items entirely.
        if (msg.what == MSG_LOADED && msg.obj != null) {
            mDatas.clear();
            mDatas.addAll((List<InformationVo>) msg.obj);
            mAdapter.notifyDataSetChanged();
        } else if (msg.what == MSG_FAILED) {
            ToastUtils.show(this, R.string.parse_server_data_failed);
        }
    }
}
