// Stand-in for CommonPullToRefresh's PtrDefaultHandler (not served): refresh handler of a pull layout.
package com.chanven.lib.cptr;

import android.view.View;

/**
 * Allows a pull when the content is scrolled to its top; subclasses start the refresh.
 */
public abstract class PtrDefaultHandler {
    public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
        return content == null || !content.canScrollVertically(-1);
    }

    public abstract void onRefreshBegin(PtrFrameLayout frame);
}
