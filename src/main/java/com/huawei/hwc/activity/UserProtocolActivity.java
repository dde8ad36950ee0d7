package com.huawei.hwc.activity;

import android.util.TypedValue;
import android.widget.ScrollView;
import android.widget.TextView;

import com.huawei.hwc.R;
import com.huawei.hwc.activity.base.BaseActivity;

/**
 * Shows an agreement; the "Type" extra (0 to 3) names which one the caller opened, the text is
 * the registration protocol and privacy statement.
 */
public class UserProtocolActivity extends BaseActivity {

    @Override
    protected int getLayoutId() {
        return 0;
    }

    @Override
    protected void init() {
        int type = getIntent().getIntExtra("Type", 0);
        ScrollView scrollView = new ScrollView(this);
        TextView text = new TextView(this);
        int pad = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16, getResources().getDisplayMetrics());
        text.setPadding(pad, pad, pad, pad);
        text.setText(R.string.register_protocol_and_privacy);
        scrollView.addView(text);
        setContentView(scrollView);
        setHeadTitle(type == 3 ? R.string.register_protocol_and_privacy : R.string.related_agreement);
        setHeadBackEnable(true);
    }
}
