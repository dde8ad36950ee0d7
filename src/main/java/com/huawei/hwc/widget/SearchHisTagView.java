/*
 * Search panel with two sections: past search terms shown as tags, and a two-column grid of hot
 * tags. History is a list of strings held in mHistoryData and stored as JSON in shared preferences
 * under HISTORY_PRE followed by IPreferences.getW3Account(). initHistory loads it at construction,
 * and save and clearnHistory update it. Tapping a history tag moves that term to the front and
 * passes it to OnHistoryTagClickListener, while tapping a hot tag starts TagInfoActivity. Touches
 * on the panes ask the listener to hide the soft pane.
 */
package com.huawei.hwc.widget;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.huawei.android.common.log.LogUtils;
import com.huawei.hc.utils.HCSharedPreUtil;
import com.huawei.hc.utils.HcHwaTools;
import com.huawei.hc.utils.IPreferences;
import com.huawei.hwc.R;
import com.huawei.hwc.activity.TagInfoActivity;
import com.huawei.hwc.adapter.SearchHotTagsAdapter;
import com.huawei.hwc.entity.MediaDetailInfo;
import com.huawei.hwc.interfaces.OnHistoryTagClickListener;
import com.yongchun.library.interfaces.OnTagClickListener;
import com.yongchun.library.widget.TagContainerLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * 搜索修改标签(历史，热门)
 *
 */
public class SearchHisTagView extends RelativeLayout {

    /**
     * Prefix of the preferences key; the account value is appended, so each account keeps its own
     * history.
     */
    private static final String HISTORY_PRE = "data_history";
    /**
     * 历史标签
     */
    private TagContainerLayout mHistoryTags;
    /**
     * 热门标签
     */
     private RecyclerView mHotTagsRecyclerView;
     private RelativeLayout mHotTagsLayout;


    private RelativeLayout search_history_pane;
    private TextView clearn_all;
    private Context mContext;
    private String searchText;
    /**
     * Newest term first. It is never null after construction, because initHistory assigns either
     * the stored list or an empty one.
     */
    private List<String> mHistoryData;
    /**
     * Full list passed to showHotTagsView. It stays null until then, which the click handler and
     * closeSearchPane check for.
     */
    private List<MediaDetailInfo.TagListEntity> mHotTagData;
    private OnHistoryTagClickListener mOnHistoryClickListener;


    public SearchHisTagView(Context context) {
        super(context, null);
        initView(context);
    }

    public SearchHisTagView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public SearchHisTagView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        mContext = context;
        LayoutInflater.from(context).inflate(R.layout.search_his_tag_layout, this);
        mHistoryTags =  findViewById(R.id.history_tag);
        mHotTagsRecyclerView = findViewById(R.id.hot_tags);
        search_history_pane = findViewById(R.id.search_history_pane);
        clearn_all = findViewById(R.id.clearn_all);
        mHotTagsLayout = findViewById(R.id.hot_tag_pane);

