/*
 * Packs local log files into a zip archive, appends device and service records to text files,
 * unzips archives through a temporary folder, and converts between strings, hex and RSA-encrypted
 * bytes. The log export in dozip builds a list of expected dated file names with getFile, copies
 * the ones that exist from crash, log and MEAP-log folders into a shared copy folder, and zips
 * that folder recursively with zipFiles. When the app configuration reports production mode,
 * device and service records are encrypted in chunks with the public key of a bundled X.509
 * certificate before they are appended. Extraction writes every entry under a temporary folder
 * first and only then moves the files flat into the target with transFile, which deletes each
 * source after it is copied. All methods are static and share no mutable fields; state is shared
 * only through folders on external storage and the app's preferences.
 */
package com.huawei.hc.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Environment;
import android.telephony.TelephonyManager;

import com.huawei.android.common.log.LogUtils;
import com.huawei.hae.mcloud.rt.apkplugin.Plugin;

import java.io.BufferedInputStream;
import java.io.BufferedWriter;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.security.PublicKey;
import java.security.cert.Certificate;
import java.security.cert.CertificateFactory;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.zip.ZipEntry;
import java.util.zip.ZipException;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

import javax.crypto.Cipher;

import org.json.JSONObject;

/**
 * ZipUtil to compress or un-compress file .
 * 
 */
public class IZipUtil {
    /**
     * The log tag.
     */
    public static final String TAG = "AESUtils";

    /**
     * Key store type.
     */
    public static final String KEY_STORE = "JKS";

    /**
     * Certificate type.
     */
    public static final String X509 = "X.509";

    /**
     * MAX_ENCRYPT_BLOCK.
     */
    private static final int MAX_ENCRYPT_BLOCK = 117;

