/*
 * Lists three agreement entries. Tapping one logs its analytics event and opens
 * UserProtocolActivity with a "Type" extra of 0, 1 or 2.
 */
package com.huawei.hwc.activity;

import android.content.Intent;
import android.view.View;
import android.widget.RelativeLayout;

import com.huawei.hc.utils.HcHwaTools;
import com.huawei.hwc.R;
import com.huawei.hwc.activity.base.BaseActivity;

/**
 * 相关协议Activity
 */

public class RelatedAgreementActivity extends BaseActivity implements View.OnClickListener {

    /**
     * The three rows are wired to this activity in init and told apart by id in onClick.
     */
    private RelativeLayout protocolRl;
    private RelativeLayout privacyRl;
    private RelativeLayout rightRl;

    @Override
    protected int getLayoutId() {
        return R.layout.me_setting_agreement;
    }

    @Override
    protected void init() {
        setHeadTitle(R.string.related_agreement);

        protocolRl = (RelativeLayout) findViewById(R.id.protocol_rl);
        privacyRl = (RelativeLayout) findViewById(R.id.privacy_rl);
        rightRl = (RelativeLayout) findViewById(R.id.right_rl);

        protocolRl.setOnClickListener(this);
        privacyRl.setOnClickListener(this);
        rightRl.setOnClickListener(this);
    }

    /**
     * Each row opens the same UserProtocolActivity, and only the "Type" value changes: 0 for the
     * protocol row, 1 for the privacy row and 2 for the rights row.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.protocol_rl:
                // The event is logged before the screen opens, so it is recorded even if the user
                // comes straight back.
                HcHwaTools.onEvent("me_setting_agreement_user", "查看用户协议", null);
                Intent mIntent = new Intent(this, UserProtocolActivity.class);
                mIntent.putExtra("Type", 0);
                startActivity(mIntent);
                break;
            case R.id.privacy_rl:
                HcHwaTools.onEvent("me_setting_agreement_privacy", "查看隐私声明", null);
                Intent mIntent1 = new Intent(this, UserProtocolActivity.class);
                mIntent1.putExtra("Type", 1);
                startActivity(mIntent1);
                break;
            case R.id.right_rl:
                HcHwaTools.onEvent("me_setting_agreement_right", "查看权利声明", null);
                Intent mIntent2 = new Intent(this, UserProtocolActivity.class);
                mIntent2.putExtra("Type", 2);
                startActivity(mIntent2);
                break;
            default:
                break;
        }
    }
}
