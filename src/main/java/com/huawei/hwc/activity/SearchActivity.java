/*
 * Shows a search screen with a pane of saved query history and a grid of hot tags, which a paged
 * result list replaces once a query runs. Queries from the search bar or a history tag go to the
 * front of a per-account history that is stored as JSON in shared preferences. Each query is sent
 * with the page number, the page size and the lowInfoCount returned by the previous page. Network
 * callbacks only post FLAG messages to mHandle, and onHandleUIMessage turns them into view
 * changes. A broadcast receiver, registered in initData and unregistered in onDestroy, updates the
 * follow state of channels shown in the results.
 */
package com.huawei.hwc.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Message;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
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
import com.huawei.hwc.activity.base.BaseActivity;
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
import com.huawei.hwc.fragment.SearchFragment;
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
import java.util.List;

/**
 * 搜索
 */
public class SearchActivity extends BaseActivity implements IXListViewListener, OnHandleUIMessage {
    /**
     * Prefix of the shared-preferences key; the current account from IPreferences.getW3Account()
     * is appended, so each account keeps its own history under its own key.
     */
    private static final String HISTORY_PRE = "data_history";
    private XListView search_list;
    private EmptyView emptyView;
    private RelativeLayout search_history_pane;
    private RelativeLayout content_layout;
    private TextView clearn_all;
    private NewSearchAdapter videoAdapter;
    private UIHandler<SearchActivity> mHandle;
    private InputMethodManager inputManager;
    /**
     * Most recently parsed result page; handleData reads its lowInfoCount, channelList and
     * infoList.
     */
    private NewSearchInfoBean searchInfoBean = new NewSearchInfoBean();
    /**
     * Rows shown by videoAdapter, each wrapped in InfoWarpBean with a type string of "title",
     * "channel" or "info". Cleared when page 1 arrives and appended to on later pages.
     */
    private List<InfoWarpBean> datas = new ArrayList<>();
    /**
     * One-based page index sent as the curPage parameter; every new query resets it to 1,
     * onLoadMore increments it and failure paths roll it back.
     */
    private int curPage = 1;
    private int pageSize = 20;
    private String searchText;
    /**
     * Value taken from the previous page's response and sent back with the next request; a new
     * query resets it to 0.
     */
    private int lowInfoCount;
    /**
     * Channels from the latest page; reFreshChannelState changes entries here in place when a
     * follow-state broadcast arrives.
     */
    private List<ChannelBean> channelBeanList = new ArrayList<>();

    //搜索历史
    private List<String> mHistoryData;
    /**
     * Tag view built from mHistoryData, so a tag position indexes that list, newest entry first.
     */
    private TagContainerLayout mHistoryTags;

    //热门标签
    private List<MediaDetailInfo.TagListEntity> mHotTagData;

    private HCSearchBar search_title;
    private View title;
    private TextView txtHead;
    private View search_result_title;


