/*
 * Opens the me page for accounts of different roles through MeFlow's sign-in and taps, and checks
 * which rows each role is shown. It follows edits made from the page (nickname, then avatar) and
 * checks that they reach the test server's data, which a finally block puts back for later tests.
 * It also follows the data report into its city page through the web page's JavaScript bridge, and
 * opens settings and the points rules. Each test signs in with one account only.
 */
package com.huawei.hwc.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.huawei.hc.utils.HCSharedPreUtil;
import com.huawei.hc.utils.IPreferences;
import com.huawei.hwc.Account.activity.LoginMainActivity;
import com.huawei.hwc.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

/**
 * Me page, nickname and avatar, data report, settings, points rules (their text
 * shows), and the rows each role may see (customers for MANAGER, the report for readers, AR for AR
 * users, upgrade for GUEST).
 * One account per test: the log-in bundle keeps its first sign-in for the process's test.
 */
@RunWith(RobolectricTestRunner.class)
public class MeActivityTest extends MeFlow {
    /**
     * Reads a view's text by id; a view that is not a TextView throws ClassCastException, and a
     * missing one throws NullPointerException.
     */
    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void mePageShowsTheUserAndChangesTheNickname() throws Exception {
        HCSharedPreUtil.save("lan", "zh");
        signIn("w3user01", "Password1");
        MeActivity me = me();
        // The points text, the permission and the visible data and scan rows are awaited together
        // in one condition rather than asserted one after another.
        assertTrue(waitFor(() -> me.getString(R.string.points, "120").equals(text(me, R.id.points_tv))
                && "W3".equals(IPreferences.getPermission()) && shown(me, R.id.data_ll) && shown(me, R.id.scan_ll)));
        assertEquals("w3user01", text(me, R.id.account_tv));
        assertFalse(shown(me, R.id.customer_ll));
        assertFalse(shown(me, R.id.img_upgrade));

        EditNicknameActivity edit = tap(me, R.id.name_rl, EditNicknameActivity.class);
        TextView save = ReflectionHelpers.getField(edit, "mRightButton");
        EditText box = (EditText) edit.findViewById(R.id.nickname_edt);
        // A nickname of blanks only keeps save disabled, so whitespace counts as empty.
        box.setText("  ");
        assertFalse(save.isEnabled());
        box.setText("Zhang");
        save.performClick();
        Intent started = shadowOf(me).getNextStartedActivityForResult().intent;
        // Robolectric does not pass results between activities, so the edit screen's result intent
        // is handed back to the me page as the answer to the request it started.
        shadowOf(me).receiveResult(started, Activity.RESULT_OK, shadowOf(edit).getResultIntent());
        try {
            assertTrue(waitFor(() -> "Zhang".equals(text(me, R.id.name_tv))));
            // The nickname must also reach the server's store for this account; the finally block
            // removes it and restores the head image so other tests see the starting data.
            assertEquals("Zhang", server().data.getJSONObject("mediaNicknames").getString("w3user01"));

            // A new avatar: picked from the gallery, cropped, uploaded, then set as the head image.
            java.io.File photo = new java.io.File(me.getCacheDir(), "avatar.jpg");
            java.nio.file.Files.write(photo.toPath(), new byte[] {(byte) 0xFF, (byte) 0xD8, 7, (byte) 0xFF, (byte) 0xD9});
            me.findViewById(R.id.avator_iv).performClick();
            // The avatar tap opens a dialog, and picking from the gallery starts the picker. Its
            // result, a list of paths under "outputList", is fed back first, then a second result
            // carrying the file's Uri for the next screen the page started.
            org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.ll_pick_from_gallery).performClick();
            java.util.ArrayList<String> picked = new java.util.ArrayList<>();
            picked.add(photo.getPath());
            shadowOf(me).receiveResult(shadowOf(me).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                    new Intent().putExtra("outputList", picked));
            shadowOf(me).receiveResult(shadowOf(me).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                    new Intent().setData(android.net.Uri.fromFile(photo)));
            com.alibaba.fastjson.JSONArray uploads = server().data.getJSONArray("shareUploads");
            // The wait ends only when the newest upload's docId equals the head image stored for
            // the account, which ties that upload to this avatar change.
            assertTrue(waitFor(() -> !uploads.isEmpty() && uploads.getJSONObject(uploads.size() - 1).getString("docId")
                    .equals(server().data.getJSONObject("meHeadImages").getString("w3user01"))));
        } finally {
            server().data.getJSONObject("mediaNicknames").remove("w3user01");
            server().data.getJSONObject("meHeadImages").put("w3user01", "head-w3user01");
        }
    }

    @Test
    public void guestSeesUpgradeButNoGatedRows() throws Exception {
        HCSharedPreUtil.save("lan", "zh");
        signIn("13800000002", "Password2");
        // Counting requests before the page opens lets answered() look only at requests this page
        // made, not those from sign-in.
        int before = server().requests.size();
        MeActivity guest = me();
        assertTrue(waitFor(() -> "GUEST".equals(IPreferences.getPermission()) && shown(guest, R.id.img_upgrade)
                && answered(before, "me/getByAccount/1") && answered(before, "advisory/getUserAR/1")));
        // settle() lets replies that have already arrived reach the views, so a row a late reply
        // would show is not missed by the assertions below.
        settle();
        assertFalse(shown(guest, R.id.data_ll));
        assertFalse(shown(guest, R.id.scan_ll));
        assertFalse(shown(guest, R.id.customer_ll));
        assertFalse(shown(guest, R.id.img_crown));
    }

    @Test
    public void dataReportOpensTheReportAndItsCityPages() throws Exception {
        HCSharedPreUtil.save("lan", "zh");
        signIn("manager01", "Password4");
        MeActivity me = me();
        assertTrue(waitFor(() -> shown(me, R.id.data_ll) && shown(me, R.id.customer_ll)));
        DataReportActivity report = tap(me, R.id.data_ll, DataReportActivity.class);
        WebView web = (WebView) report.findViewById(R.id.wv_content);
        assertTrue(shadowOf(web).getLastLoadedUrl().endsWith("/html/overview/1?webView=1"));

        // The page's Beijing link, handed to the bridge as the page's tap would.
        java.util.regex.Matcher link = java.util.regex.Pattern.compile("toDeputy\\('([^']*Beijing)'\\)")
                .matcher(page(shadowOf(web).getLastLoadedUrl()));
        // The regex captures the argument of the page's toDeputy('…Beijing') call from the text
        // page() returns for the loaded URL; find() failing means the link is not on the page.
        assertTrue(link.find());
        Object bridge = shadowOf(web).getJavascriptInterface("callback");
        // Calling toDeputy by reflection on the interface registered as "callback" does what the
        // page's script call would. next() then requires that it started another
        // DataReportActivity.
        ReflectionHelpers.callInstanceMethod(bridge, "toDeputy",
                ReflectionHelpers.ClassParameter.from(String.class, link.group(1)));
        DataReportActivity city = next(report, DataReportActivity.class);
        assertEquals("Beijing", text(city, R.id.title_tv));
        String cityUrl = shadowOf((WebView) city.findViewById(R.id.wv_content)).getLastLoadedUrl();
        assertTrue(page(cityUrl).contains("<h1>Beijing</h1>"));
    }

    @Test
    public void settingsKeepWifiOnlyAndLogOut() throws Exception {
        signIn("w3user01", "Password1");
        SettingActivity settings = tap(me(), R.id.settings_iv, SettingActivity.class);
        LinearLayout rows = ReflectionHelpers.getField(settings, "mRoot");
        // Settings rows are taken by position: the first is the wi-fi-only checkbox, the second
        // opens About, and the last logs out. Adding or moving rows changes these indexes.
        CheckBox wifi = (CheckBox) rows.getChildAt(0);
        assertTrue(wifi.isChecked());
        wifi.performClick();
        assertFalse(IPreferences.isOnlyWifiDownload());

        rows.getChildAt(1).performClick();
        assertEquals(AboutHWCActivity.class.getName(), shadowOf(settings).getNextStartedActivity().getComponent().getClassName());
        rows.getChildAt(rows.getChildCount() - 1).performClick();
        // The default true makes this fail unless log-out wrote false over the true that signIn
        // stored.
        assertFalse(HCSharedPreUtil.read("autoLogin", true));
        assertEquals(LoginMainActivity.class.getName(), shadowOf(settings).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void pointsOpenTheRules() throws Exception {
        signIn("w3user01", "Password1");
        PointsRuleActivity rules = tap(me(), R.id.points_tv, PointsRuleActivity.class);
        // The rules stay on this screen: no other activity is started and it is not finishing.
        assertNull(shadowOf(rules).getNextStartedActivity());
        assertFalse(rules.isFinishing());
        settle();
        // After settle(), the text is looked up among shown views of the window, and a height
        // above zero shows it was laid out.
        TextView text = shownText(rules.getWindow().getDecorView(), rules.getString(R.string.points_rule_text));
        assertTrue(text != null && text.getHeight() > 0);
    }

    /** The shown TextView that reads the text, searched below the view. */
    private static TextView shownText(View v, String text) {
        // Only a shown TextView with exactly this text matches; contentEquals compares by
        // characters, so a styled CharSequence still matches.
        if (v instanceof TextView && v.isShown() && text.contentEquals(((TextView) v).getText())) {
            return (TextView) v;
        }
        // Depth-first over children in order, returning the first match; for a view that is not a
        // ViewGroup the loop condition fails at once.
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            TextView found = shownText(((ViewGroup) v).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}
