/*
 * Holds static runtime settings: folder names, relative server paths and switches, plus a map from
 * bundle alias to server path. The folder getters resolve a private app directory once, cache its
 * absolute path in a static field and return it thereafter; a failed lookup logs a warning,
 * returns null and is retried on the next call. loadBundleConfigInfo fills the alias map from the
 * BundleInfo.json asset, and getServerPathByServicesAlias reads it, so lookups return null until
 * that load has run.
 */
package com.huawei.hae.mcloud.rt.utils;

import android.content.Context;
import android.content.res.AssetManager;

import com.huawei.hae.mcloud.bundle.logbundle.utils.LogTools;
import com.huawei.hae.mcloud.rt.MCloudRunTime;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class MCloudRunTimeFeature {

	private static final String TAG = "MCloudRunTimeFeature";

	public static final boolean COMPASS = true;
	public static final boolean mRUSSIA = false;
	/**
	 * Names handed to Context.getDir, which creates a directory with an app_ prefix inside the
	 * app's private data directory; the external download name is instead a dot-prefixed subfolder
	 * of the external cache directory.
	 */
	public static final String BUNDLE_FOLDER = "bundles";
	public static final String JS_BUNDLE_FOLDER = "js_bundles";
	public static final String TEMP_FOLDER = "temp_bundle";
	public static final String UPGRADE_FOLDER = "upgrade_bundle";
	public static final String DOWNLOAD_FOLDER = "download_bundle";
	public static final String DOWNLOAD_EXTERNAL_FOLDER = ".download_external_bundle";
    public static final String NATIVE_LIB_FOLDER = "native_lib";

	/**
	 * Relative server paths rather than full URLs, and not final, so they can be replaced at
	 * runtime; the getters below return whatever value is current.
	 */
	public static String BUNDLE_VERSION_CHECK_URL = "/FreeProxyForText/mamservice/rest/bundleVersion/checkUpdate";
	public static String GET_METHOD_INFO_ID_URL = "/fg/FreeProxyForDownLoad/mamservice/rest/downLoad/bundleIdAndOS/";
	public static String GET_METHOD_INFO_ALIAS_URL = "/fg/FreeProxyForDownLoad/mamservice/rest/downLoad/bundleByName/";

	/**
	 * Variants that differ from the ones above only in the leading path segment.
	 */
	public static String BUNDLE_VERSION_CHECK_URL_NO_FREE = "/ProxyForText/mamservice/rest/bundleVersion/checkUpdate";
	public static String GET_METHOD_INFO_ID_URL_NO_FREE = "/fg/ProxyForDownLoad/mamservice/rest/downLoad/bundleIdAndOS/";
	public static String GET_METHOD_INFO_ALIAS_URL_NO_FREE = "/fg/ProxyForDownLoad/mamservice/rest/downLoad/bundleByName/";

	/**
	 * Plugin list API of the union store; no path is known for this build, so it stays null until
	 * a host sets it.
	 */
	public static String UNION_STORE_PLUGIN_API_URL_NO_FREE = null;

	/**
	 * When true, the bundles in assets are copied again at every start, not only after an upgrade.
	 */
	public static boolean mForceUseAssetBundle = false;

	/**
	 * When true, a bundle is installed only if it is signed like the runtime application.
	 */
	public static boolean mCheckBundleSignature = true;

	/**
	 * Alias to server path, filled by loadBundleConfigInfo; an alias seen twice keeps its last
	 * value. Plain HashMap with no locking of its own.
	 */
	public static final HashMap<String,String> mHashMap = new HashMap<String,String>();

	/**
	 * Cached absolute paths, null until the matching getter first succeeds.
	 */
	private static String mBundleFolder = null;
	private static String mBundleTempFolder = null;
	private static String mBundleUpgradeFolder = null;
	private static String mBundleDownloadFolder = null;
	private static String mBundleNativeLibFolder = null;
	private static String mJSBundleFolder = null;
	private static String mBundleDownloadExternalFolder = null;

	/**
	 * getDir creates the directory when missing, so the exists check fails only if creation did;
	 * the result is then null and not cached. After the first success the context argument is
	 * ignored. Every folder getter here is synchronized on the class, so concurrent first calls
	 * resolve once.
	 */
	public static synchronized String getBundleFolder(Context context) {
		if(mBundleFolder != null){
			return mBundleFolder;
		}

		// Going through the application context makes the result independent of which context the
		// caller holds.
		File dir = context.getApplicationContext().getDir(BUNDLE_FOLDER,
				Context.MODE_PRIVATE);
		if (dir.exists()) {
			mBundleFolder = dir.getAbsolutePath();
		} else {
			LogTools.getInstance().w(TAG,
					"can not create bundle folder");
		}

		return mBundleFolder;
	}

	/**
	 * Same lazy, cached lookup as getBundleFolder, for the temporary bundle directory.
	 */
	public static synchronized String getBundleTempFolder(Context context) {
		if(mBundleTempFolder != null){
			return mBundleTempFolder;
		}

		File dir = context.getApplicationContext().getDir(TEMP_FOLDER,
				Context.MODE_PRIVATE);
		if (dir.exists()) {
			mBundleTempFolder = dir.getAbsolutePath();
		} else {
			LogTools.getInstance().w(TAG,
					"can not create bundle temp folder");
		}

		return mBundleTempFolder;
	}

	public static synchronized String getBundleUpgradeFolder(Context context) {
		if(mBundleUpgradeFolder != null){
			return mBundleUpgradeFolder;
		}

		File dir = context.getApplicationContext().getDir(UPGRADE_FOLDER,
				Context.MODE_PRIVATE);
		if (dir.exists()) {
			mBundleUpgradeFolder = dir.getAbsolutePath();
		} else {
			LogTools.getInstance().w(TAG,
					"can not create bundle upgrade folder");
		}

		return mBundleUpgradeFolder;
	}

	public static synchronized String getBundleDownloadFolder(Context context) {
		if(mBundleDownloadFolder != null){
			return mBundleDownloadFolder;
		}

		File dir = context.getApplicationContext().getDir(DOWNLOAD_FOLDER,
				Context.MODE_PRIVATE);
		if (dir.exists()) {
			mBundleDownloadFolder = dir.getAbsolutePath();
		} else {
			LogTools.getInstance().w(TAG,
					"can not create bundle download folder");
		}

		return mBundleDownloadFolder;
	}

	public static synchronized String getJSBundleFolder(Context context) {
		if(mJSBundleFolder != null){
			return mJSBundleFolder;
		}

		File dir = context.getApplicationContext().getDir(JS_BUNDLE_FOLDER,
				Context.MODE_PRIVATE);
		if (dir.exists()) {
			mJSBundleFolder = dir.getAbsolutePath();
		} else {
			LogTools.getInstance().w(TAG,
					"can not create js bundle download folder");
		}

		return mJSBundleFolder;
	}

	/**
	 * Unlike the getters above, this one uses external storage: getExternalCacheDir returns null
	 * when that storage is unavailable, and the subfolder is created by hand.
	 */
	public static synchronized String getBundleDownloadExternalFolder(Context context) {
		if(mBundleDownloadExternalFolder != null){
			return mBundleDownloadExternalFolder;
		}

		File dir = context.getApplicationContext().getExternalCacheDir();
		if (dir != null && dir.exists()) {
			File downloadDir = new File(dir.getAbsolutePath() + File.separator + DOWNLOAD_EXTERNAL_FOLDER);
			// mkdirs returns false for a directory that already exists, so exists is tested first;
			// either way success caches the path.
			if (downloadDir.exists() || downloadDir.mkdirs()) {
				mBundleDownloadExternalFolder = downloadDir.getAbsolutePath();
			} else {
				LogTools.getInstance().w(TAG, "can not create bundle download external folder");
			}
		} else {
			LogTools.getInstance().w(TAG, "there is no external sdcard, can't create download external folder");
		}

		return mBundleDownloadExternalFolder;
	}
    public static synchronized String getBundleNativeLibFolder(Context context) {
        if(mBundleNativeLibFolder != null){
            return mBundleNativeLibFolder;
        }

        File dir = context.getApplicationContext().getDir(NATIVE_LIB_FOLDER,
                Context.MODE_PRIVATE);
        if (dir.exists()) {
            mBundleNativeLibFolder = dir.getAbsolutePath();
        } else {
            LogTools.getInstance().w(TAG,
                    "can not create bundle download folder");
        }

        return mBundleNativeLibFolder;
    }

	/**
	 * Reads BundleInfo.json from assets, expected as an object whose BundleInfo array holds
	 * objects with BundleAlias and ServerURL strings, and puts each pair in mHashMap. Any failure
	 * inside the try, such as a missing asset, bad JSON or a missing key, is only logged, and
	 * pairs added before it stay in the map.
	 */
	public static void loadBundleConfigInfo(Context context) {
		// Outside the try, so an application context that is not MCloudRunTime throws
		// ClassCastException to the caller.
		MCloudRunTime mMCloundRunTime = ((MCloudRunTime) context.getApplicationContext());
		JSONObject json = null;
		BufferedReader bufferReader = null;
		try {
			AssetManager mAssetMgr = context.getAssets();
			InputStream mInputStream = mAssetMgr.open("BundleInfo.json");
			bufferReader = new BufferedReader(new InputStreamReader(mInputStream));
			StringBuffer sb = new StringBuffer();
			String s;
			// readLine drops line breaks; JSON needs none between tokens, so joining the lines
			// gives parseable text.
			while ((s = bufferReader.readLine()) != null) {
                sb.append(s);
            }
			json = new JSONObject(sb.toString());
			JSONArray mJSONArray;
			mJSONArray = json.getJSONArray("BundleInfo");
			for (int i = 0; i < mJSONArray.length(); i++) {
				JSONObject user = mJSONArray.getJSONObject(i);
				String bundleAlias = user.getString("BundleAlias");
				String serverURL = user.getString("ServerURL");
				mHashMap.put(bundleAlias, serverURL);
			}
		} catch (Exception e) {
			mMCloundRunTime.getLogTool().e(TAG, "loadBundleConfigInfo have exception:", e);
		} finally {
			// Closing the reader also closes the asset stream under it.
			if (bufferReader != null) {
				try {
					bufferReader.close();
				} catch (IOException e) {
					mMCloundRunTime.getLogTool().e(TAG,
							"loadBundleConfigInfo close BufferReader have exception:", e);
				}
			}
		}
	}

	public static String getBundleVersionCheckUrl() {
		return BUNDLE_VERSION_CHECK_URL;
	}

	/**
	 * Version check URL of the store for logged-in callers; used for bundle and app update checks.
	 */
	public static String getUnionStoreVersionCheckUrlNoFree() {
		return BUNDLE_VERSION_CHECK_URL_NO_FREE;
	}

	/**
	 * Null unless a host has assigned the field.
	 */
	public static String getUnionStorePluginApiNoFree() {
		return UNION_STORE_PLUGIN_API_URL_NO_FREE;
	}

	public static String getMethodInfoAliasUrl() {
		return GET_METHOD_INFO_ALIAS_URL;
	}

	public static String getMethodInfoAliasUrlNoFree() {
		return GET_METHOD_INFO_ALIAS_URL_NO_FREE;
	}

	/**
	 * Null for an unknown alias or before loadBundleConfigInfo has filled the map.
	 */
	public static String getServerPathByServicesAlias(String servicesAlias){
		return mHashMap.get(servicesAlias);
	}
}
