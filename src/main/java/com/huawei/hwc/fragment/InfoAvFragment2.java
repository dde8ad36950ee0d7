/*
 * Shows a paged list of items fetched over the network, or a web page instead when the parsed
 * response says so, and floats one media player over the list row the user taps. A load runs
 * loadData → PreNetUtil.getAdvisoryList → message to mHandler → onHandleUIMessage → parseData,
 * which then calls showTag (list) or showWeb (web view) based on the response type. The fields
 * page, datas, showItem, itemView and isFullScreen are shared between the paging, scroll and
 * player callbacks. onCreate must run before onCreateView, because initData loads at once and
 * needs mHandler and the loading dialog created there.
 */
package com.huawei.hwc.fragment;

import android.content.Context;
import android.graphics.RectF;
import android.os.Bundle;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.view.MotionEventCompat;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AbsListView;
import android.widget.RelativeLayout;

import com.alibaba.fastjson.JSONObject;
import com.chanven.lib.cptr.recyclerview.RecyclerAdapterWithHF;
import com.huawei.android.common.log.LogUtils;
import com.huawei.hc.interfaces.IXListViewListener;
import com.huawei.hc.interfaces.OnXScrollListener;
import com.huawei.hc.utils.HCAppUtils;
import com.huawei.hc.utils.HCNetUtils;
import com.huawei.hc.utils.IUtility;
import com.huawei.hc.utils.ToastUtils;
import com.huawei.hc.widget.EmptyViewNew;
import com.huawei.hc.widget.XListView;
import com.huawei.hwc.HwcApp;
import com.huawei.hwc.R;
import com.huawei.hwc.SmallMedia.SmallMediaView;
import com.huawei.hwc.SmallMedia.SmallVideoControllerView;
import com.huawei.hwc.activity.MainActivity;
import com.huawei.hwc.activity.base.BaseFragment;
import com.huawei.hwc.activity.base.UIHandler;
import com.huawei.hwc.adapter.PreInfoAdapter;
import com.huawei.hwc.adapter.expo.InfoAvAdapter;
import com.huawei.hwc.entity.InfoPreNorBean;
import com.huawei.hwc.entity.InformationBean;
import com.huawei.hwc.interfaces.MyTouchListener;
import com.huawei.hwc.interfaces.OnHandleUIMessage;
import com.huawei.hwc.network.PreNetUtil;
import com.huawei.hwc.network.ResultEntity;
import com.huawei.hwc.widget.HWCLoadingDialog;
import com.huawei.hwc.widget.VideoEnabledWebView;

import java.util.ArrayList;
import java.util.List;

/**
 * Registers itself as the list's refresh/load-more listener, as the adapters' play-click listener
 * and as the player's full-screen listener, so all of these events land in this one object.
 */
public class InfoAvFragment2 extends BaseFragment implements OnHandleUIMessage, PreInfoAdapter.ItemPlayClickListener, IXListViewListener, SmallMediaView.ToggleFullScreenListener, SmallVideoControllerView.ViewScrollListener {

    String TAG = "InfoAvFragment2";
    private UIHandler<InfoAvFragment2> mHandler;
    private RecyclerAdapterWithHF mAdapter;
    private PreInfoAdapter adapter;
    private EmptyViewNew emptyView;
    private RelativeLayout target_group;
    /**
     * Shared by both adapters at first; showTag replaces the reference with the response's list on
     * page 1 and appends to it on later pages, and onDestroy clears it.
     */
    private List<InformationBean> datas = new ArrayList<>();
    private HWCLoadingDialog mDlgLoading;
    private XListView info_list;
    private InfoAvAdapter infoAvAdapter;

    /**
     * Last parsed response; its type decides whether a refresh reloads the web page or reloads the
     * list from page 1.
     */
    InfoPreNorBean infoPreNorBean = null;

    private String preferenceId;
    private VideoEnabledWebView h5WebView;
    private WebSettings webSettings;
    /**
     * First visible list position, with position 0 counted as 1; onScroll subtracts it from
     * showItem to find the player's row among the list children.
     */
    int mfirstVisibleItem;
    /**
     * Written by setUserVisibleHint; onScroll does no player tracking while this is false.
     */
    boolean isVisibleToUser;
    /**
     * Both dimensions are MATCH_PARENT (-1), so in full-screen mode the player fills the root
     * layout.
     */
    RelativeLayout.LayoutParams params2 = new RelativeLayout.LayoutParams(-1, -1);

