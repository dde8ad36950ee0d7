/*
 * Implements a search screen that keeps a per-account search history, shows server-provided hot
 * tags, and runs paged keyword searches whose results appear as a flat list of section titles,
 * channels and info items. Network callbacks do not touch views directly: they post Messages to a
 * UIHandler, and onHandleUIMessage dispatches them to setData/handleData or to the failure states
 * of the EmptyView. curPage and lowInfoCount are the shared paging state: every new search resets
 * them to 1 and 0, onLoadMore increments curPage, and failed or offline loads roll it back by one.
 * A broadcast receiver registered during initData and unregistered in onDestroyView keeps the
 * follow state of listed channels current. Closing the screen is delegated to whichever supported
 * activity hosts it.
 */
package com.huawei.hwc.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.TypeReference;
import com.huawei.android.common.log.LogUtils;
import com.huawei.hc.interfaces.IXListViewListener;
import com.huawei.hc.utils.HCNetUtils;
import com.huawei.hc.utils.HCSharedPreUtil;
import com.huawei.hc.utils.HcHwaTools;
import com.huawei.hc.utils.IPreferences;
import com.huawei.hc.utils.ToastUtils;
import com.huawei.hc.widget.EmptyView;
import com.huawei.hc.widget.XListView;
import com.huawei.hwc.HwcApp;
import com.huawei.hwc.R;
import com.huawei.hwc.activity.MainActivity;
import com.huawei.hwc.activity.SelectionAudioActivity;
import com.huawei.hwc.activity.SelectionVideoActivity;
import com.huawei.hwc.activity.TagInfoActivity;
import com.huawei.hwc.activity.base.BaseFragment;
import com.huawei.hwc.activity.base.UIHandler;
import com.huawei.hwc.adapter.NewSearchAdapter;
import com.huawei.hwc.adapter.SearchHotTagsAdapter;
import com.huawei.hwc.entity.ChannelBean;
import com.huawei.hwc.entity.InfoWarpBean;
import com.huawei.hwc.entity.InformationVo;
import com.huawei.hwc.entity.MediaDetailInfo;
import com.huawei.hwc.entity.NewSearchInfoBean;
import com.huawei.hwc.entity.PageVo;
import com.huawei.hwc.entity.SearchV0;
import com.huawei.hwc.entity.TitleBean;
import com.huawei.hwc.interfaces.OnActionClickListener;
import com.huawei.hwc.interfaces.OnHandleUIMessage;
import com.huawei.hwc.interfaces.OnTagClickListener;
import com.huawei.hwc.network.NetWorkManage;
import com.huawei.hwc.network.ResultEntity;
import com.huawei.hwc.utils.NetworkUrl;
import com.huawei.hwc.widget.HCSearchBar;
import com.huawei.hwc.widget.TagContainerLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

/**
 * Acts as its own load-more listener for the XListView and as the UI-thread target of the messages
 * posted by its network callbacks.
 */
public class SearchFragment extends BaseFragment implements IXListViewListener, OnHandleUIMessage {

    private NewSearchAdapter videoAdapter;
    /**
     * Replaced by each parsed page; handleData reads lowInfoCount, channelList and infoList from
     * the latest instance.
     */
    private NewSearchInfoBean searchInfoBean = new NewSearchInfoBean();
    /**
     * Backing list of the adapter. Each row is wrapped with a type string ("title", "channel" or
     * "info"); it is cleared when page 1 arrives and appended to on later pages.
     */
    private List<InfoWarpBean> datas = new ArrayList<>();
    // 请求数据从第一页开始
    private int curPage = 1;
    /**
     * Sent as the request's pageSize and also used to detect the last page: with 20 requested and
     * 13 info items returned, handleData calls setNoMoreState.
     */
    private int pageSize = 20;
    /**
     * Channels of the most recent response; reFreshChannelState updates entries here by channelId
     * when a subscription broadcast arrives.
     */
    private List<ChannelBean> channelBeanList = new ArrayList<>();
    /**
     * Taken from each response and sent back unchanged with the next page request; every new
     * search starts it again at 0.
     */
    private int lowInfoCount;
    /**
     * Key prefix for the stored history; the account from IPreferences.getW3Account() is appended
     * so each account keeps its own list.
     */
    private static final String HISTORY_PRE = "data_history";

