/*
 * Singleton that ties the page element cache to its files. initialize loads the rules file into
 * PageRuleIndex; updateActivity and updateFragment let the installed PageCache record matching
 * elements and then flush every cached page as JSON to the elements file. The cache comes from
 * addPage and the application context from initialize; flush does nothing until both are set, and
 * the update and evict methods do nothing while no cache is installed. Read and write failures are
 * logged, not thrown.
 */
package com.huawei.it.hwa.page.cache;

import android.content.Context;
import android.support.v4.app.Fragment;

import com.huawei.it.hwa.android.device.FileUtil2;
import com.huawei.it.hwa.android.log.LogUtil;
import com.huawei.it.hwa.model.PageElement;
import com.huawei.it.hwa.model.PageEntry;
import com.huawei.it.hwa.page.cache.config.PageConfig;
import com.huawei.it.hwa.pagecache.PageCache;
import com.huawei.it.hwa.pagecache.PageCacheBuilder;
import com.huawei.it.hwa.pagecache.PageFilter;
import com.huawei.it.hwa.pagecache.PageRuleIndex;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.List;
import java.util.Map;

/**
 * Holds the page element cache: loads the page rules, records the elements found on shown pages
 * and writes them to a private file.
 */
public final class PageCacheManager {
    private static final PageCacheManager INSTANCE = new PageCacheManager();
    private final PageFilter filter = new PageFilter();
    /**
     * initialize and flush copy this into a local first, so a concurrent addPage cannot swap the
     * cache partway through one of those calls.
     */
    private volatile PageCache cache;
    private volatile Context context;

    private PageCacheManager() {
    }

    public static PageCacheManager getInstance() {
        return INSTANCE;
    }

    public void addPage(PageCache pageCache) {
        cache = pageCache;
    }

    /** (Re)loads the page rules from the rules file. */
    public void initialize(Context ctx) {
        context = ctx.getApplicationContext();
        PageCache c = cache;
        // Without a cache, the default PageConfig names the rules file, so initialize can run
        // before addPage.
        PageConfig config = c == null ? new PageConfig() : PageCacheBuilder.configOf(c);
        try {
            String rules = FileUtil2.readFile(context, config.rulesFile);
            // A null or blank read loads an empty object, which clears all rules. Malformed JSON
            // throws before load, so the old rules stay in place.
            PageRuleIndex.load(rules == null || rules.trim().length() == 0 ? new JSONObject() : new JSONObject(rules));
        } catch (Exception e) {
            LogUtil.error("PageCacheManager initialize:" + e.toString());
        }
    }

    /** Writes the found elements, by page, to the elements file. */
    public void flush() {
        PageCache c = cache;
        Context ctx = context;
        // No-op until both addPage and initialize have run.
        if (c == null || ctx == null) {
            return;
        }
        try {
            JSONObject out = new JSONObject();
            // Walks a snapshot copy of the LRU entries, so the cache can change while the file is
            // being built.
            for (Object o : PageCacheBuilder.snapshot(c).entrySet()) {
                Map.Entry e = (Map.Entry) o;
                JSONArray array = new JSONArray();
                List elements = ((PageEntry) e.getValue()).getElements();
                for (int n = 0; elements != null && n < elements.size(); n++) {
                    array.put(((PageElement) elements.get(n)).toJson());
                }
                // Output shape: {"page.Class": [element, ...]}. A page whose element list is null
                // gets an empty array.
                out.put(String.valueOf(e.getKey()), array);
            }
            FileUtil2.writeFile(ctx, PageCacheBuilder.configOf(c).elementsFile, out.toString(), false);
        } catch (Exception e) {
            LogUtil.error("PageCacheManager flush:" + e.toString());
        }
    }

    public void updateActivity(Context ctx) {
        if (cache != null) {
            cache.updateActivity(ctx, filter);
            // Each resume is followed by a flush, so the file follows every shown page. The evict
            // methods below do not flush, so an evicted page stays in the file until the next
            // update rewrites it.
            flush();
        }
    }

    public void updateFragment(Fragment fragment) {
        if (cache != null) {
            cache.updateFragment(fragment, filter);
            flush();
        }
    }

    public void evictActivity(Context ctx) {
        if (cache != null) {
            cache.evictActivity(ctx);
        }
    }

    public void evictFragment(Fragment fragment) {
        if (cache != null) {
            cache.evictFragment(fragment);
        }
    }
}
