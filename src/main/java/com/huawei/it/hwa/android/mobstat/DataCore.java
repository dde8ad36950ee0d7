/*
 * Keeps the analytics session record and the local page and event caches, all as JSON files in the
 * app's files directory. startSession decides whether to resume the session saved in the
 * last-session file or to create a new session id. It updates the shared SessionHolder fields and
 * mirrors them into the in-memory lastSession object. Only when a new session is created does it
 * write that object to disk and start a SessionSender thread. writeLastSession and
 * writeSessionTimes both write the same last-session file, putPage and putEvent each append one
 * entry to their own cache array, and sendLogData hands the upload to a LogSender thread.
 */
package com.huawei.it.hwa.android.mobstat;

import android.content.Context;

import java.io.File;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.huawei.it.hwa.android.model.AppInfo;
import com.huawei.it.hwa.android.log.LogUtil;
import com.huawei.it.hwa.android.device.Config2;
import com.huawei.it.hwa.android.device.DeviceInfo;
import com.huawei.it.hwa.android.device.FileUtil2;

public class DataCore {

	/**
	 * Created eagerly when the class loads, so getInstance needs no locking and every caller
	 * shares the same lastSession and appInfo.
	 */
	private static DataCore instance = new DataCore();

	public static DataCore getInstance() {
		return instance;
	}

	/**
	 * Passes the lastSession field itself, so the thread gets the same object that startSession
	 * keeps filling.
	 */
	private void startSessionThread(Context context) {
		new SessionSender(this, context, lastSession).start();
	}

	AppInfo appInfo = new AppInfo();

	final void initAppInfo(Context context) {
		appInfo = DeviceInfo.getAppInfo(context);
	}

	/**
	 * Holds the current session's ssid, uid, s_t and e_t keys. startSession fills it,
	 * writeLastSession saves it, and writeSessionTimes reads its s_t.
	 */
	private JSONObject lastSession = new JSONObject();

	public void writeLastSession(Context context) {
		if (context == null)
			return;
		try {
			if (lastSession != null) {
				// Stamps the end time just before saving. startSession later measures the time
				// since this e_t to decide whether the saved session has expired.
				lastSession.put("e_t", System.currentTimeMillis());
				FileUtil2.writeFile(context, "__local_last_session.json", lastSession.toString(), false);
			}
		} catch (JSONException e) {
			LogUtil.error("DataCore writeLastSession:" + e.toString());
		}
	}

	public synchronized void startSession(Context context, String uid) {
		if (context == null)
			return;
		if (uid == null) {
			// A null uid becomes "0", which the comparisons below treat as no user, so a stored
			// uid of "0" never forces a new session.
			uid = "0";
		}
		
		if(SessionHolder.getUid()==null||SessionHolder.getUid().equalsIgnoreCase("")){
			SessionHolder.setUid(uid);
		}
		
		String sessionContent = FileUtil2.readFile(context, "__local_last_session.json");
		// This branch runs when the read gives null, an empty string or "{}", which means no saved
		// session.
		if (sessionContent == null || sessionContent.equals("") || sessionContent.equals("{}")) {
			boolean isSend = false;
			// A new ssid is made when none is held, or when the held uid is a real user different
			// from the incoming one. For example, held "u1" with incoming "u2" starts a new
			// session, while held "0" with incoming "u2" keeps the ssid.
			if (SessionHolder.getSsid() == null || (!"0".equalsIgnoreCase(SessionHolder.getUid()) && !uid.equalsIgnoreCase(SessionHolder.getUid()))) {
				isSend = true;
				SessionHolder.setSsid(SessionUtil.generateSsid(context));
				SessionHolder.setLastTime(System.currentTimeMillis());
			}
			SessionHolder.setUid(uid);

			LogUtil.info(SessionHolder.getSsid());
			try {
				lastSession.put("ssid", SessionHolder.getSsid());
				lastSession.put("uid", SessionHolder.getUid());
				lastSession.put("s_t", SessionHolder.getLastTime());
				// Here e_t is 0 because the session has not ended. writeLastSession replaces it
				// with the current time when it saves.
				lastSession.put("e_t", 0L);
			} catch (JSONException e) {
				LogUtil.error("DataCore loadLastSession:" + e.toString());
			}

			// Only a newly created session is written to disk and sent. A kept ssid only updates
			// the in-memory object.
			if (isSend) {
				writeLastSession(context);
				LogUtil.info("发送新的session信息");
				startSessionThread(context);
			}
		} else {
			try {
				JSONObject lastSessionObj = new JSONObject(sessionContent);
				// If the file has no e_t, optLong gives 0, so the gap becomes the whole current
				// epoch time in milliseconds.
				long delicacy = System.currentTimeMillis() - lastSessionObj.optLong("e_t");
				long delicacy2 = 0;
				// delicacy2 stays 0 while no action time is recorded, so the one-hour check cannot
				// fire before the first action.
				if(SessionHolder.getLastActionTime()!=0){
					delicacy2 = System.currentTimeMillis() - SessionHolder.getLastActionTime();
				}
				LogUtil.info("session time:"+delicacy);
				LogUtil.info("action time:"+delicacy2);
				long s_t = 0;
				// The test below starts a new session if the saved end time is older than
				// SESSION_TIMEOUT, if the last action was more than 3600000 ms (one hour) ago, or
				// if the saved uid is a real user who differs from the incoming uid. A saved uid
				// of "0" with an incoming "u1" resumes the old ssid.
				boolean isSend = false;
				//大于session过期时间,next
				//判断上一次登陆时间,是否大于session刷新时间,next
				//判断用户标识,uid相同,后续判断;不相同send
				if (delicacy > Config2.SESSION_TIMEOUT||delicacy2 > 3600000||(!"0".equals(lastSessionObj.optString("uid"))&&!uid.equals(lastSessionObj.optString("uid")))) {
					isSend = true;
					SessionHolder.setSsid(SessionUtil.generateSsid(context));
					SessionHolder.setLastTime(System.currentTimeMillis());
					SessionHolder.setUid(uid);
					s_t = SessionHolder.getLastTime();
				}else{
					// getString throws if the saved file has no ssid. Control then jumps to the
					// catch, and SessionHolder's ssid is left unchanged for this call.
					SessionHolder.setSsid(lastSessionObj.getString("ssid"));
					SessionHolder.setUid(uid);
					SessionHolder.setLastTime(System.currentTimeMillis());
					// A resumed session keeps the start time from the file, so s_t covers the
					// whole session across restarts.
					s_t = lastSessionObj.optLong("s_t");
				}
				LogUtil.info(SessionHolder.getSsid());
				lastSession.put("s_t",s_t);
				lastSession.put("uid", SessionHolder.getUid());
				lastSession.put("ssid", SessionHolder.getSsid());
				lastSession.put("e_t", SessionHolder.getLastTime());
				if(isSend){
					writeLastSession(context);
					LogUtil.info("发送新的session信息");
					startSessionThread(context);
				}
			} catch (JSONException e) {
				LogUtil.error("DataCore loadLastSession:" + e.toString());
			}
		}
	}

