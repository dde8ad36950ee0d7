/*
 * Coordinates two kinds of download: library-managed entries, through the DownloadManager built in
 * initDownloadConfig, and EDM entries, each run on its own thread named after its id. getInstance
 * creates one shared instance, whose constructor configures the library, registers a network
 * broadcast receiver and sets the need-download flag from the Wi-Fi-only preference and the
 * current network, copying it into MyCookieManager. downloadEdm caches each started EDM entry by
 * id and gives its thread mHandler, which forwards progress messages on the main thread to the
 * listener registered under that id. Stopping and pausing change status on the cached entry, and
 * stopping also interrupts the thread found by name. onDestory pauses everything and unregisters
 * the receiver.
 */
package com.huawei.hwc.download.common;

import android.content.Context;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.wifi.WifiManager;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import cn.woblog.android.downloader.DownloadService;
import cn.woblog.android.downloader.callback.DownloadManager;
import cn.woblog.android.downloader.config.Config;
import cn.woblog.android.downloader.config.MyCookieManager;
import cn.woblog.android.downloader.domain.DownloadInfo;

import com.huawei.hc.utils.FileUtil;
import com.huawei.hc.utils.IFileUtils;
import com.huawei.hc.utils.IPreferences;
import com.huawei.hwc.HwcApp;
import com.huawei.hwc.dlna.util.NetUtil;
import com.huawei.hwc.download.db.DBController;
import com.huawei.hwc.download.entity.EdmDownloadInfolocal;
import com.huawei.hwc.download.entity.MyBusinessInfLocal;
import com.huawei.hwc.download.util.EDMDOwnloadThread;
import com.huawei.hwc.download.util.EdmDownloadProgressListener;

