/*
 * Gathers device, network, telephony and app facts from Android system services as static helpers,
 * mostly returning a fallback value instead of throwing. getUniqueDeviceId is the longest path: it
 * tries the telephony id (passing it through resolveDeviceId), then getMacAddress, then the id
 * MobStatManager returns, and finally makes a time-based id and saves it there. getNetworkTypeName
 * and getNetworkDetail both build on getNetworkState, and getNetworkDetail also calls
 * getNetworkSubtype for mobile links. getDeviceId2 and getTelephonyInfo check READ_PHONE_STATE
 * through hasPermission before reading.
 */
package com.huawei.it.hwa.android.device;

import android.app.ActivityManager;
import android.app.ActivityManager.RunningAppProcessInfo;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;

import com.huawei.it.hwa.android.model.AppInfo;
import com.huawei.it.hwa.android.model.NetworkType;
import com.huawei.it.hwa.android.model.TelephonyInfo;
import com.huawei.it.hwa.android.util.DeviceIdStore;
import com.huawei.it.hwa.android.util.LogUtil;
import com.huawei.it.hwa.android.mobstat.MobStatManager;

import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Date;
import java.util.Enumeration;
import java.util.List;
import java.util.Locale;
import java.util.regex.Pattern;

public class DeviceInfo
{
    
    /**
     * Joins manufacturer and model unless the model already begins with the manufacturer
     * (case-sensitive), capitalizing the front. For example, "acme" and "Z9" give "Acme Z9", while
     * "acme" and "acme z9" give "Acme z9". Any exception yields null.
     */
    public static String getDeviceName()
    {
        try
        {
            String manufacturer = Build.MANUFACTURER;
            String model = Build.MODEL;
            if (model.startsWith(manufacturer))
            {
                return capitalize(model);
            }
            else
            {
                return capitalize(manufacturer) + " " + model;
            }
        }
        catch (Exception ex)
        {
            return null;
        }
    }
    
    /**
     * Returns the fully qualified class name of the given context, or "" when the context is null.
     */
    public static String getActivityName(Context context)
    {
        String str = "";
        try
        {
            if (context == null)
            {
                str = "";
            }
            else
            {
                str = context.getClass().getName();
            }
        }
        catch (Exception e)
        {
            LogUtil.error("getActivityName:" + e.toString());
            str = context.getClass().getName();
        }
        return str;
    }
    
    /**
     * Upper-cases only the first char and leaves the rest as it is, so "pixel xl" becomes "Pixel
     * xl". Null or empty input gives "", and a string whose first char is already upper case comes
     * back unchanged.
     */
    private static String capitalize(String value)
    {
        if ((value == null) || (value.length() == 0))
        {
            return "";
        }
        char first = value.charAt(0);
        if (Character.isUpperCase(first))
        {
            return value;
        }
        char upper = Character.toUpperCase(first);
        
        return new StringBuilder(String.valueOf(upper)).append(value.substring(1)).toString();
    }
    
    /**
     * Passes the id through unless it is the fifteen-zero id, which is replaced by the colon-free
     * MAC from getMacAddress; null stays null.
     */
    private static String resolveDeviceId(String deviceId, Context context)
    {
        String device = null;
        if (deviceId == null)
        {
            device = null;
        }
        else if (deviceId.equals("000000000000000"))
        {
            device = getMacAddress(context);
        }
        else
        {
            device = deviceId;
        }
        return device;
    }
    
    /**
     * Checks the calling process or this app, and any result other than PERMISSION_DENIED counts
     * as granted. Unlike hasPhonePermission, it asks the Context rather than PackageManager.
     */
    public static boolean hasPermission(Context context, String permission)
    {
        boolean haspermssion = false;
        int permissionNum = context.checkCallingOrSelfPermission(permission);
        if (permissionNum != PackageManager.PERMISSION_DENIED)
        {
            haspermssion = true;

        }
        return haspermssion;
    }
    
    /**
     * Returns the first non-loopback address in the order the interfaces and their addresses are
     * enumerated, which may be IPv4 or IPv6. Returns null when none is found or the lookup throws.
     */
    public static String getLocalIpAddress()
    {
        try
        {
            Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces();
            while (en.hasMoreElements())
            {
                NetworkInterface intf = en.nextElement();
                for (Enumeration<InetAddress> enumIpAddr = intf.getInetAddresses(); enumIpAddr
                        .hasMoreElements();)
                {
                    InetAddress inetAddress = enumIpAddr.nextElement();
                    // Only loopback is filtered out; link-local and other addresses are accepted
                    // as they are met.
                    if (!inetAddress.isLoopbackAddress())
                    {

                        return inetAddress.getHostAddress().toString();
                    }
                }
            }
        }
        catch (Exception ex)
        {
            LogUtil.error("getLocalIpAddress:" + ex.toString());
        }
        return null;
    }
    
