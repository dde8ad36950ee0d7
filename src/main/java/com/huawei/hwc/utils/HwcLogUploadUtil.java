/*
 * Gathers the app's log files from external storage, packs them into zip archives and sends them
 * off in one of three ways. The first-log path runs doFirstLogZip, getUploadDateList, getFileList,
 * zipFirstLog and zipFile, then uploads the archive itself and retries on failure. The crash and
 * keyword paths build an archive and pass its path to a Handler supplied by the caller.
 * uploadCrashLog instead posts crash text directly and deletes the file once the server confirms.
 * zipPath, uploadTime, uploadCount and the path and name lists are instance state shared across
 * these calls, so each run needs its own instance.
 */
package com.huawei.hwc.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.huawei.android.common.log.LogUtils;
import com.huawei.hae.mcloud.rt.utils.NetworkUtils;
import com.huawei.hc.utils.HCAppUtils;
import com.huawei.hc.utils.HCSharedPreUtil;
import com.huawei.hc.utils.IFileUtils;
import com.huawei.hc.utils.IPreferences;
import com.huawei.hc.utils.IUtility;
import com.huawei.hc.utils.IZipUtil;
import com.huawei.hwc.HwcApp;
import com.huawei.hwc.entity.EdmVo;
import com.huawei.hwc.network.NetWorkManage;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.json.JSONObject;

/**
 * 上传日志工具类
 *
 */
public class HwcLogUploadUtil {
    private final String TAG = "hwcLogUploadUtility";
    /**
     * One MiB, used both as the read buffer and as the size of the buffered streams. zipFile
     * allocates a fresh buffer of this size for every entry it writes.
     */
    private static final int BUFF_SIZE = 1024 * 1024;
    /**
     * Taken from the application instance when the class loads. It is used by the static
     * uploadCrashLog and by retries, which run without a caller context.
     */
    private static Context context = HwcApp.getInstance();
    private HashMap<String, String> docvoParameter = new HashMap<>();
    /**
     * Counts upload attempts for this instance. uploadLogFailed retries while the count is below
     * 3: a first failure raises it to 2 and a second failure to 3, so at most three attempts are
     * made in total.
     */
    private int uploadCount = 1;
    /**
     * Filled by getKeywordFileList in step with logNameList. zipFile pairs the two lists by index,
     * so their lengths and order must match.
     */
    private List<String> pathList = new ArrayList<>();
    /**
     * Crash-log paths, paired by index with logNameList. The keyword path also appends its entry
     * names to logNameList.
     */
    private List<String> logfilesList = new ArrayList<>();
    private List<String> logNameList = new ArrayList<>();
    /**
     * Dates in yyyy-MM-dd form, ordered oldest first by getUploadDateList.
     */
    private List<String> uploadDateList = new ArrayList<>();
    /**
     * Full paths of the first-log archive's contents. After a confirmed upload, uploadLogSuccess
     * deletes exactly these files.
     */
    private List<String> firstLogfilesList = new ArrayList<>();
    private List<String> firstLogNameList = new ArrayList<>();
    /**
     * Set by getFileList to the last date it handles. Because uploadDateList runs oldest first,
     * this ends up as the newest uploaded date, and success stores it under the "uploadLog"
     * preference.
     */
    private String uploadTime = "";
    /**
     * Window in days used by doCrashLogZip: crash files older than this many days are left out of
     * the archive.
     */
    private int maxDay = 7;
    private String finalPath = "";
    private String firstLogFinalPath = "";
    private String derectoryPath = "";
    private String meapLogPath = "";
    private String zipPath = "";
    private LogAction action;
    SharedPreferences sp;
    /**
     * Set by doKeywordLogZip before getKeywordFileList reads it.
     */
    private List<String> keywordsList;

    /**
     * Kinds of log upload a caller can name when building the utility; the two-argument
     * constructor stores it.
     */
    public enum LogAction {
        FIRST, EVERYTIME, KEYWORDS
    }

