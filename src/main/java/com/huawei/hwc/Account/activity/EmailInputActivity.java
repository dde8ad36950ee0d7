package com.huawei.hwc.Account.activity;

import android.content.Intent;
import android.os.Bundle;

/**
 * Entry of the e-mail sign-in from the main login screen. The e-mail screens themselves exist:
 * this opens {@link EmailLoginActivity}, the first of them, and closes.
 */
public class EmailInputActivity extends android.app.Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        startActivity(new Intent(this, EmailLoginActivity.class));
        finish();
    }
}
