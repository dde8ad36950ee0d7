// Stand-in for material-scrolling's MaterialScrollingLayout (not served): a flexible space above a list.
package jp.satorufujiwara.scrolling;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds a RecyclerView (its first RecyclerView child) and views drawn above it. The list gets a
 * top padding of the flexible height, so its first rows start below the header, and every
 * added behavior is told how far the list has scrolled.
 */
public class MaterialScrollingLayout extends FrameLayout {
    private final List<View> targets = new ArrayList<View>();
    private final List<Behavior> behaviors = new ArrayList<Behavior>();
    private RecyclerView recyclerView;
    private int flexibleHeight;
    private int scrollY;

    public MaterialScrollingLayout(Context context) {
        super(context);
    }

    public MaterialScrollingLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MaterialScrollingLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setFlexibleHeight(int height) {
        flexibleHeight = height;
        RecyclerView list = findList();
        if (list != null) {
            list.setClipToPadding(false);
            list.setPadding(list.getPaddingLeft(), height, list.getPaddingRight(), list.getPaddingBottom());
        }
        dispatchScroll();
    }

    public int getFlexibleHeight() {
        return flexibleHeight;
    }

    public void addBehavior(View target, Behavior behavior) {
        findList();
        targets.add(target);
        behaviors.add(behavior);
        behavior.onScrolled(target, scrollY, flexibleHeight);
    }

    private RecyclerView findList() {
        if (recyclerView == null) {
            for (int i = 0; i < getChildCount(); i++) {
                if (getChildAt(i) instanceof RecyclerView) {
                    recyclerView = (RecyclerView) getChildAt(i);
                    recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                        @Override
                        public void onScrolled(RecyclerView rv, int dx, int dy) {
                            scrollY = Math.max(0, scrollY + dy);
                            if (!rv.canScrollVertically(-1)) {
                                scrollY = 0;
                            }
                            dispatchScroll();
                        }
                    });
                    break;
                }
            }
        }
        return recyclerView;
    }

    private void dispatchScroll() {
        for (int i = 0; i < behaviors.size(); i++) {
            behaviors.get(i).onScrolled(targets.get(i), scrollY, flexibleHeight);
        }
    }
}