    /**
     * Receives a Message whose obj is the zip path, from doCrashLogZip and doKeywordLogZip. It is
     * set only by the two-argument constructor, so those two paths need that constructor.
     */
    Handler logHandler;

    public HwcLogUploadUtil() {
        // The four roots are: the archive folder "sevenday", the first-log archive folder, the app
        // log root that holds the "log" and "crash" subfolders, and the framework's per-package
        // SystemLog folder.
        finalPath = Environment.getExternalStorageDirectory() + File.separator + "HuaweiSystem" + File.separator + "HuaweiChanel" + File.separator + "sevenday";
        firstLogFinalPath = Environment.getExternalStorageDirectory() + File.separator + "HuaweiSystem" + File.separator + "HuaweiChanel" + File.separator + "firstLog";
        derectoryPath = Environment.getExternalStorageDirectory() + File.separator + "HuaweiSystem" + File.separator + "HuaweiChanel";
        meapLogPath = Environment.getExternalStorageDirectory() + File.separator + "HuaweiSystem" + File.separator + "ITFramework" + File.separator + HwcApp.getInstance().getPackageName() + File.separator + "SystemLog";
    }

    public HwcLogUploadUtil(LogAction action, Handler logHandler) {
        finalPath = Environment.getExternalStorageDirectory() + File.separator + "HuaweiSystem" + File.separator + "HuaweiChanel" + File.separator + "sevenday";
        firstLogFinalPath = Environment.getExternalStorageDirectory() + File.separator + "HuaweiSystem" + File.separator + "HuaweiChanel" + File.separator + "firstLog";
        derectoryPath = Environment.getExternalStorageDirectory() + File.separator + "HuaweiSystem" + File.separator + "HuaweiChanel";
        meapLogPath = Environment.getExternalStorageDirectory() + File.separator + "HuaweiSystem" + File.separator + "ITFramework" + File.separator + HwcApp.getInstance().getPackageName() + File.separator + "SystemLog";
        this.action = action;
        this.logHandler = logHandler;
    }

    /**
     * Creates a new object on every call rather than returning a shared one, so per-run state such
     * as uploadCount and the lists starts fresh.
     */
    public static HwcLogUploadUtil getInstance() {
        return new HwcLogUploadUtil();
    }

    public static HwcLogUploadUtil getInstance(LogAction action, Handler logHandler) {
        return new HwcLogUploadUtil(action, logHandler);
    }

    /**
     * Starts the asynchronous upload only when the archive exists; a missing file is silently
     * ignored.
     */
    public void uploadFirstLog(String path) {
        File uploadFile = new File(path);
        if (uploadFile.exists()) {
            uploadFirstLogFiles(uploadFile.getAbsolutePath(), context);
        }
    }

    /**
     * Sends the crash text synchronously and deletes the file only when the response carries
     * errCode "0000". A null or unparseable response lands in the catch, is logged, and the file
     * is kept.
     */
    public static void uploadCrashLog(Context mContext, File file, String log) {
        NetWorkManage manage = new NetWorkManage(mContext);
        HashMap<String, Object> parmas = new HashMap<>();
        parmas.put("logType", "CRASH");
        parmas.put("logContent", log);
        String userAccount = IPreferences.getUserAccount();
        if (TextUtils.isEmpty(userAccount)) {
            // Placeholder account sent when no user is signed in.
            userAccount = "NoLogin";
        }
        parmas.put("userAccount", userAccount);
        String device_model = Build.MODEL;
        String version_sdk = Build.VERSION.SDK;
        String version_release = Build.VERSION.RELEASE;
        String appVersion = HCAppUtils.getVersionName(context);
        String versionName = "V2016110111";
        try {
            PackageManager packageManager = context.getPackageManager();
            ApplicationInfo pinfo = packageManager.getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            // Reads the release time from manifest meta-data. If the meta-data bundle or key is
            // missing, the default above stays; with no bundle, the exception is swallowed by the
            // empty catch.
            versionName = pinfo.metaData.getString("hwc_release_time", "V2016110111");
        } catch (Exception e) {
        }
        // The field is sent as "model,sdk,release|appVersion: <name>|<release time>".
        parmas.put("devideOs", device_model + "," + version_sdk + "," + version_release + "|appVersion: " + appVersion + "|" + versionName);
        String response = manage.getPostRequest(NetworkUrl.UPLOAD_CRASH_LOG, parmas, false);
        try {
            JSONObject jsonObject = new JSONObject(response);
            if (jsonObject != null && jsonObject.has("errCode") && "0000".equals(jsonObject.getString("errCode"))) {
                IFileUtils.delete(file);
            }
        } catch (Exception e) {
            LogUtils.e(e);
        }
    }

