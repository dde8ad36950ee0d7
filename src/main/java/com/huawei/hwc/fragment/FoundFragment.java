/*
 * Shows a pull-to-refresh list whose header holds a banner area and an optional channel section,
 * with content kinds as the list rows. getData sends the request with mHandler, and
 * onHandleUIMessage passes the string reply to handleData, which parses it into FoundInfoVo and
 * rebuilds the header and the list adapter. With no banners the area is hidden, one banner shows
 * as a still image, and two or more run a looping ViewPager that a delayed MSG_GO_NEXT message
 * advances every 5 seconds, paused on touch and in onPause. A banner tap opens a topic, live,
 * video or audio screen by type and logs an analytics event. A broadcast receiver registered in
 * onResume updates one channel's attention flag in the cached FoundInfoVo.
 */
package com.huawei.hwc.fragment;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.huawei.android.common.log.LogUtils;
import com.huawei.hc.interfaces.IXListViewListener;
import com.huawei.hc.utils.HCNetUtils;
import com.huawei.hc.utils.HCSharedPreUtil;
import com.huawei.hc.utils.HcHwaTools;
import com.huawei.hc.utils.ToastUtils;
import com.huawei.hc.widget.EmptyView;
import com.huawei.hc.widget.InnerViewPager;
import com.huawei.hc.widget.ListViewScroll;
import com.huawei.hc.widget.XListView;
import com.huawei.hwc.HwcApp;
import com.huawei.hwc.R;
import com.huawei.hwc.activity.ChannelListActivity;
import com.huawei.hwc.activity.TopicDetailsActivity;
import com.huawei.hwc.activity.base.BaseActivity;
import com.huawei.hwc.activity.base.BaseFragment;
import com.huawei.hwc.activity.base.UIHandler;
import com.huawei.hwc.activity.media.AudioDetailActivity;
import com.huawei.hwc.activity.media.MediaDetailActivity;
import com.huawei.hwc.adapter.ChannelAdapter;
import com.huawei.hwc.adapter.FoundKindAdapter;
import com.huawei.hwc.adapter.MainBannerAdapter;
import com.huawei.hwc.entity.ChannelBean;
import com.huawei.hwc.entity.ClassInfo;
import com.huawei.hwc.entity.EvenPopBean;
import com.huawei.hwc.entity.FoundInfoVo;
import com.huawei.hwc.entity.InformationVo;
import com.huawei.hwc.entity.TopicInfo;
import com.huawei.hwc.interfaces.OnHandleUIMessage;
import com.huawei.hwc.network.FoundNetUtil;
import com.huawei.hwc.network.ResultEntity;
import com.huawei.hwc.others.LiveProxy;
import com.huawei.hwc.utils.NetworkUrl;
import com.huawei.hwc.widget.dialog.ImageDialog;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * Page-change callbacks keep the banner dots in step, IXListViewListener drives pull-to-refresh,
 * and OnHandleUIMessage receives the messages mHandler delivers.
 */
