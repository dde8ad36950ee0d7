/*
 * Drives an expo screen: it loads one JSON payload, then fills a pull-to-refresh list whose header
 * holds a 16:9 banner and an optional menu grid, and whose rows are exhibition info and history
 * entries. getData either reports being offline or starts a request with mHandler, and
 * onHandleUIMessage routes the reply to handleData or to the failure state. handleData rebuilds
 * the header and list, showing a single image for one banner and a looping ViewPager with dot
 * indicators for several. Tapping a banner opens a topic page, a media or audio page, or a live
 * flow. Auto-advance is a delayed MSG_GO_NEXT message that start, stop and the lifecycle callbacks
 * keep to at most one pending.
 */
package com.huawei.hwc.fragment;

import android.app.Activity;
import android.content.Intent;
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
import com.huawei.hc.widget.XListView;
import com.huawei.hwc.HwcApp;
import com.huawei.hwc.R;
import com.huawei.hwc.activity.HistoryLiveActivity;
import com.huawei.hwc.activity.TopicDetailsActivity;
import com.huawei.hwc.activity.base.BaseActivity;
import com.huawei.hwc.activity.base.BaseFragment;
import com.huawei.hwc.activity.base.UIHandler;
import com.huawei.hwc.activity.media.AudioDetailActivity;
import com.huawei.hwc.activity.media.MediaDetailActivity;
import com.huawei.hwc.adapter.FoundKindAdapter;
import com.huawei.hwc.adapter.expo.ExpoAdapter;
import com.huawei.hwc.adapter.expo.ExpoBannerAdapter;
import com.huawei.hwc.adapter.expo.ExpoMenuAdapter;
import com.huawei.hwc.entity.EvenPopBean;
import com.huawei.hwc.entity.InfoWarpBean;
import com.huawei.hwc.entity.InformationVo;
import com.huawei.hwc.entity.TitleBean;
import com.huawei.hwc.entity.expo.ExpoBean;
import com.huawei.hwc.entity.expo.ExpoInfoBean;
import com.huawei.hwc.interfaces.OnHandleUIMessage;
import com.huawei.hwc.network.ExpoNetUtil;
import com.huawei.hwc.network.ResultEntity;
import com.huawei.hwc.others.LiveProxy;
import com.huawei.hwc.utils.NetworkUrl;
import com.huawei.hwc.widget.NoScrollGridView;
import com.huawei.hwc.widget.dialog.ImageDialog;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * Implements the pager listener for the indicator dots, the list listener for pull-to-refresh, and
 * OnHandleUIMessage so messages on mHandler reach this fragment.
 */
public class ExpoFragment extends BaseFragment implements ViewPager.OnPageChangeListener, IXListViewListener, OnHandleUIMessage {
    private static final String TAG = "FoundFragment";
    private static final int MSG_GO_NEXT = 3; // 滚动到下一张
    private Activity mContext;
    private RelativeLayout bannerRl;
    LinearLayout headLayout;
    private InnerViewPager mainViewpager;
    private LinearLayout mainIndicatorContainer;
    private ImageView mainIv;
    private EmptyView emptyView;
    private XListView msgLv;
    /**
     * Touch-down coordinates, kept so ACTION_UP can tell a tap from a swipe.
     */
    float pox = 0f;
    float poy = 0f;
    private List<ExpoBean.Banner> bannerList;
    private FoundKindAdapter foundKindAdapter;
    /**
     * Built in onCreate, so it exists before onResume calls start; it carries both network replies
     * and the timer message.
     */
    private UIHandler<ExpoFragment> mHandler;
    /**
     * Reused across loads: initExpoInfoView clears it before adding rows, so rows never pile up
     * over refreshes.
     */
    private ArrayList<InfoWarpBean> datas = new ArrayList<>();
    private int lastBannerListSize;
    private String title = "";
    private View hv;
    private ExpoBannerAdapter bannerAdapter;
    //活动菜单
    private View expo_menu;

