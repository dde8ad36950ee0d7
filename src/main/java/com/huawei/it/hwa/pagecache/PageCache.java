/*
 * Keeps a per-page cache of UI elements, keyed by the page's class name, that page rules have been
 * confirmed against. updateActivity and updateFragment take the rules for a page from
 * PageRuleIndex, reuse or create one PageElement per rule through findEntry, and keep an element
 * only when its rule version is newer and viewChecker matches it against the live view tree.
 * evictActivity and evictFragment drop a page's cached entry. All four public methods run under
 * cacheLock, so merges and evictions on the shared LruCache never interleave.
 */
package com.huawei.it.hwa.pagecache;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.support.v4.app.Fragment;
import android.support.v4.util.LruCache;
import android.view.View;
import android.view.Window;

import com.huawei.it.hwa.android.util.ViewHelper2;
import com.huawei.it.hwa.model.PageElement;
import com.huawei.it.hwa.model.PageEntry;
import com.huawei.it.hwa.model.PageRule;
import com.huawei.it.hwa.page.cache.config.PageConfig;
import com.huawei.it.hwa.view.check.ViewChecker;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.Executor;
import java.util.concurrent.locks.ReentrantLock;

public class PageCache {
	ReentrantLock lock = new ReentrantLock();
	/**
	 * Taken before each try block and released in its finally, so the lock is freed on early
	 * return and on failure alike.
	 */
	private final ReentrantLock cacheLock = new ReentrantLock();
	/**
	 * Keys are page class names from getClass().getName() and values are PageEntry objects; every
	 * method here builds its key the same way.
	 */
	final LruCache entries;

	final Executor executor;
	final Resources resources;
	final int threshold;
	final int maxAge;
	final PageConfig config;
	final ViewChecker viewChecker;
	WeakReference contextRef;

	/**
	 * Resources are read from the builder's context at construction, so that context must be
	 * non-null by then.
	 */
	PageCache(PageCacheBuilder builder) {
		this.resources = builder.context.getResources();
		this.executor = builder.executor;
		this.threshold = builder.threshold;
		this.maxAge = builder.maxAge;
		this.entries = builder.entries;
		this.config = builder.config;
		this.viewChecker = builder.viewChecker;
	}

	/**
	 * 从entryList中查找指定规则的entry<br>
	 */
	private PageElement findEntry(List entryList, PageRule rule) {
		// Scans linearly and returns the first element matching the rule, or null when the list is
		// null or nothing matches. Match type 1 compares view ids and type 2 compares texts; any
		// other type matches nothing, so the caller builds a fresh element for that rule.
		if (entryList != null) {
			for (Iterator it = entryList.iterator(); it.hasNext();) {
				PageElement entry = (PageElement) it.next();
				// 类型1按ID匹配，类型2按文本匹配
				if ((rule.getMatchType() == 1 && entry.getViewId().equals(
						rule.getViewId()))
						|| (rule.getMatchType() == 2 && entry.getText()
								.equals(rule.getText()))) {
					return entry;
				}
			}
		}
		return null;
	}

	/**
	 * 清除指定活动页面的缓存<br>
	 * 
	 * @param context
	 */
	public void evictActivity(Context context) {

		// Removing a key that is absent leaves the cache unchanged, and any failure here is
		// swallowed.
		cacheLock.lock();
		try {
			String pageClass = context.getClass().getName();
			entries.remove(pageClass);
		} catch (Throwable err) {
			// 忽略异常
		} finally {
			cacheLock.unlock();
		}
	}

