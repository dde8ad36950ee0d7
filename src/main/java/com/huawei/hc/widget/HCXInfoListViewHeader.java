/*
 * Pull-down header whose visible height is set by the caller and whose image and hint text follow
 * three states. The container is inflated with height 0 under bottom gravity, so growing its
 * height through setVisiableHeight reveals the content from the bottom up. setState switches
 * between a static logo and a running frame animation and updates the hint, skipping all work when
 * the state is unchanged.
 */
package com.huawei.hc.widget;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.huawei.hc.utils.R;

public class HCXInfoListViewHeader extends LinearLayout {
	private final int ROTATE_ANIM_DURATION = 300;
	private LinearLayout mContainer;

	private AnimationDrawable animationDrawable;
	public static final int STATE_NORMAL = 0;
	public static final int STATE_READY = 1;
	public static final int STATE_REFRESHING = 2;

	private TextView mHintTextView;
	private ImageView loadingLv, loadingLogo;
	/**
	 * Last state applied; setState compares against it to skip repeat calls.
	 */
	private int mState = STATE_NORMAL;

	private Animation mRotateUpAnim;
	private Animation mRotateDownAnim;

	
	public HCXInfoListViewHeader(Context context) {
		this(context, null);
	}
	
	public HCXInfoListViewHeader(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}
	

	private void initView(Context context) {
		// Height 0 keeps the header hidden until setVisiableHeight gives it room.
		LayoutParams lp = new LayoutParams(
				LayoutParams.FILL_PARENT, 0);
		mContainer = (LinearLayout) LayoutInflater.from(context).inflate(
				R.layout.hc_xinfolistview_header, null);
		addView(mContainer, lp);
		setGravity(Gravity.BOTTOM);

		mHintTextView = (TextView) findViewById(R.id.xlistview_header_hint_textview);
		loadingLv = (ImageView) findViewById(R.id.loading_lv);
		loadingLogo = (ImageView) findViewById(R.id.loading_logo);
		loadingLv.setImageResource(R.drawable.anim_v_loading);

		animationDrawable = (AnimationDrawable) loadingLv.getDrawable();

		mRotateUpAnim = new RotateAnimation(0.0f, -180.0f, 1, 0.5f, 1, 0.5f);
		mRotateUpAnim.setDuration(ROTATE_ANIM_DURATION);
		mRotateUpAnim.setFillAfter(true);
		mRotateDownAnim = new RotateAnimation(-180.0f, 0.0f, 1, 0.5f, 1, 0.5f);
		mRotateDownAnim.setDuration(ROTATE_ANIM_DURATION);
		mRotateDownAnim.setFillAfter(true);
	}

	public void setState(int state) {
		if (state == mState)
			return;

		// Only the refreshing state shows the running animation; the normal and ready states and
		// any other value show the logo with the animation stopped.
		if (state == STATE_REFRESHING) {
			loadingLv.setVisibility(View.VISIBLE);
			loadingLogo.setVisibility(View.GONE);
			animationDrawable.start();
		} else {
			loadingLv.setVisibility(View.GONE);
			loadingLogo.setVisibility(View.VISIBLE);
			animationDrawable.stop();
		}

		switch (state) {
		case STATE_NORMAL:
			mHintTextView.setText(R.string.xlistview_header_hint_normal);
			break;
		case STATE_READY:
			if (mState != STATE_READY) {
				mHintTextView.setText(R.string.xlistview_header_hint_ready);
			}
			break;
		
		case STATE_REFRESHING:
			mHintTextView.setText(R.string.xlistview_header_hint_loading);
			break;
		// Unknown states leave the hint text unchanged but are still stored in mState.
		default:
		}

		mState = state;
	}
	
	public void setVisiableHeight(int height) {
		// Negative heights are clamped, e.g. -15 becomes 0 and collapses the header.
		if (height < 0)
			height = 0;
		LayoutParams lp = (LayoutParams) mContainer
				.getLayoutParams();
		lp.height = height;
		mContainer.setLayoutParams(lp);
	}

	public int getVisiableHeight() {
		// Returns the measured height, which catches up with setVisiableHeight only after the next
		// layout pass.
		return mContainer.getHeight();
	}
	
	
	public void stopAnimation() {
		animationDrawable.stop();
	}
}
