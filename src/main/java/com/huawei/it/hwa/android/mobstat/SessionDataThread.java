/*
 * Builds one page-view record for an activity, a fragment or a page named by the caller, and later
 * either posts it or hands it to DataCore. The record is built by initData inside the constructor,
 * on the caller's thread; run only does the sending. initData first refreshes the shared session
 * under Config2.LOCK, then chooses a builder based on SessionEvent. Start builders create a page
 * id and store it in SessionHolder under the page name, and end builders look it up by the same
 * name. A start must therefore come before its matching end for p_id to link the two. All six
 * builders fill the same keys: session id, user id, page id, page name, time, biz name and app
 * details.
 */
package com.huawei.it.hwa.android.mobstat;

import android.content.Context;
import android.support.v4.app.Fragment;

import java.util.Random;

import org.json.JSONException;
import org.json.JSONObject;

import com.huawei.it.hwa.android.model.AppInfo;
import com.huawei.it.hwa.android.log.LogUtil;
import com.huawei.it.hwa.android.device.Config2;
import com.huawei.it.hwa.android.device.DeviceInfo;
import com.huawei.it.hwa.android.device.HttpUtil;

class SessionDataThread extends Thread {

	/**
	 * Starts as the activity, or the fragment's activity, and is replaced by the application
	 * context at the end of initData.
	 */
	private Context context = null;
	private long startTime = 0;

	/**
	 * Stays null when no builder ran or a builder failed early; sendData then sends nothing.
	 */
	private JSONObject sessionData = null;
	/**
	 * Only the PageStart and PageEnd builders respect a name passed in. The activity and fragment
	 * builders overwrite it with the activity name or the fragment class name.
	 */
	private String pageName = "";

	/**
	 * Becomes "page_start" or "page_end" and is sent as the type query parameter on an immediate
	 * post.
	 */
	private String pageEvent = "";

	private String bizName = "";

	private SessionEvent sessionEvent;

	private boolean sendImmediately = false;

	/**
	 * Set only by the fragment constructor; the Resume_2 and Pause_2 builders call methods on it.
	 */
	private Fragment fragment;

	/**
	 * 以activity为数据来源，并指定页面名称
	 */
	public SessionDataThread(Context context, long startTime, String pageName,
			String bizName, boolean sendImmediately, SessionEvent sessionEvent) {
		this.context = context;
		this.startTime = startTime;
		this.sessionEvent = sessionEvent;
		this.bizName = bizName;
		this.pageName = pageName;
		this.sendImmediately = sendImmediately;
		initData();
	}

	/**
	 * 以activity为数据来源
	 */
	public SessionDataThread(Context context, long startTime, String bizName,
			boolean sendImmediately, SessionEvent sessionEvent) {
		// pageName stays empty here, so PageStart and PageEnd fall back to the current activity
		// name.
		this.context = context;
		this.startTime = startTime;
		this.sessionEvent = sessionEvent;
		this.bizName = bizName;
		this.sendImmediately = sendImmediately;
		initData();
	}

	/**
	 * 以fragment为数据来源，context取自fragment所在的activity
	 */
	public SessionDataThread(Fragment fragment, long startTime, String bizName,
			boolean sendImmediately, SessionEvent sessionEvent) {
		this.fragment = fragment;
		// A null fragment leaves context null, and initData then logs and returns without building
		// anything.
		if (fragment != null)
			this.context = fragment.getActivity();
		this.startTime = startTime;
		this.sessionEvent = sessionEvent;
		this.bizName = bizName;
		this.sendImmediately = sendImmediately;
		initData();
	}

