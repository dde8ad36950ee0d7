/*
 * Shows a paged list of messages, either received or sent depending on the type given to the
 * constructor, fetched from the server by page number, page size and a fixed search time.
 * onCreateView and updateAll clear the shared list, set curPage to 1, stamp the search time and
 * call getMsgData. Its network callback parses the JSON result, appends the rows to datas and
 * posts a message to mHandler, which redraws the list and the empty view. onLoadMore raises
 * curPage and the failure branch lowers it again. The same handler is passed to the adapter and
 * also reacts to send results and to codes 105 and 106, which open a media screen or show an error
 * dialog.
 */
package com.huawei.hwc.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.google.gson.Gson;
import com.huawei.android.common.log.LogUtils;
import com.huawei.hc.interfaces.IXListViewListener;
import com.huawei.hc.utils.HCNetUtils;
import com.huawei.hc.utils.ToastUtils;
import com.huawei.hc.widget.EmptyViewNew;
import com.huawei.hc.widget.XListView;
import com.huawei.hwc.HwcApp;
import com.huawei.hwc.R;
import com.huawei.hwc.activity.base.BaseFragment;
import com.huawei.hwc.activity.media.AudioDetailActivity;
import com.huawei.hwc.activity.media.MediaDetailActivity;
import com.huawei.hwc.activity.media.NativeLiveActivity;
import com.huawei.hwc.adapter.MeMessageAdapter;
import com.huawei.hwc.entity.MediaDetailInfo;
import com.huawei.hwc.entity.MsgAndSysInfo;
import com.huawei.hwc.interfaces.RelayMsgDoneListener;
import com.huawei.hwc.network.NetWorkManage;
import com.huawei.hwc.utils.NetworkUrl;
import com.huawei.hwc.widget.CommentDialog;
import com.huawei.hwc.widget.UIUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

