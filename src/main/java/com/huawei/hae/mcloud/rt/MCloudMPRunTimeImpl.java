/*
 * Application subclass built on CradleMPApplication that provides the MCloudRunTime services by
 * delegating every getter to an MCloudRuntimeAppProxy created over itself. It can be the process's
 * own application, or it can be wrapped around another Application's context.
 */
package com.huawei.hae.mcloud.rt;

import android.app.Application;
import android.content.Context;
import android.os.Handler;

import com.huawei.hae.mcloud.bundle.logbundle.utils.LogTools;
import com.huawei.hae.mcloud.rt.businesscradle.mjet.CradleMPApplication;
import com.huawei.hae.mcloud.rt.helper.BundleDialogHelper;
import com.huawei.hae.mcloud.rt.helper.BundleHelper;
import com.huawei.hae.mcloud.rt.manager.BundleDataManager;
import com.huawei.hae.mcloud.rt.manager.GlobalDataManager;
import com.huawei.hae.mcloud.rt.manager.MagManager;

/**
 * MPRunTimeImpl.
 *
 */
public class MCloudMPRunTimeImpl extends CradleMPApplication implements MCloudRunTime{
	
	private static final String TAG ="MCloudMPRunTimeImpl";
	
	/**
	 * Field initializers run before any constructor body, so the proxy receives this before
	 * attachBaseContext runs in the Application constructor.
	 */
	private MCloudRuntimeAppProxy mProxy = new MCloudRuntimeAppProxy(this, TAG);

	public MCloudMPRunTimeImpl() {
	}

	/**
	 * Runtime started inside another application (PluginUtils.initRuntime): it works on that
	 * application's context.
	 */
	public MCloudMPRunTimeImpl(Application application) {
		attachBaseContext(application);
	}
	
	@Override
	public void onCreate() {
		mProxy.printRuntimeInitLog();
		// The proxy's onCreate work is dispatched only after the superclass setup returns; the
		// init log comes before both.
		super.onCreate();
		mProxy.dispatchOnCreate();
	}
	
	@Override
	public synchronized BundleHelper getBundleHelper() {
		return mProxy.getBundleHelper();
	}

	@Override
	public synchronized GlobalDataManager getGlobalDataManager() {
		return mProxy.getGlobalDataManager();
	}
	
	@Override
	public synchronized MagManager getMagManager() {
		return mProxy.getMagManager();
	}	

	@Override
	public BundleDataManager getBundleDataManager() {
		return mProxy.getBundleDataManager();
	}

	@Override
	public synchronized BundleDialogHelper getBundleDialogHelper() {
		return mProxy.getBundleDialogHelper();
	}
	
	@Override
	public Context getAndroidContext() {
		return mProxy.getAndroidContext();
	}

	@Override
	public Handler getMainHandler() {
		return mProxy.getMainHandler();
	}

	@Override
	public int getRandomNumber() {
		return mProxy.getRandomNumber();
	}

	@Override
	public LogTools getLogTool() {
		return mProxy.getLogTool();
	}

}
