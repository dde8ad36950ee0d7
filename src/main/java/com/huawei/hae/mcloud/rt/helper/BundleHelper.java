/*
 * Resolves, downloads and classifies runtime bundles, and reports install, uninstall and download
 * outcomes to bus callbacks. Package information is read from bundle archives and cached by path:
 * a jar has its manifest unzipped and parsed, a zip yields nothing, and anything else goes to the
 * platform package manager. Downloads build a URL from the version check and feature settings and
 * hand it to the download service; its progress or completion is turned into CallbackResults of
 * current size, total size, path and code. Install and uninstall register a one-shot observer on
 * the bundle data manager, then start a helper activity whose outcome arrives through that
 * observer.
 */
package com.huawei.hae.mcloud.rt.helper;

import android.annotation.SuppressLint;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.RemoteException;
import android.text.TextUtils;

import com.huawei.hae.mcloud.bundle.logbundle.utils.LogTools;
import com.huawei.hae.mcloud.rt.MCloudRunTime;
import com.huawei.hae.mcloud.rt.activity.DialogActivity;
import com.huawei.hae.mcloud.rt.activity.MCloudRunTimeDimmyActivity;
import com.huawei.hae.mcloud.rt.bundle.midl.DownloadBundle;
import com.huawei.hae.mcloud.rt.data.BaseBundle;
import com.huawei.hae.mcloud.rt.data.BundleType;
import com.huawei.hae.mcloud.rt.data.ExternalBundle;
import com.huawei.hae.mcloud.rt.data.InternalBundle;
import com.huawei.hae.mcloud.rt.data.JSBundle;
import com.huawei.hae.mcloud.rt.data.LibBundle;
import com.huawei.hae.mcloud.rt.manager.GlobalDataManager;
import com.huawei.hae.mcloud.rt.mbus.access.CallbackResults;
import com.huawei.hae.mcloud.rt.mbus.access.IMBusAccessCallback;
import com.huawei.hae.mcloud.rt.mbus.mbusrouter.service.IBusRouterCallback;
import com.huawei.hae.mcloud.rt.utils.FileUtils;
import com.huawei.hae.mcloud.rt.utils.MCloudRunTimeFeature;
import com.huawei.hae.mcloud.rt.utils.Utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Observable;
import java.util.Observer;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Holds one runtime with its package manager and log tool; every instance method works through
 * that runtime's managers.
 */
public class BundleHelper {

	private static final String TAG = "runtime";
	private final MCloudRunTime mApplication;
	private final PackageManager mPackageManager;
	private LogTools mLogTool;
	/**
	 * Maps each bundle path to its PackageInfo; a null result is stored too.
	 * removePackageInfoCache drops one entry.
	 */
	private Map<String, PackageInfo> mPackageMap = Collections
			.synchronizedMap(new HashMap<String, PackageInfo>());

	public BundleHelper(MCloudRunTime mcloudRunTime) {
		mApplication = mcloudRunTime;
		mLogTool = mApplication.getLogTool();
		mPackageManager = mApplication.getAndroidContext().getPackageManager();
	}

	public MCloudRunTime getApplication() {
		return mApplication;
	}

	public PackageManager getPackageManager() {
		return mPackageManager;
	}

	public void removePackageInfoCache(String bundlePath) {
		mPackageMap.remove(bundlePath);
	}

	/**
	 * Delegates with force set to false.
	 */
	public PackageInfo getPackageInfo(String bundlePath) {
		return getPackageInfo(bundlePath, false);
	}