public class ReceiveMsgFragment extends BaseFragment implements AdapterView.OnItemClickListener, IXListViewListener, View.OnClickListener {
    /**
     * Values of msg.what that mHandler switches on; the request codes come from getMsgData.
     */
    public static final int HTTP_REQUEST_MSG_SUCCESS = 2002;
    public static final int HTTP_REQUEST_MSG_FAIL = 4004;
    public static final int HTTP_SEND_MSG_SUCCESS = 2003;
    public static final int HTTP_SEND_MSG_FAIL = 4005;
    /**
     * Values of fragmentType; any value other than RECEIVE_MSG_TYPE makes getMsgData call the
     * sent-message URL.
     */
    public static final int RECEIVE_MSG_TYPE = 0;
    public static final int SEND_MSG_TYPE = 1;
    public static final int PAGESIZE = 10;
    /**
     * One-based page sent as curPage; it only goes below 2 through the reset to 1.
     */
    public int curPage = 1;
    private Context context;
    private XListView listView;
    private MeMessageAdapter receiveMsgAdapter;
    private MsgAndSysInfo receiveMsgInfo;
    /**
     * Stays 0 when the no-argument constructor is used, so such an instance lists received
     * messages.
     */
    private int fragmentType;
    private EmptyViewNew emptyview;
    /**
     * Passed to the adapter and filled page by page; updateView assigns it msg.obj, which is this
     * same list.
     */
    List<MsgAndSysInfo.ReceiveMsgVO> datas = new ArrayList<MsgAndSysInfo.ReceiveMsgVO>();
    private SimpleDateFormat format = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
    /**
     * Set once per listing, so every page of one listing is requested with the same searchDate.
     */
    private String curTime;
    private RelayMsgDoneListener relayMsgDoneListener;
    /**
     * A Handler built without a Looper binds to the Looper of the thread that creates the
     * fragment; returning false lets Handler.handleMessage run after the callback.
     */
    private Handler mHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
            case HTTP_REQUEST_MSG_SUCCESS:// 获取消息成功
                updateView(msg);
                break;
            case HTTP_REQUEST_MSG_FAIL:
                // Undoes the increment from onLoadMore; a failure on page 1 leaves it at 1.
                if (curPage > 1) {
                    curPage--;
                }
                listView.stopLoadMore();
                // The empty view appears only when nothing is loaded, so rows from earlier pages
                // stay visible after a failed load-more.
                if (datas == null || datas.size() == 0) {
                    emptyview.setVisibility(View.VISIBLE);
                    emptyview.noData(HwcApp.getInstance().getString(R.string.no_msg));
                }
                break;
            case HTTP_SEND_MSG_SUCCESS://发送消息成功
                ToastUtils.show(context, R.string.send_success);
                if (relayMsgDoneListener != null) {
                    relayMsgDoneListener.onRelayMsgDone();
                }
                break;
            case HTTP_SEND_MSG_FAIL:
                if (msg.obj != null) {
                    ToastUtils.show(context, msg.obj.toString());
                } else {
                    ToastUtils.show(context, R.string.send_fail);
                }
                break;
            case 105:
                // Assumes context is the Activity stored in onAttach.
                Activity activity = (Activity) context;
                if (!activity.isFinishing()) {
                    MediaDetailInfo vo = (MediaDetailInfo) msg.obj;
                    // A null detail or empty infoType ends handling without opening a screen.
                    if (vo == null || TextUtils.isEmpty(vo.infoType)) {
                        break;
                    }
                    Intent it = null;
                    Class<?> turnTo = null;
                    // For example infoType "AUDIO" opens AudioDetailActivity, while any value
                    // outside LIVE, VIDEO and AUDIO breaks out without navigating.
                    if ("LIVE".equals(vo.infoType)) {
                        turnTo = NativeLiveActivity.class;
                    } else if ("VIDEO".equals(vo.infoType)) {
                        turnTo = MediaDetailActivity.class;
                    } else if ("AUDIO".equals(vo.infoType)) {
                        turnTo = AudioDetailActivity.class;
                    } else {
                        break;
                    }
                    vo.smallImgId = vo.previewImgId;
                    it = new Intent(context, turnTo);
                    // If the target activity is already in the task, the activities above it are
                    // closed instead of stacking a new copy.
                    it.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    it.putExtra("informationVo", vo);
                    startActivity(it);
                }
                break;
            case 106:
                Activity activity1 = (Activity) context;
                if (!activity1.isFinishing()) {
                    UIUtils.showErrorDialog((Activity)context,getString(R.string.video_file_not_exist));
                }
                break;
            }
            return false;
        }
    });

    /**
     * Android recreates fragments through the public no-argument constructor.
     */
    public ReceiveMsgFragment() {
    }

    public ReceiveMsgFragment(int type) {
        fragmentType = type;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        context = activity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.msg_fragment, null);
        emptyview = (EmptyViewNew) view.findViewById(R.id.emptyview);
        // Shows the loading state until the first response reaches the handler.
        emptyview.loading();
        emptyview.setVisibility(View.VISIBLE);
        emptyview.setOnClickListener(this);
        listView = (XListView) view.findViewById(R.id.msg_lv);
        // Pull-to-refresh stays off; load-more is switched on in updateView once totalRows exceeds
        // the loaded rows.
        listView.setPullRefreshEnable(false);
        listView.setPullLoadEnable(false);
        listView.setOnItemClickListener(this);
        listView.setXListViewListener(this);
        // The fragment instance and its list can outlive the view, so a new view starts again from
        // page 1 with an empty list.
        datas.clear();
        curPage = 1;
        receiveMsgAdapter = new MeMessageAdapter(context, datas,mHandler,fragmentType);
        listView.setAdapter(receiveMsgAdapter);
        // 获取消息
        curTime = format.format(new Date());
        getMsgData();
        return view;
    }

    /**
     * Returns null until onCreateView has built the adapter.
     */
    public CommentDialog getCommentDialog() {
        if (receiveMsgAdapter != null) {
            return receiveMsgAdapter.getCommentDialog();
        } else {
            return null;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

    }

    @Override
    public void onRefresh() {

    }

    @Override
    public void onLoadMore() {
        // curPage is raised before the request and is rolled back when the request fails, so a
        // failed load-more asks for the same page on the next attempt.
        emptyview.setVisibility(View.GONE);
        curPage++;
        // A zero delay still defers the request to a later pass of the message loop.
        listView.postDelayed(new Runnable() {
            @Override
            public void run() {
                getMsgData();
            }
        }, 0);
    }

    /**
     * 更新view
     *
     * @param msg void
     */
    private void updateView(Message msg) {
        listView.setVisibility(View.VISIBLE);
        emptyview.setVisibility(View.GONE);
        // Unchecked cast; the success branch always puts datas itself in msg.obj.
        datas = (ArrayList<MsgAndSysInfo.ReceiveMsgVO>) msg.obj;
        receiveMsgAdapter.setData(datas);
        listView.stopLoadMore();
        // Reads the page info of the latest successful response; Integer.valueOf throws for a
        // non-numeric totalRows. Example: totalRows "25" with 10 rows loaded enables load-more,
        // and after page 3 brings the count to 25 setNoMoreState is called.
        if (receiveMsgInfo.pageVO != null && receiveMsgInfo.pageVO.totalRows != null) {
            if (Integer.valueOf(receiveMsgInfo.pageVO.totalRows) == 0) {
                emptyview.setVisibility(View.VISIBLE);
                emptyview.noData(HwcApp.getInstance().getString(R.string.no_msg));
            } else if (Integer.valueOf(receiveMsgInfo.pageVO.totalRows) > datas.size()) {
                listView.setPullLoadEnable(true);
            } else {
                listView.setNoMoreState();
            }
        }
    }

    /**
     * 获取消息
     *
     * void
     */
    private void getMsgData() {
        // Offline, the request is skipped and the empty view becomes clickable, so onClick can
        // retry.
        if (!HCNetUtils.isConnect(getActivity())) {
            emptyview.setClickable(true);
            emptyview.setVisibility(View.VISIBLE);
            emptyview.noConnectNoListener();
        } else {
            NetWorkManage manage = new NetWorkManage(context);
            HashMap<String, String> parmas = new HashMap<String, String>();
            parmas.put("curPage", String.valueOf(curPage));
            parmas.put("pageSize", String.valueOf(PAGESIZE));
            parmas.put("searchDate", curTime);
            manage.setJsonGetSuccessListener(new NetWorkManage.JsonGetSuccessListener() {
                @Override
                public void success(String responseMessage, int type) {
                    try {
                        // The payload must sit under "result"; a missing key or bad JSON throws,
                        // and the catch reports it as a failed request.
                        JSONObject jsonObject = new JSONObject(responseMessage);
                        receiveMsgInfo = new Gson().fromJson(
                                jsonObject.get("result").toString(), MsgAndSysInfo.class);
                        Message msg = mHandler.obtainMessage();
                        // A null body or null infoList counts as a failure, which rolls curPage
                        // back.
                        if (receiveMsgInfo != null && receiveMsgInfo.infoList != null) {
                            // Pages accumulate into the shared list instead of replacing it. Only
                            // updateAll and onCreateView clear it and reset curPage to 1, so a
                            // repeated request for the same page would add its rows twice.
                            datas.addAll(receiveMsgInfo.infoList);
                            msg.obj = datas;
                            msg.what = HTTP_REQUEST_MSG_SUCCESS;
                            mHandler.sendMessage(msg);
                        } else {
                            msg.what = HTTP_REQUEST_MSG_FAIL;
                            mHandler.sendMessage(msg);
                        }
                    } catch (Exception e) {
                        LogUtils.d(e.getMessage());
                        mHandler.obtainMessage(HTTP_REQUEST_MSG_FAIL).sendToTarget();
                    }
                }

                @Override
                public void onFailure(String msg, int type) {
                    mHandler.obtainMessage(HTTP_REQUEST_MSG_FAIL).sendToTarget();
                }
            }, 200);
            // The same parameters go to either the received-message or the sent-message URL.
            if (fragmentType == RECEIVE_MSG_TYPE) {
                // 获取接收消息
                manage.getRequestByVorryByMap(NetworkUrl.GET_RECEIVE_MESSAGE_URL, parmas);
            } else {
                // 获取发送消息
                manage.getRequestByVorryByMap(NetworkUrl.GET_SEND_MESSAGE_URL, parmas);
            }
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.emptyview) {
            emptyview.loading();
            // After showing the loading state, the retry waits one second before requesting.
            v.postDelayed(new Runnable() {
                @Override
                public void run() {
                    getMsgData();
                }
            }, 1000);
        }
    }

    /**
     * Restarts the listing from page 1 with a new search time; listView and emptyview must already
     * exist, so it needs onCreateView to have run.
     */
    public void updateAll() {
        listView.setVisibility(View.GONE);
        datas.clear();
        curPage = 1;
        curTime = format.format(new Date());
        emptyview.setVisibility(View.VISIBLE);
        emptyview.loading();
        getMsgData();
    }

    public void setRelayMsgDoneListener(RelayMsgDoneListener relayMsgDoneListener) {
        this.relayMsgDoneListener = relayMsgDoneListener;
    }
}
