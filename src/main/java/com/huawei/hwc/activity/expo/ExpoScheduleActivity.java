/*
 * Shows the expo schedule as two linked lists: a horizontal RecyclerView of dates and a ListView
 * of the topics for the selected date. A single ExpoNetUtil request with no page parameters
 * returns the whole schedule through mHandler to onHandleUIMessage. handleInitData parses it into
 * ExpoScheduleBean, gives the dates to the recycler adapter and selects the first one. Tapping a
 * date calls selectSchedule with its position, which swaps the topic list to that date's
 * exhibition topics.
 */
package com.huawei.hwc.activity.expo;

import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListView;

import com.alibaba.fastjson.JSONObject;
import com.huawei.hc.utils.HCNetUtils;
import com.huawei.hc.utils.ToastUtils;
import com.huawei.hc.widget.EmptyViewNew;
import com.huawei.hwc.R;
import com.huawei.hwc.activity.base.BaseActivity;
import com.huawei.hwc.activity.base.UIHandler;
import com.huawei.hwc.adapter.expo.ExpoScheduleListViewAdapter;
import com.huawei.hwc.adapter.expo.ExpoScheduleRecyclerAdapter;
import com.huawei.hwc.entity.expo.ExpoScheduleBean;
import com.huawei.hwc.interfaces.OnHandleUIMessage;
import com.huawei.hwc.network.ExpoNetUtil;
import com.huawei.hwc.network.ResultEntity;

import java.util.ArrayList;
import java.util.List;

public class ExpoScheduleActivity extends BaseActivity implements OnHandleUIMessage {

    private UIHandler<ExpoScheduleActivity> mHandler;

    private EmptyViewNew emptyView;

    private RecyclerView recyclerView;

    private ListView listView;

    private ExpoScheduleRecyclerAdapter mAdapter;

    private ExpoScheduleListViewAdapter listViewAdapter;

    private int curPage = 1;

    private int pageSize = 10;

    /**
     * Date entries for the horizontal strip. Each index here matches the position the recycler
     * adapter reports on a tap.
     */
    private List<ExpoScheduleBean.DateSchedule> datas = new ArrayList<>();

    /**
     * Last parsed schedule reply, and datas is taken from its data list.
     */
    private ExpoScheduleBean expoScheduleBean;

    private static final int LOAD_TYPE_INIT = 1;

    private static final int LOAD_TYPE_REFRESH = 3;

    /**
     * Header title, read from the "infoTitle" intent extra.
     */
    private String infoTitle;

    @Override
    protected int getLayoutId() {
        // Created here because refreshData passes it to ExpoNetUtil, so it must exist before
        // init's first request.
        mHandler = new UIHandler<>(this);
        return R.layout.activity_expo_schedule;
    }

    @Override
    protected void init() {
        infoTitle = getIntent().getStringExtra("infoTitle");
        initView();
        initData();
    }

    private void initView() {
        setHeadBackEnable(true);
        setHeadTitle(infoTitle);
        emptyView = (EmptyViewNew)findViewById(R.id.empty_view);
        recyclerView = (RecyclerView)findViewById(R.id.time_list);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        // Horizontal orientation lays the dates out as a side-scrolling strip above the topic
        // list.
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        recyclerView.setLayoutManager(linearLayoutManager);
        listView = (ListView)findViewById(R.id.info_list);
        // The empty view is tied to the topic list, not to the date strip.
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
        switch (msg.what){
            case 18://成功
                String response = (String)msg.obj;
                handleInitData(response);
                break;
            case 19://失败
                emptyView.failure();
                break;
            default:
                break;
        }
    }

    protected void initData(){
        mAdapter = new ExpoScheduleRecyclerAdapter(this,datas);
        // A tapped date's position is passed to selectSchedule, which shows that date's topics.
        mAdapter.setOnItemClickListener(new ExpoScheduleRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int postion) {
                selectSchedule(postion);
            }
        });
        recyclerView.setAdapter(mAdapter);
        // The topic list starts empty and is filled only once a date is selected.
        listViewAdapter = new ExpoScheduleListViewAdapter(this,new ArrayList<>());
        listView.setAdapter(listViewAdapter);
        refreshData(LOAD_TYPE_INIT);
    }

    private void refreshData(int loadType){
        // With no connection, INIT shows the empty view's offline state, while REFRESH shows only
        // a toast.
        if (!HCNetUtils.isConnect(this)){
            if (loadType == LOAD_TYPE_REFRESH){
                ToastUtils.show(this, R.string.no_connect_hint);
            } else {
                emptyView.noConnect();
            }
        } else {
            // No page number or size is sent, so each load fetches the whole schedule at once.
            ExpoNetUtil.getSchedule(mHandler);
        }
    }

    private void loadMoreData(){
        if (!HCNetUtils.isConnect(this)){
            ToastUtils.show(this, R.string.no_connect_hint);
        } else {
            ExpoNetUtil.getSchedule(mHandler);
        }
    }
    /**
     * Any errCode other than "0000" shows failure. On success, the whole result is parsed as an
     * ExpoScheduleBean, and its data list becomes datas.
     */
    private void handleInitData(String homeInfoResponse) {
        ResultEntity resultEntity = ResultEntity.parse(homeInfoResponse);
        if(!"0000".equals(resultEntity.errCode)){
            emptyView.failure();
        } else {
            try{
                expoScheduleBean = JSONObject.parseObject(resultEntity.result,ExpoScheduleBean.class);
                datas = expoScheduleBean.getDataList();
                // A missing data list is replaced by an empty one, so the size check below shows
                // no-data instead of calling size on null.
                if (datas == null) {
                    datas = new ArrayList<>();
                }
            }catch (Exception e){
                e.printStackTrace();
                emptyView.failure();
            }
            if (datas.size() == 0){
                emptyView.noData();
            }else {
                mAdapter.setData(datas);
                // After a non-empty load, the first date's topics are shown by default, so the
                // topic list is filled without a tap.
                selectSchedule(0);
                emptyView.success();
            }
        }
    }

    /**
     * i must be a valid index into datas. It is either 0 after a non-empty load or the position of
     * a tapped date.
     */
    private void selectSchedule(int i) {
        listViewAdapter.setData(datas.get(i).getExhibitionTopics());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        datas.clear();
        // A null token removes all queued callbacks and messages, so a queued reply is not handled
        // after destroy.
        mHandler.removeCallbacksAndMessages(null);
    }


}
