/*
 * Shows one guest's details: the guest id from the launching intent drives a single ExpoNetUtil
 * request, whose reply comes back through mHandler to onHandleUIMessage. A successful reply is
 * parsed into an ExpoGuestDetailBean. Its guest info fills the avatar, name, title and company
 * views, and its agenda list feeds the list adapter. There is no paging: each load repeats the
 * same request for guestId, and the empty view shows the offline, failure, no-data or success
 * state.
 */
package com.huawei.hwc.activity.expo;

import android.graphics.Bitmap;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.huawei.hc.utils.HCNetUtils;
import com.huawei.hc.utils.ToastUtils;
import com.huawei.hc.widget.EmptyViewNew;
import com.huawei.hwc.HwcApp;
import com.huawei.hwc.R;
import com.huawei.hwc.activity.base.BaseActivity;
import com.huawei.hwc.activity.base.UIHandler;
import com.huawei.hwc.adapter.expo.ExpoGuestDetailAdapter;
import com.huawei.hwc.entity.expo.ExpoGuestDetailBean;
import com.huawei.hwc.interfaces.OnHandleUIMessage;
import com.huawei.hwc.network.ExpoNetUtil;
import com.huawei.hwc.network.ResultEntity;
import com.huawei.hwc.utils.NetworkUrl;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.util.ArrayList;
import java.util.List;

public class ExpoGuestDetailActivity extends BaseActivity implements OnHandleUIMessage {

    private UIHandler<ExpoGuestDetailActivity> mHandler;

    /**
     * Read from the "guestId" intent extra in init and sent with each detail request.
     */
    private String guestId;

    private EmptyViewNew emptyView;

    private ListView listView;

    private ExpoGuestDetailAdapter mAdapter;

    /**
     * The guest's agenda entries, replaced by the parsed agenda list on success.
     */
    private List<ExpoGuestDetailBean.DetailSchedule> datas = new ArrayList<>();

    private ImageView avator_iv;

    private TextView name_text,title_text,company_text;

    /**
     * Last successfully parsed reply, which refreshView reads the header fields from.
     */
    private ExpoGuestDetailBean expoGuestDetailBean;

    private static final int LOAD_TYPE_INIT = 1;

    private static final int LOAD_TYPE_REFRESH = 3;

    @Override
    protected int getLayoutId() {
        // Created here because refreshData passes it to ExpoNetUtil, so it must exist before the
        // first request in init.
        mHandler = new UIHandler<>(this);
        return R.layout.activity_expo_guest_detail;
    }

    @Override
    protected void init() {
        // Read before initData, because initData's first request sends it.
        guestId = getIntent().getStringExtra("guestId");
        initView();
        initData();
    }

    private void initView() {
        setHeadBackEnable(true);
        setHeadTitle(getString(R.string.expo_guest_detail));
        avator_iv = (ImageView)findViewById(R.id.avator_iv);
        name_text = (TextView)findViewById(R.id.name_text);
        title_text = (TextView)findViewById(R.id.title_text);
        company_text = (TextView)findViewById(R.id.company_text);
        emptyView = (EmptyViewNew)findViewById(R.id.empty_view);
        listView = (ListView)findViewById(R.id.list_view);
        emptyView.setTarget(listView);
        // A retry reloads as an initial load, so no connection shows the empty view's offline
        // state again.
        emptyView.setOnRefreshListener(new EmptyViewNew.OnRefreshListener() {
            @Override
            public void onRefresh() {
                refreshData(LOAD_TYPE_INIT);
            }
        });
    }

    @Override
    public void onHandleUIMessage(Message msg) {
        // Unlike the paged lists, there are no pull indicators to stop, so the message code alone
        // picks success or failure handling.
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
        // The adapter starts on the empty list, and handleInitData later hands it the parsed
        // agenda.
        mAdapter = new ExpoGuestDetailAdapter(this,datas);
        listView.setAdapter(mAdapter);
        refreshData(LOAD_TYPE_INIT);
    }

    private void refreshData(int loadType){
        // With no connection, INIT shows the offline state in the empty view, while REFRESH only
        // shows a toast.
        if (!HCNetUtils.isConnect(this)){
            if (loadType == LOAD_TYPE_REFRESH){
                ToastUtils.show(this, R.string.no_connect_hint);
            } else {
                emptyView.noConnect();
            }
        } else {
            ExpoNetUtil.getGuestInfoDetail(guestId,mHandler);
        }
    }

    private void loadMoreData(){
        if (!HCNetUtils.isConnect(this)){
            ToastUtils.show(this, R.string.no_connect_hint);
        } else {
            ExpoNetUtil.getGuestInfoDetail(guestId,mHandler);
        }
    }

    /**
     * Any errCode other than "0000" shows failure. Otherwise the whole result is parsed as an
     * ExpoGuestDetailBean, and its agenda list becomes datas.
     */
    private void handleInitData(String homeInfoResponse) {
        ResultEntity resultEntity = ResultEntity.parse(homeInfoResponse);
        if(!"0000".equals(resultEntity.errCode)){
            emptyView.failure();
        } else {
            try{
                expoGuestDetailBean = JSONObject.parseObject(resultEntity.result,ExpoGuestDetailBean.class);
                datas = expoGuestDetailBean.getAgendaList();
            }catch (Exception e){
                e.printStackTrace();
                emptyView.failure();
                // Returns so that refreshView and the list update are skipped when parsing throws.
                return;
            }
            // The header is filled before the agenda is checked, so a guest with no agenda entries
            // still gets a name and avatar above the no-data state.
            refreshView();
            if (datas.size() == 0){
                emptyView.noData();
            }else {
                emptyView.success();
                // datas now refers to the parsed agenda list rather than the list given in
                // initData, so it is passed to the adapter here.
                mAdapter.setData(datas);
            }
        }
    }

    private void refreshView() {
        // NetworkUrl turns the head image id into a URL, which is loaded with the app's avatar
        // display options.
        String headUrl = NetworkUrl.getImageUrl(expoGuestDetailBean.getGuestInfo().getHeadImageId());
        ImageLoader.getInstance().displayImage(headUrl, avator_iv, HwcApp.getInstance().getAvatorImageOptions(), new SimpleImageLoadingListener() {
            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                // The finished bitmap is set on the avatar view again when loading completes.
                avator_iv.setImageBitmap(loadedImage);
            }
        });
        name_text.setText(expoGuestDetailBean.getGuestInfo().getGuestName());
        title_text.setText(expoGuestDetailBean.getGuestInfo().getGuestPosition());
        company_text.setText(expoGuestDetailBean.getGuestInfo().getGuestCompany());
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
