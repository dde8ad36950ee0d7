/*
 * Static helpers for an Android runtime: comparing dotted version strings, reading a UTF-8 stream
 * into one string, parsing comma-separated key=value metadata, and reading the app's version and
 * display name from the package manager. collectCertificates walks the non-directory entries of an
 * APK's jar outside META-INF/, uses loadCertificates to read each one in full, and turns the
 * signer certificates shared by all of them into Signature objects that compareSignature can match
 * against another array. The methods keep no state between calls. Failures inside the
 * package-manager, asset, stream and jar helpers are caught and come back as null, 0, an empty
 * string or partial text.
 */
package com.huawei.hae.mcloud.rt.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.content.res.AssetManager;
import android.text.TextUtils;

import com.huawei.hae.mcloud.bundle.logbundle.utils.LogTools;
import com.huawei.hae.mcloud.rt.mbus.access.utils.IOUtils;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.security.cert.Certificate;
import java.security.cert.CertificateEncodingException;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Map;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;

public class Utils {

    private static final String TAG = "Utils";

    /**
     * 比较版本号
     * @return 大于返回1， 小于返回-1 ，等于返回0
     */
    public static int compareVersion(String ver1, String ver2) {
        int result = 0;
        // Two empty or null versions leave result at 0; when only one side is empty, the non-empty
        // one is greater.
        if (!TextUtils.isEmpty(ver1) || !TextUtils.isEmpty(ver2)) {
            if (TextUtils.isEmpty(ver1) && !TextUtils.isEmpty(ver2)) {
                result = -1;
            } else if (!TextUtils.isEmpty(ver1) && TextUtils.isEmpty(ver2)) {
                result = 1;
            } else {
                String[] str1 = ver1.split("\\.");
                String[] str2 = ver2.split("\\.");

                // Parts are compared in order; only when all shared parts are equal does the
                // version with more dot-separated parts count as greater, so "2.0" is above "1.0.0".
                if (str1.length < str2.length) {
                    result = -1;
                } else if (str1.length > str2.length) {
                    result = 1;
                }
                {
                    // Example: "1.2" against "1.10" compares 1 with 1, then 2 with 10, and returns
                    // -1; numeric parsing puts "1.10" above "1.9" even though string order would
                    // not.
                    for (int i = 0; i < Math.min(str1.length, str2.length); i++) {
                        int digit1 = -1;
                        int digit2 = -1;
                        // If the first part fails Integer.valueOf, neither value is set and both
                        // stay -1, so the parts count as equal; if only the second fails, the
                        // parsed first value is compared with -1.
                        try {
                            digit1 = Integer.valueOf(str1[i]);
                            digit2 = Integer.valueOf(str2[i]);
                        } catch (Exception e) {

                        }
                        if (digit1 > digit2) {
                            return 1;
                        } else if (digit1 < digit2) {
                            return -1;
                        }
                    }
                }


            }
        }
        // Also reached when every shared part is equal, so result then reflects the part counts,
        // e.g. "1.0" against "1.0.1" gives -1.
        return result;
    }


