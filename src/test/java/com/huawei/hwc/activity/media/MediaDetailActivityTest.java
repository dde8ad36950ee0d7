/*
 * Tests the video detail screen after granting permissions, making Wi-Fi active, clearing old
 * animations and logging in before each test. Most tests open an item the way a feed does and wait
 * until its detail is loaded and the like count is shown. They then act on the screen and check
 * both its views and the fake server's data. The tests cover playback of the feed's stream, a
 * deleted item, play counting and history, like and favourite, tag tabs, related videos, and
 * sharing. The like stored for item 1005 is removed at the end of its test so that later tests
 * start without it.
 */
package com.huawei.hwc.activity.media;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import com.huawei.hwc.R;
import com.huawei.hwc.TestSupport;
import com.huawei.hwc.dao.MediaHistoryDao;

import cn.sharesdk.onekeyshare.OnekeyShare;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import tv.danmaku.ijk.media.lib.widget.media.IjkVideoView;

/**
 * The video detail opened with the item a feed passes.
 */
@RunWith(RobolectricTestRunner.class)
public class MediaDetailActivityTest extends TestSupport {
    /**
     * This is the stream address given in the feed item; the download gate tests reuse it for the
     * same item.
     */
    static final String URL = "http://mobile.example/media/1001-hd.mp4";

    @Before
    public void setUp() throws Exception {
        grantPermissions();
        MediaScreens.wifi();
        MediaScreens.resetAnimations();
        server();
        assertEquals("200", login("w3user01", "Password1").get("code"));
    }

    private static ActivityController<MediaDetailActivity> open(String infoId) throws Exception {
        ActivityController<MediaDetailActivity> c = Robolectric.buildActivity(MediaDetailActivity.class,
                MediaScreens.open(MediaDetailActivity.class, MediaScreens.item(infoId, "VIDEO", URL))).setup();
        // The like count is set only after the detail arrives, so waiting for it as well means the
        // screen has shown the detail. The result of waitFor is not checked here; each test
        // asserts on the screen afterwards.
        waitFor(() -> c.get().mediaDetailInfo != null
                && ((TextView) c.get().findViewById(R.id.like_tv)).getText().length() > 0);
        return c;
    }

    /** The detail is loaded and shown, and the feed's stream is played. */
    @Test
    public void opensVideoShowsDetailAndPlaysStream() throws Exception {
        // The static keeps the last played path from earlier tests, so it is cleared first.
        IjkVideoView.sLastVideoPath = null;
        MediaDetailActivity a = open("1001").get();
        assertEquals("Video 1001", a.mediaDetailInfo.infoTitle);
        // The detail brings two play addresses, and the next check shows that the player was given
        // the feed's address.
        assertEquals(2, a.mediaDetailInfo.playUrlList.size());
        assertEquals(URL, IjkVideoView.sLastVideoPath);
        assertEquals("Video 1001", ((TextView) a.findViewById(R.id.media_name)).getText().toString());
    }

    /** A deleted item answers 204: the screen gets no detail and tells the user. */
    @Test
    public void deletedItemLoadsNoDetail() throws Exception {
        // The screen is built directly rather than through open(), which waits for a detail that
        // never comes for item 1099.
        MediaDetailActivity a = Robolectric.buildActivity(MediaDetailActivity.class,
                MediaScreens.open(MediaDetailActivity.class, MediaScreens.item("1099", "VIDEO", URL))).setup().get();
        String error = a.getString(R.string.video_playing_err);
        // The error text appears in the no-connection view, which shows that the 204 answer was
        // handled.
        assertTrue(waitFor(() -> error.equals(((TextView) a.findViewById(R.id.id_tv_media_no_connect)).getText()
                .toString())));
        assertEquals(null, a.mediaDetailInfo);
    }

    /** Tapping play counts a play on the server once; leaving the screen writes the play history. */
    @Test
    public void playIsCountedAndHistoryWritten() throws Exception {
        // Item 1001 is the first entry in the server's items, and its play count is read before
        // the tap.
        int before = server().data.getJSONArray("items").getJSONObject(0).getIntValue("playNum");
        ActivityController<MediaDetailActivity> c = open("1001");
        c.get().findViewById(R.id.default_play).performClick();
        // The count must be exactly one more than before, so one tap is counted once.
        assertTrue(waitFor(() -> server().data.getJSONArray("items").getJSONObject(0)
                .getIntValue("playNum") == before + 1));
        ((IjkVideoView) c.get().findViewById(R.id.video_view)).complete();
        // After the video view's complete, a history entry for 1001 exists.
        assertNotNull(MediaHistoryDao.getInstance().getMediaHistoryById("1001"));
    }

