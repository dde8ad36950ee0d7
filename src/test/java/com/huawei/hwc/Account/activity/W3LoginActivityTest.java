/*
 * Walks the employee log-in from the first log-in screen to the main screen. It checks the
 * password length rule, a wrong password answered by the server, and the W3 role, login type 2 and
 * account saved after success. A second test makes the screen's loginCallback fail.
 */
package com.huawei.hwc.Account.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.huawei.hc.utils.IPreferences;
import com.huawei.hwc.R;
import com.huawei.hwc.activity.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Employee (W3) log-in from the first log-in screen; the account status grants the W3 role.
 */
@RunWith(RobolectricTestRunner.class)
public class W3LoginActivityTest extends AccountScreens {

    @Test
    public void employeeLogsInWithNameAndPassword() throws Exception {
        LoginMainActivity main = start(LoginMainActivity.class, null);
        click(main, R.id.login_w3);
        W3LoginActivity screen = start(W3LoginActivity.class, next(main, W3LoginActivity.class));
        type(screen, R.id.login_w3_account, "w3user01");
        // Five characters break the eight-character rule; Password9 passes the rule but is not the
        // password of w3user01.
        type(screen, R.id.login_w3_password, "short");
        click(screen, R.id.btn_next);
        assertTrue(toastSays(screen.getString(R.string.pwd_at_least_8_characters)));
        type(screen, R.id.login_w3_password, "Password9");
        click(screen, R.id.btn_next);
        assertTrue(toastSays("wrong account or password"));

        type(screen, R.id.login_w3_password, "Password1");
        click(screen, R.id.btn_next);
        next(screen, MainActivity.class);
        assertEquals("W3", IPreferences.getPermission());
        assertEquals(2, IPreferences.getUserLoginType());
        assertEquals("w3user01", IPreferences.getUserAccount());
    }

    @Test
    public void failedLoginBundleCallEndsTheSpinner() throws Exception {
        // The screen is started with no intent at all for the callback check.
        W3LoginActivity screen = start(W3LoginActivity.class, null);
        failLoginCall(screen, screen.loginCallback);
    }
}
