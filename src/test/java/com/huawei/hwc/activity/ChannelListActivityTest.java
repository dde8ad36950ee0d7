/*
 * Drives ChannelListActivity, opened either for all channels or only the signed-in user's. In the
 * all view, row 0 is channel 3001. Its action icon subscribes it, which grows "my channels" from
 * one row to two. A second tap on the same icon asks for confirmation, then unsubscribes on the
 * server. A user with no subscriptions gets the no-data message instead of rows. Each check of "my
 * channels" opens a fresh screen so the list is loaded again from the server.
 */
package com.huawei.hwc.activity;

import static com.huawei.hwc.activity.BrowseSteps.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import com.huawei.hc.utils.HCSharedPreUtil;
import com.huawei.hwc.R;
import com.huawei.hwc.TestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/**
 * All channels with their subscription mark; subscribing adds a channel to "my channels",
 * unsubscribing asks first and takes it off again; a channel opens its page.
 */
@RunWith(RobolectricTestRunner.class)
public class ChannelListActivityTest extends TestSupport {
    /**
     * isMe chooses between every channel (false) and only the signed-in user's (true).
     */
    private static ChannelListActivity channels(boolean mine) throws Exception {
        return open(new Intent(RuntimeEnvironment.getApplication(), ChannelListActivity.class)
                .putExtra("infoTitle", "Channels").putExtra("isMe", mine));
    }

    private static ListView list(ChannelListActivity screen) {
        return (ListView) screen.findViewById(R.id.live_list);
    }

    @Test
    public void subscribeThenUnsubscribe() throws Exception {
        signIn();
        ChannelListActivity all = channels(false);
        assertTrue(waitRows(list(all), 3));
        View first = row(list(all), 0);
        assertEquals("Channel 3001", text(first, R.id.title_text));
        first.findViewById(R.id.action_img).performClick();
        // The icon is taken from the row view that was clicked, because that view changes its own
        // drawable when the reply arrives.
        ImageView icon = (ImageView) first.findViewById(R.id.action_img);
        // The row learns of the subscription when its own reply arrives.
        assertTrue(waitFor(() -> shadowOf(icon.getDrawable()).getCreatedFromResId() == R.drawable.channel_selected_icon));
        ChannelListActivity mine = channels(true);
        assertTrue(waitRows(list(mine), 2)); // 3001 joins 3002

        // The same row view is tapped again; being subscribed now, it opens a confirmation dialog
        // instead of sending at once.
        icon.performClick(); // now subscribed: asks first
        Dialog ask = ShadowDialog.getLatestDialog();
        ask.findViewById(R.id.btn_next).performClick();
        // The server's data is polled, because the confirm button sends the unsubscribe request
        // and the screen gives no sign that can be awaited.
        assertTrue(waitFor(() -> !server().data.getJSONObject("browseAttention").getJSONArray("w3user01").contains("3001")));
        mine = channels(true);
        assertTrue(waitRows(list(mine), 1));

        // The row view is built fresh from the adapter, and the tap goes to its channel_group
        // area, which opens the channel page.
        row(list(all), 0).findViewById(R.id.channel_group).performClick();
        Intent detail = next(all);
        assertEquals(ChannelActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("3001", detail.getStringExtra("channelId"));
    }

    @Test
    public void aUserWithoutSubscriptionsSeesNoChannels() throws Exception {
        server();
        grantPermissions();
        // This account's channels are expected to be empty, so "my channels" must show the no-data
        // message.
        login("13800000002", "Password2");
        HCSharedPreUtil.save("loginUsername", "13800000002");
        ChannelListActivity mine = channels(true);
        assertTrue(waitFor(() -> string(R.string.no_data).equals(emptyState(mine.findViewById(R.id.empty_view)))));
    }
}