    public void doFirstLogZip() {
        File sevenday = new File(firstLogFinalPath);
        if (!sevenday.exists()) {
            // mkdir creates only the last folder, so the app log root must already exist for this
            // to succeed.
            sevenday.mkdir();
        }
        uploadDateList = getUploadDateList();
        // When no dates qualify, nothing is zipped or uploaded.
        if (uploadDateList.size() > 0) {
            // The archive is named after today's date, so a second run on the same day writes to
            // the same file.
            zipPath = firstLogFinalPath + File.separator + "hwc-auto-" + IUtility.DateToString(new Date(), "yyyy-MM-dd") + ".zip";
            List<String> logfiles = new ArrayList<>();
            List<String> logAdded = new ArrayList<>();
            for (String file : uploadDateList) {
                // One date can appear up to three times, once each from its _eLog, _wLog and .log
                // files. This check makes each date contribute its three names only once.
                if (!logAdded.contains(file)) {
                    logAdded.add(file);
                    logfiles.addAll(getFileList(file));
                }
            }
            zipFirstLog(logfiles);
        }
    }

    /**
     * Resolves each name to a real file, adds the phone-information file, writes the archive to
     * zipPath, and then starts the upload. Names whose file does not exist are skipped, and any
     * exception stops the whole step and is only logged.
     */
    private void zipFirstLog(List<String> logfiles) {
        if (logfiles != null && logfiles.size() > 0) {
            try {
                firstLogfilesList.clear();
                firstLogNameList.clear();
                for (String f : logfiles) {
                    // Routes by name. "<date>_wLog.txt" and "<date>_eLog.txt" are looked up in the
                    // app's log folder, while "<yyyyMMdd>.log" is looked up in the framework
                    // SystemLog folder.
                    if (f.contains("eLog") || f.contains("wLog")) {
                        File file2 = new File(derectoryPath + File.separator + "log" + File.separator, f);
                        if (file2.exists()) {
                            firstLogfilesList.add(derectoryPath + File.separator + "log" + File.separator + f);
                            firstLogNameList.add(f);
                        }
                    } else if (f.contains(".log")) {
                        File fileMeap = new File(meapLogPath + File.separator, f);
                        if (fileMeap.exists()) {
                            firstLogfilesList.add(meapLogPath + File.separator + f);
                            firstLogNameList.add(f);
                        }
                    }
                }
                // Called with finalPath; afterwards PhoneInformation.txt is looked for in that
                // folder and, if present, added to the archive.
                IZipUtil.getCellphoneInformation(context, 2, finalPath);
                File phoneInfoFile = new File(finalPath + File.separator + "PhoneInformation.txt");
                if (phoneInfoFile.exists()) {
                    firstLogfilesList.add(finalPath + File.separator + "PhoneInformation.txt");
                    firstLogNameList.add("PhoneInformation.txt");
                }
                ZipOutputStream zipout = new ZipOutputStream(new BufferedOutputStream(new FileOutputStream(zipPath), BUFF_SIZE));
                zipFile(firstLogfilesList, firstLogNameList, zipout);
                zipout.close();
                // The upload starts only after close, because closing the stream writes the
                // archive's central directory; without it the zip would be incomplete.
                uploadFirstLog(zipPath);
            } catch (Exception e) {
                LogUtils.e(e);
            }
        }
    }

