package com.huawei.hwc.activity;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;

import com.huawei.hae.mcloud.rt.utils.MCloudRunTimeFeature;
import com.huawei.hc.utils.HCSharedPreUtil;
import com.huawei.hwc.R;
import com.huawei.hwc.TestSupport;
import com.huawei.hwc.dao.RecommendDao;
import com.huawei.hwc.fragment.InfoFragment;

import org.robolectric.Robolectric;

import java.lang.reflect.Field;

/**
 * Steps shared by the browse tests (columns, lives, categories, channels, expo): sign in, open
 * the screen an intent names, read lists and empty views as the user sees them.
 */
public final class BrowseSteps {
    private BrowseSteps() {
    }

    /** Signs in as the W3 test user the way the log-in screens leave it. */
    public static void signIn() throws Exception {
        TestSupport.server();
        TestSupport.grantPermissions();
        TestSupport.login("w3user01", "Password1");
        HCSharedPreUtil.save("loginUsername", "w3user01");
    }

    /** Starts the activity the intent names, as Android would. */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T open(Intent intent) throws Exception {
        // The cast is unchecked. A T that does not match the intent's class fails with
        // ClassCastException at the caller.
        Class<T> c = (Class<T>) Class.forName(intent.getComponent().getClassName());
        return Robolectric.buildActivity(c, intent).setup().get();
    }

    public static Intent next(Activity a) {
        return shadowOf(a).getNextStartedActivity();
    }

    /** Rows of the list without its headers and footers. */
    public static int rows(ListView list) {
        ListAdapter a = list.getAdapter();
        // With no adapter there are 0 rows. A count of 5 with 1 header and 1 footer gives 3 rows.
        return a == null ? 0 : a.getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
    }

    /** The view of row i (headers skipped). */
    public static View row(ListView list, int i) {
        // i counts data rows. Headers are added so row 0 is the first data row.
        return list.getAdapter().getView(i + list.getHeaderViewsCount(), null, list);
    }

    /** Waits until the list shows n rows. */
    public static boolean waitRows(ListView list, int n) throws Exception {
        return TestSupport.waitFor(() -> rows(list) == n);
    }

    public static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** The load-more footer's hint: the user sees "no more" there on the last page. */
    public static boolean noMore(ListView list) {
        // This relies on the footer being the adapter's last position.
        View footer = list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list);
        return text(footer, R.id.xlistview_footer_hint_textview)
                .equals(list.getContext().getString(R.string.xlistview_footer_hint_nomore));
    }

    /** Taps the load-more footer. */
    public static void loadMore(ListView list) {
        list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list).performClick();
    }

    /** What the empty view shows: "" when it is hidden (content shown), else its message. */
    public static String emptyState(View emptyView) {
        return emptyView.getVisibility() != View.VISIBLE ? "" : text(emptyView, R.id.failure_tv);
    }

    /** Signs in and starts the launcher (and the guide) up to the main screen, as MainActivityTest does. */
    public static MainActivity main() throws Exception {
        signIn();
        // This is set before the splash screen starts, so the bundle version check goes to this
        // URL.
        MCloudRunTimeFeature.BUNDLE_VERSION_CHECK_URL_NO_FREE =
                "http://gateway.example/mcloud/mag/ProxyForText/mamservice/rest/bundleVersion/checkUpdate";
        // These static singletons are nulled so they are built again for this test's application
        // and not reused from the last.
        for (String[] f : new String[][] {{"com.huawei.hwc.utils.OpenDetailHelper", "openDetailHelper"},
                {"com.huawei.hwc.db.InfoDBHelper", "sDbHelper"}, {"com.huawei.hwc.db.InfoDBHelper", "recommendDao"}}) {
            Field field = Class.forName(f[0]).getDeclaredField(f[1]);
            field.setAccessible(true);
            field.set(null, null);
        }
        RecommendDao.close();
        // These are stored as a finished log-in leaves them, so the splash screen goes on to the
        // main screen and not the log-in.
        HCSharedPreUtil.save("autoLogin", true);
        HCSharedPreUtil.save("_PERMISSION", "W3");
        HCSharedPreUtil.save("userLoginType", 2);
        // The splash screen starts the guide on a first run, and the main screen otherwise.
        Intent start = next(Robolectric.buildActivity(SplashActivity.class).setup().get());
        if (start.getComponent().getClassName().equals(GuiderActivity.class.getName())) {
            GuiderActivity guide = Robolectric.buildActivity(GuiderActivity.class, start).setup().get();
            TestSupport.leaveGuide(guide);
            start = next(guide);
        }
        return open(start);
    }

    /** Switches the selection tab to its sub-tab at index and returns the fragment shown there. */
    public static <T extends Fragment> T subTab(MainActivity main, int index, Class<T> type) throws Exception {
        InfoFragment info = (InfoFragment) main.getSupportFragmentManager().getFragments().get(0);
        ViewPager pager = (ViewPager) info.getView().findViewById(R.id.pager);
        // The pager must have more than index pages. The wait's outcome is ignored, so on a
        // timeout the lookup below can return null.
        TestSupport.waitFor(() -> pager.getAdapter() != null && pager.getAdapter().getCount() > index);
        pager.setCurrentItem(index, false);
        // FragmentPagerAdapter tags are "android:switcher:<pager id>:<item id>". For example,
        // pager id 42 and item id 1 give "android:switcher:42:1".
        String tag = "android:switcher:" + pager.getId() + ":" + ((FragmentPagerAdapter) pager.getAdapter()).getItemId(index);
        TestSupport.waitFor(() -> {
            Fragment f = info.getChildFragmentManager().findFragmentByTag(tag);
            // The wait covers both the fragment being added and its view being created.
            return f != null && f.getView() != null;
        });
        // A fragment of another type throws ClassCastException. A null passes through.
        return type.cast(info.getChildFragmentManager().findFragmentByTag(tag));
    }

    public static String string(int id) {
        return org.robolectric.RuntimeEnvironment.getApplication().getString(id);
    }
}
