/*
 * Forwards every JSInterface call to a delegate and marks each method with @JavascriptInterface,
 * so a WebView can expose it to page scripts once the object is registered as a JavaScript
 * interface. Each method checks the delegate for null first. With no delegate, void calls do
 * nothing and value calls return 0, null or false. LowVersionJSImpl forwards the same calls
 * without the annotation.
 */
package com.huawei.lepus.doudou;

import android.webkit.JavascriptInterface;

/**
 * 带@JavascriptInterface注解的JS实现
 * 
 */
public class HighVersionJSImpl implements JSInterface {

	/**
	 * Assigned only in the constructor; a null delegate is what triggers every fallback below.
	 */
	private JSInterface callback = null;

	/**
	 * A null callback is accepted; the object then answers every call with its fallback value.
	 */
	public HighVersionJSImpl(JSInterface callback) {
		super();
		this.callback = callback;
	}

	/**
	 * WebView exposes only annotated methods to apps targeting API level 17 or higher, so each
	 * override repeats the annotation.
	 */
	@Override
	@JavascriptInterface
	public void startGravity() {
		if (callback != null) {
			callback.startGravity();
		}

	}

	@Override
	@JavascriptInterface
	public void stopGravity() {
		if (callback != null) {
			callback.stopGravity();
		}

	}

	@Override
	@JavascriptInterface
	public void getLocation(String tag) {
		if (this.callback != null) {
			this.callback.getLocation(tag);
		}

	}

	@Override
	@JavascriptInterface
	public void getLocationName(String latitude, String longitude,
			String tag) {
		if (callback != null) {
			this.callback.getLocationName(latitude, longitude, tag);
		}

	}

	@Override
	@JavascriptInterface
	public void getCurrentLocationName(String tag) {
		if (this.callback != null) {
			this.callback.getCurrentLocationName(tag);
		}

	}

	/**
	 * With no delegate, the page reads version code 0.
	 */
	@Override
	@JavascriptInterface
	public int getAppVersionCode() {
		return callback != null ? callback.getAppVersionCode() : 0;
	}

	@Override
	@JavascriptInterface
	public String getAppVersionName() {
		// Returns null with no delegate, so a script must handle a missing version name.
		return callback != null ? callback.getAppVersionName() : null;
	}

	@Override
	@JavascriptInterface
	public int getPlatform() {
		return callback != null ? callback.getPlatform() : 0;
	}

	@Override
	@JavascriptInterface
	public boolean isLepus() {
		// Without a delegate this answers false.
		return callback != null ? callback.isLepus() : false;
	}

	@Override
	@JavascriptInterface
	public void initMore(String jsonData, String tag) {
		if (this.callback != null) {
			this.callback.initMore(jsonData, tag);
		}

	}

	@Override
	@JavascriptInterface
	public void showShare(String content, String icon, String callbackData, String tag) {
		if (callback != null) {
			this.callback.showShare(content, icon, callbackData, tag);
		}
	}

	@Override
	@JavascriptInterface
	public void shareIsalesEvents() {
		if (callback != null) {
			this.callback.shareIsalesEvents();
		}

	}

	@Override
	@JavascriptInterface
	public void hasShowedLastPage() {
		if (callback != null) {
			this.callback.hasShowedLastPage();
		}

	}

	@Override
	@JavascriptInterface
	public void openBrowser(String url, int target, String tag) {
		if (this.callback != null) {
			this.callback.openBrowser(url, target, tag);
		}

	}

	@Override
	@JavascriptInterface
	public void playRing(int ringType) {
		if (callback != null) {
			this.callback.playRing(ringType);
		}
	}

	@Override
	@JavascriptInterface
	public void toast(String msg) {
		if (callback != null) {
			this.callback.toast(msg);
		}

	}

	@Override
	@JavascriptInterface
	public void log(String msg) {
		if (callback != null) {
			this.callback.log(msg);
		}
	}

	@Override
	@JavascriptInterface
	public void onEvent(String event_id, String label, String extendData) {
		if (callback != null) {
			this.callback.onEvent(event_id, label, extendData);
		}

	}

	@Override
	@JavascriptInterface
	public String getUserMark() {
		return callback != null ? callback.getUserMark() : null;
	}

