/*
 * An IntentService that, for each intent, first posts every file in the crash folder under the
 * logs path to the crash-log URL one by one, then reads a serialized LogAction extra and hands the
 * matching zip job to a HwcLogUploadUtil. The util is built once per service instance and reused.
 * It is given the handler, whose UPLOAD_FIRST_LOG messages call uploadFirstLog with the message
 * object's text.
 */
package com.huawei.hwc.service;

import android.app.IntentService;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;

import com.huawei.android.common.log.LogUtils;
import com.huawei.hae.mcloud.rt.utils.NetworkUtils;
import com.huawei.hc.utils.Commons;
import com.huawei.hc.utils.HCSharedPreUtil;
import com.huawei.hc.utils.IFileUtils;
import com.huawei.hc.utils.IPreferences;
import com.huawei.hc.utils.IUtility;
import com.huawei.hwc.network.NetWorkManage;
import com.huawei.hwc.utils.HwcLogUploadUtil;
import com.huawei.hwc.utils.NetworkUrl;

import java.io.File;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

public class UploadCrashService extends IntentService
{

	/**
	 * Built with the no-argument Handler constructor during service construction, so it is bound
	 * to that thread's Looper.
	 */
	MyHandler logHandler = new MyHandler();
	HwcLogUploadUtil utility;
	public static final int UPLOAD_FIRST_LOG = 3;

	class MyHandler extends Handler
	{
		@Override
		public void handleMessage(Message msg)
		{
			switch (msg.what)
			{
				case UPLOAD_FIRST_LOG:
					// msg.obj must be non-null here, since its toString() is the argument.
					utility.uploadFirstLog(msg.obj.toString());
					break;
			}

			super.handleMessage(msg);
		}
	}

	public UploadCrashService()
	{
		super("UploadCrashService");
	}

	@Override
	public IBinder onBind(Intent intent)
	{
		return null;
	}

	@Override
	protected void onHandleIntent(Intent intent)
	{
		// 上传崩溃日志
		getUploadCrashLogList();

		HwcLogUploadUtil.LogAction action = (HwcLogUploadUtil.LogAction) intent.getSerializableExtra("action");
		// Only the first intent's action reaches the constructor; later intents reuse this
		// instance.
		if (utility == null)
		{
			utility = new HwcLogUploadUtil(action, logHandler);
		}

		if (action.equals(HwcLogUploadUtil.LogAction.FIRST))
		{
			// 每天最多自动上传一次
			SharedPreferences sp = HCSharedPreUtil.getSharedPreferences(this, IPreferences.getUserAccount());
			// Defaults to true, so auto upload is on until the preference is written as false.
			boolean auto_upload_log = sp.getBoolean("hwc_wifi_auto_upload_log", true);
			if (auto_upload_log && NetworkUtils.isNetworkAvailable(this))
			{
				String date = sp.getString("hwc_auto_upload_log_date", "");
				// The empty default never equals a yyyy-MM-dd string, so the first FIRST intent
				// always passes. A second one on the same day finds today's date and skips.
				if (!date.equals(IUtility.DateToString(new Date(), "yyyy-MM-dd")))
				{
					SharedPreferences.Editor edit = sp.edit();
					edit.putString("hwc_auto_upload_log_date", IUtility.DateToString(new Date(), "yyyy-MM-dd"));
					// Committed before zipping starts, so a zip that fails still uses up that
					// day's attempt.
					edit.commit();

					utility.doFirstLogZip();
				}
			}

		}
		else if (action.equals(HwcLogUploadUtil.LogAction.EVERYTIME))
		{
			utility.doCrashLogZip();
		}
		else if (action.equals(HwcLogUploadUtil.LogAction.KEYWORDS))
		{
			// A missing keywords extra gives null and nothing is zipped.
			List<String> keywordsList = (List<String>) intent.getExtras().getSerializable("keywords");

			if (keywordsList != null)
			{
				utility.doKeywordLogZip(keywordsList);
			}
		}

	}

	/**
	 * 读取崩溃日志目录中的文件并逐个上传
	 */
	void getUploadCrashLogList()
	{
		try
		{
			String path = Commons.getLogsPath() + File.separator + "crash";
			File file = new File(path);
			if (file.exists())
			{
				File[] f = file.listFiles();
				// An exception while reading or sending stops the remaining files for this intent
				// and is only logged.
				int size = f.length;
				for (int i = 0; i < size; i++)
				{
					File file1 = f[i];
					// Reads at most 7000 of the file through IFileUtils; the file is deleted once
					// the server has taken it (errCode 0000).
					String log_content = IFileUtils.readFile(file1.getAbsolutePath(), "UTF-8", 7000L).toString();
					uploadCrashLog(file1, log_content, i == (size - 1));
				}
			}
		}
		catch (Exception e)
		{
			LogUtils.e(e);
		}
	}

	/**
	 * 上传日志到服务器
	 */
	private void uploadCrashLog(File file, String log, boolean isLast)
	{
		NetWorkManage manage = new NetWorkManage(getApplicationContext());
		HashMap<String, Object> parmas = new HashMap<String, Object>();
		parmas.put("logType", "CRASH");
		parmas.put("logContent", log);

		String device_model = Build.MODEL;
		String version_sdk = Build.VERSION.SDK;
		String version_release = Build.VERSION.RELEASE;

		// Sent as "model,sdk,release", for example "M1,23,6.0".
		parmas.put("devideOs", device_model + "," + version_sdk + "," + version_release);
		String response = manage.getPostRequest(NetworkUrl.UPLOAD_CRASH_LOG, parmas, false);

		try
		{
			// The file is deleted only when the server has taken it (errCode 0000).
			if ("0000".equals(new JSONObject(response).optString("errCode")))
			{
				file.delete();
			}
		}
		catch (Exception e)
		{
			LogUtils.e(e);
		}

	}
}
