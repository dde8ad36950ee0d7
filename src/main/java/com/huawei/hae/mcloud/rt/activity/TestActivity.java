/*
 * Activity that only performs the default creation and adds no behavior of its own.
 */
package com.huawei.hae.mcloud.rt.activity;

import android.app.Activity;
import android.os.Bundle;

public class TestActivity extends Activity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
}
