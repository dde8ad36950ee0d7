/*
 * Runs the legacy phone registration and the contact form for a number without access against the
 * test server. The helper fills in the country, gets and types the SMS code, and steps the
 * protocol checkbox through both states before the final Next. A number the server marks as opened
 * ends on avatar set-up, while a closed one gets the account-closed toast. An unknown number at
 * the legacy log-in gets a contact form, whose submission is read back from the server's feedback
 * list.
 */
package com.huawei.hwc.Account.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.huawei.hwc.R;
import com.huawei.hwc.activity.AvatarSettingActivity;
import com.huawei.hwc.activity.LoginActivity;
import com.huawei.hwc.activity.RegisterActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * The legacy phone registration (for a number a manager opened), the contact form a user
 * without access sends from the legacy log-in.
 */
@RunWith(RobolectricTestRunner.class)
public class LegacyRegisterTest extends AccountScreens {

    /**
     * The account and password arrive as extras, so the server record created later carries
     * "NewPass99".
     */
    private static RegisterActivity register(String number) throws Exception {
        RegisterActivity screen = start(RegisterActivity.class, new Intent().putExtra("account", number)
                .putExtra("password", "NewPass99"));
        // the country list loads in the background; the name shows once a code is typed after that
        assertTrue(waitFor(() -> {
            // The code is typed again on each poll because the country name appears only if 86 is
            // typed after the list has loaded.
            type(screen, R.id.et_country_code, "86");
            return "China".contentEquals(((TextView) screen.findViewById(R.id.country_name)).getText());
        }));
        click(screen, R.id.btn_send_sms_code);
        // Codes sent here are keyed by "+86" plus the number, for example "+8613900000002".
        assertTrue(waitFor(() -> server().sentCodes.containsKey("+86" + number)));
        type(screen, R.id.et_sms_code, server().sentCodes.get("+86" + number));
        // The first click leaves the protocol unaccepted, so Next shows the please-agree toast;
        // the second click accepts it.
        click(screen, R.id.ibtn_agree_protocol);
        click(screen, R.id.btn_next);
        assertTrue(toastSays(screen.getString(R.string.please_agree_protocol)));
        click(screen, R.id.ibtn_agree_protocol);
        click(screen, R.id.btn_next);
        return screen;
    }

    @Test
    public void openedNumberRegistersAndClosedOneIsRefused() throws Exception {
        // The server data has 13900000002 opened and 13900000003 closed.
        RegisterActivity screen = register("13900000002");
        next(screen, AvatarSettingActivity.class);
        assertEquals("NewPass99", account("13900000002").getString("password"));

        RegisterActivity closed = register("13900000003");
        assertTrue(toastSays(closed.getString(R.string.account_closed)));
    }

    @Test
    public void unknownNumberSendsContactDetails() throws Exception {
        LoginActivity screen = start(LoginActivity.class, new Intent().putExtra("PhoneNumber", "13700000001")
                .putExtra("userType", 1));
        type(screen, R.id.et_password, "Password1");
        click(screen, R.id.btn_login);
        // The wait is for the dialog that has btn_submit, not for any dialog that happens to show.
        assertTrue(waitFor(() -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().findViewById(R.id.btn_submit) != null));
        Dialog form = ShadowDialog.getLatestDialog();
        ((TextView) form.findViewById(R.id.et_name)).setText("Zhou Ba");
        ((TextView) form.findViewById(R.id.et_company)).setText("SomeCorp");
        ((TextView) form.findViewById(R.id.et_custom_name)).setText("Chen");
        press(form.findViewById(R.id.btn_submit));
        // A form without the contact phone is refused with a toast and is not sent.
        assertTrue(toastSays(screen.getString(R.string.custom_phone_required)));
        ((TextView) form.findViewById(R.id.et_custom_phone)).setText("13700000000");
        press(form.findViewById(R.id.btn_submit));
        JSONArray feedback = server().data.getJSONArray("accountLoginFeedback");
        // The feedback array is the server's live data, so its last entry grows in place once the
        // form is accepted.
        assertTrue(waitFor(() -> feedback.size() > 0 && feedback.getJSONObject(feedback.size() - 1)
                .getString("content").contains("Zhou Ba")));
        // The server fills in a userId on the stored entry even though the user is not logged in.
        assertNotNull(feedback.getJSONObject(feedback.size() - 1).getString("userId"));
    }
}