    public void doCrashLogZip() {
        // Crash archives go into the sevenday folder and are named by today's date.
        zipPath = finalPath + File.separator + "hwc-auto-crash-" + IUtility.DateToString(new Date(), "yyyy-MM-dd") + ".zip";
        File sevenday = new File(finalPath);
        if (!sevenday.exists()) {
            sevenday.mkdir();
        }
        File movieDir = new File(derectoryPath + File.separator + "crash");
        if (movieDir.exists() && movieDir.isDirectory()) {
            File[] cf = movieDir.listFiles();
            if (cf != null && cf.length > 0) {
                Calendar cd = Calendar.getInstance();
                // Field 5 is Calendar.DATE, so this moves the cutoff back maxDay days and keeps
                // the current time of day.
                cd.add(5, -maxDay);
                logfilesList.clear();
                logNameList.clear();
                for (int i = 0; i < cf.length; i++) {
                    // Expects names of the form "crash-yyyy-MM-dd.txt" and extracts the date
                    // between "crash-" and ".txt". Only files dated after the cutoff are kept.
                    if (cd.getTime().before(IUtility.StringToDate(cf[i].getName().split("crash-")[1].split(".txt")[0], "yyyy-MM-dd"))) {
                        logfilesList.add(derectoryPath + File.separator + "crash" + File.separator + cf[i].getName());
                        logNameList.add(cf[i].getName());
                    }
                }
            }
        }
        ZipOutputStream out = null;
        FileOutputStream fos = null;
        if (logfilesList != null && logfilesList.size() > 0) {
            try {
                fos = new FileOutputStream(zipPath);
                out = new ZipOutputStream(fos);
                if (logfilesList.size() > 0) {
                    zipFile(logfilesList, logNameList, out);
                    Message msg = new Message();
                    msg.obj = zipPath;
                    // The handler receives the archive path in obj. It is sent from inside the
                    // try, so a failure here is only logged.
                    logHandler.sendMessage(msg);
                }
            } catch (Exception e) {
                LogUtils.e(e);
            } finally {
                try {
                    if (out != null) {
                        out.close();
                    }
                    if (fos != null) {
                        fos.close();
                    }
                } catch (IOException e) {
                    LogUtils.e(e);
                }
            }
        }
    }

    /**
     * Collects today's and yesterday's error logs that contain any of the keywords, zips them, and
     * passes the archive path to logHandler. If neither file matches, no archive is written.
     */
    public void doKeywordLogZip(List<String> keywordsList) {
        this.keywordsList = keywordsList;
        zipPath = finalPath + File.separator + "hwc-keywords-" + IUtility.DateToString(new Date(), "yyyy-MM-dd") + ".zip";
        File sevenday = new File(finalPath);
        if (!sevenday.exists()) {
            sevenday.mkdir();
        }
        Calendar now = Calendar.getInstance();
        String nowTime = IUtility.DateToString(now.getTime(), "yyyy-MM-dd");
        // Field 5 is Calendar.DATE; stepping back one day gives yesterday's date for the second
        // scan.
        now.add(5, -1);
        String yesterday = IUtility.DateToString(now.getTime(), "yyyy-MM-dd");
        getKeywordFileList(nowTime);
        getKeywordFileList(yesterday);
        if (pathList.size() > 0) {
            ZipOutputStream out = null;
            FileOutputStream fos = null;
            try {
                fos = new FileOutputStream(zipPath);
                out = new ZipOutputStream(fos);
                zipFile(pathList, logNameList, out);
                Message msg = new Message();
                msg.obj = zipPath;
                logHandler.sendMessage(msg);
            } catch (Exception e) {
                LogUtils.e(e);
            } finally {
                try {
                    if (out != null) {
                        out.close();
                    }
                    if (fos != null) {
                        fos.close();
                    }
                } catch (IOException e) {
                    LogUtils.e(e);
                }
            }
        }
    }

