/*
 * Contract for the runtime application object: accessors for bundle helpers, data managers, the
 * Android context, a main-thread Handler, the log tool and a random number. MCloudRunTimeImpl and
 * MCloudMPRunTimeImpl implement it, and MCloudRunTimeService reads it.
 */
package com.huawei.hae.mcloud.rt;

import android.content.Context;
import android.os.Handler;

import com.huawei.hae.mcloud.bundle.logbundle.utils.LogTools;
import com.huawei.hae.mcloud.rt.helper.BundleDialogHelper;
import com.huawei.hae.mcloud.rt.helper.BundleHelper;
import com.huawei.hae.mcloud.rt.manager.BundleDataManager;
import com.huawei.hae.mcloud.rt.manager.GlobalDataManager;
import com.huawei.hae.mcloud.rt.manager.MagManager;

/**
 * runtime接口类.
 *
 */
public interface MCloudRunTime {
	
	BundleHelper getBundleHelper();
	
	GlobalDataManager getGlobalDataManager();

	MagManager getMagManager();
	
	BundleDataManager getBundleDataManager();
	
	BundleDialogHelper getBundleDialogHelper();
	
	Context getAndroidContext();

	Handler getMainHandler();

	int getRandomNumber();

	LogTools getLogTool();
}
