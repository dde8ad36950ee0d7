/*
 * Tests topic paging through BrowseSteps helpers: the first page must show ten rows without the
 * no-more footer, loading more brings twelve with the footer, and tapping a topic opens
 * TopicDetailsActivity.
 */
package com.huawei.hwc.fragment;

import static com.huawei.hwc.activity.BrowseSteps.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.ListView;

import com.huawei.hwc.R;
import com.huawei.hwc.TestSupport;
import com.huawei.hwc.activity.TopicDetailsActivity;
import com.huawei.hwc.activity.TopicListActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Topics come ten to a page; the footer loads the rest and then says there is no more; a
 * topic opens its page.
 */
@RunWith(RobolectricTestRunner.class)
public class ColumnFragmentTest extends TestSupport {
    @Test
    public void topicsPageUntilNoMoreAndOpenTheirPage() throws Exception {
        signIn();
        TopicListActivity topics = open(new Intent(RuntimeEnvironment.getApplication(), TopicListActivity.class));
        ListView list = (ListView) topics.getSupportFragmentManager().getFragments().get(0).getView()
                .findViewById(R.id.lv_topic);
        // A first page holds ten rows, and the footer must still offer more.
        assertTrue(waitRows(list, 10));
        assertFalse(noMore(list));
        loadMore(list);
        // The second load adds two rows, after which the footer must say there is no more.
        assertTrue(waitRows(list, 12));
        assertTrue(noMore(list));
        list.performItemClick(row(list, 0), 1, 0);
        Intent topic = next(topics);
        assertEquals(TopicDetailsActivity.class.getName(), topic.getComponent().getClassName());
        // The first topic must open with infoId 2001 and an h5Url ending in its topicId.
        assertEquals("2001", topic.getStringExtra("infoId"));
        assertTrue(topic.getStringExtra("h5Url").endsWith("topicId=2001"));
    }
}
