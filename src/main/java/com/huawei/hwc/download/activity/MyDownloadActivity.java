/*
 * Shows the user's downloads as two swipeable pages, video first and documents second, with two
 * tab labels above them that follow the selected page. Views are looked up in initView, and the
 * adapter, page titles and page listener are wired in initData, which uses those views, so
 * initView must run first. The right icon puts the current page's fragment into edit mode and the
 * right button leaves it, and the two controls swap visibility with each other. noData hides both
 * when the current page's fragment holds no items.
 */
package com.huawei.hwc.download.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.huawei.hc.utils.HCAppUtils;
import com.huawei.hc.widget.viewpager_indicator.UnderlinePageIndicator;
import com.huawei.hwc.HwcApp;
import com.huawei.hwc.R;
import com.huawei.hwc.download.adapter.DownloadManagerAdapter;
import com.huawei.hwc.download.common.activity.BaseActivity;
import com.huawei.hwc.download.common.fragment.BaseDownloadFragment;

import java.util.ArrayList;
import java.util.List;

public class MyDownloadActivity extends BaseActivity implements View.OnClickListener {

    protected TextView mRightButton;
    protected TextView mRightIcon;
    private UnderlinePageIndicator mPageIndicator;
    /**
     * Index of the page on screen, updated only by the page listener and used to fetch that page's
     * fragment from the adapter.
     */
    private int currentIndex;
    private DownloadManagerAdapter downloadManagerAdapter;
    private ViewPager vp;
    private TextView tab1;
    private TextView tab2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_download_manager);
    }

    @Override
    protected void initView() {
        super.initView();
        mPageIndicator = findViewById(R.id.upi_indicator);
        vp = findViewById(R.id.vp);
        mRightButton = findViewById(R.id.tv_right_button);
        mRightIcon = findViewById(R.id.right_icon);
        mRightButton.setOnClickListener(this);
        mRightIcon.setOnClickListener(this);
        View back = findViewById(R.id.back_iv);
        back.setVisibility(View.VISIBLE);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        tab1 = findViewById(R.id.btn1);
        tab2 = findViewById(R.id.btn2);
        tab1.setText(R.string.video);
        tab2.setText(R.string.document);
        tab1.setOnClickListener(this);
        // Tab 1 starts highlighted because the pager opens on page 0.
        setTabSelected(tab1);
        tab2.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        super.initData();

        downloadManagerAdapter = new DownloadManagerAdapter(getSupportFragmentManager(), getActivity());

        List<String> strings = new ArrayList<>();
        String video;
        String document;
        // Page titles follow the app language; the adapter returns them from getPageTitle.
        if (HwcApp.getInstance().isChinese()) {
            video = "视频";
            document = "文档";
        } else {
            video = "Video";
            document = "Document";
        }
        strings.add(video);
        strings.add(document);
        downloadManagerAdapter.setData(strings);
        vp.setAdapter(downloadManagerAdapter);
        mPageIndicator.setViewPager(vp);
        mPageIndicator.setFades(false);
        mPageIndicator.setSelectedColor(getResources().getColor(R.color.hc_fbda9e));
        // 32 dp is converted to pixels for the current screen density before it reaches the
        // indicator.
        mPageIndicator.setDividerPadding(HCAppUtils.dip2px(getApplicationContext(), 32));
        vp.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Keeps the tab highlight in step when the page changes by swiping; any page other
                // than 0 highlights tab 2.
                if (position == 0) {
                    setTabSelected(tab1);
                } else {
                    setTabSelected(tab2);
                }
                currentIndex = position;
                vp.setCurrentItem(currentIndex);
                // Switching pages resets the controls to the icon state and tells the new page's
                // fragment to cancel.
                mRightIcon.setVisibility(View.VISIBLE);
                mRightButton.setVisibility(View.GONE);
                BaseDownloadFragment fragment = (BaseDownloadFragment) downloadManagerAdapter.getCurrentItem(currentIndex);
                fragment.cancel();
                // An empty page then hides both controls through noData; otherwise cancel shows
                // the icon again and rechecks.
                if (fragment.getData().size() == 0) {
                    noData();
                } else {
                    cancel();
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    /**
     * Gives the passed tab the primary text color and turns the other one white; any view whose id
     * is not btn1 counts as tab 2.
     */
    private void setTabSelected(TextView tv) {
        tv.setTextColor(getResources().getColor(R.color.text_primary));
        if (tv.getId() == R.id.btn1) {
            tab2.setTextColor(Color.WHITE);
        } else {
            tab1.setTextColor(Color.WHITE);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn1:
                setTabSelected(tab1);
                vp.setCurrentItem(0);
                break;
            case R.id.btn2:
                setTabSelected(tab2);
                vp.setCurrentItem(1);
                break;
            case R.id.right_icon:
                mRightIcon.setVisibility(View.GONE);
                mRightButton.setVisibility(View.VISIBLE);
                // getCurrentItem returns null until the adapter has created the fragment for this
                // index.
                BaseDownloadFragment fragment = (BaseDownloadFragment) downloadManagerAdapter.getCurrentItem(currentIndex);
                if (fragment != null) {
                    fragment.edit();
                }
                break;
            case R.id.tv_right_button:
                mRightIcon.setVisibility(View.VISIBLE);
                mRightButton.setVisibility(View.GONE);
                fragment = (BaseDownloadFragment) downloadManagerAdapter.getCurrentItem(currentIndex);
                if (fragment != null) {
                    fragment.cancel();
                }
                break;

            default:
                break;
        }
    }

    /**
     * Returns the controls to their non-editing state, then hides both if the current page turns
     * out to be empty.
     */
    public void cancel() {
        mRightIcon.setVisibility(View.VISIBLE);
        mRightButton.setVisibility(View.GONE);
        noData();
    }

    /**
     * Only hides the controls when the current page's fragment holds no items; it never shows
     * them, so showing the icon again is left to cancel.
     */
    public void noData() {
        BaseDownloadFragment fragment = (BaseDownloadFragment) downloadManagerAdapter.
                getCurrentItem(currentIndex);
        if (fragment.getData().size() == 0) {
            mRightIcon.setVisibility(View.GONE);
            mRightButton.setVisibility(View.GONE);
        }
    }

}
