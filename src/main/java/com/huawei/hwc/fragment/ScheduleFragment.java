/*
 * Loads and shows the schedule for one infoId. newInstance puts the id into the fragment
 * arguments, and onCreate reads it back. onCreateView inflates the layout, links the list to the
 * EmptyView, creates the adapter and starts MediaNetUtil.getLiveSchedule, which reports back
 * through mHandler. Message 18 carries the response string, and handleData turns it into a
 * ScheduleBean and sets the EmptyView to failure, noData or success. Message 19 goes straight to
 * failure.
 */
package com.huawei.hwc.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.alibaba.fastjson.JSONObject;
import com.huawei.android.common.log.LogUtils;
import com.huawei.hc.widget.EmptyView;
import com.huawei.hc.widget.XListView;
import com.huawei.hwc.R;
import com.huawei.hwc.adapter.ScheduleAdapter;
import com.huawei.hwc.entity.ScheduleBean;
import com.huawei.hwc.network.MediaNetUtil;
import com.huawei.hwc.network.ResultEntity;

public class ScheduleFragment extends Fragment {
    private static final String ARG_PARAM1 = "infoId";

    private ScheduleAdapter mAdapter;

    private String infoId;

    private ScheduleBean scheduleBean;

    private View mControlView;

    private XListView listView;

    private EmptyView emptyView;

    /**
     * The no-argument Handler binds to the Looper of the thread that constructs the fragment, so
     * results posted by getLiveSchedule are handled on that thread rather than on the network
     * thread.
     */
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // Only codes 18 and 19 are acted on; code 18 must carry the raw JSON String in
                // obj, and any other code is ignored.
                case 18:
                    String json = (String) msg.obj;
                    handleData(json);
                    break;

                case 19:
                    emptyView.failure();
                    break;
            }
        }
    };

    private void handleData(String json) {
        ResultEntity result = ResultEntity.parse(json);
        // Putting the literal first means a null errCode counts as failure instead of throwing;
        // only "0000" goes on to parsing.
        if (!"0000".equals(result.errCode)) {
            emptyView.failure();
        } else {
            try {
                // If parsing throws, the assignment never happens, so scheduleBean keeps whatever
                // it held before and the method returns after showing the failure view.
                scheduleBean = JSONObject.parseObject(result.result, ScheduleBean.class);
            } catch (Exception e) {
                e.printStackTrace();
                emptyView.failure();
                return;
            }

            // A null bean, a null list and an empty list all show noData and leave the adapter
            // untouched.
            if (scheduleBean == null || scheduleBean.getScheduleList() == null
                    || scheduleBean.getScheduleList().size() == 0){
                emptyView.noData();
            } else{
                mAdapter.setDataChange(scheduleBean);
                emptyView.success();
            }
        }
    }

    public ScheduleFragment() {// Required  empty public constructor
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param infoId 直播infoId.
     * @return A new instance of fragment ScheduleFragment.
     */
    public static ScheduleFragment newInstance(String infoId) {
        ScheduleFragment fragment = new ScheduleFragment();
        Bundle args = new Bundle();
        // A String is Serializable, so it is stored this way and cast back to String under the
        // same key in onCreate.
        args.putSerializable(ARG_PARAM1, infoId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            // Without arguments infoId stays null and is passed unchanged to getLiveSchedule.
            infoId = (String) getArguments().getSerializable(ARG_PARAM1);
        }
        LogUtils.i("ScheduleFragment", "onCreate");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        mControlView = inflater.inflate(R.layout.fragment_schedule,
                container, false);
        // initView must run first, because initData sets the adapter on the listView that initView
        // looks up.
        initView();
        initData();
        return mControlView;
    }

    private void initData() {
        mAdapter = new ScheduleAdapter(getContext());
        listView.setAdapter(mAdapter);

        // The adapter already exists at this point, so handleData can call setDataChange whenever
        // the response arrives.
        MediaNetUtil.getLiveSchedule(infoId,mHandler);
    }

    private void initView() {
        if (mControlView != null) {
            listView = (XListView) mControlView.findViewById(R.id.schedule_list);

            emptyView = (EmptyView) mControlView.findViewById(R.id.empty_view);

            emptyView.setTarget(listView);
            listView.setEmptyView(emptyView);

            // Pull-to-refresh and load-more are both off, so the schedule is fetched only once per
            // created view.
            listView.setPullRefreshEnable(false);
            listView.setPullLoadEnable(false);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        scheduleBean = null;
        // Dropping all pending messages keeps a late response or failure from reaching handleData
        // after the fragment is destroyed.
        mHandler.removeCallbacksAndMessages(null);
    }
}
