package com.huawei.hc.utils;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.preference.PreferenceManager;

/**
 * Save data in a static way
 */
public class HCSharedPreUtil
{

    /**
     * Shared by every method below; it stays null until init or getSharedPreferences(Context)
     * runs, and until then every save is skipped and every read returns its default.
     */
    private static SharedPreferences sp;

    /**
     * Initializes the default shared preferences
     *
     * @param context context
     */
    public static void init(Context context)
    {
        // Calling init again swaps in the preferences of the new context; the last call wins.
        sp = PreferenceManager.getDefaultSharedPreferences(context);
    }

    /**
     * save string type
     * @param key key
     * @param value value
     * @return boolean
     */
    public static boolean save(String key, String value)
    {
        boolean commit =false;
        if(sp!=null)
        {
            SharedPreferences.Editor editer =sp.edit();
            editer.putString(key, value);
            // commit writes synchronously and reports whether the write reached storage, so the
            // caller gets false both on a failed write and when sp is still null.
            commit = editer.commit();
        }
        return commit;
    }

    /**
     * save integer type
     * @param key key
     * @param value value
     */
    public static void save(String key,int value)
    {
        if(sp!=null)
        {
            SharedPreferences.Editor editer =sp.edit();
            editer.putInt(key, value);
            // The commit result is dropped, so callers of this overload cannot tell whether the
            // value was stored.
            editer.commit();
        }
    }

    public static boolean save(String key,long value){
        boolean commit = false;
        if(sp != null){
            SharedPreferences.Editor editer = sp.edit();
            editer.putLong(key, value);
            commit = editer.commit();
        }
        return commit;
    }
    public static boolean save(String key,boolean value){
        boolean commit = false;
        if(sp != null){
            SharedPreferences.Editor editer = sp.edit();
            editer.putBoolean(key, value);
            commit = editer.commit();
        }
        return commit;
    }

    @TargetApi(11)
    public static void save(String key,Float value)
    {
        if(sp!=null)
        {
            SharedPreferences.Editor editer = sp.edit();
            // A null Float is unboxed here and throws a NullPointerException.
            editer.putFloat(key,value);
            editer.commit();
        }
    }

    /**
     * Read Boolean type data
     *
     * @param key          key
     * @param defaultValue defaultValue
     * @return boolean
     */
    @SuppressLint("InlinedApi")
    public static boolean read(String key, boolean defaultValue)
    {
        if(sp!=null)
        {
            // A key stored with another type makes the getter throw ClassCastException instead of
            // returning the default.
            return sp.getBoolean(key,defaultValue);
        }
        return defaultValue;
    }

    /**
     * Read integer data
     *
     * @param key          key
     * @param defaultValue defaultValue
     * @return int
     */
    public static int read(String key, int defaultValue)
    {
        if(sp!=null)
        {
            return sp.getInt(key,defaultValue);
        }
        return defaultValue;
    }

    /**
     * Read the Float type data
     *
     * @param key          key
     * @param defaultValue defaultValue
     * @return float
     */
    @SuppressLint("InlinedApi")
    public static float read(String key, float defaultValue)
    {
        if(sp!=null)
        {
            return sp.getFloat(key,defaultValue);
        }
        return defaultValue;
    }

    /**
     * Read the Long type data
     *
     * @param key          key
     * @param defaultValue defaultValue
     * @return long
     */
    @SuppressLint("InlinedApi")
    public static long read(String key,long defaultValue){
        if(sp!=null)
        {
            return sp.getLong(key,defaultValue);
        }
        return defaultValue;
    }

    /**
     * Read the String type data
     *
     * @param key          key
     * @param defaultValue defaultValue
     * @return String
     */
    public static String read(String key, String defaultValue)
    {
        if(sp!=null)
        {
            // Returns defaultValue only when the key is absent; a stored value always wins.
            return sp.getString(key, defaultValue);
        }
        return defaultValue;
    }

    /**
     * Delete the specified key from the preferences file
     *
     * @param key key
     * @return boolean
     */
    public static boolean remove(String key)
    {
        boolean commit =false;
        if(sp!=null)
        {
            SharedPreferences.Editor editer =sp.edit();
            editer.remove(key);
            commit = editer.commit();
        }
        return commit;
    }

    /**
     * Get SharedPreferences object
     *
     * @param context context
     * @return SharedPreferences
     */
    public static SharedPreferences getSharedPreferences(Context context)
    {

        // Initializes lazily on first use; once sp is set, later contexts are ignored.
        if (sp==null)
        {
            init(context);
        }
        return sp;
    }

    /**
     * get SharedPreferences object, multi-process mode from API 11 on
     * @param context context
     * @param name preferences file name
     * @return SharedPreferences
     */
    public static SharedPreferences getSharedPreferences(Context context,String name)
    {
        // This local shadows the static field, so the named file never becomes the one used by
        // save and read; null is returned when context is null.
        SharedPreferences sp=null;
        if (context!=null)
        {
            // MODE_MULTI_PROCESS exists from API 11, so older devices fall back to MODE_PRIVATE.
            if (Build.VERSION.SDK_INT >= 11)
            {
                sp=  context.getSharedPreferences(name, Context.MODE_MULTI_PROCESS);
            }else
            {
                sp= context.getSharedPreferences(name, Context.MODE_PRIVATE);
            }
        }
        return sp;
    }

}
