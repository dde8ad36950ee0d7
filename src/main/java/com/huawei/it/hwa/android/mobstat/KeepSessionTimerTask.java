/*
 * Polls on LogDataThread's timer to follow the app between foreground and background. In the
 * foreground it clears the offline flag and reinitializes the page cache on return. It also
 * refreshes the last-activity time and, when no ssid is held, starts a session and sends logs
 * under APP_START. In the background it marks the app offline, saves the session end time and
 * clears the ssid.
 */
package com.huawei.it.hwa.android.mobstat;

import android.content.Context;

import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

import com.huawei.it.hwa.android.log.LogUtil;
import com.huawei.it.hwa.android.device.Config2;
import com.huawei.it.hwa.android.device.DeviceInfo;
import com.huawei.it.hwa.page.cache.PageCacheManager;

class KeepSessionTimerTask extends TimerTask {

	private Context context;
	private LogDataThread service;

	
	
	public KeepSessionTimerTask(LogDataThread service, Context context) {
		super();
		this.service = service;
		this.context = context;
	}

	@Override
	public void run() {
		try {
			if (DeviceInfo.isAppForeground(context)) {
				// offline is a static flag shared with LogDataThread. Resetting it here makes the
				// page cache reinitialize only once per return to the foreground.
				if(LogDataThread.offline){
					LogDataThread.offline = false;
					PageCacheManager.getInstance().initialize(context);
				}
				
				// This is refreshed on every foreground tick, so EventDataThread's SESSION_TIMEOUT
				// check does not end a session during active use.
				SessionHolder.setLastTime(System.currentTimeMillis());
				if (SessionHolder.getSsid() == null) {
					LogUtil.info("刷新内容队列数据");
					String uid = MobStatManager.getInstance().getDeviceUid(context);
					LogUtil.info(uid);
					synchronized (Config2.LOCK) {
						DataCore.getInstance().startSession(context, uid);
					}

					// Only APP_START sends logs when a session begins. The other send types rely
					// on LogDataThread's send timer.
					switch (LogDataThread.getInstance().sendType) {
					case APP_START:
						service.sendLogs(context);
						break;
					}

				}
			} else {
				if(!LogDataThread.offline){
					LogDataThread.offline = true;
				}
				// Only the first background tick with a session writes. Clearing the ssid makes
				// later ticks skip this block.
				if (SessionHolder.getSsid() != null) {
					LogUtil.info("重新设置id");
					synchronized (Config2.LOCK) {

						JSONObject obj = new JSONObject();
						try {
							obj.put("ssid", SessionHolder.getSsid());
							obj.put("uid", SessionHolder.getUid());
							obj.put("e_t", System.currentTimeMillis());
						} catch (JSONException e) {
							LogUtil.error("KeepSessionTimerTask run:"+ e.toString());
						}
						// writeSessionTimes adds s_t to this object before saving it.
						DataCore.getInstance().writeSessionTimes(context, obj);
						LogUtil.info("内容队列数据写入文件");
						// A null ssid makes the next foreground tick call startSession again.
						SessionHolder.setSsid(null);

					}
				}
			}
		} catch (Exception e) {
			LogUtil.error("KeepSessionTimerTask run:" + e.toString());
		}
	}

}
