/*
 * Hosts one ColumnFragment in a container built in code.
 */
package com.huawei.hwc.activity;

import android.widget.FrameLayout;

import com.huawei.hwc.R;
import com.huawei.hwc.activity.base.BaseActivity;
import com.huawei.hwc.fragment.ColumnFragment;

/**
 * All topics (from the "all kinds" screen): hosts {@link ColumnFragment}, whose rows open
 * {@link TopicDetailsActivity}.
 */
public class TopicListActivity extends BaseActivity {

    /**
     * Generated once when the class loads, so every instance uses the same id for its container.
     */
    private static final int CONTAINER_ID = android.view.View.generateViewId();

    @Override
    protected int getLayoutId() {
        return 0;
    }

    @Override
    protected void init() {
        FrameLayout container = new FrameLayout(this);
        container.setId(CONTAINER_ID);
        setContentView(container);
        setHeadTitle(R.string.topics);
        setHeadBackEnable(true);
        // replace leaves only the new ColumnFragment in the container, whatever it held before.
        getSupportFragmentManager().beginTransaction().replace(CONTAINER_ID, new ColumnFragment()).commit();
    }
}
