/*
 * Forwards every JSInterface call to a delegate, like HighVersionJSImpl, but with no
 * @JavascriptInterface annotation on any method. Each method checks the delegate for null first.
 * With no delegate, void calls do nothing and value calls return 0, null or false.
 */
package com.huawei.lepus.doudou;

/**
 * 不带@JavascriptInterface注解的JS实现
 * 
 */
public class LowVersionJSImpl implements JSInterface {

	/**
	 * Assigned only in the constructor; a null value makes every method fall back.
	 */
	private JSInterface callback = null;

	/**
	 * A null callback is accepted and is not checked here.
	 */
	public LowVersionJSImpl(JSInterface callback) {
		super();
		this.callback = callback;
	}

	/**
	 * Without the annotation, a WebView in an app targeting API level 17 or higher exposes none of
	 * these methods to scripts.
	 */
	@Override
	public void startGravity() {
		if (callback != null) {
			callback.startGravity();
		}

	}

	@Override
	public void stopGravity() {
		if (callback != null) {
			callback.stopGravity();
		}

	}

	@Override
	public void getLocation(String tag) {
		if (this.callback != null) {
			this.callback.getLocation(tag);
		}

	}

	@Override
	public void getLocationName(String latitude, String longitude,
			String tag) {
		if (callback != null) {
			this.callback.getLocationName(latitude, longitude, tag);
		}

	}

	@Override
	public void getCurrentLocationName(String tag) {
		if (this.callback != null) {
			this.callback.getCurrentLocationName(tag);
		}

	}

	@Override
	public int getAppVersionCode() {
		// With no delegate, version code 0 is returned.
		return callback != null ? callback.getAppVersionCode() : 0;
	}

	@Override
	public String getAppVersionName() {
		// Returns null when no delegate is set.
		return callback != null ? callback.getAppVersionName() : null;
	}

	@Override
	public int getPlatform() {
		return callback != null ? callback.getPlatform() : 0;
	}

	@Override
	public boolean isLepus() {
		// Returns false without a delegate.
		return callback != null ? callback.isLepus() : false;
	}

	@Override
	public void initMore(String jsonData, String tag) {
		if (this.callback != null) {
			this.callback.initMore(jsonData, tag);
		}

	}

	@Override
	public void showShare(String content, String icon, String callbackData, String tag) {
		if (callback != null) {
			this.callback.showShare(content, icon, callbackData, tag);
		}
	}

	@Override
	public void shareIsalesEvents() {
		if (callback != null) {
			this.callback.shareIsalesEvents();
		}

	}

	@Override
	public void hasShowedLastPage() {
		if (callback != null) {
			this.callback.hasShowedLastPage();
		}

	}

	/**
	 * The target value is passed through unchanged; it is not checked against the browser
	 * constants.
	 */
	@Override
	public void openBrowser(String url, int target, String tag) {
		if (this.callback != null) {
			this.callback.openBrowser(url, target, tag);
		}

	}

	@Override
	public void playRing(int ringType) {
		if (callback != null) {
			this.callback.playRing(ringType);
		}
	}

	@Override
	public void toast(String msg) {
		if (callback != null) {
			this.callback.toast(msg);
		}

	}

	@Override
	public void log(String msg) {
		if (callback != null) {
			this.callback.log(msg);
		}
	}

	@Override
	public void onEvent(String event_id, String label, String extendData) {
		if (callback != null) {
			this.callback.onEvent(event_id, label, extendData);
		}

	}

	@Override
	public String getUserMark() {
		// A missing delegate yields a null user mark.
		return callback != null ? callback.getUserMark() : null;
	}

	@Override
	public void close() {
		if (callback != null) {
			this.callback.close();
		}
	}

	@Override
	public void textButtonEnable(String enable) {
		if (callback != null) {
			this.callback.textButtonEnable(enable);
		}
	}

	@Override
	public boolean isNetConnect() {
		// A missing delegate reports false, meaning no network.
		return callback != null ? callback.isNetConnect() : false;
	}

	@Override
	public void httpRequest(String url, String param, int requestType,
			String header, String tag) {
		// Request arguments pass through unchanged, with no checks here.
		if (callback != null) {
			this.callback.httpRequest(url, param, requestType, header, tag);
		}

	}

	@Override
	public void showProgress() {
		if (callback != null) {
			this.callback.showProgress();
		}

	}

	@Override
	public void hideProgress() {
		if (callback != null) {
			this.callback.hideProgress();
		}

	}

	@Override
	public void initComplete() {
		if (callback != null) {
			callback.initComplete();
		}

	}

	@Override
	public void startActivity(String activityPkg, int appType, String params,
			String title) {
		if (callback != null) {
			this.callback.startActivity(activityPkg, appType, params, title);
		}

	}

	@Override
	public void reply(String msgId, int type) {
		if (callback != null) {
			this.callback.reply(msgId, type);
		}

	}

	@Override
	public String readMsg(int curPage, int size, int type) {
		// Returns null rather than an empty result when no delegate is set.
		return callback != null ? callback.readMsg(curPage, size, type)
				: null;
	}

	@Override
	public void sendMsg(String param, int type) {
		if (callback != null) {
			this.callback.sendMsg(param, type);
		}
	}

	@Override
	public boolean hasUpdate() {
		// With no delegate, no update is reported.
		return callback != null ? callback.hasUpdate() : false;
	}

	@Override
	public String getUserRoles() {
		// Returns null when no delegate is set.
		return callback != null ? callback.getUserRoles() : null;
	}

	@Override
	public void setFullScreen() {
		if (callback != null) {
			callback.setFullScreen();
		}
	}

	@Override
	public void quitFullScreen() {
		if (callback != null) {
			callback.quitFullScreen();
		}

	}

	@Override
	public void showTitleBar() {
		if (callback != null) {
			callback.showTitleBar();
		}

	}

	@Override
	public void hideTitleBar() {
		if (callback != null) {
			callback.hideTitleBar();
		}

	}

	@Override
	public void setScreenOrientation(int flag) {
		if (callback != null) {
			callback.setScreenOrientation(flag);
		}
	}

	@Override
	public void startDocPreview(String edmDocId, String edmVersion) {
		if (callback != null) {
			callback.startDocPreview(edmDocId, edmVersion);
		}

	}

	@Override
	public void startActivityForResult(int requestCode, String activityPkg,
			String params, String title) {
		// Checks this.callback and then calls callback; both name the same field.
		if (this.callback != null) {
			callback.startActivityForResult(requestCode, activityPkg, params, title);
		}

	}

	@Override
	public void setResultData(String result, int resultCode) {
		// With no delegate, the result data and code are lost.
		if (callback != null) {
			callback.setResultData(result, resultCode);
		}

	}

	@Override
	public void openBrowserForResult(String url, int requestCode) {
		if (callback != null) {
			// The request code passes through unchanged for the delegate to match against the
			// result.
			callback.openBrowserForResult(url, requestCode);
		}

	}

}
