// Stand-in for CommonPullToRefresh's PtrClassicFrameLayout (not served): pull-to-refresh plus load-more for a RecyclerView.
package com.chanven.lib.cptr;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;

import com.chanven.lib.cptr.loadmore.HWCLoadMoreViewFooter;
import com.chanven.lib.cptr.loadmore.ILoadMoreViewFactory;
import com.chanven.lib.cptr.loadmore.OnBackTopListener;
import com.chanven.lib.cptr.loadmore.OnLoadMoreListener;
import com.chanven.lib.cptr.recyclerview.RecyclerAdapterWithHF;

/**
 * Adds load-more to the pull layout when its content is a RecyclerView: the HWC footer is added
 * to the list's RecyclerAdapterWithHF, and scrolling to the last row (or tapping the footer)
 * calls the OnLoadMoreListener once until {@link #loadMoreComplete(boolean)}. With no more data
 * the footer offers back-to-top instead.
 */
public class PtrClassicFrameLayout extends PtrFrameLayout {
    private final ILoadMoreViewFactory mFooterFactory = new HWCLoadMoreViewFooter();
    private ILoadMoreViewFactory.ILoadMoreView mLoadMoreView;
    private OnLoadMoreListener mOnLoadMoreListener;
    private OnBackTopListener mOnBackTopListener;
    private RecyclerView mRecyclerView;
    private boolean mLoadMoreEnable;
    private boolean mLoadingMore;
    private boolean mHasMore = true;

    public PtrClassicFrameLayout(Context context) {
        super(context);
    }

    public PtrClassicFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PtrClassicFrameLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setOnLoadMoreListener(OnLoadMoreListener listener) {
        mOnLoadMoreListener = listener;
    }

    public void setOnBackTopListener(OnBackTopListener listener) {
        mOnBackTopListener = listener;
    }

    public boolean isLoadMoreEnable() {
        return mLoadMoreEnable;
    }

    public void setLoadMoreEnable(boolean enable) {
        mLoadMoreEnable = enable;
        if (enable) {
            mHasMore = true;
            if (ensureFooter()) {
                mLoadMoreView.showNormal();
            }
        }
        if (mLoadMoreView != null) {
            mLoadMoreView.setFooterVisibility(enable);
        }
    }

    /**
     * Ends a load-more; the footer then offers more rows, or says there are none.
     */
    public void loadMoreComplete(boolean hasMore) {
        mLoadingMore = false;
        mHasMore = hasMore;
        if (mLoadMoreView != null) {
            if (hasMore) {
                mLoadMoreView.showNormal();
            } else {
                mLoadMoreView.showNomore();
            }
        }
    }

    public void setNoMoreData() {
        mLoadingMore = false;
        mHasMore = false;
        if (ensureFooter()) {
            mLoadMoreView.setFooterVisibility(true);
            mLoadMoreView.showNomore();
        }
    }

    private void loadMore() {
        if (mLoadingMore || !mHasMore || !mLoadMoreEnable) {
            return;
        }
        mLoadingMore = true;
        if (mLoadMoreView != null) {
            mLoadMoreView.showLoading();
        }
        if (mOnLoadMoreListener != null) {
            mOnLoadMoreListener.loadMore();
        }
    }

    /**
     * Adds the footer to the content list once; false when there is no list to add it to.
     */
    private boolean ensureFooter() {
        if (mLoadMoreView != null) {
            return true;
        }
        // Only a RecyclerView whose adapter is a RecyclerAdapterWithHF gets a footer in this stub;
        // the library also gives load-more to ListView and GridView content.
        if (!(getContentView() instanceof RecyclerView)) {
            return false;
        }
        mRecyclerView = (RecyclerView) getContentView();
        if (!(mRecyclerView.getAdapter() instanceof RecyclerAdapterWithHF)) {
            return false;
        }
        final RecyclerAdapterWithHF adapter = (RecyclerAdapterWithHF) mRecyclerView.getAdapter();
        mLoadMoreView = mFooterFactory.madeLoadMoreView();
        mLoadMoreView.init(new ILoadMoreViewFactory.FootViewAdder() {
            @Override
            public View addFootView(int layoutId) {
                View footer = LayoutInflater.from(getContext()).inflate(layoutId, mRecyclerView, false);
                adapter.addFooter(footer);
                return footer;
            }
        }, new OnClickListener() {
            @Override
            public void onClick(View v) {
                loadMore();
            }
        }, new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnBackTopListener != null) {
                    mOnBackTopListener.backTop();
                }
            }
        });
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                RecyclerView.LayoutManager lm = recyclerView.getLayoutManager();
                if (dy > 0 && lm instanceof LinearLayoutManager
                        && ((LinearLayoutManager) lm).findLastVisibleItemPosition() >= lm.getItemCount() - 1) {
                    loadMore();
                }
            }
        });
        return true;
    }
}