	private void initData() {
		try {
			if (context == null) {
				LogUtil.debug("context为空");
				return;
			}
			synchronized (Config2.LOCK) {
				// Clears the session id when the last session time is older than the timeout. The
				// null check below then starts a new session, so later page records get a fresh
				// ssid.
				if (System.currentTimeMillis() - SessionHolder.getSessionTime() > Config2.SESSION_TIMEOUT) {
					SessionHolder.setSessionId(null);
				}
				if (SessionHolder.getSessionId() == null) {
					LogUtil.debug("刷新session数据");
					DataCore.getInstance().startSession(context,
							MobStatManager.getInstance().getUserId(context));
				}
			}
			// Resume_1 and Pause_1 use the activity, Resume_2 and Pause_2 use the fragment, and
			// PageStart and PageEnd use the given name.
			switch (sessionEvent) {
			case Resume_1:
				pageEvent = "page_start";
				sendResumeActivityData();
				break;
			case Resume_2:
				pageEvent = "page_start";
				sendResumeFragmentData();
				break;
			case Pause_1:
				pageEvent = "page_end";
				sendPauseActivityData();
				break;
			case Pause_2:
				pageEvent = "page_end";
				sendPauseFragmentData();
				break;
			case PageStart:
				pageEvent = "page_start";
				sendPageStartData();
				break;
			case PageEnd:
				pageEvent = "page_end";
				sendPageEndData();
				break;
			default:
				break;
			}
			// Runs after the builder has used the activity. sendData, which runs later on this
			// thread, gets the application context instead.
			context = context.getApplicationContext();
		} catch (Exception e) {
			LogUtil.error("SessionDataThread initData:" + e.toString());
		}
	}

	private void sendData() {
		try {
			Thread.sleep(100);
			// Skips a missing record and one that serialises to an empty string or to "{}".
			if (sessionData != null
					&& !sessionData.toString().equalsIgnoreCase("")
					&& !sessionData.toString().equalsIgnoreCase("{}")) {
				if (sendImmediately) {
					LogUtil.debug("即时发送页面数据:" + sessionData.toString());
					CollectorCallback ctmp = HttpUtil.post("http://app.example/hwa-c/open/dc/data_from_sdk?version=3&type="
							+ pageEvent,
							sessionData.toString());
					// When the immediate post fails, the record is passed to DataCore.putPage so
					// it is not dropped.
					if (!ctmp.isSuccess()) {
						DataCore.getInstance().putPage(context, sessionData,
								false);
					}
				} else {
					// When not sending immediately, every record goes through DataCore.putPage.
					DataCore.getInstance().putPage(context, sessionData, false);
				}
			}
		} catch (Exception e) {
			LogUtil.error("SessionDataThread sendData:" + e.toString());
		}
	}

	private void sendPageEndData() {
		try {
			// Uses the current activity name when the caller gave no page name, which matches the
			// key the PageStart builder used in the same case.
			if (pageName == null || pageName.equals("")) {
				pageName = DeviceInfo.getActivityName(this.context);
			}
			// Gets the id that the matching start stored under this page name.
			String pageId = SessionHolder.getPageId(pageName);
			sessionData = new JSONObject();
			AppInfo tmp = DeviceInfo.getAppInfo(this.context);
			try {
				sessionData.put("ssid", SessionHolder.getSessionId());
				// Uses the SessionHolder user id unless it is null or "0"; in that case it asks
				// MobStatManager.
				if (SessionHolder.getUserId() == null
						|| "0".equalsIgnoreCase(SessionHolder.getUserId())) {
					sessionData.put("uid", MobStatManager.getInstance().getUserId(this.context));
				} else {
					sessionData.put("uid", SessionHolder.getUserId());
				}
				sessionData.put("p_id", pageId);
				sessionData.put("pn", pageName);
				sessionData.put("t", startTime);
				sessionData.put("biz", bizName);
				sessionData.put("app_n", tmp.appName);
				// A package name stored in PrefsUtil takes precedence over the app's own package
				// name.
				sessionData.put("app_pn", PrefsUtil.getInstance().getAppPackageName(this.context) == null ? tmp.packageName
						: PrefsUtil.getInstance().getAppPackageName(this.context));
				sessionData.put("app_vc", tmp.versionCode);
				sessionData.put("app_vn", tmp.versionName);
				sessionData.put("appuid", tmp.uid);
			} catch (JSONException e) {
				LogUtil.error("SessionDataThread sendPageEndData:" + e.toString());
			}
			LogUtil.debug("即时发送页面数据:" + sessionData.toString());
		} catch (Exception e) {
			LogUtil.error("SessionDataThread sendPageEndData:" + e.toString());
		}
	}

