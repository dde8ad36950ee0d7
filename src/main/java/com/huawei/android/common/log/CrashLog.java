/*
 * Installs itself as the process-wide handler for uncaught exceptions and records each crash
 * before passing it on. getInstance returns the single shared object. init must be called first,
 * as it stores the encryptor, initialises LogFile and remembers the handler it replaces. On a
 * crash, it builds a time-stamped stack trace of the throwable and its causes and reports it to an
 * optional listener. The trace is written to a crash folder on external storage only when saving
 * is turned on, encrypted if an encryptor was given.
 */
package com.huawei.android.common.log;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.io.Writer;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 用于处理程序没捕获的异常，写入文件
 */
public class CrashLog implements Thread.UncaughtExceptionHandler {
	public static final String TAG = "CrashLog";
	private static CrashLog INSTANCE = new CrashLog();
	// 程序的Context对象
	private Context mContext;
	private String crashPath = Environment.getExternalStorageDirectory() + File.separator + "HuaweiSystem"
			+ File.separator + "HuaweiChanel";
	
	// 系统默认的UncaughtException处理类
	private Thread.UncaughtExceptionHandler mDefaultHandler;
	private IEncryptLog encrypt;
	private OnCrashListener onCrashListener;
    /**
     * The file name pattern uses no colons, since some file systems reject ':' in file names.
     */
    private DateFormat formatter = new SimpleDateFormat("yyyy-MM-dd_HH-mm-ss");
    private SimpleDateFormat myLogSdf = new SimpleDateFormat("HH:mm:ss");
    /**
     * Off by default, so crashes are only reported to the listener and not written to a file until
     * setSaveLog(true) is called.
     */
    private boolean isSaveLog = false;

	public interface OnCrashListener {
		void onCrashListener(String stackInfo, File crashFile);
	}

	/** 保证只有一个CrashLog实例 */
	private CrashLog() {
	}
	
	public void setSaveLog(boolean isSave){
		isSaveLog = isSave;
	}
	
	public void setOnCrashListener(OnCrashListener onCrashListener) {
		this.onCrashListener = onCrashListener;
	}

	/** 获取CrashLog实例 ,单例模式 */
	public static CrashLog getInstance() {
		return INSTANCE;
	}

	/**
	 * 初始化
	 * 
	 * @param context
	 */
	public void init(Context context, IEncryptLog encryptImpl) {
		mContext = context;
		encrypt = encryptImpl;
		LogFile.getInstance().init(context, encryptImpl);

		// Saved before replacing it so uncaughtException can hand the crash on afterwards.
		mDefaultHandler = Thread.getDefaultUncaughtExceptionHandler();
		// 设置该CrashLog为程序的默认处理器
		Thread.setDefaultUncaughtExceptionHandler(this);
	}

	/**
	 * uncaughtException 回调函数
	 */
	@Override
	public void uncaughtException(Thread thread, Throwable ex) {
		handleException(ex);
		if (encrypt != null) {
			encrypt.crash();
		}
		// Forwarding to the previous handler keeps the platform's normal crash handling after this
		// class has logged the crash.
		mDefaultHandler.uncaughtException(thread, ex);
	}

	/**
	 * 自定义错误处理,收集错误信息.
	 * 
	 * @param ex
	 * @return true:如果处理了该异常信息;否则返回false.
	 */
	private boolean handleException(final Throwable ex) {
		if (ex == null) {
			return false;
		}
		// 保存日志文件
		saveCrashInfoFile(ex);
		return true;
	}

	/**
	 * 保存错误信息到文件中
	 * 
	 * @param ex
	 * @return 返回文件名称,出错时返回null
	 */
	private String saveCrashInfoFile(Throwable ex) {
		StringBuffer sb = new StringBuffer();
		Date nowtime = new Date();
        
		final Writer writer = new StringWriter();
		final PrintWriter printWriter = new PrintWriter(writer);
		ex.printStackTrace(printWriter);
		Throwable cause = ex.getCause();
		while (cause != null) {
			cause.printStackTrace(printWriter);
			cause = cause.getCause();
		}
		printWriter.close();
		String result = writer.toString();
		sb.append(myLogSdf.format(nowtime)).append("  ");
		sb.append(result);
		FileOutputStream fos = null;
		String time;
		String fileName = null;
		File logFile = null;
		try {
			if (isSaveLog) {
				time = formatter.format(new Date());
				// The name carries the time to the second, e.g. a crash at 14:05:09 gives
				// crash-<date>_14-05-09.txt, so two crashes in the same second append to one file.
				fileName = "crash-" + time + ".txt";
				String path = crashPath + File.separator + "crash";

				if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
					File dir = new File(path);
					if (!dir.exists()) {
						dir.mkdirs();
					}
					logFile = new File(path+File.separator+fileName);
					fos = new FileOutputStream(logFile, true);
					if (encrypt != null) {
						byte[] content = encrypt.encrypt(sb.toString());
						if (content != null) {
							fos.write(content);
						}
					} else {
						fos.write(sb.toString().getBytes());
					}
					fos.close();
				}
			}
			if (onCrashListener != null) {
				// The listener gets the plain trace, not the encrypted bytes, and a null file when
				// nothing was written.
				onCrashListener.onCrashListener(result, logFile);
			}
		} catch (Exception e) {
			// Any failure, including one thrown by the listener, makes the method return null
			// instead of a file name.
			return null;
		} finally {
			try {
				if (fos != null) {
					fos.close();
				}
			} catch (IOException e) {
			}
		}
		return fileName;
	}

}
