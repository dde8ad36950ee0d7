/*
 * Declares one call that registers a content Uri for a named bundle, addressed by the alias
 * MCloudRunTimeProvider.
 */
package com.huawei.hae.mcloud.rt.service;

import android.net.Uri;

/**
 *
 * 注册内容提供者
 *
 */

public interface MCloudRunTimeProvider {

	public static final String SERVICES_ALISA = "MCloudRunTimeProvider";

	public void registerBundle(Uri uri, String bundleName);

}