	private void sendPageStartData() {
		try {
			String tmppagename = DeviceInfo.getActivityName(this.context);
			if (pageName == null || pageName.equals("")) {
				pageName = tmppagename;
			}
			// The id is built from the activity name even when an explicit pageName was given, but
			// it is stored under pageName. For example, activity "com.x.Main", startTime 1000 and
			// a random 42 give "com.x.Main-1000-42". nextInt(100) adds a value from 0 to 99.
			String pageId = tmppagename + "-" + startTime + "-"
					+ new Random().nextInt(100);
			SessionHolder.putPageId(pageName, pageId);
			// Also records this as the current page id, in addition to storing it by name.
			SessionHolder.setCurrentPageId(pageId);
			sessionData = new JSONObject();
			AppInfo tmp = DeviceInfo.getAppInfo(this.context);
			try {
				sessionData.put("ssid", SessionHolder.getSessionId());
				if (SessionHolder.getUserId() == null
						|| "0".equalsIgnoreCase(SessionHolder.getUserId())) {
					sessionData.put("uid", MobStatManager.getInstance().getUserId(this.context));
				} else {
					sessionData.put("uid", SessionHolder.getUserId());
				}
				sessionData.put("p_id", pageId);
				sessionData.put("pn", pageName);
				sessionData.put("t", startTime);
				sessionData.put("biz", bizName);
				sessionData.put("app_n", tmp.appName);
				sessionData.put("app_pn", PrefsUtil.getInstance().getAppPackageName(this.context) == null ? tmp.packageName
						: PrefsUtil.getInstance().getAppPackageName(this.context));
				sessionData.put("app_vc", tmp.versionCode);
				sessionData.put("app_vn", tmp.versionName);
				sessionData.put("appuid", tmp.uid);
			} catch (JSONException e) {
				LogUtil.error("SessionDataThread sendPageEndData:" + e.toString());
			}
			LogUtil.debug("即时发送页面数据:" + sessionData.toString());
		} catch (Exception e) {
			LogUtil.error("SessionDataThread sendPageStartData:" + e.toString());
		}
	}

	private void sendPauseFragmentData() {
		try {
			// The full class name is the key, which matches the one the fragment resume builder
			// stores.
			pageName = this.fragment.getClass().getName();
			String pageId = SessionHolder.getPageId(pageName);
			sessionData = new JSONObject();
			// App info comes from the fragment's activity, while the user id and package override
			// use context.
			AppInfo tmp = DeviceInfo.getAppInfo(this.fragment.getActivity());
			try {
				sessionData.put("ssid", SessionHolder.getSessionId());
				if (SessionHolder.getUserId() == null
						|| "0".equalsIgnoreCase(SessionHolder.getUserId())) {
					sessionData.put("uid", MobStatManager.getInstance().getUserId(this.context));
				} else {
					sessionData.put("uid", SessionHolder.getUserId());
				}
				sessionData.put("p_id", pageId);
				sessionData.put("pn", pageName);
				sessionData.put("t", startTime);
				sessionData.put("biz", bizName);
				sessionData.put("app_n", tmp.appName);
				sessionData.put("app_pn", PrefsUtil.getInstance().getAppPackageName(this.context) == null ? tmp.packageName
						: PrefsUtil.getInstance().getAppPackageName(this.context));
				sessionData.put("app_vc", tmp.versionCode);
				sessionData.put("app_vn", tmp.versionName);
				sessionData.put("appuid", tmp.uid);
			} catch (JSONException e) {
				LogUtil.error("SessionDataThread sendPauseData_2:" + e.toString());
			}
		} catch (Exception e) {
			LogUtil.error("SessionDataThread sendPauseData_2:" + e.toString());
		}
	}

	private void sendPauseActivityData() {
		try {
			if (this.context == null) {
				return;
			}
			// Uses the activity name as the key, the same key the activity resume builder stored.
			pageName = DeviceInfo.getActivityName(this.context);
			String pageId = SessionHolder.getPageId(pageName);
			sessionData = new JSONObject();

			AppInfo tmp = DeviceInfo.getAppInfo(this.context);
			try {
				sessionData.put("ssid", SessionHolder.getSessionId());
				if (SessionHolder.getUserId() == null
						|| "0".equalsIgnoreCase(SessionHolder.getUserId())) {
					sessionData.put("uid", MobStatManager.getInstance().getUserId(this.context));
				} else {
					sessionData.put("uid", SessionHolder.getUserId());
				}
				sessionData.put("p_id", pageId);
				sessionData.put("pn", pageName);
				sessionData.put("t", startTime);
				sessionData.put("biz", bizName);
				sessionData.put("app_n", tmp.appName);
				sessionData.put("app_pn", PrefsUtil.getInstance().getAppPackageName(this.context) == null ? tmp.packageName
						: PrefsUtil.getInstance().getAppPackageName(this.context));
				sessionData.put("app_vc", tmp.versionCode);
				sessionData.put("app_vn", tmp.versionName);
				sessionData.put("appuid", tmp.uid);
			} catch (JSONException e) {
				LogUtil.error("SessionDataThread sendPauseData_1:" + e.toString());
			}
			LogUtil.debug("即时发送页面数据:" + sessionData.toString());
		} catch (Exception e) {
			LogUtil.error("SessionDataThread sendPauseData_1:" + e.toString());
		}
	}

