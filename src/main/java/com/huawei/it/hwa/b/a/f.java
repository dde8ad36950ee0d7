package com.huawei.it.hwa.b.a;

import android.content.Context;
import android.support.v4.app.Fragment;

import com.huawei.it.hwa.page.cache.PageCacheManager;

/**
 * Page element hooks: a shown page is checked against the page rules, a destroyed one leaves the
 * page cache.
 */
public final class f {
    /**
     * These hooks do nothing until PageCacheManager has a cache from addPage.
     */
    private static final f INSTANCE = new f();

    private f() {
    }

    public static f a() {
        return INSTANCE;
    }

    /** Fragment resumed. */
    public void a(Fragment fragment) {
        // Resume refreshes the entry and rewrites the elements file. Destroy, in b and d, only
        // evicts and writes nothing.
        PageCacheManager.getInstance().updateFragment(fragment);
    }

    /** Fragment destroyed. */
    public void b(Fragment fragment) {
        PageCacheManager.getInstance().evictFragment(fragment);
    }

    /** Activity resumed. */
    public void c(Context context) {
        PageCacheManager.getInstance().updateActivity(context);
    }

    /** Activity destroyed. */
    public void d(Context context) {
        PageCacheManager.getInstance().evictActivity(context);
    }
}
