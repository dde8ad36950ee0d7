/*
 * Small text-file helpers over Context.getFilesDir(): readFile loads a whole file into a UTF-8
 * string, and writeFile overwrites a file or appends to it. Both log I/O errors and swallow them,
 * so callers get an empty string or a skipped write instead of an exception. The stream is closed
 * in finally either way.
 */
package com.huawei.it.hwa.android.device;

import android.content.Context;

import com.huawei.it.hwa.android.log.LogUtil;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;

/**
 * Reads and writes the SDK's cache files in the app's private files folder.
 */
public final class FileUtil2 {
    private FileUtil2() {
    }

    /** The file's UTF-8 text, or "" when it is missing or unreadable. */
    public static String readFile(Context context, String name) {
        File file = new File(context.getFilesDir(), name);
        // A missing file is treated like an empty one, so callers such as LogSender.sendCache find
        // nothing to send.
        if (!file.exists()) {
            return "";
        }
        FileInputStream in = null;
        try {
            in = new FileInputStream(file);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            // Copies in 1 KB chunks until read returns -1; the whole file is held in memory, so a
            // large cache costs the same amount of heap.
            byte[] buf = new byte[1024];
            int len;
            while ((len = in.read(buf)) != -1) {
                out.write(buf, 0, len);
            }
            // Decoding happens once at the end, so a multi-byte character split across two chunks
            // is still decoded correctly.
            return out.toString("UTF-8");
        } catch (Exception e) {
            LogUtil.error("FileUtil2 readFile:" + e.toString());
            return "";
        } finally {
            try {
                if (in != null) {
                    in.close();
                }
            } catch (Exception e) {
                // ignore
            }
        }
    }

    /** Writes (or appends) the text as UTF-8. */
    public static void writeFile(Context context, String name, String content, boolean append) {
        FileOutputStream out = null;
        try {
            // With append false the file is truncated first; with true the text goes at its end.
            // The file is created if it is absent.
            out = new FileOutputStream(new File(context.getFilesDir(), name), append);
            // A null content writes zero bytes, which with append false leaves an empty file.
            out.write((content == null ? "" : content).getBytes("UTF-8"));
            out.flush();
        } catch (Exception e) {
            LogUtil.error("FileUtil2 writeFile:" + e.toString());
        } finally {
            try {
                if (out != null) {
                    out.close();
                }
            } catch (Exception e) {
                // ignore
            }
        }
    }
}