        initListener();
        initHistory();
    }

    private void initListener() {
        //删除历史记录
        clearn_all.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                clearnHistory();
            }
        });
        mHistoryTags.setOnTagClickListener(new OnTagClickListener() {
            @Override
            public void onTagClick(int position, String text) {
                // The bounds check stops a tag position that is out of step with mHistoryData from
                // throwing. The term is read from mHistoryData, not from the passed text.
                if (mHistoryData != null && !mHistoryData.isEmpty() && position < mHistoryData.size()) {
                    searchText = mHistoryData.get(position);
                    //由历史记录点进搜索的，操作完成后应该也处于最顶部
                    save(searchText);
                    if (mOnHistoryClickListener != null) {
                        mOnHistoryClickListener.onTagClick(searchText);
                    }
                }
            }

            @Override
            public void onTagLongClick(int position, String text) {

            }
        });
        initTouchListener();

    }

    private void initTouchListener(){
        // Each of the four touch listeners below asks the listener to hide the soft pane and
        // returns false, leaving the event unconsumed so scrolling and clicks still work.
        mHotTagsLayout.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                if (mOnHistoryClickListener != null) {
                    mOnHistoryClickListener.onHideSoftPane();
                }
                return false;
            }
        });
        mHistoryTags.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                if (mOnHistoryClickListener != null) {
                    mOnHistoryClickListener.onHideSoftPane();
                }
                return false;
            }
        });
        mHotTagsRecyclerView.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                if (mOnHistoryClickListener != null) {
                    mOnHistoryClickListener.onHideSoftPane();
                }
                return false;
            }
        });
        search_history_pane.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                if (mOnHistoryClickListener != null) {
                    mOnHistoryClickListener.onHideSoftPane();
                }
                return false;
            }
        });
    }

    /**
     * Shows both sections and, when history exists, rebuilds the tag views from mHistoryData, so
     * terms saved since the last display appear in their current order.
     */
    public void closeSearchPane() {
        search_history_pane.setVisibility(View.VISIBLE);
        mHotTagsLayout.setVisibility(View.VISIBLE);
        if (mHistoryData != null && !mHistoryData.isEmpty()) {
            search_history_pane.setVisibility(VISIBLE);
            mHistoryTags.removeAllViews();
            mHistoryTags.setTags(mHistoryData);

        }
        if(mHotTagData != null && !mHotTagData.isEmpty()){
            mHotTagsLayout.setVisibility(VISIBLE);
        }
    }


    private void clearnHistory() {
        HcHwaTools.onEvent("search_clear", "清除搜索历史", null);
        search_history_pane.setVisibility(View.GONE);
        // Clears the in-memory list as well as the stored key, so a later save starts from an
        // empty history.
        mHistoryData.clear();
        HCSharedPreUtil.remove(HISTORY_PRE + IPreferences.getW3Account());
    }

    private void initHistory() {

        // A null from getLocal, because nothing is stored or the JSON could not be parsed, leads
        // to an empty list and a hidden pane.
        if (getLocal() != null && getLocal().size() > 0) {
            search_history_pane.setVisibility(VISIBLE);
            mHistoryData = getLocal();
            mHistoryTags.setTags(mHistoryData);
        } else {
            mHistoryData = new ArrayList<String>();
            search_history_pane.setVisibility(View.GONE);
        }
    }

    private List<String> getLocal() {
        // Reads with a null default, so a missing key yields null and the parse is skipped.
        String str = com.huawei.hc.utils.HCSharedPreUtil.read(HISTORY_PRE + IPreferences.getW3Account(), null);
        List<String> datas = null;
        try {
            if (!TextUtils.isEmpty(str)) {
                datas = JSON.parseObject(str, new TypeReference<List<String>>() {
                });
            }
        } catch (Exception e){
            LogUtils.w(e);
        }

        return (datas);
    }

    private void saveLocal() {
        // Serialises the whole list and overwrites the stored value, so the stored order matches
        // mHistoryData.
        String jsonString = JSON.toJSONString(mHistoryData);
        com.huawei.hc.utils.HCSharedPreUtil.save(HISTORY_PRE + IPreferences.getW3Account(), jsonString);
    }


    /**
     * 保存历史搜索记录,保存到本地的文件里
     */
    public void save(String searchText) {
        // Moves an existing term to the front instead of duplicating it: with ["a", "b", "c"],
        // saving "b" removes it and gives ["b", "a", "c"], while a new term "d" gives ["d", "a",
        // "b", "c"]. The list is stored on each call.
        if (isExit(searchText)) {
            for (String entity : mHistoryData) {
                if (entity.equals(searchText)) {
                    mHistoryData.remove(entity);
                    // Breaking right after the removal ends the for-each loop before its iterator
                    // could see the changed list.
                    break;
                }
            }
        }
        mHistoryData.add(0, searchText);
        saveLocal();
    }

    /**
     * Exact, case-sensitive match through equals; returns false when the list is null.
     */
    private boolean isExit(String searchText) {
        if (mHistoryData != null) {
            for (String entity : mHistoryData) {
                if (entity.equals(searchText)) {
                    return true;
                }
            }
        }
        return false;
    }

    public void setOnHistoryTagClickListener(OnHistoryTagClickListener listener){
        mOnHistoryClickListener = listener;
    }


    /*显示热门推荐标签*/
    public void showHotTagsView(List<MediaDetailInfo.TagListEntity> tagsList) {

        mHotTagData = tagsList;
        mHotTagsLayout.setVisibility(VISIBLE);
        // Two columns. A new layout manager and adapter are created on each call, replacing the
        // previous ones.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(mContext,2);
        mHotTagsRecyclerView.setLayoutManager(gridLayoutManager);
        List<MediaDetailInfo.TagListEntity> mList;
        if (tagsList.size() > 11) {
            // subList returns a view backed by tagsList, not a copy.
            mList = tagsList.subList(0, 10);
        } else {
            mList = tagsList;
        }
        if (mContext != null) {
            SearchHotTagsAdapter mAdapter = new SearchHotTagsAdapter(mContext, mList);
            mHotTagsRecyclerView.setAdapter(mAdapter);
            mAdapter.setOnItemTouchListener(new SearchHotTagsAdapter.OnItemTouchListener() {
                @Override
                public void onItemTouch() {
                    if (mOnHistoryClickListener != null) {
                        mOnHistoryClickListener.onHideSoftPane();
                    }
                }
            });
            mAdapter.setOnItemClickListener(new SearchHotTagsAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(int position, MediaDetailInfo.TagListEntity data) {
                    if (mOnHistoryClickListener != null) {
                        mOnHistoryClickListener.onHideSoftPane();
                    }
                    // position comes from the adapter's list, mList, which is either the same list
                    // as mHotTagData or a prefix of it, so indexing mHotTagData yields the tapped
                    // entry.
                    if (mHotTagData != null && !mHotTagData.isEmpty() && position < mHotTagData.size()) {
                        Intent tagActivityIntent = new Intent(mContext, TagInfoActivity.class);
                        tagActivityIntent.putExtra("tag", mHotTagData.get(position).tagId);
                        tagActivityIntent.putExtra("tagName", mHotTagData.get(position).tagName);
                        // The extras carry the tag id, its name and an isSearchHotTag flag set to
                        // true.
                        tagActivityIntent.putExtra("isSearchHotTag", true);
                        HcHwaTools.onEvent("search_label", "查看热门标签", mHotTagData.get(position).tagName);
                        mContext.startActivity(tagActivityIntent);
                    }
                }
            });
        }
    }

    /**
     * Takes a View visibility constant such as VISIBLE, INVISIBLE or GONE.
     */
    public void setSearchHistoryPaneVisiable(int visiable){
        search_history_pane.setVisibility(visiable);
    }

    public void setHotTagsViewVisiable(int visiable){
        mHotTagsLayout.setVisibility(visiable);
    }





}
