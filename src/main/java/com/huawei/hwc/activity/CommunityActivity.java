/*
 * Shows a screen whose back button closes it and whose image runs a frame animation from init
 * until the activity is destroyed.
 */
package com.huawei.hwc.activity;

import android.graphics.drawable.AnimationDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.huawei.hwc.R;
import com.huawei.hwc.activity.base.BaseActivity;

public class CommunityActivity extends BaseActivity {

	private AnimationDrawable mDrawable;
	@Override
	protected int getLayoutId() {
		return R.layout.activity_community;
	}
	
	@Override
	protected void init() {
		findViewById(R.id.back_iv).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		TextView view = (TextView) findViewById(R.id.title_tv);
		
		ImageView iv = (ImageView) findViewById(R.id.community_anime);
		// The cast requires the layout to give this ImageView an AnimationDrawable.
		mDrawable = (AnimationDrawable) iv.getDrawable();
		mDrawable.start();
	}
	
	@Override
	protected void onDestroy() {
	    super.onDestroy();
	    mDrawable.stop();
	}
	
}
