/*
 * Bound Android service that resolves a service alias into an action URL string and reports it,
 * with a result code, to a callback supplied by the caller. Each findService binder call starts
 * its own FindServiceTask thread. That thread waits until the bundle list is synchronized, then
 * claims the alias in the GlobalDataManager find-service set, so that concurrent searches for the
 * same alias wait instead of running twice. It then tries the proxy aliases, the cached bundle
 * data and finally BundleServiceFindHelper, in that order. Whichever path answers removes the
 * alias from the set, and that removal releases any waiting threads.
 */
package com.huawei.hae.mcloud.rt.mbus.mbusrouter.service;

import android.app.Service;
import android.content.Intent;
import android.net.Uri;
import android.os.Binder;
import android.os.IBinder;
import android.os.Process;
import android.os.RemoteException;

import com.huawei.hae.mcloud.bundle.logbundle.utils.LogTools;
import com.huawei.hae.mcloud.rt.MCloudRunTime;
import com.huawei.hae.mcloud.rt.data.BaseBundle;
import com.huawei.hae.mcloud.rt.helper.BundleServiceFindHelper;
import com.huawei.hae.mcloud.rt.manager.BundleDataManager;
import com.huawei.hae.mcloud.rt.manager.GlobalDataManager;
import com.huawei.hae.mcloud.rt.mbus.access.MBusAccessProviderService;
import com.huawei.hae.mcloud.rt.apkplugin.Plugin;
import com.huawei.hae.mcloud.rt.utils.RootUtils;

public class BusRouterService extends Service {
	
	private static final String TAG = "BusRouterService";
	
	/**
	 * Set by attachApplication. While it is still null, findService casts the application context
	 * instead, so that context has to be an MCloudRunTime.
	 */
	private MCloudRunTime mApplication;
	
