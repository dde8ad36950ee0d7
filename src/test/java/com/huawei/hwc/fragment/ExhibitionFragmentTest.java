/*
 * Checks ExhibitionFragment by adding it to the main screen with an H5 URL and a can-finish flag,
 * waiting out its load delay, then calling the JavaScript bridge its WebView exposes as
 * hwcH5callback. call reaches the bridge's methods by reflection. page builds and attaches a fresh
 * fragment and returns its WebView. The test checks the loaded URL and the getData JSON, that
 * openTopicDetail starts TopicDetailsActivity, and that close finishes the activity only when the
 * flag is true.
 */
package com.huawei.hwc.fragment;

import static com.huawei.hwc.activity.BrowseSteps.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.os.Looper;
import android.webkit.WebView;

import com.alibaba.fastjson.JSON;
import com.huawei.hwc.R;
import com.huawei.hwc.TestSupport;
import com.huawei.hwc.activity.MainActivity;
import com.huawei.hwc.activity.TopicDetailsActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Method;
import java.time.Duration;

/**
 * (A screen nothing in the app creates; hosted here on the main screen.) The expo H5 page
 * loads after its delay; its bridge tells the page the server and language, opens a topic, and
 * closes the screen only when allowed to.
 */
@RunWith(RobolectricTestRunner.class)
public class ExhibitionFragmentTest extends TestSupport {
    /**
     * Invokes the first declared method with the given name, whatever its visibility. Overloads
     * are not told apart, so the name alone picks the method.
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

    private static WebView page(MainActivity main, boolean canFinish) {
        ExhibitionFragment page = new ExhibitionFragment();
        Bundle args = new Bundle();
        args.putString(ExhibitionFragment.H5_URL, "http://mobile.example/mcloud/umag/FreeProxyForText/hwcservice"
                + "/dispatch/anonymous/HuaweiChannel/EN/html/channel/1?infoId=4001");
        args.putBoolean(ExhibitionFragment.IS_CAN_FINISH_ACTIVITY, canFinish);
        page.setArguments(args);
        // android.R.id.content is the activity's root content frame, so the fragment lays over the
        // main screen without a container of its own. commitNow makes getView usable on the next
        // line.
        main.getSupportFragmentManager().beginTransaction().add(android.R.id.content, page).commitNow();
        return (WebView) page.getView().findViewById(R.id.wv_content);
    }

    @Test
    public void expoPageBridge() throws Exception {
        MainActivity main = main();
        WebView web = page(main, false);
        // Five seconds of looper time covers the page's delayed load; after that the shadow
        // reports the URL that was loaded.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertTrue(shadowOf(web).getLastLoadedUrl().endsWith("/html/channel/1?infoId=4001"));
        Object bridge = shadowOf(web).getJavascriptInterface("hwcH5callback");
        // Comparing parsed objects makes the check independent of key order and spacing in the
        // string that getData returns.
        assertEquals(JSON.parseObject("{\"url\":\"http://mobile.example\",\"lang\":\"EN\",\"deviceType\":\"android\"}"),
                JSON.parseObject((String) call(bridge, "getData")));
        call(bridge, "openTopicDetail", "2001");
        // The topic screen may be started after a delay, so started intents are polled until one
        // names TopicDetailsActivity.
        assertTrue(waitFor(() -> {
            android.content.Intent i = next(main);
            return i != null && TopicDetailsActivity.class.getName().equals(i.getComponent().getClassName());
        }));
        call(bridge, "close");
        // The first page was created with canFinish false, so its close must leave the main
        // activity running; a second page with true must finish it.
        assertFalse(main.isFinishing());
        call(shadowOf(page(main, true)).getJavascriptInterface("hwcH5callback"), "close");
        assertTrue(main.isFinishing());
    }
}