    /**
     * Reads the day's "<time>_eLog.txt" line by line and stops at the first line that contains any
     * keyword. With an empty keyword list the whole file is read and nothing is added. A missing
     * file is skipped without reading.
     */
    private void getKeywordFileList(String time) {
        File file = new File(derectoryPath + File.separator + "log" + File.separator, time + "_eLog.txt");
        if (file.exists()) {
            FileReader fileReader = null;
            try {
                fileReader = new FileReader(file);
                BufferedReader reader = new BufferedReader(fileReader);
                int size = keywordsList.size();
                while (true) {
                    String resultStr = reader.readLine();
                    if (resultStr == null) {
                        break;
                    }
                    boolean isFlag = false;
                    int j = 0;
                    while (j < size) {
                        if (resultStr.contains(keywordsList.get(j))) {
                            isFlag = true;
                            logNameList.add(time + "_eLog.txt");
                            pathList.add(derectoryPath + File.separator + "log" + File.separator + time + "_eLog.txt");
                            break;
                        } else {
                            j++;
                        }
                    }
                    // The file is added once at the first matching line
                    if (isFlag) {
                        break;
                    }
                }
            } catch (Exception e) {
                LogUtils.e(e);
            } finally {
                if (fileReader != null) {
                    try {
                        fileReader.close();
                    } catch (IOException e) {
                        LogUtils.e(e);
                    }
                }
            }
        }
    }

    /**
     * Builds the list of past log dates to upload. It takes dates from the names in both folders,
     * sorts them newest first, drops today's entry, and then takes up to seven dates. It inserts
     * each date at the front, so the result is ordered oldest first.
     */
    private List<String> getUploadDateList() {
        List<String> uploadDateList = new ArrayList<>();
        List<String> logList = new ArrayList<>();
        File movieDir = new File(derectoryPath + File.separator + "log");
        File mCloudLogPath = new File(meapLogPath + File.separator);
        if (movieDir.exists() && movieDir.isDirectory()) {
            File[] cf = movieDir.listFiles();
            File[] cf1 = mCloudLogPath.listFiles();
            if (cf1 == null) {
                cf1 = new File[0];
            }
            // A framework log folder that cannot be listed counts as empty, so the log folder
            // files are still collected.
            if (cf != null && (cf.length > 0 || cf1.length > 0)) {
                int i;
                for (i = 0; i < cf.length; i++) {
                    String name = cf[i].getName();
                    if (name.contains("_e") || name.contains("_w")) {
                        // "<date>_eLog.txt" splits on "_e" and "<date>_wLog.txt" splits on "_w",
                        // leaving the "yyyy-MM-dd" date prefix in both cases.
                        logList.add(cf[i].getName().split(name.contains("_e") ? "_e" : "_w")[0]);
                    }
                }
                for (i = 0; i < cf1.length; i++) {
                    String name = cf1[i].getName();
                    if (name.contains(".log")) {
                        // A framework name such as "YYYYMMDD.log" is reparsed and rewritten as
                        // "YYYY-MM-DD", so both folders give the same date form for sorting.
                        logList.add(IUtility.DateToString(IUtility.StringToDate(cf1[i].getName().split(".log")[0], "yyyyMMdd"), "yyyy-MM-dd"));
                    }
                }
                Collections.sort(logList, new FileComparator());
                String nowTime = IUtility.DateToString(Calendar.getInstance().getTime(), "yyyy-MM-dd");
                // The date stored by the last successful upload; an empty string means nothing has
                // been uploaded yet.
                String saveTime = HCSharedPreUtil.getSharedPreferences(context).getString("uploadLog", "");
                // Today's log is still being written, so it is skipped
                if (!IUtility.isEmpty(logList) && logList.get(0).equals(nowTime)) {
                    logList.remove(0);
                }
                int size = logList.size();
                int j;
                if (saveTime.equals("")) {
                    // With no saved date, this takes the seven newest entries. Duplicates of one
                    // date each use a slot.
                    for (j = 0; j < size && uploadDateList.size() < 7; j++) {
                        uploadDateList.add(0, logList.get(j));
                    }
                } else {
                    Date date1 = IUtility.StringToDate(saveTime, "yyyy-MM-dd");
                    for (j = 0; j < size; j++) {
                        Date date0 = IUtility.StringToDate(logList.get(j), "yyyy-MM-dd");
                        // Dates on or after the saved one qualify, so the last uploaded date is
                        // sent again along with newer ones.
                        if (date0.after(date1) || date0.equals(date1)) {
                            if (uploadDateList.size() >= 7) {
                                // Because logList runs newest first, stopping at seven keeps the
                                // seven newest qualifying entries.
                                return uploadDateList;
                            }
                            uploadDateList.add(0, logList.get(j));
                        }
                    }
                }
            }
        }
        return uploadDateList;
    }

