package com.huawei.hwc.activity.base;

import android.support.v4.app.Fragment;

import com.huawei.hc.utils.HcHwaTools;

/**
 * Base of the app's fragments. Reports page visits through HcHwaTools and keeps the flag a
 * parent page uses to show this page later, once the parent itself is shown.
 */
public class BaseFragment extends Fragment {

    /** Set while the page should become visible as soon as its hidden parent is shown. */
    protected boolean waitingShowToUser;

    public boolean isWaitingShowToUser() {
        return waitingShowToUser;
    }

    /**
     * Only stores the flag; acting on it is left to the parent page.
     */
    public void setWaitingShowToUser(boolean waitingShowToUser) {
        this.waitingShowToUser = waitingShowToUser;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reported after the super call on every resume and pause, in the same order as
        // BaseActivity.
        HcHwaTools.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        HcHwaTools.onPause(this);
    }
}
