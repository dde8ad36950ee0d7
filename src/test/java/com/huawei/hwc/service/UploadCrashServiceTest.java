package com.huawei.hwc.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.huawei.hc.utils.Commons;
import com.huawei.hc.utils.HCSharedPreUtil;
import com.huawei.hc.utils.IUtility;
import com.huawei.hwc.TestSupport;
import com.huawei.hwc.utils.HwcLogUploadUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;
import java.util.Date;

/**
 * The main screen starts UploadCrashService, which sends each crash file (at most 7000
 * characters) to the log server and starts the daily log upload only when the user allows it; a
 * crash is also sent at once, and its file removed when the server took it.
 */
@RunWith(RobolectricTestRunner.class)
public class UploadCrashServiceTest extends TestSupport {
    private final Context app = RuntimeEnvironment.getApplication();
    private final JSONArray logs = server().data.getJSONArray("push_logs");

    @Before
    public void setUp() {
        grantPermissions();
        // The login name keys both the uploaded account and the per-user preferences used below.
        HCSharedPreUtil.save("loginUsername", "w3user01");
    }

    private static File crashFile(String name, int length) throws Exception {
        File file = new File(Commons.getLogsPath() + File.separator + "crash", name);
        file.getParentFile().mkdirs();
        // Crash files other tests' apps left behind would be uploaded too.
        for (File old : file.getParentFile().listFiles()) {
            old.delete();
        }
        // All characters are ASCII 'x', so the length in characters equals the file's size in
        // bytes: 9000 characters give 9000 bytes.
        char[] text = new char[length];
        Arrays.fill(text, 'x');
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(new String(text).getBytes("UTF-8"));
        }
        return file;
    }

    /** Starts the service as the main screen does and waits until it has handled the intent. */
    private void start(HwcLogUploadUtil.LogAction action) throws Exception {
        Intent intent = new Intent(app, UploadCrashService.class).putExtra("action", action);
        // Flags 0 and start id 1 hand the intent to the service as a first start would.
        UploadCrashService service = Robolectric.buildService(UploadCrashService.class, intent).create()
                .startCommand(0, 1).get();
        // The service stops itself once it has handled the intent, which marks the end of its
        // work.
        assertTrue(waitFor(() -> shadowOf(service).isStoppedBySelf()));
    }

    /** Runs the upload on a worker thread, as the crash hook does (the bus refuses the main thread). */
    private static void onWorker(Runnable upload) throws Exception {
        Thread worker = new Thread(upload);
        worker.start();
        waitFor(() -> !worker.isAlive());
    }

    private JSONObject lastLog() {
        return logs.getJSONObject(logs.size() - 1);
    }

    @Test
    public void crashFilesAreSentCutTo7000Characters() throws Exception {
        File file = crashFile("crash-2017-06-30_10:00:00.txt", 9000);
        int before = logs.size();
        start(HwcLogUploadUtil.LogAction.FIRST);
        // Apps of earlier tests may still be uploading, so the file's own record is looked for.
        JSONObject sent = null;
        for (int i = before; i < logs.size(); i++) {
            // The "xxxx" prefix picks out this test's file among records of other apps.
            if (logs.getJSONObject(i).getString("logContent").startsWith("xxxx")) {
                sent = logs.getJSONObject(i);
            }
        }
        assertEquals("CRASH", sent.getString("logType"));
        // A 9000-character file is sent as its first 7000 characters.
        assertEquals(7000, sent.getString("logContent").length());
        assertTrue(sent.getString("devideOs").contains(","));
        // The file is deleted once the server took it.
        assertFalse(file.exists());
    }

    @Test
    public void dailyLogUploadFollowsTheUsersSwitch() throws Exception {
        SharedPreferences sp = HCSharedPreUtil.getSharedPreferences(app, "w3user01");
        sp.edit().putBoolean("hwc_wifi_auto_upload_log", false).commit();
        start(HwcLogUploadUtil.LogAction.FIRST);
        // With the switch off, no daily upload runs, so no upload date is recorded.
        assertFalse(sp.contains("hwc_auto_upload_log_date"));

        sp.edit().putBoolean("hwc_wifi_auto_upload_log", true).commit();
        start(HwcLogUploadUtil.LogAction.FIRST);
        // With it on, the upload runs and records today's date as yyyy-MM-dd.
        assertEquals(IUtility.DateToString(new Date(), "yyyy-MM-dd"), sp.getString("hwc_auto_upload_log_date", ""));
    }

    @Test
    public void crashSentAtOnceIsRemovedOnlyWhenTaken() throws Exception {
        File file = crashFile("crash-now.txt", 10);
        // An empty login name makes the record's account "NoLogin".
        HCSharedPreUtil.save("loginUsername", "");
        onWorker(() -> HwcLogUploadUtil.uploadCrashLog(app, file, "java.lang.IllegalStateException: boom"));
        assertFalse(file.exists());
        assertEquals("NoLogin", lastLog().getString("userAccount"));
        assertTrue(lastLog().getString("devideOs").endsWith("|2017-06-30"));

        File kept = crashFile("crash-empty.txt", 10);
        // An empty crash text is not sent, so the file stays; delete() returning true proves it
        // was still there and cleans it up.
        onWorker(() -> HwcLogUploadUtil.uploadCrashLog(app, kept, ""));
        assertTrue(kept.delete());
    }
}