	/**
	 * Closing the page is up to the delegate; with no delegate this call does nothing.
	 */
	@Override
	@JavascriptInterface
	public void close() {
		if (callback != null) {
			this.callback.close();
		}
	}

	@Override
	@JavascriptInterface
	public void textButtonEnable(String enable) {
		if (callback != null) {
			this.callback.textButtonEnable(enable);
		}
	}

	@Override
	@JavascriptInterface
	public boolean isNetConnect() {
		// A missing delegate reports false, which under the interface contract means no network.
		return callback != null ? callback.isNetConnect() : false;
	}

	@Override
	@JavascriptInterface
	public void httpRequest(String url, String param, int requestType,
			String header, String tag) {
		// The url, param, header and tag go through without checks; any response handling happens
		// inside the delegate.
		if (callback != null) {
			this.callback.httpRequest(url, param, requestType, header, tag);
		}

	}

	@Override
	@JavascriptInterface
	public void showProgress() {
		if (callback != null) {
			this.callback.showProgress();
		}

	}

	@Override
	@JavascriptInterface
	public void hideProgress() {
		if (callback != null) {
			this.callback.hideProgress();
		}

	}

	@Override
	@JavascriptInterface
	public void initComplete() {
		// The page's init-complete signal is dropped when no delegate is set.
		if (callback != null) {
			callback.initComplete();
		}

	}

	@Override
	@JavascriptInterface
	public void startActivity(String activityPkg, int appType, String params,
			String title) {
		if (callback != null) {
			this.callback.startActivity(activityPkg, appType, params, title);
		}

	}

	@Override
	@JavascriptInterface
	public void reply(String msgId, int type) {
		if (callback != null) {
			this.callback.reply(msgId, type);
		}

	}

	@Override
	@JavascriptInterface
	public String readMsg(int curPage, int size, int type) {
		// Paging arguments pass straight through; with no delegate the script gets null, not an
		// empty list.
		return callback != null ? callback.readMsg(curPage, size, type)
				: null;
	}

	@Override
	@JavascriptInterface
	public void sendMsg(String param, int type) {
		if (callback != null) {
			this.callback.sendMsg(param, type);
		}
	}

	@Override
	@JavascriptInterface
	public boolean hasUpdate() {
		// With no delegate, no update is reported.
		return callback != null ? callback.hasUpdate() : false;
	}

	@Override
	@JavascriptInterface
	public String getUserRoles() {
		return callback != null ? callback.getUserRoles() : null;
	}

	@Override
	@JavascriptInterface
	public void setFullScreen() {
		if (callback != null) {
			callback.setFullScreen();
		}
	}

	@Override
	@JavascriptInterface
	public void quitFullScreen() {
		if (callback != null) {
			callback.quitFullScreen();
		}

	}

	@Override
	@JavascriptInterface
	public void showTitleBar() {
		if (callback != null) {
			callback.showTitleBar();
		}

	}

	@Override
	@JavascriptInterface
	public void hideTitleBar() {
		if (callback != null) {
			callback.hideTitleBar();
		}

	}

	@Override
	@JavascriptInterface
	public void setScreenOrientation(int flag) {
		// The orientation flag is passed as it is; this class gives it no meaning.
		if (callback != null) {
			callback.setScreenOrientation(flag);
		}
	}

	@Override
	@JavascriptInterface
	public void startDocPreview(String edmDocId, String edmVersion) {
		if (callback != null) {
			callback.startDocPreview(edmDocId, edmVersion);
		}

	}

	@Override
	@JavascriptInterface
	public void startActivityForResult(int requestCode, String activityPkg,
			String params, String title) {
		// Checks this.callback and then calls callback; both name the same field.
		if (this.callback != null) {
			callback.startActivityForResult(requestCode, activityPkg, params, title);
		}

	}

	@Override
	@JavascriptInterface
	public void setResultData(String result, int resultCode) {
		// With no delegate, the result data and code are lost.
		if (callback != null) {
			callback.setResultData(result, resultCode);
		}

	}

	@Override
	@JavascriptInterface
	public void openBrowserForResult(String url, int requestCode) {
		// The request code passes through unchanged so the delegate can pair the result with this
		// call.
		if (callback != null) {
			callback.openBrowserForResult(url, requestCode);
		}

	}

}
