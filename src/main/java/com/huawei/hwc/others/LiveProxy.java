/*
 * Opens the live screen for an information item. toLiveBy asks the live-line endpoint about the
 * item's infoId, parseResponse turns the reply into a LiveLineVo, and startLiveActivity picks the
 * screen. If the reply parses and has isOrNo equal to "Y", NewLiveDetailActivity opens with the
 * stream URL and nickname. A failed request, a parse error or any other reply opens
 * NativeLiveActivity with the whole InformationVo instead. The launch is posted to the given
 * Handler, and the optional View and title height choose the transition.
 */
package com.huawei.hwc.others;

import android.content.Intent;
import android.os.Handler;
import android.view.View;

import com.alibaba.fastjson.JSONObject;
import com.huawei.hwc.activity.base.BaseActivity;
import com.huawei.hwc.activity.media.NativeLiveActivity;
import com.huawei.hwc.activity.media.NewLiveDetailActivity;
import com.huawei.hwc.entity.InformationVo;
import com.huawei.hwc.entity.LiveLineVo;
import com.huawei.hwc.network.NetWorkManage;
import com.huawei.hwc.utils.NetworkUrl;

import java.util.HashMap;

public class LiveProxy {
	private BaseActivity mActivity;
	private Handler mHandler;
	private View v;
	/**
	 * Stays 0 when the constructor does not take it, and then startLiveActivity falls back to
	 * getMainTitleHight().
	 */
	private int titleHeight;
	public LiveProxy(BaseActivity activity, Handler handler) {
		mActivity = activity;
		mHandler = handler;
	}
	
	public LiveProxy(BaseActivity activity, Handler handler, View v, int height) {
		mActivity = activity;
		mHandler = handler;
		this.v = v;
		titleHeight = height;
	};
	
	public LiveProxy(BaseActivity activity, Handler handler, View v) {
		mActivity = activity;
		mHandler = handler;
		this.v = v;
	};

	@SuppressWarnings("deprecation")
	public void toLiveBy(final InformationVo informationVo) {
		NetWorkManage ntM = new NetWorkManage(mActivity);
		HashMap<String, String> parmas = new HashMap<String, String>();
		parmas.put("infoId", informationVo.infoId);

		ntM.setJsonGetSuccessListener(new NetWorkManage.JsonGetSuccessListener() {
			@Override
			public void success(String result, int stateCode) {
				parseResponse(result, informationVo);
			}

			@Override
			public void onFailure(String error, int stateCode) {
				startLiveActivity(null, informationVo);
			}
		}, 200);
		// The listener set above receives the outcome of this request, either the reply text or
		// the failure.
		ntM.getRequestByVorryByMap(NetworkUrl.LIVE_LINE, parmas);
	}
	
	private void parseResponse(String result, final InformationVo informationVo) {
		LiveLineVo llv = null;
		try {
			llv = JSONObject.parseObject(result, LiveLineVo.class);
		} catch (Exception e) {
			e.printStackTrace();
			startLiveActivity(null, informationVo);
			return;
		}
		if (llv != null && "Y".equals(llv.isOrNo)) {
			startLiveActivity(llv, informationVo);
		} else {
			startLiveActivity(null, informationVo);
		}
	}
	
	private void startLiveActivity(LiveLineVo llv, final InformationVo informationVo) {
		final Intent in;
		if (llv != null) {
			in = new Intent(mActivity, NewLiveDetailActivity.class);
			in.putExtra("liveUrl", llv.liveUrl);
			in.putExtra("nickname", llv.nickname);
		} else {
			in = new Intent(mActivity, NativeLiveActivity.class);
			in.putExtra("informationVo", informationVo);
		} 
		// The activity starts when mHandler runs this Runnable, not inside the network callback
		// itself.
		mHandler.post(new Runnable() {
			
			@Override
			public void run() {
				// With no anchor view the activity slides in from the bottom. Otherwise it
				// animates from v, using titleHeight if it is positive and the activity's main
				// title height if not.
				if (v == null) {
					mActivity.startTraslationActivityFromBotoom(mActivity, in);
				} else {
					if (titleHeight > 0) {
						mActivity.startTranslationActivity(mActivity, v, in, titleHeight);
					} else {
						mActivity.startTranslationActivity(mActivity, v, in, mActivity.getMainTitleHight());
					}
				}
			}
		});
	}
}