    /**
     * For "YYYY-MM-DD" this yields "YYYY-MM-DD_wLog.txt", "YYYY-MM-DD_eLog.txt" and
     * "YYYYMMDD.log", and records the date in uploadTime. An empty date yields an empty list and
     * leaves uploadTime unchanged.
     */
    private List<String> getFileList(String uploadDate) {
        String MYLOGFILEName = "Log.txt";
        try {
            List<String> list = new ArrayList<>();
            if (!uploadDate.equals("")) {
                list.add(uploadDate + "_w" + MYLOGFILEName);
                list.add(uploadDate + "_e" + MYLOGFILEName);
                list.add(uploadDate.replace("-", "") + ".log");
                uploadTime = uploadDate;
            }
            return list;
        } catch (Exception e) {
            List<String> aList = new ArrayList<>();
            LogUtils.e(e);
            return aList;
        }
    }

    /**
     * Writes each path in fileList as an entry named by the name at the same index in logNameList.
     * Paths that are not regular files are skipped. An exception on one file is logged and the
     * loop moves on to the next.
     */
    private void zipFile(List<String> fileList, List<String> logNameList, ZipOutputStream zipout) {
        if (zipout != null && fileList != null) {
            for (int i = 0; i < fileList.size(); i++) {
                FileInputStream inputStream = null;
                BufferedInputStream in = null;
                File file = new File(fileList.get(i));
                if (file.isFile()) {
                    try {
                        ZipEntry zipEntry = new ZipEntry(logNameList.get(i));
                        byte[] buffer = new byte[BUFF_SIZE];
                        inputStream = new FileInputStream(file);
                        in = new BufferedInputStream(inputStream, BUFF_SIZE);
                        // Copies the entry, so the stream works on a new ZipEntry carrying the
                        // same name.
                        zipout.putNextEntry(new ZipEntry(zipEntry));
                        while (true) {
                            int realLength = in.read(buffer);
                            if (realLength == -1) {
                                break;
                            }
                            zipout.write(buffer, 0, realLength);
                        }
                        zipout.flush();
                        zipout.closeEntry();
                        inputStream.close();
                        in.close();
                    } catch (Exception e) {
                        LogUtils.e(e);
                    } finally {
                        try {
                            if (inputStream != null) {
                                inputStream.close();
                            }
                            if (in != null) {
                                in.close();
                            }
                        } catch (IOException e) {
                            LogUtils.e(e);
                        }
                    }
                }
            }
        }
    }

    /**
     * Starts an asynchronous upload. The outcome arrives through the callback: success goes to
     * uploadLogSuccess with the server's reply, and failure goes to uploadLogFailed.
     */
    private void uploadFirstLogFiles(String filePath, Context mcontext) {
        UploadImageUtil.uploadLog(filePath, new EdmUploadUtil.EDMCallBack() {
            @Override
            public void onSucess(String returnValue) {
                uploadLogSuccess(mcontext, returnValue);
            }

            @Override
            public void onFail(String msg) {
                uploadLogFailed();
            }
        });
    }

    /**
     * Retries the archive at zipPath only while the network is available and fewer than three
     * attempts have been made. Otherwise the failure ends here.
     */
    void uploadLogFailed() {
        if (NetworkUtils.isNetworkAvailable(HwcLogUploadUtil.context)) {
            File uploadFile = new File(zipPath);
            if (uploadCount < 3) {
                uploadCount++;
                if (uploadFile.exists()) {
                    uploadFirstLogFiles(uploadFile.getAbsolutePath(), context);
                }
            }
        }
    }

