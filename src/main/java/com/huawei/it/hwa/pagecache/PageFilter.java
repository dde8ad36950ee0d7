package com.huawei.it.hwa.pagecache;

import com.huawei.it.hwa.model.PageRule;

/**
 * Chooses which page rules are applied; this one takes them all.
 */
public class PageFilter {
    public boolean accept(String pageClass, PageRule rule) {
        // Override to drop rules per page. A page still appears with an empty list when all of its
        // rules are refused.
        return true;
    }
}
