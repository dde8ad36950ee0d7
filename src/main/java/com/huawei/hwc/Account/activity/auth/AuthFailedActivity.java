package com.huawei.hwc.Account.activity.auth;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.huawei.hwc.Account.activity.BaseAccountActivity;
import com.huawei.hwc.R;

/**
 * Result screen of a phone verification the server refused; the button opens
 * {@link ReportActivity} so the user can ask for access.
 */
public class AuthFailedActivity extends BaseAccountActivity {

    @Override
    protected int getLayoutId() {
        // Reuses the success layout, with its note text replaced by the failure message.
        return R.layout.activity_auto_succeed;
    }

    @Override
    protected void init() {
        setHeadBackEnable(true, true);
        ((TextView) findViewById(R.id.auto_succeed_note)).setText(R.string.login_fail);
        findViewById(R.id.btn_next).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_next) {
            Intent intent = new Intent(this, ReportActivity.class);
            // ReportActivity puts isFrom into the report text. This screen closes so that Back
            // from the report does not return here.
            intent.putExtra("isFrom", "AuthPhoneActivity");
            startActivity(intent);
            finish();
        }
    }
}