    /**
     * List position of the row the player sits on: the adapter position plus one, set in
     * playMeida, or -1 when no row owns the player.
     */
    int showItem = -1;
    /**
     * Row view captured when playback starts; refreshView positions the player from this view's
     * screen location.
     */
    View itemView;
    /**
     * One-based page number; size is the page size sent with each request, and showTag compares
     * against the same count of 5.
     */
    int page = 1;
    int size = 5;

    RelativeLayout rootView;
    /**
     * Layout params of the player, changed in place by refreshView every time the player is
     * repositioned.
     */
    RelativeLayout.LayoutParams params;
    SmallMediaView smallMediaView;

    private boolean isFullScreen = false;

    /**
     * Every message first dismisses the loading dialog and stops the list's refresh and load-more
     * indicators, whatever its type; only messages with what 18 carry a response to parse.
     */
    @Override public void onHandleUIMessage(Message msg) {
        mDlgLoading.dismiss();
        onLoad();
        switch (msg.what) {
            // advisory list response
            case 18:
                // Assumes the handler posts the raw response body as a String in msg.obj.
                String temp = (String) msg.obj;
                parseData(temp);
                break;
            default:
                break;
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The fragment must be created with an arguments Bundle; the id is sent with every list
        // request.
        preferenceId = getArguments().getString("preferenceId");
        mDlgLoading = new HWCLoadingDialog(getActivity());
        // Created here, before onCreateView, because initData starts the first load and passes
        // this handler to it.
        mHandler = new UIHandler<InfoAvFragment2>(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without a parent, so the XML root's own layout params are not applied.
        rootView = (RelativeLayout) inflater.inflate(R.layout.fragment_infoav_new, null);
        // A player is created once up front and added last, so it draws above the list; it stays
        // invisible until a play click.
        smallMediaView = new SmallMediaView(getActivity());
        params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        smallMediaView.setLayoutParams(params);
        rootView.addView(smallMediaView);
        smallMediaView.setVisibility(View.INVISIBLE);
        smallMediaView.setToggleFullScreenListener(this);
        initView();
        initData();
        return rootView;
    }

    private void initView() {
        target_group = (RelativeLayout) rootView.findViewById(R.id.target_group);
        emptyView = (EmptyViewNew) rootView.findViewById(R.id.empty_view);
        h5WebView = (VideoEnabledWebView) rootView.findViewById(R.id.wv_content);
        info_list = (XListView) rootView.findViewById(R.id.info_list);
        info_list.setPullLoadEnable(true);
        info_list.setPullRefreshEnable(true);
        info_list.setXListViewListener(this);
        info_list.setOnScrollListener(new OnXScrollListener() {
            @Override
            public void onXScrolling(View view) {

            }

            @Override public void onScrollStateChanged(AbsListView absListView, int scrollState) {

            }

            // Keeps the floating player over its row while the list scrolls; it does nothing when
            // no row owns the player or the fragment is hidden.
            @Override public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                if (showItem == -1 || !isVisibleToUser) {
                    return;
                }
                    // Example: with showItem 3, a firstVisibleItem of 0 gives mfirstVisibleItem 1
                    // and child index 2, and a firstVisibleItem of 2 gives child index 1.
                    if (firstVisibleItem == 0) {
                        mfirstVisibleItem = firstVisibleItem + 1;
                    } else {
                        mfirstVisibleItem = firstVisibleItem;
                    }
                    // getChildAt returns null for an index outside the attached children, which
                    // means the row has scrolled off, so the player is paused and hidden.
                    View v = absListView.getChildAt(showItem - mfirstVisibleItem);
                    if (v == null) {
                        if (smallMediaView != null && smallMediaView.isBindingData()) {
                            smallMediaView.onPause();
                        }
                        smallMediaView.setVisibility(View.GONE);
                    } else {
                        // Inclusive range check. Example: first 2 and 4 visible accept showItem 2
                        // through 6. refreshView places the player using the itemView saved at
                        // play time, not v.
                        if (showItem >= mfirstVisibleItem && showItem <= (mfirstVisibleItem + visibleItemCount)) {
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
        // Any pull-header movement while the player is visible pauses it and clears showItem, so
        // later scrolls do not bring it back.
        info_list.setScrollHeadListener(new XListView.ScrollHeadListener() {
            @Override public void onPrtLayout(float scrollDistance) {
                if (smallMediaView != null && smallMediaView.getVisibility() == View.VISIBLE) {
                    if (smallMediaView != null) {
                        smallMediaView.onPause();
                    }
                    showItem = -1;
                    smallMediaView.setVisibility(View.GONE);
                }
            }
        });
        // Empty, loading and failure states apply to the list group at first; showWeb retargets
        // them to the web view.
        emptyView.setTarget(target_group);
        // Retry does the same as a pull-to-refresh: it reloads the web page in URL mode, otherwise
        // it reloads list page 1.
        emptyView.setOnRefreshListener(new EmptyViewNew.OnRefreshListener() {
            @Override
            public void onRefresh() {
                if (infoPreNorBean != null && infoPreNorBean.getType().equals("URL")) {
                    showWeb(infoPreNorBean);
                } else {
                    page = 1;
                    loadData();
                }
            }
        });
        ((MainActivity) getActivity()).registerMyTouchListener(myTouchListener);
    }

    /**
     * Sends touches that land inside the visible, non-full-screen player to the list as well. The
     * hit test uses raw screen coordinates against the player's on-screen rectangle.
     */
    MyTouchListener myTouchListener = new MyTouchListener() {
        @Override
        public void onTouch(MotionEvent ev) {
            if (smallMediaView != null && smallMediaView.getVisibility() == View.VISIBLE) {
                if (!smallMediaView.isFullScreen()) {
                    MotionEventCompat.getActionMasked(ev);
                    RectF mediaViewRect = IUtility.calcViewScreenLocation(smallMediaView);
                    if (mediaViewRect != null) {
                        boolean isInViewRect = mediaViewRect.contains(ev.getRawX(), ev.getRawY());
                        if (isInViewRect) {
                            info_list.onTouchEvent(ev);
                        }
                    }
                }
            }
        }
    };

    /**
     * Both adapters report play clicks to this fragment, but the list is bound to infoAvAdapter.
     */
    private void initData() {
        page = 1;
        adapter = new PreInfoAdapter(getContext(), datas);
        adapter.setItemPlayClickListener(this);
        mAdapter = new RecyclerAdapterWithHF(adapter);
        infoAvAdapter = new InfoAvAdapter(getContext(), datas);
        infoAvAdapter.setItemPlayClickListener(this);
        info_list.setAdapter(infoAvAdapter);
        loadData();
    }

    /**
     * Puts the player over itemView at the row's width and a 16:9 height. Example: width 1080
     * gives height 1080*9/16 = 607 by integer division. The top margin converts screen y into
     * root-layout y by subtracting the status bar height and a fixed 84 dp. This is skipped in
     * full screen so that params2 stays in place.
     */
    private void refreshView(float offset) {
        if (!isFullScreen) {
            if (itemView == null) {
                smallMediaView.setVisibility(View.GONE);
            } else {
                int[] location = new int[2];
                itemView.getLocationOnScreen(location);
                int x = location[0];
                int y = location[1];
                params.width = itemView.getWidth();
                params.height = itemView.getWidth() * 9 / 16;
                params.leftMargin = x;
                params.topMargin = y - HCAppUtils.getStatusBarHeight(getActivity()) - HCAppUtils.dip2px(getActivity(), 84);
                smallMediaView.setVisibility(View.VISIBLE);
                smallMediaView.setLayoutParams(params);
            }
        }
    }

    @Override public void onDestroy() {
        super.onDestroy();
        // Drops pending messages so a late network response is not handled after the views are
        // gone.
        mHandler.removeCallbacksAndMessages(null);
        ((MainActivity) getActivity()).unregisterMyTouchListener(myTouchListener);
        // The player is destroyed and detached from its parent only if it has data bound; paging
        // and data are then reset for a fresh start.
        if (smallMediaView != null && smallMediaView.isBindingData()) {
            smallMediaView.onDestroy();
            showItem = -1;
            smallMediaView.setVisibility(View.GONE);
            try {
                ViewGroup viewGroup = (ViewGroup) smallMediaView.getParent();
                if (viewGroup != null) {
                    viewGroup.removeView(smallMediaView);
                }
            } catch (Exception e) {
            }
        }
        page = 1;
        datas.clear();
    }

    /**
     * Public teardown of pending messages and the bound player; unlike onDestroy, it keeps the
     * player attached and leaves the list data untouched.
     */
    public void release() {
        mHandler.removeCallbacksAndMessages(null);
        if (smallMediaView != null && smallMediaView.isBindingData()) {
            smallMediaView.onDestroy();
            showItem = -1;
            smallMediaView.setVisibility(View.GONE);
        }
    }

    @Override public void setUserVisibleHint(boolean isVisibleToUser) {
        this.isVisibleToUser = isVisibleToUser;
        // Hiding pauses and hides the player but keeps showItem, so scrolling after the fragment
        // becomes visible again can reposition it.
        if (!isVisibleToUser) {
            if (smallMediaView != null) {
                smallMediaView.onPause();
                smallMediaView.setVisibility(View.GONE);
            }
        }
        super.setUserVisibleHint(isVisibleToUser);
    }

    @Override public void onPause() {
        super.onPause();
        if (smallMediaView != null) {
            // Outside full screen the player is torn down and its row forgotten; in full screen it
            // is only paused.
            if (!isFullScreen) {
                smallMediaView.onPause();
                smallMediaView.onDestroy();
                smallMediaView.setVisibility(View.GONE);
                showItem = -1;
            } else {
                smallMediaView.onPause();
            }
        }
    }

    /**
     * When offline, the increment from onLoadMore is undone so the next attempt asks for the same
     * page. Example: load-more from page 2 makes it 3, then back to 2. A toast is shown if rows
     * already exist, otherwise the empty view shows its no-connection state.
     */
    private void loadData() {
        if (!HCNetUtils.isConnect(HwcApp.getInstance())) {
            if (page > 1) {
                page--;
            }
            if (datas.size() > 0) {
                ToastUtils.show(getContext(), R.string.check_network);
                onLoad();
            } else {
                onLoad();
                emptyView.noConnect();
            }
        } else {
            // The reply arrives later on mHandler and is handled in onHandleUIMessage.
            PreNetUtil.getAdvisoryList(preferenceId, page, size, mHandler);
        }
    }

    /**
     * An errCode other than "0000" rolls the page back like an offline load and shows the failure
     * state. A parse exception is logged and shows no data.
     */
    private void parseData(String homeInfoResponse) {
        ResultEntity entity = ResultEntity.parse(homeInfoResponse);
        if (!"0000".equals(entity.errCode)) {
            if (page > 1) {
                page--;
            }
            emptyView.failure();
        } else {
            try {
                infoPreNorBean = JSONObject.parseObject(entity.result, InfoPreNorBean.class);
            } catch (Exception e) {
                e.printStackTrace();
                LogUtils.i(TAG, "handleHomeInfo Exception=" + e.getMessage());
                emptyView.noData();
            }
            if (infoPreNorBean == null) {
                emptyView.noData();
            } else {
                // "URL" switches to the web view and "TAG" to the list; any other type leaves the
                // screen as it was.
                if (infoPreNorBean.getType().equals("URL")) {
                    showWeb(infoPreNorBean);
                } else if (infoPreNorBean.getType().equals("TAG")) {
                    showTag(infoPreNorBean);
                }
            }
        }
    }

    /**
     * Ends both pull indicators whether the load succeeded or not.
     */
    private void onLoad() {
        info_list.stopRefresh();
        info_list.stopLoadMore();
    }

    /**
     * A first page replaces datas with the response list; later pages append to it. A short page
     * ends paging: for example, 3 items on page 2 set the no-more state. An empty first page hides
     * the list group and shows no data.
     */
    private void showTag(InfoPreNorBean infoPreNorBean) {
        info_list.setVisibility(View.VISIBLE);
        h5WebView.setVisibility(View.GONE);
        if (page == 1) {
            datas = infoPreNorBean.getInfoList();
        } else {
            datas.addAll(infoPreNorBean.getInfoList());
        }
        if (infoPreNorBean.getInfoList().size() < 5) {
            info_list.setNoMoreState();
        } else {
            info_list.setPullLoadEnable(true);
        }
        if (datas.size() == 0 && page == 1) {
            target_group.setVisibility(View.GONE);
            emptyView.noData();
        } else {
            infoAvAdapter.setData(datas);
            emptyView.success();
        }
    }

    /**
     * Swaps the list for the web view, retargets the empty view to it, reapplies all settings and
     * loads the bean's cloud URL; onRefresh and retry reach this again without a network request.
     */
    private void showWeb(InfoPreNorBean infoPreNorBean) {
        info_list.setVisibility(View.GONE);
        h5WebView.setVisibility(View.VISIBLE);
        emptyView.setTarget(h5WebView);
        target_group.setVisibility(View.VISIBLE);
        setWebViewSetting();
        h5WebView.loadUrl(infoPreNorBean.getCloud());
    }

    private void setWebViewSetting() {
        h5WebView.setHorizontalScrollBarEnabled(true);
        h5WebView.setVerticalScrollBarEnabled(true);
        h5WebView.setOverScrollMode(WebView.OVER_SCROLL_NEVER);
        webSettings = h5WebView.getSettings();
        // 设置支持 WebView 布局算法
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        webSettings.setDomStorageEnabled(true);
        webSettings.setAppCacheEnabled(true);
        webSettings.setAllowContentAccess(true);
        webSettings.setAllowFileAccess(true);
        // 设置 WebView 支持 JavaScript
        webSettings.setJavaScriptEnabled(true);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        String appCacheDirString = getActivity().getApplicationContext().getDir("cache", Context.MODE_PRIVATE).getPath();
        webSettings.setAppCachePath(appCacheDirString);
        // 1024 * 1024 * 5 = 5,242,880 bytes of app cache.
        webSettings.setAppCacheMaxSize(1024 * 1024 * 5);
        webSettings.setSupportZoom(false);
        webSettings.setPluginState(WebSettings.PluginState.ON);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setTextZoom(100);
        webSettings.setSupportMultipleWindows(true);
        h5WebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideKeyEvent(WebView view, KeyEvent event) {
                // Returning true keeps key events from being handled by the WebView and leaves
                // them to the host.
                return true;
            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                super.onReceivedError(view, request, error);
                if (mDlgLoading != null) {
                    mDlgLoading.dismiss();
                }
                // Any resource error shows the failure state; a finished page shows success and
                // makes the web view visible.
                emptyView.failure();
            }

            @Override
            public void onPageFinished(WebView view, java.lang.String url) {
                h5WebView.setVisibility(View.VISIBLE);
                if (mDlgLoading != null) {
                    mDlgLoading.dismiss();
                }
                emptyView.success();
            }
        });
    }

    @Override public void onPlayClick(int _position, final InformationBean informationBean) {
        playMeida(_position, informationBean);
    }

    /**
     * Example: adapter position 2 gives showItem 3, and with first visible position 1 itemView is
     * child 2. The same infoId resumes the existing player; otherwise it is destroyed and replaced
     * by a fresh player added on top, which also gets this fragment as its scroll listener.
     */
    private void playMeida(int _position, final InformationBean informationBean) {
        showItem = _position + 1;
        itemView = info_list.getChildAt(showItem - info_list.getFirstVisiblePosition());
        if (smallMediaView.getPlayInfo() != null && smallMediaView.getPlayInfo().infoId.equals(informationBean.infoId)) {
            smallMediaView.play();
            refreshView(0);
        } else {
            smallMediaView.onDestroy();
            rootView.removeView(smallMediaView);
            smallMediaView = new SmallMediaView(getActivity());
            smallMediaView.setToggleFullScreenListener(this);
            rootView.addView(smallMediaView);
            smallMediaView.setData(informationBean);
            smallMediaView.setViewScrollListener(this);
            refreshView(0);
        }
    }

    /**
     * In URL mode a refresh only reloads the web page; otherwise it restarts from page 1.
     */
    @Override public void onRefresh() {
        if (infoPreNorBean != null && infoPreNorBean.getType().equals("URL")) {
            showWeb(infoPreNorBean);
        } else {
            page = 1;
            loadData();
        }
    }

    @Override public void onLoadMore() {
        // Incremented before the request; loadData and parseData undo it when offline or on an
        // error code.
        page++;
        loadData();
    }

    /**
     * Records the mode, forwards it to a parent fragment that implements the same listener, then
     * either fills the root layout or snaps back over the row.
     */
    @Override public void onToggleFullScreenClick(boolean isFullScreen) {
        this.isFullScreen = isFullScreen;
        if(getParentFragment() instanceof SmallMediaView.ToggleFullScreenListener){
            ((SmallMediaView.ToggleFullScreenListener) getParentFragment()).onToggleFullScreenClick(isFullScreen);
        }
        if (isFullScreen) {
            smallMediaView.setLayoutParams(params2);
        } else {
            refreshView(0);
        }
    }

    /**
     * Scroll reports from the player's controller are ignored here.
     */
    @Override public void onScroll(float distanceX, float distanceY) {

    }
}
