/*
 * A placeholder over a content view that shows one of three states in its place: a looping loading
 * animation, a failure or no-network panel with tap-to-retry, or a no-data panel without retry.
 * Callers bind the content with setTarget and call loading() before a request. Afterwards they
 * call success(), failure(), noConnect() or a noData variant. A retry tap re-checks the network:
 * offline, it re-shows noConnect after a delay; online, it returns to loading and calls onRefresh,
 * after which the caller must report the outcome again.
 */
package com.huawei.hc.widget;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.huawei.hae.mcloud.rt.apkplugin.Plugin;
import com.huawei.hc.utils.HCNetUtils;
import com.huawei.hc.utils.R;

public class EmptyView extends RelativeLayout {

    private Context mContext;

    private LinearLayout loading_ll;

    private LinearLayout failure_ll;

    /**
     * 加载失败图标
     */
    private ImageView failure_iv;

    /**
     * 加载失败文字
     */
    private TextView failure_tv;

    /**
     * 加载失败tips
     */
    private TextView tips;

    private ImageView loadingView;

    private OnRefreshListener onRefreshListener;

    private AnimationDrawable animationDrawable;

    private View bindView;

    private TextView retry_tv;

    public EmptyView(Context context) {
        this(context, null);
    }

    public EmptyView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public EmptyView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Inflates with the plugin container's application when one exists, otherwise with the
        // given context.
        mContext = Plugin.getContainerApplication() != null ? Plugin.getContainerApplication() : context;
        init();
    }

    private void init() {
        View view = View.inflate(mContext, R.layout.empty, null);
        loading_ll = (LinearLayout) view.findViewById(R.id.loading_layout);
        failure_ll = (LinearLayout) view.findViewById(R.id.failure_layout);

        failure_iv = (ImageView) view.findViewById(R.id.failure_iv);
        failure_tv = (TextView) view.findViewById(R.id.failure_tv);
        tips = (TextView) view.findViewById(R.id.tips);
        retry_tv = (TextView) view.findViewById(R.id.retry_tv);

        loadingView = (ImageView) view.findViewById(R.id.loading_iv);
        loadingView.setImageResource(R.drawable.anim_loading);
        animationDrawable = (AnimationDrawable) loadingView.getDrawable();
        // The animation runs from construction until failure, noConnect, noConnectNoListener or a
        // noData variant stops it; success only hides the view.
        animationDrawable.start();
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        params.addRule(RelativeLayout.CENTER_IN_PARENT);
        addView(view, params);
    }

    /**
     * INVISIBLE keeps this view's layout space while the bound content, if set, is shown.
     */
    public void success() {
        setVisibility(View.INVISIBLE);

        if (bindView != null)
            bindView.setVisibility(View.VISIBLE);
    }

    /**
     * Hides the bound content with GONE, unlike success, and restarts the animation that the
     * failure states stop.
     */
    public void loading() {
        if (bindView != null)
            bindView.setVisibility(View.GONE);
        setVisibility(View.VISIBLE);
        loading_ll.setVisibility(View.VISIBLE);
        animationDrawable.start();
        failure_ll.setVisibility(View.INVISIBLE);
    }

    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
    }

    public void failure() {
        failure_ll.setOnClickListener(listener);
        failure_tv.setText(R.string.loading_fail_click);
        failure_iv.setImageResource(R.drawable.load_fail);

        animationDrawable.stop();
        loading_ll.setVisibility(View.INVISIBLE);
        failure_ll.setVisibility(View.VISIBLE);
        retry_tv.setVisibility(View.VISIBLE);
        tips.setVisibility(View.GONE);
    }

    /**
     * Same panel as failure but with the no-network image. The click listener is left as it was,
     * so retry works only if an earlier state attached it.
     */
    public void noConnectNoListener() {
        failure_tv.setText(R.string.loading_fail_click);
        failure_iv.setImageResource(R.drawable.noconnect);

        animationDrawable.stop();
        loading_ll.setVisibility(View.INVISIBLE);
        failure_ll.setVisibility(View.VISIBLE);
        retry_tv.setVisibility(View.VISIBLE);
        tips.setVisibility(View.GONE);
    }

    public void noConnect() {
        failure_ll.setOnClickListener(listener);
        failure_tv.setText(R.string.no_connect_click);
        failure_iv.setImageResource(R.drawable.noconnect);

        animationDrawable.stop();
        loading_ll.setVisibility(View.INVISIBLE);
        failure_ll.setVisibility(View.VISIBLE);
        retry_tv.setVisibility(View.VISIBLE);
        tips.setVisibility(View.GONE);
    }

    /**
     * The no-data states clear the click listener and hide the retry text, so the panel cannot
     * trigger a refresh.
     */
    public void noData() {
        failure_ll.setOnClickListener(null);
        failure_tv.setText(R.string.no_data);
        failure_iv.setImageResource(R.drawable.nodata);

        animationDrawable.stop();
        loading_ll.setVisibility(View.INVISIBLE);
        failure_ll.setVisibility(View.VISIBLE);
        tips.setVisibility(View.GONE);
        retry_tv.setVisibility(View.GONE);
    }

    public void noData(String str) {
        failure_ll.setOnClickListener(null);
        failure_tv.setText(str);
        failure_iv.setImageResource(R.drawable.nodata);

        animationDrawable.stop();
        loading_ll.setVisibility(View.INVISIBLE);
        failure_ll.setVisibility(View.VISIBLE);
        tips.setVisibility(View.GONE);
        retry_tv.setVisibility(View.GONE);
    }

    /**
     * Resolves strId to text and delegates, with resId as the image.
     */
    public void noData(int resId, int strId) {
        String str = getResources().getString(strId);
        noData(resId, str);
    }

    public void noData(int resId, String str) {
        failure_ll.setOnClickListener(null);
        failure_tv.setText(str);
        failure_iv.setImageResource(resId);

        animationDrawable.stop();
        loading_ll.setVisibility(View.INVISIBLE);
        failure_ll.setVisibility(View.VISIBLE);
        retry_tv.setVisibility(View.GONE);
        tips.setVisibility(View.GONE);
    }

    /**
     * With changeSize the image becomes size by size pixels; no method restores it, so later
     * states keep that size.
     */
    public void noData(int resId, String str, boolean changeSize, int size) {
        failure_ll.setOnClickListener(null);
        failure_tv.setText(str);
        failure_iv.setImageResource(resId);

        animationDrawable.stop();
        loading_ll.setVisibility(View.INVISIBLE);
        failure_ll.setVisibility(View.VISIBLE);
        retry_tv.setVisibility(View.GONE);
        tips.setVisibility(View.GONE);
        if (changeSize) {
            ViewGroup.LayoutParams params = failure_iv.getLayoutParams();
            params.height = size;
            params.width = size;
            failure_iv.setLayoutParams(params);
        }
    }

    /**
     * Only shows the tip; every state method hides it again, so call this after the noData call it
     * belongs to.
     */
    public void noDataTips(String str) {
        tips.setVisibility(View.VISIBLE);
        tips.setText(str);
    }

    public void setTarget(View bindView) {
        this.bindView = bindView;
    }

    public void setTextColor(int colorId) {
        failure_tv.setTextColor(getResources().getColor(colorId));
    }

    /**
     * The retry handler attached by failure and noConnect. Field initializers run before the
     * constructor body, so it is set before any state method uses it.
     */
    OnClickListener listener = new OnClickListener() {

        @Override
        public void onClick(View v) {
            // Offline, the listener and image are cleared at once so repeated taps do nothing, and
            // noConnect re-attaches both after 400 ms.
            if (!HCNetUtils.isConnect(mContext)) {
                failure_ll.setOnClickListener(null);
                failure_iv.setImageBitmap(null);
                postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        noConnect();
                    }
                }, 400);
            } else {
                // Online, the view switches to loading before asking the caller to refresh.
                loading();
                if (onRefreshListener != null) {
                    onRefreshListener.onRefresh();
                }
            }
        }
    };

    public void setOnRefreshListener(OnRefreshListener onRefreshListener) {
        this.onRefreshListener = onRefreshListener;
    }

    public interface OnRefreshListener {
        void onRefresh();
    }

    /**
     * Drops the image drawables and the panel's click listener, which ends the retry path.
     */
    public void releaseRes() {
        if (failure_iv != null) {
            failure_iv.setImageDrawable(null);
        }
        if (loadingView != null) {
            loadingView.setImageDrawable(null);
        }
        if (failure_ll != null) {
            failure_ll.setOnClickListener(null);
        }
    }
}
