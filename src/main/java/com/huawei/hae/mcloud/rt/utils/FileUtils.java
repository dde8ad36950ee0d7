package com.huawei.hae.mcloud.rt.utils;

import android.content.Context;

import com.huawei.hae.mcloud.bundle.logbundle.utils.LogTools;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * File copy, delete and zip extraction helpers for bundle files.
 */
public final class FileUtils {

    private static final String TAG = "FileUtils";

    private FileUtils() {
    }

    /**
     * Copies src to dest, creating dest's folder; with deleteSource the source is removed after a
     * successful copy. Returns false on any failure.
     */
    public static boolean copyFile(String src, String dest, boolean deleteSource) {
        InputStream in = null;
        OutputStream out = null;
        try {
            File destFile = new File(dest);
            File parent = destFile.getParentFile();
            // The mkdirs result is not checked. If the folder cannot be made, opening the output
            // throws and the copy returns false.
            if (parent != null && !parent.exists()) {
                parent.mkdirs();
            }
            in = new FileInputStream(src);
            out = new FileOutputStream(destFile);
            IOUtils.dumpStream(in, out);
        } catch (IOException e) {
            LogTools.getInstance().e(TAG, "failed to copy " + src + " to " + dest, e);
            return false;
        } finally {
            IOUtils.closeSilently(in);
            IOUtils.closeSilently(out);
        }
        // Reached only after both streams are closed and the copy succeeded. The delete result
        // does not change the returned true.
        if (deleteSource) {
            new File(src).delete();
        }
        return true;
    }

    /**
     * Same as {@link #copyFile(String, String, boolean)}; the copy is made readable by other apps
     * (for example the package installer).
     */
    public static boolean copyFile(Context context, String src, String dest, boolean deleteSource) {
        boolean result = copyFile(src, dest, deleteSource);
        if (result) {
            // ownerOnly=false grants read to every user, not just this app. The result of
            // setReadable is not checked.
            new File(dest).setReadable(true, false);
        }
        return result;
    }

    /**
     * Deletes a file or a folder with everything below it.
     */
    public static void deleteFolder(String path) {
        if (path != null) {
            deleteRecursively(new File(path));
        }
    }

    /**
     * Children go first because File.delete fails on a non-empty folder. listFiles is null for a
     * plain file or an unreadable folder, so then only the file itself is attempted.
     */
    private static void deleteRecursively(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteRecursively(child);
            }
        }
        file.delete();
    }

    /**
     * Extracts one entry (entryName) or, when entryName is null, the whole archive into
     * targetFolder. Returns the extracted entry's path, or the folder path for a whole archive;
     * null on failure or when the entry is missing.
     */
    public static String unzipFile(String zipPath, String entryName, String targetFolder) {
        if (entryName == null) {
            // For the whole archive the target folder path is returned, not a file path.
            return extractZipFile(zipPath, targetFolder) ? targetFolder : null;
        }
        ZipFile zipFile = null;
        try {
            zipFile = new ZipFile(zipPath);
            ZipEntry entry = zipFile.getEntry(entryName);
            if (entry == null) {
                return null;
            }
            File out = extractEntry(zipFile, entry, new File(targetFolder));
            // For a directory entry this is the folder that was created.
            return out == null ? null : out.getAbsolutePath();
        } catch (IOException e) {
            LogTools.getInstance().e(TAG, "failed to unzip " + entryName + " from " + zipPath, e);
            return null;
        } finally {
            IOUtils.closeSilently(zipFile);
        }
    }

    public static boolean extractZipFile(String zipPath, String targetFolder) {
        return extractZipFileWithExtension(zipPath, null, targetFolder);
    }

    /**
     * Extracts the entries whose names end with extension (all entries when it is null).
     */
    public static boolean extractZipFileWithExtension(String zipPath, String extension, String targetFolder) {
        ZipFile zipFile = null;
        try {
            zipFile = new ZipFile(zipPath);
            File folder = new File(targetFolder);
            Enumeration<? extends ZipEntry> entries = zipFile.entries();
            while (entries.hasMoreElements()) {
                ZipEntry entry = entries.nextElement();
                // The extension is matched against the full entry name, so ".so" matches at any
                // folder depth.
                if (extension == null || entry.getName().endsWith(extension)) {
                    // One failing entry aborts the rest and the method returns false. Entries
                    // already written stay on disk.
                    extractEntry(zipFile, entry, folder);
                }
            }
            return true;
        } catch (IOException e) {
            LogTools.getInstance().e(TAG, "failed to extract " + zipPath, e);
            return false;
        } finally {
            IOUtils.closeSilently(zipFile);
        }
    }

    /**
     * Writes one entry below folder. Entries whose names would leave the folder are refused.
     */
    private static File extractEntry(ZipFile zipFile, ZipEntry entry, File folder) throws IOException {
        File out = new File(folder, entry.getName());
        // Canonical paths resolve ".." and symlinks. The added separator keeps "/a/bc" from
        // passing as inside "/a/b". An entry that resolves to the folder itself is refused too.
        if (!out.getCanonicalPath().startsWith(folder.getCanonicalPath() + File.separator)) {
            throw new IOException("illegal zip entry: " + entry.getName());
        }
        if (entry.isDirectory()) {
            out.mkdirs();
            return out;
        }
        // The parent is never null here, because out passed the check above as a path below
        // folder.
        out.getParentFile().mkdirs();
        InputStream in = null;
        OutputStream os = null;
        try {
            in = zipFile.getInputStream(entry);
            os = new FileOutputStream(out);
            IOUtils.dumpStream(in, os);
        } finally {
            IOUtils.closeSilently(in);
            IOUtils.closeSilently(os);
        }
        return out;
    }
}
