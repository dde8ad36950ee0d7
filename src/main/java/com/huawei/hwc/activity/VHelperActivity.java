/*
 * Builds a vertical column of two tappable text rows in code, one per target screen; addItem wires
 * each row to log its event and then open its screen.
 */
package com.huawei.hwc.activity;

import android.content.Intent;
import android.util.TypedValue;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.huawei.hc.utils.HcHwaTools;
import com.huawei.hc.utils.IPreferences;
import com.huawei.hwc.R;
import com.huawei.hwc.activity.base.BaseActivity;

/**
 * The "little V" assistant (the floating view's menu as a screen): contribute
 * ({@link ContributeActivity}) and messages ({@link MessageActivity}).
 */
public class VHelperActivity extends BaseActivity {

    @Override
    protected int getLayoutId() {
        return 0;
    }

    @Override
    protected void init() {
        // Chooses Chinese or English for the texts built here without a string resource.
        boolean zh = IPreferences.isChinese();
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        setContentView(root);
        setHeadTitle(zh ? "小V助手" : "V Assistant");
        setHeadBackEnable(true);
        addItem(root, getString(R.string.vhelper_main_contribute), ContributeActivity.class, "me_v_voice");
        addItem(root, zh ? "消息" : "Messages", MessageActivity.class, "me_v_message");
    }

    private void addItem(LinearLayout root, String text, final Class<?> target, final String event) {
        TextView item = new TextView(this);
        // 16 dp in pixels for this screen's density, e.g. 48 px at density 3.0.
        int pad = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16, getResources().getDisplayMetrics());
        item.setPadding(pad, pad, pad, pad);
        item.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        item.setText(text);
        item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The event id doubles as its label and is logged before startActivity is called.
                HcHwaTools.onEvent(event, event, null);
                startActivity(new Intent(VHelperActivity.this, target));
            }
        });
        // Added without layout params, so the vertical LinearLayout's defaults apply: full width,
        // wrapped height.
        root.addView(item);
    }
}