import java.io.File;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class MyDownLoadManager {

	public static String INFO_VIDEO = "video";// 视频
	public static String INFO_AUDIO = "audio";// 音频
	public static String INFO_DOCUMENT = "document";// 文档

	/**
	 * Downloaded files go under hwc_download at the external storage root; init creates this
	 * directory if it is missing.
	 */
	public static String DOWNLOADPATH = Environment.getExternalStorageDirectory().getAbsolutePath().concat("/hwc_download/");

	private DownloadManager downloadManager;
	private static MyDownLoadManager myDownLoadManager;
	private Context mContext;
	private DownloadInfo downloadInfo;

	// 所有下载线程的监听器
	private Map<Integer, EdmDownloadProgressListener> listeners = new HashMap<Integer, EdmDownloadProgressListener>();

	/**
	 * EDM entries started by downloadEdm, keyed by id; pause and stop set status on the cached
	 * object, the same instance handed to its download thread, then drop it from the map.
	 */
	private Map<Integer, EdmDownloadInfolocal> edmDownloadingCaches = new HashMap<Integer, EdmDownloadInfolocal>();

	private NetWorkChangReceiver netWorkChangReceiver;
	public DownloadManager getDownloadManager() {
		return downloadManager;
	}

	/**
	 * Set in init; stays null if DBController.getInstance throws SQLException there.
	 */
	private DBController dbController;

	/**
	 * Each assignment is paired with the same value sent to MyCookieManager, so the two stay in
	 * step.
	 */
	private boolean isNeedDownload;// 是否需要下载

	public MyDownLoadManager() {
		init();
	}

	private void init() {
		mContext = HwcApp.getInstance();
		// initDownloadConfig gets its own DBController reference for the library config; the field
		// is assigned separately just below.
		initDownloadConfig();
		try {
			dbController = DBController.getInstance(HwcApp.getInstance().getApplicationContext());
		} catch (SQLException e) {
			e.printStackTrace();
		}
		// Registered on the application context, so onDestory has to unregister it once this
		// instance is done.
		registerService();
		// 如果选中了仅WIFI下载
		if (IPreferences.isOnlyWifiDownload()) {
			// 是WIFI网络
			if (NetUtil.isWIFIActivate(HwcApp.getInstance())) {
				isNeedDownload = true;
				MyCookieManager.getInstance().setNeedDownload(true);
			} else {
				// Wi-Fi-only is on but Wi-Fi is not active, so downloads are held off until
				// setNeedDownload changes the flag.
				isNeedDownload = false;
				MyCookieManager.getInstance().setNeedDownload(false);
			}
		} else {
			// Wi-Fi-only is off, so downloads are allowed on any network.
			isNeedDownload = true;
			MyCookieManager.getInstance().setNeedDownload(true);
		}
		// mkdirs also creates missing parent directories; its result is not checked.
		File path = new File(DOWNLOADPATH);
		if (!path.exists()) {
			path.mkdirs();
		}
	}

	private void registerService() {
		// The receiver is bound to three broadcasts: Wi-Fi state changes, Wi-Fi network state
		// changes and general connectivity changes.
		netWorkChangReceiver = new NetWorkChangReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);
		filter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);
		filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
		mContext.registerReceiver(netWorkChangReceiver, filter);
	}

	private void initDownloadConfig() {
		try {
			DBController dbController = DBController.getInstance(HwcApp.getInstance());
			Config config = new Config();
			config.setDownloadDBController(dbController);
			// Library limits: 3 tasks at once overall, each using up to 2 threads; both timeouts
			// are set to 10000.
			config.setDownloadThread(3); // 设置全局同时下载线程数
			config.setEachDownloadThread(2); // 设置单个任务同时下载线程数
			config.setConnectTimeout(10000);
			config.setReadTimeout(10000);
			downloadManager = DownloadService.getDownloadManager(HwcApp.getInstance(), config);
		} catch (Exception e) {
			// Any exception is printed and leaves downloadManager null.
			e.printStackTrace();
		}

	}

	public void onDestory() {
		pauseAll();
		mContext.unregisterReceiver(netWorkChangReceiver);
	}

	/**
	 * Lazily creates the shared instance on the first call; later calls return the same object.
	 */
	public static MyDownLoadManager getInstance() {
		if (myDownLoadManager == null) {
			myDownLoadManager = new MyDownLoadManager();
		}
		return myDownLoadManager;
	}

	public void downloadEdm(EdmDownloadInfolocal edmDownloadInfolocal) {
		// Unless the status is 5, any file already at the path is deleted first, so the download
		// starts from an empty file.
		if (edmDownloadInfolocal != null && edmDownloadInfolocal.getStatus() != 5) {
			FileUtil.isFileExitAndDelete(edmDownloadInfolocal.getPath());
		}
		// If a listener is registered for this id, a running thread for it is stopped and the
		// listener dropped, so callers must add the listener again after calling this.
		if (listeners.get(edmDownloadInfolocal.getId()) != null) {
			endEndThread(edmDownloadInfolocal);
			listeners.remove(edmDownloadInfolocal.getId());
		}
		edmDownloadInfolocal.setStatus(2);
		dbController.createOrUpdateEdm(edmDownloadInfolocal);
		edmDownloadingCaches.put(edmDownloadInfolocal.getId(), edmDownloadInfolocal);
		EDMDOwnloadThread edmdOwnloadThread = new EDMDOwnloadThread(edmDownloadInfolocal, mHandler);
		// Naming the thread with the id, for example "42" for id 42, is what lets endEndThread and
		// endEDMThreads find it later.
		Thread thread = new Thread(edmdOwnloadThread, String.valueOf(edmDownloadInfolocal.getId()));
		thread.start();
	}

	/**
	 * 停止下载
	 * 
	 * @param edmDownloadInfolocal
	 */
	public void endEndThread(final EdmDownloadInfolocal edmDownloadInfolocal) {
		if (edmDownloadingCaches.get(edmDownloadInfolocal.getId()) != null) {
			// The cached instance and the argument may be different objects, so both get status 7.
			edmDownloadingCaches.get(edmDownloadInfolocal.getId()).setStatus(7);
			edmDownloadingCaches.remove(edmDownloadInfolocal.getId());
		}
		edmDownloadInfolocal.setStatus(7);
		// 获取线程组
		ThreadGroup currentGroup = Thread.currentThread().getThreadGroup();
		int noThreads = currentGroup.activeCount();
		Thread[] lstThreads = new Thread[noThreads];
		currentGroup.enumerate(lstThreads);
		for (int i = 0; i < noThreads; i++) {
			if (lstThreads[i].getName().equals(String.valueOf(edmDownloadInfolocal.getId()))) {
				lstThreads[i].interrupt();
				// Names are unique per id, so the search stops at the first match.
				break;
			}
		}

	}

	/**
	 * Scratch list reused by endEDMThreads and cleared at the start of each call.
	 */
	List<String> names = new ArrayList<String>();

	/**
	 * Interrupts every thread in the caller's group whose name equals one of the given ids; unlike
	 * endEndThread, it changes no status and leaves edmDownloadingCaches as it is.
	 */
	public void endEDMThreads(List<EdmDownloadInfolocal> edmDownloadInfolocals) {
		// 获取线程组
		ThreadGroup currentGroup = Thread.currentThread().getThreadGroup();
		int noThreads = currentGroup.activeCount();
		Thread[] lstThreads = new Thread[noThreads];
		currentGroup.enumerate(lstThreads);
		names.clear();
		for (EdmDownloadInfolocal infolocal : edmDownloadInfolocals) {
			names.add(String.valueOf(infolocal.getId()));
		}
		for (int i = 0; i < noThreads; i++) {
			if (names.contains(lstThreads[i].getName())) {
				lstThreads[i].interrupt();
			}
		}

	}

	/**
	 * Bound to the main looper, so listener callbacks run on the UI thread whatever thread sends
	 * the message; only what 1, carrying an EdmDownloadInfolocal, is handled.
	 */
	Handler mHandler = new Handler(Looper.getMainLooper()) {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1:
				EdmDownloadInfolocal response = (EdmDownloadInfolocal) msg.obj;
				Integer key = null;
				for (Iterator<Integer> it = listeners.keySet().iterator(); it.hasNext();) {
					key = it.next();
					if (response.getId() != key) {// 不是期望的监听器
						continue;
					}
					EdmDownloadProgressListener listener = listeners.get(key);
					if (listener != null) {
						listener.onProgress(response);
					} else {
						listeners.remove(listener);
					}

				}
				break;
			default:
				break;
			}
		};
	};

	/**
	 * 添加进度回调接口
	 * 
	 * @Title: addEdmDownloadProgressListener
	 * @param id
	 *            线程ID
	 * @param listener
	 */
	public void addEdmDownloadProgressListener(int id, EdmDownloadProgressListener listener) {
		// One listener per id; a later call for the same id replaces the earlier listener.
		listeners.put(id, listener);
	}

	/**
	 * 移除进度回调接口
	 * 
	 * @Title: removeEdmDownloadProgressListener
	 * @param id
	 */
	public void removeEdmDownloadProgressListener(int id) {
		listeners.remove(id);
	}

	/**
	 * 清除进度回调接口
	 * 
	 * @Title: claenEdmDownloadProgressListener
	 */
	public void claenEdmDownloadProgressListener() {
		listeners.clear();
	}

	/**
	 * 创建或者更新信息
	 * 
	 * @param edmDownloadInfolocal
	 */
	public void createOrUpdateEdm(EdmDownloadInfolocal edmDownloadInfolocal) {
		dbController.createOrUpdateEdm(edmDownloadInfolocal);
	}

	/**
	 * 删除一个信息
	 * 
	 * @param id
	 */
	public void deleteMyDownloadInfo(int id) {
		try {
			dbController.deleteMyDownloadInfo(id);
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 删除多个信息
	 * 
	 * @param downloadInfos
	 */
	public void deleteMyDownloadInfos(List<DownloadInfo> downloadInfos) {
		// Files are deleted first, then the entries are removed from the library and the ids from
		// the database; a SQLException is printed after the files are already gone.
		List<Integer> ids = new ArrayList<Integer>();
		for (int i = 0; i < downloadInfos.size(); i++) {
			ids.add(downloadInfos.get(i).getId());
			IFileUtils.deleteFile2(downloadInfos.get(i).getPath());
		}
		try {
			downloadManager.removes(downloadInfos);
			dbController.deleteMyDownloadInfos(ids);
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 返回指定信息。
	 * 
	 * @param id
	 */
	public MyBusinessInfLocal findMyDownloadInfoById(int id) {

		// Returns null when the lookup throws SQLException.
		MyBusinessInfLocal myBusinessInfo = null;
		try {
			myBusinessInfo = dbController.findMyDownloadInfoById(id);
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return myBusinessInfo;
	}

	/**
	 * 返回一览信息。
	 */
	public List<DownloadInfo> getInfoByType(String type) {
		return downloadManager.findAllInfoByType(type);

	}

	/**
	 * 返回平台下载数据
	 */
	public List<EdmDownloadInfolocal> getEdmInfo() {
		return dbController.findAllEdmInfo();

	}

	public EdmDownloadInfolocal getEdmInfoById(int id) {
		return dbController.getEdmInfoById(id);

	}

	/**
	 * 删除周边下载
	 */
	public void deleteMyDownloadEdm(List<EdmDownloadInfolocal> infolocals) {
		// Threads are stopped and listeners removed before files and database rows are deleted.
		for (int i = 0; i < infolocals.size(); i++) {
			endEndThread(infolocals.get(i));
			listeners.remove(infolocals.get(i).getId());
		}
		List<Integer> ids = new ArrayList<Integer>();
		for (int i = 0; i < infolocals.size(); i++) {
			ids.add(infolocals.get(i).getId());
			IFileUtils.deleteFile2(infolocals.get(i).getPath());
		}
		dbController.deleteEdms(ids);
	}

	public void pauseEdm(EdmDownloadInfolocal edmDownloadInfolocal) {
		// Only entries started through downloadEdm on this instance are affected; the passed
		// object's own status is left unchanged.
		if (edmDownloadingCaches.get(edmDownloadInfolocal.getId()) != null) {
			edmDownloadingCaches.get(edmDownloadInfolocal.getId()).setStatus(4);
			edmDownloadingCaches.remove(edmDownloadInfolocal.getId());
		}
	}

	public void pauseAll() {
		// Unlike pauseEdm, the entries stay in the cache after their status is set to 4.
		for (EdmDownloadInfolocal downloadInfolocal : edmDownloadingCaches.values()) {
			downloadInfolocal.setStatus(4);
		}
		downloadManager.pauseAll();
	}

	/**
	 * 是否需要下载
	 * 
	 * @return true为需要，false为不需要下载
	 */
	public boolean isNeedDownload() {
		return isNeedDownload;
	}

	/**
	 * 
	 * @param isWifi
	 *            true为wifi网络
	 */
	public void setNeedDownload(boolean isWifi) {
		if (isWifi) {// 当前为wifi网络时，直接下载
			isNeedDownload = true;
			MyCookieManager.getInstance().setNeedDownload(true);
		} else {// 当前不是wifi时，判断是否仅Wifi下载
			// Leaving Wi-Fi with Wi-Fi-only on pauses library tasks, but EDM threads and their
			// cached statuses are not touched here.
			if (IPreferences.isOnlyWifiDownload()) {
				isNeedDownload = false;
				MyCookieManager.getInstance().setNeedDownload(false);
				if (downloadManager != null) {
					downloadManager.pauseAll();
				}
			} else {
				isNeedDownload = true;
				MyCookieManager.getInstance().setNeedDownload(true);
			}
		}

	}

}
