package com.huawei.hc.utils;

import java.io.File;

/**
 * Small path and file helpers.
 */
public final class FileUtil {
    private FileUtil() {
    }

    /** Deletes the file at the path if it exists; returns whether a file was deleted. */
    public static boolean isFileExitAndDelete(String path) {
        if (path == null) {
            return false;
        }
        File file = new File(path);
        // False when the file is absent or the delete fails.
        return file.exists() && file.delete();
    }

    /**
     * Cleans a path built from outside input (e.g. a zip entry name): backslashes become '/', and
     * "." and ".." segments are dropped, so the path cannot leave its base folder.
     */
    public static String pathManipulation(String path) {
        if (path == null) {
            return null;
        }
        // For example "a\..\b/./c" gives "a/b/c" and "/../etc" gives "/etc". ".." is dropped
        // rather than applied, so "a/../b" gives "a/b".
        String[] parts = path.replace('\\', '/').split("/");
        // Only a leading '/' is kept. A leading backslash is not.
        StringBuilder sb = new StringBuilder(path.startsWith("/") ? "/" : "");
        for (String part : parts) {
            if (part.length() == 0 || ".".equals(part) || "..".equals(part)) {
                continue;
            }
            // Separators go only between segments, so there is no trailing slash, and "//"
            // collapses.
            if (sb.length() > 0 && sb.charAt(sb.length() - 1) != '/') {
                sb.append('/');
            }
            sb.append(part);
        }
        return sb.toString();
    }
}