    /**
     * Reads the release string, such as "4.4.2", and logs it; returns null when the string is
     * missing or reading fails.
     */
    public static String getOsVersion(Context context)
    {
        String osVersion = null;
        try
        {
            if (Build.VERSION.RELEASE != null)
            {
                osVersion = Build.VERSION.RELEASE;
                LogUtil.debug("android os verson:" + osVersion);
            }
            else
            {
                LogUtil.error("android os verson get failed");
            }
        }
        catch (Exception e)
        {
            osVersion = null;
        }
        return osVersion;
    }
    
    /**
     * Returns the API level string from Build.VERSION.SDK. If reading it throws, the inner catch
     * logs the error and the result stays "".
     */
    public static String getOsSdk(Context context)
    {
        String str = "";
        try
        {
            try
            {
                str = Build.VERSION.SDK;
                LogUtil.debug("android os verson:" + str);
            }
            catch (Exception e)
            {
                LogUtil.error("getOsSDK:" + e.toString());
            }
        }
        catch (Exception e)
        {
            str = null;
        }
        return str;
    }
    
    /**
     * Returns the telephony device id. Gives "" when the context is null, READ_PHONE_STATE is
     * missing or the id is null, and null only when the lookup throws.
     */
    public static String getDeviceId2(Context context)
    {
        String str = "";
        if (context == null);
        else
        {
            try
            {
                if (!hasPermission(context, "android.permission.READ_PHONE_STATE"))
                {
                	LogUtil.error("lost permissioin: android.permission.READ_PHONE_STATE");
                }
                else
                {
                    String deviceId = ((TelephonyManager) context.getSystemService("phone")).getDeviceId();
                    if (deviceId != null)
                    {
                        LogUtil.debug("deviceId:" + deviceId);
                        str = deviceId;
                    }
                    else
                    {
                        LogUtil.error("deviceId is null");
                    }
                }
            }
            catch (Exception e)
            {
                str = null;
            }
            
        }
        return str;
    }
    
    /**
     * Strips every colon from the MAC kept by DeviceIdStore, so "AA:BB:CC:DD:EE:FF" becomes
     * "AABBCCDDEEFF"; null stays null.
     */
    public static String getMacAddress(Context context)
    {
        String mac = DeviceIdStore.getMacAddress(context);
        return mac != null ? mac.replaceAll(":", "") : null;
    }
    
    /**
     * Tries sources in order and stops at the first usable one, where usable means non-null,
     * non-empty and not the fifteen-zero id. The order is telephony id, MAC address,
     * MobStatManager's id, then a new time-based id. Returns null when the context gives no
     * telephony service or an exception escapes, e.g. for a null context.
     */
    public static String getUniqueDeviceId(Context context)
    {
        String deviceId = null;
        try
        {
            TelephonyManager tm = (TelephonyManager) context.getSystemService("phone");
            if (tm != null)
            {
                String candidate = null;
                if (0 == 0 || ((String) null).equals(""))
                {
                    // Strips whitespace, tabs and line breaks from the raw id. A null raw id makes
                    // matcher throw; the catch logs it and candidate stays null, so the MAC step
                    // runs next.
                    String p = "\\s*|\t|\r|\n";
                    Pattern pattern = Pattern.compile(p);
                    try
                    {
                        String rawId = tm.getDeviceId();
                        candidate = pattern.matcher(rawId).replaceAll("");
                        // A fifteen-zero telephony id is already swapped for the MAC address here,
                        // before the usability check below.
                        candidate = resolveDeviceId(candidate, context);
                    }
                    catch (Exception e)
                    {
                        String prefix = "CommonUtil getDeviceId:";
                        LogUtil.error(prefix + e.toString());
                    }
                    
                    // A usable id is kept; otherwise the MAC address is tried next.
                    if ((candidate != null) && (!candidate.equals("")) && (!candidate.equals("000000000000000")))
                    {
             
                    }
                    else
                    {
                        candidate = getMacAddress(context);
                    }
                    // Still unusable, so the id from MobStatManager is tried. An exception there
                    // is only logged, and candidate keeps its prior value.
                    if ((candidate != null) && (!candidate.equals("")) && (!candidate.equals("000000000000000")))
                    {
           
                    }
                    else
                    {
                        try
                        {
                            candidate = MobStatManager.getInstance().getDeviceId(context);
             
                        }
                        catch (Exception ex)
                        {
                            LogUtil.error("CooperService getDeviceId:" + ex.toString());
                        }
                    }
                    if ((candidate == null) || (candidate.equals("")) || (candidate.equals("000000000000000")))
                    {
                        // Fall back to an id derived from the current time and remember it
                        long l 				= new Date().getTime();
                        String lCommonId 	= "" + l;
                        int hashCode 		= lCommonId.hashCode();
                        // For a time of 1000 ms, "1000".hashCode() is 1507423, giving
                        // "hol1507423mes". A negative hash such as -42 gives "hol-42mes", which
                        // the next line turns into "hol42mes".
                        String generated 	= "hol" + hashCode + "mes";
                        candidate 			= generated.replaceAll("-", "");
                        try
                        {
                            // A failure to save is only logged, and the generated id is still
                            // returned.
                            MobStatManager.getInstance().saveDeviceId(context, candidate);
                        }
                        catch (Exception e)
                        {
                            String prefix = "CooperService getDeviceId:";
                            LogUtil.error(prefix + e.toString());
                        }
              
                    }
                    if (candidate != null)
                    {
                        // Dashes are removed from whichever source won, not just the generated id,
                        // so a MAC or stored id that contains "-" is changed too.
                        candidate = candidate.replaceAll("-", "");
                    }


                }

                deviceId = candidate;
            }
        }
        catch (Exception e)
        {
            LogUtil.error("CommonUtil getDeviceId:" + e.toString());
        }
        return deviceId;
    }
    