	/**
	 * Synchronized so parsing and cache writes from concurrent callers do not interleave. Returns
	 * null for a null path, and for any path ending in .zip without caching it.
	 */
	public synchronized PackageInfo getPackageInfo(String bundlePath,
			boolean force) {
		if (bundlePath == null) {
			return null;
		}
		PackageInfo packageInfo = mPackageMap.get(bundlePath);
		if (packageInfo == null || !force) {
			String extension = null;
			// The extension is the text after the last dot, and a dot at index 0 does not count.
			// For example "/data/a.jar" gives "jar", while "a" gives null and falls through to the
			// package manager.
			int index = bundlePath.lastIndexOf(".");
			if (index > 0) {
				extension = bundlePath.substring(index + 1);
			}
			if ("jar".equals(extension)) {
				// jar bundles carry a plain manifest that has to be extracted and parsed by hand
				String targetFilePath = bundlePath + File.separator + "jarTemp";
				String filePath = FileUtils.unzipFile(bundlePath,
						"AndroidManifest.xml", targetFilePath);
				try {
					packageInfo = APKParserHelper
							.parseAndroidManifestXML(filePath);
				} catch (Exception e) {
					mApplication.getLogTool().e(TAG,
							"parseAndroidManifestXML have an exception:", e);
				} finally {
					// The extraction folder is removed whether parsing succeeded or threw.
					FileUtils.deleteFolder(targetFilePath);
				}
				mPackageMap.put(bundlePath, packageInfo);
			} else if ("zip".equals(extension)) {
				return null;
			} else {
				// Any other extension, or none, is read by the platform as an APK archive with its
				// meta-data, which getBundleTypeFromMetaData needs.
				packageInfo = mPackageManager.getPackageArchiveInfo(bundlePath,
						PackageManager.GET_META_DATA);
				mPackageMap.put(bundlePath, packageInfo);
			}
		}
		return packageInfo;
	}

	/**
	 * The observer is registered before the activity is started, so it is already listening when a
	 * result is published. It removes itself after its first notification, so each call handles
	 * one outcome.
	 */
	public void handleInstallExternalBundle(
			final String[] serviceAlias, final IBusRouterCallback callback,
			String bundlePath) {
		mApplication.getBundleDataManager().addObserver(new Observer() {
			public void update(Observable observable, Object data) {
				handleInstallExternalBundleResult(data, serviceAlias, callback);
				mApplication.getBundleDataManager().removeObserver(this);
			}
		});

		Intent intent = new Intent(mApplication.getAndroidContext(),
				MCloudRunTimeDimmyActivity.class);
		intent.putExtra("bundle_path", bundlePath);
		// The callback is also kept in the shared mIBusRouterCallback field, which the next
		// install or uninstall call overwrites.
		mIBusRouterCallback = callback;
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		mApplication.getAndroidContext().startActivity(intent);
	}
	/**
	 * Holds the callback of the most recent install or uninstall request. It is public, so it can
	 * be read from outside this class.
	 */
	public IBusRouterCallback mIBusRouterCallback;

	/**
	 * Uses the same one-shot observer and helper activity as installing, but the intent carries a
	 * package name instead of a bundle path.
	 */
	public void handleUnInstallExternalBundle(String packageName,
			final IBusRouterCallback callback) {
		mApplication.getBundleDataManager().addObserver(new Observer() {
			public void update(Observable observable, Object data) {
				handleUnInstallExternalBundleResult(data, callback);
				mApplication.getBundleDataManager().removeObserver(this);
			}
		});

		Intent intent = new Intent(mApplication.getAndroidContext(),
				MCloudRunTimeDimmyActivity.class);
		intent.putExtra("packageName", packageName);
		mIBusRouterCallback = callback;
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		mApplication.getAndroidContext().startActivity(intent);
	}

	public String downloadBundle(String bundleAlias,
			IMBusAccessCallback callback) {
		return downloadBundle(bundleAlias, false, callback);
	}

	/**
	 * Runs the version check for this one alias with version "-1". Returns the first entry, or
	 * null when the check returns nothing or an empty string. The value is used as the download
	 * URL only when it starts with http.
	 */
	private String getBundleDownloadUrl(GlobalDataManager globalDataManager,
			String bundleAlias, boolean hasLogin) {
		String bundleUrl = null;
		String[] checkBundleVersion = BundleVersionCheckHelper
				.checkBundleVersion(getApplication(),
						new String[] { bundleAlias }, new String[] { "-1" },
						hasLogin, true);
		if (checkBundleVersion != null && checkBundleVersion.length != 0
				&& !TextUtils.isEmpty(checkBundleVersion[0])) {
			bundleUrl = checkBundleVersion[0];
		}
		return bundleUrl;
	}

