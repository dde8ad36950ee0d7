/*
 * Receives results handed back by the IWXAPI SDK. onCreate builds the API object with the key from
 * WXUtil, registers it and passes the launch Intent to handleIntent, which reports through onReq
 * or onResp on this activity. onNewIntent does the same for an Intent delivered to the running
 * instance. Each callback finishes with result 200, and onResp also picks a message by errCode,
 * broadcasts and toasts it.
 */
package com.huawei.hwc.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.huawei.android.common.log.LogUtils;
import com.huawei.hc.utils.ToastUtils;
import com.huawei.hwc.HwcApp;
import com.huawei.hwc.R;
import com.huawei.hwc.utils.WXUtil;
import com.tencent.mm.sdk.openapi.BaseReq;
import com.tencent.mm.sdk.openapi.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

/**
 * 用来加载微信发来的信息
 */
public class WXEntryActivity extends Activity implements IWXAPIEventHandler {
	/**
	 * Set in onCreate and reused by onNewIntent, which relies on onCreate having run first.
	 */
	private IWXAPI mWxapi;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mWxapi = WXAPIFactory.createWXAPI(WXEntryActivity.this,
				WXUtil.getWXKEY(), false);
		mWxapi.registerApp(WXUtil.getWXKEY());

		mWxapi.handleIntent(getIntent(), WXEntryActivity.this);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Replaces the stored Intent so that getIntent on the next line returns the new one, not
		// the launch Intent.
		setIntent(intent);
		mWxapi.handleIntent(getIntent(), WXEntryActivity.this);

	}

	@Override
	public void onReq(BaseReq baseReq) {

		LogUtils.i("weichat", "BaseReq : " + baseReq.getType());
		switch (baseReq.getType()) {
		case 3:
			LogUtils.i("weichat", "BaseReq : COMMAND_GETMESSAGE_FROM_WX ");

			break;
		case 4:
			LogUtils.i("weichat", "BaseReq : COMMAND_SHOWMESSAGE_FROM_WX ");
			break;
		default:
			break;
		}
		setResult(200);
		finish();
	}

	@Override
	public void onResp(BaseResp baseResp) {
		String message;
		switch (baseResp.errCode) {
		case BaseResp.ErrCode.ERR_OK:
			message = HwcApp.getInstance().getResources()
					.getString(R.string.share_success);
			break;
		case BaseResp.ErrCode.ERR_COMM:

			message = HwcApp.getInstance().getResources()
					.getString(R.string.oath_fail);
			break;
		case BaseResp.ErrCode.ERR_USER_CANCEL:

			message = HwcApp.getInstance().getResources()
					.getString(R.string.share_cancel);
			break;
		case BaseResp.ErrCode.ERR_AUTH_DENIED:
			message = HwcApp.getInstance().getResources()
					.getString(R.string.share_fail);

			break;
		default:
			message = HwcApp.getInstance().getResources()
					.getString(R.string.oath_fail);
			break;

		}
		// Sent for every errCode, so listeners hear of the response whatever the outcome.
		Intent intent = new Intent();
		intent.setAction("cn.share.action.broadcast");
		this.sendBroadcast(intent);
		// No toast appears when errCode is -2; the message is still chosen but not shown.
		if (baseResp.errCode != -2) {
			ToastUtils.show(this, message);
		}

		setResult(200);
		finish();
	}

}
