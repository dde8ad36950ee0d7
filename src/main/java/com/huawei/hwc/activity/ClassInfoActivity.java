/*
 * Shows one class's items in two swipeable tabs. Both pages are ClassInfoFragment instances with
 * the same classId, differing only in the "sort" argument: "ptime" for the first page and "hot"
 * for the second. Tab taps move the ViewPager, and page swipes recolor the tabs, so the tab colors
 * and the current page stay in step either way; the underline indicator follows the pager. init
 * reads classId from the intent before initView builds the adapter, which copies it into the
 * fragment arguments.
 */
package com.huawei.hwc.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.huawei.hc.utils.HCAppUtils;
import com.huawei.hc.widget.viewpager_indicator.UnderlinePageIndicator;
import com.huawei.hwc.R;
import com.huawei.hwc.activity.base.BaseActivity;
import com.huawei.hwc.fragment.ClassInfoFragment;
import com.huawei.hwc.fragment.ReceiveMsgFragment;
import com.huawei.hwc.interfaces.RelayMsgDoneListener;

public class ClassInfoActivity extends BaseActivity implements View.OnClickListener, RelayMsgDoneListener {
    private static final String TAG = "yw";

    private UnderlinePageIndicator mPageIndicator;
    private ViewPager viewPager;
    private ClassInfoAdapter mAdapter;

    private TextView tab1;
    private TextView tab2;

    /**
     * Must be set before ClassInfoAdapter is constructed, because the constructor copies it into
     * both fragments' arguments.
     */
    public String classId;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_class_info;
    }

    @Override
    protected void init() {
        String className = getIntent().getStringExtra("className");
        classId = getIntent().getStringExtra("classId");
        setHeadTitle(className);
        initView();
    }

    private void initView() {
        setHeadBackEnable(true);
        mPageIndicator = (UnderlinePageIndicator) findViewById(R.id.upi_indicator);
        viewPager = (ViewPager) findViewById(R.id.msg_vp);
        tab1 = ((TextView) findViewById(R.id.btn1));
        tab2 = ((TextView) findViewById(R.id.btn2));
        tab1.setOnClickListener(this);
        //初始化为选中第一个页签
        setTabSelected(tab1);
        tab2.setOnClickListener(this);
        mAdapter = new ClassInfoAdapter(getSupportFragmentManager());
        viewPager.setAdapter(mAdapter);
        mPageIndicator.setViewPager(viewPager);
        mPageIndicator.setFades(false);
        mPageIndicator.setSelectedColor(getResources().getColor(R.color.hc_fbda9e));
        // Indicator divider padding of 32 dp, converted to pixels.
        mPageIndicator.setDividerPadding(HCAppUtils.dip2px(getApplicationContext(), 32));
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // With two pages, position 0 selects tab1 and any other position, which can only
                // be 1, selects tab2.
                if (position == 0) {
                    setTabSelected(tab1);
                } else {
                    setTabSelected(tab2);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    @Override
    public void onClick(View v) {
        // The base handling runs first; the switch then reacts only to the two tab ids and ignores
        // every other view.
        super.onClick(v);
        switch (v.getId()) {
        case R.id.btn1: // 最新
            setTabSelected(tab1);
            // When the page actually changes, setCurrentItem also fires onPageSelected, which
            // applies the same coloring again.
            viewPager.setCurrentItem(0);
            break;
        case R.id.btn2: // 最热
            setTabSelected(tab2);
            viewPager.setCurrentItem(1);
            break;
        default:
            break;
        }
    }

    /**
     * 将指定的TextView设置为选中
     */
    private void setTabSelected(TextView tabSelected) {
        // The selected tab gets text_primary and the other turns white. The check is by id, so any
        // view other than btn1 whitens tab1.
        tabSelected.setTextColor(getResources().getColor(R.color.text_primary));
        if (tabSelected.getId() ==R.id.btn1){
            tab2.setTextColor(Color.WHITE);
        }else {
            tab1.setTextColor(Color.WHITE);
        }
    }

    /**
     * ViewPager适配器
     */
    class ClassInfoAdapter extends FragmentPagerAdapter {
        /**
         * Both fragments are created once in the constructor and returned as-is by getItem;
         * getCount is therefore fixed at 2.
         */
        private  ClassInfoFragment[] fragments = new ClassInfoFragment[2];

        public ClassInfoAdapter(FragmentManager fm) {
            super(fm);
            fragments[0] = new ClassInfoFragment();
            fragments[1] = new ClassInfoFragment();
            Bundle bundle1 = new Bundle();
            // "ptime" and "hot" are the sort keys the two pages receive, matching the time and hot
            // tab titles.
            bundle1.putString("sort","ptime");
            bundle1.putString("classId",classId);
            fragments[0].setArguments(bundle1);

            Bundle bundle2 = new Bundle();
            bundle2.putString("sort","hot");
            bundle2.putString("classId",classId);
            fragments[1].setArguments(bundle2);

        }

        @Override
        public Fragment getItem(int position) {
            // Valid positions are 0 and 1 only, as bounded by getCount.
            return fragments[position];
        }

        @Override
        public int getCount() {
            return fragments.length;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Position 0 gets the time label; every other position gets the hot label.
            return position == 0 ? getResources().getString(R.string.sort_by_time_tab) : getResources().getString(R.string.sort_by_hot_tab);
        }
    }

    /**
     * 转发完成，刷新交流Fragment
     */
    @Override
    public void onRelayMsgDone() {
        // Takes the second page straight from the adapter's array and calls updateAll on it.
        ReceiveMsgFragment fragment = (ReceiveMsgFragment) mAdapter.getItem(1);
        fragment.updateAll();
    }
    /**
     * Adds the tab header's measured height to the base title height; getHeight returns 0 until
     * the header has been laid out.
     */
    public int getTitleHeight(){
        View tabHead=findViewById(R.id.tab);
        int height  = getTitleHight()+tabHead.getHeight();
        return height;
    }
}
