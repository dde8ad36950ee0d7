/*
 * Appends log lines and exception traces to per-day files under a log folder on external storage.
 * The writes run on one background HandlerThread, so callers do not wait on disk. init takes
 * effect once per process and must precede writeFile, which silently drops everything until then.
 * Each day and log type get their own file. delFile removes every file in the folder except those
 * named for the last few days.
 */
package com.huawei.android.common.log;

import android.content.Context;
import android.os.Environment;
import android.os.Handler;
import android.os.HandlerThread;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * 写文件
 */
public class LogFile {
	private static LogFile instance = new LogFile();
	/**
	 * Number of days, today included, whose files delFile keeps.
	 */
	private int SDCARD_LOG_FILE_SAVE_DAYS = 3;
	private String MYLOGFILEName = "Log.txt";// 本类输出的日志文件名称
	private SimpleDateFormat myLogSdf = new SimpleDateFormat("HH:mm:ss");//日志的输出格式
	private static String LogPath;// 日志文件
	private static SimpleDateFormat logfile;//日志文件格式
	private Handler sendHandler;
	private HandlerThread sendHandlerThread = new HandlerThread("logWriteThread");
	private IEncryptLog encrypt;
	private boolean init = false;
	private LogFile() {
		
	}

	protected synchronized void init(Context mContext, IEncryptLog encryptImpl) {
		// The guard makes repeated calls harmless; a HandlerThread can only be started once.
		if (!init) {
			encrypt = encryptImpl;
			logfile = new SimpleDateFormat("yyyy-MM-dd");
			sendHandlerThread.start();
			sendHandler = new Handler(sendHandlerThread.getLooper());
			LogPath = Environment.getExternalStorageDirectory() + File.separator + "HuaweiSystem" + File.separator + "HuaweiChanel"
					+ File.separator + File.separator + "log";
			init = true;
		}
	}

	protected static LogFile getInstance() {
		return instance;
	}

	/**
	 * 写文件
	 * 
	 * @param mylogtype
	 *            写入文件的后缀
	 * @param tag
	 * @param text
	 *            写入内容
	 */
	protected void writeFile(final String mylogtype, final String tag, String text) {
		if (!init || logfile == null) {
			return;
		}
		// Only warning and error entries reach disk; any other type is ignored.
		if (!("w".equals(mylogtype) || "e".equals(mylogtype))) {
			return;
		}
		final StringBuilder sbText = new StringBuilder();
		sbText.append(text);
		sbText.append("\r\n");
		sendHandler.post(new Runnable() {

			@Override
			public void run() {
				FileOutputStream trace = null;
				try {
					Date nowtime = new Date();
					// Files are named by day and type, e.g. an error goes to <yyyy-MM-dd>_eLog.txt
					// for the day it was logged.
					String needWriteFiel = logfile.format(nowtime) +"_"+mylogtype;
					String needWriteMessage = myLogSdf.format(nowtime) + "    " + mylogtype + "    " + tag + "    ";

					File dir = new File(LogPath);
					if (!dir.exists()) {
						dir.mkdirs();
					}
					// 日志文件
					File file = new File(LogPath, needWriteFiel + MYLOGFILEName);
					// 日志写入，按2048字符分段
					trace = new FileOutputStream(file, true);
					// Text is written in 2048-character pieces, each preceded by the time, type
					// and tag header. For example, 5000 characters plus the line break make 5002,
					// so pieces start at 0, 2048 and 4096, and the last holds 906 characters.
					for (int i = 0; i < sbText.length(); i+=2048) {
						String str = sbText.substring(i, sbText.length() > i + 2048?i+2048:sbText.length());
						// Only warning entries are encrypted when an encryptor is set; errors are
						// always written as plain UTF-8.
						if ("w".equals(mylogtype) && encrypt != null) {
							trace.write(encrypt.encrypt(needWriteMessage + str.toString()));
						}else{
							trace.write(needWriteMessage.getBytes("utf-8"));
							trace.write(str.toString().getBytes("utf-8"));
						}
					}
					
				} catch (Exception e) {
					// Failures are only reported to the system log, and the entry is lost.
					Log.e(tag, null, e);
					return;
				} finally {
					try {
						if (trace != null) {
							trace.close();
						}
					} catch (IOException e) {
					}
				}
			}
		});

	}

	/**
	 * log.e输出
	 * 
	 * @param tag
	 * @param pThrowable
	 */
	protected void writeFileException(final String tag, final Throwable pThrowable) {
		sendHandler.post(new Runnable() {

			@Override
			public void run() {
				PrintStream trace = null;
				try {
					Date nowtime = new Date();
					String needWriteFiel = logfile.format(nowtime) + "_e";
					// 需要写入文件的内容
					String needWriteMessage = myLogSdf.format(nowtime) + "   " + tag;
					// 日志目录
					File dir = new File(LogPath);
					if (!dir.exists()) {
						dir.mkdirs();
					}
					// 日志文件
					File file = new File(LogPath, needWriteFiel + MYLOGFILEName);
					// 日志写入
					trace = new PrintStream(new FileOutputStream(file, true));
					trace.print(needWriteMessage);
					// The trace follows the header directly on the same line, with no separator.
					pThrowable.printStackTrace(trace);
				} catch (Exception e) {

				} finally {
					try {
						if (trace != null) {
							trace.close();
						}
					} catch (Exception e) {

					}
				}
			}
		});
	}

    /**
     * 删除最近几天以外的日志文件
     */  
    public void delFile(){
		try{
	    	List<String> fileNames = getDateBeforeFileName();
	        File dir = new File(LogPath);
	        if (dir == null){
	    		return;
	    	}else if (dir.isDirectory() && dir.length() >=1){
		        File[] files = dir.listFiles();
		        for (File file : files) {
		        	// Every file whose name is not in the keep list is deleted, including files
		        	// not made by this class.
		        	if (!fileNames.contains(file.getName())) {
		        		file.delete();
					}
				}
	    	}
		}catch (Exception e){
		}
    }
    /**
	 * 获得最近几天的文件列表，删除时保留这些文件
	 * 
	 * @return
	 */
	private List<String> getDateBeforeFileName() {
		List<String> listDate = null;
		try {
			Date nowtime = new Date();
			listDate = new ArrayList<String>();
			String currName = logfile.format(nowtime) + MYLOGFILEName;
			listDate.add(currName);
			listDate.add(logfile.format(nowtime) + "_w" + MYLOGFILEName);
			listDate.add(logfile.format(nowtime) + "_e" + MYLOGFILEName);
			// With the setting of 3, this adds the _w and _e names for the previous two days,
			// giving seven names together with today's three.
			for (int i = 1; i < SDCARD_LOG_FILE_SAVE_DAYS; i++) {
				Calendar now = Calendar.getInstance();
				now.setTime(nowtime);
				now.add(Calendar.DAY_OF_MONTH, -i);
				listDate.add(logfile.format(now.getTime()) +"_w"+ MYLOGFILEName);
				listDate.add(logfile.format(now.getTime()) + "_e" + MYLOGFILEName);
			}
		} catch (Exception e) {
			listDate = null;
		}
		return listDate;
	}
}
