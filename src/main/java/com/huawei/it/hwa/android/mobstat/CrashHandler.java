/*
 * Installs itself as the default uncaught-exception handler and remembers the handler that was
 * there before, so that handler can still be called afterward. When a throwable reaches it and
 * crash reporting is enabled, it builds a record with the time, the full stack trace, a short
 * exception name, the user id and the device id. It adds that record to a JSON array stored in a
 * private file, then has DataCore write the last session. readExceptionCache reads the file and
 * deletes it, so each read empties the cache. saveException uses that read to keep the older
 * entries before it rewrites the file.
 */
package com.huawei.it.hwa.android.mobstat;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.PrintWriter;
import java.io.StringWriter;

import org.json.JSONArray;
import org.json.JSONObject;

import com.huawei.it.hwa.android.log.LogUtil;
import com.huawei.it.hwa.android.device.DeviceInfo;

class CrashHandler implements Thread.UncaughtExceptionHandler {

    /**
     * Created eagerly when the class loads, so every getInstance call returns this same object.
     */
    private static CrashHandler INSTANCE = new CrashHandler();       // 单例模式

    /**
     * Stays null until install runs; afterwards it holds whatever default handler existed before
     * this one.
     */
    private Thread.UncaughtExceptionHandler defaultHandler = null;  // 系统默认的UncaughtException处理类
    private Context appContext = null;

    /**
     * 使用单例模式获得CrashHandler
     */
    public static CrashHandler getInstance() {
        return INSTANCE;
    }


    /**
     * Returns without writing when install has not run yet or when the content is null or the name
     * is blank. Fields use short keys: t is the time, c is the trace, y is the name.
     */
    private void saveException(long time, String exceptContent, String exceptName) {
        if (appContext == null || exceptContent == null || exceptName.trim().equals("")) {
            return;
        }
        try {
            JSONObject result = new JSONObject();
            result.put("t", time);
            result.put("c", exceptContent);
            result.put("y", exceptName);
            result.put("uid", MobStatManager.getInstance().getUserId(appContext));
            result.put("d_id", DeviceInfo.getUniqueDeviceId(appContext));
            // Reading deletes the file, so the write below recreates it with the earlier entries
            // plus this one; when nothing could be read, a new array starts with only this record.
            JSONArray list = readExceptionCache(appContext);
            if (list == null) {
                list = new JSONArray();
            }

            list.put(result);
            // MODE_PRIVATE replaces the whole file rather than appending, which is why the full
            // array is written.
            FileOutputStream fos = appContext.openFileOutput("__local_except_cache.json", Context.MODE_PRIVATE);
            fos.write(list.toString().getBytes("UTF-8"));
            fos.flush();
            fos.close();


        } catch (Exception e) {
            // Failures are only logged, so uncaughtException still goes on to pass the crash to
            // the previous handler.
            LogUtil.error("SDKCrashHandler saveException:" + e.toString());
        }
    }


    /**
     * 初始化
     */
    public void install(Context context) {
        // 获取系统默认的UncaughtException处理器
        if (defaultHandler == null) {
            // The null guard keeps the first handler captured; on a second install call without
            // it, this instance would capture itself as the previous handler.
            defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
            Thread.setDefaultUncaughtExceptionHandler(this);
        }
        if (appContext == null) {
            appContext = context.getApplicationContext();
        }
    }


    protected JSONArray readExceptionCache(Context context) {
        if (context == null) {
            return null;
        }
        File f = new File(context.getFilesDir(), "__local_except_cache.json");
        JSONArray list = null;
        try {
            if (!f.exists()) {
                return null;
            }
            FileInputStream fis = context.openFileInput("__local_except_cache.json");
            StringBuffer buffer = new StringBuffer();
            // Reads in 1024-byte chunks and stops once more than 200 * 1024 = 204800 bytes have
            // been read. With full chunks, 200 chunks give exactly 204800 bytes and reading
            // continues; the 201st chunk brings the total to 205824 and ends the loop.
            byte[] header = new byte[1024];
            long end = 0;
            int buf = 0;
            while ((buf = fis.read(header)) != -1) {
                buffer.append(new String(header, 0, buf, "UTF-8"));
                end += buf;
                if (end > (200 * 1024)) {
                    break;
                }
            }
            fis.close();
            // An empty file leaves list null instead of parsing an empty string.
            if (buffer.length() != 0) {
                list = new JSONArray(buffer.toString());
            }
        } catch (Exception e) {
            LogUtil.error("SDKCrashHandler readException:" + e.toString());
        }
        try {
            // Deletion runs even when reading or parsing failed, so a cache file is consumed at
            // most once.
            f.delete();
        } catch (Exception e) {
            LogUtil.error("SDKCrashHandler readException:" + e.toString());
        }
        return list;
    }

    @Override
    public void uncaughtException(Thread paramThread, Throwable paramThrowable) {

        if (SessionUtil.getInstance().isCrashReportEnabled(appContext)) {
            String ainfo = paramThrowable.toString();
            String tinfo = "";
            if (ainfo != null) {
                if (!ainfo.equals("")) {
                    try {
                        // Throwable.toString gives "class: message" when a message exists, so the
                        // text before the first colon is the class name. For example,
                        // "java.lang.IllegalStateException: bad" becomes
                        // "java.lang.IllegalStateException". Without a message there is no colon,
                        // and the whole string is kept.
                        String[] tfile = ainfo.split(":");
                        if (ainfo.length() > 1) {
                            tinfo = tfile[0];
                        } else {
                            tinfo = ainfo;
                        }
                    } catch (final Exception e) {
                        LogUtil.error("SDKCrashHandler uncaughtException:" + e.toString());
                        tinfo = "";
                    }
                }
            }
            // When no short name was found, the full toString text is used as the name.
            final String tInfo = tinfo == null || tinfo.equals("") ? ainfo : tinfo;
            final StringWriter info = new StringWriter();
            final PrintWriter printWriter = new PrintWriter(info);
            paramThrowable.printStackTrace(printWriter);
            printWriter.close();
            String cinfo = info.toString();
            saveException(System.currentTimeMillis(), cinfo, tInfo);
            DataCore.getInstance().writeLastSession(appContext);

        }
        // 交给原来的默认异常处理器继续处理
        if (defaultHandler != null && !defaultHandler.equals(this)) {
            defaultHandler.uncaughtException(paramThread, paramThrowable);
        }
    }
}
