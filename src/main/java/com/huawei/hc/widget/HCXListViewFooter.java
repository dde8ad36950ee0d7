/*
 * Footer row for a list with four hint states: a ready hint with a logo, a loading hint with a
 * running frame animation, a no-more hint in a typeface loaded from assets between two divider
 * lines, and a normal hint. setState hides every part and restores the default 10sp text size and
 * typeface before showing what the chosen state needs. hide(), show() and the bottom-margin
 * methods change only the layout params of the inner content view, leaving the footer itself
 * attached.
 */
package com.huawei.hc.widget;

import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.AnimationDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.huawei.hc.utils.R;

public class HCXListViewFooter extends LinearLayout {

	private TextView mHintView;
	private View mContentView;
	private Context mContext;
	private ImageView mLoadingView;
	private ImageView loadingLogo;
	private LinearLayout layout;
	private AnimationDrawable animationDrawable;
	private Typeface mTypeface;
	private RelativeLayout hintTextviewRl;
	private View leftDivideView,rightDivideView;
	public final static int STATE_NORMAL = 0;
	public final static int STATE_READY = 1;
	public final static int STATE_LOADING = 2;
	public final static int STATE_NOMORE = 3;

	public HCXListViewFooter(Context context) {
		super(context);
		initView(context);
	}
	
	public HCXListViewFooter(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	public void setState(int state) {

		// Without this reset, parts from one state would carry over, e.g. the dividers and 13sp
		// text of STATE_NOMORE after switching to STATE_LOADING.
		hintTextviewRl.setVisibility(View.GONE);
		mLoadingView.setVisibility(View.GONE);
		loadingLogo.setVisibility(View.GONE);
		animationDrawable.stop();
		leftDivideView.setVisibility(View.GONE);
		rightDivideView.setVisibility(View.GONE);
		mHintView.setTextSize(10f);
		mHintView.setTypeface(Typeface.DEFAULT);

		if (state == STATE_READY) {
			hintTextviewRl.setVisibility(View.VISIBLE);
			mHintView.setText(R.string.xlistview_footer_hint_ready);
			loadingLogo.setVisibility(View.VISIBLE);
		} else if (state == STATE_LOADING) {
			mLoadingView.setVisibility(View.VISIBLE);
			loadingLogo.setVisibility(View.GONE);
			animationDrawable.start();
			hintTextviewRl.setVisibility(View.VISIBLE);
			mHintView.setText(R.string.xlistview_footer_hint_loading);
		} else if (state == STATE_NOMORE) {
			hintTextviewRl.setVisibility(View.VISIBLE);
			mHintView.setTextSize(13f);
			mHintView.setTypeface(mTypeface);
			mHintView.setText(R.string.xlistview_footer_hint_nomore);
			leftDivideView.setVisibility(View.VISIBLE);
			rightDivideView.setVisibility(View.VISIBLE);
		} else {
			// Any value not matched above, STATE_NORMAL included, shows the normal hint.
			hintTextviewRl.setVisibility(View.VISIBLE);
			mHintView.setText(R.string.xlistview_footer_hint_normal);
		}
	}

	public void setBottomMargin(int height) {
		// Negative heights are ignored and the current margin kept.
		if (height < 0)
			return;
		// The cast assumes the content view's params are LinearLayout.LayoutParams and throws
		// ClassCastException otherwise.
		LayoutParams lp = (LayoutParams) mContentView.getLayoutParams();
		lp.bottomMargin = height;
		mContentView.setLayoutParams(lp);
	}

	public int getBottomMargin() {
		LayoutParams lp = (LayoutParams) mContentView.getLayoutParams();
		return lp.bottomMargin;
	}

	/**
	 * Unlike setState, this and loading() leave the hint text and dividers as they were.
	 */
	public void normal() {
		hintTextviewRl.setVisibility(View.VISIBLE);
		mLoadingView.setVisibility(View.GONE);
		loadingLogo.setVisibility(View.GONE);
		animationDrawable.stop();
	}

	public void loading() {
		hintTextviewRl.setVisibility(View.GONE);
		mLoadingView.setVisibility(View.VISIBLE);
		loadingLogo.setVisibility(View.GONE);
		animationDrawable.start();
	}

	public void hide() {
		LayoutParams lp = (LayoutParams) mContentView.getLayoutParams();
		// Zero height collapses the content while the footer stays in the list; show() returns it
		// to wrap-content.
		lp.height = 0;
		mContentView.setLayoutParams(lp);
	}

	public void show() {
		LayoutParams lp = (LayoutParams) mContentView.getLayoutParams();
		lp.height = LayoutParams.WRAP_CONTENT;
		mContentView.setLayoutParams(lp);
	}

	private void initView(Context context) {
		mContext = context;
		LayoutInflater inflater = LayoutInflater.from(mContext);
		layout = (LinearLayout) inflater.inflate(
				R.layout.hc_xlistview_footer, null);

		// Added before the lookups below, since findViewById on this footer searches only attached
		// children.
		addView(layout);
		layout.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT,
				LayoutParams.WRAP_CONTENT));
		mContentView = layout.findViewById(R.id.xlistview_footer_content);
		mLoadingView = (ImageView) findViewById(R.id.loading_lv);
		loadingLogo = (ImageView) findViewById(R.id.loading_logo);
		mLoadingView.setImageResource(R.drawable.anim_v_loading);
		animationDrawable = (AnimationDrawable) mLoadingView.getDrawable();
		mHintView = (TextView) layout
				.findViewById(R.id.xlistview_footer_hint_textview);
		hintTextviewRl = (RelativeLayout) layout.findViewById(R.id.hint_textview_rl);
		leftDivideView = layout.findViewById(R.id.left_divide_view);
		rightDivideView = layout.findViewById(R.id.right_divide_view);
		// Loaded once here and applied only in the STATE_NOMORE branch.
		mTypeface=Typeface.createFromAsset(getContext().getAssets(), "fonts/BRUSHSCI.TTF");
	}
}
