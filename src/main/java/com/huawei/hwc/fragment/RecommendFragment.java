/*
 * Shows a recommended feed in a RecyclerView with pull-to-refresh and load-more, and floats one
 * SmallMediaView player over whichever row is playing. A refresh runs getData, which checks the
 * network and requests the top list. Handler message 18 then places top and live entries at the
 * head of datas, appends a page of stored recommendations through loadFromDB and requests the
 * recommendation list again. Load-more only reads further pages from RecommendDao. The shared list
 * datas is what the adapter displays, page and smallId act as the paging cursor, and showItem,
 * itemView and firstVisibleItem tell scroll, pull, visibility and pause handlers where the player
 * sits or when to hide it.
 */
package com.huawei.hwc.fragment;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ArgbEvaluator;
import android.animation.LayoutTransition;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.graphics.Color;
import android.graphics.RectF;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.view.MotionEventCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.chanven.lib.cptr.PtrClassicFrameLayout;
import com.chanven.lib.cptr.PtrDefaultHandler;
import com.chanven.lib.cptr.PtrFrameLayout;
import com.chanven.lib.cptr.loadmore.OnBackTopListener;
import com.chanven.lib.cptr.loadmore.OnLoadMoreListener;
import com.chanven.lib.cptr.recyclerview.RecyclerAdapterWithHF;
import com.huawei.android.common.log.LogUtils;
import com.huawei.hc.utils.HCAppUtils;
import com.huawei.hc.utils.HCNetUtils;
import com.huawei.hc.utils.HCSharedPreUtil;
import com.huawei.hc.utils.IPreferences;
import com.huawei.hc.utils.IUtility;
import com.huawei.hc.widget.EmptyViewNew;
import com.huawei.hwc.HwcApp;
import com.huawei.hwc.R;
import com.huawei.hwc.SmallMedia.SmallMediaView;
import com.huawei.hwc.activity.MainActivity;
import com.huawei.hwc.activity.base.BaseFragment;
import com.huawei.hwc.activity.base.UIHandler;
import com.huawei.hwc.adapter.PreInfoAdapter;
import com.huawei.hwc.adapter.RecommendAdapter;
import com.huawei.hwc.dao.RecommendDao;
import com.huawei.hwc.entity.EvenPopBean;
import com.huawei.hwc.entity.Feed1;
import com.huawei.hwc.entity.Feed2;
import com.huawei.hwc.entity.InfoRecommendBean;
import com.huawei.hwc.entity.InfoRecommendVo;
import com.huawei.hwc.entity.InfoTopBean;
import com.huawei.hwc.entity.InfoWarpBean;
import com.huawei.hwc.entity.InformationBean;
import com.huawei.hwc.interfaces.MyTouchListener;
import com.huawei.hwc.interfaces.OnHandleUIMessage;
import com.huawei.hwc.network.PreNetUtil;
import com.huawei.hwc.network.ResultEntity;
import com.huawei.hwc.widget.HWCLoadingDialog;
import com.huawei.hwc.widget.dialog.ImageDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * Also acts as the play-click listener for the adapter and as the fullscreen listener for each
 * SmallMediaView it creates, so every replacement player must be re-registered.
 */
public class RecommendFragment extends BaseFragment implements OnHandleUIMessage, PreInfoAdapter.ItemPlayClickListener, SmallMediaView.ToggleFullScreenListener {
    String TAG = "RecommendFragment";

    /**
     * 是否可见
     */
    boolean isVisibleToUser;

    /**
     * 第一个可见的位置
     */
    int firstVisibleItem;
    /**
     * 要显示的视频
     */
    int showItem = -1;

    /**
     * 是否下拉刷新
     */
    boolean isRefresh = false;

    /**
     * 过滤id，防止出现重复数据
     */
    int smallId = -1;

    /**
     * Posts network results back into onHandleUIMessage; it also runs the delayed hint removal, so
     * clearing its callbacks cancels that removal.
     */
    private UIHandler<RecommendFragment> mHandler;

    private RecommendAdapter adapter;

    private HWCLoadingDialog mDlgLoading;

