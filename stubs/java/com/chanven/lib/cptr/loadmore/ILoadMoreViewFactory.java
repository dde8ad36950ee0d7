// Stand-in for CommonPullToRefresh's ILoadMoreViewFactory (not served): makes the load-more footer.
package com.chanven.lib.cptr.loadmore;

import android.view.View;

/**
 * Makes the footer view that shows the load-more state.
 */
public interface ILoadMoreViewFactory {
    ILoadMoreView madeLoadMoreView();

    /**
     * The footer's states.
     */
    interface ILoadMoreView {
        void init(FootViewAdder footViewHolder, View.OnClickListener onClickLoadMoreListener,
                  View.OnClickListener onClickBackTopListener);

        void showNormal();

        void showLoading();

        void showFail(Exception e);

        void showNomore();

        void setFooterVisibility(boolean isVisible);
    }

    /**
     * Adds a footer view to the list.
     */
    interface FootViewAdder {
        /**
         * Inflates the layout as the list's footer and returns the new view.
         */
        View addFootView(int layoutId);
    }
}
