/*
 * Shows the points rule screen, which is a static layout with only its header title set.
 */
package com.huawei.hwc.activity;

import com.huawei.hwc.R;
import com.huawei.hwc.activity.base.BaseActivity;

/**
 * 积分规则Activity
 */

public class PointsRuleActivity extends BaseActivity {

    @Override
    protected int getLayoutId() {
        return R.layout.activity_points_rule;
    }

    @Override
    protected void init() {
        setHeadTitle(R.string.points_rule);
    }
}
