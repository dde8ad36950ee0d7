package com.huawei.it.hwa.pagecache;

import android.content.Context;
import android.support.v4.util.LruCache;

import com.huawei.it.hwa.page.cache.config.PageConfig;
import com.huawei.it.hwa.view.check.ViewChecker;

import java.util.Map;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

/**
 * Builds the page element cache with its defaults.
 */
public class PageCacheBuilder {
    Context context;
    PageConfig config = new PageConfig();
    /** Most pages kept. */
    int threshold = 50;
    /** Seconds an entry is meant to live (one day). */
    int maxAge = 24 * 3600;
    /**
     * An LruCache sized once in the constructor; changing threshold afterwards does not resize it.
     */
    LruCache entries;
    Executor executor;
    ViewChecker viewChecker;

    public PageCacheBuilder(Context context) {
        this.context = context.getApplicationContext();
        // Field initializers run before this body, so threshold is 50 here. With the default size
        // of 1 per entry, at most 50 pages are kept.
        this.entries = new LruCache(threshold);
        // One thread, so submitted tasks run one at a time in order.
        this.executor = Executors.newSingleThreadExecutor();
        this.viewChecker = new ViewChecker(this.context);
    }

    public PageCache build() {
        return new PageCache(this);
    }

    /** Copy of a cache's entries (page class name to PageEntry). */
    public static Map snapshot(PageCache cache) {
        // LruCache.snapshot gives a copy ordered from least to most recently used.
        return cache.entries.snapshot();
    }

    public static PageConfig configOf(PageCache cache) {
        return cache.config;
    }
}
