/*
 * Carries out the runtime interface for an Android Application: it lazily builds and hands out the
 * shared helpers and managers, a main-thread handler, random numbers and the log tool.
 * dispatchOnCreate is the entry point and runs a root check first. On a rooted device, setup stops
 * and a background thread asks a security bundle to wipe data, then ends the process. Otherwise,
 * and only in the process named like the package, it records the previous runtime version, sets up
 * the message bus and mag environment, registers two built-in service providers, and starts the
 * async runtime initialisation.
 */
package com.huawei.hae.mcloud.rt;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.os.Handler;
import android.os.Looper;

import com.huawei.hae.mcloud.bundle.logbundle.utils.LogTools;
import com.huawei.hae.mcloud.bundle.logbundle.utils.MLog;
import com.huawei.hae.mcloud.rt.apkplugin.Plugin;
import com.huawei.hae.mcloud.rt.async.InitRuntimeAsyncTask;
import com.huawei.hae.mcloud.rt.helper.BundleDialogHelper;
import com.huawei.hae.mcloud.rt.helper.BundleHelper;
import com.huawei.hae.mcloud.rt.manager.BundleDataManager;
import com.huawei.hae.mcloud.rt.manager.GlobalDataManager;
import com.huawei.hae.mcloud.rt.manager.MagManager;
import com.huawei.hae.mcloud.rt.mbus.access.MBusAccess;
import com.huawei.hae.mcloud.rt.mbus.access.MBusAccessProviderService;
import com.huawei.hae.mcloud.rt.service.MCloudRunTimeBundleServiceImpl;
import com.huawei.hae.mcloud.rt.service.MProxyBundleServiceImpl;
import com.huawei.hae.mcloud.rt.utils.MCloudRunTimeFeature;
import com.huawei.hae.mcloud.rt.utils.PermissionUtils;
import com.huawei.hae.mcloud.rt.utils.RootUtils;
import com.huawei.hae.mcloud.rt.utils.Utils;

import java.io.File;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;

public class MCloudRuntimeAppProxy implements MCloudRunTime {

    /**
     * Shared by all instances and seeded once from the clock when the class loads; getRandomNumber
     * draws any int from it, negative values included.
     */
    private static final Random ID_RANDOMER = new Random(System.currentTimeMillis());

    private Application mApplication;

    /**
     * The log tag is supplied by the caller, so log lines carry whatever name the owning
     * Application passes in.
     */
    private String TAG ;

    private MagManager mMagManager;

    private GlobalDataManager mGlobalDataManager;

    private BundleHelper mBundleHelper;

    private BundleDataManager mBundleDataManager;

    private BundleDialogHelper mBundleDialogHelper;

    /**
     * Bound to the main looper when the object is built, so work posted to it runs on the main
     * thread whichever thread created this object.
     */
    private Handler mMainHandler = new Handler(Looper.getMainLooper());

    private LogTools mLogTools;

    public MCloudRuntimeAppProxy(Application application, String TAG) {
        this.mApplication = application;
        this.TAG = TAG;
    }

    public void dispatchOnCreate() {

        // On a rooted device all setup is skipped, because checkDeviceRoot has already started the
        // wipe-and-exit thread.
        if (checkDeviceRoot()) {
            getLogTool().w(TAG, "Device is Rooted!");
            return;
        }

        String currentProcessName = Plugin.getCurrentProcessName(mApplication);

        // Only the process whose name equals the package name runs the setup; any other process of
        // the app returns without it.
        if (mApplication.getPackageName().equals(currentProcessName)) {
            SharedPreferences sharedPreferences = getAndroidContext().getSharedPreferences("runtime_version_file", Context.MODE_PRIVATE);
            // 读取版本
            int version = sharedPreferences.getInt("version", 0);
            // The stored value is absent on first run, which gives 0; the old value goes to the
            // global data manager before it is overwritten with 1.
            getGlobalDataManager().setPrevious(version);
            // commit writes synchronously, so the new value is stored before setup goes on.
            sharedPreferences.edit().putInt("version", 1).commit();

            // init mbus
            MBusAccess.getInstance().init(mApplication);
            // init mag manager
            getMagManager().setMagEnvironment(this);
            // init service provider
            setBuildInBundleServiceProvider();
            // init runtime
            InitRuntimeAsyncTask initRuntimeAsyncTask = new InitRuntimeAsyncTask(this);
            // Started last, after the bus, the mag environment and both providers are in place.
            initRuntimeAsyncTask.start();
        }
    }

    public void printRuntimeInitLog() {
        // 初始化权限检查
        PermissionUtils.init(mApplication);

        // 启动运行时记录时间
        Calendar calendar = Calendar.getInstance();
        // Calendar.MONTH counts from 0, so 1 is added: a date in March gives MONTH 2, which is
        // logged as 3. Only year, month and day appear, with no zero padding.
        String startTime = calendar.get(Calendar.YEAR) + "/" + (calendar.get(Calendar.MONTH) + 1) + "/" + calendar.get(Calendar.DAY_OF_MONTH);
        getLogTool().d(TAG, "Runtime onCreate start:" + startTime + " version: 3.2.8");
        // 记录APK启动包名
        getLogTool().d(TAG, "packageName is:" + mApplication.getPackageName());
    }

    /**
     * bundle帮助类
     */
    @Override
    public synchronized BundleHelper getBundleHelper() {
        // Because the method is synchronized on this object, creation happens once even when
        // several threads call at the same time; the other manager getters follow the same
        // pattern.
        if (mBundleHelper == null) {
            mBundleHelper = new BundleHelper(this);
        }
        return mBundleHelper;
    }

