/*
 * Reads the send strategy, send delay, interval and ping count from prefs and schedules a
 * NetPingTask on its own handler thread. The settings are kept in fields the task can read, and
 * start replaces the shared counter each time it runs. APP_START posts the task at once.
 * ONCE_A_DAY sets the interval to one day and then takes the same delayed start as
 * SET_TIME_INTERVAL.
 */
package com.huawei.it.hwa.android.mobstat;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;

import java.util.concurrent.atomic.AtomicInteger;

import com.huawei.it.hwa.android.model.SendType;

final class NetMonitor {

	
	private static HandlerThread thread = new HandlerThread(
	"NetMonitorThread");
	
	static Handler handler;
	
	/**
	 * Stays null until start runs, and each start call replaces it with a fresh counter at 0.
	 */
	static AtomicInteger counter = null;
	
	static Context context;
	
	int interval;
	
	int pingCount;
	
	SendType sendType = SendType.APP_START;

	private static NetMonitor instance = null;
	
	public static NetMonitor getInstance() {
		if(instance == null){
			instance = new NetMonitor();
		}
		
		return instance;
	}
	
	/**
	 * The handler thread starts here, so the first getInstance call starts it.
	 */
	private NetMonitor() {
		thread.start();
		handler = new Handler(thread.getLooper());		
	}
	
	public void start(Context context) {
		NetMonitor.context = context;
		NetMonitor.counter = new AtomicInteger();
		try {
			// If valueOf fails, the send type stays APP_START.
			sendType = SendType.valueOf(PrefsUtil.getInstance().getString(
					context, "HuaweiMobMI_SEND_STRATEGY", "APP_START"));
		} catch (Exception e) {

		}

		// Each settings read falls back to its default when it throws.
		int sendDelay = 0;
		try {
			sendDelay = PrefsUtil.getInstance()
					.getInt(context, "HuaweiMobMI_SEND_DELAY", 0);
		} catch (Exception e) {
			sendDelay = 0;
		}


		try {
			interval = PrefsUtil.getInstance().getInt(
					context, "HuaweiMobMI_TIME_INTERVAL", 10);
		} catch (Exception e) {
			interval = 10;
		}
		
		// The delay is floored at 0 and the interval capped at 86400 s. Neither gets its other
		// bound here.
		if(sendDelay < 0){
			sendDelay = 0;
		}

		if(interval>86400){
			interval = 86400;
		}
		
		try {
			pingCount = PrefsUtil.getInstance()
					.getInt(context, "HuaweiMobMI_PING_COUNT", 4);
		} catch (Exception e) {
			pingCount = 4;
		}
		
		switch (sendType) {
		case APP_START:
			handler.post(pingRunnable);
			break;
		case ONCE_A_DAY:
			// 86400 seconds.
			interval = 24*60*60;
			// falls through to the delayed start
		case SET_TIME_INTERVAL:
			// The delay is in seconds and is converted to milliseconds, so 3 becomes 3000 ms.
			handler.postDelayed(pingRunnable, sendDelay*1000);
			
			break;
		}
		
	}
	
	/**
	 * Initialized as part of construction with this instance, before the constructor body starts
	 * the handler thread.
	 */
	private Runnable pingRunnable = new NetPingTask(this);
}
