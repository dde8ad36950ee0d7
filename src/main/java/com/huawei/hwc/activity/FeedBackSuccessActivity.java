/*
 * Shows a confirmation after a feedback or contribution submission. The "CATEGORY" extra chooses
 * the title and texts. The screen closes from the back icon or automatically after a delay on each
 * resume.
 */
package com.huawei.hwc.activity;

import android.os.Handler;
import android.view.View;
import android.widget.TextView;

import com.huawei.hwc.R;
import com.huawei.hwc.activity.base.BaseActivity;

public class FeedBackSuccessActivity extends BaseActivity {

    private static final int AUTO_EXIT_DELAYED_TIME = 3000;

    public static final String CATEGORY_CONTRIBUTE = "contribute";

    @Override
    protected int getLayoutId() {
        return R.layout.activity_feedback_success;
    }

    @Override
    protected void init() {
        String category = "";
        // hasExtra() is false when the intent carries no extras; with no
        // CATEGORY key the default texts from the layout stay.
        if (getIntent().hasExtra("CATEGORY")) {
            category = getIntent().getStringExtra("CATEGORY");
        }

        TextView submitTv = (TextView) findViewById(R.id.tv_submit_success);
        TextView tvContent = (TextView) findViewById(R.id.tv_success_detail);

        // "contribute" sets title, headline and detail. "feedback" sets only title and headline,
        // so the detail keeps the layout text. Any other value changes nothing.
        if (category.equals(CATEGORY_CONTRIBUTE)) {
            setHeadTitle(R.string.vhelper_main_contribute);
            submitTv.setText(R.string.contribute_success);
            tvContent.setText(R.string.contribute_success_hint);
        } else if (category.equals("feedback")) {
            setHeadTitle(R.string.title_feedback);
            submitTv.setText(R.string.feedback_success);
        }

        findViewById(R.id.back_iv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    protected void onResume() {
        super.onResume();
        // Every resume posts a new finish 3000 ms later; for example, resuming at 0 ms closes at
        // 3000 ms unless the user already left. The isFinishing check skips a second finish.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!isFinishing()) {
                    finish();
                }
            }
        }, AUTO_EXIT_DELAYED_TIME);
    }
}
