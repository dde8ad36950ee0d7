// Stand-in for CommonPullToRefresh's OnLoadMoreListener (not served): asks the page for more rows.
package com.chanven.lib.cptr.loadmore;

/**
 * Called when the list reached its end (or the footer was tapped) and more rows should load.
 */
public interface OnLoadMoreListener {
    void loadMore();
}