	/**
	 * Returns the download task id. On an empty string, the callback has already received a
	 * failure with code 1 and sizes of -1.
	 */
	public String downloadBundle(String bundleAlias, boolean hasLogin,
			IMBusAccessCallback callback) {
		GlobalDataManager globalDataManager = mApplication
				.getGlobalDataManager();
		// wait until a running installation of this bundle has finished
		while (globalDataManager.containsInstallingBundleSet(bundleAlias)) {
			// Polls every 100 ms on the calling thread, so this method blocks while the alias is
			// being installed. An interrupt is logged and polling continues.
			try {
				Thread.sleep(100);
			} catch (InterruptedException e) {
				LogTools.getInstance().e(TAG,
						"downloadBundle have an exception:", e);
			}
		}
		// Notification 1000 is cancelled and the whole upgraded set is cleared, not only this
		// alias.
		if (globalDataManager.containsUpgradedBundleSet(bundleAlias)) {
			NotificationManager mNM = (NotificationManager) mApplication
					.getAndroidContext().getSystemService(
							Context.NOTIFICATION_SERVICE);
			mNM.cancel(1000);
			globalDataManager.clearUpgradedBundleSet();
		}
		String bundleUrl = getBundleDownloadUrl(globalDataManager, bundleAlias,
				hasLogin);
		if (TextUtils.isEmpty(bundleUrl)) {
			callDownloadResult(-1L, -1L, null, 1, callback);
			return "";
		}

		// Builds the fallback URL from the feature base URL followed by the alias and "/0". The
		// free base is used when hasLogin is false. For example, base B with alias "mail" gives
		// "Bmail/0".
		StringBuffer buffer = new StringBuffer();
		if (!hasLogin) {
			if (MCloudRunTimeFeature.getMethodInfoAliasUrl() == null) {
				callDownloadResult(-1L, -1L, null, 1, callback);
				return "";
			}
			buffer.append(MCloudRunTimeFeature.getMethodInfoAliasUrl());
		} else {
			if (MCloudRunTimeFeature.getMethodInfoAliasUrlNoFree() == null) {
				callDownloadResult(-1L, -1L, null, 1, callback);
				return "";
			}
			buffer.append(MCloudRunTimeFeature.getMethodInfoAliasUrlNoFree());
		}
		buffer.append(bundleAlias);
		buffer.append("/");
		buffer.append("0");
		BaseBundle baseBundle = mApplication.getBundleDataManager()
				.getBundleByBundleAlias(bundleAlias);
		// The app name and version code are appended as query parameters unless the bundle is
		// already known and belongs to the host application's own package.
		boolean isDownloadBundle = true;
		if (baseBundle != null) {
			String packageName = baseBundle.getPackageName();
			if (packageName != null
					&& packageName.equals(mApplication.getAndroidContext()
							.getPackageName())) {
				isDownloadBundle = false;
			}
		}
		if (isDownloadBundle) {
			buffer.append("?");
			buffer.append("appAlias");
			buffer.append("=");
			buffer.append(Utils.getAppName(mApplication.getAndroidContext()));
			buffer.append("&");
			buffer.append("appVersionCode");
			buffer.append("=");
			buffer.append(Utils.getAppVersionCode(mApplication
					.getAndroidContext()));
		}
		String url = buffer.toString();
		String downloadFolder = MCloudRunTimeFeature
				.getBundleDownloadFolder(mApplication.getAndroidContext());
		// Prefers the checked URL when it is a full http or https address; otherwise the assembled
		// URL is used.
		return downloadBundle(
				bundleAlias,
				bundleUrl.startsWith("http") ? bundleUrl : url,
				downloadFolder, callback, hasLogin);
	}

