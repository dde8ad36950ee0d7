package com.huawei.hc.widget.viewpager_indicator;

/**
 * Interface for a {@link PagerAdapter} to be able to show an icon instead of
 * title in each page of the pager. This enables a {@link PageIndicator} to show
 * an icon instead of title strip.
 */
public interface IconPagerAdapter {
    /**
     * Get icon representing the page at {@code index} in the adapter.
     */
    int getIconResId(int index);

    // From PagerAdapter
    int getCount();
}
