package com.huawei.hwc.Account.activity;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.huawei.hae.mcloud.rt.mbus.access.Callback;
import com.huawei.hc.utils.ToastUtil;
import com.huawei.hc.utils.ToastUtils;
import com.huawei.hwc.TestSupport;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.List;


/**
 * Shared steps of the account tests: starting a screen, typing, clicking, waiting for the next
 * screen, reading the last toast. The server's accounts are put back as they were after each test.
 */
public abstract class AccountScreens extends TestSupport {
    private String savedAccounts;

    @Before
    public void saveAccounts() {
        TestSupport.grantPermissions();
        // the app's toast helper keeps one toast bound to the first screen that used it
        ToastUtil.mToastUtil = null;
        // and takes down a window toast a test before left behind
        ToastUtils.exit();
        savedAccounts = JSON.toJSONString(server().data.getJSONArray("accounts"));
    }

    @After
    public void restoreAccounts() {
        server().data.put("accounts", JSON.parseArray(savedAccounts));
    }

    public static <T extends Activity> T start(Class<T> screen, Intent intent) {
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    public static void type(Activity screen, int id, String text) {
        ((TextView) screen.findViewById(id)).setText(text);
    }

    /** Clicks the view; toasts shown before are forgotten, so a check after it sees only new ones. */
    public static void click(Activity screen, int id) {
        press(screen.findViewById(id));
    }

    public static void press(View view) {
        ShadowToast.reset();
        view.performClick();
    }

    /** Lets replies in flight arrive and be handled: runs the main looper for a second. */
    public static void settle() throws Exception {
        for (int i = 0; i < 20; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(50);
        }
    }

    /** Waits for the screen to start the given screen and returns its intent. */
    public static Intent next(final Activity screen, final Class<?> expected) throws Exception {
        boolean started = waitFor(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Intent i = shadowOf(screen).peekNextStartedActivity();
            return i != null && i.getComponent() != null && expected.getName().equals(i.getComponent().getClassName());
        });
        if (!started) {
            List<String> requests = requestsSince(0);
            fail("no " + expected.getSimpleName() + " started; toast " + toast() + ", last requests "
                    + requests.subList(Math.max(0, requests.size() - 6), requests.size()));
        }
        return shadowOf(screen).getNextStartedActivity();
    }

    /**
     * Clicks the first row (its view rowId) of the list in a picker screen the caller started, and
     * hands the picker's result back to the caller.
     */
    public static void pickFirst(Activity caller, Intent launched, Activity picker, int listId, int rowId) throws Exception {
        ListView list = (ListView) picker.findViewById(listId);
        assertTrue(waitFor(() -> list.getAdapter().getCount() > 0));
        list.getAdapter().getView(0, null, list).findViewById(rowId).performClick();
        shadowOf(caller).receiveResult(launched, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
    }

    /** The text of the last toast shown (the app's toasts have their own view), after waiting for it. */
    public static String toast() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        Toast t = ShadowToast.getLatestToast();
        return t == null ? null : t.getView() == null ? ShadowToast.getTextOfLatestToast() : text(t.getView());
    }

    private static String text(View view) {
        if (view instanceof TextView) {
            return String.valueOf(((TextView) view).getText());
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            String text = text(((ViewGroup) view).getChildAt(i));
            if (text != null) {
                return text;
            }
        }
        return null;
    }

    /** Waits until the last toast reads the given text. */
    public static boolean toastSays(final String text) throws Exception {
        return waitFor(() -> text.equals(toast()));
    }

    /** Tells the screen that its login bundle call failed, while its spinner shows: the spinner must go. */
    public static void failLoginCall(Activity screen, Callback<Void> loginCallback) throws Exception {
        Dialog spinner = ReflectionHelpers.getField(screen, "mDlgLoading");
        spinner.show();
        loginCallback.callResult(false, null);
        settle();
        assertFalse(spinner.isShowing());
    }

    public static JSONObject account(String name) {
        for (Object o : server().data.getJSONArray("accounts")) {
            JSONObject a = (JSONObject) o;
            if (name.equals(a.getString("account"))) {
                return a;
            }
        }
        return null;
    }
}
