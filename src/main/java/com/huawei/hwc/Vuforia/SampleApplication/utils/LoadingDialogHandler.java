/*
 * Shows or hides a loading container view in response to handler messages, but only while the
 * activity it was built with is still reachable.
 */
package com.huawei.hwc.Vuforia.SampleApplication.utils;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import java.lang.ref.WeakReference;

public final class LoadingDialogHandler extends Handler
{
	public static final int SHOW_LOADING_DIALOG = 1;
    public static final int HIDE_LOADING_DIALOG = 0;
	
	// Container view of the loading dialog
    public View mLoadingDialogContainer;
    /**
     * Held weakly so queued messages do not keep a finished activity alive; once it is collected,
     * messages are dropped.
     */
    private final WeakReference<Activity> mActivity;

    public LoadingDialogHandler(Activity activity)
    {
        mActivity = new WeakReference<Activity>(activity);
    }

    public void handleMessage(Message msg)
    {
        Activity activity  = mActivity.get();
        if (activity != null)
        {
            // mLoadingDialogContainer must be assigned before either message arrives; any other
            // what value is ignored.
            if (msg.what == SHOW_LOADING_DIALOG)
            {
                mLoadingDialogContainer.setVisibility(View.VISIBLE);
            }
            else if (msg.what == HIDE_LOADING_DIALOG)
            {
                mLoadingDialogContainer.setVisibility(View.GONE);
            }
        }
    }
}
