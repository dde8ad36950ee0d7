/*
 * Runs the legacy log-in flow and the screens it leads to against the test server that TestSupport
 * provides. The server's data JSON is both checked and edited. Each step starts a screen from an
 * intent, types, clicks, and uses next to wait for the following screen's intent, which is then
 * used to start that screen. AccountScreens restores the accounts array after each test. Other
 * server keys edited here, such as points, head images and nicknames, are put back by the test
 * that changed them.
 */
package com.huawei.hwc.Account.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;

import com.huawei.hc.utils.HCSharedPreUtil;
import com.huawei.hc.utils.IPreferences;
import com.huawei.hwc.R;
import com.huawei.hwc.activity.AvatarSettingActivity;
import com.huawei.hwc.activity.CropImageActivity;
import com.huawei.hwc.activity.EditPassWordActivity;
import com.huawei.hwc.activity.ForgetPasswordActivity;
import com.huawei.hwc.activity.LoginActivity;
import com.huawei.hwc.activity.MainActivity;
import com.huawei.hwc.activity.NewPassWordActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;

import static org.robolectric.Shadows.shadowOf;

/**
 * The legacy log-in screen, the first profile set-up it leads to, a forgotten
 * password reset by SMS, a password change.
 */
@RunWith(RobolectricTestRunner.class)
public class LegacyAccountTest extends AccountScreens {

    /**
     * The number and userType 1 go in as extras, so the screen opens with the number already
     * filled in. The method returns right after the click without waiting, so callers can expect
     * either a next screen or a toast.
     */
    private static LoginActivity legacyLogin(String number, String password) {
        LoginActivity screen = start(LoginActivity.class, new Intent().putExtra("PhoneNumber", number).putExtra("userType", 1));
        type(screen, R.id.et_password, password);
        click(screen, R.id.btn_login);
        return screen;
    }

    @Test
    public void phoneUserLogsInAndClosedAccountIsRefused() throws Exception {
        LoginActivity screen = legacyLogin("13800000002", "Password2");
        // next fails the test, listing the recent requests, if MainActivity is not started in
        // time.
        next(screen, MainActivity.class);
        assertEquals("13800000002", IPreferences.getUserAccount());
        // The default is false, so this passes only if the log-in actually saved autoLogin as
        // true.
        assertTrue(HCSharedPreUtil.read("autoLogin", false));

        // A status of INVALID on the server's record makes the same credentials fail with the
        // account-closed toast.
        account("13800000002").put("status", "INVALID");
        LoginActivity closed = legacyLogin("13800000002", "Password2");
        assertTrue(toastSays(closed.getString(R.string.account_closed)));
    }