    @Override
    public void onHandleUIMessage(Message msg) {

        // The cast runs for every message, including MSG_GO_NEXT, so obj must be a String or null
        // for any message sent here.
        String result = (String) msg.obj;
        switch (msg.what) {
            // Message 18 carries the JSON reply text and 19 the failure case; 19 also ends the
            // refresh animation.
            case 18:
                handleData(result);
                break;
            case 19:
                emptyView.failure();
                onLoad();
                break;
            case MSG_GO_NEXT:
                // With one banner or none there is nothing to cycle, so the timer is not
                // rescheduled and auto-advance stops until start is called again.
                if (bannerList != null && bannerList.size() > 1) {
                    int currentItem = mainViewpager.getCurrentItem();
                    currentItem++;
                    mainViewpager.setCurrentItem(currentItem);
                    start();
                }
                break;
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mHandler = new UIHandler<>(this);
    }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        mContext = getActivity();
        // Inflated with a null root; the list header must already be built by initHeadView before
        // addHeaderView below uses hv.
        View view = inflater.inflate(R.layout.fragment_expo, null);
        emptyView = (EmptyView) view.findViewById(R.id.empty_view);
        msgLv = (XListView) view.findViewById(R.id.msg_lv);
        msgLv.setXListViewListener(this);
        msgLv.setPullRefreshEnable(true);
        msgLv.setPullLoadEnable(false);
        initHeadView();
        emptyView.setTarget(msgLv);
        emptyView.setOnRefreshListener(new EmptyView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                getData();
            }
        });
        View footerView = LayoutInflater.from(mContext).inflate(R.layout.listview_footer, null);
        TextView mHintView = (TextView) footerView.findViewById(R.id.xlistview_footer_hint_textview);
        mHintView.setTypeface(HwcApp.getInstance().typeface);
        msgLv.addHeaderView(hv);
        msgLv.addFooterView(footerView);
        // Called last, after the list, header, footer and retry listener are wired, so a fast
        // reply finds every view ready.
        getData();
        return view;
    }

    /**
     * 初始化头部
     */
    private void initHeadView() {
        hv = View.inflate(mContext, R.layout.head_found, null);
        headLayout = (LinearLayout) hv.findViewById(R.id.ll_head);
        bannerRl = (RelativeLayout) hv.findViewById(R.id.banner_rl);
        mainViewpager = (InnerViewPager) hv.findViewById(R.id.main_viewpager);
        mainIndicatorContainer = (LinearLayout) hv.findViewById(R.id.main_indicator_container);
        mainIv = (ImageView) hv.findViewById(R.id.main_iv);
        // 动态设置bannerRl 的高度（16:9），rl 适配不同机型对应高度
        int screenWidth = HCSharedPreUtil.read("screenWidth", 1080);
        // Height is width times 9/16 with integer division, for example 1080 * 9 / 16 = 607 when
        // no width was stored.
        int height = screenWidth * 9 / 16;
        ViewGroup.LayoutParams layoutParams = bannerRl.getLayoutParams();
        layoutParams.height = height;
        bannerRl.setLayoutParams(layoutParams);
    }

    /**
     * 获取数据
     */
    private void getData() {
        // Offline with banners from an earlier load keeps the old content and only shows a toast;
        // offline with nothing loaded shows the no-connection state instead.
        if (!HCNetUtils.isConnect(getActivity())) {// 无网络
            // 有缓存
            if (bannerList != null && bannerList.size() > 0) {
                ToastUtils.show(getContext(), R.string.check_network);
                onLoad();
            } else {// 无缓存
                onLoad();
                emptyView.noConnect();
            }
        } else {
            // The request gets mHandler; messages 18 and 19 on that handler are treated as the
            // reply and the failure.
            ExpoNetUtil.getExpoInfo(mHandler);
        }
    }

    /**
     * 处理网络数据
     *
     * @param json
     */
    private void handleData(String json) {
        ResultEntity entity = ResultEntity.parse(json);
        // Only the errCode "0000" is treated as success. Anything else shows the failure state.
        if (!"0000".equals(entity.errCode)) {
            emptyView.failure();
            onLoad();
        } else {
            try {
                ExpoBean expoBean = JSONObject.parseObject(entity.result, ExpoBean.class);
                // The header is cleared and the banner area put back first, which also drops the
                // menu from an earlier load before initMenuView may add a new one.
                headLayout.removeAllViews();
                headLayout.addView(bannerRl);

                // 首页轮播数据
                bannerList = expoBean.getBannerList();
                // 展览标题
                title = expoBean.getExhibition().getExhibitionName();
                // Zero banners hides the banner area and shows the no-data state, but the menu and
                // list below are still built.
                if (bannerList.size() == 0) {
                    bannerRl.setVisibility(View.GONE);
                    emptyView.noData();
                } else if (bannerList.size() == 1) {
                    bannerRl.setVisibility(View.VISIBLE);
                    showImage();
                } else {
                    bannerRl.setVisibility(View.VISIBLE);
                    initBanner();
                }
                //菜单
                initMenuView(expoBean);
                //展览信息
                initExpoInfoView(expoBean);
            } catch (Exception e) {
                // Any exception in parsing or building views, such as a missing exhibition object,
                // lands here and shows the failure state; the refresh is still stopped below.
                e.printStackTrace();
                emptyView.failure();
                LogUtils.i(TAG, "Exception= " + e.getMessage());
            }
            stopLoad();
            // This reads bannerList after the try block. If parsing threw before bannerList was
            // assigned, this uses the value from an earlier load, or 0 when there is none.
            lastBannerListSize = bannerList == null ? 0 : bannerList.size();
        }
    }

    private void onLoad() {
        msgLv.stopRefresh();
        msgLv.stopLoadMore();
    }

    /**
     * 展览相关接口的 菜单
     *
     * @param expoBean
     */
    private void initMenuView(ExpoBean expoBean) {
        // Clears the reference to an earlier menu view; if the new payload has no menu items, none
        // is added.
        if (expo_menu != null) {
            headLayout.removeViewInLayout(expo_menu);
        }

        // Each load inflates a new grid and adapter, placed after the banner area in the header.
        if (expoBean.getDataList() != null && expoBean.getDataList().size() > 0) {

            expo_menu = LayoutInflater.from(getActivity()).inflate(R.layout.expo_menu, null);
            NoScrollGridView expo_menu_grid = (NoScrollGridView) expo_menu.findViewById(R.id.expo_menu_grid);
            ExpoMenuAdapter expoMenuAdapter = new ExpoMenuAdapter(mContext, expoBean.getDataList());
            expo_menu_grid.setAdapter(expoMenuAdapter);
            headLayout.addView(expo_menu);
        }
    }

    /**
     * 展览详情
     */
    private void initExpoInfoView(ExpoBean expoBean) {
        // Row order is the exhibition info row, then a title row and one row per history item; for
        // example one info list and two history items give four rows, and an empty payload gives
        // none.
        datas.clear();
        //展览列表数据
        List<ExpoInfoBean> expoInfoBeanList = expoBean.getExhibitionInfoList();
        if (expoBean.getExhibitionInfoList() != null && expoBean.getExhibitionInfoList().size() > 0) {

            InfoWarpBean expoWarpBean = new InfoWarpBean("expo", expoInfoBeanList);
            datas.add(expoWarpBean);
        }

        //历史展览【仅展览】
        if (expoBean.getHistoryList() != null && expoBean.getHistoryList().size() > 0) {
            // The history section title only appears when at least one history item exists.
            InfoWarpBean titleWarpBean = new InfoWarpBean("title", new TitleBean(getResources().getString(R.string.expo_info_his)));
            datas.add(titleWarpBean);
            //历史数据
            for (ExpoBean.HistoryExpo historyExpo : expoBean.getHistoryList()) {
                InfoWarpBean historyWarpBean = new InfoWarpBean("his_expo", historyExpo);
                datas.add(historyWarpBean);
            }
        }

        // A new adapter is set on every load, and it also receives the exhibition object itself.
        ExpoAdapter expoAdapter = new ExpoAdapter(getContext(), datas);
        //自己的数据
        expoAdapter.setOneselfData(expoBean.getExhibition());
        msgLv.setAdapter(expoAdapter);
    }

    /**
     * 显示单张图片
     */
    private void showImage() {
        // Stops any pending auto-advance left from an earlier multi-banner load, since a single
        // image has nothing to cycle.
        stop();
        mainViewpager.setVisibility(View.INVISIBLE);
        mainIndicatorContainer.setVisibility(View.INVISIBLE);
        mainIv.setVisibility(View.VISIBLE);
        final InformationVo informationVo = bannerList.get(0);
        mainIv.measure(0, 0);
        String iconUrl = NetworkUrl.getImageUrl(informationVo.bannarDocId);
        ImageLoader.getInstance().displayImage(iconUrl, mainIv, HwcApp.getInstance().getImageOptions());
        // Clicks use position 0, as the single image always shows the first banner.
        mainIv.setOnClickListener(v -> {
            performClick(informationVo, mainIv, 0);
        });
        emptyView.success();
    }

    /**
     * 初始化轮播图
     */
    private void initBanner() {
        stop();
        mainViewpager.setVisibility(View.VISIBLE);
        mainIndicatorContainer.setVisibility(View.VISIBLE);
        mainIv.setVisibility(View.INVISIBLE);
        emptyView.success();
        // The adapter is reused across loads with the new list, and is only attached if the pager
        // has none yet.
        if (bannerAdapter != null) {
            bannerAdapter.setDataList(bannerList);
            if (mainViewpager.getAdapter() == null) {
                mainViewpager.setAdapter(bannerAdapter);
            }
        } else {
            bannerAdapter = new ExpoBannerAdapter(mContext, bannerList);
            mainViewpager.setAdapter(bannerAdapter);
        }
        // 设置指示器
        mainIndicatorContainer.removeAllViews();
        for (int i = 0; i < bannerList.size(); i++) {
            ImageView indicatorIv = new ImageView(mContext);
            indicatorIv.setImageResource(R.drawable.dot_normal);
            // 8dp converted to pixels and rounded by adding 0.5 before truncating; at density 3
            // that is 24.5, which becomes 24 px, used for both size and left margin.
            int widthAndHeight = (int) (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8, mContext.getResources().getDisplayMetrics()) + 0.5f);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(widthAndHeight, widthAndHeight);
            layoutParams.leftMargin = (int) (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8, mContext.getResources().getDisplayMetrics()) + 0.5f);
            mainIndicatorContainer.addView(indicatorIv, layoutParams);
            // Only the first dot starts focused, matching the start position set below, which maps
            // to index 0.
            if (i == 0) {
                indicatorIv.setImageResource(R.drawable.dot_focus);
            }
        }
        // Rounds the middle of the int range down to a multiple of the banner count, so position %
        // size is 0; for example with 4 banners 1073741823 % 4 = 3, giving 1073741820.
        int targetPos = Integer.MAX_VALUE / 2;
        int value = targetPos % bannerList.size();
        targetPos -= value;
        mainViewpager.setCurrentItem(targetPos);

        // viewPager页面改变监听
        mainViewpager.setOnPageChangeListener(this);
        // The timer is stopped on every touch-down so it cannot move the page under the finger; a
        // swipe restarts it on release.
        mainViewpager.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        pox = event.getX();
                        poy = event.getY();
                        // 防止长按事件中触发
                        stop();
                        break;
                    case MotionEvent.ACTION_UP:// 松开
                        LogUtils.i(TAG, "==ACTION_UP==");
                        // 判断是否是单击事件
                        if (Math.abs(event.getX() - pox) < 10
                                && Math.abs(event.getY() - poy) < 10) {
                            LogUtils.i(TAG, "performClick" + " bannerList.size()" + " ==" + bannerList.size());
                            // 得到当前轮播图的position
                            int currentItem = mainViewpager.getCurrentItem();
                            // 轮播图的总数量
                            int totalCount = bannerList.size();
                            // The pager position is mapped back to a list index; for example
                            // position 1073741822 with 4 banners gives index 2.
                            final int newposition = currentItem % totalCount;
                            final InformationVo informationVo = bannerList.get(newposition);
                            performClick(informationVo, mainViewpager, newposition);
                        } else {
                            // 此时要开始
                            start();
                        }
                        break;
                }
                return false;// 不消费事件触发自己的点击事件, 会传递给上一层，直到找到处理的某个View(onClick,longClick)
            }
        });
        // 定时轮播图片，需要在onResume()方法中开始，onPause()方法中结束
        start();
    }

    private void performClick(InformationVo informationVo, View currentView, int newposition) {
        // 话题则跳h5
        if ("topic".equals(informationVo.type)) {
            // Topic items go to the web page activity with their URL, title, share image URL, id
            // and intro, and skip the media type checks below.
            Intent intent = new Intent(mContext, TopicDetailsActivity.class);
            intent.putExtra("h5Url", informationVo.uri);
            intent.putExtra("title", informationVo.infoTitle);
            String shareUrl = NetworkUrl.getImageUrl(informationVo.bannarDocId);
            intent.putExtra("sharePicUrl", shareUrl);
            intent.putExtra("infoId", informationVo.infoId);
            intent.putExtra("description", informationVo.topicIntro);
            startActivity(intent);
        } else {
            startInformation(informationVo, currentView);
        }
    }

    /**
     * 进入资讯页面
     *
     * @param informationVo
     * @param view
     */
    private void startInformation(final InformationVo informationVo, final View view) {
        // Only VIDEO, AUDIO and LIVE types open anything; any other type returns without starting
        // a screen, and a null item does nothing.
        if (informationVo != null) {
            Intent intent;
            if (informationVo.infoType.equals("VIDEO")) {
                intent = new Intent(mContext, MediaDetailActivity.class);
            } else if (informationVo.infoType.equals("AUDIO")) {
                intent = new Intent(mContext, AudioDetailActivity.class);
            } else if (informationVo.infoType.equals("LIVE")) {
                // The cast holds for items taken from bannerList, which is typed as a list of
                // ExpoBean.Banner.
                ExpoBean.Banner banner = (ExpoBean.Banner) informationVo;
                if (banner.getLivePlayStatus().equals("4-HIS")) {
                    intent = new Intent(mContext, HistoryLiveActivity.class);
                    intent.putExtra("informationVo", informationVo);
                    ((BaseActivity) mContext).startTranslationActivity((BaseActivity) mContext, view, intent, ((BaseActivity) mContext).getMainTitleHight());
                    return;
                }
                // Live items whose play status is not the history one are handed to LiveProxy
                // instead of starting an activity here.
                LiveProxy proxy = new LiveProxy((BaseActivity) getActivity(), new Handler());
                proxy.toLiveBy(informationVo);
                return;
            } else {
                return;
            }
            // Video and audio items share this path: the item goes along as an extra and the
            // transition starts from the clicked view.
            intent.putExtra("informationVo", informationVo);
            ((BaseActivity) mContext).startTranslationActivity((BaseActivity) mContext, view, intent, ((BaseActivity) mContext).getMainTitleHight());
            LogUtils.i(TAG, informationVo.infoId + "#" + informationVo.infoTitle);
        }
    }

    /**
     * titlebar 展示当前标题
     *
     * @return
     */
    public String getTitle() {
        return title;
    }

    /**
     * 分类统计；
     * 埋点：活动/广告曝光率统计
     *
     * @param position
     * @param item
     */
    private void activeHcHwaEvent(int position, InformationVo item) {
        // Only the first five banner positions send an event; position 5 and above send nothing.
        if (position == 0) {// 第一个轮播图活动id和活动名称
            HcHwaTools.onEvent("block_discovery_slider_1", "查看第一个轮播图", (item.infoId + "#" + item.infoTitle));
        } else if (position == 1) { // 第二个轮播图活动id和活动名称
            HcHwaTools.onEvent("block_discovery_slider_2", "查看第二个轮播图", (item.infoId + "#" + item.infoTitle));
        } else if (position == 2) {// 第三个轮播图活动id和活动名称
            HcHwaTools.onEvent("block_discovery_slider_3", "查看第三个轮播图", (item.infoId + "#" + item.infoTitle));
        } else if (position == 3) {
            HcHwaTools.onEvent("block_discovery_slider_4", "查看第四个轮播图", (item.infoId + "#" + item.infoTitle));
        } else if (position == 4) {
            HcHwaTools.onEvent("block_discovery_slider_5", "查看第五个轮播图", (item.infoId + "#" + item.infoTitle));
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {

        // 更新分页点
        for (int i = 0; i < bannerList.size(); i++) {
            // Stops at the first missing dot, so a dot count smaller than the banner list does not
            // cause a cast or null error.
            ImageView view = (ImageView) mainIndicatorContainer.getChildAt(i);
            if (view == null) {
                break;
            }
            view.setImageResource(R.drawable.dot_normal);
            // The pager position is reduced modulo the banner count, so for example position
            // 1073741825 with 4 banners focuses dot 1.
            if (i == (position % bannerList.size())) {
                LogUtils.i(TAG, "i=" + i);
                view.setImageResource(R.drawable.dot_focus);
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

    public void start() {
        // Removing first keeps at most one pending MSG_GO_NEXT, so repeated calls reset the 5
        // second wait rather than stacking page moves.
        stop();
        mHandler.sendEmptyMessageDelayed(MSG_GO_NEXT, 5000);// 延时发消息--可以看成定时器
    }

    public void stop() {
        mHandler.removeMessages(MSG_GO_NEXT);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Stopping on pause and restarting on resume ties auto-advance to the fragment being in
        // the foreground; with fewer than two banners the next tick ends the cycle itself.
        stop();
    }

    @Override
    public void onResume() {
        super.onResume();
        start();
    }

    /**
     * Fragment当前状态是否可见
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        // Each time the fragment becomes visible, a stored popup entry for key "2", if present, is
        // shown through an ImageDialog bound to this fragment.
        if (getUserVisibleHint()) {
            EvenPopBean evenPopBean = HwcApp.getInstance().getEvenPopBean("2");
            if (evenPopBean != null) {
                new ImageDialog(this, evenPopBean);
            }
        }
    }

    /**
     * 结束下拉刷新
     */
    private void stopLoad() {
        msgLv.stopRefresh();
        msgLv.stopLoadMore();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clearing every pending message, including the timer and any queued reply, keeps
        // callbacks from reaching this fragment after it is destroyed.
        mHandler.removeCallbacksAndMessages(null);
    }
}