    /** Like once (the button then stays off, also when opened again), favourite on and off again. */
    @Test
    public void likeAndFavouriteToggle() throws Exception {
        MediaDetailActivity a = open("1005").get();
        View like = a.findViewById(R.id.layout_like);
        like.performClick();
        // Both must hold: the server's like list for 1005 contains this account, and the like
        // button is disabled. settle keeps the looper moving while it waits.
        assertTrue(MediaScreens.settle(() -> server().data.getJSONObject("mediaLikes").getJSONArray("1005")
                .contains("w3user01") && !like.isEnabled()));

        View collect = a.findViewById(R.id.layout_collect);
        collect.performClick();
        // The collect button is enabled again after each answer, so a second tap can undo the
        // favourite.
        assertTrue(MediaScreens.settle(() -> favourite("1005") && collect.isEnabled()));
        collect.performClick();
        assertTrue(MediaScreens.settle(() -> !favourite("1005") && collect.isEnabled()));
        // Opened again, the item shows as liked.
        View again = open("1005").get().findViewById(R.id.layout_like);
        // A new screen for 1005 reads the stored like and shows the like button disabled.
        assertTrue(MediaScreens.settle(() -> !again.isEnabled()));
        // This removes the like so that tests sharing the server data see item 1005 unliked.
        server().data.getJSONObject("mediaLikes").remove("1005");
    }

    /** The detail's tags show as tabs under the description, and a tab opens the items of its tag. */
    @Test
    public void tagTabsShowTheDetailsTags() throws Exception {
        MediaDetailActivity a = open("1001").get();
        android.view.ViewGroup tabs = (android.view.ViewGroup) a.findViewById(R.id.tabs);
        // The tab strip is visible because item 1001 has tags.
        assertTrue(tabs.isShown());
        assertEquals("5G", ((TextView) tabs.getChildAt(0)).getText().toString());
        assertEquals("Cloud", ((TextView) tabs.getChildAt(1)).getText().toString());
        // The third tab exists but is hidden; only two tags are shown.
        assertFalse(tabs.getChildAt(2).isShown());
        tabs.getChildAt(1).performClick();
        android.content.Intent tag = org.robolectric.Shadows.shadowOf(a).getNextStartedActivity();
        assertEquals(com.huawei.hwc.activity.TagInfoActivity.class.getName(), tag.getComponent().getClassName());
        // The tab passes the tag's id and its shown name as separate extras: "tcloud" and "Cloud".
        assertEquals("tcloud", tag.getStringExtra("tag"));
        assertEquals("Cloud", tag.getStringExtra("tagName"));
    }

    /** The detail shows the related videos, and "more" opens their list for the item. */
    @Test
    public void relatedRowOpensRelatedList() throws Exception {
        MediaDetailActivity a = open("1001").get();
        // The related row shows up after its own answer, so the looper is advanced until it is
        // visible.
        assertTrue(MediaScreens.settle(() -> a.findViewById(R.id.recommend_layout).isShown()));
        // The server data holds one related video for item 1001.
        assertEquals(1, ((android.support.v7.widget.RecyclerView) a.findViewById(R.id.recommend_container))
                .getAdapter().getItemCount());
        a.findViewById(R.id.more_tv).performClick();
        android.content.Intent more = org.robolectric.Shadows.shadowOf(a).getNextStartedActivity();
        assertEquals(com.huawei.hwc.activity.DependentVideoActivity.class.getName(), more.getComponent().getClassName());
        // The related list is opened with the current item's id, not with a related video's id.
        assertEquals("1001", more.getStringExtra("infoId"));
    }

    /** From the detail, the share panel sends the item's description and its preview picture. */
    @Test
    public void shareSendsDescriptionAndPreviewPicture() throws Exception {
        MediaDetailActivity a = open("1001").get();
        a.findViewById(R.id.layout_share).performClick();
        android.app.Dialog share = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        // The share entries get their click listeners only once the panel is ready, so the test
        // waits for one before clicking.
        assertTrue(MediaScreens.settle(() -> share.findViewById(R.id.ll_whatsapp).hasOnClickListeners()));
        share.findViewById(R.id.ll_whatsapp).performClick();
        // OnekeyShare's static last-shown record holds what was handed to the share platform.
        assertEquals("WhatsApp", OnekeyShare.sLastShown.platform);
        // The shared text contains the item's description after a separator.
        assertTrue(OnekeyShare.sLastShown.text.contains("| A keynote video "));

        android.content.pm.PackageInfo twitter = new android.content.pm.PackageInfo();
        twitter.packageName = "com.twitter.android";
        // The second platform's app package is installed on the fake package manager before its
        // entry is tapped.
        org.robolectric.Shadows.shadowOf(a.getPackageManager()).installPackage(twitter);
        share.findViewById(R.id.ll_twitter).performClick();
        String picture = OnekeyShare.sLastShown.imageUrl;
        // The picture address must end with item 1001's preview file name.
        assertTrue(picture, picture.endsWith("/pre1001en.jpg"));
        // The address must also be reachable: a real HTTP request to it has to answer 200.
        assertEquals(200, ((java.net.HttpURLConnection) new java.net.URL(picture).openConnection()).getResponseCode());
    }

    private static boolean favourite(String id) {
        // The server keeps favourites per account, so the list under w3user01 is checked.
        return server().data.getJSONObject("mediaFavorites").getJSONArray("w3user01").contains(id);
    }
}