    @Test
    public void newUserSetsAvatarAndNicknameFirst() throws Exception {
        // An INACTIVE account sends the log-in to avatar set-up instead of the main screen.
        account("13800000002").put("activeStatus", "INACTIVE");
        // The starting points are kept so the test can check the award and restore the value at
        // the end.
        int points = server().data.getJSONObject("mePoints").getIntValue("13800000002");
        LoginActivity login = legacyLogin("13800000002", "Password2");
        AvatarSettingActivity screen = start(AvatarSettingActivity.class, next(login, AvatarSettingActivity.class));

        File picture = new File(screen.getCacheDir(), "picked.png");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            // An 800 by 600 PNG written to the cache folder gives the crop screen a real image
            // file to load.
            Bitmap.createBitmap(800, 600, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // gotoCropActivity is called directly, without going through an image picker.
        screen.gotoCropActivity(Uri.fromFile(picture));
        Intent crop = next(screen, CropImageActivity.class);
        CropImageActivity cropper = start(CropImageActivity.class, crop);
        // The cropper's result is handed back to the avatar screen, which uploads it; the wait
        // ends once the server has a head image for the number.
        shadowOf(screen).receiveResult(crop, shadowOf(cropper).getResultCode(), shadowOf(cropper).getResultIntent());
        assertTrue(waitFor(() -> server().data.getJSONObject("meHeadImages").containsKey("13800000002")));

        // A nickname of spaces only keeps the enter button disabled.
        type(screen, R.id.et_nickname, "  ");
        assertFalse(screen.findViewById(R.id.btn_enter_index_page).isEnabled());
        type(screen, R.id.et_nickname, "Lisi");
        click(screen, R.id.btn_enter_index_page);
        next(screen, MainActivity.class);
        assertEquals("Lisi", server().data.getJSONObject("mediaNicknames").getString("13800000002"));
        assertEquals("ACTIVE", account("13800000002").getString("activeStatus"));
        // The award is 10 points on top of the earlier value; for example, 20 becomes 30.
        assertTrue(waitFor(() -> server().data.getJSONObject("mePoints").getIntValue("13800000002") == points + 10));
        // The three keys are put back by hand, since the @After in AccountScreens restores only
        // the accounts array.
        server().data.getJSONObject("mePoints").put("13800000002", points);
        server().data.getJSONObject("meHeadImages").remove("13800000002");
        server().data.getJSONObject("mediaNicknames").remove("13800000002");
    }

    @Test
    public void forgottenPasswordIsResetBySms() throws Exception {
        LoginActivity login = start(LoginActivity.class, null);
        click(login, R.id.tv_forget_pwd);
        ForgetPasswordActivity screen = start(ForgetPasswordActivity.class, next(login, ForgetPasswordActivity.class));
        // Counting requests first lets the wait below look only at requests made after the number
        // is typed.
        int before = server().requests.size();
        type(screen, R.id.find_number, "13800000002");
        // the screen looks the number up a moment after typing, and shows the code row empty
        assertTrue(waitFor(() -> {
            // The main looper is idled on each poll so that the screen's delayed lookup gets a
            // chance to run.
            shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
            return requestsSince(before).contains(
                    "/mcloud/umag/FreeProxyForText/hwc_account/rest/public/account/fetch");
        }));
        settle();
        click(screen, R.id.tbtn_send_sms_code);
        assertTrue(waitFor(() -> server().sentCodes.containsKey("13800000002")));
        String code = server().sentCodes.get("13800000002");
        // The wrong code always differs from the sent one: "111111" if the sent code is "000000",
        // otherwise "000000".
        type(screen, R.id.et_sms_code, code.equals("000000") ? "111111" : "000000");
        click(screen, R.id.btn_next);
        settle();
        // After a wrong code, the screen starts nothing.
        assertNull(shadowOf(screen).peekNextStartedActivity());
        type(screen, R.id.et_sms_code, code);
        click(screen, R.id.btn_next);

        NewPassWordActivity set = start(NewPassWordActivity.class, next(screen, NewPassWordActivity.class));
        // On this screen et_old_pwd takes the new password and et_new_pwd its repeat, as the
        // mismatch toast and the saved result below show.
        type(set, R.id.et_old_pwd, "Changed99");
        type(set, R.id.et_new_pwd, "Changed98");
        click(set, R.id.confirm_btn);
        assertTrue(toastSays(set.getString(R.string.pwd_not_the_same)));
        type(set, R.id.et_new_pwd, "Changed99");
        click(set, R.id.confirm_btn);
        // After the reset the screen returns to the log-in main screen, with the number passed in
        // the PhoneNumber extra.
        Intent back = next(set, LoginMainActivity.class);
        assertEquals("13800000002", back.getStringExtra("PhoneNumber"));
        assertEquals("Changed99", account("13800000002").getString("password"));
    }

    @Test
    public void passwordChangeNeedsTheOldPassword() throws Exception {
        login("w3user01", "Password1");
        // uid and autoLogin are saved as a logged-in user's would be, so the change can act on
        // them.
        HCSharedPreUtil.save("uid", "w3user01");
        HCSharedPreUtil.save("autoLogin", true);
        EditPassWordActivity screen = start(EditPassWordActivity.class, null);
        // Password0 is not the stored password, so the first commit gets the wrong-old-password
        // toast.
        type(screen, R.id.et_set_password, "Password0");
        type(screen, R.id.new_password_et, "Changed99");
        click(screen, R.id.commit_btn);
        assertTrue(toastSays("the old password is wrong"));
        type(screen, R.id.et_set_password, "Password1");
        click(screen, R.id.commit_btn);
        next(screen, LoginMainActivity.class);
        assertEquals("Changed99", account("w3user01").getString("password"));
        // The default is true, so reading false proves the change cleared autoLogin.
        assertFalse(HCSharedPreUtil.read("autoLogin", true));
    }
}
