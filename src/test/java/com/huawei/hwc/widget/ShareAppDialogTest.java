package com.huawei.hwc.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;

import com.huawei.hwc.HwcApp;
import com.huawei.hwc.R;
import com.huawei.hwc.TestSupport;
import com.huawei.hwc.utils.NetworkUrl;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Sharing the app by SMS opens the messaging app with the app's link in the text; sharing it
 * to Facebook opens Facebook's share screen with the app's link.
 */
@RunWith(RobolectricTestRunner.class)
public class ShareAppDialogTest extends TestSupport {
    /** Opens the share panel on a screen, taps the target and returns what it started. */
    private static Intent tap(int target) {
        // A fresh screen per tap means the next started activity can only come from this tap.
        Activity me = Robolectric.buildActivity(Activity.class).setup().get();
        ShareAppDialog dialog = new ShareAppDialog(me);
        dialog.show();
        // Idling runs the work posted by show() so the targets can be clicked.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        dialog.findViewById(target).performClick();
        return shadowOf(me).getNextStartedActivity();
    }

    @Test
    public void smsCarriesTheAppLink() {
        Intent sms = tap(R.id.ll_sms);
        // "smsto:" carries no number, so the recipient is picked in the messaging app.
        assertEquals("smsto:", sms.getDataString());
        // The link is the text's last word, after a space.
        assertTrue(sms.getStringExtra("sms_body").endsWith(" " + HwcApp.getShareAppUrl()));
    }

    @Test
    public void facebookSharesTheAppLink() {
        // granted at install, as Android does for the manifest's normal permissions
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.INTERNET);
        Intent share = tap(R.id.ll_facebook);
        assertEquals(com.facebook.FacebookActivity.class.getName(), share.getComponent().getClassName());
        // The link travels in the "params" bundle of the share arguments, with webType 2.
        assertTrue(share.getBundleExtra("com.facebook.platform.protocol.METHOD_ARGS").getBundle("params")
                .getString("link").startsWith(NetworkUrl.getShareAppUrl() + "?webType=2"));
    }
}