	/**
	 * Returns the service's task id. If the service call throws, failure is reported to the
	 * callback and an empty string is returned.
	 */
	private String downloadBundle(final String bundleAlias, String url,
			String savePath, final IMBusAccessCallback callback,
			boolean hasLogin) {
		String taskId = "";
		try {
			// Turns the download service's two result formats into callDownloadResult calls for
			// the caller's callback.
			IMBusAccessCallback.Stub downloadBusAccessCallback = new IMBusAccessCallback.Stub() {
				@Override
				public void onResult(CallbackResults callResults)
						throws RemoteException {
					Object[] params = (Object[]) callResults.getResults();
					if ((params == null) || (params.length == 0)) {
						callDownloadResult(-1L, -1L, null, 1, callback);
						return;
					}

					try {
						long currentFileSize = -1, fileSize = -1;
						String resultCode = "MDD05";
						String bundlePath = null;
						boolean isNewDownloadBundleSupport = false;
						// A Map first parameter is the newer format: the code sits under "code"
						// (default "MDD05"), and the sizes and save path sit under "result".
						// Otherwise the params are an Integer code, a Long current size, a Long
						// total size and a String path.
						if (params[0] instanceof Map) {

							isNewDownloadBundleSupport = true;
							Map resultMap = (Map) params[0];
							if (resultMap.containsKey("result")) {
								Map result = (Map) resultMap.get("result");
								if (result.containsKey("currentFileSize")) {
									currentFileSize = (Long) result
											.get("currentFileSize");
								}
								if (result.containsKey("fileSize")) {
									fileSize = (Long) result.get("fileSize");
								}
								if (result.containsKey("savePath")) {
									bundlePath = (String) result.get("savePath");
								}
							}
							if (resultMap.containsKey("code")) {
								resultCode = (String) resultMap.get("code");
							}
						} else {
							resultCode = String.valueOf(((Integer) params[0])
									.intValue());
							currentFileSize = (Long) params[1];
							fileSize = (Long) params[2];
							bundlePath = (String) params[3];
						}

						if (isNewDownloadBundleSupport) {
							// In the newer format, MDD00 forwards progress with code 0 and MDD01
							// means finished. Any other code is a failure, including the MDD05
							// default when "code" is absent.
							if ("MDD00".equals(resultCode)) {
								callDownloadResult(currentFileSize, fileSize,
										null, 0, callback);
							} else if ("MDD01".equals(resultCode)) {
								handleDownloadResult(bundleAlias, bundlePath,
										callback);
							} else {
								mLogTool.e(TAG, "download fail: " + bundleAlias);
								callDownloadResult(-1L, -1L, null, 1, callback);
							}
						} else {
							// In the older format, sizes of -1 mark the final message. For example
							// (0, -1, -1, path) goes to handleDownloadResult, while (3, -1, -1,
							// null) is logged and forwarded with code 3. Messages with real sizes
							// are progress and pass their code through unchanged.
							if ((currentFileSize == -1) || (fileSize == -1)) {
								if (Integer.valueOf(resultCode).intValue() == 0) {
									handleDownloadResult(bundleAlias,
											bundlePath, callback);
									return;
								}
								mLogTool.e(TAG, "download fail: " + bundleAlias);
							}

							callDownloadResult(currentFileSize, fileSize, null,
									Integer.valueOf(resultCode).intValue(),
									callback);
						}
					} catch (Exception e) {
						// A cast failure, such as a size that is not a Long, lands here and is
						// reported as a failure.
						mLogTool.e(TAG, "download have an exception: ", e);
						callDownloadResult(-1L, -1L, null, 1, callback);
					}
				}

			};
			// The returned task id is what pauseOrCancelDownload expects. Results arrive later on
			// the stub above.
			taskId = DownloadBundle.Proxy.asInterface().multiDownloadFile(
					mApplication.getAndroidContext(), url, hasLogin, savePath,
					1, 0, null, null, downloadBusAccessCallback);
			return taskId;
		} catch (Exception e) {
			mLogTool.e(TAG, "download have an exception: ", e);
			callDownloadResult(-1L, -1L, null, 1, callback);
		}
		return taskId;
	}