    /**
     * Returns null for a null context or when READ_PHONE_STATE is missing. Fields are filled in
     * order, so an exception part way through still returns the object, with earlier fields set
     * and the rest at their defaults.
     */
    public static TelephonyInfo getTelephonyInfo(Context context)
    {
        TelephonyInfo telephonyInfo = null;
        if (context == null);
        else
        {
            if (!hasPermission(context, "android.permission.READ_PHONE_STATE"))
            {
                LogUtil.error("lost permissioin: android.permission.READ_PHONE_STATE");
            }
            else
            {
                telephonyInfo = new TelephonyInfo();
                try
                {
                    TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService("phone");
                    telephonyInfo.callState = telephonyManager.getCallState();
                    telephonyInfo.cellLocation = telephonyManager.getCellLocation();
                    telephonyInfo.deviceId = telephonyManager.getDeviceId();
                    telephonyInfo.deviceSoftwareVersion = telephonyManager.getDeviceSoftwareVersion();
                    telephonyInfo.line1Number = telephonyManager.getLine1Number();
                    telephonyInfo.neighboringCellInfo = telephonyManager.getNeighboringCellInfo();
                    telephonyInfo.networkCountryIso = telephonyManager.getNetworkCountryIso();
                    telephonyInfo.networkOperator = telephonyManager.getNetworkOperator();
                    telephonyInfo.networkOperatorName = telephonyManager.getNetworkOperatorName();
                    telephonyInfo.networkType = telephonyManager.getNetworkType();
                    telephonyInfo.phoneType = telephonyManager.getPhoneType();
                    telephonyInfo.simCountryIso = telephonyManager.getSimCountryIso();
                    telephonyInfo.simOperator = telephonyManager.getSimOperator();
                    telephonyInfo.simOperatorName = telephonyManager.getSimOperatorName();
                    telephonyInfo.simSerialNumber = telephonyManager.getSimSerialNumber();
                    telephonyInfo.simState = telephonyManager.getSimState();
                    telephonyInfo.subscriberId = telephonyManager.getSubscriberId();
                    telephonyInfo.voiceMailAlphaTag = telephonyManager.getVoiceMailAlphaTag();
                    telephonyInfo.voiceMailNumber = telephonyManager.getVoiceMailNumber();
                    telephonyInfo.hasIccCard = telephonyManager.hasIccCard();
                    telephonyInfo.networkRoaming = telephonyManager.isNetworkRoaming();

                }
                catch (Exception e)
                {
                    LogUtil.error("getTelephonyInfo:" + e.toString());
                }
                
            }
        }
        return telephonyInfo;
    }
    
