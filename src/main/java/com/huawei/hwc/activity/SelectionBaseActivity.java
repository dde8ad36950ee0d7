/*
 * Base screen for the selection lists. It has a pull-to-refresh XListView with an empty-state
 * view, a header title that follows the date groups while scrolling, and a search panel that
 * slides over the content. init runs initView, then initSearchView, then the subclass's
 * getInfoList for the first load. Network replies come back through mHandler, which calls the
 * subclass's handleInit or handleRefresh. Subclasses fill mList and firstChangePosition and set
 * mTitle and tempTitle in initView; the scroll code calls tempTitle.equals, so both need values
 * before scrolling starts. Back presses close the search panel first.
 */
package com.huawei.hwc.activity;

import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.view.animation.TranslateAnimation;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.huawei.hc.interfaces.IXListViewListener;
import com.huawei.hc.utils.HCUtils;
import com.huawei.hc.utils.StringUtils;
import com.huawei.hc.widget.EmptyView;
import com.huawei.hc.widget.XListView;
import com.huawei.hwc.HwcApp;
import com.huawei.hwc.R;
import com.huawei.hwc.activity.base.BaseActivity;
import com.huawei.hwc.entity.InformationVo;
import com.huawei.hwc.fragment.SearchFragment;
import com.huawei.hwc.widget.CustomVerticalAnimation;

import java.util.ArrayList;
import java.util.List;

public abstract class SelectionBaseActivity extends BaseActivity implements IXListViewListener, AbsListView.OnScrollListener {
    protected static final String TAG = "yw";

    protected EmptyView emptyView;
    protected XListView selectionInfoLv;
    protected BaseAdapter mAdapter;
    protected TextView titleTv;  //标题
    protected LinearLayout searchRl; //搜索图标
    protected CustomVerticalAnimation searchAnim;//搜索页面动画
    protected FrameLayout searchLayout;
    protected SearchFragment searchFragment;
    /**
     * The LOAD_TYPE values tell getInfoList which request it is making. The HANDLE values are the
     * matching Message.what codes that mHandler dispatches on.
     */
    protected static final int LOAD_TYPE_INIT = 1;//初始化
    protected static final int LOAD_TYPE_REFRESH = 2;//刷新

    protected static final int HANDLE_INIT = 11;//初始化
    protected static final int HANDLE_REFRESH = 12;//刷新

    /**
     * Shared with the subclasses' adapters. The handlers clear and refill it rather than assigning
     * a new list, so an adapter built on it stays valid across refreshes.
     */
    List<InformationVo> mList = new ArrayList<>();
    /**
     * Index returned by DataHandlerUtil.setDateTag. While it is -1, no scroll position can switch
     * the title to a date.
     */
    protected int firstChangePosition = -1;
    /**
     * True only during a touch scroll or a fling, so onScroll calls triggered by layout alone,
     * such as after setAdapter, leave the title unchanged.
     */
    protected boolean scrollFlag = false;//标记是否滑动
    protected String tempTitle; //最上方的主标题
    protected String mTitle;
    protected static final int ANIMATION_TYPE_UP = 0;
    protected static final int ANIMATION_TYPE_DOWN = 1;
    protected static final int ANIMATION_TYPE_OTHER = 2;
    /**
     * Holds the firstVisibleItem from the previous update. Comparing it with the new value picks
     * the animation direction.
     */
    protected int lastVisibleItem = 0; //记录最后显示的item

