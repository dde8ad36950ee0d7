package com.huawei.hae.mcloud.rt.mbus.access.utils;

import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Stream helpers for bus and bundle code.
 */
public final class IOUtils {

    private static final int BUFFER_SIZE = 8192;

    private IOUtils() {
    }

    /**
     * Copies everything from in to out and flushes out; neither stream is closed.
     */
    public static long dumpStream(InputStream in, OutputStream out) throws IOException {
        byte[] buffer = new byte[BUFFER_SIZE];
        long total = 0;
        int len;
        // Blocks until in reports end of stream with -1; the total counts every byte written.
        while ((len = in.read(buffer)) != -1) {
            out.write(buffer, 0, len);
            total += len;
        }
        out.flush();
        return total;
    }

    /**
     * Closes c, ignoring null and any IOException.
     */
    public static void closeSilently(Closeable c) {
        if (c != null) {
            try {
                // Only IOException is swallowed; runtime exceptions from close still propagate.
                c.close();
            } catch (IOException e) {
                // nothing to do
            }
        }
    }
}
