/*
 * Exercises the category screens against the test server after signIn: the category list, the two
 * sorted pages of a category, the topic banner, and the result the category screen returns to the
 * main screen. first reads the top row's title on one page of a ClassInfoActivity, after waiting
 * until that page shows at least three rows. The no-id and failure cases check the text of the
 * empty view and which request paths were sent.
 */
package com.huawei.hwc.activity;

import static com.huawei.hwc.activity.BrowseSteps.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.widget.ListView;

import com.huawei.hwc.R;
import com.huawei.hwc.TestSupport;
import com.huawei.hwc.fragment.ClassInfoFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

/**
 * All categories in pairs; a category opens its items sorted by time and by heat; the topic
 * banner opens the topic list; "most popular" and a plain back return to the main screen.
 */
@RunWith(RobolectricTestRunner.class)
public class AllKindActivityTest extends TestSupport {
    @Before
    public void setUp() throws Exception {
        // Each test starts signed in.
        signIn();
    }

    private static String first(ClassInfoActivity screen, int page) throws Exception {
        // Index 0 is the by-time page and index 1 the by-heat page, as the test below expects.
        ListView list = (ListView) screen.getSupportFragmentManager().getFragments().get(page).getView()
                .findViewById(R.id.class_info_lv);
        // Waiting for three rows makes sure the page has loaded before its first row is read.
        assertTrue(waitRows(list, 3));
        return text(row(list, 0), R.id.title_tv);
    }

    @Test
    public void categoriesOpenTheirItemsByTimeAndByHeat() throws Exception {
        AllKindActivity kinds = open(new Intent(RuntimeEnvironment.getApplication(), AllKindActivity.class));
        ListView list = (ListView) kinds.findViewById(R.id.msg_lv);
        assertTrue(waitRows(list, 2)); // 3 categories, two to a row
        // The left item of the first row is the first category, c1.
        row(list, 0).findViewById(R.id.left_item).performClick();
        Intent intent = next(kinds);
        assertEquals("c1", intent.getStringExtra("classId"));
        ClassInfoActivity classes = open(intent);
        // In c1, 1005 is the newest item and 1001 the most played, so the two pages start with
        // different titles.
        assertEquals("Video 1005", first(classes, 0)); // newest first
        assertEquals("Video 1001", first(classes, 1)); // most played first
        // Position 0 of the list's adapter is the header, which holds the topic banner as well as
        // the most-popular banner.
        list.getAdapter().getView(0, null, list).findViewById(R.id.topic_iv).performClick();
        assertEquals(TopicListActivity.class.getName(), next(kinds).getComponent().getClassName());
    }

    @Test
    public void aCategoryWithoutIdAsksNothingAndShowsNoData() throws Exception {
        // Counting the requests first lets the loop below check only those sent after this point.
        int before = server().requests.size();
        ClassInfoActivity classes = open(new Intent(RuntimeEnvironment.getApplication(), ClassInfoActivity.class));
        ClassInfoFragment page = (ClassInfoFragment) classes.getSupportFragmentManager().getFragments().get(0);
        // Without a classId, the page shows the no-history text as its empty state.
        assertTrue(waitFor(() -> string(R.string.no_play_history).equals(emptyState(page.getView().findViewById(R.id.emptyview)))));
        for (String path : requestsSince(before)) {
            assertTrue(path, !path.contains("findInfoByClass"));
        }
    }

    @Test
    public void anUnreachableCategoryShowsTheFailure() throws Exception {
        // The unreachable mark makes that call fail; finally removes it so that later tests reach
        // the path again.
        server().unreachable.add("info/findInfoByClass");
        try {
            ClassInfoActivity classes = open(new Intent(RuntimeEnvironment.getApplication(), ClassInfoActivity.class)
                    .putExtra("classId", "c1"));
            ClassInfoFragment page = (ClassInfoFragment) classes.getSupportFragmentManager().getFragments().get(0);
            assertTrue(waitFor(() -> string(R.string.loading_fail_click).equals(emptyState(page.getView().findViewById(R.id.emptyview)))));
        } finally {
            server().unreachable.remove("info/findInfoByClass");
        }
    }

    @Test
    public void mostPopularAndBackReturnToTheMainScreen() throws Exception {
        MainActivity main = main();
        main.findViewById(R.id.all_kind_tv).performClick();
        // The category screen is started for a result, so its result code can be fed back to the
        // main screen by hand.
        ShadowActivity.IntentForResult started = shadowOf(main).getNextStartedActivityForResult();
        AllKindActivity kinds = open(started.intent);
        // The "most popular" banner is the list's header, added when the categories come back.
        ListView list = (ListView) kinds.findViewById(R.id.msg_lv);
        assertTrue(waitFor(() -> list.getHeaderViewsCount() > 0));
        list.getAdapter().getView(0, null, list).findViewById(R.id.hot_iv).performClick();
        assertTrue(kinds.isFinishing());
        // After the category screen's result, and again after a cancel, the main pager is on page
        // 3.
        shadowOf(main).receiveResult(started.intent, shadowOf(kinds).getResultCode(), null);
        assertEquals(3, ((ViewPager) main.findViewById(R.id.viewPager)).getCurrentItem());
        shadowOf(main).receiveResult(started.intent, Activity.RESULT_CANCELED, null);
        assertEquals(3, ((ViewPager) main.findViewById(R.id.viewPager)).getCurrentItem());
    }
}