    /**
     * Reused for every repositioning of the small player; refreshView rewrites its size and
     * margins in place.
     */
    RelativeLayout.LayoutParams params;

    /**
     * The same list instance is handed to RecommendAdapter, so every change here is what the list
     * shows once the adapter is notified.
     */
    private final List<InfoWarpBean> datas = new ArrayList<>();

    /**
     * Holds the rows built by one loadFromDB call before they are appended to datas; getData
     * clears it, so parseTopData effectively starts datas empty.
     */
    private final List<InfoWarpBean> tempDatas = new ArrayList<>();

    //支持返回顶部、刷新等功能而封装的 RecyclerAdapter
    private RecyclerAdapterWithHF mAdapter;

    //下拉刷新、加载更多、返回顶部
    PtrClassicFrameLayout ptrClassicFrameLayout;

    /**
     * 状态显示，包含无网络、无数据、加载失败
     */
    private EmptyViewNew emptyView;

    //列表，带滑动监听
    private RecyclerView mRecyclerView;

    /**
     * 根布局
     */
    RelativeLayout rootView;

    /**
     * 小窗口
     */
    SmallMediaView smallMediaView;

    /**
     * 全屏时小窗口的布局参数
     */
    RelativeLayout.LayoutParams params2 = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

    private InfoRecommendBean infoRecommendBean = new InfoRecommendBean();

    private String recommendedTips;

    TextView hintText;

    /**
     * Highest recommendation id seen so far, starting at 0; a refresh compares the newest loaded
     * id against it to count new items for the hint.
     */
    int InfoRecommendVoID;

    /**
     * Starts false and becomes true only when a layout transition on group_recommend ends;
     * showAnimation needs it true and resets it.
     */
    private boolean isTransitionFinish;

    private LinearLayout group_recommend;