    /**
     * Built with no Looper argument during activity construction, so messages run on the main
     * thread. onDestroy removes pending messages so a late reply does not update a destroyed
     * screen.
     */
    Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Replies sent with sendEmptyMessage carry no obj, so the handlers then receive null.
            final String response = (String) msg.obj;
            if (msg.what == HANDLE_INIT) {
                handleInit(response);
            } else if (msg.what == HANDLE_REFRESH) {
                handleRefresh(response);
            }
        }
    };

    @Override
    protected int getLayoutId() {
        return R.layout.activity_selection_info;
    }

    @Override
    protected void init() {
        // initView must come first: it finds searchRl, which initSearchView attaches its listener
        // to, and it finds the list and empty views that getInfoList updates.
        initView();
        initSearchView();
        getInfoList(LOAD_TYPE_INIT);
    }

    protected void initView() {
        setHeadBackEnable(true);
        emptyView = (EmptyView) findViewById(R.id.emptyview);
        selectionInfoLv = (XListView) findViewById(R.id.selection_info_lv);
        titleTv = (TextView) findViewById(R.id.tv_title);
        searchRl = (LinearLayout) findViewById(R.id.search_rl);
        selectionInfoLv.setXListViewListener(this);
        selectionInfoLv.setPullRefreshEnable(true);
        selectionInfoLv.setOnScrollListener(this);
        emptyView.setTarget(selectionInfoLv);
        emptyView.setOnRefreshListener(new EmptyView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A retry from the empty view is treated as a first load, so handleInit builds a
                // new adapter.
                getInfoList(LOAD_TYPE_INIT);
            }
        });
    }

    private void initSearchView() {
        searchFragment = new SearchFragment();
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        ft.replace(R.id.search_layout, searchFragment);
        ft.commit();
        searchLayout = (FrameLayout) findViewById(R.id.search_layout);
        searchLayout.setClickable(true);
        searchAnim = new CustomVerticalAnimation.EyepetizerMenuBuilder(HwcApp.getInstance(), searchLayout, null)
                .build(true);
        searchRl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // isFastClick drops rapid repeated taps. Otherwise, the panel opens or closes
                // depending on searchAnim's current state, and the keyboard is shown or hidden to
                // match.
                if (!HCUtils.isFastClick()) {
                    if (searchAnim.ismIsMenuClose()) {
                        searchAnim.open();
                        searchFragment.showSoftInput();
                    } else {
                        searchAnim.close();
                        searchFragment.hideSoftInput();
                    }
                }
            }
        });
    }

    @Override
    public void onRefresh() {
        getInfoList(LOAD_TYPE_REFRESH);
    }

    @Override
    public void onLoadMore() {

    }

    /**
     * Stops both the header and the footer animation. It is called on every way a refresh can end.
     */
    protected void onLoad() {
        selectionInfoLv.stopRefresh();
        selectionInfoLv.stopLoadMore();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mHandler.removeCallbacksAndMessages(null);
    }


    /**
     * 根据滑动的item 更新最上方主标题
     *
     * @param firstVisibleItem
     */
    private void updateNewdateToMainTitle(int firstVisibleItem) {
        if (firstVisibleItem == 0 || !scrollFlag) { //firstVisibleItem=0第一项完全显示
            return;
        }
        final InformationVo informationVo = mList.get(firstVisibleItem - 1);//如果firstVisibleItem=1，表示第二个条目刚好完全显示出来,下标应该是0。如果没有第一条，firstVisibleItem表示第一项位置。
        // Worked example with firstChangePosition 3. Scrolling down from firstVisibleItem 4 to 5
        // reads mList.get(4). If its showDate differs from tempTitle, the date slides in upward
        // because 5 > 4. Scrolling back to firstVisibleItem 3 fails the check 3 > 3, so the
        // category title returns, sliding downward.
        if (StringUtils.isNotEmpty(informationVo.showDate) && firstChangePosition != -1 && firstVisibleItem > firstChangePosition) {//更新主标题的日期
            if (!tempTitle.equals(informationVo.showDate)) {
                if (firstVisibleItem > lastVisibleItem) {
                    setDateTitle(informationVo.showDate, ANIMATION_TYPE_UP);
                } else {
                    setDateTitle(informationVo.showDate, ANIMATION_TYPE_DOWN);
                }
            }
        } else {  //更新主标题的分类
            if (!tempTitle.equals(mTitle)) {
                if (firstVisibleItem > lastVisibleItem) {
                    setMainTitle(ANIMATION_TYPE_UP);
                } else {
                    setMainTitle(ANIMATION_TYPE_DOWN);
                }
            }
        }
        // lastVisibleItem is updated only after the direction has been chosen from its old value.
        if (firstVisibleItem != lastVisibleItem) {
            lastVisibleItem = firstVisibleItem;
        }
    }

    /**
     * Restores the category title in the default typeface and sets tempTitle to match. UP slides
     * the text in from 50 pixels below, DOWN from 50 pixels above, each over 250 ms.
     * ANIMATION_TYPE_OTHER or any other value changes the text with no animation.
     */
    public void setMainTitle(int type) {
        titleTv.setTypeface(Typeface.DEFAULT);
        titleTv.setText(mTitle);
        tempTitle = mTitle;
        if (type == ANIMATION_TYPE_UP) {
            TranslateAnimation translateAnimation = new TranslateAnimation(0, 0, 50, 0);
            translateAnimation.setDuration(250);
            titleTv.startAnimation(translateAnimation);
        } else if (type == ANIMATION_TYPE_DOWN) {
            TranslateAnimation translateAnimation = new TranslateAnimation(0, 0, -50, 0);
            translateAnimation.setDuration(250);
            titleTv.startAnimation(translateAnimation);
        }
    }

    /**
     * The date is shown in the app's shared typeface with a space on each side. tempTitle keeps
     * the unpadded date so the next check against showDate compares equal values.
     */
    public void setDateTitle(String title, int type) {
        titleTv.setTypeface(HwcApp.getInstance().typeface);
        titleTv.setText(" " + title + " ");
        tempTitle = title;
        if (type == ANIMATION_TYPE_UP) {
            TranslateAnimation translateAnimation = new TranslateAnimation(0, 0, 50, 0);
            translateAnimation.setDuration(250);
            titleTv.startAnimation(translateAnimation);
        } else if (type == ANIMATION_TYPE_DOWN) {
            TranslateAnimation translateAnimation = new TranslateAnimation(0, 0, -50, 0);
            translateAnimation.setDuration(250);
            titleTv.startAnimation(translateAnimation);
        }
    }


    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // Only user-driven scrolling, by touch or fling, turns the title updates on. Idle turns
        // them off.
        if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_FLING ||
                scrollState == AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL) {
            scrollFlag = true;
        } else {
            scrollFlag = false;
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // Runs on every scroll callback. updateNewdateToMainTitle returns at once at the top of
        // the list or when scrollFlag is false.
        updateNewdateToMainTitle(firstVisibleItem);
    }

    /**
     * 关闭搜索Fragment
     * */
    public void closeSearchFragment() {

        // Does nothing until initSearchView has built searchAnim.
        if (searchAnim != null) {
            searchAnim.close();
        }
    }

    @Override
    public void onBackPressed() {
        // While the search panel is visible, back closes it and clears the search text instead of
        // leaving the screen. A back press that isFastClick rejects is simply dropped.
        if (searchLayout.getVisibility() == View.VISIBLE) {
            if (!HCUtils.isFastClick()) {
                searchAnim.close();
                searchFragment.clearSearchText();
            }
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Implementations should post replies to mHandler as HANDLE_INIT or HANDLE_REFRESH so that
     * handleInit and handleRefresh below run.
     */
    protected abstract void getInfoList(int loadType);

    protected abstract void handleInit(String response);

    protected abstract void handleRefresh(String response);
}
