package com.huawei.hwc.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.huawei.hc.utils.IPreferences;
import com.huawei.hwc.R;
import com.huawei.hwc.TestSupport;
import com.huawei.hwc.entity.Contact;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Sharing an item to in-app contacts: the contacts of the signed-in user are listed, a picked
 * contact receives the item and the screen closes with a success result.
 */
@RunWith(RobolectricTestRunner.class)
public class ShareActivityTest extends TestSupport {
    /**
     * Signs in and shares item 1001 at second 12; answers once the contacts are listed up to
     * member01, a member of a company that is not a VIP one, listed as a customer.
     */
    private static ShareActivity open(String account, String password) throws Exception {
        server();
        grantPermissions();
        login(account, password);
        // The account is also saved to IPreferences. The log-in call alone does not do this.
        IPreferences.saveUserAccount(account);
        Intent open = new Intent(RuntimeEnvironment.getApplication(), ShareActivity.class)
                .putExtra(ShareActivity.PARAM_INFO_ID, "1001").putExtra(ShareActivity.PARAM_PLAY_TIME, "12");
        ShareActivity screen = Robolectric.buildActivity(ShareActivity.class, open).setup().get();
        ListView contacts = (ListView) screen.findViewById(R.id.lv_contacts);
        // Waits until member01 is listed, with the main looper's clock running, since the screen
        // polls on delays.
        assertTrue(ticking(() -> contacts.getAdapter() != null && position(contacts, "member01") >= 0));
        return screen;
    }

    @Test
    public void sharesAnItemToAPickedContact() throws Exception {
        ShareActivity screen = open("w3user01", "Password1");
        ListView contacts = (ListView) screen.findViewById(R.id.lv_contacts);
        int at = position(contacts, "member01");
        // Picks the row with no view; the position and id are both the row's index.
        contacts.performItemClick(null, at, at);
        // Counts stored shares before sending, so exactly one new one can be checked.
        int before = server().data.getJSONArray("shareMessages").size();
        screen.findViewById(R.id.tv_right_button).performClick();
        // Closing happens on a delayed post, so the looper clock has to run while waiting.
        assertTrue(ticking(screen::isFinishing));
        assertEquals(ShareActivity.SHARE_RESULT_SUCCESS, shadowOf(screen).getResultCode());
        JSONArray sent = server().data.getJSONArray("shareMessages");
        assertEquals(before + 1, sent.size());
        JSONObject m = sent.getJSONObject(sent.size() - 1);
        // The four fields are joined with '/' to check them in one assertion: w3user01 sent 1001
        // to member01 at second 12.
        assertEquals("w3user01/member01/1001/12",
                m.getString("from") + "/" + m.getString("to") + "/" + m.getString("infoId") + "/" + m.getString("playTime"));
    }

    /** A customer's leading block lists every W3 and manager contact before the other customers. */
    @Test
    public void customerSeesEveryStaffContact() throws Exception {
        // open waits until member01, a customer, is listed. Staff are listed before customers, so
        // their rows are already there.
        ListView contacts = (ListView) open("customer01", "Password3").findViewById(R.id.lv_contacts);
        assertTrue(position(contacts, "w3user01") >= 0);
        assertTrue(position(contacts, "manager01") >= 0);
    }

    /** Waits while the main looper's clock runs: the screen polls and answers on delays. */
    private static boolean ticking(java.util.concurrent.Callable<Boolean> done) throws Exception {
        return waitFor(() -> {
            // Each poll moves the main looper's clock 150 ms. A plain wait would never run posts
            // that are delayed.
            shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(150));
            return done.call();
        });
    }

    /**
     * Returns -1 when no Contact has the id. Items of other types are skipped.
     */
    private static int position(ListView list, String userId) {
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            Object o = list.getAdapter().getItem(i);
            if (o instanceof Contact && userId.equals(((Contact) o).getUserId())) {
                return i;
            }
        }
        return -1;
    }
}
