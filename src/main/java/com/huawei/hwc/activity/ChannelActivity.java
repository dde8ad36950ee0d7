/*
 * Shows one channel's detail page: a header with avatar, name, description and a subscribe toggle,
 * above a paged list of the channel's items fetched through ChannelNetUtil. Requests carry
 * mHandler, and replies come back through onHandleUIMessage, which uses msg.what and curPage to
 * choose handleInitData (page 1: replaces datas and rebuilds the header) or handleMoreData
 * (appends to datas). curPage is shared state: refreshData resets it to 1, onLoadMore increments
 * it before the request, and the failure paths step it back. Scrolling fades the title bar in over
 * the first 120dp of header travel, and a broadcast receiver registered on resume updates one test
 * item's completion state and answer count in place.
 */
package com.huawei.hwc.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.huawei.hc.interfaces.IXListViewListener;
import com.huawei.hc.interfaces.OnXScrollListener;
import com.huawei.hc.utils.HCAppUtils;
import com.huawei.hc.utils.HCNetUtils;
import com.huawei.hc.utils.ToastUtils;
import com.huawei.hc.widget.BlurringView;
import com.huawei.hc.widget.CircleImageView;
import com.huawei.hc.widget.EmptyViewNew;
import com.huawei.hc.widget.XInfoListView;
import com.huawei.hwc.HwcApp;
import com.huawei.hwc.R;
import com.huawei.hwc.activity.base.BaseActivity;
import com.huawei.hwc.activity.base.UIHandler;
import com.huawei.hwc.adapter.ChannelDetailAdapter;
import com.huawei.hwc.entity.ChannelDetailBean;
import com.huawei.hwc.entity.ChannelInfoBean;
import com.huawei.hwc.entity.InfoWarpBean;
import com.huawei.hwc.entity.ShareBean;
import com.huawei.hwc.entity.TitleBean;
import com.huawei.hwc.interfaces.OnHandleUIMessage;
import com.huawei.hwc.network.ChannelNetUtil;
import com.huawei.hwc.network.ResultEntity;
import com.huawei.hwc.utils.ColorUtil;
import com.huawei.hwc.utils.NetworkUrl;
import com.huawei.hwc.utils.ToastUtil;
import com.huawei.hwc.utils.UiUtils;
import com.huawei.hwc.widget.dialog.SingleShareDialog;
import com.huawei.hwc.widget.dialog.SubDialog;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.ArrayList;
import java.util.List;

public class ChannelActivity extends BaseActivity implements OnHandleUIMessage, IXListViewListener {

    /**
     * The load type matters only when offline: LOAD_TYPE_REFRESH shows a toast and stops the pull
     * indicator, while any other type switches the empty view to its no-connection state.
     */
    private static final int LOAD_TYPE_INIT = 1;
    private static final int LOAD_TYPE_REFRESH = 3;

    private UIHandler<ChannelActivity> mHandler;
    private EmptyViewNew emptyView;
    private XInfoListView listView;
    private ChannelDetailAdapter mAdapter;

    /**
     * One-based page number; a value of 1 makes the next detail reply replace the list instead of
     * appending to it.
     */
    private int curPage = 1;
    /**
     * A first page with fewer rows than this puts the list into its no-more state.
     */
    private int pageSize = 20;

    private String channelId;
    private String title;
    private boolean isMe;

    /**
     * The same list object is handed to the adapter; the first page clears and refills it, and
     * later pages append to it.
     */
    private List<InfoWarpBean> datas = new ArrayList<>();
    private TextView title_tv;
    private ImageView right_icon;

    private View headView;
    private CircleImageView avatorIv;
    private TextView title_text;
    private TextView title_note_text;
    private ImageView channel_state;
    private View title_view;
    private ChannelDetailBean channelDetailBean;
    private BlurringView blurringView;
    private ImageView blurBg;
    /**
     * Bitmap shown and sent by the share dialog; it is set by the avatar load callback, or to the
     * app logo when that load fails or when sharing finds it still null.
     */
    private Bitmap mShowBitmap;
    /**
     * Header top in window coordinates, refreshed on every scroll callback.
     */
    private int height;
    /**
     * Last title-bar opacity from scrolling; onResume reapplies it because onPause forces the bar
     * to fully opaque.
     */
    private float percent = 0f;