	/**
	 * Copies s_t from lastSession into the caller's object and then writes that object as the
	 * last-session file. It does nothing if the context or the object is null.
	 */
	public void writeSessionTimes(Context context, JSONObject jsonObject) {
		if (context == null)
			return;
		try {
			if (jsonObject != null) {
				jsonObject.put("s_t",lastSession.optLong("s_t"));
				FileUtil2.writeFile(context, "__local_last_session.json", jsonObject.toString(), false);
			}
		} catch (JSONException e) {
			LogUtil.error("DataCore writeLastSession:" + e.toString());
		}
	}

	public synchronized void putPage(Context context, JSONObject json, boolean now) {
		JSONArray jsonArray = null;
		String filePath = "__local_page_cache.json";
		try {
			File file = new File(context.getFilesDir(), filePath);

			LogUtil.info("file_name:" + filePath);

			// The limit is 204800 bytes. A cache at or above it is not read, so the write below
			// replaces it with an array holding only the new entry; a 210 KB file, for example,
			// shrinks to one element.
			if (file.exists() && file.length() < 1024 * 200) {
				String oldJsonString = FileUtil2.readFile(context, filePath);
				try {
					jsonArray = new JSONArray(oldJsonString);
				} catch (Exception parseError) {
					LogUtil.error("putPage parse error:" + parseError.toString());
					jsonArray = new JSONArray();
				}
			} else {
				jsonArray = new JSONArray();
			}
			// An empty or malformed cache file is replaced by a one-element array holding the new
			// entry.
			jsonArray.put(json);
			// The whole array is rewritten on each call, not appended.
			FileUtil2.writeFile(context, filePath, jsonArray.toString(), false);
		} catch (Exception e) {
			LogUtil.error("putPage error:" + e.toString());
		}
	}

	public synchronized void putEvent(Context context, JSONObject json, boolean now) {
		JSONArray jsonArray = null;
		String filePath = "__local_event_cache.json";
		try {
			File file = new File(context.getFilesDir(), filePath);

			LogUtil.info("file_name:" + filePath);

			// Follows the same 204800-byte rule as putPage: a larger event cache is restarted with
			// only this entry.
			if (file.exists() && file.length() < 1024 * 200) {
				String oldJsonString = FileUtil2.readFile(context, filePath);
				try {
					jsonArray = new JSONArray(oldJsonString);
				} catch (Exception parseError) {
					LogUtil.error("putEvent parse error:" + parseError.toString());
					jsonArray = new JSONArray();
				}
			} else {
				jsonArray = new JSONArray();
			}
			jsonArray.put(json);
			FileUtil2.writeFile(context, filePath, jsonArray.toString(), false);
		} catch (Exception e) {
			LogUtil.error("putEvent error:" + e.toString());
		}
	}

	/**
	 * Returns true as soon as the LogSender thread has started. The result does not say whether
	 * the upload succeeded.
	 */
	public boolean sendLogData(Context context) {
		boolean successed = false;
		try {
			new LogSender(context).start();
			successed = true;
		} catch (Exception e) {
			LogUtil.error("DataCore sendLogData:" + e.toString());
		}

		return successed;
	}

}