    @Override
    public void onHandleUIMessage(Message msg) {
        // The loading dialog is dismissed for every message, including ones that fall to the
        // default case.
        mDlgLoading.dismiss();
        switch (msg.what) {
            case 14:
                ptrClassicFrameLayout.refreshComplete();
                // The preference key is per user account and defaults to true, so this first load
                // happens once per account and the flag is then stored as false.
                if (HCSharedPreUtil.read("recommendfragment_first" + IPreferences.getUserAccount(), true)) {
                    loadFromDB();
                    PreNetUtil.getRecommendInfoList(mHandler);
                    HCSharedPreUtil.save("recommendfragment_first" + IPreferences.getUserAccount(), false);
                }
                break;
            case 18:
                ptrClassicFrameLayout.refreshComplete();
                // Message 18 carries the raw response string; after the top entries are parsed,
                // stored recommendations are appended and a fresh recommendation request is sent.
                String temp = (String) msg.obj;
                parseTopData(temp);
                loadFromDB();
                PreNetUtil.getRecommendInfoList(mHandler);
                break;
            default:
                break;
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mDlgLoading = new HWCLoadingDialog(getActivity());
        mHandler = new UIHandler<>(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without a parent, so the root layout params come from the hosting container
        // when the view is attached.
        rootView = (RelativeLayout) inflater.inflate(R.layout.fragment_recommend, null);
        params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // The player is added last so it draws above the list, and it stays invisible until a row
        // is played and refreshView places it.
        smallMediaView = new SmallMediaView(getActivity());
        smallMediaView.setLayoutParams(params);
        rootView.addView(smallMediaView);
        smallMediaView.setToggleFullScreenListener(this);
        smallMediaView.setVisibility(View.INVISIBLE);
        // initView must run first because initData uses the list and refresh frame it looks up.
        initView();
        initData();
        return rootView;
    }

    private void initView() {
        group_recommend = (LinearLayout) rootView.findViewById(R.id.group_recommend);
        group_recommend.setLayoutTransition(getLayoutTransition());
        initHintText();
        emptyView = (EmptyViewNew) rootView.findViewById(R.id.empty_view);
        mRecyclerView = (RecyclerView) rootView.findViewById(R.id.test_recycler_view);
        ptrClassicFrameLayout = (PtrClassicFrameLayout) rootView.findViewById(R.id.test_recycler_view_frame);
        // The empty view swaps with the refresh frame for the no-network, no-data and failure
        // states, and its retry restarts the full load.
        emptyView.setTarget(ptrClassicFrameLayout);
        emptyView.setOnRefreshListener(new EmptyViewNew.OnRefreshListener() {
            @Override
            public void onRefresh() {
                getData();
            }
        });
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                RecyclerView.LayoutManager manager = recyclerView.getLayoutManager();
                // Assumes a LinearLayoutManager, which initData sets; firstVisibleItem is also
                // read by playMeida to find the clicked row.
                firstVisibleItem = ((LinearLayoutManager) manager).findFirstVisibleItemPosition();
                if (showItem != -1 && isVisibleToUser) {
                    int visibleItemCount = ((LinearLayoutManager) manager).getChildCount();
                    // Child indexes count only attached rows, so the playing row is found by
                    // offsetting its position by the first visible one; ViewGroup.getChildAt
                    // returns null for an index out of range, for example showItem 2 after
                    // scrolling to firstVisibleItem 5.
                    View v = recyclerView.getChildAt(showItem - firstVisibleItem);
                    if (v == null) {
                        if (smallMediaView != null && smallMediaView.isBindingData()) {
                            smallMediaView.onPause();
                        }
                        smallMediaView.setVisibility(View.GONE);
                    } else if (showItem >= firstVisibleItem && showItem <= firstVisibleItem + visibleItemCount) {
                        itemView = v;
                        refreshView(0);
                    } else {
                        if (smallMediaView != null && smallMediaView.isBindingData()) {
                            smallMediaView.onPause();
                        }
                        smallMediaView.setVisibility(View.GONE);
                    }
                }

            }
        });
        ptrClassicFrameLayout.setPrtOnLayoutListener(new PtrFrameLayout.PrtOnLayoutListener() {
            @Override
            public void onPrtLayout(float offsetY) {
                // Any layout movement of the pull frame stops the player and forgets the playing
                // row, since the overlay cannot follow the pull offset.
                if (smallMediaView != null && smallMediaView.getVisibility() == View.VISIBLE) {
                    if (smallMediaView != null) {
                        smallMediaView.onPause();
                    }

                    showItem = -1;
                    smallMediaView.setVisibility(View.GONE);
                }
            }
        });
        ((MainActivity) getActivity()).registerMyTouchListener(myTouchListener);
    }

    /**
     * Builds the hint bar once, 40dp high in the same gold text color used throughout; it is
     * attached only while showAnimation is displaying a message.
     */
    private void initHintText() {
        hintText = new TextView(getContext());
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, HCAppUtils.dip2px(getContext(), 40));
        params.gravity = Gravity.CENTER;
        hintText.setLayoutParams(params);
        hintText.setGravity(Gravity.CENTER);
        hintText.setTextSize(13);
        hintText.setTextColor(Color.parseColor("#d2af6e"));
        hintText.setBackgroundResource(R.color.white);
    }

    private void initData() {
        adapter = new RecommendAdapter(getContext(), datas);
        adapter.setItemPlayClickListener(this);
        // Wraps the feed adapter so the refresh frame can add its header and footer and drive
        // load-more.
        mAdapter = new RecyclerAdapterWithHF(adapter);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        mRecyclerView.setAdapter(mAdapter);

        ptrClassicFrameLayout.setPtrHandler(new PtrDefaultHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // A pull resets paging and marks this as a refresh, so loadFromDB will later work
                // out the new-item hint.
                isRefresh = true;
                page = 0;
                if (smallMediaView != null && smallMediaView.isBindingData()) {
                    smallMediaView.onPause();
                }
                smallMediaView.setVisibility(View.GONE);
                getData();
            }
        });
        ptrClassicFrameLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void loadMore() {
                isRefresh = false;
                // Load-more reads the next page from the local database only; no network request
                // is made here.
                page++;
                loadFromDB();
            }
        });
        ptrClassicFrameLayout.setOnBackTopListener(new OnBackTopListener() {
            @Override
            public void backTop() {
                mRecyclerView.scrollToPosition(0);
            }
        });
        getData();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        // The field is set before the superclass call so the scroll listener stops tracking as
        // soon as the page is hidden.
        this.isVisibleToUser = isVisibleToUser;
        if (!isVisibleToUser && smallMediaView != null) {
            smallMediaView.onPause();
            smallMediaView.setVisibility(View.GONE);
        }
        super.setUserVisibleHint(isVisibleToUser);
    }


    int page = 0;

    /**
     * Page size for database reads; a page shorter than this marks the end of data.
     */
    int size = 7;

    private boolean isNewMediaView = false;

    private void loadFromDB() {
        int tempId = 0;
        int refreshNum = 0;
        tempDatas.clear();
        // With size 7, page 2 asks the DAO for the third block of seven rows.
        List<InfoRecommendVo> infoRecommendVoList = RecommendDao.getInstance().queryRecommendList(page, size);
        if (page != 0 && page > 0) {
            // Only later pages end a load-more; page 0 comes from a refresh.
            ptrClassicFrameLayout.loadMoreComplete(true);
        }
        if (infoRecommendVoList != null) {
            //没有多余数据
            if (infoRecommendVoList.size() < size) {
                ptrClassicFrameLayout.setNoMoreData();
            } else {
                //设置支持加载更多
                ptrClassicFrameLayout.setLoadMoreEnable(true);
            }

            InfoWarpBean infoWarpBean;
            for (InfoRecommendVo vo : infoRecommendVoList) {
                // smallId keeps the ids strictly decreasing across pages: ids 10, 9, 9, 8 keep 10,
                // 9 and 8 and skip the second 9, and any later page row with an id at or above the
                // last kept one is dropped.
                if (smallId < 0) {
                    smallId = vo.getId();
                } else if (vo.getId() >= smallId) {
                    continue;
                }
                // tempId ends as the largest kept id in this page, starting from 0.
                if (vo.getId() > tempId) {
                    tempId = vo.getId();
                }
                smallId = vo.getId();

                if (vo.getId() > InfoRecommendVoID) {
                    refreshNum++;
                }

                // For intelligent rows the display type comes from the parsed bean's infoType; the
                // other three types use fixed labels, and rows of any other type are dropped.
                if (vo.getType().equals("intelligent")) {
                    InformationBean bean = JSONObject.parseObject(vo.getContent(), InformationBean.class);
                    infoWarpBean = new InfoWarpBean(bean.infoType, bean);
                    tempDatas.add(infoWarpBean);
                } else if (vo.getType().equals("topic")) {
                    Feed1 feed1 = JSONObject.parseObject(vo.getContent(), Feed1.class);
                    infoWarpBean = new InfoWarpBean("topic", feed1);
                    tempDatas.add(infoWarpBean);
                } else if (vo.getType().equals("htmlVideo")) {
                    Feed2 feed2 = JSONObject.parseObject(vo.getContent(), Feed2.class);
                    infoWarpBean = new InfoWarpBean("htmlVideo", feed2);
                    tempDatas.add(infoWarpBean);
                } else if (vo.getType().equals("exclusive")) {
                    InformationBean bean = JSONObject.parseObject(vo.getContent(), InformationBean.class);
                    infoWarpBean = new InfoWarpBean("exclusive", bean);
                    tempDatas.add(infoWarpBean);
                }
            }

            // Only a refresh updates the hint: if the newest id beats the stored one, for example
            // 120 over 115 with three kept ids above 115, the text reports 3 and 120 becomes the
            // new mark.
            if (isRefresh && tempId > InfoRecommendVoID) {
                InfoRecommendVoID = tempId;
                String sAgeFormat = getResources().getString(R.string.info_updated);
                recommendedTips = String.format(sAgeFormat, refreshNum);
            } else if (isRefresh && tempId <= InfoRecommendVoID) {
                recommendedTips = getString(R.string.info_no_updates);
            }
            // Appends after any top and live rows that parseTopData already placed at the head.
            datas.addAll(tempDatas);
            adapter.setData(datas);
            // The pop-up is looked up on every load while the page is visible.
            if (getUserVisibleHint()) {
                EvenPopBean bean = HwcApp.getInstance().getEvenPopBean("1");
                if (bean != null) {
                    new ImageDialog(this, bean);
                }
            }
            // The first page switches the empty view back to content, and a refresh then shows its
            // hint.
            if (page == 0) {
                emptyView.success();
                if (isRefresh)
                    showAnimation(recommendedTips);
            }
        }
    }

    private void showAnimation(String hint) {
        // Calls made before a layout transition has ended, or while one is running, are ignored;
        // the flag is cleared here and set again by the transition listener.
        if (isTransitionFinish) {
            isTransitionFinish = false;
            try {
                // Adding a view that still has a parent throws, so a hint still attached from an
                // earlier call is caught here and only its text and color are updated.
                group_recommend.addView(hintText, 0);
            }catch (Exception e){
                e.printStackTrace();
            }

            hintText.setText(hint);
            // The background fades from white to the note color over 200 ms while the appear
            // transition fades the view in.
            Integer colorFrom = getResources().getColor(R.color.white);
            Integer colorTo = getResources().getColor(R.color.background_note);
            ValueAnimator colorAnimation = ValueAnimator.ofObject(new ArgbEvaluator(), colorFrom, colorTo);
            colorAnimation.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

                @Override
                public void onAnimationUpdate(ValueAnimator animator) {
                    hintText.setBackgroundColor((Integer) animator.getAnimatedValue());
                }

            });
            colorAnimation.setDuration(200);
            colorAnimation.start();
            hintText.setVisibility(View.VISIBLE);
            // Posted on mHandler, so onDestroy and release cancel the removal together with
            // pending messages.
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    group_recommend.removeView(hintText);
                }
            }, 2000);

        }
    }


    /**
     * Fades added children in over 1600 ms and animates siblings when a child is removed; each
     * transition end sets isTransitionFinish so the next hint may show.
     */
    public LayoutTransition getLayoutTransition() {
        LayoutTransition mLayoutTransition = new LayoutTransition();
        mLayoutTransition.setAnimator(LayoutTransition.APPEARING, getAppearingAnimation());
        mLayoutTransition.setDuration(LayoutTransition.APPEARING, 1600);
        mLayoutTransition.setStartDelay(LayoutTransition.APPEARING, 0);
        mLayoutTransition.enableTransitionType(LayoutTransition.CHANGE_DISAPPEARING);
        mLayoutTransition.setStartDelay(LayoutTransition.CHANGE_DISAPPEARING, 0);

        mLayoutTransition.addTransitionListener(new LayoutTransition.TransitionListener() {
            @Override
            public void startTransition(LayoutTransition transition, ViewGroup container, View view, int transitionType) {
                Log.i("anim", "LayoutTransition:startTransition");

            }

            @Override
            public void endTransition(LayoutTransition transition, ViewGroup container, View view, int transitionType) {
                Log.i("anim", "LayoutTransition:endTransition");
                isTransitionFinish = true;

            }
        });

        return mLayoutTransition;
    }


    /**
     * Scale and translation are held at fixed values, so only alpha changes, from 0 to 1.
     */
    private Animator getAppearingAnimation() {
        AnimatorSet mSet = new AnimatorSet();
        // 在增加view的时候，控件渐显动画
        mSet.playTogether(ObjectAnimator.ofFloat(null, "ScaleX", 1f, 1f),
                ObjectAnimator.ofFloat(null, "ScaleY", 1f, 1f),
                ObjectAnimator.ofFloat(null, "Alpha", 0, 1f),
                ObjectAnimator.ofFloat(null, "translationX", 0, 0f));
        return mSet;
    }

    /**
     * Removes the first child of group_recommend, which is the slot showAnimation inserts the hint
     * into.
     */
    public void removeViewFromParent(View view) {
        group_recommend.removeViewAt(0);
    }

    private void refreshView(float offsetY) {
        // In fullscreen the player keeps params2 and is not moved over a row.
        if (isFullScreen) {
            return;
        }
        if (smallMediaView == null || smallMediaView.getPlayInfo() == null) {
            return;
        }
        if (itemView != null && itemView.isShown()) {
            int[] location = new int[2];
            itemView.getLocationOnScreen(location);
            int x = location[0];
            int y = location[1];
            params.width = itemView.getWidth();
            // Height keeps a 16:9 ratio from the row width, so a 1080 px wide row gives 1080 * 9 /
            // 16 = 607 px.
            params.height = itemView.getWidth() * 9 / 16;
            params.leftMargin = x;
            // Converts the row's screen y into a margin inside rootView by subtracting the status
            // bar height and a fixed 84dp, then adds the pull offset passed in.
            params.topMargin = (int) (y - HCAppUtils.getStatusBarHeight(getActivity()) - HCAppUtils.dip2px(getActivity(), 84) + offsetY);
            smallMediaView.setVisibility(View.VISIBLE);
            smallMediaView.setLayoutParams(params);
        } else {
            smallMediaView.setVisibility(View.GONE);
        }
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clears paging and lists, unregisters the touch listener and cancels handler work so no
        // delayed runnable touches views after destruction.
        page = 0;
        datas.clear();
        tempDatas.clear();
        ((MainActivity) getActivity()).unregisterMyTouchListener(myTouchListener);
        mHandler.removeCallbacksAndMessages(null);
        if (smallMediaView != null && smallMediaView.isBindingData()) {
            smallMediaView.onDestroy();
            showItem = -1;
            smallMediaView.setVisibility(View.GONE);
        }
    }

    /**
     * Performs the player and handler part of onDestroy without clearing data or unregistering the
     * touch listener, so the fragment can keep its list.
     */
    public void release() {
        mHandler.removeCallbacksAndMessages(null);
        if (smallMediaView != null && smallMediaView.isBindingData()) {
            smallMediaView.onDestroy();
            showItem = -1;
            smallMediaView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Outside fullscreen the player is torn down and forgotten; in fullscreen it is only
        // paused so it can resume where it was.
        if (!isFullScreen) {
            smallMediaView.onPause();
            smallMediaView.onDestroy();
            smallMediaView.setVisibility(View.GONE);
            showItem = -1;
        } else {
            smallMediaView.onPause();
        }
    }

    private void getData() {
        // Resets the paging cursor and id filter so the following loadFromDB starts again from the
        // newest rows.
        page = 0;
        smallId = -1;
        tempDatas.clear();
        if (!HCNetUtils.isConnect(HwcApp.getInstance())) {
            //无网络
            if (datas.size() > 0) {
                showAnimation(getString(R.string.check_network));
                ptrClassicFrameLayout.refreshComplete();
            } else {
                emptyView.noConnect();
                ptrClassicFrameLayout.refreshComplete();
            }
            return;
        }
        // The reply arrives through mHandler; onHandleUIMessage then parses it and loads the
        // recommendations.
        PreNetUtil.getTopInfoList(mHandler);
    }


    private void parseTopData(String homeInfoResponse) {
        //解析获取置顶数据
        ResultEntity entity = ResultEntity.parse(homeInfoResponse);

        // Any code other than 0000 counts as a failure: the list is emptied and the failure view
        // shown.
        if (!"0000".equals(entity.errCode)) {
            datas.clear();
            emptyView.failure();
        } else {
            InfoTopBean infoTopBean = null;
            try {
                infoTopBean = JSONObject.parseObject(entity.result, InfoTopBean.class);
            } catch (Exception e) {
                e.printStackTrace();
                LogUtils.i(TAG, "handleHomeInfo Exception=" + e.getMessage());
                // A parse exception leaves the bean null, so noData is also reached through the
                // null check below.
                emptyView.noData();
            }
            if (infoTopBean == null) {
                emptyView.noData();
            } else {
                // tempDatas was cleared by getData, so this leaves datas empty before the top
                // entries are added.
                datas.clear();
                datas.addAll(tempDatas);
                addTopInfo(infoTopBean);
            }
        }
    }

    /**
     * Builds TOP rows followed by LIVE rows and inserts them all at index 0, ahead of every row
     * already in datas.
     */
    private void addTopInfo(InfoTopBean infoTopBean) {
        List<InfoWarpBean> temp = new ArrayList<>();
        List<InformationBean> topList = infoTopBean.getTopList();
        List<InformationBean> liveList = infoTopBean.getLiveList();
        InfoWarpBean infoWarpBean;
        for (InformationBean infoBean : topList) {
            infoWarpBean = new InfoWarpBean("TOP", infoBean);
            temp.add(infoWarpBean);
        }
        for (InformationBean infoBean : liveList) {
            infoWarpBean = new InfoWarpBean("LIVE", infoBean);
            temp.add(infoWarpBean);
        }
        if (topList.size() <= 0 && liveList.size() > 0) {
        }
        datas.addAll(0, temp);
    }

    private void removeTopInfo() {
        for (int i = 0; i < datas.size(); i++) {
            InfoWarpBean infoWarpBean = datas.get(i);
            if (infoWarpBean.getShowType().equals("LIVE") || infoWarpBean.getShowType().equals("TOP") || infoWarpBean.getShowType().equals("line")) {
                datas.remove(infoWarpBean);
            }
        }
    }

    @Override
    public void onPlayClick(int position, InformationBean informationBean) {
        playMeida(position, informationBean);
    }

    View itemView;

    private void playMeida(int position, InformationBean informationBean) {
        // Records the adapter position of the played row so the scroll listener can keep the
        // player aligned with it.
        showItem = position;
        // itemView is captured at click time and updated on scroll to the row's current view.
        itemView = mRecyclerView.getChildAt(showItem - firstVisibleItem);
        //与当前正在播放的是同一个视频时直接继续播放，否则重建小窗口
        if (smallMediaView.getPlayInfo() != null && smallMediaView.getPlayInfo().infoId.equals(informationBean.infoId)) {
            smallMediaView.play();
            refreshView(0);
        } else {
            // Any other video gets a brand-new player: the old one is destroyed and removed, and
            // the new one needs its fullscreen listener again and has its layout set by
            // refreshView.
            smallMediaView.onDestroy();
            rootView.removeView(smallMediaView);
            smallMediaView = new SmallMediaView(getActivity());
            smallMediaView.setToggleFullScreenListener(this);
            rootView.addView(smallMediaView);
            smallMediaView.setData(informationBean);
            refreshView(0);
        }
    }

    /**
     * 是否全屏
     */
    private boolean isFullScreen = false;

    /**
     * 全屏和退出全屏的回调处理
     *
     * @param isFullScreen 是否全屏
     */
    @Override
    public void onToggleFullScreenClick(boolean isFullScreen) {
        this.isFullScreen = isFullScreen;
        // The state is passed up when the parent fragment also listens, so it can adjust its own
        // chrome.
        if (getParentFragment() instanceof SmallMediaView.ToggleFullScreenListener) {
            ((SmallMediaView.ToggleFullScreenListener) getParentFragment()).onToggleFullScreenClick(isFullScreen);
        }
        if (isFullScreen) {
            // Fullscreen switches to the match-parent params; leaving it goes back through
            // refreshView to sit over the row again.
            smallMediaView.setLayoutParams(params2);
        } else {
            refreshView(0);
            // A second alignment runs 20 ms later, after the view tree has laid out again; it uses
            // a new Handler, so the handler cleanup in onDestroy does not cancel it.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    refreshView(0);
                }
            }, 20);
        }
    }

    /**
     * Receives touch events from MainActivity; events landing inside the visible, non-fullscreen
     * player are also given to the RecyclerView, so the list still reacts to gestures made over
     * the floating player.
     */
    MyTouchListener myTouchListener = new MyTouchListener() {
        @Override
        public void onTouch(MotionEvent event) {
            if (smallMediaView == null || smallMediaView.getVisibility() != View.VISIBLE || smallMediaView.isFullScreen()) {
                return;
            }
            int action = MotionEventCompat.getActionMasked(event);

            // 屏幕上的位置
            RectF mediaViewRect = IUtility.calcViewScreenLocation(smallMediaView);
            // Without a screen rectangle for the player there is nothing to hit-test, so the event
            // is not passed on.
            if (null == mediaViewRect) {
                return;
            }
            // Raw coordinates are screen based, matching the screen rectangle computed above.
            boolean isInViewRect = mediaViewRect.contains(event.getRawX(), event.getRawY());

            if (isInViewRect) {
                mRecyclerView.onTouchEvent(event);
            }

        }
    };
}
