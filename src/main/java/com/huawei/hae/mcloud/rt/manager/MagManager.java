/*
 * Picks a gateway base URL from the app's manifest meta-data and prepends it to the relative
 * endpoint URLs kept in static fields of MCloudRunTimeFeature.
 */
package com.huawei.hae.mcloud.rt.manager;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.huawei.hae.mcloud.rt.MCloudRunTime;
import com.huawei.hae.mcloud.rt.utils.MCloudRunTimeFeature;

public class MagManager {

	private static final String TAG = "MagManager";

	private static final String DEFAULT_EVN_URL_KEY = "http://gateway.example/mcloud/mag";

	private static final String ENV_URL_EXTERNAL_KEY = "com.huawei.hae.mcloud.domain.external";

	private static final String ENV_URL_INTERNAL_KEY = "com.huawei.hae.mcloud.domain.internal";

	public void setMagEnvironment(MCloudRunTime application) {
		PackageInfo packageInfo = null;
		try {
			Context context = application.getAndroidContext();
			// If the package lookup fails, the exception is logged and packageInfo stays null, so
			// the default URL is used.
			packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(),
					PackageManager.GET_META_DATA);
		} catch (PackageManager.NameNotFoundException e) {
			application.getLogTool().e(TAG, "setMagEnvironment  have an exception: ", e);
		}
		String envURL = DEFAULT_EVN_URL_KEY;
		if (packageInfo != null && packageInfo.applicationInfo.metaData != null) {
			Bundle metaData = packageInfo.applicationInfo.metaData;
			String temp = metaData.getString(ENV_URL_INTERNAL_KEY, null);
			if (temp != null) {
				envURL = temp;
			} else {
				envURL = metaData.getString(ENV_URL_EXTERNAL_KEY, DEFAULT_EVN_URL_KEY);
			}
		}
		// Each call prepends envURL to the current field values again, so a second call would
		// produce envURL + envURL + path in every field.
		MCloudRunTimeFeature.BUNDLE_VERSION_CHECK_URL = envURL + MCloudRunTimeFeature.BUNDLE_VERSION_CHECK_URL;
		MCloudRunTimeFeature.GET_METHOD_INFO_ID_URL = envURL + MCloudRunTimeFeature.GET_METHOD_INFO_ID_URL;
		MCloudRunTimeFeature.GET_METHOD_INFO_ALIAS_URL = envURL + MCloudRunTimeFeature.GET_METHOD_INFO_ALIAS_URL;
		MCloudRunTimeFeature.BUNDLE_VERSION_CHECK_URL_NO_FREE = envURL
				+ MCloudRunTimeFeature.BUNDLE_VERSION_CHECK_URL_NO_FREE;
		MCloudRunTimeFeature.GET_METHOD_INFO_ID_URL_NO_FREE = envURL
				+ MCloudRunTimeFeature.GET_METHOD_INFO_ID_URL_NO_FREE;
		MCloudRunTimeFeature.GET_METHOD_INFO_ALIAS_URL_NO_FREE = envURL
				+ MCloudRunTimeFeature.GET_METHOD_INFO_ALIAS_URL_NO_FREE;
	}
}