    /**
     * Reads the whole stream as UTF-8 and joins its lines with no separator, so "a\nb" becomes
     * "ab"; on a read error the lines read so far are returned, and the caller's stream is closed
     * in every case.
     */
    public static String convertStreamToString(InputStream is) {
        StringBuffer buffer = new StringBuffer();

        InputStreamReader reader = null;
        BufferedReader bufferedReader = null;
        try {
            reader = new InputStreamReader(is, "utf-8");
            bufferedReader = new BufferedReader(reader);
            String line = "";
            while ((line = bufferedReader.readLine()) != null) {
                buffer.append(line);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            IOUtils.closeSilently(reader);
            IOUtils.closeSilently(bufferedReader);
            IOUtils.closeSilently(is);
        }
        return buffer.toString();
    }

    /**
     * Parses a list such as "alias=foo,x" into {alias=foo, x=null}; only the whole string is
     * trimmed, so spaces around items stay in keys and values. A repeated key keeps its last
     * value, text after a second "=" is dropped, an empty string yields one empty key, and null
     * gives an empty map.
     */
    public static HashMap<String, String> getDataByServiceProviderName(String serviceProviderName) {
        HashMap<String, String> resultMap = new HashMap<String, String>();
        if (serviceProviderName != null) {
            serviceProviderName = serviceProviderName.trim();
            String[] arrServiceProviderName = serviceProviderName.split(",");
            for (String s : arrServiceProviderName) {
                String[] temp = s.split("=");
                if (temp.length > 1) {
                    resultMap.put(temp[0], temp[1]);
                } else {
                    resultMap.put(temp[0], null);
                }

            }
        }

        return resultMap;
    }

    /**
     * Returns the signer certificates of an APK as Signature objects, or null if the file cannot
     * be read, any checked entry is unsigned, or the entries disagree on their signers.
     */
    public static Signature[] collectCertificates(Context ctx, File apkFile) {
        Signature[] arrayOfSignature = null;
        // One buffer is shared by every loadCertificates call; its contents are thrown away, it
        // only drives the reads.
        byte[] readBuffer = new byte[8192];
        try {
            JarFile jarFile = new JarFile(apkFile.getAbsolutePath());
            Certificate[] localCertificate = null;

            Enumeration<JarEntry> enumEntries = jarFile.entries();
            while (enumEntries.hasMoreElements()) {
                JarEntry je = (JarEntry) enumEntries.nextElement();
                if (!je.isDirectory())
                {
                    // Files under META-INF/ hold the signature data itself rather than signed
                    // content, so they are skipped.
                    if (je.getName().startsWith("META-INF/"))
                    {
                        continue;
                    }
                    Certificate[] arrayOfCertificate = loadCertificates(jarFile,
                            je, readBuffer);
                    if (arrayOfCertificate == null) {
                        jarFile.close();
                        return null;
                    }
                    // The first signed entry sets the reference set that every later entry is
                    // checked against.
                    if (localCertificate == null)
                    {
                        localCertificate = arrayOfCertificate;
                    } else {
                        boolean bool;
                        // Each reference certificate must appear in the current entry's set and
                        // the two sets must be the same size, otherwise the APK is rejected; e.g.
                        // reference {A} against an entry signed by {A, B} finds A but fails the
                        // size test.
                        for (int i = 0; i < localCertificate.length; i++) {
                            bool = false;
                            for (int j = 0; j < arrayOfCertificate.length; j++) {
                                if ((localCertificate[i] != null)
                                        && (localCertificate[i]
                                        .equals(arrayOfCertificate[j]))) {
                                    bool = true;
                                    break;
                                }
                            }
                            if (bool) {
                                if (localCertificate.length == arrayOfCertificate.length) {
                                    continue;
                                }
                            }
                            jarFile.close();
                            return null;
                        }
                    }
                }
            }

            jarFile.close();
            // With no signed entries outside META-INF/, localCertificate stays null and null is
            // returned.
            if ((localCertificate != null) && (localCertificate.length > 0)) {
                int numCertificates = localCertificate.length;
                arrayOfSignature = new Signature[localCertificate.length];
                for (int i = 0; i < numCertificates; i++) {
                    arrayOfSignature[i] = new Signature(
                            localCertificate[i].getEncoded());
                }
            }
        } catch (CertificateEncodingException e) {
            arrayOfSignature = null;
        } catch (IOException e) {
            arrayOfSignature = null;
        } catch (RuntimeException e) {
            arrayOfSignature = null;
        }
        return arrayOfSignature;
    }

    /**
     * Reads the entry to its end with the shared buffer, then returns its certificates; null on
     * I/O or runtime errors, or when the entry is unsigned.
     */
    private static Certificate[] loadCertificates(JarFile jarFile, JarEntry je, byte[] readBuffer)
    {
        try
        {
            InputStream is = new BufferedInputStream(jarFile.getInputStream(je));
            // the entry must be read completely before its certificates are available
            while (true)
            {
                int n = is.read(readBuffer, 0, readBuffer.length);
                if (n == -1) {
                    break;
                }
            }
            is.close();
            return je != null ? je.getCertificates() : null;
        }
        catch (IOException e)
        {
            return null;
        }
        catch (RuntimeException e)
        {
        }
        return null;
    }

    /**
     * True only when both arrays are non-null, equally long and equal position by position, so the
     * same signers in a different order do not match; two empty arrays match.
     */
    public static boolean compareSignature(Signature[] sig1, Signature[] sig2)
    {
        boolean result = false;

        if (sig1 != null && sig2 != null && sig1.length == sig2.length) {
            for (int i = 0; i < sig1.length; i++) {
                if (!sig1[i].equals(sig2[i])) {
                    return result;
                }
            }

            result = true;
        }

        return result;
    }


    /**
     * Looks in the assets/bundles folder for a file whose name without its last extension equals
     * name, e.g. "foo.apk" for "foo", and returns the full file name, or null when none matches.
     */
    public static String getPredefinedBundleName(Context context, String name){
        AssetManager assets = context.getApplicationContext().getAssets();
        try {
            String[] list = assets.list("bundles");
            if(list!=null){
                for(int i = 0;i<list.length;i++){
                    String tmp = list[i];
                    if(tmp!=null){
                        // A file name with no dot makes lastIndexOf return -1 and substring throw;
                        // the catch below then ends the whole search with null.
                        tmp = tmp.substring(0, tmp.lastIndexOf("."));
                        if(tmp.equals(name)){
                            return list[i];
                        }
                    }
                }
            }
        }catch (Exception e){
            LogTools.getInstance().e(TAG, "extractAllAssetsBundles have IOException: ", e);
        }
        return null;
    }

    /**
     * 获取应用的VersionCode
     */
    public static int getAppVersionCode(Context context) {
        // 0 is returned when the package lookup fails.
        int versionCode = 0;
        try {
            PackageManager manager = context.getPackageManager();
            PackageInfo info = manager.getPackageInfo(context.getPackageName(), 0);
            versionCode = info.versionCode;
        } catch (Exception x) {
            LogTools.getInstance().e(TAG, "getAppVersionCode have an exception: ", x);
        }
        return versionCode;
    }


    /**
     * 获取应用的VersionName; null if the package lookup fails.
     */
    public static String getVersionName(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (Exception e) {
            LogTools.getInstance().e(TAG, "getVersionName have an exception: ", e);
        }
        return null;
    }

    public static String getAppName(Context context){
        try {
            PackageInfo info = context.getPackageManager().
                    getPackageInfo(context.getPackageName(),PackageManager.GET_META_DATA);
            // If the manifest has no metadata bundle, metaData is null and the resulting
            // NullPointerException is caught, so "" is returned.
            String serviceProviderName = info.applicationInfo.metaData.getString("com.huawei.hae.mcloud.SERVICE_PROVIDER", null);

            Map<String, String> dataByServiceProviderName = getDataByServiceProviderName(serviceProviderName);
            String[] serviceAlias = dataByServiceProviderName.keySet().toArray(new String[]{});
            // Missing metadata gives an empty map, and an empty first key is also rejected; both
            // cases fall back to the application label.
            if(serviceAlias!=null && serviceAlias.length >0 && !TextUtils.isEmpty(serviceAlias[0])){
                return serviceAlias[0];
            }else{
                CharSequence applicationLabel = context.getPackageManager().getApplicationLabel(info.applicationInfo);
                if(!TextUtils.isEmpty(applicationLabel)){
                    return String.valueOf(applicationLabel);
                }
            }
        }catch(Exception e){
            LogTools.getInstance().e(TAG, "getAppName have an exception: ", e);
        }
        // Returned when both the alias and the label are empty or the lookup throws.
        return "";
    }
}