	/**
	 * Normalises the downloaded file name and reports success. The finally block stores the path
	 * and calls back with code 0 even if a rename step threw.
	 */
	@SuppressLint("NewApi")
	private void handleDownloadResult(String bundleAlias,
			String saveFilePath, IMBusAccessCallback callback) {
		try {
			// Splits at the last slash and last dot. For example "/d/mcloud_x.tmp" gives folder
			// "/d", file "mcloud_x.tmp" and base "mcloud_x". A name without a dot throws here, so
			// both renames are skipped.
			int index = saveFilePath.lastIndexOf("/");
			String saveFolder = saveFilePath.substring(0, index);
			String fileName = saveFilePath.substring(index + 1,
					saveFilePath.length());
			String onlyFileName = fileName.substring(0,
					fileName.lastIndexOf("."));
			// A file with the mcloud_ prefix that yields no package info is renamed to .jar, so
			// the next lookup takes the manifest-parsing branch.
			if (onlyFileName.startsWith("mcloud_")) {
				PackageInfo packageInfo = getPackageInfo(saveFilePath);
				if (packageInfo == null) {
					File file = new File(saveFilePath);
					String newFilePath = saveFolder + File.separator
							+ onlyFileName + ".jar";
					if (file.renameTo(new File(newFilePath))) {
						saveFilePath = newFilePath;
					}
				}
			}
			// When the bundle type reads as negative, the file is renamed to the package name plus
			// .apk in the same folder. A failed rename keeps the old path.
			PackageInfo packageInfo = getPackageInfo(saveFilePath);
			if (packageInfo != null) {
				int bundleType = getBundleTypeFromMetaData(packageInfo);
				if (bundleType < 0) {
					String newFilePath = saveFolder + File.separator
							+ packageInfo.packageName + ".apk";
					if (new File(saveFilePath).renameTo(new File(newFilePath))) {
						saveFilePath = newFilePath;
					}

				}
			}
		} catch (Exception e) {
			mLogTool.e(TAG, "handleDownloadResult have Exception: ", e);
		} finally {
			// Keyed by alias, so a later download of the same alias replaces the stored path.
			// commit writes synchronously before the callback fires.
			SharedPreferences sharedPreferences = mApplication
					.getAndroidContext().getSharedPreferences(
							"mcloud_downloaded_bundle_share_preferences", 0);
			SharedPreferences.Editor editor = sharedPreferences.edit();
			editor.putString(bundleAlias, saveFilePath);
			editor.commit();
			callDownloadResult(-1L, -1L, saveFilePath, 0, callback);
		}
	}

	/**
	 * Returns true when the service call did not throw, and false otherwise.
	 */
	public boolean pauseOrCancelDownload(String downloadTaskId,
			boolean isOnlyPause) {
		boolean result = false;
		try {
			DownloadBundle downloadBundle = DownloadBundle.Proxy.asInterface();
			if (isOnlyPause) {
				downloadBundle.pauseMultiDownloadFile(downloadTaskId, null);
			} else {
				downloadBundle.cancelTask(downloadTaskId);
			}
			result = true;
		} catch (Exception e) {
			mLogTool.e(TAG, "pauseOrCancelDownload have Exception: ", e);
		}
		return result;
	}

	/**
	 * An Integer entry is used directly. A string is parsed as a number, and otherwise mapped
	 * through BundleType.getIndexByName, so "2" gives 2. Returns -1 when the entry is absent or
	 * empty. Missing meta-data also gives -1, with the exception logged as a warning.
	 */
	@SuppressLint("NewApi")
	public int getBundleTypeFromMetaData(PackageInfo packageInfo) {
		int bundleType = -1;
		try {
			if (packageInfo.applicationInfo.metaData
					.get("com.huawei.hae.mcloud.BUNDLE_TYPE") == null) {
				return bundleType;
			}
			if (packageInfo.applicationInfo.metaData
					.get("com.huawei.hae.mcloud.BUNDLE_TYPE") instanceof Integer) {
				bundleType = packageInfo.applicationInfo.metaData.getInt(
						"com.huawei.hae.mcloud.BUNDLE_TYPE", -1);
			} else {
				String defaultValue = "";
				String bundleTypeValue = packageInfo.applicationInfo.metaData
						.getString("com.huawei.hae.mcloud.BUNDLE_TYPE", defaultValue);
				if (!TextUtils.isEmpty(bundleTypeValue)) {
					try {
						bundleType = Integer.valueOf(bundleTypeValue);
					} catch (Exception e) {
						bundleType = BundleType.getIndexByName(bundleTypeValue);
					}
				}
			}
		} catch (Exception e) {
			mLogTool.w(TAG, "getBundleTypeFromMetaData have an exception: " + e);
		}
		return bundleType;
	}