    /**
     * Maps a null subscriber id to "" and any exception, including one from a null context, to
     * null.
     */
    public static String getSubscriberId2(Context context)
    {
        String str = "";
        try
        {
            String subscriberId = ((TelephonyManager) context.getSystemService("phone")).getSubscriberId();
            if (subscriberId == null)
            {
                str = "";
            }
            else
            {
                str = subscriberId;

            }
        }
        catch (Exception e)
        {
            str = null;
        }
        return str;
    }

    /**
     * Asks PackageManager whether this package holds READ_PHONE_STATE; a result of 0 is
     * PERMISSION_GRANTED.
     */
    public static boolean hasPhonePermission(Context context)
    {
        String permission = "android.permission.READ_PHONE_STATE";
        PackageManager packageManager = context.getPackageManager();
        String packageName = context.getPackageName();
        int i = packageManager.checkPermission(permission, packageName);
        return i == 0;
    }
    
    /**
     * Always returns an AppInfo. If reading the package info fails, fields set before the
     * exception keep their values and the rest stay at their defaults.
     */
    public static AppInfo getAppInfo(Context context)
    {
        AppInfo appInfo = new AppInfo();
        try
        {
            PackageManager packageManager = context.getPackageManager();
            String packageName = context.getPackageName();
            int flags = 0;
            PackageInfo packageInfo = packageManager.getPackageInfo(packageName, flags);
            CharSequence label = packageInfo.applicationInfo.loadLabel(packageManager);
            String appName = label.toString();
            appInfo.appName = appName;
            appInfo.packageName = packageInfo.packageName;
            appInfo.versionName = packageInfo.versionName;
            appInfo.versionCode = packageInfo.versionCode;
            appInfo.uid = packageInfo.applicationInfo.uid;
        }
        catch (Exception e)
        {
            LogUtil.error("getAppInfo:\n" + e.toString());
        }
        return appInfo;
    }

    
    /**
     * Maps TelephonyManager's network type code to a name through independent checks, so at most
     * one matches. Every code from 0 to 15 has a name, codes outside that range keep "UNKNOWN",
     * and a failure to read the type returns null.
     */
    public static String getNetworkSubtype(Context context)
    {
        String subtype = "UNKNOWN";
        try
        {
            int networkType = ((TelephonyManager) context.getSystemService("phone")).getNetworkType();
            if (networkType == 4)
            {
                String str = "CDMA";
                subtype = str;
            }

            if (networkType == 2)
            {
                String str = "EDGE";
                subtype = str;

            }

            if (networkType == 5)
            {
                String str = "EVDO_0";
                subtype = str;
            }

            if (networkType == 6)
            {
                String str = "EVDO_A";
                subtype = str;
            }

            if (networkType == 1)
            {
                String str = "GPRS";
                subtype = str;
            }

            if (networkType == 8)
            {
                String str = "HSDPA";
                subtype = str;
            }

            if (networkType == 10)
            {
                String str = "HSPA";
                subtype = str;
            }

            if (networkType == 9)
            {
                String str = "HSUPA";
                subtype = str;
            }

            if (networkType == 3)
            {
                String str = "UMTS";
                subtype = str;
            }

            if (networkType == 0)
            {
                String str = "UNKNOWN";
                subtype = str;
            }

            if (networkType == 7)
            {
                String str = "1xRTT";
                subtype = str;
            }

            if (networkType == 11)
            {
                String str = "iDen";
                subtype = str;
            }

            if (networkType == 12)
            {
                String str = "EVDO_B";
                subtype = str;
            }

            if (networkType == 13)
            {
                String str = "LTE";
                subtype = str;
            }

            if (networkType == 14)
            {
                String str = "eHRPD";
                subtype = str;
            }

            if (networkType == 15)
            {
                String str = "HSPA+";
                subtype = str;
            }

        }
        catch (Exception e)
        {
            return null;
        }

        return subtype;
    }
    
    /**
     * Requires a non-null context. Nothing here catches exceptions, so getNetworkTypeName and
     * getNetworkDetail wrap the call. No active network gives NotReachable.
     */
    public static NetworkType getNetworkState(Context context)
    {
    		
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService("connectivity");
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        NetworkType networkType = NetworkType.NotReachable;
        
        if (networkInfo == null)
        {
            return networkType;
        }
        // Type 1 is ConnectivityManager.TYPE_WIFI and type 0 is TYPE_MOBILE; any other type stays
        // NotReachable.
        if (1 == networkInfo.getType())
        {
            networkType = NetworkType.Wifi;
        }
        else if (networkInfo.getType() == 0)
        {
            LogUtil.debug("getNetworkTypeWIFI2G3G:" + connectivityManager.getNetworkInfo(0).getExtraInfo());
            // A mobile link whose extra info is "internet", in any letter case, counts as ThreeG;
            // any other value counts as TwoG.
            if ("internet".equals(connectivityManager.getNetworkInfo(0).getExtraInfo().toLowerCase()))
            {
                networkType = NetworkType.ThreeG;
            }
            else
            {
                networkType = NetworkType.TwoG;
            }
        }

        return networkType;
    }
    
