/*
 * Starts with English saved as the language, signs in and opens the language screen from the me
 * screen. It then toggles the radio buttons to check that save is enabled only while the choice
 * differs from the language in use. Saving Chinese is checked through the stored "lan" value, the
 * locale of the app's resources, a MainActivity restart that clears the task, the language screen
 * finishing, and the customer service address fetched afterwards.
 */
package com.huawei.hwc.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.RadioButton;
import android.widget.TextView;

import com.huawei.hc.utils.HCSharedPreUtil;
import com.huawei.hwc.HwcApp;
import com.huawei.hwc.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.util.Locale;

/**
 * Choosing Chinese saves "lan", applies the locale, fetches the customer service list and
 * restarts the main screen; choosing the language in use again leaves save disabled.
 */
@RunWith(RobolectricTestRunner.class)
public class LanguageChooseActivityTest extends MeFlow {
    @Test
    public void chooseChineseRestartsTheMainScreen() throws Exception {
        // Seeding "en" makes English the language in use, so choosing Chinese must enable save and
        // going back to English must disable it again.
        HCSharedPreUtil.save("lan", "en");
        signIn("w3user01", "Password1");
        LanguageChooseActivity lan = tap(me(), R.id.language_ll, LanguageChooseActivity.class);
        TextView save = ReflectionHelpers.getField(lan, "mRightButton");
        ((RadioButton) lan.findViewById(R.id.lan_choose_cn)).setChecked(true);
        assertTrue(save.isEnabled());
        ((RadioButton) lan.findViewById(R.id.lan_choose_en)).setChecked(true);
        assertFalse(save.isEnabled());
        ((RadioButton) lan.findViewById(R.id.lan_choose_cn)).setChecked(true);
        save.performClick();

        assertEquals("zh", HCSharedPreUtil.read("lan", ""));
        assertEquals(Locale.SIMPLIFIED_CHINESE, HwcApp.getInstance().getResources().getConfiguration().locale);
        Intent restart = shadowOf(lan).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), restart.getComponent().getClassName());
        // Masking with FLAG_ACTIVITY_CLEAR_TASK tests that flag alone, whatever other flags the
        // restart intent carries.
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TASK, restart.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK);
        assertTrue(lan.isFinishing());
        // The customer service data comes back from the server asynchronously, so the test polls
        // until the app's bean holds the expected address.
        assertTrue(waitFor(() -> HwcApp.getInstance().getHwcBean() != null
                && "hwc-service@example.com".equals(HwcApp.getInstance().getHwcBean().customerservice)));
    }
}
