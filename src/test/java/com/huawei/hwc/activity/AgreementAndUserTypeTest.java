/*
 * Clicks each agreement row and each user type choice, and reads the intent the screen recorded
 * for its next activity. The position of a row in the rows array is the Type extra it must send. A
 * choice's index plus one is the userType it must send.
 */
package com.huawei.hwc.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.huawei.hwc.Account.activity.LoginMainActivity;
import com.huawei.hwc.R;
import com.huawei.hwc.TestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The agreement rows open UserProtocolActivity with Type 0/1/2; the user type choices open
 * LoginMainActivity with userType 1 (operator) / 2 (W3) and close the chooser.
 */
@RunWith(RobolectricTestRunner.class)
public class AgreementAndUserTypeTest extends TestSupport {
    @Test
    public void agreementRowsOpenProtocolWithTheirType() {
        grantPermissions();
        RelatedAgreementActivity screen = Robolectric.setupActivity(RelatedAgreementActivity.class);
        int[] rows = {R.id.protocol_rl, R.id.privacy_rl, R.id.right_rl};
        for (int type = 0; type < rows.length; type++) {
            screen.findViewById(rows[type]).performClick();
            Intent next = shadowOf(screen).getNextStartedActivity();
            assertEquals(UserProtocolActivity.class.getName(), next.getComponent().getClassName());
            assertEquals(type, next.getIntExtra("Type", -1));
            // The protocol screen is also built from that intent, so its set-up with each Type
            // value must run without throwing.
            Robolectric.buildActivity(UserProtocolActivity.class, next).setup();
        }
    }

    @Test
    public void userTypeChoicesOpenLoginWithTheirType() {
        grantPermissions();
        int[] choices = {R.id.tv_operator_user, R.id.tv_w3_user};
        for (int i = 0; i < choices.length; i++) {
            // A new chooser is built for each choice, because every click finishes the screen it
            // was made on.
            ChooseUserTypeActivity screen = Robolectric.setupActivity(ChooseUserTypeActivity.class);
            screen.findViewById(choices[i]).performClick();
            Intent next = shadowOf(screen).getNextStartedActivity();
            assertEquals(LoginMainActivity.class.getName(), next.getComponent().getClassName());
            assertEquals(i + 1, next.getIntExtra("userType", -1));
            // Choosing a type must also close the chooser, so Back does not return to it.
            assertTrue(screen.isFinishing());
        }
    }
}