    @Override
    protected int getLayoutId() {
        mHandler = new UIHandler<ChannelActivity>(this);
        // From API 19 the status bar is translucent so the header can draw beneath it; the list's
        // head padding added below keeps the content clear of it.
        if (Build.VERSION.SDK_INT >= 19) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
        return R.layout.activity_channel;
    }

    @Override
    protected void init() {
        // The passed title is shown until a successful detail reply replaces it with channelName.
        channelId = getIntent().getStringExtra("channelId");
        title = getIntent().getStringExtra("title");
        initView();
        initData();
    }


    private void initView() {

        // headView must exist before it is added to the list as a header further down.
        initHeadView();
        setHeadBackEnable(true);
        title_view = findViewById(R.id.title_view);
        title_tv = (TextView) findViewById(R.id.title_tv);
        title_tv.setText(title);
        emptyView = (EmptyViewNew) findViewById(R.id.empty_view);
        right_icon = (ImageView) findViewById(R.id.right_icon);
        // The share icon stays hidden until handleInitData succeeds, because share() reads fields
        // of channelDetailBean.
        right_icon.setVisibility(View.INVISIBLE);
        right_icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                share();
            }
        });
        listView = (XInfoListView) findViewById(R.id.live_list);
        listView.setPullLoadEnable(true);
        listView.setPullRefreshEnable(true);
        listView.setXListViewListener(this);
        listView.addHeaderView(headView);
        // Top padding equal to the status bar height offsets the list for the translucent status
        // bar.
        listView.setHeadPaddingTop(UiUtils.getStatusHeight(this));

        emptyView.setTarget(listView);
        emptyView.setOnRefreshListener(new EmptyViewNew.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Retrying from the empty view uses LOAD_TYPE_INIT, so if still offline the empty
                // view shows no-connection rather than a toast.
                refreshData(LOAD_TYPE_INIT);
            }
        });

        listView.setOnScrollListener(new OnXScrollListener() {
            @Override
            public void onXScrolling(View view) {

            }

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                //header处于可见的位置
                int[] location = new int[2];
                headView.getLocationInWindow(location);
                // location[1] stays positive while the header's top is below the window top and
                // becomes negative as the header scrolls up past it.
                height = location[1];
                // Once the first visible position is beyond 1 the bar is fully opaque; while the
                // header still sits below the window top it is fully clear.
                if (firstVisibleItem > 1) {
                    setAlpha(1);
                } else if (height > 0) {
                    setAlpha(0);
                } else {
                    //最大透明滑动距离
                    int hide_height = HCAppUtils.dip2px(ChannelActivity.this, 120);
                    // Example: if 120dp maps to 240px, a header top of -60 gives percent 0.25,
                    // which becomes alpha 63 in setAlpha; a top of -300 gives 1.25, which is
                    // clamped to 1.
                    percent = Math.abs(height) * 1.0f / hide_height;
                    if (percent > 1) {
                        percent = 1;
                    }
                    setAlpha(percent);
                }
            }
        });
    }

    private void initHeadView() {
        // Inflated with no parent so it can be attached as a list header view.
        headView = View.inflate(mContext, R.layout.head_channel_detail, null);
        blurBg = (ImageView) headView.findViewById(R.id.bg);
        blurringView = (BlurringView) headView.findViewById(R.id.blurring_header_view);
        avatorIv = (CircleImageView) headView.findViewById(R.id.avator_iv);
        channel_state = (ImageView) headView.findViewById(R.id.channel_state);
        title_text = (TextView) headView.findViewById(R.id.title_text);
        title_note_text = (TextView) headView.findViewById(R.id.title_note_text);

        channel_state.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                subscribe();
            }
        });

    }

    @Override
    public void onHandleUIMessage(Message msg) {
        // Called before the switch so every reply, success or failure, stops both pull indicators.
        onLoad();
        switch (msg.what) {
            // channel detail loaded
            case 18:
                // refreshData sets curPage to 1 before sending, so only a first-page request or a
                // refresh lands in handleInitData.
                if (curPage == 1) {
                    String response = (String) msg.obj;
                    handleInitData(response);
                } else {
                    handleMoreData((String) msg.obj);
                }
                break;
            // channel detail request failed
            case 19:
                // Stepping back after a later-page failure makes the next load-more ask for the
                // same page again; the empty view's failure state is set in both cases.
                if (curPage > 1) {
                    curPage--;
                }
                emptyView.failure();
                break;

            // subscription state changed
            case 14:
                // The reply itself is not read: the local isattention is flipped, so "1" becomes
                // "0" with no toast and any other value becomes "1" with a success toast, after
                // which setImg redraws the toggle icon.
                if (channelDetailBean != null && channelDetailBean.isattention.equals("1")) {
                    channelDetailBean.isattention = "0";
                } else {
                    channelDetailBean.isattention = "1";
                    ToastUtil.getInstance().show(this,
                            mContext.getResources().getString(R.string.channel_sub_success));
                }
                setImg();
                break;


        }
    }

    protected void initData() {
        // The adapter receives datas itself, so later changes to that list followed by setData or
        // notifyDataSetChanged are what it shows.
        mAdapter = new ChannelDetailAdapter(this, datas);
        listView.setAdapter(mAdapter);
        refreshData(LOAD_TYPE_INIT);
    }


    private void refreshData(int loadType) {
        // The page is reset even when offline, so the next load-more continues from page 2.
        curPage = 1;
        if (!HCNetUtils.isConnect(this)) {
            if (loadType == LOAD_TYPE_REFRESH) {
                ToastUtils.show(this, R.string.no_connect_hint);
                onLoad();
            } else {
                emptyView.noConnect();
            }
        } else {
            ChannelNetUtil.getChannelDetaile(channelId, curPage, pageSize, mHandler);
        }
    }


    /**
     * Expects onLoadMore to have already incremented curPage; when offline it undoes that
     * increment so the page number stays in step with what has been loaded.
     */
    private void loadMoreData() {
        if (!HCNetUtils.isConnect(this)) {
            curPage--;
            ToastUtils.show(this, R.string.no_connect_hint);
            onLoad();
        } else {
            ChannelNetUtil.getChannelDetaile(channelId, curPage, pageSize, mHandler);
        }
    }


    /**
     * Does nothing until a detail reply has filled channelDetailBean. A subscribed channel ("1")
     * asks for confirmation before sending "0"; any other state sends "1" at once, and the reply
     * arrives as message 14.
     */
    private void subscribe() {
        if (channelDetailBean != null) {
            if (channelDetailBean.isattention.equals("1")) {
                String title = mContext.getResources().getString(R.string.channel_sub_note);
                SubDialog dialog = new SubDialog(this, title);
                dialog.setListener(new SubDialog.OnBtnClickListener() {
                    @Override
                    public void onCancel() {

                    }

                    @Override
                    public void onNext() {
                        ChannelNetUtil.subscribeChannel(channelDetailBean.channelId, "0", mHandler);
                    }
                });
                dialog.show();
            } else {
                ChannelNetUtil.subscribeChannel(channelDetailBean.channelId, "1", mHandler);
            }
        }
    }

    /**
     * With a loaded image, that image and the channel's imageFx are shared. Otherwise the app logo
     * is decoded and kept in mShowBitmap so later shares reuse it, and the default share image URL
     * is sent instead. Both branches send webType "4".
     */
    private void share() {
        if (mShowBitmap != null) {
            ShareBean shareBean=new ShareBean();
            shareBean.shareTitle = channelDetailBean.channelName;
            shareBean.sharePicUrl = channelDetailBean.imageFx;
            shareBean.infoId = channelDetailBean.channelId;
            shareBean.description = channelDetailBean.description;
            shareBean.webType="4";
            SingleShareDialog mShareDialog = new SingleShareDialog(this,shareBean);
            mShareDialog.setContentBitmap(mShowBitmap);
            mShareDialog.setShareBitmap(mShowBitmap);
            mShareDialog.show();
        }else {
            mShowBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.ic_app_logo);
            ShareBean shareBean=new ShareBean();
            shareBean.shareTitle = channelDetailBean.channelName;
            shareBean.sharePicUrl = NetworkUrl.getShareImageDefault();
            shareBean.infoId = channelDetailBean.channelId;
            shareBean.description = channelDetailBean.description;
            shareBean.webType="4";
            SingleShareDialog mShareDialog = new SingleShareDialog(this,shareBean);
            mShareDialog.setContentBitmap(mShowBitmap);
            mShareDialog.setShareBitmap(mShowBitmap);
            mShareDialog.show();
        }


    }

    /**
     * Parses the response envelope, requires errCode "0000", and reads the "channel" object into
     * channelDetailBean. A null bean or one with an empty channelName leads to the no-data view.
     * An empty item list becomes a single title row carrying the no-data text, so the header still
     * shows.
     */
    private void handleInitData(String homeInfoResponse) {
        ResultEntity entity = ResultEntity.parse(homeInfoResponse);
        if (!"0000".equals(entity.errCode)) {
            emptyView.failure();
            return;
        }
        try {
            JSONObject object = JSON.parseObject(entity.result);
            channelDetailBean = JSONObject.parseObject(object.get("channel").toString(),ChannelDetailBean.class);
        } catch (Exception e) {
            e.printStackTrace();
            emptyView.failure();
        }
        if (channelDetailBean == null || TextUtils.isEmpty(channelDetailBean.channelName)) {
            emptyView.noData();
            return;
        }

        datas.clear();

        if (channelDetailBean.channelInfoList == null || channelDetailBean.channelInfoList.size() == 0) {
            datas.add(new InfoWarpBean("title",
                    new TitleBean(getResources().getString(R.string.channel_no_data))));
        } else {
            for (ChannelInfoBean imgnews : channelDetailBean.channelInfoList) {
                datas.add(new InfoWarpBean("infobean", imgnews));
            }
        }
        title_tv.setText(channelDetailBean.channelName);
        handleHeadView();
        mAdapter.setData(datas);
        // The count includes the placeholder title row. For example, 20 items with pageSize 20
        // keep load-more enabled, while 19 items, or the single placeholder, set the no-more
        // state.
        if (datas.size() < pageSize) {
            listView.setNoMoreState();
        } else {
            listView.setPullLoadEnable(true);
        }
        right_icon.setVisibility(View.VISIBLE);
        emptyView.success();
    }

    private void handleHeadView() {
        title_text.setText(channelDetailBean.channelName);
        title_note_text.setText(channelDetailBean.description);
        setImg();
        String url = NetworkUrl.getImageUrl(channelDetailBean.imageFx);
        // On success the bitmap becomes the avatar, the share image and the blurred header
        // background; the BlurringView is pointed at blurBg and invalidated so it redraws from the
        // new image.
        ImageLoader.getInstance().displayImage(url, avatorIv, HwcApp.getInstance().getImageOptions(), new ImageLoadingListener() {
            @Override
            public void onLoadingStarted(String s, View view) {

            }

            @Override
            public void onLoadingFailed(String s, View view, FailReason failReason) {
                // On failure the avatar falls back to the default avatar drawable and the share
                // image falls back to the app logo; the blurred background is left unchanged.
                mShowBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.ic_app_logo);
                avatorIv.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.default_avator));
            }

            @Override
            public void onLoadingComplete(String s, View view, Bitmap bitmap) {
                avatorIv.setImageBitmap(bitmap);
                mShowBitmap = bitmap;
                blurBg.setImageBitmap(bitmap);
                blurBg.setBackground(new BitmapDrawable(bitmap));
                blurringView.setBlurredView(blurBg);
                blurBg.setVisibility(View.VISIBLE);
                blurringView.invalidate();
            }

            @Override
            public void onLoadingCancelled(String s, View view) {

            }
        });
    }

    private void setImg() {
        // Only "1" shows the selected icon; any other value, including an empty string, shows the
        // unselected one.
        if (channelDetailBean.isattention.equals("1")) {
            channel_state.setImageResource(R.drawable.channel_selected_icon);
        } else {
            channel_state.setImageResource(R.drawable.channel_select_icon);
        }

    }

    /**
     * Each later page replaces channelDetailBean with that page's channel and appends its items to
     * datas. The no-more check uses this page's item count, not the total: for example, page 3
     * returning 7 items with pageSize 20 stops further loading.
     */
    private void handleMoreData(String response) {
        ResultEntity entity = ResultEntity.parse(response);
        if (!"0000".equals(entity.errCode)) {
            // A rejected page steps curPage back so the same page is requested next time.
            curPage--;
            onLoad();
            return;
        }
        List<ChannelInfoBean> list = new ArrayList<>();
        try {
            channelDetailBean = JSONObject.parseObject(JSON.parseObject(entity.result).get("channel").toString(),ChannelDetailBean.class);
            for (ChannelInfoBean imgnews : channelDetailBean.channelInfoList) {
                datas.add(new InfoWarpBean("infobean", imgnews));
            }
        } catch (Exception e) {
            e.printStackTrace();
            onLoad();
        }
        mAdapter.setData(datas);
        if (channelDetailBean.channelInfoList == null || channelDetailBean.channelInfoList.size() < pageSize) {
            listView.setNoMoreState();
        } else {
            listView.setPullLoadEnable(true);
        }
    }

    private void onLoad() {
        listView.stopRefresh();
        listView.stopLoadMore();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Leaves the title bar fully opaque when the page goes away, as onPause also does.
        setAlpha(1);
        datas.clear();
        // Dropping queued messages keeps replies that arrive late from being handled after
        // destroy.
        mHandler.removeCallbacksAndMessages(null);
        unregisterReceiver(broadcastReceiver);
    }

    @Override
    public void onRefresh() {
        refreshData(LOAD_TYPE_REFRESH);
    }

    @Override
    public void onLoadMore() {
        // The page is advanced before the request; the offline and failure paths decrement it
        // again.
        curPage++;
        loadMoreData();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The receiver is registered on the first resume and removed only in onDestroy.
        registerChannelReceiver();
        // Restores the scroll-based opacity that onPause overrode with 1.
        setAlpha(percent);
    }

    @Override
    protected void onPause() {
        super.onPause();
        setAlpha(1);
    }


    //透明修改
    private void setAlpha(float percent) {
        if (percent > 1) {
            percent = 1;
        }

        // Maps 0..1 to 0..255; for example, percent 0.5 gives alpha 127.
        int alpha = (int) (percent * 0XFF);
        title_view.getBackground().setAlpha(alpha);

        // Text colour moves between the transparent and opaque golden colours by the same fraction
        // as the background alpha.
        int textColor = ColorUtil
                .getNewColorByStartEndColor(this, percent, R.color.font_golden_color_transparent, R.color.font_golden_color);

        title_tv.setTextColor(textColor);
    }


    /**
     * Guards against registering broadcastReceiver again on each onResume; once set, it is never
     * cleared.
     */
    private boolean receiverRegistered;

    private void registerChannelReceiver() {
        if (receiverRegistered) {
            return;
        }
        receiverRegistered = true;
        IntentFilter filter = new IntentFilter(
                "action_channel_test_complete");
        mContext.registerReceiver(broadcastReceiver, filter);
    }

    private void unRegisterChannelReceiver() {
        IntentFilter filter = new IntentFilter(
                "action_channel_test_complete");
        mContext.unregisterReceiver(broadcastReceiver);
    }

    /**
     * Expects the extras "infoId" and "isComplete" on the "action_channel_test_complete"
     * broadcast.
     */
    private BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            String infoId = intent.getStringExtra("infoId");
            String isComplete = intent.getStringExtra("isComplete");
            reFreshChannelState(infoId, isComplete);
        }
    };

    /**
     * Finds the first "infobean" row whose item type is "test" and whose channelInfoId matches,
     * sets its isComplete, adds one to its aswerCount string (for example "4" becomes "5"),
     * redraws the list and stops. aswerCount must hold an integer string, or Integer.parseInt
     * throws NumberFormatException.
     */
    private void reFreshChannelState(String infoId, String isComplete) {

        if (mAdapter == null || datas.size() <= 0) {
            return;
        }

        for (int i = 0; i < datas.size(); i++) {
            if (datas.get(i).getShowType().equals("infobean")) {
                ChannelInfoBean bean = (ChannelInfoBean) datas.get(i).getData();

                if (bean.type.equals("test")) {
                    if (bean.channelInfoId.equals(infoId)) {
                        bean.isComplete = isComplete;
                        int temp = Integer.parseInt(bean.aswerCount);
                        bean.aswerCount = temp + 1 + "";
                        mAdapter.notifyDataSetChanged();
                        return;
                    }
                }
            }
        }
    }

}
