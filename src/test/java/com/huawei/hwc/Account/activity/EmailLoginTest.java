/*
 * Drives the e-mail account screens end to end under Robolectric. enterEmail walks from the first
 * log-in screen through the domain search to the screen the entered address leads to, and each
 * test goes on from the intent it returns or from a hand-built intent. Tests type into fields and
 * press Next. They then check the toast, the next started screen, the account stored on the test
 * server, and the permission and login type saved in IPreferences. The code tests read the code
 * the server recorded as sent, so the screen that causes the mailing must be reached before the
 * code is looked up.
 */
package com.huawei.hwc.Account.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import com.huawei.hc.utils.IPreferences;
import com.huawei.hwc.R;
import com.huawei.hwc.activity.MainActivity;
import com.huawei.hwc.activity.PreferenceSelectActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWindowManagerImpl;

/**
 * E-mail log-in, e-mail registration, e-mail password reset.
 */
@RunWith(RobolectricTestRunner.class)
public class EmailLoginTest extends AccountScreens {

    /** From the first log-in screen: types the name, picks the domain in the search screen, presses Next. */
    static Intent enterEmail(String name, String domainQuery, Class<?> expected) throws Exception {
        LoginMainActivity main = start(LoginMainActivity.class, null);
        click(main, R.id.login_email);
        EmailInputActivity input = start(EmailInputActivity.class, next(main, EmailInputActivity.class));
        click(input, R.id.btn_next);
        // Pressing Next while the address field is still empty must stop on this screen with the
        // prompt toast, before any domain is chosen.
        assertTrue(toastSays(input.getString(R.string.login_please_input_email_add)));

        click(input, R.id.auth_emial_suffix);
        // The search screen is opened from the intent the input screen fired, and pickFirst gets
        // that intent together with both screens.
        Intent searchIntent = next(input, EmailSearchActivity.class);
        EmailSearchActivity search = start(EmailSearchActivity.class, searchIntent);
        type(search, R.id.edit_email_suffix, domainQuery);
        pickFirst(input, searchIntent, search, R.id.email_list, R.id.item_email);

        type(input, R.id.edit_email_adds, name);
        click(input, R.id.btn_next);
        // The caller names the screen the address should lead to: here a known address leads to
        // password log-in and a new one to registration.
        return next(input, expected);
    }

    @Test
    public void customerLogsInWithCompanyEmail() throws Exception {
        // The query "customer" picks the customer.example domain, so the account extra is the
        // typed name joined to it with @, and the company name comes with the domain.
        Intent intent = enterEmail("wang.wu", "customer", EmailLoginActivity.class);
        assertEquals("wang.wu@customer.example", intent.getStringExtra("mAccount"));
        assertEquals("CustomerCorp", intent.getStringExtra("emailCompanyName"));
        EmailLoginActivity screen = start(EmailLoginActivity.class, intent);
        // A five-character password is refused with the password-rule toast.
        type(screen, R.id.edit_email_password, "short");
        click(screen, R.id.btn_next);
        assertTrue(toastSays(screen.getString(R.string.login_note_password)));
        // shown once, as the toast above, and not also as a window of its own
        assertTrue(((ShadowWindowManagerImpl) Shadow.extract(screen.getSystemService(Context.WINDOW_SERVICE))).getViews().stream()
                .noneMatch(v -> v instanceof TextView));
        type(screen, R.id.edit_email_password, "Password3");
        click(screen, R.id.btn_next);
        // Only the correct password reaches the main screen; the saved permission is then CUSTOMER
        // and the login type 3.
        next(screen, MainActivity.class);
        assertEquals("CUSTOMER", IPreferences.getPermission());
        assertEquals(3, IPreferences.getUserLoginType());
    }

    @Test
    public void failedLoginBundleCallEndsTheSpinner() throws Exception {
        // The same minimal intent, holding only the account, starts all three e-mail screens that
        // own a loginCallback, and each callback is made to fail in turn.
        Intent intent = new Intent().putExtra("mAccount", "qian.qi@member.example");
        EmailLoginActivity login = start(EmailLoginActivity.class, intent);
        failLoginCall(login, login.loginCallback);
        EmailRegisterActivity register = start(EmailRegisterActivity.class, intent);
        failLoginCall(register, register.loginCallback);
        EmailSetPassWordActivity set = start(EmailSetPassWordActivity.class, intent);
        failLoginCall(set, set.loginCallback);
    }

    @Test
    public void newEmailRegistersWithTheMailedCode() throws Exception {
        Intent intent = enterEmail("new.user", "partner", EmailRegisterActivity.class);
        // The code is looked up by the full address; null would mean none was sent when the
        // registration screen was reached.
        String code = server().sentCodes.get("new.user@partner.example");
        assertNotNull(code);
        EmailRegisterActivity screen = start(EmailRegisterActivity.class, intent);
        // A three-digit code is refused with the code-error text, while a code of the right length
        // but the wrong value is answered by the server as "wrong verification code".
        type(screen, R.id.email_code, "123");
        type(screen, R.id.edit_email_password, "NewPass99");
        click(screen, R.id.btn_next);
        assertTrue(toastSays(screen.getString(R.string.login_code_error)));
        // The wrong code is 00000 unless that is the real one, and then 11111, so it always
        // differs from the mailed code.
        type(screen, R.id.email_code, code.equals("00000") ? "11111" : "00000");
        click(screen, R.id.btn_next);
        assertTrue(toastSays("wrong verification code"));

        type(screen, R.id.email_code, code);
        click(screen, R.id.btn_next);
        // A newly registered account goes to interest selection instead of the main screen.
        next(screen, PreferenceSelectActivity.class);
        // The server keys the new account by the address with the @ removed, and that same key is
        // saved as the user account.
        assertEquals("new.user@partner.example", account("new.userpartner.example").getString("email"));
        // The e-mail of a VIP company (PartnerCorp) makes the new user its customer.
        assertEquals("CUSTOMER", IPreferences.getPermission());
        assertEquals("new.userpartner.example", IPreferences.getUserAccount());
    }

    @Test
    public void forgottenPasswordIsResetWithTheMailedCode() throws Exception {
        Intent intent = new Intent().putExtra("mAccount", "qian.qi@member.example").putExtra("emailCompanyName", "MemberCorp");
        EmailLoginActivity login = start(EmailLoginActivity.class, intent);
        // By the time the verify screen is started, the server has recorded a code for the address
        // carried in the intent.
        click(login, R.id.btn_forget);
        EmailVerifyActivity verify = start(EmailVerifyActivity.class, next(login, EmailVerifyActivity.class));
        String code = server().sentCodes.get("qian.qi@member.example");
        type(verify, R.id.email_code, code.equals("00000") ? "11111" : "00000");
        click(verify, R.id.btn_next);
        assertTrue(toastSays("wrong verification code"));
        type(verify, R.id.email_code, code);
        click(verify, R.id.btn_next);

        EmailSetPassWordActivity set = start(EmailSetPassWordActivity.class, next(verify, EmailSetPassWordActivity.class));
        type(set, R.id.edit_email_password, "Reset1234");
        click(set, R.id.btn_next);
        next(set, MainActivity.class);
        // The account stored under member01 now holds the new password, and the log-in lands with
        // permission NOT_VIP_CUSTOMER.
        assertEquals("Reset1234", account("member01").getString("password"));
        assertEquals("NOT_VIP_CUSTOMER", IPreferences.getPermission());
    }
}
