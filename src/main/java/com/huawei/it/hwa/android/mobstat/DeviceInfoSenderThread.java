/*
 * Records a login, starts or resumes the session, and uploads the device details once. A real user
 * id is saved first, then startSession runs under Config2.LOCK, and the device JSON is posted only
 * if no device id has been saved yet. A successful post saves the device id so later runs skip the
 * upload.
 */
package com.huawei.it.hwa.android.mobstat;

import android.content.Context;

import com.huawei.it.hwa.android.model.DeviceInfo;
import com.huawei.it.hwa.android.log.LogUtil;
import com.huawei.it.hwa.android.device.Config2;
import com.huawei.it.hwa.android.device.DeviceInfoUtil;
import com.huawei.it.hwa.android.device.DeviceJsonUtil;
import com.huawei.it.hwa.android.device.HttpUtil;

class DeviceInfoSenderThread extends Thread {
	private Context context;
	private String userId;

	public DeviceInfoSenderThread(Context context, String userId) {
		super();
		this.context = context;
		this.userId = userId;
	}

	@Override
	public void run() {
		LogUtil.info("开始发送设备信息!");
		try {
			LogUtil.info(this.userId);
			// Null, empty and "0" all mean no user, so only a real id is saved.
			if (userId != null && !"".equals(userId) && !"0".equals(userId)) {
				LogUtil.info("新用户登录,用户id为:" + userId);
				MobStatManager.getInstance().saveUserId(context, userId);
			}
			// Taken because EventDataThread and KeepSessionTimerTask also call startSession under
			// this same lock.
			synchronized (Config2.LOCK) {
				DataCore.getInstance().startSession(context, userId);
			}
			String sending = MobStatManager.getInstance().getSavedDeviceId(context);

			// The saved device id acts as a sent flag. A failed post leaves it null, so the next
			// run tries again.
			if (sending == null) {
				DeviceInfo deviceInfo = DeviceInfoUtil.getDeviceInfo(context);
				deviceInfo.setTime(System.currentTimeMillis());
				deviceInfo.setUserId(userId);

				if (HttpUtil.post("http://stats.example/hwa-c/open/dc/data_from_sdk?version=3&type=device",
						DeviceJsonUtil.toJson(deviceInfo).toString()).isSuccess()) {
					MobStatManager.getInstance().saveDeviceId(context, deviceInfo.getDeviceId());
					LogUtil.info("发送设备信息成功!");
				} else {
					LogUtil.info("发送设备信息失败!");
				}

			} else {
				LogUtil.info("已经发送过设备信息:" + MobStatManager.getInstance().getSavedDeviceId(context));
			}

		} catch (Exception e) {
			// Any failure, including a network error, is only logged here; no retry is scheduled.
			LogUtil.error("DeviceInfoSenderThread run:" + e.toString());
		}
	}
}