    /**
     * Parses the upload reply; a missing or unsuccessful reply counts as a failure and triggers a
     * retry. On success it saves uploadTime as the next starting date, reports the returned docId
     * to the same endpoint as crash logs with logType "EDM", and deletes the files and folders
     * only when that report returns errCode "0000".
     */
    void uploadLogSuccess(Context mcontext, String result) {
        try {
            EdmVo edmVo = com.alibaba.fastjson.JSONObject.parseObject(result, EdmVo.class);
            if (edmVo == null || !edmVo.success) {
                uploadLogFailed();
                return;
            }
            SharedPreferences shared = HCSharedPreUtil.getSharedPreferences(mcontext);
            SharedPreferences.Editor editor = shared.edit();
            editor.putString("uploadLog", uploadTime);
            // commit writes synchronously, so the saved date is stored before the report request
            // goes out.
            editor.commit();
            NetWorkManage manage = new NetWorkManage(mcontext);
            HashMap<String, Object> parmas = new HashMap<>();
            parmas.put("logType", "EDM");
            parmas.put("docId", edmVo.returnValue.docId);
            String userAccount = IPreferences.getUserAccount();
            if (TextUtils.isEmpty(userAccount)) {
                userAccount = "NoLogin";
            }
            parmas.put("userAccount", userAccount);
            String device_model = Build.MODEL;
            String version_sdk = Build.VERSION.SDK;
            String version_release = Build.VERSION.RELEASE;
            String appVersion = HCAppUtils.getVersionName(context);
            String versionName = "V2016110111";
            try {
                PackageManager packageManager = context.getPackageManager();
                ApplicationInfo pinfo = packageManager.getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
                versionName = pinfo.metaData.getString("hwc_release_time", "V2016110111");
            } catch (Exception e) {
            }
            parmas.put("devideOs", device_model + "," + version_sdk + "," + version_release + "|appVersion: " + appVersion + "|" + versionName);
            JSONObject jsonObject = new JSONObject(manage.getPostRequest(NetworkUrl.UPLOAD_CRASH_LOG, parmas, false));
            if (jsonObject != null && jsonObject.has("errCode") && "0000".equals(jsonObject.getString("errCode"))) {
                delete(firstLogFinalPath, firstLogfilesList);
                IFileUtils.deleteAndClear(new File(finalPath));
            }
        } catch (Exception throwable) {
            LogUtils.e(throwable);
        }
    }

    /**
     * Deletes each listed file and then the folder given by finalPath; this parameter hides the
     * field of the same name.
     */
    protected void delete(String finalPath, List<String> logfilesList) {
        if (logfilesList != null) {
            int size = logfilesList.size();
            for (int i = 0; i < size; i++) {
                IFileUtils.deleteAndClear(new File(logfilesList.get(i)));
            }
        }
        IFileUtils.deleteAndClear(new File(finalPath));
    }

    /**
     * Orders "yyyy-MM-dd" dates with the newest first.
     */
    public class FileComparator implements Comparator<String> {
        @Override
        public int compare(String time0, String time1) {
            int result = 0;
            // Two nulls compare equal, and a single null sorts first. For two parseable dates the
            // later one gets -1 and sorts first. If either date fails to parse, the exception is
            // logged and the pair counts as equal.
            if (!(time0 == null && time1 == null)) {
                if (time0 == null) {
                    result = -1;
                } else if (time1 == null) {
                    result = 1;
                } else {
                    try {
                        Date date0 = IUtility.StringToDate(time0, "yyyy-MM-dd");
                        Date date1 = IUtility.StringToDate(time1, "yyyy-MM-dd");
                        if (date0.before(date1)) {
                            result = 1;
                        } else if (date1.before(date0)) {
                            result = -1;
                        }
                    } catch (Exception e) {
                        LogUtils.w(e);
                    }
                }
            }
            return result;
        }
    }
}
