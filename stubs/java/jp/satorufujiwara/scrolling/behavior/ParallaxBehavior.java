// Stand-in for material-scrolling's ParallaxBehavior (not served): a parallax header.
package jp.satorufujiwara.scrolling.behavior;

import android.view.View;

import jp.satorufujiwara.scrolling.Behavior;

/**
 * The target scrolls away with the list, up to the flexible height; the parallax view given here
 * follows at half that speed.
 */
public class ParallaxBehavior extends Behavior {
    private final View parallaxView;

    public ParallaxBehavior(View parallaxView) {
        this.parallaxView = parallaxView;
    }

    @Override
    protected void onScrolled(View target, int scrollY, int flexibleHeight) {
        int offset = Math.min(Math.max(scrollY, 0), flexibleHeight);
        target.setTranslationY(-offset);
        if (parallaxView != null && parallaxView != target) {
            parallaxView.setTranslationY(-offset / 2f);
        }
    }
}