    /**
     * Turns the state into "Wifi", "2G", "3G" or "NotReachable", and returns "UNKNOWN" when
     * getNetworkState throws.
     */
    public static String getNetworkTypeName(Context context)
    {
    	  try
          {
        	  
            String str = "NotReachable";
            switch (getNetworkState(context))
            {
                case Wifi:
                	str = "Wifi";
                	break;
                case TwoG:
                	str = "2G";
                	break;
                case ThreeG:
                	str = "3G";
                	break;
                case NotReachable:
                	break;
            }
             
            return str;
          }
          catch (Exception e)
          {
            return "UNKNOWN";
          }
    }

    /**
     * Works like getNetworkTypeName, but a 2G or 3G link is reported by its subtype name, such as
     * "LTE" or "HSPA+". That name is null if getNetworkSubtype fails.
     */
    public static String getNetworkDetail(Context context)
    {
          try
          {
            String str = "NotReachable";
            switch (getNetworkState(context))
            {
            case Wifi:
              str = "Wifi";
              LogUtil.debug("Wifi");
              break;
            case TwoG:
            case ThreeG:
            	LogUtil.debug("2G/3G");
            	str = getNetworkSubtype(context);
            	break;
            case NotReachable:
              break;
            }
            return str;
          }
          catch (Exception e)
          {
            return "UNKNOWN";
          }
    }

    /**
     * Formats width then height in pixels, e.g. "1080x1920" on a portrait screen; returns null on
     * failure.
     */
    public static String getScreenResolution(Context context)
    {
        try
        {
            StringBuilder resulte = new StringBuilder();
            Resources resources = context.getResources();
            DisplayMetrics displayMetrics = resources.getDisplayMetrics();
            int width = displayMetrics.widthPixels;
            resulte.append(width);
            resulte.append("x");
            int height = displayMetrics.heightPixels;
            resulte.append(height);
            String resolution = resulte.toString();
            return resolution;
        }
        catch (Exception e)
        {
            
        }
        return null;
    }
    
    /**
     * Returns the language code of the current configuration locale, e.g. "en", or null when it
     * cannot be read.
     */
    public static String getLanguage(Context context)
    {
    	 String language = null;
         try
         {
        	  Locale lc = context.getResources().getConfiguration().locale;
        	  language = lc.getLanguage();
         }
         catch (Exception e)
         {
           return language;
         }
        return language;
    }
    
    /**
     * True when either the GPS or the network provider is enabled; false when both are off or the
     * query throws.
     */
    public static boolean hasLocationProvider(Context context)
    {
         boolean result = false;
         try
         {
        	 LocationManager lms = (LocationManager)context.getSystemService(Context.LOCATION_SERVICE);
	         boolean isGpsEnable = lms.isProviderEnabled(LocationManager.GPS_PROVIDER); 
	         boolean isNetworkEnable = lms.isProviderEnabled(LocationManager.NETWORK_PROVIDER); 
	         result =  isGpsEnable || isNetworkEnable;
         }
         catch(Exception ex)
         {
        	 LogUtil.error("hasGps:" + ex.toString());
         }
         return result;
    }


    /**
     * Finds the process whose name equals this package and reports whether its importance is 100,
     * IMPORTANCE_FOREGROUND. Returns false when no such process is listed or the query throws, as
     * it does for a null process list.
     */
    public static boolean isAppForeground(Context context)
    {
        try
        {
            ActivityManager activityMgr = (ActivityManager)context.getSystemService(Context.ACTIVITY_SERVICE);
            List<RunningAppProcessInfo> procList = activityMgr.getRunningAppProcesses();
            String pkgName = context.getPackageName();
            for (RunningAppProcessInfo procInfo : procList)
            {
                if (procInfo.processName.equals(pkgName))
                {
                    return procInfo.importance == 100;
                }
            }
            return false;
        }
        catch (Exception ex)
        {
            LogUtil.error("isForeground:" + ex.toString());
        }
        return false;
    }
}