	/**
	 * Maps a type index to a new bundle bound to the runtime. Any index outside the four types,
	 * including -1, gives null.
	 */
	public BaseBundle buildBundleFromType(int bundleType) {
		if (BundleType.EXTERNAL.getIndex() == bundleType) {
			return new ExternalBundle(mApplication);
		} else if (BundleType.INTERNAL.getIndex() == bundleType) {
			return new InternalBundle(mApplication);
		} else if (BundleType.LIB.getIndex() == bundleType) {
			return new LibBundle(mApplication);
		} else if (BundleType.JSBUNDLE.getIndex() == bundleType) {
			return new JSBundle(mApplication);
		}
		return null;
	}

	private static final int MESSAGE_WHAT_SHOW_UPGRADE_BUNDLE_DIALOG = 101;
	/**
	 * Bound to the main looper, so the upgrade dialog is shown on the UI thread whatever thread
	 * sent the message.
	 */
	private Handler mBundleActionHandler = new Handler(Looper.getMainLooper()) {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MESSAGE_WHAT_SHOW_UPGRADE_BUNDLE_DIALOG:
				mApplication.getBundleDialogHelper()
						.showUpgradeBundleDialog();
				break;
			}
		}
	};

	/**
	 * Removing the pending message first restarts the delay on each call. Repeated calls within
	 * the interval therefore produce one dialog, shown one interval after the last call.
	 */
	public void sendUpgradeBundleMessage() {
		if (mApplication.getGlobalDataManager()
				.isAutoDownloadAndCheckVersion()
				&& BundleDialogHelper.isShowUpgradeBundleMessage()) {
			mBundleActionHandler
					.removeMessages(MESSAGE_WHAT_SHOW_UPGRADE_BUNDLE_DIALOG);
			mBundleActionHandler
					.sendEmptyMessageDelayed(
							MESSAGE_WHAT_SHOW_UPGRADE_BUNDLE_DIALOG,
							BundleVersionCheckHelper
									.getBundleUpgradeIntervalTime());
		}
	}

	/**
	 * Downloads every alias. Once each has produced a final result, the successes are recorded as
	 * upgraded and are either installed directly or announced in a notification, depending on the
	 * no-popup setting.
	 */
	public void downloadUpgradedBundles(final String[] serviceAlias) {
		final List<String> downloadFailedBundleAlias = new ArrayList<String>();
		final List<String> downloadSuccessBundleAlias = new ArrayList<String>();
		final List<String> downloadSuccessBundlePath = new ArrayList<String>();
		for (int i = 0; i < serviceAlias.length; i++) {
			final String bundleAlias = serviceAlias[i];
			mApplication.getBundleHelper().downloadBundle(bundleAlias,
					new IMBusAccessCallback.Stub() {
						@Override
						public void onResult(CallbackResults callResults)
								throws RemoteException {
							Object[] params = (Object[]) callResults
									.getResults();
							// These results come from callDownloadResult, so the order is current
							// size, total size, path, code.
							long currentFileSize = (Long) params[0];
							long fileSize = (Long) params[1];
							String bundlePath = (String) params[2];
							int resultCode = (Integer) params[3];
							// Only final messages, marked by a size of -1, are counted; progress
							// messages are ignored.
							if (currentFileSize == -1 || fileSize == -1) {
								if (resultCode == 0) {
									downloadSuccessBundleAlias
											.add(bundleAlias);
									downloadSuccessBundlePath.add(bundlePath);
								} else {
									downloadFailedBundleAlias.add(bundleAlias);
								}
							}
							// The batch is complete when successes plus failures equal the alias
							// count. For example, with three aliases, two successes and one
							// failure trigger the upgrade step.
							if (downloadSuccessBundleAlias.size()
									+ downloadFailedBundleAlias.size() == serviceAlias.length) {
								for (String successBundleAlias : downloadSuccessBundleAlias) {
									mApplication.getGlobalDataManager()
											.addUpgradedBundleSet(
													successBundleAlias);
								}

								if (BundleVersionCheckHelper
										.isUpgradeBundleWithNoPopup()) {
									DialogActivity
											.upgradeBundles(
													mApplication,
													downloadSuccessBundleAlias
															.toArray(new String[] {}),
													downloadSuccessBundlePath
															.toArray(new String[] {}));
								} else {
									BundleNotificationHelper
											.showUpgradeNotification(
													mApplication
															.getAndroidContext(),
													downloadSuccessBundleAlias
															.toArray(new String[] {}),
													downloadSuccessBundlePath
															.toArray(new String[] {}),
													true);
								}
							}
						}
					});
		}
	}

	/**
	 * Expects data as a BUNDLE_ACTION followed by a payload; any other length returns without
	 * calling back. ADD or REPLACE counts as installed. Any other action reports a null service
	 * and URL.
	 */
	private void handleInstallExternalBundleResult(Object data,
			String[] servicesAlias, IBusRouterCallback callback) {
		Object[] action_result = (Object[]) data;
		if (2 != action_result.length) {
			return;
		}
		BUNDLE_ACTION action = (BUNDLE_ACTION) action_result[0];
		switch (action) {
		case ADD:
		case REPLACE:
			callOnInstallExternalResult(servicesAlias, callback);
			break;
		default:
			BundleServiceFindHelper.callOnFindServiceResult(mApplication, null,
					null, true, callback);
			break;
		}
	}

	/**
	 * Only DELETE is treated as an uninstall outcome; its payload is the removed BaseBundle.
	 */
	private void handleUnInstallExternalBundleResult(Object data,
			IBusRouterCallback callback) {
		Object[] action_result = (Object[]) data;
		if (2 != action_result.length) {
			return;
		}
		BUNDLE_ACTION action = (BUNDLE_ACTION) action_result[0];
		switch (action) {
		case DELETE:
			BaseBundle baseBundle = (BaseBundle) action_result[1];
			callOnUninstallExternalBundleResult(baseBundle, callback);
			break;
		default:
			BundleServiceFindHelper.callOnFindServiceResult(mApplication, null,
					null, true, callback);
			break;
		}
	}

	/**
	 * Walks the aliases and stops at the first installed bundle whose action URL is null,
	 * reporting that alias as the service. Otherwise resultUrl holds the last URL built, so for
	 * installed aliases a and b, b's URL is reported. The finally block reports even after an
	 * exception.
	 */
	private void callOnInstallExternalResult(String[] servicesAlias,
			IBusRouterCallback callback) {
		String resultUrl = null;
		String resultService = null;
		try {
			for (int i = 0; i < servicesAlias.length; ++i) {
				BaseBundle bundle = mApplication.getBundleDataManager()
						.getBundleByBundleAlias(servicesAlias[i]);
				if (null != bundle) {
					resultUrl = bundle.buildActionURL(servicesAlias[i]);
					if (null == resultUrl) {
						resultService = servicesAlias[i];
						break;
					}
				}
			}
		} catch (Exception e) {
			mLogTool.e(TAG, "handleInstallResult have Exception: ", e);
		} finally {
			BundleServiceFindHelper.callOnFindServiceResult(mApplication,
					resultService, resultUrl, true, callback);
		}
	}

	/**
	 * A null URL means the package is still present or no bundle was given; an empty string means
	 * it is gone.
	 */
	private void callOnUninstallExternalBundleResult(BaseBundle baseBundle,
			IBusRouterCallback callback) {
		boolean isContains = true;
		if (null != baseBundle) {
			isContains = mApplication.getBundleDataManager().containsBundle(
					baseBundle.getPackageName());
		}
		String resultUrl = isContains ? null : "";
		BundleServiceFindHelper.callOnFindServiceResult(mApplication, null,
				resultUrl, true, callback);
	}

	/**
	 * Packs the values as current size, total size, path, code. A null callback is skipped, and a
	 * remote failure is only logged.
	 */
	private void callDownloadResult(long currentFileSize, long fileSize,
			String bundlePath, int resultCode, IMBusAccessCallback callback) {
		if (callback == null) {
			return;
		}
		CallbackResults results = new CallbackResults(Long.valueOf(currentFileSize),
				Long.valueOf(fileSize), bundlePath, resultCode);
		try {
			callback.onResult(results);
		} catch (RemoteException e) {
			mLogTool.e(TAG, "download have an RemoteException: ", e);
		}
	}

	/**
	 * Returns the first .pjt file directly inside folder; otherwise it recurses into the first
	 * listed entry only. listFiles gives no defined order, so with several subfolders the result
	 * depends on it. A plain file or unreadable folder gives null.
	 */
	public static File getMMLProjectFile(File folder) {
		File file = null;
		File files[] = folder.listFiles();
		if (files != null) {
			for (File f : files) {
				if (f.isFile()) {
					if (f.getName().endsWith(".pjt")) {
						return f;
					}
				}
			}
			if (files.length > 0) {
				file = getMMLProjectFile(files[0]);
			}
		}
		return file;
	}

	/**
	 * External entities are disabled when the parser supports it. Project fields come from root
	 * attributes: missing ones become empty strings, and lockApp is false unless it reads "true"
	 * ignoring case.
	 */
	public static JSBundle.MMLProjectData parseStream(InputStream in)
			throws Exception {
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		try {
			factory.setFeature(
					"http://xml.org/sax/features/external-general-entities",
					false);
			factory.setFeature(
					"http://xml.org/sax/features/external-parameter-entities",
					false);
		} catch (ParserConfigurationException e) {
			// parser does not support these features; keep its defaults
		}
		DocumentBuilder builder = factory.newDocumentBuilder();
		Document dom = builder.parse(in);
		Element root = dom.getDocumentElement();
		JSBundle.MMLProjectData projectData = new JSBundle.MMLProjectData();
		projectData.name = root.getAttribute("name");
		projectData.id = root.getAttribute("id");
		projectData.icon = root.getAttribute("icon");
		projectData.startPage = root.getAttribute("startPage");
		projectData.versionName = root.getAttribute("versionName");
		projectData.versionCode = root.getAttribute("versionCode");
		projectData.lockApp = Boolean
				.parseBoolean(root.getAttribute("lockApp"));
		return projectData;
	}

	/**
	 * Extracts .pjt entries into a pjt_temp folder beside the bundle and parses the project file
	 * found there. The folder is deleted in every case. Returns null on any failure, including
	 * when no project file exists, because opening a null file throws.
	 */
	public static JSBundle.MMLProjectData getMMLProjectData(String bundlePath) {
		String tempFolder = null;
		try {
			File bundle = new File(bundlePath);
			String parentFile = bundle.getParent();
			tempFolder = parentFile + File.separator + "pjt_temp";
			FileUtils.extractZipFileWithExtension(bundlePath, ".pjt",
					tempFolder);
			File projectFile = getMMLProjectFile(new File(tempFolder));
			InputStream in = new FileInputStream(projectFile);
			try {
				return parseStream(in);
			} finally {
				in.close();
			}
		} catch (Exception e) {
			LogTools.getInstance().e(TAG, "getMMLProjectData have an exception:",
					e);
		} finally {
			if (tempFolder != null) {
				FileUtils.deleteFolder(tempFolder);
			}
		}
		return null;
	}

	/**
	 * Used as the first element of observer data. EXIT has no case of its own here and takes the
	 * default branches.
	 */
	public enum BUNDLE_ACTION {
		ADD, DELETE, REPLACE, EXIT
	}
}
