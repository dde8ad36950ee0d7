package com.huawei.hwc.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.huawei.hwc.HwcApp;
import com.huawei.hwc.R;
import com.huawei.hwc.TestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * I4: sharing the app by SMS opens the messaging app with the app's link in the text.
 */
@RunWith(RobolectricTestRunner.class)
public class ShareAppDialogTest extends TestSupport {
    @Test
    public void smsCarriesTheAppLink() {
        Activity me = Robolectric.buildActivity(Activity.class).setup().get();
        ShareAppDialog dialog = new ShareAppDialog(me);
        dialog.show();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        dialog.findViewById(R.id.ll_sms).performClick();
        Intent sms = shadowOf(me).getNextStartedActivity();
        assertEquals("smsto:", sms.getDataString());
        assertTrue(sms.getStringExtra("sms_body").endsWith(" " + HwcApp.getShareAppUrl()));
    }
}
