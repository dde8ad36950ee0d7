/*
 * Builds one analytics event as JSON in the constructor and delivers it when run. The three
 * constructors differ only in whether they set accuracy or duration, and each calls
 * buildEventData. buildEventData refreshes the session if it has expired and fills data from
 * SessionHolder, the current activity and the app info. send picks an endpoint type from
 * eventType. It then either posts at once and caches on failure, or caches straight away through
 * DataCore.putEvent.
 */
package com.huawei.it.hwa.android.mobstat;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

import com.huawei.it.hwa.android.model.AppInfo;
import com.huawei.it.hwa.android.log.LogUtil;
import com.huawei.it.hwa.android.device.Config2;
import com.huawei.it.hwa.android.device.DeviceInfo;
import com.huawei.it.hwa.android.device.HttpUtil;

class EventDataThread extends Thread {
	private String eventId;
	/**
	 * Constructors that take no accuracy leave this at 1, so "acc" is 1 for those events; duration
	 * likewise stays 0.
	 */
	private int accuracy = 1;
	private String objectId;
	private String objectType;
	private String bizCode;
	private Context context;
	private long duration;
	private String event;
	private boolean sendNow;
	private long time;
	private EventType eventType;
	private JSONObject data;

	/**
	 * Java's overload rules pick this constructor for an int argument and the next one for a long
	 * argument, so passing 5 sets accuracy while 5L sets duration.
	 */
	public EventDataThread(Context context, String eventId, String event, String objectId, String objectType, long time,
			int accuracy, String bizCode, boolean sendNow, EventType eventType) {
		super();
		this.context = context;
		this.eventType = eventType;
		this.eventId = eventId;
		this.objectId = objectId;
		this.accuracy = accuracy;
		this.bizCode = bizCode;
		this.sendNow = sendNow;
		this.time = time;
		this.event = event;
		this.objectType = objectType;
		// The event is built on the caller's thread when it is constructed, so its session and
		// page fields reflect when it was recorded, not when run executes.
		buildEventData();
	}

	public EventDataThread(Context context, String eventId, String event, String objectId, String objectType, long time,
			long duration, String bizCode, boolean sendNow, EventType eventType) {
		super();
		this.context = context;
		this.eventType = eventType;
		this.eventId = eventId;
		this.objectId = objectId;
		this.duration = duration;
		this.bizCode = bizCode;
		this.sendNow = sendNow;
		this.time = time;
		this.event = event;
		this.objectType = objectType;
		buildEventData();
	}

	public EventDataThread(Context context, String eventId, String event, String objectId, String objectType, long time,
			String bizCode, boolean sendNow, EventType eventType) {
		super();
		this.context = context;
		this.eventType = eventType;
		this.eventId = eventId;
		this.objectId = objectId;
		this.bizCode = bizCode;
		this.sendNow = sendNow;
		this.time = time;
		this.event = event;
		this.objectType = objectType;
		buildEventData();
	}

	/**
	 * With a null context it returns early and data stays null.
	 */
	private void buildEventData() {
		try {
			if (context == null) {
				LogUtil.info("context为空");
				return;
			}
			String activityName = DeviceInfo.getActivityName(context);
			String pageId = SessionHolder.getPageId(activityName);
			if (pageId == null) {
				pageId = SessionHolder.getDefaultPageId();
			}
			data = new JSONObject();
			// From here on, the field holds the application context, which is also what putEvent
			// later receives.
			context = context.getApplicationContext();
			AppInfo appInfo = DeviceInfo.getAppInfo(context);

			try {
				synchronized (Config2.LOCK) {
					//如果上次活动时间距离现在大于session过期时间,则重新生成session
					if(System.currentTimeMillis() - SessionHolder.getLastTime() > Config2.SESSION_TIMEOUT){
						// Clearing the ssid forces the startSession call just below.
						SessionHolder.setSsid(null);
					}
					if (SessionHolder.getSsid() == null) {
						LogUtil.info("刷新session数据");
						// startSession is given the device uid as the user.
						DataCore.getInstance().startSession(context, MobStatManager.getInstance().getDeviceUid(context));
					}
				}
				data.put("ssid", SessionHolder.getSsid());
				
				// When there is no real user, the event's uid falls back to the device uid.
				if (SessionHolder.getUid()==null||"0".equalsIgnoreCase(SessionHolder.getUid())) {
					data.put("uid", MobStatManager.getInstance().getDeviceUid(context));
				} else {
					data.put("uid", SessionHolder.getUid());
				}
				data.put("p_id", pageId);
				data.put("pn", activityName);
				data.put("e_id", eventId);
				data.put("evt", event);
				data.put("obj", objectId);
				data.put("obj_t", objectType);
				data.put("t", time);
				data.put("d", duration);
				data.put("biz", bizCode);
				data.put("acc", accuracy);
				data.put("app_n", appInfo.appName);
				// A package name stored in prefs overrides the one from AppInfo.
				data.put("app_pn", PrefsUtil.getInstance().getAppPackageName(
						context) == null ? appInfo.packageName : PrefsUtil.getInstance().getAppPackageName(context));
				data.put("app_vc", appInfo.versionCode);
				data.put("app_vn", appInfo.versionName);
				data.put("appuid", appInfo.appUid);

			} catch (JSONException e) {
				LogUtil.error("EventDataThread sendEventData:" + e.toString());
			}
		} catch (Exception e) {
			LogUtil.error("EventDataThread sendEventData:" + e.toString());
		}
	}

	private void send() {
		LogUtil.info("即时发送事件数据:" + data.toString());
		
		String url = "";
		switch (eventType) {
		case Event:
			url = "event";
			break;
		case EventStart:
			url = "event_start";
			break;
		case EventEnd:
			url = "event_end";
			break;
		case EventDuration:
			url = "event_duration";
			break;
		default:
			break;
		}
		 // An empty payload is neither posted nor cached.
		 if (data == null || data.toString().equalsIgnoreCase("") || data.toString().equalsIgnoreCase("{}")){
			 return;
		 }
		// In immediate mode the event is cached only when the post fails. Otherwise it always goes
		// to the cache for a later batch upload.
		if (sendNow) {
			if (!HttpUtil.post("http://stats.example/hwa-c/open/dc/data_from_sdk?version=3&type=" + url, data.toString()).isSuccess()) {
				DataCore.getInstance().putEvent(context, data, false);
			}
			return;

		}
		DataCore.getInstance().putEvent(context, data, sendNow);
		return;

	}

	@Override
	public void run() {
		try {
			send();
		} catch (Exception e) {
			LogUtil.error("EventDataThread run:" + e.toString());
		}
	}
}