    /**
     * Message codes for mHandle; network callbacks post them and onHandleUIMessage switches on
     * them to run the view updates.
     */
    private final int FLAG_GET_SEARCH_DATA_SUCCESS = 1;
    private final int FLAG_GET_SEARCH_DATA_FAIL = 2;
    private final int FLAG_GET_SEARCH_DATA_ERROR = 3;
    private final int FLAG_GET_HOT_TAGS_SUCCESS = 4;
    private RelativeLayout mHotTagsLayout;
    private RecyclerView mHotTagsRecyclerView;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_secarch;
    }

    @Override
    protected void init() {
        // The handler must exist before any request is posted, and initView must look up the views
        // before initData attaches listeners to them, so these calls keep this order.
        mHandle = new UIHandler<>(this);
        inputManager = (InputMethodManager) getApplicationContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        initView();
        initData();
        getHotTags();


    }


    protected void initView() {
        //历史标签
        mHistoryTags = (TagContainerLayout) findViewById(R.id.history_tag);
        search_title = (HCSearchBar) findViewById(R.id.search_title);
        clearn_all = (TextView) findViewById(R.id.clearn_all);
        search_history_pane = (RelativeLayout) findViewById(R.id.search_history_pane);
        search_list = (XListView) findViewById(R.id.search_list);
        emptyView = (EmptyView) findViewById(R.id.emptyview);
        emptyView.setTextColor(R.color.hc_4cffffff);
        content_layout = (RelativeLayout) findViewById(R.id.content_layout);
        search_result_title = LayoutInflater.from(this).inflate(R.layout.search_result_title, null);

        //热门标签
        mHotTagsLayout = (RelativeLayout) findViewById(R.id.hot_tag_pane);
        mHotTagsRecyclerView = (RecyclerView) findViewById(R.id.hot_tags);
    }


    protected void initData() {
        registerChannelReceiver();
        // getLocal returns null when nothing is stored or the stored JSON cannot be parsed, so
        // both null and empty hide the pane and start a fresh list that save() can add to.
        if (getLocal() != null && getLocal().size() > 0) {
            search_history_pane.setVisibility(View.VISIBLE);
            mHistoryData = getLocal();
            mHistoryTags.setTags(mHistoryData);
        } else {
            mHistoryData = new ArrayList<>();
            search_history_pane.setVisibility(View.GONE);
        }
        search_title.setSearchInputManage(inputManager);
        search_list.setXListViewListener(this);
        // Only pull-up loading is enabled; pull-to-refresh is off, so paging is driven by
        // onLoadMore.
        search_list.setPullLoadEnable(true);
        search_list.setPullRefreshEnable(false);
        videoAdapter = new NewSearchAdapter(this,datas);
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
                // A history tag starts a new query, so paging goes back to the first page and
                // lowInfoCount to 0 before searching.
                curPage = 1;
                lowInfoCount = 0;
                search_title.setSeachAreaFocusable(false);
                hideSoftInput();
                // The position comes from the tag view, and the bounds check guards against that
                // view and mHistoryData being out of step.
                if (mHistoryData != null && !mHistoryData.isEmpty() && position < mHistoryData.size()) {
                    searchText = mHistoryData.get(position);
                    // save moves this query to the front of the history, so its tag moves first
                    // the next time the tags are rebuilt.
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
                // Retrying from the empty view repeats the current searchText from the first page.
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
                save(text);
                searchInNet(text);
            }

            @Override
            public void onCancel() {
                // A first cancel leaves a visible result list or empty/error view and returns to
                // the history and hot-tag panes; a cancel with neither visible closes the
                // activity.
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
                //清除历史搜索记录
                clearnHistory();
            }
        });
    }

    private void initTouchListener() {
        // Each container below the search bar gets the same listener: a touch takes focus off the
        // search area and hides the keyboard. Returning false lets the touch still reach the
        // view's own handling, such as scrolling and tag clicks.
        mHotTagsLayout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                //点击其它区域，搜索框失去焦点
                search_title.setSeachAreaFocusable(false);
                hideSoftInput();
                return false;
            }
        });
        mHistoryTags.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                //点击其它区域，搜索框失去焦点
                search_title.setSeachAreaFocusable(false);
                hideSoftInput();
                return false;
            }
        });
        mHotTagsRecyclerView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                //点击其它区域，搜索框失去焦点
                search_title.setSeachAreaFocusable(false);
                hideSoftInput();
                return false;
            }
        });
        search_history_pane.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                //点击其它区域，搜索框失去焦点
                search_title.setSeachAreaFocusable(false);
                hideSoftInput();
                return false;
            }
        });
        search_list.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                //点击其它区域，搜索框失去焦点
                search_title.setSeachAreaFocusable(false);
                hideSoftInput();
                return false;
            }
        });
        content_layout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                //点击其它区域，搜索框失去焦点
                search_title.setSeachAreaFocusable(false);
                hideSoftInput();
                return false;
            }
        });
    }

    private void clearnHistory() {
        // Clears the in-memory list and removes the stored key for the current account; the list
        // object itself is kept, so later save() calls can still add to it.
        HcHwaTools.onEvent("search_clear", "清除搜索历史", null);
        search_history_pane.setVisibility(View.GONE);
        mHistoryData.clear();
        HCSharedPreUtil.remove(HISTORY_PRE + IPreferences.getW3Account());
    }

    /**
     * 关闭搜索页
     */
    private void closeFragment() {
        hideSoftInput();
        search_list.setVisibility(View.GONE);
        emptyView.setVisibility(View.GONE);
        // The search text is cleared before finish() closes the activity.
        search_title.getSearchArea().getText().clear();
        finish();
    }

    /**
     * 关闭搜索结果页
     */
    private void closeSearchPane() {
        search_list.setVisibility(View.GONE);
        emptyView.setVisibility(View.GONE);
        search_history_pane.setVisibility(View.GONE);
        // History and hot tags come back as the result views are hidden.
        mHotTagsLayout.setVisibility(View.VISIBLE);
        // The history pane is shown only when there is history. This block rebuilds the tags,
        // with removeAllViews first so entries are not shown twice.
        if (mHistoryData != null && !mHistoryData.isEmpty()) {
            search_history_pane.setVisibility(View.VISIBLE);
            mHistoryTags.removeAllViews();
            mHistoryTags.setTags(mHistoryData);
        }
        if (mHotTagData != null && !mHotTagData.isEmpty()) {
            mHotTagsLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 显示键盘
     */
    public void showSoftInput() {
        search_title.setSeachAreaFocusable(true);
        // The search area is made focusable first, because the keyboard is requested for that
        // field.
        inputManager.showSoftInput(search_title.getSearchArea(), InputMethodManager.SHOW_FORCED);
    }

    /**
     * 隐藏键盘
     */
    public void hideSoftInput() {
        // Focus is cleared at once. The keyboard is hidden 100 ms later on the search bar's
        // message queue, and only when the window still has a focused view to supply a window
        // token.
        search_title.getSearchArea().clearFocus();
        search_title.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (getCurrentFocus() != null) {
                    inputManager.hideSoftInputFromWindow(
                            getCurrentFocus()
                                    .getWindowToken(), 0);
                }
            }
        }, 100);
    }

    /**
     * 清空搜索框
     */
    public void clearSearchText() {
        if (search_title != null && search_title.getSearchArea() != null) {
            search_title.getSearchArea().getText().clear();
        }
        // After the text is cleared, the screen returns to the history and hot-tag panes.
        closeSearchPane();
    }

    /**
     * 保存搜索记录
     *
     * @param text
     */
    private void save(String text) {
        // A query already in the history is removed before it is re-added, so each string appears
        // once and the latest use sits at index 0; history [b, a] becomes [a, b] after searching
        // a. The break stops the loop right after the remove, before the iterator moves on over
        // the changed list.
        if (isExit(text)) {
            for (String se : mHistoryData) {
                if (se.equals(text)) {
                    mHistoryData.remove(se);
                    break;
                }
            }
        }
        // No entry is dropped here, so the list grows by one for each distinct query.
        mHistoryData.add(0, text);
        saveLocal();
    }

    /**
     * 是否包含该关键字
     *
     * @param entity
     * @return
     */
    private boolean isExit(String entity) {
        // Matching uses equals, so it depends on case and spacing; searchInNet trims only the text
        // it sends, while the history keeps the text as given.
        if (mHistoryData != null) {
            for (String se : mHistoryData) {
                if (se.equals(entity)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * 获取搜索记录
     *
     * @return
     */
    private List<String> getLocal() {

        // The stored value is a JSON array of strings. An exception while parsing is logged and
        // gives null, as does a missing or empty value.
        String dataStr = HCSharedPreUtil.read(HISTORY_PRE + IPreferences.getW3Account(), null);
        List<String> datas = null;
        try {
            if (!TextUtils.isEmpty(dataStr)) {
                datas = JSON.parseObject(dataStr, new TypeReference<List<String>>() {
                });
            }
        } catch (Exception e) {
            LogUtils.w(e);
        }

        return datas;
    }

    /**
     * 保存搜索记录
     */
    private void saveLocal() {
        // Serialises the whole list and overwrites the stored value each time.
        HCSharedPreUtil.save(HISTORY_PRE + IPreferences.getW3Account(), JSON.toJSONString(mHistoryData));
    }


    /**
     * 联网搜索
     *
     * @param text
     */
    private void searchInNet(final String text) {
        //搜索时失去焦点，并隐藏键盘
        search_title.setSeachAreaFocusable(false);
        hideSoftInput();

        if (HCNetUtils.isConnect(this)) {
            // Only the first page shows the full loading state in the empty view; later pages are
            // loaded through the list footer.
            if (curPage == 1) {
                emptyView.loading();
            }
            // Carried with the response through SearchV0 to setData.
            final long startTime = System.currentTimeMillis();
            NetWorkManage manage = new NetWorkManage(this);
            HashMap<String, String> parmas = new HashMap<>();
            // Parameters are sent as strings; only the query text is trimmed.
            parmas.put("selectName", text.trim());
            parmas.put("curPage", String.valueOf(curPage));
            parmas.put("pageSize", String.valueOf(pageSize));
            parmas.put("lowInfoCount", String.valueOf(lowInfoCount));
            // On a first page the history and hot-tag panes are hidden and the empty view stays on
            // screen until the result arrives.
            if (curPage == 1) {
                emptyView.setVisibility(View.VISIBLE);
                search_history_pane.setVisibility(View.GONE);
                mHotTagsLayout.setVisibility(View.GONE);
            }

            // Both callbacks only post messages to mHandle, and the views change later in
            // onHandleUIMessage.
            manage.setJsonGetSuccessListener(new NetWorkManage.JsonGetSuccessListener() {
                @Override
                public void success(String response, int requestCode) {
                    LogUtils.i("response : " + response + " requestCode : " + requestCode);
                    onSearchNet(response, requestCode, startTime, text);
                }

                @Override
                public void onFailure(String error, int requestCode) {
                    mHandle.obtainMessage(FLAG_GET_SEARCH_DATA_FAIL).sendToTarget();
                }
            }, 200);
            manage.getRequestByVorryByMap(NetworkUrl.SEARCH_INFO_NEW_URL, parmas);
        } else {
            // When offline with nothing shown yet, the empty view shows failure. With results
            // already on screen the list stays, the page counter steps back so the same page is
            // asked for on the next load, and a toast reports the lost connection.
            if (datas == null || datas.size() == 0) {
                emptyView.setVisibility(View.VISIBLE);
                search_history_pane.setVisibility(View.GONE);
                search_list.setVisibility(View.GONE);
                emptyView.failure();
            } else {
                if (curPage > 1) {
                    curPage--;
                }
                search_list.stopLoadMore();
                ToastUtils.show(this, R.string.media_no_connect_hint, false);
            }
        }
    }

    private void onSearchNet(String response, int requestCode, long startTime, String text) {
        // A response containing "NoConnection error" or with a request code other than 200 is
        // posted as FLAG_GET_SEARCH_DATA_FAIL.
        if (!response.contains("NoConnection error")) {
            if (requestCode == 200) {
                //返回正常数据
                try {
                    //获取包装数据
                    SearchV0 svo = new SearchV0();
                    // SearchV0 bundles the response, start time and query into one message object.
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
        } else {

            mHandle.obtainMessage(FLAG_GET_SEARCH_DATA_FAIL).sendToTarget();
        }
    }

    private void setData(String response, String text, long startTime) throws JSONException {
        // The load-more footer is stopped whatever the outcome.
        search_list.stopLoadMore();
        // A first page replaces earlier results, so both lists are cleared before parsing.
        if (curPage == 1) {
            datas.clear();
            channelBeanList.clear();
        }
        if (TextUtils.isEmpty(response)) {
            searchFail();
        } else {
            ResultEntity entity = ResultEntity.parse(response);
            // Only errCode "0000" counts as success; any other code shows the failure state.
            if (!"0000".equals(entity.errCode)) {
                // 错误
                emptyView.failure();
            } else {
                //解析数据
                searchInfoBean = JSONObject.parseObject(entity.result, NewSearchInfoBean.class);
                // A null bean or a page with neither channels nor info items goes to
                // nullDataResult.
                if (searchInfoBean == null || (searchInfoBean.channelList.size() == 0 && searchInfoBean.infoList.size() == 0)) {
                    //无数据
                    nullDataResult();
                } else {
                    search_list.setVisibility(View.VISIBLE);
                    search_history_pane.setVisibility(View.GONE);
                    handleData();
                }
            }
        }
    }

    private void handleData() {
        emptyView.success();
        // Stored so the next page request sends the server's value back.
        lowInfoCount = searchInfoBean.lowInfoCount;
        channelBeanList = searchInfoBean.channelList;
        // Page 1 builds sections: a title row, then one row per channel, then a title row, then
        // one row per info item. Two channels and three infos give seven rows: title, channel,
        // channel, title, info, info, info. Later pages append only info rows to the last section.
        if (curPage == 1) {

            if (channelBeanList != null && channelBeanList.size() > 0) {
                InfoWarpBean infoWarpBean = new InfoWarpBean("title", new TitleBean(getResources().getString(R.string.search_channel)));
                datas.add(infoWarpBean);
                for (ChannelBean channelBean : channelBeanList) {
                    infoWarpBean = new InfoWarpBean("channel", channelBean);
                    datas.add(infoWarpBean);
                }
            }
            if (searchInfoBean.infoList != null && searchInfoBean.infoList.size() > 0) {
                InfoWarpBean infoWarpBean = new InfoWarpBean("title", new TitleBean(getResources().getString(R.string.search_info)));
                datas.add(infoWarpBean);
                for (NewSearchInfoBean.SearchInfoBean newSearchInfoBean : searchInfoBean.infoList) {
                    infoWarpBean = new InfoWarpBean("info", newSearchInfoBean);
                    datas.add(infoWarpBean);
                }
            }
        } else {
            for (NewSearchInfoBean.SearchInfoBean newSearchInfoBean : searchInfoBean.infoList) {
                InfoWarpBean infoWarpBean = new InfoWarpBean("info", newSearchInfoBean);
                datas.add(infoWarpBean);
            }
        }
        videoAdapter.setData(datas);
        // A page with fewer than pageSize (20) info items is taken as the last one: 12 items set
        // the no-more state, while 20 keep loading enabled.
        if (searchInfoBean.infoList.size() < pageSize) {
            search_list.setNoMoreState();
        } else {
            search_list.setPullLoadEnable(true);
        }
    }

    /**
     * 搜索失败
     */
    private void searchFail() {
        // The title header is removed only if it was inflated.
        if (title != null) {
            search_list.removeHeaderView(title);
        }
        emptyView.failure();
    }

    /**
     * 结果无数据
     */
    private void nullDataResult() {
        // An empty first page shows the no-data image and text and turns off loading; an empty
        // later page only marks the end of the list.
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

    /**
     * 将数据添加到listview
     *
     * @param entity
     * @param infoList
     * @param text
     * @param startTime
     */
    private void dataOpt(PageVo entity, List<InformationVo> infoList, String text, long startTime) {

        emptyView.success();
        emptyView.setVisibility(View.GONE);
        // One header view is inflated once and reused; it is removed before being added again, so
        // the list holds it at most once. On page 1 it shows the total row count and logs a result
        // event and the time elapsed since startTime.
        if (title == null) {
            title = LayoutInflater.from(this).inflate(R.layout.search_result_title, null);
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
            //界面全新展示加载更多图标
            search_list.setNoMore(false);
            datas.clear();
        }

        videoAdapter.notifyDataSetChanged();

    }

    @Override
    public void onRefresh() {
        // Only resets the paging state; this method sends no request.
        curPage = 1;
        lowInfoCount = 0;
    }

    @Override
    public void onLoadMore() {
        // Advances the page and repeats the last query; the failure paths step curPage back if
        // that request fails.
        curPage++;
        searchInNet(searchText);
    }


    /**
     * 获取热门标签
     */
    private void getHotTags() {
        // Hot tags are fetched once, from init, and only when connected; a failure or an empty
        // list leaves the pane as it is.
        if (HCNetUtils.isConnect(this)) {
            NetWorkManage manage = new NetWorkManage(this);
            manage.setJsonGetSuccessListener(new NetWorkManage.JsonGetSuccessListener() {
                @Override
                public void success(String responese, int requestCode) {
                    // Only a successful, non-empty tag list is posted to the handler.
                    if (!responese.contains("NoConnection error")) {
                        ResultEntity result = ResultEntity.parse(responese);
                        if ("0000".equals(result.errCode) && !TextUtils.isEmpty(result.result)) {
                            //解析数据
                            List<MediaDetailInfo.TagListEntity> tags = JSON.parseArray(result.result, MediaDetailInfo.TagListEntity.class);
                            if (tags != null && !tags.isEmpty()) {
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
        switch (msg.what) {
            case FLAG_GET_SEARCH_DATA_SUCCESS:
                //解析搜索结果
                SearchV0 svo = (SearchV0) msg.obj;
                try {
                    setData(svo.response, svo.text, svo.startTime);
                } catch (JSONException e) {
                    emptyView.failure();
                    LogUtils.e("SearchFragment", e.getMessage());
                }
                break;
            case FLAG_GET_SEARCH_DATA_FAIL:
                //搜索失败
                if (curPage > 1) {
                    curPage--;
                }
                search_list.stopLoadMore();
                emptyView.failure();
                break;
            case FLAG_GET_SEARCH_DATA_ERROR:
                // A parse error shows the default no-data state.
                emptyView.noData();
                break;
            case FLAG_GET_HOT_TAGS_SUCCESS:
                List<MediaDetailInfo.TagListEntity> tags =
                        (List<MediaDetailInfo.TagListEntity>) msg.obj;
                // The full list is kept; the click handler indexes mHotTagData, while the grid may
                // show a shortened list.
                mHotTagData = tags;
                showHotTagsView(tags);
                break;

        }
    }

    private void showHotTagsView(List<MediaDetailInfo.TagListEntity> tags) {
        mHotTagsLayout.setVisibility(View.VISIBLE);
        GridLayoutManager gridLayoutManager =
                new GridLayoutManager(this,2);
        mHotTagsRecyclerView.setLayoutManager(gridLayoutManager);
        // A list of more than 11 tags is cut to its first 10; subList keeps the start, so grid
        // positions still match mHotTagData.
        if (tags.size() > 11) {
            tags = tags.subList(0, 10);
        }
        final Context context = this;
        if (context != null) {
            SearchHotTagsAdapter hotTagsAdapter = new SearchHotTagsAdapter(context, tags);
            mHotTagsRecyclerView.setAdapter(hotTagsAdapter);
            hotTagsAdapter.setOnItemTouchListener(new SearchHotTagsAdapter.OnItemTouchListener() {
                @Override
                public void onItemTouch() {
                    //点击其它区域，搜索框失去焦点
                    search_title.setSeachAreaFocusable(false);
                    hideSoftInput();
                }
            });
            hotTagsAdapter.setOnItemClickListener(new SearchHotTagsAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(int position, MediaDetailInfo.TagListEntity data) {
                    //点击了热门标签
                    search_title.setSeachAreaFocusable(false);
                    hideSoftInput();
                    // The position comes from the adapter, so it is checked against mHotTagData
                    // before indexing.
                    if (mHotTagData != null && !mHotTagData.isEmpty() && position < mHotTagData.size()) {
                        //跳转到标签页
                        Intent intent = new Intent(SearchActivity.this, TagInfoActivity.class);
                        // TagInfoActivity gets the tag id under "tag", its name under "tagName",
                        // and a flag marking it as opened from a hot tag.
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
     * Handles "action_channel_sub" broadcasts carrying a channelId and an isattention string, and
     * passes them to reFreshChannelState.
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
        registerReceiver(broadcastReceiver, filter);
    }


    private void reFreshChannelState(String channelId,String isattention) {
        // Before any result has loaded there are no channels to update, so the method returns.
        if (channelBeanList == null || videoAdapter==null||channelBeanList.size()<=0){
            return;
        }
        for (int i=0;i<channelBeanList.size();i++){
            // Only the first channel with a matching id is updated, and the adapter then redraws
            // from the changed entry.
            if (channelBeanList.get(i).channelId.equals(channelId)){
                channelBeanList.get(i).isattention = isattention;
                videoAdapter.notifyDataSetChanged();
                return;
            }
        }
    }

    @Override
    protected void onDestroy() {
        // Matches the registration in initData, so the receiver is released with the activity.
        unregisterReceiver(broadcastReceiver);
        super.onDestroy();
    }

    public int getSearchAreaHeight() {
        // Height of the search bar in pixels, as reported by the view; it is zero before the bar
        // has been laid out.
        return search_title.getHeight();
    }
}