	private void sendResumeFragmentData() {
		try {
			pageName = this.fragment.getClass().getName();
			String tmp1 = pageName;
			// Same id format as in sendPageStartData, but built from the fragment class name.
			String pageId = tmp1 + "-" + startTime + "-"
					+ new Random().nextInt(100);
			SessionHolder.putPageId(pageName, pageId);
			SessionHolder.setCurrentPageId(pageId);
			sessionData = new JSONObject();
			AppInfo tmp = DeviceInfo.getAppInfo(this.fragment.getActivity());
			try {
				sessionData.put("ssid", SessionHolder.getSessionId());
				if (SessionHolder.getUserId() == null
						|| "0".equalsIgnoreCase(SessionHolder.getUserId())) {
					sessionData.put("uid", MobStatManager.getInstance().getUserId(this.context));
				} else {
					sessionData.put("uid", SessionHolder.getUserId());
				}
				sessionData.put("p_id", pageId);
				sessionData.put("pn", pageName);
				sessionData.put("t", startTime);
				sessionData.put("biz", bizName);
				sessionData.put("app_n", tmp.appName);
				sessionData.put("app_pn", PrefsUtil.getInstance().getAppPackageName(this.context) == null ? tmp.packageName
						: PrefsUtil.getInstance().getAppPackageName(this.context));
				sessionData.put("app_vc", tmp.versionCode);
				sessionData.put("app_vn", tmp.versionName);
				sessionData.put("appuid", tmp.uid);
			} catch (JSONException e) {
				LogUtil.error("SessionDataThread sendResumeData_2:" + e.toString());
			}
			LogUtil.debug("即时发送页面数据:" + sessionData.toString());
		} catch (Exception e) {
			LogUtil.error("SessionDataThread sendResumeData_2:" + e.toString());
		}
	}

	private void sendResumeActivityData() {
		try {
			// Overwrites any given pageName with the activity name, so the matching activity pause
			// builder finds this id.
			pageName = DeviceInfo.getActivityName(this.context);
			String tmp1 = pageName;
			String pageId = tmp1 + "-" + startTime + "-"
					+ new Random().nextInt(100);
			SessionHolder.putPageId(pageName, pageId);
			SessionHolder.setCurrentPageId(pageId);
			sessionData = new JSONObject();
			AppInfo tmp = DeviceInfo.getAppInfo(this.context);
			try {
				sessionData.put("ssid", SessionHolder.getSessionId());
				if (SessionHolder.getUserId() == null
						|| "0".equalsIgnoreCase(SessionHolder.getUserId())) {
					sessionData.put("uid", MobStatManager.getInstance().getUserId(this.context));
				} else {
					sessionData.put("uid", SessionHolder.getUserId());
				}
				sessionData.put("p_id", pageId);
				sessionData.put("pn", pageName);
				sessionData.put("t", startTime);
				sessionData.put("biz", bizName);
				sessionData.put("app_n", tmp.appName);
				sessionData.put("app_pn", PrefsUtil.getInstance().getAppPackageName(this.context) == null ? tmp.packageName
						: PrefsUtil.getInstance().getAppPackageName(this.context));
				sessionData.put("app_vc", tmp.versionCode);
				sessionData.put("app_vn", tmp.versionName);
				sessionData.put("appuid", tmp.uid);
			} catch (JSONException e) {
				LogUtil.error("SessionDataThread sendResumeData_1:" + e.toString());
			}
			LogUtil.debug("即时发送页面数据:" + sessionData.toString());
		} catch (Exception e) {
			LogUtil.error("SessionDataThread sendResumeData_1:" + e.toString());
		}
	}

	/**
	 * Only sends. The record was already built in the constructor, so values that change later do
	 * not affect it.
	 */
	public void run() {
		LogUtil.debug("处理发送页面数据");
		sendData();
	}
}
