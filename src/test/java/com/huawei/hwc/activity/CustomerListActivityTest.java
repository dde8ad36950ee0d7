/*
 * Drives a manager's customer screens from the me screen against the test server, and reads the
 * server's "meCustomers" and "meSms" data back to check what each action changed. The manager test
 * opens the first customer, reopens a closed account, closes an open one and reopens it, then
 * sends an SMS from another account's row. Both account statuses it touches are put back in a
 * finally block, because the server data is shared with later tests. The second test checks that a
 * non-manager's list ends in the load-failure text.
 */
package com.huawei.hwc.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.widget.EditText;
import android.widget.ListView;

import com.alibaba.fastjson.JSONObject;
import com.huawei.hwc.R;
import com.huawei.hwc.entity.AcountVo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;

/**
 * A MANAGER's customers: reopening a closed account, closing an open one and opening it again,
 * and sending an invitation SMS; a user who is not a manager gets no list from the server.
 */
@RunWith(RobolectricTestRunner.class)
public class CustomerListActivityTest extends MeFlow {
    /**
     * Searches every customer of manager01 in the server data and returns the live account object
     * whose userAccount matches, so callers read and write the server's own status. It returns
     * null when no account matches, and the callers' getString or put would then throw a
     * NullPointerException.
     */
    private static JSONObject account(String userAccount) {
        for (Object c : server().data.getJSONObject("meCustomers").getJSONArray("manager01")) {
            for (Object a : ((JSONObject) c).getJSONArray("accounts")) {
                if (((JSONObject) a).getString("userAccount").equals(userAccount)) {
                    return (JSONObject) a;
                }
            }
        }
        return null;
    }

    @Test
    public void managerReopensAnAccountAndInvites() throws Exception {
        signIn("manager01", "Password4");
        MeActivity me = me();
        assertTrue(waitFor(() -> shown(me, R.id.customer_ll)));
        CustomerListActivity customers = tap(me, R.id.customer_ll, CustomerListActivity.class);
        ListView list = (ListView) customers.findViewById(R.id.customer_list_lv);
        // The list loads asynchronously, so the test waits for the adapter to hold both of the
        // manager's customers before clicking the first one.
        assertTrue(waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2));
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        CustomerInfoActivity info = next(customers, CustomerInfoActivity.class);

        ListView accounts = (ListView) info.findViewById(R.id.account_lv);
        assertEquals(3, accounts.getAdapter().getCount());
        try {
            // Row 2 is account 13900000003, which starts closed; its dialog's handle entry reopens
            // it, and the server's status turns "registered".
            accounts.performItemClick(accounts.getAdapter().getView(2, null, accounts), 2, 2);
            Dialog open = ShadowDialog.getLatestDialog();
            open.findViewById(R.id.handle_ll).performClick();
            assertTrue(waitFor(() -> "registered".equals(account("13900000003").getString("status"))));

            // Closing an open account, then (once the row shows it closed) opening it again.
            List<AcountVo> rows = ReflectionHelpers.getField(info, "acountVos");
            // rows is the activity's own list, so waiting on rows.get(0).status proves the screen
            // updated, and the server check that follows proves the change reached the server.
            accounts.performItemClick(accounts.getAdapter().getView(0, null, accounts), 0, 0);
            ShadowDialog.getLatestDialog().findViewById(R.id.handle_ll).performClick();
            assertTrue(waitFor(() -> "closed".equals(rows.get(0).status)));
            assertEquals("closed", account("13900000001").getString("status"));
            // The same dialog entry, tapped again on the now closed row 0, reopens account
            // 13900000001.
            accounts.performItemClick(accounts.getAdapter().getView(0, null, accounts), 0, 0);
            ShadowDialog.getLatestDialog().findViewById(R.id.handle_ll).performClick();
            assertTrue(waitFor(() -> "registered".equals(rows.get(0).status)));
            assertEquals("registered", account("13900000001").getString("status"));

            // On row 1, account 13900000002, the handle entry opens the SMS screen instead, and
            // the message is addressed to that account.
            accounts.performItemClick(accounts.getAdapter().getView(1, null, accounts), 1, 1);
            ShadowDialog.getLatestDialog().findViewById(R.id.handle_ll).performClick();
            SMSActivity sms = next(info, SMSActivity.class);
            ((EditText) sms.findViewById(R.id.sms_content_tv)).setText("JoinUs");
            org.robolectric.util.ReflectionHelpers.<android.view.View>getField(sms, "mRightButton").performClick();
            // The SMS screen finishing marks the send as done; the last entry of "meSms" is then
            // the message just stored.
            assertTrue(waitFor(sms::isFinishing));
            JSONObject sent = server().data.getJSONArray("meSms").getJSONObject(server().data.getJSONArray("meSms").size() - 1);
            assertEquals("13900000002", sent.getString("receiver"));
            assertEquals("JoinUs", sent.getString("content"));
        } finally {
            account("13900000003").put("status", "closed");
            account("13900000001").put("status", "registered");
        }
    }

    @Test
    public void nonManagerGetsNoCustomers() throws Exception {
        signIn("w3user01", "Password1");
        MeActivity me = me();
        CustomerListActivity customers = tap(me, R.id.customer_ll, CustomerListActivity.class);
        // The server returns no customers to a non-manager, so the list's empty view shows the
        // load-failure text.
        assertTrue(waitFor(() -> customers.getString(R.string.loading_fail_click).equals(emptyText(customers))));
    }
}
