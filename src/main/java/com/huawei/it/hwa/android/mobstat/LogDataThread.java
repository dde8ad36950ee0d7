/*
 * Owns one background HandlerThread, to which device-info, log-upload and cache-upload tasks are
 * posted and run in order. start first prepares the page cache, then begins the session poll. It
 * reads the send settings and clamps them. Finally it sends at once or schedules a repeating send
 * timer, depending on the send type.
 */
package com.huawei.it.hwa.android.mobstat;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;

import java.util.Timer;

import com.huawei.it.hwa.android.model.SendType;
import com.huawei.it.hwa.android.log.LogUtil;
import com.huawei.it.hwa.pagecache.PageCacheBuilder;
import com.huawei.it.hwa.page.cache.PageCacheManager;

class LogDataThread {

	private Timer sendTimer;
	private Timer pollTimer;
	private static Handler handler;
	/**
	 * Static and started in the private constructor. Because the instance is created eagerly, the
	 * thread starts on first use of the class.
	 */
	private static HandlerThread thread = new HandlerThread(
			"LogSenderThread");
	private static LogDataThread instance = new LogDataThread();

	public static LogDataThread getInstance() {
		return instance;
	}

	private LogDataThread() {

		thread.start();
		// The handler is bound to this thread's looper, so posted tasks run one at a time in the
		// order they were posted.
		handler = new Handler(thread.getLooper());		
	}

	SendType sendType = SendType.APP_START;

	static boolean offline = false;
	
	public void start(Context context) {
		PageCacheManager.getInstance().addPage(new PageCacheBuilder(context).build());
		PageCacheManager.getInstance().initialize(context);
		PageCacheManager.getInstance().flush();
		
		pollTimer = new Timer();
		// The first poll runs after 2000 ms, and later polls run every 5000 ms.
		pollTimer.schedule(new KeepSessionTimerTask(this, context), 2000, 5000);
		int timeInterval;
		// If reading the settings throws, timeInterval falls back to 10. sendType and sendDelay
		// keep whatever was read before the failure.
		int sendDelay = 5;
		try {
			sendType = SessionUtil.getInstance().getSendType(context);
			sendDelay = SessionUtil.getInstance().getSendDelay(context);
			timeInterval = SessionUtil.getInstance().getTimeInterval(context);
		} catch (Exception e) {
			LogUtil.error("LogDataThread start:" + e.toString());
			timeInterval = 10;
		}

		// The delay is clamped to 0..5 s and the interval to 10..86400 s. For example, an interval
		// of 3 becomes 10 and 100000 becomes 86400.
		if (sendDelay < 0) {
			sendDelay = 0;
		}

		if (sendDelay > 5) {
			sendDelay = 5;
		}

		if (timeInterval < 10) {
			timeInterval = 10;
		}

		if (timeInterval > 86400) {
			timeInterval = 86400;
		}

		switch (sendType) {
		case APP_START:
			sendLogs(context);
			break;
		case ONCE_A_DAY:
			sendTimer = new Timer();

			// Fires after the delay, then every 86400000 ms (one day).
			sendTimer.schedule(new LogSendTimerTask(this,context), sendDelay * 1000,
					24 * 3600 * 1000);

			break;
		case SET_TIME_INTERVAL:

			sendTimer = new Timer();

			// With a 60 s interval and a 5 s delay, it first fires at 5000 ms and then every 60000
			// ms.
			sendTimer.schedule(new LogSendTimerTask(this,context), sendDelay * 1000,
					timeInterval * 1000);

			break;
		}
	}

	public void sendDeviceInfo(Context context, String uid) {
		
		// The Thread subclass is posted as a Runnable, so run executes on the handler thread, not
		// on a thread of its own.
		handler.post(new DeviceInfoSenderThread(context, uid));
	}

	public void sendLogs(Context context) {
		handler.post(new SendLogTask(this, context));
	}

	public void sendCacheData(Context context) {
		handler.post(new SessionTask(this,context));
	}
}
