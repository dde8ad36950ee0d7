/*
 * Drives the phone-number screens. enterNumber fills in the country code and number on the first
 * log-in screen, ticks the protocol and waits for the country name before pressing Next, and the
 * tests go on on the SMS screen with the intent it returns. The is_exsit extra of that intent
 * tells the SMS screen whether to log in an existing number or to register a new one with a
 * password. Codes are read from what the test server recorded as sent, keyed by country code plus
 * number.
 */
package com.huawei.hwc.Account.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.huawei.hc.utils.HCSharedPreUtil;
import com.huawei.hc.utils.IPreferences;
import com.huawei.hwc.R;
import com.huawei.hwc.activity.MainActivity;
import com.huawei.hwc.activity.PreferenceSelectActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Phone number and code, log-in with the SMS code, registration with the phone.
 */
@RunWith(RobolectricTestRunner.class)
public class PhoneLoginTest extends AccountScreens {

    /** Fills the number on the first log-in screen and presses Next; returns the SMS screen's intent. */
    private static Intent enterNumber(String number) throws Exception {
        LoginMainActivity main = start(LoginMainActivity.class, null);
        type(main, R.id.et_country_code, "+86");
        type(main, R.id.et_account, number);
        // Next stays disabled until the protocol box is ticked, even with a number filled in.
        assertFalse(main.findViewById(R.id.btn_next).isEnabled());
        click(main, R.id.ibtn_agree_protocol);
        // The country name is filled in from the typed code only after a delay, so the test waits
        // until "+86" shows as China before pressing Next.
        waitFor(() -> "China".contentEquals(((android.widget.TextView) main.findViewById(R.id.country_name)).getText()));
        click(main, R.id.btn_next);
        return next(main, VerifySMSActivity.class);
    }

    @Test
    public void existingNumberLogsInWithTheSmsCode() throws Exception {
        Intent verify = enterNumber("13800000002");
        // 13800000002 is a known number, so the SMS screen is told it exists.
        assertTrue(verify.getBooleanExtra("is_exsit", false));
        String code = server().sentCodes.get("+8613800000002");
        assertNotNull(code);

        VerifySMSActivity screen = start(VerifySMSActivity.class, verify);
        // A wrong six-digit code, chosen so that it differs from the real one, reaches the server
        // and is refused there.
        type(screen, R.id.login_phone_code, code.equals("000000") ? "111111" : "000000");
        click(screen, R.id.btn_next);
        assertTrue(toastSays("wrong verification code"));

        type(screen, R.id.login_phone_code, code);
        click(screen, R.id.btn_next);
        next(screen, MainActivity.class);
        // SMS log-in saves login type 1, the GUEST role and the country code used, and turns auto
        // log-in on.
        assertEquals(1, IPreferences.getUserLoginType());
        assertEquals("GUEST", IPreferences.getPermission());
        assertEquals("+86", IPreferences.getCountryCode());
        assertTrue(HCSharedPreUtil.read("autoLogin", false));
    }

    @Test
    public void newNumberRegistersWithCodeAndPassword() throws Exception {
        Intent verify = enterNumber("13900000077");
        // With a default of true, this passes only if the extra is present and false, which marks
        // a new number.
        assertFalse(verify.getBooleanExtra("is_exsit", true));
        String code = server().sentCodes.get("+8613900000077");
        VerifySMSActivity screen = start(VerifySMSActivity.class, verify);
        type(screen, R.id.login_phone_code, code);
        // With a valid code but a short password, the screen refuses with the eight-character
        // toast.
        type(screen, R.id.login_phone_password, "short");
        click(screen, R.id.btn_next);
        assertTrue(toastSays(screen.getString(R.string.pwd_at_least_8_characters)));

        type(screen, R.id.login_phone_password, "NewPass99");
        click(screen, R.id.btn_next);
        // A new user chooses interests first.
        next(screen, PreferenceSelectActivity.class);
        // The new account is stored on the server under the bare number, without the country code.
        assertEquals("NewPass99", account("13900000077").getString("password"));
        assertEquals("GUEST", IPreferences.getPermission());
        assertTrue(HCSharedPreUtil.read("autoLogin", false));
    }

    @Test
    public void numberAndCodeRules() throws Exception {
        // Checks three inputs in turn on the first screen, each refused with its own toast: an
        // empty number, a number with letters, and an unknown country code.
        LoginMainActivity main = start(LoginMainActivity.class, null);
        type(main, R.id.et_country_code, "+86");
        click(main, R.id.ibtn_agree_protocol);
        waitFor(() -> "China".contentEquals(((android.widget.TextView) main.findViewById(R.id.country_name)).getText()));
        click(main, R.id.btn_next);
        assertTrue(toastSays(main.getString(R.string.phone_num_can_not_empty)));
        type(main, R.id.et_account, "12ab");
        click(main, R.id.btn_next);
        assertTrue(toastSays(main.getString(R.string.phone_num_format_is_wrong)));
        // With +999 a well-formed number is still refused, because no country matches the code.
        type(main, R.id.et_country_code, "+999");
        type(main, R.id.et_account, "13800000002");
        click(main, R.id.btn_next);
        assertTrue(toastSays(main.getString(R.string.select_correct_code)));

        // The SMS screen is started directly; a five-digit code gets the code-error text instead
        // of the server's wrong-code message.
        Intent intent = new Intent().putExtra("mAccount", "13800000002").putExtra("mCountryCode", "+86")
                .putExtra("is_exsit", true);
        VerifySMSActivity screen = start(VerifySMSActivity.class, intent);
        type(screen, R.id.login_phone_code, "12345");
        click(screen, R.id.btn_next);
        assertTrue(toastSays(screen.getString(R.string.login_code_error)));
    }

    @Test
    public void failedLoginBundleCallEndsTheSpinner() throws Exception {
        // The screen is started without is_exsit, and its loginCallback is made to fail.
        Intent intent = new Intent().putExtra("mAccount", "13800000002").putExtra("mCountryCode", "+86");
        VerifySMSActivity screen = start(VerifySMSActivity.class, intent);
        failLoginCall(screen, screen.loginCallback);
    }
}
