/*
 * Keeps one shared Properties set read from an asset file and answers string, boolean and int
 * lookups from it. A loadSystemConfig call has to run first; until it succeeds every lookup
 * returns its default, which is null for strings. Only the first successful load counts: once the
 * properties are set, later calls return at once, even with another path. The version, bundle,
 * environment and proxy getters cache the string they look up in a field, but only once it is
 * non-empty, so a null result is looked up again on the next call.
 */
package com.huawei.hc.utils;

import android.content.Context;
import android.text.TextUtils;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

public class AppConfiguration {
    /**
     * Built when the class is loaded; getInstance hands out this one object.
     */
    private static AppConfiguration config = new AppConfiguration();
    private String bundleName = "";
    private String versionName = "";
    /**
     * Stays null if opening or parsing the asset throws, because the assignment comes after the
     * load; a later call can then retry.
     */
    private Properties systemProperties = null;
    private String environment = "";
    private String proxy_url = "";

    AppConfiguration() {

    }

    public static AppConfiguration getInstance() {
        return config;
    }

    public void loadSystemConfig(Context context, String filePath) throws IOException {
        if (null == systemProperties) {
            Properties properties = new Properties();
            InputStream inputStream = null;
            try {
                // filePath names an entry inside the app's assets, not a path on the file system.
                inputStream = context.getResources().getAssets().open(filePath);
                properties.load(inputStream);
            } finally {
                if (null != inputStream) {
                    inputStream.close();
                }
            }
            systemProperties = properties;
        }
    }

    public void loadSystemConfig(Context context) throws IOException {
        if (null == systemProperties) {
            Properties properties = new Properties();
            InputStream inputStream = null;
            try {
                inputStream = context.getResources().getAssets().open("hchannel.properties");
                properties.load(inputStream);
            } finally {
                if (null != inputStream) {
                    inputStream.close();
                }
            }
            systemProperties = properties;
        }
    }


    /**
     * Values loaded from a properties file are strings, so the cast holds for them; a missing key
     * gives defaultValue.
     */
    private String getValueFromConfig(String key, String defaultValue) {
        return systemProperties != null && systemProperties.get(key) != null ? (String) systemProperties
                .get(key) : defaultValue;
    }


    public String getString(String key) {
        return getValueFromConfig(key, null);
    }

    public boolean getBoolean(String key) {
        // Case-sensitive: only the exact text true yields true, so TRUE or yes give false.
        return getValueFromConfig(key, "false").equals("true");
    }

    public int getInt(String key) {
        int i = 0;
        try {
            String values = getValueFromConfig(key, "0");
            // A missing key parses the default 0; a value such as 12a throws
            // NumberFormatException, which is swallowed, so 0 comes back as well.
            i = Integer.valueOf(values);
        } catch (Exception e1) {
        }
        return i;
    }

    public String getVersionName() {
        if (TextUtils.isEmpty(versionName)) {
            versionName = getString("versionName");
        }
        return versionName;
    }

    public String getBundleName() {
        if (TextUtils.isEmpty(bundleName)) {
            bundleName = getString("bundleName");
        }
        return bundleName;
    }

    public boolean isProduce() {
    	try {
			if (TextUtils.isEmpty(environment)) {
			    // environment is shared by isProduce, isUat and isSit, so the first of them to
			    // read a non-empty value fixes it for the other two; the comparisons are exact and
			    // case-sensitive.
			    environment = getString("environment");
			}
			if("produce".equals(environment)) {
			    return true;
			}
		} catch (Exception e) {
		}
        return false;
    }

    public boolean isUat(){
        try{
            if (TextUtils.isEmpty(environment)) {
                environment = getString("environment");
            }
            if("uat".equals(environment)){
                return true;
            }
        } catch (Exception e) {

        }
        return false;
    }
    public boolean isSit(){
    	try{
    		if(TextUtils.isEmpty(environment)){
    			environment = getString("environment");
    		}
    		if("sit".equals(environment)){
    			return true;
    		}
    	} catch(Exception e) {
    		
    	}
    	return false;
    }

    /**
     * get proxy_url
     * @return
     */
    public String getProxyUrl(){
    	if (TextUtils.isEmpty(proxy_url)) {
    	    proxy_url = getString("proxy_url");
    	}
    	return proxy_url;

    }

    /**
     * get sub_versionName
     * @return
     */
    public String getSubVersionName(){
        String subVersion = "";
        try{
            // getString returns null for a missing key, so the result is then null, not the empty
            // initial value.
            subVersion = getString("sub_versionName");
        }catch(Exception e){
            e.printStackTrace();
        }
        return subVersion;
    }

    public boolean isMjetNetwork(){
        // False unless the key holds exactly the text true.
        return getBoolean("isMjetNetwork");
    }


}
