/*
 * Process-wide table of page rules keyed by page class name. load parses a whole rules object and
 * replaces the table, and getRulesByPage hands out filtered copies. Both touch the map only while
 * holding its lock, so a reader sees the old rules or the new ones, never a mix.
 */
package com.huawei.it.hwa.pagecache;

import com.huawei.it.hwa.model.PageRule;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * The page rules by page class name.
 */
public final class PageRuleIndex {
    private static final Map<String, List<PageRule>> RULES = new HashMap<String, List<PageRule>>();

    private PageRuleIndex() {
    }

    /** Replaces the rules with those of {"page.Class": [rule, ...], ...}. */
    public static void load(JSONObject json) {
        // The new table is built before taking the lock, so readers wait only for the swap, not
        // for the parse.
        Map<String, List<PageRule>> rules = new HashMap<String, List<PageRule>>();
        for (Iterator<String> it = json.keys(); it.hasNext();) {
            String page = it.next();
            JSONArray array = json.optJSONArray(page);
            List<PageRule> list = new ArrayList<PageRule>();
            // A page whose value is not an array, or an array entry that is not an object, is
            // skipped; such a page still gets an empty list.
            for (int n = 0; array != null && n < array.length(); n++) {
                JSONObject item = array.optJSONObject(n);
                if (item != null) {
                    list.add(PageRule.fromJson(item));
                }
            }
            rules.put(page, list);
        }
        synchronized (RULES) {
            RULES.clear();
            RULES.putAll(rules);
        }
    }

    /** The rules the filter accepts, by page class name. */
    public static Map<String, List<PageRule>> getRulesByPage(PageFilter filter) {
        Map<String, List<PageRule>> result = new HashMap<String, List<PageRule>>();
        synchronized (RULES) {
            for (Map.Entry<String, List<PageRule>> e : RULES.entrySet()) {
                List<PageRule> list = new ArrayList<PageRule>();
                for (PageRule rule : e.getValue()) {
                    // A null filter accepts every rule. A page with no accepted rules still
                    // appears in the result, with an empty list.
                    if (filter == null || filter.accept(e.getKey(), rule)) {
                        list.add(rule);
                    }
                }
                result.put(e.getKey(), list);
            }
        }
        // The result lists are new, so callers can change them without touching the table, but the
        // PageRule objects are shared with it.
        return result;
    }
}
