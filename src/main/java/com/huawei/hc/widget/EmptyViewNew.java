/*
 * Overlay that stands in for a bound content view, switching between a loading animation, a
 * failure or no-connection prompt and a no-data message. Each state method toggles the loading and
 * failure sublayouts and starts or stops the one frame animation. A tap on the failure area runs
 * listener, which either re-shows the no-connection prompt or calls loading() and then the
 * OnRefreshListener. success() hides the overlay and shows the view set by setTarget.
 */
package com.huawei.hc.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.huawei.hae.mcloud.rt.apkplugin.Plugin;
import com.huawei.hc.utils.HCNetUtils;
import com.huawei.hc.utils.R;

public class EmptyViewNew extends RelativeLayout {

	private ImageView failure_iv;
	private TextView failure_tv;
	private TextView tips;
	private TextView retry_tv;
	/**
	 * May stay null, so loading() and success() check it before use.
	 */
	private View bindView;
	private Context mContext;
	private ImageView loadingView;
	private AnimationDrawable animationDrawable;
	private OnRefreshListener onRefreshListener;
	private LinearLayout loading_ll;
	private LinearLayout failure_ll;

	public EmptyViewNew(Context context) {
		this(context, null);
	}
	
	public EmptyViewNew(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public EmptyViewNew(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		// Inflation and the connectivity check use the container application from Plugin when it
		// is not null, otherwise the given context.
		mContext = Plugin.getContainerApplication() != null ? Plugin
				.getContainerApplication() : context;
		init();
	}

	private void init() {
		View view = inflate(mContext, R.layout.empty_new, null);
		loading_ll = (LinearLayout) view.findViewById(R.id.loading_layout);
		failure_ll = (LinearLayout) view.findViewById(R.id.failure_layout);
		failure_iv = (ImageView) view.findViewById(R.id.failure_iv);
		failure_tv = (TextView) view.findViewById(R.id.failure_tv);
		tips = (TextView) view.findViewById(R.id.tips);
		retry_tv = (TextView) view.findViewById(R.id.retry_tv);
		loadingView = (ImageView) view.findViewById(R.id.loading_iv);
		loadingView.setImageResource(R.drawable.anim_loading);
		// The cast requires anim_loading to be an AnimationDrawable; it is started at once, so a
		// new instance shows a running loading animation before any state call.
		animationDrawable = (AnimationDrawable) loadingView.getDrawable();
		animationDrawable.start();
		LayoutParams params = new LayoutParams(-1, -1);
		params.addRule(RelativeLayout.CENTER_IN_PARENT);
		addView(view, params);
	}

	public void success() {
		setVisibility(View.GONE);
		if(bindView != null) {
			bindView.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * failure_ll becomes INVISIBLE rather than GONE, so it keeps its place in the layout.
	 */
	public void loading() {
		if(bindView != null) {
			bindView.setVisibility(View.GONE);
		}
		setVisibility(View.VISIBLE);
		loading_ll.setVisibility(View.VISIBLE);
		animationDrawable.start();
		failure_ll.setVisibility(View.INVISIBLE);
	}

	@Override
	public void setVisibility(int visibility) {
		super.setVisibility(visibility);
	}

	/**
	 * Attaching the retry listener lets a tap on the failure area run listener; every noData
	 * variant removes it again.
	 */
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
	 * Same screen as noConnect() but with the click-to-retry text, and the click listener is left
	 * as it was.
	 */
	public void noConnectNoListener() {
		failure_tv.setText(R.string.loading_fail_click);
		failure_iv.setImageResource(R.drawable.noconnect_new);
		animationDrawable.stop();
		loading_ll.setVisibility(View.INVISIBLE);
		failure_ll.setVisibility(View.VISIBLE);
		retry_tv.setVisibility(View.VISIBLE);
		tips.setVisibility(View.GONE);
	}

	public void noConnect() {		
		failure_ll.setOnClickListener(listener);
		failure_tv.setText(R.string.loading_fail3);
		failure_iv.setImageResource(R.drawable.noconnect_new);
		animationDrawable.stop();
		loading_ll.setVisibility(View.INVISIBLE);
		failure_ll.setVisibility(View.VISIBLE);
		retry_tv.setVisibility(View.VISIBLE);
		tips.setVisibility(View.GONE);
	}
	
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
	 * Resolves textRes through getResources() and delegates to noData(int, String).
	 */
	public void noData(int resId, int textRes) {
		noData(resId, getResources().getString(textRes));
	}

	public void noData(int resId, String text) {
		failure_ll.setOnClickListener(null);
		failure_tv.setText(text);
		failure_iv.setImageResource(resId);
		animationDrawable.stop();
		loading_ll.setVisibility(View.INVISIBLE);
		failure_ll.setVisibility(View.VISIBLE);
		retry_tv.setVisibility(View.GONE);
		tips.setVisibility(View.GONE);
	}

	/**
	 * Also shows a tip line at 12sp and sets the message to 14sp in a color parsed from a hex
	 * string; no other state method resets these text settings.
	 */
	public void noData(int resId, String text, String tip, int size) {
		failure_ll.setOnClickListener(null);
		failure_tv.setTextSize(14f);
		failure_tv.setTextColor(Color.parseColor("#e5e5e5"));
		failure_tv.setText(text);
		failure_iv.setImageResource(resId);
		animationDrawable.stop();
		loading_ll.setVisibility(View.INVISIBLE);
		failure_ll.setVisibility(View.VISIBLE);
		retry_tv.setVisibility(View.GONE);
		tips.setTextSize(12f);
		tips.setVisibility(View.VISIBLE);
		tips.setText(tip);
		// A positive size makes the icon square, e.g. 120 sets both width and height to 120
		// pixels; zero or less keeps the current size.
		if (size > 0) {
			android.view.ViewGroup.LayoutParams layoutparams = failure_iv
					.getLayoutParams();
			layoutparams.height = size;
			layoutparams.width = size;
			failure_iv.setLayoutParams(layoutparams);
		}
	}

	public void noData(int resId, String text, boolean isComment, int size) {
		failure_ll.setOnClickListener(null);
		failure_tv.setText(text);
		failure_iv.setImageResource(resId);
		animationDrawable.stop();
		loading_ll.setVisibility(View.INVISIBLE);
		failure_ll.setVisibility(View.VISIBLE);
		retry_tv.setVisibility(View.GONE);
		tips.setVisibility(View.GONE);
		// Here size is applied as given whenever isComment is true.
		if (isComment) {
			android.view.ViewGroup.LayoutParams layoutparams = failure_iv
					.getLayoutParams();
			layoutparams.height = size;
			layoutparams.width = size;
			failure_iv.setLayoutParams(layoutparams);
		}
	}

	/**
	 * Call after a noData variant, since each of those hides the tip line.
	 */
	public void noDataTips(String text) {
		tips.setVisibility(View.VISIBLE);
		tips.setText(text);
	}

	OnClickListener listener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			// Without a connection, taps are ignored and the icon is blank for 400 ms, then
			// noConnect() restores both the icon and the listener.
			if (!HCNetUtils.isConnect(mContext)) {
				failure_ll.setOnClickListener(null);
				failure_iv.setImageBitmap(null);
				postDelayed(new Runnable() {
					public void run() {
						noConnect();
					}
				}, 400);
			} else {
				// Shown before onRefresh so the overlay already reads as loading when the refresh
				// starts.
				loading();
				if (onRefreshListener != null) {
					onRefreshListener.onRefresh();
				}
			}
		}

	};

	public interface OnRefreshListener {
		public void onRefresh();
	}

	public void setTarget(View view) {
		bindView = view;
	}

	public void setTextColor(int color) {
		// color is a color resource id, not a color value.
		failure_tv.setTextColor(getResources().getColor(color));
	}

	public void setOnRefreshListener(OnRefreshListener listener) {
		onRefreshListener = listener;
	}
	
	/**
	 * Clears both images and the click listener, each null-checked.
	 */
	public void releaseRes() {
		if(failure_iv != null) {
			failure_iv.setImageDrawable(null);
		}
		if(loadingView != null) {
			loadingView.setImageDrawable(null);
		}
		if(failure_ll != null) {
			failure_ll.setOnClickListener(null);
		}
	}

}
