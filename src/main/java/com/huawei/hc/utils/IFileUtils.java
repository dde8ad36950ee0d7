package com.huawei.hc.utils;

import android.graphics.Bitmap;

import com.huawei.android.common.log.LogUtils;

import java.io.BufferedReader;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStreamReader;

/**
 * File helpers: closing, deleting, reading and saving.
 */
public final class IFileUtils {
    private static final String TAG = "IFileUtils";

    private IFileUtils() {
    }

    /**
     * Null is ignored. A failing close is logged at warning level and never thrown, so this can
     * sit in finally blocks.
     */
    public static void closeStream(Closeable stream) {
        if (stream != null) {
            try {
                stream.close();
            } catch (Exception e) {
                LogUtils.w(TAG, "closeStream: " + e.getMessage());
            }
        }
    }

    /** Deletes a file, or a folder with everything in it. */
    public static boolean delete(File file) {
        if (file == null || !file.exists()) {
            return false;
        }
        // Children go first because File.delete removes only empty folders. If any child stays,
        // the folder delete fails and the result is false.
        if (file.isDirectory()) {
            File[] children = file.listFiles();
            // listFiles returns null when the folder cannot be listed. The folder delete is then
            // tried directly.
            if (children != null) {
                for (File child : children) {
                    delete(child);
                }
            }
        }
        return file.delete();
    }

    /** Deletes a file or a folder tree; a file is first emptied so no content stays if delete fails. */
    public static void deleteAndClear(File file) {
        if (file == null || !file.exists()) {
            return;
        }
        if (file.isFile()) {
            FileOutputStream out = null;
            try {
                // Opening without append truncates the file to zero bytes. Nothing is written
                // before the close.
                out = new FileOutputStream(file, false);
            } catch (Exception e) {
                LogUtils.w(TAG, "deleteAndClear: " + e.getMessage());
            } finally {
                closeStream(out);
            }
        }
        delete(file);
    }

    public static boolean deleteFile2(String path) {
        // A null path gives false.
        return path != null && delete(new File(path));
    }

    /**
     * Reads a text file in the given charset, at most maxLength characters; an empty builder when
     * the file cannot be read.
     */
    public static StringBuilder readFile(String path, String charset, long maxLength) {
        StringBuilder sb = new StringBuilder();
        BufferedReader reader = null;
        try {
            reader = new BufferedReader(new InputStreamReader(new FileInputStream(path), charset));
            char[] buf = new char[1024];
            int len;
            // The limit is checked before each append and the last chunk is cut, so the result
            // never exceeds maxLength. With full 1024-char reads, a maxLength of 1500 keeps 1024
            // then 476. A maxLength of 0 or less gives an empty builder.
            while ((len = reader.read(buf)) != -1 && sb.length() < maxLength) {
                sb.append(buf, 0, (int) Math.min(len, maxLength - sb.length()));
            }
        } catch (Exception e) {
            LogUtils.e(TAG, "readFile: " + e.getMessage());
        } finally {
            closeStream(reader);
        }
        return sb;
    }

    /** Saves the bitmap as PNG to the file, creating its folder; returns whether it was written. */
    public static boolean saveBitmapToSd(Bitmap bitmap, File file) {
        if (bitmap == null || file == null) {
            return false;
        }
        FileOutputStream out = null;
        try {
            File dir = file.getParentFile();
            // A failed mkdirs shows up when the stream opens, and the method then returns false.
            if (dir != null && !dir.exists()) {
                dir.mkdirs();
            }
            out = new FileOutputStream(file);
            // PNG is lossless, so the quality value is ignored. False when compress fails, even
            // though the file was already created.
            boolean ok = bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            out.flush();
            return ok;
        } catch (Exception e) {
            LogUtils.e(TAG, "saveBitmapToSd: " + e.getMessage());
            return false;
        } finally {
            closeStream(out);
        }
    }
}