    private InputMethodManager inputManager;
    private String searchText;
    private RelativeLayout search_history_pane;
    private XListView search_list;
    private RecyclerView mHotTagsRecyclerView;
    private RelativeLayout mHotTagsLayout;
    private TextView clearn_all;
    /**
     * History in most-recent-first order with no repeated entries, kept that way by save and
     * written to preferences after each change.
     */
    private List<String> mHistoryData;
    private HCSearchBar search_title;
    private RelativeLayout content_layout;
    private TagContainerLayout mHistoryTags;
    private View title;
    private TextView txtHead;
    private EmptyView emptyView;
    private View search_result_title;

    /**
     * Full hot tag list as received; the hot tag click handler indexes into it by adapter
     * position.
     */
    private List<MediaDetailInfo.TagListEntity> mHotTagData;

    /**
     * Created before init runs, because init starts getHotTags and that callback posts to this
     * handler.
     */
    private UIHandler<SearchFragment> mHandle;
    /**
     * Message codes that route network results through onHandleUIMessage on the UI thread.
     */
    private final int FLAG_GET_SEARCH_DATA_SUCCESS = 1;
    private final int FLAG_GET_SEARCH_DATA_FAIL = 2;
    private final int FLAG_GET_SEARCH_DATA_ERROR = 3;
    private final int FLAG_GET_HOT_TAGS_SUCCESS = 4;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mHandle = new UIHandler<>(this);
        View view = inflater.inflate(R.layout.activity_secarch, container, false);
        init(view);
        return view;
    }

    protected void init(View view) {
        mHistoryTags = (TagContainerLayout) view.findViewById(R.id.history_tag);
        search_title = (HCSearchBar) view.findViewById(R.id.search_title);
        clearn_all = (TextView) view.findViewById(R.id.clearn_all);
        search_history_pane = (RelativeLayout) view.findViewById(R.id.search_history_pane);
        search_list = (XListView) view.findViewById(R.id.search_list);
        emptyView = (EmptyView) view.findViewById(R.id.emptyview);
        emptyView.setTextColor(R.color.hc_4cffffff);
        content_layout = (RelativeLayout) view.findViewById(R.id.content_layout);
        search_result_title = LayoutInflater.from(getActivity()).inflate(R.layout.search_result_title, null);
        mHotTagsLayout = (RelativeLayout) view.findViewById(R.id.hot_tag_pane);
        mHotTagsRecyclerView = (RecyclerView) view.findViewById(R.id.hot_tags);
        inputManager = (InputMethodManager) getActivity().getApplicationContext().
                getSystemService(Context.INPUT_METHOD_SERVICE);
        // initData wires the views and adapter before getHotTags starts a request whose result
        // needs them.
        initData();
        getHotTags();
    }

    protected void initData() {
        registerChannelReceiver();
        // getLocal reads and parses preferences on each call and returns null when nothing is
        // stored or parsing fails; either case leaves the history pane hidden.
        if (getLocal() != null && getLocal().size() > 0) {
            search_history_pane.setVisibility(View.VISIBLE);
            mHistoryData = getLocal();
            mHistoryTags.setTags(mHistoryData);
        } else {
            // A fresh mutable list so later calls to save can insert into it even when no history
            // was stored.
            mHistoryData = new ArrayList<String>();
            search_history_pane.setVisibility(View.GONE);
        }
        search_title.setSearchInputManage(inputManager);
        search_list.setXListViewListener(this);
        search_list.setPullLoadEnable(true);
        // Only pull-up loading is used; pages are fetched through onLoadMore.
        search_list.setPullRefreshEnable(false);
        videoAdapter = new NewSearchAdapter(getContext(), datas);
        search_list.setAdapter(videoAdapter);
        emptyView.setTarget(search_list);
        initSearchTitleAction();
        initTouchListener();
        initNoDataAction();
        initTagsAction();
    }

    private void initTagsAction() {
        mHistoryTags.setOnTagClickListener(new OnTagClickListener() {
            @Override
            public void onTagClick(int position, String text) {
                // Tapping a history tag counts as a new search, so paging restarts at page 1 with
                // lowInfoCount 0.
                curPage = 1;
                lowInfoCount = 0;
                search_title.setSeachAreaFocusable(false);
                hideSoftInput();
                // The position is checked against the list because the tag views and mHistoryData
                // can differ after the history is cleared or reordered.
                if (mHistoryData != null && !mHistoryData.isEmpty() && position < mHistoryData.size()) {
                    searchText = mHistoryData.get(position);
                    // save moves the tapped entry to the front of the history, so the tag order
                    // shown goes stale until closeSearchPane rebuilds it.
                    save(searchText);
                    search_title.setSearchContent(searchText);
                    searchInNet(searchText);
                }
            }

            @Override
            public void onTagLongClick(int position, String text) {

            }
        });
    }

    private void initNoDataAction() {
        emptyView.setOnRefreshListener(new EmptyView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Retry from the empty view repeats the last query from the first page.
                curPage = 1;
                lowInfoCount = 0;
                searchInNet(searchText);
            }
        });
    }

    private void initSearchTitleAction() {
        search_title.setActionClickListener(new OnActionClickListener() {
            @Override
            public void onSearch(String text) {
                searchText = text;
                curPage = 1;
                lowInfoCount = 0;
                // The raw text is stored in history, while searchInNet trims it only for the
                // request parameter.
                save(text);
                searchInNet(text);
            }

            @Override
            public void onCancel() {
                // Cancel steps back one level: if results or the empty state are on screen it
                // returns to the history and hot tag pane; otherwise it leaves the search screen.
                if (search_list.getVisibility() == View.VISIBLE || emptyView.getVisibility() == View.VISIBLE) {
                    closeSearchPane();
                } else {
                    closeFragment();
                }
            }

            @Override
            public void hideSoft(EditText anchor) {
                hideSoftInput();
            }

            @Override
            public void showSoft(EditText anchor) {
                showSoftInput();
            }
        });
        clearn_all.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clearnHistory();
            }
        });
    }

    private void initTouchListener() {
        // These touch listeners return false so the touched view still handles the event; they
        // only drop focus from the search field and hide the keyboard.
        mHotTagsLayout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                search_title.setSeachAreaFocusable(false);
                hideSoftInput();
                return false;
            }
        });

        mHistoryTags.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                search_title.setSeachAreaFocusable(false);
                hideSoftInput();
                return false;
            }
        });

        mHotTagsRecyclerView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                search_title.setSeachAreaFocusable(false);
                hideSoftInput();
                return false;
            }
        });

        search_history_pane.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                search_title.setSeachAreaFocusable(false);
                hideSoftInput();
                return false;
            }
        });

        search_list.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                search_title.setSeachAreaFocusable(false);
                hideSoftInput();
                return false;
            }
        });

        content_layout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                search_title.setSeachAreaFocusable(false);
                hideSoftInput();
                return false;
            }
        });
    }

    /**
     * Hides the pane, empties the in-memory list and removes the stored key. The tag views are
     * left as they are; closeSearchPane rebuilds them only when history is non-empty again.
     */
    private void clearnHistory() {
        HcHwaTools.onEvent("search_clear", "清除搜索历史", null);
        search_history_pane.setVisibility(View.GONE);
        mHistoryData.clear();
        HCSharedPreUtil.remove(HISTORY_PRE + IPreferences.getW3Account());
    }

    /**
     * Resets the visible search state, then asks the host to close this fragment. The host is told
     * apart by type; other host types get only the reset.
     */
    private void closeFragment() {
        hideSoftInput();
        search_list.setVisibility(View.GONE);
        emptyView.setVisibility(View.GONE);
        search_title.getSearchArea().getText().clear();
        if (getActivity() instanceof MainActivity) {
            MainActivity mainActivity = (MainActivity) getActivity();
            FragmentBackInterface fragmentBackInterface = mainActivity.fragmentbackCallback;
            fragmentBackInterface.closeFragment(this);
            fragmentBackInterface.setSelectFragmnet(this);
        } else if(getActivity() instanceof SelectionVideoActivity) {
            SelectionVideoActivity selectionVideoActivity = (SelectionVideoActivity)getActivity();
            selectionVideoActivity.closeSearchFragment();
        } else if (getActivity() instanceof SelectionAudioActivity) {
            SelectionAudioActivity selectionAudioActivity = (SelectionAudioActivity)getActivity();
            selectionAudioActivity.closeSearchFragment();
        }
    }

    /**
     * Returns to the idle view; hot tags stay visible and history appears again only if there is
     * some.
     */
    private void closeSearchPane() {
        search_list.setVisibility(View.GONE);
        emptyView.setVisibility(View.GONE);
        search_history_pane.setVisibility(View.GONE);
        mHotTagsLayout.setVisibility(View.VISIBLE);
        // The history pane is shown only when there is history. The tags are rebuilt from the
        // list, since searches made while the results were shown may have changed its order.
        if(mHistoryData != null && !mHistoryData.isEmpty()) {
            search_history_pane.setVisibility(View.VISIBLE);
            mHistoryTags.removeAllViews();
            mHistoryTags.setTags(mHistoryData);
        }
        if (mHotTagData != null && !mHotTagData.isEmpty()) {
            mHotTagsLayout.setVisibility(View.VISIBLE);
        }
    }

    public void showSoftInput() {
        search_title.setSeachAreaFocusable(true);
        // SHOW_FORCED opens the keyboard even though the request does not come from a user tap on
        // the field.
        inputManager.showSoftInput(search_title.getSearchArea(), InputMethodManager.SHOW_FORCED);
    }

    public void hideSoftInput() {
        // Focus is cleared at once, but the keyboard is hidden 100 ms later through whatever view
        // then holds window focus; nothing is hidden if no view has focus.
        search_title.getSearchArea().clearFocus();
        search_title.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (getActivity().getCurrentFocus() != null) {
                    inputManager.hideSoftInputFromWindow(getActivity().getCurrentFocus().getWindowToken(), 0);
                }
            }
        }, 100);
    }

    /**
     * Lets the host reset the screen: clears the typed text, then shows the idle pane.
     */
    public void clearSearchText() {
        if(search_title != null && search_title.getSearchArea() != null) {
            search_title.getSearchArea().getText().clear();
        }
        closeSearchPane();
    }

    /**
     * 关键字存储
     */
    private void save(String entity) {
        // Moves an existing entry to the front instead of adding a duplicate. For ["a","b","c"],
        // save("b") gives ["b","a","c"], and save("d") gives ["d","a","b","c"]. The loop stops
        // right after the removal, so the iterator is not advanced over the changed list.
        if (isExit(entity)) {
            Iterator<String> vt = mHistoryData.iterator();
            while (vt.hasNext()) {
                String se = vt.next();
                if (se.equals(entity)) {
                    mHistoryData.remove(se);
                    break;
                }
            }
        }

        mHistoryData.add(0, entity);
        // The whole list is rewritten to preferences after each search.
        saveLocal();
    }

    /**
     * Linear scan with equals; returns false when there is no history list at all.
     */
    private boolean isExit(String entity) {
        if (mHistoryData == null) {
            return false;
        }
        Iterator<String> vt = mHistoryData.iterator();
        while (vt.hasNext()) {
            String se = vt.next();
            if (se.equals(entity)) {
                return true;
            }
        }
        return false;
    }

    /**
     * 获取搜索列表
     */
    private List<String> getLocal() {
        // The null default makes an absent key fall into the isEmpty check below and return null.
        String dataStr = HCSharedPreUtil.read(HISTORY_PRE + IPreferences.getW3Account(), null);
        List<String> datas = null;
        try {
            if (!TextUtils.isEmpty(dataStr)) {
                // The anonymous TypeReference subclass keeps the List<String> element type for
                // fastjson at runtime.
                datas = JSON.parseObject(dataStr, new TypeReference<List<String>>() {});

            }
        } catch (Exception e) {
            // A corrupt stored value is only logged, and callers treat the resulting null as no
            // history.
            LogUtils.w(e);
        }
        return datas;
    }

    /**
     * 保存搜索列表
     */
    private void saveLocal() {
        HCSharedPreUtil.save(HISTORY_PRE + IPreferences.getW3Account(), JSON.toJSONString(mHistoryData));
    }

    /**
     * 搜索传输数据
     */
    private void searchInNet(final String text) {
        // Every request first hides the keyboard; only page 1 swaps the history and hot tag panes
        // for the loading state.
        search_title.setSeachAreaFocusable(false);
        hideSoftInput();
        // When offline, no request is made and the outcome depends on whether any results are
        // already listed.
        if (HCNetUtils.isConnect(getContext())) {
            if(curPage == 1) {
                emptyView.loading();
            }
            // Start time travels with the response through SearchV0 so setData receives it.
            final long startTime = System.currentTimeMillis();
            NetWorkManage manage = new NetWorkManage(getContext());
            HashMap<String, String> parmas = new HashMap<>();
            parmas.put("selectName", text.trim());
            parmas.put("curPage", String.valueOf(curPage));
            parmas.put("pageSize", String.valueOf(pageSize));
            parmas.put("lowInfoCount", String.valueOf(lowInfoCount));
            if (curPage == 1) {
                emptyView.setVisibility(View.VISIBLE);
                search_history_pane.setVisibility(View.GONE);
                mHotTagsLayout.setVisibility(View.GONE);
            }
            // onSearchNet accepts a response only when requestCode is 200, the same value given
            // here.
            manage.setJsonGetSuccessListener(new NetWorkManage.JsonGetSuccessListener() {
                @Override
                public void success(String response, int requestCode) {
                    LogUtils.i("response : " + response +  " requestCode : " + requestCode);
                    onSearchNet(response, requestCode, startTime, text);
                }

                @Override
                public void onFailure(String error, int requestCode) {
                    // A failed request posts FAIL, whose handler also undoes the page increment
                    // from onLoadMore.
                    mHandle.obtainMessage(FLAG_GET_SEARCH_DATA_FAIL).sendToTarget();
                }
            }, 200);
            manage.getRequestByVorryByMap(NetworkUrl.SEARCH_INFO_NEW_URL, parmas);
        } else {
            // With nothing listed yet, the full-screen failure state is shown; with results
            // already listed, they stay visible and only a toast is shown.
            if(datas == null || datas.size() == 0) {
                emptyView.setVisibility(View.VISIBLE);
                search_history_pane.setVisibility(View.GONE);
                search_list.setVisibility(View.GONE);
                emptyView.failure();
            } else {
                if (curPage > 1) {
                    // Undoes the increment from onLoadMore: with curPage 3 it drops back to 2, so
                    // the next load-more asks for page 3 again.
                    curPage--;
                }
                search_list.stopLoadMore();
                ToastUtils.show(getContext(), R.string.media_no_connect_hint, false);
            }
        }
    }

    private void onSearchNet(String response, int requestCode, long startTime, String text) {
        // A response body containing the text "NoConnection error" is treated as a failed request
        // rather than data.
        if (response.contains("NoConnection error")) {
            // notify the user there is no connection
            mHandle.obtainMessage(FLAG_GET_SEARCH_DATA_FAIL).sendToTarget();
        } else {
            if (requestCode == 200) {
                try {
                    // Parsing is left to setData on the UI thread; this only bundles the raw
                    // response, start time and query into the message.
                    SearchV0 svo = new SearchV0();
                    svo.response = response;
                    svo.startTime = startTime;
                    svo.text = text;
                    Message msg = Message.obtain();
                    msg.what = FLAG_GET_SEARCH_DATA_SUCCESS;
                    msg.obj = svo;
                    mHandle.sendMessage(msg);
                } catch (JSONException e) {
                    LogUtils.e("SEARCH", e.getMessage());
                    mHandle.obtainMessage(FLAG_GET_SEARCH_DATA_ERROR).sendToTarget();
                }
            } else {
                mHandle.obtainMessage(FLAG_GET_SEARCH_DATA_FAIL).sendToTarget();
            }
        }
    }

    private void setData(String response, String text, long startTime) throws JSONException {
        // 刷新搜索更多动作：重置
        search_list.stopLoadMore();
        // A first page replaces earlier results, so both lists are emptied before the new response
        // is examined.
        if (curPage == 1) {
            datas.clear();
            channelBeanList.clear();
        }
        if (TextUtils.isEmpty(response)) {
            searchFail();
        } else {
            // 处理解析结果
            ResultEntity entity = ResultEntity.parse(response);
            // Any errCode other than "0000" is shown as a failure without reading the result body.
            if (!"0000".equals(entity.errCode)) {
                emptyView.failure();
            } else {
                searchInfoBean = JSONObject.parseObject(entity.result, NewSearchInfoBean.class);
                // A response with neither channels nor info items counts as no data, which
                // nullDataResult treats differently for page 1 and later pages.
                if (searchInfoBean == null || (searchInfoBean.channelList.size() == 0 && searchInfoBean.infoList.size() == 0)) {
                    nullDataResult();
                } else {
                    search_list.setVisibility(View.VISIBLE);
                    search_history_pane.setVisibility(View.GONE);
                    handleData();
                }
            }
        }
    }

    /**
     * Page 1 builds up to two sections, each a title row followed by its items: channels first,
     * then info items. Later pages append info items only, so channels from those responses are
     * not listed.
     */
    private void handleData() {
        emptyView.success();
        // Kept for the next page request, which sends it back as lowInfoCount.
        lowInfoCount = searchInfoBean.lowInfoCount;
        channelBeanList = searchInfoBean.channelList;
        if (curPage == 1) {
            if (channelBeanList != null && channelBeanList.size() > 0) {
                InfoWarpBean infoWarpBean = new InfoWarpBean("title", new TitleBean(getResources().getString(R.string.search_channel)));
                datas.add(infoWarpBean);
                for (ChannelBean channelBean : channelBeanList) {
                    InfoWarpBean infoWarpBean2 = new InfoWarpBean("channel", channelBean);
                    datas.add(infoWarpBean2);
                }
            }
            if (searchInfoBean.infoList != null && searchInfoBean.infoList.size() > 0) {
                InfoWarpBean infoWarpBean = new InfoWarpBean("title", new TitleBean(getResources().getString(R.string.search_info)));
                datas.add(infoWarpBean);
                for (NewSearchInfoBean.SearchInfoBean newSearchInfoBean : searchInfoBean.infoList) {
                    InfoWarpBean infoWarpBean3 = new InfoWarpBean("info", newSearchInfoBean);
                    datas.add(infoWarpBean3);
                }
            }
        } else {
            for (NewSearchInfoBean.SearchInfoBean newSearchInfoBean : searchInfoBean.infoList) {
                InfoWarpBean infoWarpBean3 = new InfoWarpBean("info", newSearchInfoBean);
                datas.add(infoWarpBean3);
            }
        }
        // The adapter gets the full accumulated list after every page, not only the new rows.
        videoAdapter.setData(datas);

        // A short page means the server has nothing more; a full page keeps load-more enabled.
        if (searchInfoBean.infoList.size() < pageSize) {
            search_list.setNoMoreState();
        } else {
            search_list.setPullLoadEnable(true);
        }
    }

    /**
     * Used when the response body is empty; removes the result header if one was added and shows
     * the failure state.
     */
    private void searchFail() {
        if (title != null) {
            search_list.removeHeaderView(title);
        }
        emptyView.failure();
    }

    /**
     * On page 1 an empty result shows the no-data screen and disables load-more. On a later page
     * it only marks the end of the list, leaving earlier results visible.
     */
    private void nullDataResult() {
        if (curPage == 1) {
            if (title != null) {
                search_list.removeHeaderView(title);
            }
            search_list.setPullLoadEnable(false);
            emptyView.noData(R.drawable.ic_search_nodata, HwcApp.getInstance().getResources().getString(R.string.search_result_nodata));
        } else {
            search_list.setNoMoreState();
        }
    }

    private void dataOpt(PageVo entity, List<InformationVo> infoList,
                         String text, long startTime) {
        emptyView.success();
        emptyView.setVisibility(View.GONE);
        if (title == null) {
            title = LayoutInflater.from(getContext()).inflate(R.layout.search_result_title, null);
            txtHead = (TextView) title.findViewById(R.id.txt_title);
        } else {
            search_list.removeHeaderView(title);
        }
        search_list.addHeaderView(title);
        if (curPage == 1) {
            String txt = HwcApp.getInstance().getString(R.string.search_result, "" + entity.totalRows);
            txtHead.setText(txt);
            HcHwaTools.onEvent("search_result", "搜索结果", text + "#" + entity.totalRows);
            HcHwaTools.onEventDuration("search_result_time", "搜索性能", System.currentTimeMillis() - startTime, text + "#" + entity.totalRows);
            search_list.setNoMore(false);
            datas.clear();
        }
        videoAdapter.notifyDataSetChanged();
    }

    @Override
    public void onRefresh() {
        curPage = 1;
        lowInfoCount = 0;
    }

    @Override
    public void onLoadMore() {
        // The page is advanced before the request, and failure paths decrement it again.
        curPage++;
        searchInNet(searchText);
    }

    /**
     * Fetched once per view creation and only when connected; failures are ignored and nothing is
     * retried, so the hot tag pane keeps its layout visibility.
     */
    private void getHotTags() {
        if (HCNetUtils.isConnect(getContext())) {
            NetWorkManage manage = new NetWorkManage(getContext());
            manage.setJsonGetSuccessListener(new NetWorkManage.JsonGetSuccessListener() {
                @Override
                public void success(String response, int requestCode) {
                    if (!response.contains("NoConnection error")) {
                        ResultEntity result = ResultEntity.parse(response);
                        // Only a "0000" result with a non-empty body is parsed, and only a
                        // non-empty tag list is posted to the UI thread.
                        if ("0000".equals(result.errCode) && !TextUtils.isEmpty(result.result)) {
                            List<MediaDetailInfo.TagListEntity> tags = JSON.parseArray(result.result, MediaDetailInfo.TagListEntity.class);
                            if (null != tags && !tags.isEmpty()) {
                                Message msg = Message.obtain();
                                msg.what = FLAG_GET_HOT_TAGS_SUCCESS;
                                msg.obj = tags;
                                mHandle.sendMessage(msg);
                            }
                        }
                    }
                }

                @Override
                public void onFailure(String error, int requestCode) {

                }
            }, 200);
            manage.getRequestByVorry(NetworkUrl.HOT_TAGS);
        }
    }

    @Override
    public void onHandleUIMessage(Message msg) {
        // Runs on the UI thread via UIHandler, so view updates from network results happen only
        // here.
        switch (msg.what) {
            case FLAG_GET_SEARCH_DATA_FAIL: {
                // Same rollback as the offline path, so a failed load-more can be retried for the
                // same page.
                if (curPage > 1) {
                    curPage--;
                }
                search_list.stopLoadMore();
                emptyView.failure();
                break;
            }
            case FLAG_GET_SEARCH_DATA_ERROR: {
                // Posted from onSearchNet when building the message throws a JSONException.
                emptyView.noData();
                break;
            }
            case FLAG_GET_SEARCH_DATA_SUCCESS: {
                SearchV0 svo = (SearchV0) msg.obj;
                try {
                    // Parsing happens here, so a malformed response ends in the failure state
                    // instead of escaping the handler.
                    setData(svo.response, svo.text, svo.startTime);
                } catch (JSONException e) {
                    emptyView.failure();
                    LogUtils.e("SearchFragment", e.getMessage());
                }
                break;
            }
            case FLAG_GET_HOT_TAGS_SUCCESS: {
                List<MediaDetailInfo.TagListEntity> tags = (List<MediaDetailInfo.TagListEntity>) msg.obj;
                // The full list is kept for click lookups, while showHotTagsView may display a
                // shorter one.
                mHotTagData = tags;
                showHotTagsView(tags);
                break;
            }

            default: {
                break;
            }
        }
    }

    private void showHotTagsView(List<MediaDetailInfo.TagListEntity> tags) {
        mHotTagsLayout.setVisibility(View.VISIBLE);
        // Two-column grid of hot tags.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getActivity(), 2);
        mHotTagsRecyclerView.setLayoutManager(gridLayoutManager);
        // Lists longer than 11 are cut to their first 10 tags: 15 tags show 10, while exactly 11
        // tags all show.
        if (tags.size() > 11) {
            tags = tags.subList(0, 10);
        }
        // The adapter needs an activity context, so the list is left without an adapter when the
        // fragment has been detached.
        if (getActivity() != null) {
            SearchHotTagsAdapter hotTagsAdapter = new SearchHotTagsAdapter(getActivity(), tags);
            mHotTagsRecyclerView.setAdapter(hotTagsAdapter);
            hotTagsAdapter.setOnItemTouchListener(new SearchHotTagsAdapter.OnItemTouchListener() {
                @Override
                public void onItemTouch() {
                    search_title.setSeachAreaFocusable(false);
                    hideSoftInput();
                }
            });
            hotTagsAdapter.setOnItemClickListener(new SearchHotTagsAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(int position, MediaDetailInfo.TagListEntity data) {
                    search_title.setSeachAreaFocusable(false);
                    hideSoftInput();
                    // The shown list starts at index 0 of mHotTagData, so an adapter position
                    // points to the same tag in the full list.
                    if (mHotTagData != null && !mHotTagData.isEmpty() && position < mHotTagData.size()) {
                        Intent intent = new Intent(getActivity(), TagInfoActivity.class);
                        intent.putExtra("tag", mHotTagData.get(position).tagId);
                        intent.putExtra("tagName", mHotTagData.get(position).tagName);
                        intent.putExtra("isSearchHotTag", true);
                        HcHwaTools.onEvent("search_label", "查看热门标签", mHotTagData.get(position).tagName);
                        startActivity(intent);
                    }
                }
            });
        }
    }

    /**
     * Receives "action_channel_sub" broadcasts carrying channelId and isattention string extras
     * and applies them to the listed channels.
     */
    private BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            String channelId = intent.getStringExtra("channelId");
            String isattention = intent.getStringExtra("isattention");
            reFreshChannelState(channelId, isattention);
        }
    };

    private void registerChannelReceiver() {
        IntentFilter filter = new IntentFilter("action_channel_sub");
        // Registered while the view is being created and paired with the unregister in
        // onDestroyView, so each created view registers exactly once.
        getContext().registerReceiver(broadcastReceiver, filter);
    }

    @Override
    public void onDestroyView() {
        // Unregistered before the view is destroyed so no broadcast reaches views that are gone.
        getContext().unregisterReceiver(broadcastReceiver);
        super.onDestroyView();
    }

    /**
     * Updates the first channel whose id matches and refreshes the adapter once; no match leaves
     * the list untouched.
     */
    private void reFreshChannelState(String channelId, String isattention) {
        if (channelBeanList != null && videoAdapter != null && channelBeanList.size() > 0) {
            for (int i = 0; i < channelBeanList.size(); i++) {
                if (channelBeanList.get(i).channelId.equals(channelId)) {
                    channelBeanList.get(i).isattention = isattention;
                    videoAdapter.notifyDataSetChanged();
                    break;
                }
            }
        }
    }

    /**
     * Height of the search bar view; it is 0 until the bar has been laid out.
     */
    public int getSearchAreaHeight() {
        return search_title.getHeight();
    }
}
