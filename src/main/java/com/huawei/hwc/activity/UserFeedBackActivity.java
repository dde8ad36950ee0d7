package com.huawei.hwc.activity;

import android.content.Intent;
import android.widget.FrameLayout;

import com.huawei.hwc.R;
import com.huawei.hwc.activity.base.BaseActivity;
import com.huawei.hwc.fragment.FeedBackFragment;
import com.yongchun.library.view.ImageSelectorActivity;

/**
 * The feedback screen: hosts {@link FeedBackFragment} (text and images sent to the server).
 */
public class UserFeedBackActivity extends BaseActivity {

    /**
     * One id is used both to place the fragment and to find it again in onActivityResult.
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
        setHeadTitle(R.string.title_feedback);
        setHeadBackEnable(true);
        getSupportFragmentManager().beginTransaction().replace(CONTAINER_ID, new FeedBackFragment()).commit();
    }

    /**
     * The fragment opens the image picker from this activity, so the picked images come back here
     * and are handed on to it.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only image picker results are forwarded; other request codes stop at the activity.
        if (requestCode == ImageSelectorActivity.REQUEST_IMAGE) {
            // The fragment was committed in init, so the container holds the FeedBackFragment
            // here.
            getSupportFragmentManager().findFragmentById(CONTAINER_ID).onActivityResult(requestCode, resultCode, data);
        }
    }
}
