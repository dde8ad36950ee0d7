package com.huawei.hc.utils;

import static org.junit.Assert.assertEquals;

import android.widget.TextView;

import com.huawei.hwc.R;
import com.huawei.hwc.TestSupport;
import com.huawei.hwc.activity.AboutHWCActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The shipped settings file is read when the app starts: the about screen shows the version it names.
 */
@RunWith(RobolectricTestRunner.class)
public class AppConfigurationTest extends TestSupport {
    @Test
    public void aboutShowsTheShippedVersion() throws Exception {
        // server() is called for its effect before the screen is built.
        server();
        AboutHWCActivity about = Robolectric.buildActivity(AboutHWCActivity.class).setup().get();
        // The expected text is the version named in the shipped settings file.
        assertEquals("V2.6.0 Beta", ((TextView) about.findViewById(R.id.tv_version_name)).getText().toString());
    }
}
