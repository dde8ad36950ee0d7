package com.huawei.hwc.download.common.activity;

import android.content.Context;
import android.support.v4.app.FragmentActivity;
import android.view.View;

/**
 * Base of the download screens. Setting the content view runs initView and then initData, so a
 * subclass only sets its layout in onCreate.
 */
public class BaseActivity extends FragmentActivity {

    @Override
    public void setContentView(int layoutResID) {
        // initView runs before initData, so the data step can use views that are already found.
        // Each setContentView call runs both again.
        super.setContentView(layoutResID);
        initView();
        initData();
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        initView();
        initData();
    }

    protected void initView() {
    }

    protected void initData() {
    }

    /**
     * Returns this activity, so it can be used wherever a Context is needed.
     */
    public Context getActivity() {
        return this;
    }
}
