package com.huawei.hc.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.huawei.hwc.TestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The shipped settings file is read from the app's assets.
 */
@RunWith(RobolectricTestRunner.class)
public class AppConfigurationTest extends TestSupport {
    @Test
    public void readsShippedSettings() throws Exception {
        AppConfiguration config = AppConfiguration.getInstance();
        config.loadSystemConfig(RuntimeEnvironment.getApplication());
        assertTrue(config.isProduce());
        assertEquals("http://mobile.example", config.getProxyUrl());
        assertEquals("2.6.0", config.getVersionName());
    }
}
