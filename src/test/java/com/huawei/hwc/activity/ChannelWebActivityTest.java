/*
 * Opens channel 3001, taps its first item, and checks that the H5 page is loaded from the server
 * with the item's id and type. It then calls the JavaScript bridge the page registers under
 * hwcH5callback directly by reflection. The calls return the user info, open the share dialog once
 * the share picture is loaded, and report the test finished so the channel row's count changes. A
 * goToNextPage value of "1" makes Back ask before leaving, while closeCurrentPage finishes the
 * screen. A second test checks that destroying the activity removes the bridge.
 */
package com.huawei.hwc.activity;

import static com.huawei.hwc.activity.BrowseSteps.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.KeyEvent;
import android.webkit.WebView;
import android.widget.ListView;

import com.alibaba.fastjson.JSON;
import com.huawei.hwc.R;
import com.huawei.hwc.TestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Method;

/**
 * A channel item's H5 page loads from the server with its id and type; the page's bridge
 * tells who is signed in, shares the page, marks a test done (the channel page counts the answer),
 * and closes.
 */
@RunWith(RobolectricTestRunner.class)
public class ChannelWebActivityTest extends TestSupport {
    /**
     * Calls the first declared method with the given name, passing the arguments as they are; no
     * parameter types are matched, so among overloads of one name the first found is used.
     */
    private static Object call(Object bridge, String name, Object... args) throws Exception {
        for (Method m : bridge.getClass().getDeclaredMethods()) {
            if (m.getName().equals(name)) {
                m.setAccessible(true);
                return m.invoke(bridge, args);
            }
        }
        throw new NoSuchMethodException(name);
    }

    @Test
    public void aTestPageLoadsReportsTheUserAndMarksTheTestDone() throws Exception {
        signIn();
        ChannelActivity channel = ChannelActivityTest.channel("3001");
        ListView list = (ListView) channel.findViewById(R.id.live_list);
        assertTrue(waitRows(list, 4));
        row(list, 0).performClick();
        ChannelWebActivity page = open(next(channel));
        WebView web = (WebView) page.findViewById(R.id.wv_content);
        String url = shadowOf(web).getLastLoadedUrl();
        // The URL must carry the item id ci1, the webview flag and webType 7 that the clicked row
        // sent.
        assertTrue(url, url.contains("/html/achievement/1?infoId=ci1&webview=1&webType=7"));
        // The URL is also fetched directly, to check the server answers it with a page naming the
        // item.
        assertTrue(page(url).contains("ci1"));

        Object bridge = shadowOf(web).getJavascriptInterface("hwcH5callback");
        // Both sides are parsed as JSON so that key order and spacing do not matter.
        assertEquals(JSON.parseObject("{\"userAccount\":\"w3user01\",\"lang\":\"EN\"}"),
                JSON.parseObject((String) call(bridge, "getUserInfo")));
        // The page's share button: once the share picture has loaded, the share panel opens.
        assertTrue(waitFor(() -> org.robolectric.util.ReflectionHelpers.getField(page, "mShowBitmap") != null));
        call(bridge, "channelShare");
        assertTrue(ShadowDialog.getLatestDialog() instanceof com.huawei.hwc.widget.dialog.SingleShareDialog);
        ShadowDialog.getLatestDialog().dismiss();
        // Finishing the test makes the channel page update its row; row 0 is rebuilt until its
        // number text contains 4.
        call(bridge, "goToNextPage", "2"); // the test is finished
        assertTrue(waitFor(() -> text(row(list, 0), R.id.number_text).contains("4")));

        call(bridge, "goToNextPage", "1"); // inside a test: closing asks first
        page.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        // With a test in progress, Back shows a confirmation dialog rather than closing the page.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        call(bridge, "closeCurrentPage");
        assertTrue(page.isFinishing());
    }

    @Test
    public void closingThePageRemovesTheBridge() throws Exception {
        signIn();
        Intent intent = new Intent(org.robolectric.RuntimeEnvironment.getApplication(), ChannelWebActivity.class)
                .putExtra("webType", "6").putExtra("infoId", "ci2");
        org.robolectric.android.controller.ActivityController<ChannelWebActivity> c =
                org.robolectric.Robolectric.buildActivity(ChannelWebActivity.class, intent).setup();
        WebView web = (WebView) c.get().findViewById(R.id.wv_content);
        assertFalse(shadowOf(web).getJavascriptInterface("hwcH5callback") == null);
        // Destroying the activity must take the bridge off the WebView so it cannot be called
        // again.
        c.pause().stop().destroy();
        assertNull(shadowOf(web).getJavascriptInterface("hwcH5callback"));
    }
}