	@Override
    public IBinder onBind(Intent intent) {
        return mBinder;  
    } 
	
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		return START_STICKY;
	}

	@Override
	public void onCreate() {
	
	}
	
	public void attachApplication(MCloudRunTime application) {
		this.mApplication = application;
	}
	
	private final IBusRouterService.Stub mBinder = new IBusRouterService.Stub() {
		
		// Synchronized on the stub only while the task is built and started. The search itself is
		// not serialized, because each call runs on its own thread.
		@Override
		public synchronized void findService(String servicesAlias, boolean isForceInstall, IBusRouterCallback iBusRouterCallback) throws RemoteException {
		    boolean isInternalCall = false;
		    // Getting the calling pid outside a binder transaction yields this process's own pid,
		    // so same-process calls count as internal. Internal calls skip the proxy aliases and
		    // may be answered as static bundles.
		    if(Process.myPid() == Binder.getCallingPid()) {
		        isInternalCall = true;
		    }
			MCloudRunTime application = null;
			if(mApplication != null){
			    application = mApplication;
			}else {
			    application = (MCloudRunTime)getApplicationContext();
			}
			FindServiceTask findServiceTask = new FindServiceTask(application, servicesAlias, iBusRouterCallback, isInternalCall, isForceInstall);
			findServiceTask.start();
		}
	};
		
	class FindServiceTask extends Thread {
		
		private final boolean mIsInternalCall;
		
		private final String  mServiceAlias;
		
		private final IBusRouterCallback mIBusRouterCallback;
		
    	private final GlobalDataManager mGlobalDataManager;
    	
    	private final BundleDataManager mBundleDataManager;
    	
    	private final boolean mForceInstall;
    	
        private final MCloudRunTime mApplication;
        
        public FindServiceTask(MCloudRunTime application, String serviceAlias, IBusRouterCallback iBusRouterCallback, boolean isInternalCall, boolean isForceInstall) {
            mServiceAlias         = serviceAlias;
            mIBusRouterCallback   = iBusRouterCallback;
            mIsInternalCall       = isInternalCall;
            mForceInstall         = isForceInstall;
            
            mApplication          = application;
            mGlobalDataManager    = mApplication.getGlobalDataManager();
            mBundleDataManager    = mApplication.getBundleDataManager();
        }
        
        @Override
        public void run() {
        	
        	//判断当前设备是否Root，Root设备上只允许查找SecurityBundle
        	if(mIBusRouterCallback != null  &&  RootUtils.isDeviceRooted(mApplication.getAndroidContext()) && !"SecurityBundle".equals(mServiceAlias)) {
        		// Only reached when a callback exists. On a device that RootUtils reports as
        		// rooted, any alias other than SecurityBundle gets a null URL and result code
        		// -301, and no find-service entry is added.
        		try {
   
				mIBusRouterCallback.onFindServiceResult(null, -301);
				} catch (RemoteException e) {
					mApplication.getLogTool().e(TAG, "handleFindProxyBundleService have an RemoteException:", e);
				}  
        	} else {
        		
        		//如果应用列表没有同步。在这里直接进行等待
        		while(!mGlobalDataManager.isSynchronizedBundleCompleted()) {
                    // Polls every 20 ms with no timeout. An interrupt is logged and the loop keeps
                    // waiting.
                    try {
                        Thread.sleep(20);
                    } catch (InterruptedException e) {
                        LogTools.getInstance().e(TAG, "find service have an exception:", e);
                    }  
                }
        		
            	//判断当前服务是否被其他线程查找过，防止同时被多个线程同时调起
                boolean isContainFindService = false;
                // Check and add happen under one lock, so of two threads asking for the same alias
                // only the first claims it. The second sees the alias present and waits below.
                synchronized (BusRouterService.this) {
                    isContainFindService = mGlobalDataManager.containsFindServiceBundleSet(mServiceAlias);
                    if(!isContainFindService) {//没有被列入
                        mGlobalDataManager.addFindServiceBundleSet(mServiceAlias);
                    } 
                }
                //如果包含是在其他线程查找，则需要等待结果，然后取Cache中的Bundle值
                while(isContainFindService) {
                    // Loops until the claiming thread's search removes the alias. This thread then
                    // runs the same lookup chain itself.
                    mApplication.getLogTool().i(TAG, "wait for find service:" + mServiceAlias);
                    
                    try {
                        Thread.sleep(20);
                    } catch (InterruptedException e) {
                        LogTools.getInstance().e(TAG, "find service have an exception:", e);
                    }  
                    
                    isContainFindService = mGlobalDataManager.containsFindServiceBundleSet(mServiceAlias);
                }
                
                //先查找代理Bundle，如果没有找到再查找Cache中的Bundle，如果Cache中没有找到，则进入Runtime查找
                if(!findProxyBundleService() && !findBundleServiceInCache()) {
                    // Short-circuit order: a proxy hit skips the cache, and a cache hit skips the
                    // runtime search.
                    findBundleServiceInRuntime();
                } 
        	}
        }
       
        //查找代理Bundle
        private boolean findProxyBundleService() {
            // External calls for one of the four fixed aliases are answered with this host's own
            // package as a proxy app. Internal calls never match here.
            boolean isFindBundleSerice = false;
            
            if(!mIsInternalCall  && ("LoginBundle".equals(mServiceAlias) || "ConfigBundle".equals(mServiceAlias) || "AnyOfficeBundle".equals(mServiceAlias)
                    || "ToolBundle".equals(mServiceAlias))) {
                isFindBundleSerice = true;
                mGlobalDataManager.removeFindServiceBundleSet(mServiceAlias);
                
                if(mIBusRouterCallback != null) {
                    Uri.Builder builer = new Uri.Builder();
                    builer = builer.scheme("bundle").authority("proxyapp").encodedPath(BusRouterService.this.getPackageName());
                    Uri uri = builer.build();
                    try {     
                        mIBusRouterCallback.onFindServiceResult(uri.toString(), 0);
                    } catch (RemoteException e) {
                        mApplication.getLogTool().e(TAG, "handleFindProxyBundleService have an RemoteException:", e);
                    }
                }
            }
            return isFindBundleSerice;
        }
        
		//查找Cache中的Bundle列表，如果找到，直接返回基本信息
        private boolean findBundleServiceInCache() {
            
            // A null or empty result makes the method return false with the alias still in the
            // find-service set, leaving the runtime search to clear it.
            String actionURL = null;
            //判断是否为框架服务
            // A provider registered in this process (MBusAccessProviderService.setServiceProvider),
            // or one whose bundle application the host meta-data names, is reached as a static
            // bundle, with no bundle file and no binding.
            if (mIsInternalCall && (MBusAccessProviderService.getServiceProvider(mServiceAlias) != null
                    || Plugin.getMapMetaData(mApplication.getAndroidContext()).containsKey(mServiceAlias))) {
                actionURL = new Uri.Builder().scheme("bundle").authority("staticapp").encodedPath(mServiceAlias).build().toString();
            } else if(mApplication.getGlobalDataManager().containsInternalBundleAlias(mServiceAlias)) {
            	Uri.Builder builer = new Uri.Builder();
            	builer = builer.scheme("bundle").authority("remoteapp").encodedPath(mApplication.getAndroidContext().getPackageName());

                Uri uri = builer.build();
                actionURL = uri.toString();
            } else {
            	// No matching bundle means a logged miss and a false result, so run() falls
            	// through to the runtime search.
            	BaseBundle baseBundle = mBundleDataManager.getBundleByBundleAlias(mServiceAlias);
            	if(baseBundle != null) {
            		actionURL = baseBundle.buildActionURL(mServiceAlias);
            	} else {
                     mApplication.getLogTool().d(TAG, "can not find: " + mServiceAlias + " in Cache!");
                     return false;
                
            	}
            	
            }

            if(actionURL != null && actionURL.length() > 0) {
                // Removed before the callback, so waiting threads are released even when the
                // callback is null or throws RemoteException.
                mGlobalDataManager.removeFindServiceBundleSet(mServiceAlias);
            	if(mIBusRouterCallback != null) {
                    try {
                    	mIBusRouterCallback.onFindServiceResult(actionURL, 0);
                    } catch (RemoteException e) {
                        mApplication.getLogTool().e(TAG, "findBundleServiceInBusRouter have an RemoteException:", e);
                    }
            	}
            	return true;
            }
            
            return false;
        }
        
        private void findBundleServiceInRuntime() {
            // The wrapper callback clears the alias from the find-service set before relaying the
            // result, so this path also releases waiting threads. mForceInstall is passed through
            // unchanged.
            BundleServiceFindHelper.findService(mApplication, mServiceAlias, mForceInstall, new IBusRouterCallback.Stub() {
                @Override
                public void onFindServiceResult(String actionUrl, int result) throws RemoteException {
                    mGlobalDataManager.removeFindServiceBundleSet(mServiceAlias);
                    if(mIBusRouterCallback != null) {
                        mIBusRouterCallback.onFindServiceResult(actionUrl, result);
                    }
                }
            });
        }
    }
}
