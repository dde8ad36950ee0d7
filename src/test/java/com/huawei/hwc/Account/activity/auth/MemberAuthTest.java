/*
 * Promotes a guest through member authentication against the test server. @Before logs in through
 * the server and sets the local permission to GUEST. Each test then passes a sent code, either by
 * company e-mail or by phone. Success opens AuthSucceedActivity and sets CUSTOMER both locally and
 * on the server's account. An unknown phone leads to AuthFailedActivity and a report form, whose
 * content is read back from the server's feedback list.
 */
package com.huawei.hwc.Account.activity.auth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;

import com.alibaba.fastjson.JSONObject;
import com.huawei.hc.utils.IPreferences;
import com.huawei.hwc.Account.activity.AccountScreens;
import com.huawei.hwc.Account.activity.EmailSearchActivity;
import com.huawei.hwc.R;
import com.huawei.hwc.activity.CountryCodeActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * Member authentication by company e-mail, by phone, and the report a user sends when it
 * fails (the contact form of the legacy log-in).
 */
@RunWith(RobolectricTestRunner.class)
public class MemberAuthTest extends AccountScreens {

    @Before
    public void signInAsGuest() throws Exception {
        // The login helper returns the server's reply; code "200" means the log-in succeeded.
        assertEquals("200", login("13800000002", "Password2").get("code"));
        IPreferences.setPermission("GUEST");
    }

    @Test
    public void companyEmailMakesTheGuestACustomer() throws Exception {
        AuthEmailActivity screen = start(AuthEmailActivity.class, new Intent().putExtra("isFrom", "MainActivity"));
        click(screen, R.id.auth_emial_suffix);
        Intent searchIntent = next(screen, EmailSearchActivity.class);
        EmailSearchActivity search = start(EmailSearchActivity.class, searchIntent);
        type(search, R.id.edit_email_suffix, "customer");
        pickFirst(screen, searchIntent, search, R.id.email_list, R.id.item_email);
        type(screen, R.id.edit_email_adds, "li.si");
        click(screen, R.id.text_countdown);
        assertTrue(waitFor(() -> server().sentCodes.containsKey("li.si@customer.example")));
        String code = server().sentCodes.get("li.si@customer.example");

        // A 4-digit wrong code that always differs from the sent one: "1111" if the sent code is
        // "0000", otherwise "0000".
        type(screen, R.id.edit_email_code, code.equals("0000") ? "1111" : "0000");
        click(screen, R.id.btn_next);
        assertTrue(toastSays(screen.getString(R.string.login_code_error)));
        type(screen, R.id.edit_email_code, code);
        click(screen, R.id.btn_next);
        Intent done = next(screen, AuthSucceedActivity.class);
        // The success screen receives its message through the "note" extra.
        assertEquals(screen.getString(R.string.login_auth_succeed_vip_member), done.getStringExtra("note"));
        assertEquals("CUSTOMER", IPreferences.getPermission());
        assertEquals("CUSTOMER", account("13800000002").getString("permission"));
        assertTrue(IPreferences.getAutnState());
    }

    @Test
    public void unknownPhoneFailsAndTheUserReportsIt() throws Exception {
        AuthPhoneActivity screen = start(AuthPhoneActivity.class, new Intent().putExtra("isFrom", "MainActivity"));
        // A phone number without a country code is refused with a toast before any code is sent.
        type(screen, R.id.edit_phone, "13900000009");
        click(screen, R.id.text_countdown);
        assertTrue(toastSays(screen.getString(R.string.phone_countrycode_can_not_empty)));
        click(screen, R.id.btn_country);
        Intent pickIntent = next(screen, CountryCodeActivity.class);
        CountryCodeActivity picker = start(CountryCodeActivity.class, pickIntent);
        // Searching "+86" narrows the country list, so the first row is the +86 entry.
        type(picker, R.id.et_search, "+86");
        pickFirst(screen, pickIntent, picker, R.id.listview, R.id.item_country);
        click(screen, R.id.text_countdown);
        // Here codes are keyed by the bare number, unlike the "+86" keys that registration uses.
        assertTrue(waitFor(() -> server().sentCodes.containsKey("13900000009")));
        type(screen, R.id.edit_phone_code, server().sentCodes.get("13900000009"));
        click(screen, R.id.btn_next);

        AuthFailedActivity failed = start(AuthFailedActivity.class, next(screen, AuthFailedActivity.class));
        // A failed check leaves the server's permission at GUEST.
        assertEquals("GUEST", account("13800000002").getString("permission"));
        click(failed, R.id.btn_next);
        ReportActivity report = start(ReportActivity.class, next(failed, ReportActivity.class));
        Dialog form = ShadowDialog.getLatestDialog();
        // Submitting the empty form shows the name-required toast.
        press(form.findViewById(R.id.btn_submit));
        assertTrue(toastSays(report.getString(R.string.name_required)));
        ((android.widget.TextView) form.findViewById(R.id.et_name)).setText("Li Si");
        ((android.widget.TextView) form.findViewById(R.id.et_company)).setText("CustomerCorp");
        ((android.widget.TextView) form.findViewById(R.id.et_custom_name)).setText("Chen");
        ((android.widget.TextView) form.findViewById(R.id.et_custom_phone)).setText("13700000000");
        press(form.findViewById(R.id.btn_submit));
        assertTrue(toastSays(report.getString(R.string.submit_success)));
        String content = null;
        // Every entry is scanned, and the last one that mentions "Li Si" is kept.
        for (Object o : server().data.getJSONArray("accountLoginFeedback")) {
            String c = ((JSONObject) o).getString("content");
            content = c.contains("Li Si") ? c : content;
        }
        // A customer with an account manager gives no province; the report leaves it out.
        assertTrue(content, content.contains("AuthPhoneActivity") && !content.contains("null"));
    }

    @Test
    public void knownCustomerPhoneMakesTheGuestACustomer() throws Exception {
        // No isFrom extra is given, and the country code is written straight into the button's
        // text instead of being picked.
        AuthPhoneActivity screen = start(AuthPhoneActivity.class, new Intent());
        type(screen, R.id.edit_phone, "13900000001");
        ((android.widget.TextView) screen.findViewById(R.id.btn_country)).setText("+86");
        click(screen, R.id.text_countdown);
        assertTrue(waitFor(() -> server().sentCodes.containsKey("13900000001")));
        // "12" does not match the sent code, so Next shows the code-error toast.
        type(screen, R.id.edit_phone_code, "12");
        click(screen, R.id.btn_next);
        assertTrue(toastSays(screen.getString(R.string.login_code_error)));
        type(screen, R.id.edit_phone_code, server().sentCodes.get("13900000001"));
        click(screen, R.id.btn_next);
        assertNotNull(next(screen, AuthSucceedActivity.class));
        assertEquals("CUSTOMER", IPreferences.getPermission());
    }
}
