package com.huawei.hae.mcloud.rt.utils;

import android.os.Build;

import com.huawei.hae.mcloud.bundle.logbundle.utils.LogTools;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * Native (.so) library helper for bundles.
 */
public class SoLibUtils {
    private static final String TAG = "SoLibUtils";

    /**
     * Extracts the so libraries under lib/&lt;abi&gt;/ in the APK to nativeLibDir. The first ABI of the device (most preferred
     * first) that the APK carries is used; files already there are replaced.
     */
    public static void installSoFile(String apkFilePath, File nativeLibDir) {
        ZipFile zipFile = null;
        try {
            zipFile = new ZipFile(apkFilePath);
            // Before API 21 only the primary and secondary ABIs are known. Null entries are
            // skipped below.
            String[] abis = Build.VERSION.SDK_INT >= 21 ? Build.SUPPORTED_ABIS : new String[] {Build.CPU_ABI, Build.CPU_ABI2};
            String prefix = null;
            for (String abi : abis) {
                // The first ABI in preference order with any entry wins, even if it lacks a given
                // .so. Libraries from other ABIs are never mixed in.
                if (abi != null && hasEntries(zipFile, "lib/" + abi + "/")) {
                    prefix = "lib/" + abi + "/";
                    break;
                }
            }
            if (prefix == null) {
                // With no matching ABI nothing is written and nothing is logged.
                return;
            }
            if (!nativeLibDir.exists() && !nativeLibDir.mkdirs()) {
                LogTools.getInstance().e(TAG, "cannot create " + nativeLibDir);
                return;
            }
            byte[] buffer = new byte[8192];
            Enumeration<? extends ZipEntry> entries = zipFile.entries();
            while (entries.hasMoreElements()) {
                ZipEntry entry = entries.nextElement();
                String name = entry.getName();
                // Only plain file names directly under the ABI folder; "../" names are never written.
                if (entry.isDirectory() || !name.startsWith(prefix) || !name.endsWith(".so")
                        || name.indexOf('/', prefix.length()) >= 0 || name.contains("..")) {
                    continue;
                }
                InputStream in = zipFile.getInputStream(entry);
                // For example "lib/arm64-v8a/libfoo.so" becomes nativeLibDir/libfoo.so. An
                // existing file is truncated and overwritten.
                OutputStream out = new FileOutputStream(new File(nativeLibDir, name.substring(prefix.length())));
                try {
                    int len;
                    while ((len = in.read(buffer)) > 0) {
                        out.write(buffer, 0, len);
                    }
                } finally {
                    in.close();
                    out.close();
                }
            }
        } catch (Exception e) {
            // Any failure stops the loop. Libraries written so far remain in nativeLibDir.
            LogTools.getInstance().e(TAG, "installSoFile have an exception:", e);
        } finally {
            if (zipFile != null) {
                try {
                    zipFile.close();
                } catch (Exception ignore) {
                }
            }
        }
    }

    private static boolean hasEntries(ZipFile zipFile, String prefix) {
        Enumeration<? extends ZipEntry> entries = zipFile.entries();
        while (entries.hasMoreElements()) {
            if (entries.nextElement().getName().startsWith(prefix)) {
                return true;
            }
        }
        return false;
    }
}
