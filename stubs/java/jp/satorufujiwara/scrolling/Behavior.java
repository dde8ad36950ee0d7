// Stand-in for material-scrolling's Behavior (not served): how a view follows the list's scroll.
package jp.satorufujiwara.scrolling;

import android.view.View;

/**
 * Moves a target view as the list of a MaterialScrollingLayout scrolls.
 */
public abstract class Behavior {
    /**
     * @param target the view this behavior was added for
     * @param scrollY how far the list has scrolled, in pixels
     * @param flexibleHeight height of the flexible space above the list
     */
    protected abstract void onScrolled(View target, int scrollY, int flexibleHeight);
}
