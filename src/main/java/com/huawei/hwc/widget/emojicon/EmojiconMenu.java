/*
 * init splits each group's emojis into pages of PAGE_SIZE, pads short pages with BLANK cells, and
 * appends DELETE. createPage then turns each page into a grid. The grids are kept in a list that a
 * PagerAdapter serves, with the pager and dot indicator stacked vertically. A tapped cell reaches
 * the base class listener: BLANK is ignored, DELETE calls onDeleteImageClicked, and any other cell
 * calls onExpressionClicked.
 */
package com.huawei.hwc.widget.emojicon;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;

import com.huawei.hc.widget.CircleViewPagerIndicator;
import com.huawei.hwc.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The emoji panel under the comment box: pages of 3 x 7 cells (20 emojis and the delete key
 * "[ee_dd]", the last page filled up with hidden "[he_23]" cells), swiped sideways, with a row of
 * page dots.
 */
public class EmojiconMenu extends EmojiconMenuBase {
    private static final int COLUMNS = 7;

    /**
     * 21 cells less the one kept for the delete key, leaving 20 emojis per page.
     */
    private static final int PAGE_SIZE = COLUMNS * 3 - 1;

    private static final String DELETE = "[ee_dd]";

    private static final String BLANK = "[he_23]";

    private ViewPager mPager;

    private CircleViewPagerIndicator mIndicator;

    public EmojiconMenu(Context context) {
        super(context);
    }

    public EmojiconMenu(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Builds the pages from every group's emojis; call once.
     */
    public void init(List<EmojiconGroupEntity> groups) {
        setOrientation(VERTICAL);
        // Clears earlier children, so a repeated call does not stack a second pager and indicator.
        removeAllViews();
        float density = getResources().getDisplayMetrics().density;
        final List<View> pages = new ArrayList<View>();
        for (EmojiconGroupEntity group : groups) {
            List<Emojicon> all = group.getEmojiconList();
            // For 35 emojis, pages start at 0 and 20. The second holds 15 emojis plus 5 BLANK
            // cells, then DELETE, so delete is always the last cell. An empty group adds no page.
            for (int start = 0; start < all.size(); start += PAGE_SIZE) {
                // Copied because subList is a view: adding padding to it would insert into the
                // group's own list.
                List<Emojicon> page = new ArrayList<Emojicon>(all.subList(start, Math.min(all.size(), start + PAGE_SIZE)));
                while (page.size() < PAGE_SIZE) {
                    page.add(new Emojicon(0, BLANK));
                }
                page.add(new Emojicon(0, DELETE));
                pages.add(createPage(page, density));
            }
        }
        mPager = new ViewPager(getContext());
        mPager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return pages.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                // Each page view is built once and reused. It is added here, removed in
                // destroyItem, and identified by identity in isViewFromObject because the view
                // itself is the key.
                container.addView(pages.get(position));
                return pages.get(position);
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }
        });
        // Three 48dp rows plus 16dp for the grid's top padding and spacing; density 2 gives 320px.
        addView(mPager, new LayoutParams(LayoutParams.MATCH_PARENT, (int) (3 * 48 * density + 16 * density)));
        mIndicator = new CircleViewPagerIndicator(getContext());
        mIndicator.setViewPager(mPager);
        LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, (int) (20 * density));
        lp.gravity = Gravity.CENTER_HORIZONTAL;
        addView(mIndicator, lp);
        // Dots are hidden when there is only one page or none.
        mIndicator.setVisibility(pages.size() > 1 ? VISIBLE : GONE);
    }

    private View createPage(List<Emojicon> page, final float density) {
        GridView grid = new GridView(getContext());
        grid.setNumColumns(COLUMNS);
        grid.setGravity(Gravity.CENTER);
        grid.setVerticalSpacing((int) (4 * density));
        grid.setPadding(0, (int) (8 * density), 0, 0);
        final EmojiconGridAdapter adapter = new EmojiconGridAdapter(getContext(), R.layout.comment_row_expression, page) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                View view = super.getView(position, convertView, parent);
                Emojicon emojicon = getItem(position);
                // Emojis without a drawable id are drawn from their character.
                if (emojicon.getIcon() == 0 && !DELETE.equals(emojicon.getEmojiText())) {
                    ImageView iv = (ImageView) view.findViewById(R.id.iv_expression);
                    // The row layout must contain an ImageView with id iv_expression. A BLANK code
                    // is not in SmileUtils' table, so getDrawable returns null and the cell shows
                    // no picture.
                    iv.setImageDrawable(SmileUtils.getDrawable(emojicon.getEmojiText(), (int) (32 * density)));
                }
                return view;
            }
        };
        grid.setAdapter(adapter);
        grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Emojicon emojicon = adapter.getItem(position);
                // With no listener set, taps do nothing; filler cells are never reported.
                if (listener == null || BLANK.equals(emojicon.getEmojiText())) {
                    return;
                }
                if (DELETE.equals(emojicon.getEmojiText())) {
                    listener.onDeleteImageClicked();
                } else {
                    listener.onExpressionClicked(emojicon);
                }
            }
        });
        return grid;
    }
}