    /**
     * 全局信息管理器
     */
    @Override
    public synchronized GlobalDataManager getGlobalDataManager() {
        if (mGlobalDataManager == null) {
            mGlobalDataManager = new GlobalDataManager();
        }
        return mGlobalDataManager;
    }

    /**
     * mag信息管理器
     */
    @Override
    public synchronized MagManager getMagManager() {
        if (mMagManager == null) {
            mMagManager = new MagManager();
        }
        return mMagManager;
    }

    /**
     * bundle信息管理器
     */
    @Override
    public synchronized BundleDataManager getBundleDataManager() {
        if (mBundleDataManager == null) {
            mBundleDataManager = new BundleDataManager(this);
        }
        return mBundleDataManager;
    }

    /**
     * bundle对话框帮助类
     */
    @Override
    public synchronized BundleDialogHelper getBundleDialogHelper() {
        if (mBundleDialogHelper == null) {
            mBundleDialogHelper = new BundleDialogHelper(this);
        }
        return mBundleDialogHelper;
    }

    /**
     * Android系统Application
     */
    @Override
    public Context getAndroidContext() {
        return mApplication;
    }

    /**
     * 主线程handler
     */
    @Override
    public Handler getMainHandler() {
        return mMainHandler;
    }

    /**
     * 获得随机数
     */
    @Override
    public int getRandomNumber() {
        return ID_RANDOMER.nextInt();
    }

    /**
     * 获得日志工具
     */
    @Override
    public LogTools getLogTool() {
        // Set up on first use with the application context and the verbose level, and later calls
        // reuse the same instance.
        if (mLogTools == null) {
            mLogTools = LogTools.getInstance();
            mLogTools.init(mApplication.getApplicationContext());
            mLogTools.setDebugLevel(MLog.DebugLevel.VERBOSE);
        }
        return mLogTools;
    }

    /**
     * 设置内置bundle服务
     */
    private void setBuildInBundleServiceProvider() {
        // Each alias is marked internal under exactly the name its provider is registered with
        // just below, so the two strings must stay the same.
        getGlobalDataManager().addInternalBundleAlias("MCloudRunTimeBundleService");

        MBusAccessProviderService.setServiceProvider("MCloudRunTimeBundleService", new MCloudRunTimeBundleServiceImpl(this));

        getGlobalDataManager().addInternalBundleAlias("MProxyBundleService");
        // The proxy service receives the Application, while the runtime bundle service receives
        // this runtime object.
        MBusAccessProviderService.setServiceProvider("MProxyBundleService", new MProxyBundleServiceImpl(mApplication));
    }

    /**
     * 检查设备是否Root
     */
    @SuppressWarnings("ConstantConditions")
    private boolean checkDeviceRoot() {
        // Returns true at once; the scan and exit run on a separate thread, so dispatchOnCreate is
        // not held up.
        if (RootUtils.isDeviceRooted(mApplication)) {
            new Thread() {
                @Override
                public void run() {
                    try {
                        // Waits five seconds before scanning; an interrupt only ends the wait
                        // early.
                        Thread.sleep(5000);
                    } catch (InterruptedException e) {
                    }
                    String bundleFolder = MCloudRunTimeFeature.getBundleFolder(mApplication);
                    File file = new File(bundleFolder);
                    // listFiles gives null when the folder is missing or cannot be read, in which
                    // case the scan is skipped and the process still exits below.
                    File[] files = file.listFiles();
                    if (files != null) {
                        for (int i = 0; i < files.length; i++) {
                            File bundle = files[i];
                            if (bundle.isFile()) {
                                // 读取packageinfo
                                PackageInfo packageInfo = getBundleHelper().getPackageInfo(bundle.getAbsolutePath());
                                //如果packageInfo为null则说明它不是一个bundle
                                if (packageInfo == null || packageInfo.applicationInfo == null || packageInfo.applicationInfo.metaData == null) {
                                    continue;
                                }

                                String serviceName = packageInfo.applicationInfo.metaData.getString("com.huawei.hae.mcloud.SERVICE_PROVIDER", null);

                                // The aliases are the keys of the map parsed from the declared
                                // provider string.
                                Map<String, String> dataByServiceProviderName = Utils.getDataByServiceProviderName(serviceName);
                                String[] bundleAliases = dataByServiceProviderName.keySet().toArray(new String[0]);
                                if (bundleAliases == null) {
                                    continue;
                                }
                                for (int index = 0; index < bundleAliases.length; index++) {
                                    // 只响应一个别名, 其他忽略
                                    if ("SecurityBundle".equals(bundleAliases[index])) {
                                        {
                                            try {
                                                // 通过MBusAccess清空数据
                                                Map<String, Object> map = new HashMap<String, Object>();
                                                map.put("type", 1);
                                                // mbus前设置runtime初始化完成
                                                getGlobalDataManager().setRuntimeInitFinished(true);
                                                // Any exception from the call is swallowed, so the
                                                // process still exits.
                                                MBusAccess.getInstance().callServiceSync("SecurityBundle", "wipeData", map);
                                            } catch (Exception e) {
                                            }
                                        }
                                        // Exit status 1 ends the process whether or not the wipe
                                        // worked.
                                        System.exit(1);
                                        return;
                                    }
                                }
                            }
                        }
                    }
                    // Reached when no file declares the alias or the folder could not be listed;
                    // the process exits without a wipe.
                    System.exit(1);
                }
            }.start();
            return true;
        }
        return false;
    }
}