public class FoundFragment extends BaseFragment implements
        ViewPager.OnPageChangeListener, IXListViewListener, OnHandleUIMessage {

    private static final String TAG = "FoundFragment";
    /**
     * Host activity, captured in onCreateView; it is also used as the Context for receiver
     * registration and unregistration.
     */
    private Activity mContext;
    private XListView msgLv;
    private InnerViewPager mainViewpager;
    private ImageView mainIv;
    private MainBannerAdapter bannerAdapter;
    private FoundKindAdapter foundKindAdapter;
    private EmptyView emptyView;
    /**
     * Rebuilt on each successful load: cleared, then the banner area is re-added first and the
     * channel section after it.
     */
    LinearLayout headLayout;
    private RelativeLayout bannerRl;
    private View hv;
    private View tipIcView;
    private LinearLayout mainIndicatorContainer;
    /**
     * Null until the first successful parse; getData reads it to pick a toast over the full
     * no-connection view, and the auto-advance and tap code index it modulo its size.
     */
    private List<InformationVo> bannerList;
    private int lastBannerListSize;

    /**
     * Created in onCreate so it already exists when onCreateView calls getData and passes it to
     * the network request.
     */
    private UIHandler<FoundFragment> mHandler;

    private static final int MSG_HANDLE_DATE = 1;
    private static final int MSG_FAILURE = 2;
    private static final int MSG_GO_NEXT = 3;

    @Override
    public void onHandleUIMessage(Message msg) {
        String response = (String) msg.obj;
        switch (msg.what) {
            // Message code 18 carries the response body for parsing.
            case 18:
                handleData(response);
                break;
            // Message code 19 shows the failure state and ends any pull-to-refresh in progress.
            case 19:
                emptyView.failure();
                onLoad();
                break;
            case MSG_GO_NEXT:
                // Advancing only when there are at least two banners; start() re-queues the next
                // step, so each message schedules the following one and the carousel keeps
                // cycling.
                if (bannerList != null && bannerList.size() > 1) {
                    int next = mainViewpager.getCurrentItem() + 1;
                    mainViewpager.setCurrentItem(next);
                    start();
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mHandler = new UIHandler<>(this);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
            @Nullable Bundle savedInstanceState) {
        mContext = getActivity();
        View root = inflater.inflate(R.layout.fragment_found, null);
        emptyView = (EmptyView) root.findViewById(R.id.empty_view);
        msgLv = (XListView) root.findViewById(R.id.msg_lv);
        msgLv.setXListViewListener(this);
        msgLv.setPullRefreshEnable(true);
        // Only pull-down refresh is used; onLoadMore does nothing.
        msgLv.setPullLoadEnable(false);
        initHeadView();
        emptyView.setTarget(msgLv);
        // The empty view's retry action reruns the same fetch as pull-to-refresh.
        emptyView.setOnRefreshListener(new EmptyView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                getData();
            }
        });
        //设置listview底部font字体
        View footerView = LayoutInflater.from(mContext).inflate(R.layout.listview_footer, null);
        TextView mHintView = (TextView) footerView.findViewById(R.id
                .xlistview_footer_hint_textview);
        mHintView.setTypeface(HwcApp.getInstance().typeface);

        // The header (banner and channel area) and footer are attached once here; later loads
        // change only their contents and the adapter.
        msgLv.addHeaderView(hv);
        msgLv.addFooterView(footerView);
        getData();
        return root;
    }

    private void initHeadView() {
        hv = View.inflate(mContext, R.layout.head_found, null);
        headLayout = (LinearLayout) hv.findViewById(R.id.ll_head);
        bannerRl = (RelativeLayout) hv.findViewById(R.id.banner_rl);
        mainViewpager = (InnerViewPager) hv.findViewById(R.id.main_viewpager);
        mainIndicatorContainer = (LinearLayout) hv.findViewById(R.id.main_indicator_container);
        mainIv = (ImageView) hv.findViewById(R.id.main_iv);
        //此处对Banner进行适配，高度为屏幕宽度的9/16
        int screenWidth = HCSharedPreUtil.read("screenWidth", 1080);
        // Integer math, for example the default width 1080 gives 1080 * 9 / 16 = 607 pixels of
        // banner height.
        int h = screenWidth * 9 / 16;
        ViewGroup.LayoutParams mBannarParams = bannerRl.getLayoutParams();
        mBannarParams.height = h;
        bannerRl.setLayoutParams(mBannarParams);
    }

    private void getData() {
        // Offline with banners already shown keeps the old content and only toasts; offline with
        // nothing loaded swaps in the no-connection view. Both end the refresh spinner.
        if (!HCNetUtils.isConnect(getActivity())) {
            if (bannerList != null && bannerList.size() > 0) {
                ToastUtils.show(getContext(), R.string.check_network);
                onLoad();
            } else {
                onLoad();
                emptyView.noConnect();
            }
        } else {
            // The result is expected back through mHandler; onLoad is not called here and runs
            // once the reply is handled.
            FoundNetUtil.getFoundInfo(mHandler);
        }
    }

    private void handleData(String response) {
        ResultEntity entity = ResultEntity.parse(response);
        // Any error code other than "0000" is treated as failure without touching the current
        // content.
        if (!"0000".equals(entity.errCode)) {
            emptyView.failure();
            onLoad();
        } else {
            try {
                channleInfoVo = JSONObject.parseObject(entity.result, FoundInfoVo.class);
                // Clearing and re-adding bannerRl drops the previous channel section so it is not
                // shown twice after a refresh.
                headLayout.removeAllViews();
                headLayout.addView(bannerRl);
                bannerList = channleInfoVo.getBanner();
                // Banner count picks the layout: 0 hides the area, 1 uses the single ImageView, 2
                // or more set up the looping ViewPager.
                if (bannerList.size() == 0) {
                    bannerRl.setVisibility(View.GONE);
                }else if(bannerList.size()==1){
                    bannerRl.setVisibility(View.VISIBLE);
                    showImage();
                } else{
                    bannerRl.setVisibility(View.VISIBLE);
                    initBanner();
                }
                initChannelView(channleInfoVo);
                initKindView(channleInfoVo);
                emptyView.success();
            } catch (Exception e) {
                e.printStackTrace();
                emptyView.failure();
                LogUtils.i(TAG, "Exception= " + e.getMessage());
            }
            // Runs on success and on caught failure so the pull-to-refresh spinner always ends.
            onLoad();
            //记录 bannerList.size()大小
            lastBannerListSize = bannerList != null ? bannerList.size() : 0;
        }
    }

    private FoundInfoVo channleInfoVo;
    private View channelView;
    private ChannelAdapter channelAdapter;

    /**
     * Adds a channel section under the banner only when the payload has channels; its "more" row
     * opens the full channel list with a localized title.
     */
    private void initChannelView(FoundInfoVo channleInfoVo) {
        // Drops an earlier channel section before a new one is inflated; channelView keeps
        // pointing at the old view when the new list is empty.
        if (channelView != null) {
            headLayout.removeViewInLayout(channelView);
        }

        List<ChannelBean> channelBeanList = channleInfoVo.getChanneList();
        if (channelBeanList != null && channelBeanList.size() > 0) {
            channelView = LayoutInflater.from(getActivity()).inflate(R.layout.item_found_channel,
                    null);
            LinearLayout more_group = (LinearLayout) channelView.findViewById(R.id.more_group);
            ListViewScroll listViewScroll = (ListViewScroll) channelView.findViewById(R.id
                    .info_list);
            // Kept in a field so reFreshChannelState can notify it when a channel's attention flag
            // changes elsewhere.
            channelAdapter = new ChannelAdapter(mContext, channelBeanList, true);
            listViewScroll.setAdapter(channelAdapter);
            more_group.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(mContext, ChannelListActivity.class);
                    String infoTitle = getResources().getString(R.string.found_channel_recommend);
                    intent.putExtra("infoTitle", infoTitle);
                    startActivity(intent);
                }
            });
            headLayout.addView(channelView);

        }


    }

    /**
     * Fills the main list rows from the class list after parseKindInfo trims it; an empty result
     * marks failure and leaves the existing adapter untouched.
     */
    private void initKindView(FoundInfoVo channleInfoVo) {


        List<ClassInfo> classInfos = parseKindInfo(channleInfoVo.getClassList());
        if (classInfos == null || classInfos.size() == 0) {
            emptyView.failure();
            return;
        }
        // Reuses the adapter across refreshes and only swaps its data; the adapter also receives
        // mHandler on creation.
        if (foundKindAdapter != null) {
            foundKindAdapter.setData(classInfos);
            if (msgLv.getAdapter() == null) {
                msgLv.setAdapter(foundKindAdapter);
            }
        } else {
            foundKindAdapter = new FoundKindAdapter(mContext, classInfos, mHandler);
            msgLv.setAdapter(foundKindAdapter);
        }

    }


    private List<TopicInfo> parseTopicInfo(FoundInfoVo channleInfoVo) {
        List<TopicInfo> topicList = channleInfoVo.getTopicList();
        List<TopicInfo> infos;
        if (topicList.size() > 5) {
            infos = new ArrayList<>();
            infos.add(topicList.get(0));
            infos.add(topicList.get(1));
            infos.add(topicList.get(2));
            infos.add(topicList.get(3));
            infos.add(topicList.get(4));
        } else {
            infos = topicList;
        }

        return infos;
    }


    /**
     * Keeps only classes with at least one item and caps each at its first five, e.g. 8 items
     * become items 0 to 4. Kept ClassInfo objects are changed in place through setInfoList.
     */
    private List<ClassInfo> parseKindInfo(List<ClassInfo> classInfos) {
        List<InformationVo> infoList;
        List<ClassInfo> infos = new ArrayList<>();
        for (int i = 0; i < classInfos.size(); i++) {
            ClassInfo classInfo = classInfos.get(i);
            infoList = classInfo.getInfoList();
            if (infoList.size() > 0) {
                if (infoList.size() > 5) {
                    List<InformationVo> nInfoList = new ArrayList<>();
                    nInfoList.add(infoList.get(0));
                    nInfoList.add(infoList.get(1));
                    nInfoList.add(infoList.get(2));
                    nInfoList.add(infoList.get(3));
                    nInfoList.add(infoList.get(4));
                    classInfo.setInfoList(nInfoList);
                }
                infos.add(classInfo);
            }

        }

        return infos;
    }

    /**
     * Single-banner layout: cancels auto-advance, hides the pager and dots and shows the first
     * banner as a plain clickable image.
     */
    private void showImage() {
        stop();
        mainViewpager.setVisibility(View.INVISIBLE);
        mainIndicatorContainer.setVisibility(View.INVISIBLE);
        mainIv.setVisibility(View.VISIBLE);
        final InformationVo informationVo= bannerList.get(0);
        mainIv.measure(0, 0);
        String imageUrl = NetworkUrl.getImageUrl(informationVo.bannarDocId);

        ImageLoader.getInstance().displayImage(
                imageUrl, mainIv, HwcApp.getInstance().getImageOptions());
        mainIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Position 0 is passed so the tap is logged as the first slide.
                performClick(informationVo,mainIv,0);
            }
        });
    }

    /**
     * Multi-banner layout: reuses or creates the pager adapter, rebuilds one dot per banner and
     * starts auto-advance from a large middle index so the pager can be swiped either way.
     */
    private void initBanner() {
        stop();
        mainViewpager.setVisibility(View.VISIBLE);
        mainIndicatorContainer.setVisibility(View.VISIBLE);
        mainIv.setVisibility(View.INVISIBLE);

        if (bannerAdapter != null) {
            bannerAdapter.setDataList(bannerList);
            if (mainViewpager.getAdapter() == null) {
                mainViewpager.setAdapter(bannerAdapter);
            }
            emptyView.success();
        } else {
            bannerAdapter = new MainBannerAdapter(mContext, bannerList);
            mainViewpager.setAdapter(bannerAdapter);
            emptyView.success();
        }
        mainIndicatorContainer.removeAllViews();
        for (int i = 0; i < bannerList.size(); i++) {
            ImageView indicator = new ImageView(mContext);
            indicator.setImageResource(R.drawable.dot_normal);
            // 8 dp converted to pixels and rounded by adding 0.5, e.g. at density 3.0 this is
            // 24.5, cast to 24 px; the same size is used for width, height and left margin.
            int width = (int) (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                    8, mContext.getResources().getDisplayMetrics()) + 0.5f);
            int height = (int) (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                    8, mContext.getResources().getDisplayMetrics()) + 0.5f);

            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width, height);
            params.leftMargin = (int) (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                    8, mContext.getResources().getDisplayMetrics()) + 0.5f);
            mainIndicatorContainer.addView(indicator, params);
            // The first dot starts focused because the start position below is aligned to banner
            // 0.
            if (i == 0) {
                indicator.setImageResource(R.drawable.dot_focus);
            }
        }
        int position = Integer.MAX_VALUE / 2;
        // 从中间位置开始，并对齐到第一张
        position = position - position % bannerList.size();
        mainViewpager.setCurrentItem(position);

        mainViewpager.setOnPageChangeListener(this);
        mainViewpager.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    // Records where the finger went down and pauses auto-advance while the user
                    // touches the pager.
                    case MotionEvent.ACTION_DOWN:
                        pox = event.getX();
                        poy = event.getY();
                        stop();
                        break;
                    case MotionEvent.ACTION_UP:
                        LogUtils.i(TAG, "==ACTION_UP==");
                        // A lift within 10 pixels of the down point on both axes counts as a tap;
                        // auto-advance stays paused after a tap.
                        if (Math.abs(event.getX() - pox) < 10
                                && Math.abs(event.getY() - poy) < 10) {
                            LogUtils.i(TAG, "performClick bannerList.size() =="+bannerList.size());
                            int currentItem = mainViewpager.getCurrentItem();
                            // Maps the large pager index back to a banner index.
                            int position = currentItem % bannerList.size();
                            InformationVo informationVo = bannerList.get(position);

                            performClick(informationVo,mainViewpager,position);
                        } else {
                            // A swipe resumes auto-advance.
                            start();
                        }
                        break;
                }
                // Returning false lets the ViewPager still handle the gesture, so swiping keeps
                // working.
                return false;
            }
        });
        start();
    }

    /**
     * Routes a banner tap: type "topic" opens the topic page with its URL, title, share image, id
     * and intro; every other type goes through startInformation. The event is logged in both
     * cases.
     */
    private void performClick(final InformationVo informationVo,View v ,int position) {

        if ("topic".equals(informationVo.type)) {
            Intent intent1 = new Intent(mContext, TopicDetailsActivity.class);
            intent1.putExtra("h5Url", informationVo.uri);
            intent1.putExtra("title", informationVo.infoTitle);
            String imageUrl = NetworkUrl.getImageUrl(informationVo.bannarDocId);
            intent1.putExtra("sharePicUrl", imageUrl);
            intent1.putExtra("infoId",informationVo.infoId);
            intent1.putExtra("description",informationVo.topicIntro);
            startActivity(intent1);
        } else {
            startInformation(informationVo,v);
        }
        activeHcHwaEvent(position, informationVo);
    }

    /**
     * Touch-down coordinates used by the banner's tap detection.
     */
    float pox=0;
    float poy=0;
    /**
     * Chooses the screen by infoType: LIVE is handed to LiveProxy and returns early, VIDEO and
     * AUDIO open their detail activities with a view transition, and any other value does nothing.
     */
    private void startInformation(InformationVo informationVo, View v) {
        if (informationVo != null) {
            Intent intent;
            if (informationVo.infoType.equals("LIVE")) {
                LiveProxy proxy = new LiveProxy((BaseActivity) getActivity(),
                        new Handler());
                proxy.toLiveBy(informationVo);
                return;
            } else if (informationVo.infoType.equals("VIDEO")) {
                intent = new Intent(mContext, MediaDetailActivity.class);
            } else if (informationVo.infoType.equals("AUDIO")) {
                intent = new Intent(mContext, AudioDetailActivity.class);
            } else {
                return;
            }
            intent.putExtra("informationVo", informationVo);
            ((BaseActivity)mContext).startTranslationActivity((BaseActivity)mContext, v, intent,((BaseActivity)mContext).getMainTitleHight() );
            LogUtils.i(TAG,informationVo.infoId + "#" + informationVo.infoTitle);
        }

    }


    /**
     * Sends one analytics event per banner slot for positions 0 to 4; any higher position sends
     * nothing.
     */
    private void activeHcHwaEvent(int position,InformationVo info) {
        //设备运营埋点
        if(position==0) {
            HcHwaTools.onEvent("block_discovery_slider_1", "查看第一个轮播图",info.infoId+"#"+info.infoTitle);
        }else if(position==1){
            HcHwaTools.onEvent("block_discovery_slider_2", "查看第二个轮播图",info.infoId+"#"+info.infoTitle);
        }else if(position==2){
            HcHwaTools.onEvent("block_discovery_slider_3", "查看第三个轮播图",info.infoId+"#"+info.infoTitle);
        }else if(position==3){
            HcHwaTools.onEvent("block_discovery_slider_4", "查看第四个轮播图",info.infoId+"#"+info.infoTitle);
        }else if(position==4){
            HcHwaTools.onEvent("block_discovery_slider_5", "查看第五个轮播图",info.infoId+"#"+info.infoTitle);
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset,
            int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {

        for (int i = 0; i < bannerList.size(); i++) {
            ImageView indicator = (ImageView) mainIndicatorContainer.getChildAt(i);
            // Stops early if there are fewer dots than banners.
            if(indicator==null) break;
            indicator.setImageResource(R.drawable.dot_normal);
            if (i == position % bannerList.size()) {
                LogUtils.i(TAG, "i=" + i);
                indicator.setImageResource(R.drawable.dot_focus);
            }
        }

    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }


    @Override
    public void onRefresh() {
        getData();
    }

    @Override
    public void onLoadMore() {

    }

    /**
     * Removing first leaves at most one pending advance, so repeated calls never queue extra
     * steps.
     */
    public void start() {
        stop();
        mHandler.sendEmptyMessageDelayed(MSG_GO_NEXT, 5000);
    }

    public void stop() {
        mHandler.removeMessages(MSG_GO_NEXT);
    }

    @Override
    public void onPause() {
        super.onPause();
        stop();
    }

    @Override
    public void onResume() {
        super.onResume();
        start();
        registerChannelReceiver();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if(getUserVisibleHint()){
            EvenPopBean bean = HwcApp.getInstance().getEvenPopBean("3");
            if(bean !=null){
                new ImageDialog(this,bean);
            }
        }
    }

    /**
     * Ends both the pull-down and load-more indicators; called on every path that finishes or
     * abandons a load.
     */
    private void onLoad() {
        // 停止刷新和加载更多
        msgLv.stopRefresh();
        msgLv.stopLoadMore();
    }

    @Override
    public void onDestroy() {
        mContext.unregisterReceiver(broadcastReceiver);
        super.onDestroy();
        mHandler.removeCallbacksAndMessages(null);
    }

    /**
     * 注册订阅接收广播
     */
    private void registerChannelReceiver() {
        // Listens for the "action_channel_sub" broadcast, which the receiver reads for "channelId"
        // and "isattention" extras.
        IntentFilter intentFilter = new IntentFilter("action_channel_sub");
        mContext.registerReceiver(broadcastReceiver, intentFilter);
    }

    /**
     * Forwards each channel broadcast to reFreshChannelState.
     */
    private BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String channelId = intent.getStringExtra("channelId");
            String isattention = intent.getStringExtra("isattention");
            reFreshChannelState(channelId, isattention);
        }
    };

    /**
     * Updates the attention flag of the first cached channel whose id matches, then redraws the
     * channel list; it does nothing before the first successful load or when there are no
     * channels.
     */
    private void reFreshChannelState(String channelId, String isattention) {
        if (channleInfoVo == null) {
            return;
        }
        List<ChannelBean> channelBeanList = channleInfoVo.getChanneList();
        if (channelAdapter != null && channelBeanList != null && channelBeanList.size() > 0) {
            for (int i = 0; i < channelBeanList.size(); i++) {
                if (channelBeanList.get(i).channelId.equals(channelId)) {
                    channelBeanList.get(i).isattention = isattention;
                    channelAdapter.notifyDataSetChanged();
                    return;
                }
            }
        }
    }

}
