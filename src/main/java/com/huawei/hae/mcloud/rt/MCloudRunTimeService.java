/*
 * Keeps the runtime's registry of external bundles in step with package install and uninstall
 * broadcasts. onCreate caches helpers from the application object, then IntentService delivers
 * each intent to onHandleIntent on a worker thread, one at a time. An added package is registered
 * only when its orgId and env metadata match the runtime's own. A removed package is dropped only
 * when its data was fully removed and it is registered as an external bundle. Intents that name
 * the runtime's own package are ignored.
 */
package com.huawei.hae.mcloud.rt;

import android.app.IntentService;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.IBinder;

import com.huawei.hae.mcloud.bundle.logbundle.utils.LogTools;
import com.huawei.hae.mcloud.rt.data.BaseBundle;
import com.huawei.hae.mcloud.rt.data.BundleType;
import com.huawei.hae.mcloud.rt.helper.BundleHelper;
import com.huawei.hae.mcloud.rt.manager.BundleDataManager;
import com.huawei.hae.mcloud.rt.manager.GlobalDataManager;

/**
 * 服务管理器.
 *
 */
public class MCloudRunTimeService extends IntentService{

	private static final String TAG = MCloudRunTimeService.class.getSimpleName(); // 日志信息标记.
	private MCloudRunTime mApplication;
	private BundleHelper mBundleHelper;
	private Handler mMainHandler;
	private LogTools mLogTool;
	private GlobalDataManager mGlobalDataManager;
	private BundleDataManager mBundleDataManager;

	public MCloudRunTimeService() {
		super("MCloudRunTimeService");
	}

	@Override
	public void onCreate() {
		super.onCreate();

		// The application class must implement MCloudRunTime; otherwise this cast throws and the
		// service fails to start.
		mApplication = (MCloudRunTime)getApplicationContext();
		mBundleHelper = mApplication.getBundleHelper();
		mMainHandler = mApplication.getMainHandler();
		mLogTool = mApplication.getLogTool();
		mGlobalDataManager = mApplication.getGlobalDataManager();
		mBundleDataManager = mApplication.getBundleDataManager();
	}

	@Override
	public IBinder onBind(Intent intent) {
		// The service is only started, never bound; returning null refuses binding.
		return null;
	}

	@Override
	protected void onHandleIntent(Intent intent) {

		if(intent == null || intent.getData() == null){
			return;
		}

		String action = intent.getAction();
		// Package broadcasts carry a package: data URI, so the scheme-specific part is the package
		// name.
		String packageName = intent.getData().getSchemeSpecificPart();
		if(packageName.equals(getPackageName())){
			return;
		}
		mLogTool.d(TAG, "onHandleIntent with action: " + action + "packageName is: " + packageName);

		// Example: if the runtime has orgA and pro, and the added package declares orgA with no
		// env key, the default fills in pro, so the two match. A package with no metadata block
		// yields null and is never added.
		String [] runtimeOrgEvnString = getOrgAndEnvString(getPackageName());
		String [] bundleOrgEvnString = getOrgAndEnvString(packageName);

		if(Intent.ACTION_PACKAGE_ADDED.equals(action)){
			if(compareOrgAndEnv(runtimeOrgEvnString, bundleOrgEvnString)) {
				handleExternalBundleAdded(intent, packageName);
			}
		} else if (Intent.ACTION_PACKAGE_REMOVED.equals(action)){
			// Removal does not check org and env.
			handleExternalBundleDeleted(intent, packageName);
		}
	}

	private String [] getOrgAndEnvString(String packageName){
		String[] orgEnvStrings = null;
		try {

			PackageInfo packageInfo = mApplication.getAndroidContext().getPackageManager().getPackageInfo(packageName, PackageManager.GET_META_DATA);
			if(packageInfo != null && packageInfo.applicationInfo != null && packageInfo.applicationInfo.metaData != null) {
				// Defaults apply only when a key is absent from an existing metadata bundle. A
				// package with no metadata, or one that cannot be found, yields null.
				String org = packageInfo.applicationInfo.metaData.getString("orgId", "com.huawei");
				String env = packageInfo.applicationInfo.metaData.getString("env", "pro");
				orgEnvStrings = new String[]{org, env};
			}
		} catch (Exception e) {
			LogTools.getInstance().w(TAG, "getOrgAndEnvString have an exception:",e );
		}
		return orgEnvStrings;
	}

	private boolean compareOrgAndEnv(String[] strings, String[] strings1){
		boolean isEq = true;
		// A null array on either side, or a length other than 2, counts as a mismatch.
		if(strings == null || strings1 == null || strings.length != strings1.length || strings.length != 2) {
			isEq = false;
		} else {
			if(strings[0].equals(strings1[0]) && strings[1].equals(strings1[1])){
				isEq = true;
			} else {
				isEq = false;
			}
		}

		return isEq;
	}

	/**
	 * 处理新安装模块
	 */
	private void handleExternalBundleAdded(Intent intent, String packageName) {
		PackageInfo pkgInfo = null;
		try {
			pkgInfo = getPackageManager().getPackageInfo(packageName, PackageManager.GET_META_DATA);
		} catch (PackageManager.NameNotFoundException e) {
			mLogTool.e(TAG, "onHandleIntent getPackageInfo have exception: ", e);
		}
		// pkgInfo stays null if the lookup failed and is still passed on; only a bundle whose type
		// is EXTERNAL is registered.
		BaseBundle bundle = mBundleDataManager.createBundle(pkgInfo, null);
		boolean isReplace = intent.getBooleanExtra(Intent.EXTRA_REPLACING, false);
		if (bundle != null && bundle.getBundleType() == BundleType.EXTERNAL.getIndex()) {
			if (isReplace) {
				// The replace flag is set on the main thread through the handler. The post is
				// queued before addBundle is called, but the flag may be set before or after
				// addBundle finishes on this worker thread.
				mMainHandler.post(new Runnable() {
					@Override
					public void run() {
						mGlobalDataManager.setReplaceExternalBundleCompleted(true);
					}
				});
			}
			if (!mBundleDataManager.addBundle(bundle)) {
				mLogTool.e(TAG, "handleExternalBundleAdded failed");
			}
		}
	}

	/**
	 * 处理卸载的bundle
	 */
	private void handleExternalBundleDeleted(Intent intent, String packageName) {

		boolean isCompleteRemove = intent.getBooleanExtra(Intent.EXTRA_DATA_REMOVED,
				false);
		// EXTRA_DATA_REMOVED is false when the package is being replaced, so the removal broadcast
		// sent during an update leaves the bundle registered.
		if (isCompleteRemove) {
			BaseBundle bundle = mBundleDataManager.getBundleByPackageName(packageName);
			if (bundle != null && bundle.getBundleType() == BundleType.EXTERNAL.getIndex()) {
				mBundleDataManager.removeBundle(packageName);
			}
		}
	}
}