    /**
     * 
     * @Description: zip one file
     * @param fileFrom
     * @param fileTo
     * @param zipEntryPath
     */
    public static void zipFile(String fileFrom, String fileTo, String zipEntryPath) {
        // Both streams are declared outside the try so the finally block can close whichever of
        // them was opened, even when opening fileTo fails after fileFrom succeeded.
        FileInputStream in = null;
        FileOutputStream out = null;
        try {
            // open input and output
            in = new FileInputStream(fileFrom);
            out = new FileOutputStream(fileTo);
            // The archive gets exactly one entry, named zipEntryPath rather than after fileFrom,
            // so the name inside the zip can differ from the source file's name.
            ZipOutputStream zipOut = new ZipOutputStream(out);
            ZipEntry entry = new ZipEntry(zipEntryPath);
            zipOut.putNextEntry(entry);
            int nNumber;
            byte[] buffer = new byte[512];
            // Copies in 512-byte chunks; read returns -1 at end of file and only the nNumber bytes
            // actually read are written, so a 1300-byte file goes as 512, 512 and 276.
            while ((nNumber = in.read(buffer)) != -1) {
                zipOut.write(buffer, 0, nNumber);
            }
            // close
            zipOut.close();
        } catch (IOException e) {
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                }
            }
            // FileOutputStream.close may be called again after zipOut.close has closed it; this
            // close matters when an exception skipped zipOut.close.
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                }
            }
        }
    }
    
    /**
     * getEntryFilePath.
     * 
     * @param targetDir
     *            targetDir.
     * @param strEntry
     *            ZipEntry.
     * @return qualified FilePath.
     */
    private static String getEntryFilePath(String targetDir, String strEntry) {
        // Joins the two parts with no separator, so targetDir must already end in one: "/a/b/" and
        // "c.png" give "/a/b/c.png", while "/a/b" would give "/a/bc.png".
        StringBuffer sb = new StringBuffer();
        sb.append(targetDir).append(strEntry);
        return sb.toString();
    }
    /**
     * 
     * @Description: string to hex
     * @param txt
     *            text
     * @return hex string
     * @throws UnsupportedEncodingException
     */
    public static String toHex(String txt) throws UnsupportedEncodingException {
        // Encodes as UTF-8 before converting, so a character outside ASCII gives more than two hex
        // digits; "é" becomes "C3A9".
        return toHex(txt.getBytes("UTF-8"));
    }
    /**
     * 
     * @Description: hex to string
     * @param hex
     * @return String
     */
    public static String fromHex(String hex) {
        // Decodes with the platform default charset rather than naming UTF-8 as toHex(String)
        // does; on Android the default is UTF-8, so fromHex(toHex(s)) returns s there.
        return new String(toByte(hex));
    }
    /**
     * 
     * @Description: byte
     * @param hexString
     * @return byte[]
     */
    public static byte[] toByte(String hexString) {
        // Each byte takes two hex digits, so an odd-length input drops its last digit; "4a0F"
        // gives len 2 and the bytes 0x4A and 0x0F, in either letter case.
        int len = hexString.length() / 2;
        byte[] result = new byte[len];
        // Integer.valueOf parses the pair as 0 to 255 and byteValue keeps the low eight bits, so
        // "FF" becomes -1; a non-hex pair throws NumberFormatException.
        for (int i = 0; i < len; i++)
            result[i] = Integer.valueOf(hexString.substring(2 * i, 2 * i + 2), 16).byteValue();
        return result;
    }
    /**
     * 
     * @Description: byte hex string
     * @param buf
     * @return String
     */
    public static String toHex(byte buf[]) {
        // A null array yields an empty string rather than an exception; the buffer is sized for
        // exactly two characters per byte.
        if (buf == null)
            return "";
        StringBuffer result = new StringBuffer(2 * buf.length);
        for (int i = 0; i < buf.length; i++) {
            appendHex(result, buf[i]);
        }
        return result.toString();
    }
    /**
     * 
     * @Description: append Hex
     * @param sb
     * @param b
     *            void
     */
    private static void appendHex(StringBuffer sb, byte b) {
        // Upper-case digit table, so toHex output uses A to F and never a to f.
        String HEX = "0123456789ABCDEF";
        // The shift sign-extends negative bytes and the 0x0f mask keeps one nibble: for b = -1
        // (0xFF) both indexes are 15, giving "FF"; for b = 10 they are 0 and 10, giving "0A".
        sb.append(HEX.charAt((b >> 4) & 0x0f)).append(HEX.charAt(b & 0x0f));
    }
    
    /**
     * Encrypts the UTF-8 bytes of msg with the certificate's public key, splitting the input into
     * chunks of at most MAX_ENCRYPT_BLOCK bytes and concatenating each chunk's ciphertext; errors
     * while loading the key or creating the cipher propagate, while an error inside the chunk loop
     * leaves the result null.
     */
    public static byte[] certificateEncrypt(String msg) throws Exception {

        byte[] data = msg.getBytes("UTF-8");
        PublicKey publicKey = getPublicKey();
        // 对数据加密
        Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        // PKCS#1 v1.5 padding uses 11 bytes of each RSA block, so one call accepts at most the key
        // length in bytes minus 11; 117-byte chunks therefore need a key of at least 1024 bits.
        cipher.init(Cipher.ENCRYPT_MODE, publicKey);

        int inputLen = data.length;
        ByteArrayOutputStream out = null;
        byte[] encryptedData = null;
        try {
            out = new ByteArrayOutputStream();
            int offSet = 0;
            byte[] cache;
            int i = 0;

            // 对数据分段加密
            while (inputLen - offSet > 0) {
                // A 250-byte message is encrypted as chunks of 117, 117 and 16 bytes, each doFinal
                // returning one full RSA block, so the output is three blocks long; an empty
                // message runs no chunk and gives an empty array.
                if (inputLen - offSet > MAX_ENCRYPT_BLOCK) {
                    cache = cipher.doFinal(data, offSet, MAX_ENCRYPT_BLOCK);
                } else {
                    cache = cipher.doFinal(data, offSet, inputLen - offSet);
                }
                out.write(cache, 0, cache.length);
                i++;
                // The offset is recomputed from the chunk count rather than incremented, giving
                // the same values: 117 after the first chunk, 234 after the second.
                offSet = i * MAX_ENCRYPT_BLOCK;
            }
            // Every chunk is padded on its own, so decryption must split the result into
            // key-length blocks and decrypt each one separately.
            encryptedData = out.toByteArray();
            out.close();
        } catch (Exception e) {
        } finally {
            IFileUtils.closeStream(out);
        }

        return encryptedData;

    }

    /**
     * 
     * get publicKey from certificate
     * 
     * @return publicKey
     * @throws Exception
     *             exception
     */
    private static PublicKey getPublicKey() throws Exception {
        // The certificate is loaded again on each call; nothing is cached between encryptions.
        Certificate certificate = getCertificate();
        PublicKey publicKey = certificate.getPublicKey();
        return publicKey;
    }

    /**
     * get Certificate from the bundled asset
     * 
     * @return Certificate
     * @throws Exception
     *             exception
     */
    private static Certificate getCertificate() throws Exception {
        CertificateFactory certificateFactory = CertificateFactory
                .getInstance(X509);
        // The certificate comes from the assets of the application returned by
        // Plugin.getContainerApplication().
        InputStream in = Plugin.getContainerApplication().getResources().getAssets()
                .open("TestKey2.cer");
        Certificate certificate = certificateFactory.generateCertificate(in);
        // A parse error propagates from here through getPublicKey to the caller of
        // certificateEncrypt.
        in.close();
        return certificate;
    }
    
    /**
     * 
     * @Description: zip files
     * @param folderPath
     * @param filePath
     * @param out
     *            void
     */
    public static void zipFiles(String folderPath, String filePath, ZipOutputStream out)
            throws Exception {
        // Entries are named by filePath, relative to folderPath, so the archive keeps the tree
        // below folderPath; a null stream makes the call do nothing.
        if (null == out) {
            return;
        }
        File file = new File(folderPath, filePath);
        if (file.isFile()) {
            // The entry name is the relative path; from dozip a staged file is stored as
            // copy/service.txt, with the copy folder as the top level.
            ZipEntry zipEntry = new ZipEntry(filePath);
            FileInputStream inputStream = null;
            // Errors while reading one file are caught here, so the walk goes on with the
            // remaining files; closeEntry ends this entry before the next putNextEntry.
            try {
                inputStream = new FileInputStream(file);
                out.putNextEntry(zipEntry);
                int len;
                byte[] data = new byte[8192];
                while ((len = inputStream.read(data)) != -1) {
                    out.write(data, 0, len);
                }
                inputStream.close();
                out.closeEntry();
            } catch (Exception e) {
            } finally {
                IFileUtils.closeStream(inputStream);
            }
        } else {
            String[] fileList = file.list();
            // An empty directory would otherwise leave no trace in the archive, so it gets its own
            // entry whose name ends in the separator, which zip readers treat as a directory.
            if (fileList.length <= 0) {
                ZipEntry ze = new ZipEntry(filePath + File.separator);
                out.putNextEntry(ze);
                out.closeEntry();
            }

            // Child paths grow as filePath plus separator plus child name, keeping every entry
            // relative to folderPath.
            for (int i = 0; i < fileList.length; i++) {
                zipFiles(folderPath, filePath + File.separator + fileList[i], out);
            }
        }
    }
    /**
     * 
     * @Description: doZip
     * @param index 
     *          index.
     * @return String
     */
    @SuppressWarnings("resource")
    public static String dozip(int index) {
        // Builds the log archive: picks a dated zip name from index, stages recent log files in
        // the copy folder, zips that folder into the sevenday folder and returns a size label such
        // as "900kb" or "2M".
        String exportFileSize = "";
        ZipOutputStream out = null;
        // Archive output folder; pathall holds the app's crash and log subfolders, pathlast is the
        // staging folder that gets zipped, and pathmeap holds the mjet logs.
        String path = Environment.getExternalStorageDirectory() + File.separator + "huawei"
                + File.separator + "sevenday"; // log
        String pathall = Environment.getExternalStorageDirectory() + File.separator + "huawei"
                + File.separator + Plugin.getContainerApplication().getPackageName(); // original
        // log-data
        String pathlast = Environment.getExternalStorageDirectory() + File.separator + "huawei"
                + File.separator + "copy";
        String pathmeap = Environment.getExternalStorageDirectory() + File.separator + "MEAP"
                + File.separator + Plugin.getContainerApplication().getPackageName() + File.separator
                + "log";
        File filepath = new File(path);
        if (!filepath.exists()) {
            filepath.mkdirs();
        }
        File copypath = new File(pathlast);
        if (!copypath.exists()) {
            copypath.mkdirs();
        }
        String zipFilePath = "";
        // Index 1 names the archive login-- plus the date and .zip, index 2 IAdmin- plus the date;
        // any other index leaves the path empty, so opening the stream throws, the error is logged
        // and no archive is written.
        if (index == 1) { // 1-login
                          // 2-IAdminactivity
            zipFilePath = path + File.separator + "login--"
                    + IUtility.DateToString(new Date(), "yyyy-MM-dd") + ".zip";
        } else if (index == 2) {
            zipFilePath = path + File.separator + "IAdmin-"
                    + IUtility.DateToString(new Date(), "yyyy-MM-dd") + ".zip";
        }
        try {
            // FileOutputStream truncates, so a second export with the same index on the same day
            // replaces that day's archive.
            out = new ZipOutputStream(new FileOutputStream(zipFilePath));
            File copyFilePath = new File(pathlast);
            if (!copyFilePath.exists()) {
                copyFilePath.mkdirs();
            }

            // getFile gives candidate file names, not paths; each name is routed by a substring
            // test to the folder it belongs in, and names whose file is absent are skipped.
            List<String> nameList = getFile();
            // Crash files come from the crash folder, e and w logs from the log folder, and mjet
            // logs from the MEAP log folder.
            for (String string : nameList) {
                // Each name from getFile matches exactly one test: crash- plus date plus .txt,
                // date plus _wLog.txt or _eLog.txt, and date plus _mjet_log.txt.
                if (string.contains("crash")) {
                    File file = new File(pathall + File.separator + "crash" + File.separator,
                            string);
                    if (file.exists()) {
                        // Staged copies overwrite earlier copies of the same name; dozip never
                        // empties the staging folder, so files from earlier runs and from
                        // checkService are zipped too.
                        copyFile(pathall + File.separator + "crash" + File.separator + string,
                                pathlast + File.separator + string);
                    }
                } else if (string.contains("eLog") || string.contains("wLog")) {
                    File file = new File(pathall + File.separator + "log" + File.separator, string);
                    if (file.exists()) {
                        copyFile(pathall + File.separator + "log" + File.separator + string,
                                pathlast + File.separator + string);
                    }
                } else if (string.contains("mjet")) {
                    File file = new File(pathmeap + File.separator, string);
                    if (file.exists()) {
                        copyFile(pathmeap + File.separator + string, pathlast + File.separator + string);
                    }
                }
            }
            // Zipping from the parent folder makes every entry start with the copy folder's name,
            // for example copy/service.txt.
            String absolutePath = copypath.getParent() + File.separator;
            zipFiles(absolutePath, copypath.getName(), out);
            out.finish();
            out.close();

        } catch (Exception e) {
            LogUtils.e(e);
        } finally {
            IFileUtils.closeStream(out);
        }

        // The size reported is that of the first entry listFiles returns for the sevenday folder,
        // in whole kilobytes.
        File exportFile = new File(path);
        File[] exportFiles = exportFile.listFiles();
        long fileSize = 0;
        if(exportFiles[0] != null){
            fileSize = exportFiles[0].length() / 1024L;
        }
        // Integer division: a 2560 KB file is over 1024 and gives "2M", 1500 KB gives "1M", and
        // 900 KB stays "900kb".
        exportFileSize = fileSize + "kb";
        if (fileSize > 1024L) {
            exportFileSize = fileSize / 1024L + "M";
        }
        return exportFileSize;
    }

    /**
     * Creates or truncates the target and copies the bytes. Copy errors are thrown to the caller,
     * and the target may be left partly written.
     */
    private static void copyFile(String oldPath, String newpath) throws Exception {
        // createNewFile matters only when the target is absent; the FileOutputStream below creates
        // or truncates it either way, and a missing parent folder makes either step throw.
        File newFile = new File(newpath);
        if (!newFile.exists()) {
            newFile.createNewFile();
        }

        InputStream inStream = null;
        FileOutputStream fs = null;
        try {
            inStream = new FileInputStream(oldPath); // file-old
            fs = new FileOutputStream(newpath); // file-new
            int byteread = 0;
            // Only byteread bytes are written per pass, so the final short read does not pad the
            // copy.
            byte[] buffer = new byte[1024];
            while ((byteread = inStream.read(buffer)) != -1) {
                fs.write(buffer, 0, byteread);
            }
        } catch (Exception e) {
            // Rethrown after the finally closes both streams, which lets transFile see the failure
            // and skip deleting the source.
            throw e;
        } finally {
            IFileUtils.closeStream(inStream);
            IFileUtils.closeStream(fs);
        }

    }

    /**
     * Returns the expected log file names for today and earlier days, chosen by a JSON filter
     * stored in preferences; any error during building returns null instead of a partial list.
     */
    private static List<String> getFile() {
        List<String> lists = null;
        SharedPreferences config = 
                Plugin.getContainerApplication().getSharedPreferences("ManageRegistryUtils", 0);
        // The filter is a JSON object with boolean keys w, e and mjet; an empty value means no
        // filter, and an unparsable one is logged and treated as no filter.
        String filter = config.getString("IAdmin_LogPage_Filter", "");
        JSONObject jsonObject = null;
        if (!filter.equals("")) {
            try {
                jsonObject = new JSONObject(filter);
            } catch (Exception e) {
                LogUtils.e(e);
            }
        }
        try {
            // After a "_w" or "_e" prefix this gives names ending _wLog.txt and _eLog.txt, which
            // dozip recognises by the substrings wLog and eLog.
            final String MYlOGFILEName = "Log.txt";
            Date nowtime = new Date();

            lists = new ArrayList<String>();

            // Without a filter all kinds are listed: 3 days of w logs, 7 of e logs, 3 of crash
            // files and 3 of mjet logs, 16 names in all, with i = 0 as today.
            if (jsonObject == null) {
                for (int i = 0; i < 3; i++) {
                    // A fresh Calendar per day is set to the single captured time, so every name
                    // counts back from one instant and a run across midnight cannot mix dates.
                    Calendar now = Calendar.getInstance();
                    now.setTime(nowtime);
                    now.add(Calendar.DATE, -i);
                    lists.add(IUtility.DateToString(now.getTime(), "yyyy-MM-dd") + "_w"
                            + MYlOGFILEName);
                }
                for (int i = 0; i < 7; i++) {
                    Calendar now = Calendar.getInstance();
                    now.setTime(nowtime);
                    now.add(Calendar.DATE, -i);
                    lists.add(IUtility.DateToString(now.getTime(), "yyyy-MM-dd") + "_e"
                            + MYlOGFILEName);
                }
                for (int i = 0; i < 3; i++) {
                    Calendar now = Calendar.getInstance();
                    now.setTime(nowtime);
                    now.add(Calendar.DATE, -i);
                    lists.add("crash-" + IUtility.DateToString(now.getTime(), "yyyy-MM-dd") + ".txt");
                }
                for (int i = 0; i < 3; i++) {
                    Calendar now = Calendar.getInstance();
                    now.setTime(nowtime);
                    now.add(Calendar.DATE, -i);
                    lists.add(IUtility.DateToString(now.getTime(), "yyyy-MM-dd") + "_mjet_log.txt");
                }
            } else {
                // getBoolean throws when a key is missing or not a boolean, which drops to the
                // catch and makes the whole result null.
                if (jsonObject.getBoolean("w")) {
                    for (int i = 0; i < 3; i++) {
                        Calendar now = Calendar.getInstance();
                        now.setTime(nowtime);
                        now.add(Calendar.DATE, -i);
                        lists.add(IUtility.DateToString(now.getTime(), "yyyy-MM-dd") + "_w"
                                + MYlOGFILEName);
                    }
                }
                if (jsonObject.getBoolean("e")) {
                    for (int i = 0; i < 7; i++) {
                        Calendar now = Calendar.getInstance();
                        now.setTime(nowtime);
                        now.add(Calendar.DATE, -i);
                        lists.add(IUtility.DateToString(now.getTime(), "yyyy-MM-dd") + "_e"
                                + MYlOGFILEName);
                    }
                }

                if (jsonObject.getBoolean("mjet")) {
                    for (int i = 0; i < 3; i++) {
                        Calendar now = Calendar.getInstance();
                        now.setTime(nowtime);
                        now.add(Calendar.DATE, -i);
                        lists.add(IUtility.DateToString(now.getTime(), "yyyy-MM-dd") + "_mjet_log.txt");
                    }
                }
                // Crash files are listed whatever the filter says.
                for (int i = 0; i < 3; i++) {
                    Calendar now = Calendar.getInstance();
                    now.setTime(nowtime);
                    now.add(Calendar.DATE, -i);
                    lists.add("crash-" + IUtility.DateToString(now.getTime(), "yyyy-MM-dd") + ".txt");
                }
            }
        } catch (Exception e) {
            lists = null;
        }
        return lists;
    }
    /**
     * Appends the phone information to PhoneInformation.txt under the given path.
     * @param context context
     * @param index index
     * @param path path
     */
    @SuppressLint("NewApi")
    public static void getCellphoneInformation(Context context, int index, String path) {
        // mkdir creates only the last folder, so when path's parent is missing createNewFile
        // throws and the error is only logged.
        File dir = new File(path);
        if (!dir.exists()) {
            dir.mkdir();
        }
        TelephonyManager info = (TelephonyManager) context
                .getSystemService(Context.TELEPHONY_SERVICE);
        String intertype = getCurrentNetType(context);
        FileOutputStream outStream = null;
        BufferedWriter bufWriter = null;
        File file = new File(path + File.separator, "PhoneInformation.txt");
        // version is the app's version name; versionName starts as the same value and is replaced
        // by the manifest metadata value, or by the given default when that key is absent; if the
        // lookup throws, it keeps the app version.
        String version = Commons.getVersionName(context);
        String versionName = version;
        String subVersionName = AppConfiguration.getInstance().getSubVersionName();
        try {
            ApplicationInfo appInfo = context.getPackageManager().getApplicationInfo(
                    context.getPackageName(), PackageManager.GET_META_DATA);
            versionName = appInfo.metaData.getString("Hwc_release_time", "201507051010");
        } catch (Exception e) {
        }
        // The saved database creation time, or the given default string when none was saved.
        String sqlSaveTime = context.getSharedPreferences("sql_createtime", 0).getString("savetime",
                "2015");
        try {
            String inform;
            if (!file.exists()) {
                file.createNewFile();
            }
            String systemLanguage = Locale.getDefault().getDisplayLanguage() + "-"
                    + Locale.getDefault().getLanguage();
            String userName = "";
            // Only index 2 adds the user-name field; other indexes start the record with the phone
            // number.
            if (index == 2) {
                userName = "    userName:" + IPreferences.getW3Account();
            }
            String userType = IPreferences.getUserType();
            // One record per call with fields separated by four spaces, except that the userType
            // label follows the network type directly, as in "InternetType:wifiuserType:".
            inform = userName + "    phoneNumber:" + info.getLine1Number() + "    InternetType:"
                    + intertype + "userType:" + userType + "    PhoneDeviceVersion:"
                    + Build.MODEL + "    deviceId:" + info.getDeviceId()
                    + "    callState:" + info.getCallState() + "    deviceSoftwareVersion:"
                    + info.getDeviceSoftwareVersion() + "    networkCountryIso:"
                    + info.getNetworkCountryIso() + "    networkOperator:"
                    + info.getNetworkOperator() + "    networkOperatorName:"
                    + info.getNetworkOperatorName() + "    networkType:" + info.getNetworkType()
                    + "    phoneType:" + info.getPhoneType() + "    simCountryIso:"
                    + info.getSimCountryIso() + "    simOperator:" + info.getSimOperator()
                    + "    simOperatorName:" + info.getSimOperatorName() + "    simSerialNumber:"
                    + info.getSimSerialNumber() + "    simState:" + info.getSimState()
                    + "    subscriberId:" + info.getSubscriberId() + "    voiceMailAlphaTag:"
                    + info.getVoiceMailAlphaTag() + "    voiceMailNumber:"
                    + info.getVoiceMailNumber() + "    hasIccCard:" + info.hasIccCard()
                    + "    isNetworkRoaming:" + info.isNetworkRoaming() + "    versionName:"
                    + version + "    subVersionName:" + subVersionName + "    manifestVersionName:"
                    + versionName + "    savesqltime:" + sqlSaveTime + "    systemLanguage:"
                    + systemLanguage;
            // Append mode, so each call adds a record to the existing file.
            outStream = new FileOutputStream(file, true);
            // In production the record is written as RSA blocks with no newline, so successive
            // records form one run of key-length blocks; otherwise it is written as one UTF-8
            // line.
            if (AppConfiguration.getInstance().isProduce()) {
                outStream.write(certificateEncrypt(inform));
            } else {
                bufWriter = new BufferedWriter(new OutputStreamWriter(outStream, "UTF-8"));
                bufWriter.write(inform);
                bufWriter.newLine();
                bufWriter.flush();
            }
        } catch (Exception e) {
            LogUtils.e(TAG, e);
        } finally {
            if (outStream != null) {
                try {
                    outStream.close();
                } catch (IOException e) {
                    LogUtils.e(e);
                }
            }
            if (bufWriter != null) {
                try {
                    bufWriter.close();
                } catch (IOException e) {
                    LogUtils.e(e);
                }
            }
        }
    }

    /**
     * 
     * @Description: get current internet type
     * @param ctx
     *            ctx
     * @return String
     */
    public static String getCurrentNetType(Context ctx) {
        // Returns "null" as text when there is no active network, "wifi" for Wi-Fi, an operator
        // and generation label for the listed mobile subtypes, and an empty string for other
        // connection types.
        String type = "";
        ConnectivityManager cm = (ConnectivityManager) ctx
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        if (info == null) {
            type = "null";
        } else if (info.getType() == ConnectivityManager.TYPE_WIFI) {
            type = "wifi";
        } else if (info.getType() == ConnectivityManager.TYPE_MOBILE) {
            int subType = info.getSubtype();
            // Only the listed subtypes get a label; any other subtype falls to default and leaves
            // type empty.
            switch (subType) {
                case TelephonyManager.NETWORK_TYPE_CDMA:
                    type = "China Telecom 2g";
                    break;
                case TelephonyManager.NETWORK_TYPE_EDGE:
                    type = "China Mobile 2g";
                    break;
                case TelephonyManager.NETWORK_TYPE_EVDO_0:
                    type = "China Telecom 3g";
                    break;
                case TelephonyManager.NETWORK_TYPE_EVDO_A:
                    type = "China Telecom 3g";
                    break;
                case TelephonyManager.NETWORK_TYPE_GPRS:
                    type = "China Unicom 2g";
                    break;
                case TelephonyManager.NETWORK_TYPE_HSDPA:
                    type = "China Unicom 3g";
                    break;
                case TelephonyManager.NETWORK_TYPE_UMTS:
                    type = "China Unicom 3g";
                    break;
                case TelephonyManager.NETWORK_TYPE_EVDO_B:
                    type = "China Telecom 3g";
                    break;
                case 13:
                    type = "LTE";
                    break;
                default:
                    break;
            }
        }
        return type;
    }
    /**
     * 
     * @Description: append the given text to service.txt
     * @param inform
     *          inform.
     */
    public static void checkService(String inform) {
        // Appends inform to service.txt in the same copy folder that dozip stages and zips, so
        // these records go into later log archives; like getCellphoneInformation it encrypts in
        // production and writes a UTF-8 line otherwise.
        FileOutputStream outStream = null;
        BufferedWriter bufWriter = null;
        String pathlast = Environment.getExternalStorageDirectory() + File.separator + "huawei"
                + File.separator + "copy";
        File dir = new File(pathlast);
        if (!dir.exists()) {
            // mkdir creates only the last folder, while dozip creates the same folder with mkdirs.
            dir.mkdir();
        }
        File file = new File(pathlast + File.separator, "service.txt");
        try {

            if (!file.exists()) {
                file.createNewFile();
            }
            outStream = new FileOutputStream(file, true);
            if (AppConfiguration.getInstance().isProduce()) {
                outStream.write(certificateEncrypt(inform));
            } else {
                bufWriter = new BufferedWriter(new OutputStreamWriter(outStream, "UTF-8"));
                bufWriter.write(inform);
                bufWriter.newLine();
                bufWriter.flush();
            }
        } catch (Exception e) {
            LogUtils.e(TAG, e);
        } finally {
            if (outStream != null) {
                try {
                    outStream.close();
                } catch (IOException e) {
                    LogUtils.e(e);
                }
            }
            if (bufWriter != null) {
                try {
                    bufWriter.close();
                } catch (IOException e) {
                    LogUtils.e(e);
                }
            }
        }
    }
    /**
     * 
     * @Description: undoZipToEmotion
     * @param mContext
     *            mContext
     * @param src
     *            src
     * @param target
     *            target
     * @throws IOException
     *             void
     */
    public static void undoZipToEmotion(Context mContext, String src, String target)
            throws IOException {
        // Does nothing when src is missing; otherwise joins target to the base from
        // Commons.getTargetPath, creates that folder and unzips into it.
        File srcFile = new File(src);
        if (srcFile.exists()) {
            String tarPath = Commons.getTargetPath(mContext);
            // Exactly one separator joins the parts: target "/x" and target "x" both give the base
            // followed by "/x".
            if (target.startsWith(File.separator)) {
                tarPath = tarPath + target;
            } else {
                tarPath = tarPath + File.separator + target;
            }

            File tarFile = new File(tarPath);
            if (!tarFile.exists()) {
                tarFile.mkdirs();
            }
            unzipEmotion(mContext, src, tarPath);
        }
    }
    /**
     * 
     * @Description: unzipEmotion
     * @param mContext
     *            mContext
     * @param zfile
     *            zfile
     * @param targetDir
     *            targetDir
     * @throws ZipException
     *             , IOException
     *             void
     */
    public static synchronized void unzipEmotion(Context mContext, String zfile, String targetDir)
            throws ZipException, IOException {
        // The method is synchronized on the class because every call extracts into the same
        // temporary folder and then moves and deletes its contents, so concurrent calls would mix
        // their files.
        OutputStream output = null;
        ZipInputStream zinput = null;
        String temp = Commons.getTempPath(mContext);
        File tempFile = new File(temp);
        if (!tempFile.exists()) {
            tempFile.mkdirs();
        }
        try {
            zinput = new ZipInputStream(new BufferedInputStream(new FileInputStream(zfile)));
            ZipEntry entry;
            while ((entry = zinput.getNextEntry()) != null) {

                // Entry names come from the archive and may contain ".." parts, so the check below
                // runs on the resolved path.
                String tempPath = temp + File.separator + entry.getName();
                File outFile = new File(FileUtil.pathManipulation(tempPath));
                // Skips any entry whose canonical path leaves the temp folder; "../x" resolves
                // beside temp rather than inside it.
                if (!isInsideDir(tempFile, outFile)) {
                    continue;
                }
                if (entry.isDirectory()) {
                    if (!outFile.exists()) {
                        outFile.mkdirs();
                    }
                } else {
                    // createNewFile does not create parent folders, so a file entry whose folder
                    // has no earlier directory entry throws, and the whole extraction stops at the
                    // catch.
                    if (!outFile.exists()) {
                        outFile.createNewFile();
                    }
                    output = new FileOutputStream(outFile);
                    byte[] data = new byte[1024];
                    int readCount;
                    // Reading zinput returns -1 at the end of the current entry rather than the
                    // archive, so this loop copies exactly one entry.
                    while ((readCount = zinput.read(data)) != -1) {
                        output.write(data, 0, readCount);
                    }
                    output.flush();
                    // Closed per entry so the next entry gets a new stream; the finally closes
                    // only the last one again.
                    output.close();
                }
            }

            zinput.close();
            File tempDir = new File(temp);
            // Moves everything to the target only after the whole archive has been read.
            transFile(tempDir, targetDir);
        } catch (Exception e) {
            // Failures are logged at debug level and not rethrown, so callers get no exception for
            // a bad archive, and files already extracted stay in temp without being moved.
            LogUtils.d("unzipEmotion" + e.getMessage());
        } finally {
            IFileUtils.closeStream(output);
            IFileUtils.closeStream(zinput);
        }
    }
    /**
     * Compares canonical paths, which resolve ".." and symbolic links; the trailing separator on
     * the prefix stops a sibling like /t/tmp2 from passing as inside /t/tmp, while the folder
     * itself passes by equality.
     */
    private static boolean isInsideDir(File dir, File file) throws IOException {
        String base = dir.getCanonicalPath();
        String path = file.getCanonicalPath();
        String prefix = base.endsWith(File.separator) ? base : base + File.separator;
        return path.equals(base) || path.startsWith(prefix);
    }

    /**
     * 
     * @Description: getTemp
     * @param mContext
     *            context
     * @param target
     *            target path
     * @return String.
     */
    public static String getTemp(Context mContext, String target) {
        // Computes the same target path as undoZipToEmotion, without creating the folder or
        // checking a source.
        String tarPath = Commons.getTargetPath(mContext);

        if (target.startsWith(File.separator)) {
            tarPath = tarPath + target;
        } else {
            tarPath = tarPath + File.separator + target;
        }
        return tarPath;
    }
    /**
     * 
     * @Description: transFile
     * @param entryFile
     *            file or directory to move
     * @param targetDir
     *            target directory
     */
    public static void transFile(File entryFile, String targetDir) {
        // Moves every file below entryFile directly into targetDir, dropping subfolders, so
        // a/b.png and c/b.png both land as targetDir/b.png and whichever is copied last is kept.
        File tarD = new File(targetDir);
        if (!tarD.exists()) {
            tarD.mkdirs();
        }
        if (entryFile.isDirectory()) {
            // Children first, so a folder is considered for deletion only after its contents have
            // been handled.
            File[] list = entryFile.listFiles();
            for (File f : list) {
                transFile(f, targetDir);
            }
            String[] rest = entryFile.list();
            // A child whose copy failed is still present, so a non-empty folder is kept; an
            // emptied folder falls through to the delete below, including entryFile itself when it
            // is the top temp folder.
            if (rest != null && rest.length > 0) {
                return;
            }
        }
        if (entryFile.isFile()) {
            try {
                copyFile(entryFile.getAbsolutePath(), targetDir + File.separator
                        + entryFile.getName());
            } catch (Exception e) {
                LogUtils.e(TAG, e);
                // Returning skips the delete, so a failed copy never removes the only copy of the
                // file.
                return;
            }
        }
        // Runs for directories as well as files, so the source is removed after its contents are
        // copied. A source whose copy failed is kept.
        IFileUtils.deleteAndClear(entryFile);
    }
}
