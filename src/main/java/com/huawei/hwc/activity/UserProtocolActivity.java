package com.huawei.hwc.activity;

import android.util.TypedValue;
import android.widget.ScrollView;
import android.widget.TextView;

import com.huawei.hwc.R;
import com.huawei.hwc.activity.base.BaseActivity;

/**
 * Shows an agreement; the "Type" extra names which one the caller opened: 0 the user agreement,
 * 1 the privacy statement, 2 the rights statement (RelatedAgreementActivity), 3 the registration
 * agreement and privacy policy (LoginMainActivity).
 */
public class UserProtocolActivity extends BaseActivity {

    /** Title and text of each Type, by Type. */
    private static final int[] TITLES = {R.string.agreement_user, R.string.agreement_privacy,
            R.string.agreement_rights, R.string.register_protocol_and_privacy};
    /**
     * TEXTS and TITLES are indexed by the same Type, so both must keep the same order and length.
     */
    private static final int[] TEXTS = {R.string.agreement_user_text, R.string.agreement_privacy_text,
            R.string.agreement_rights_text, R.string.agreement_register_text};

    @Override
    protected int getLayoutId() {
        return 0;
    }

    @Override
    protected void init() {
        // A missing Type gives 0, the user agreement. Any value outside 0 to 3 indexes past both
        // arrays and throws.
        int type = getIntent().getIntExtra("Type", 0);
        ScrollView scrollView = new ScrollView(this);
        TextView text = new TextView(this);
        int pad = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16, getResources().getDisplayMetrics());
        text.setPadding(pad, pad, pad, pad);
        text.setText(TEXTS[type]);
        scrollView.addView(text);
        setContentView(scrollView);
        setHeadTitle(TITLES[type]);
        setHeadBackEnable(true);
    }
}