	/**
	 * 根据上下文和页面过滤器更新指定上下文中活动，发现匹配则更新<br>
	 * 
	 * @param context
	 * @param pageFilter
	 */
	public void updateActivity(Context context, PageFilter pageFilter) {

		cacheLock.lock();
		try {
			// Only an Activity has a window to inspect; other contexts return at once and the
			// finally still unlocks.
			if (!(context instanceof Activity)) {
				return;
			}

			// 页面
			Activity activity = (Activity) context;
			Window win = activity.getWindow();
			// 界面
			View root = win.getDecorView();
			// Rules are checked against the resolved first child of the decor view, not against
			// the decor view itself.
			View commonView = ViewHelper2.getInstance().resolveView(
					ViewHelper2.getInstance().getChildAt(root, 0));
			String pageClass = context.getClass().getName();
			// 已缓存的页面记录
			PageEntry pageEntry = (PageEntry) entries.get(pageClass);
			// 获取页面元素的规则
			List ruleList = (List) PageRuleIndex.getRulesByPage(pageFilter).get(
					pageClass);
			// When the page has no rules, its cached entry is left exactly as it was.
			if (ruleList != null && !ruleList.isEmpty()) {
				if (pageEntry == null) {
					pageEntry = new PageEntry();
				}
				// The cached list is reused in place, so elements already stored are changed
				// directly.
				List entryList = (pageEntry.getElements() != null) ? pageEntry
						.getElements() : new ArrayList();
				for (Iterator it = ruleList.iterator(); it.hasNext();) {
					PageRule rule = (PageRule) it.next();
					PageElement entry = findEntry(entryList, rule);
					boolean isNew = false;
					if (entry == null) {
						entry = new PageElement();
						isNew = true;
					}
					// A matched element takes the rule's label, id and text even if the version
					// check below fails.
					entry.setLabel(rule.getLabel());
					entry.setExtra(rule.getExtra());
					entry.setMatchType(rule.getMatchType());
					entry.setViewId(rule.getViewId());
					entry.setText(rule.getText());
					// Example: rule version 3 over element version 2 runs the view check and, on a
					// match, stores 3; rule version 2 leaves the element untouched. A new element
					// that fails either test is dropped.
					if (rule.getVersion() > entry.getVersion()) {
						if (viewChecker.matches(commonView, entry)) {
							entry.setVersion(rule.getVersion());
							if (isNew) {
								entryList.add(entry);
							}

						}
					}
				}
				// Written back even when nothing was added, so a page that has rules gets a cache
				// entry after its first update.
				pageEntry.setElements(entryList);
				entries.put(pageClass, pageEntry);
			}
		} catch (Throwable err) {
			// Failures are printed and not rethrown, and the finally still releases the lock.
			err.printStackTrace();
		} finally {
			cacheLock.unlock();
		}
	}

	/**
	 * 清除指定fragment页面的缓存<br>
	 * 
	 * @param fragment
	 */
	public void evictFragment(Fragment fragment) {

		cacheLock.lock();
		try {
			String pageClass = fragment.getClass().getName();
			entries.remove(pageClass);
		} catch (Throwable err) {
			// 忽略异常
		} finally {
			cacheLock.unlock();
		}

	}

	/**
	 * 根据上下文和页面过滤器更新指定上下文中fragment，发现匹配则更新<br>
	 * 
	 * @param fragment
	 * @param pageFilter
	 */
	public void updateFragment(Fragment fragment, PageFilter pageFilter) {

		cacheLock.lock();
		try {
			// Same merge as updateActivity, but it is checked against the fragment's own root view
			// and failures are swallowed without printing.
			String pageClass = fragment.getClass().getName();

			// 界面
			View root = fragment.getView();
			PageEntry pageEntry = (PageEntry) entries.get(pageClass);

			// 获取页面元素的规则
			List ruleList = (List) PageRuleIndex.getRulesByPage(pageFilter).get(
					pageClass);
			if (ruleList != null && !ruleList.isEmpty()) {
				if (pageEntry == null) {
					pageEntry = new PageEntry();
				}
				List entryList = (pageEntry.getElements() != null) ? pageEntry
						.getElements() : new ArrayList();
				for (Iterator it = ruleList.iterator(); it.hasNext();) {
					PageRule rule = (PageRule) it.next();
					PageElement entry = findEntry(entryList, rule);
					boolean isNew = false;
					if (entry == null) {
						entry = new PageElement();
						isNew = true;
					}
					entry.setLabel(rule.getLabel());
					entry.setExtra(rule.getExtra());
					entry.setMatchType(rule.getMatchType());
					entry.setViewId(rule.getViewId());
					entry.setText(rule.getText());

					// Same version gate: only a newer rule with a matching view advances the
					// version or adds the element.
					if (rule.getVersion() > entry.getVersion()) {
						if (viewChecker.matches(root, entry)) {
							entry.setVersion(rule.getVersion());
							if (isNew) {
								entryList.add(entry);
							}
						}
					}
				}
				pageEntry.setElements(entryList);
				entries.put(pageClass, pageEntry);
			}
		} catch (Throwable err) {
			// 忽略异常
		} finally {
			cacheLock.unlock();
		}
	}

}
