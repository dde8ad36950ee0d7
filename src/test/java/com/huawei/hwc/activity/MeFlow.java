package com.huawei.hwc.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.Adapter;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.huawei.hc.utils.HCSharedPreUtil;
import com.huawei.hwc.R;
import com.huawei.hwc.TestSupport;

import org.robolectric.Robolectric;

/**
 * Shared steps of the me-area tests: sign in as the log-in screens leave it, open the main screen
 * and follow taps from screen to screen.
 */
public abstract class MeFlow extends TestSupport {
    /** Signs in over the bus and keeps what a successful log-in stores. */
    static void signIn(String account, String password) throws Exception {
        server();
        grantPermissions();
        String url = com.huawei.hwc.utils.NetworkUrl.GET_USER_DETAIL_URL;
        // Log-in is retried at most three times, until the user-detail URL has a cookie. After the
        // third try the steps go on, with or without a cookie.
        for (int i = 0; i < 3 && android.webkit.CookieManager.getInstance().getCookie(url) == null; i++) {
            login(account, password);
        }
        // These three keys are what a successful log-in leaves behind. Screens opened later read
        // them as a remembered user.
        HCSharedPreUtil.save("autoLogin", true);
        HCSharedPreUtil.save("loginUsername", account);
        HCSharedPreUtil.save("W3Account", account);
    }

    /** Taps the view and starts the screen it asks for, which must be of the expected class. */
    static <T extends Activity> T tap(Activity from, int id, Class<T> expected) {
        from.findViewById(id).performClick();
        return next(from, expected);
    }

    /**
     * Fails with a NullPointerException, not an assertion, when the screen started nothing. The
     * started screen is built from the very intent it was sent, extras included.
     */
    static <T extends Activity> T next(Activity from, Class<T> expected) {
        Intent next = shadowOf(from).getNextStartedActivity();
        assertEquals(expected.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(expected, next).setup().get();
    }

    /** The main screen, as the launcher opens it for a signed-in user. */
    static MainActivity main() {
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /** The me page, opened from the main screen's header. */
    static MeActivity me() throws Exception {
        // Counts requests first, so the wait below looks only at requests this opening caused, not
        // at earlier ones.
        int before = server().requests.size();
        MeActivity me = tap(main(), R.id.enter_rl, MeActivity.class);
        waitFor(() -> answered(before, "me/getUserDetail/1"));
        return me;
    }

    /** Whether a request to a path ending so came in after the first {@code before} requests. */
    static boolean answered(int before, String tail) {
        // Matches on the end of the path. So "me/getUserDetail/1" is found whatever host or prefix
        // comes before it.
        return requestsSince(before).stream().anyMatch(p -> p.endsWith(tail));
    }

    /** Lets replies already answered reach the screens. */
    static void settle() throws Exception {
        // The sleep comes first so replies on background threads have posted to the main looper.
        // Idling then runs them.
        Thread.sleep(300);
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    /** Rows of a list's own adapter (without header and footer views). */
    static Adapter rows(ListView list) {
        Adapter a = list.getAdapter();
        // A ListView with header or footer views wraps its adapter. Unwrapping makes position 0
        // the first data row.
        return a instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) a).getWrappedAdapter() : a;
    }

    /** The text an EmptyView shows for a failure or for no data. */
    static String emptyText(Activity a) {
        // Assumes the screen's emptyview holds a failure_tv; otherwise this throws.
        return ((TextView) a.findViewById(R.id.emptyview).findViewById(R.id.failure_tv)).getText().toString();
    }

    static boolean shown(Activity a, int id) {
        return a.findViewById(id).getVisibility() == View.VISIBLE;
    }
}
