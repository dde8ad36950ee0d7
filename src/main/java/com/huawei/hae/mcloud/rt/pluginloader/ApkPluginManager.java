/*
 * Loads plugin APKs into the host process and routes their components through stub components that
 * the host declares. A plugin archive is parsed into per-component tables, given its own class
 * loader and Resources, and stored in mBundles under its package name. Activity and service
 * intents aimed at plugin classes are wrapped so that they start a stub taken from numbered pools:
 * shared pools, single-instance pools and per-process pools for independent-process plugins. The
 * recycle methods return those numbers to their pools. Independent-process plugins are loaded in a
 * numbered container process through a bound IPluginService, and that side reaches back through
 * IMainService. init must run before anything else, because it sets the context and folders and
 * fills every pool.
 */
package com.huawei.hae.mcloud.rt.pluginloader;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.content.pm.ResolveInfo;
import android.content.pm.ServiceInfo;
import android.content.pm.Signature;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;
import android.text.TextUtils;
import android.util.AndroidRuntimeException;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.Pair;
import android.util.SparseArray;

import com.huawei.hae.mcloud.bundle.logbundle.utils.LogTools;
import com.huawei.hae.mcloud.rt.MCloudRunTime;
import com.huawei.hae.mcloud.rt.apkplugin.Plugin;
import com.huawei.hae.mcloud.rt.data.BaseBundle;
import com.huawei.hae.mcloud.rt.mbus.access.MBusAccess;
import com.huawei.hae.mcloud.rt.pluginloader.services.IMainService;
import com.huawei.hae.mcloud.rt.pluginloader.services.IPluginService;
import com.huawei.hae.mcloud.rt.pluginloader.utils.PluginManifestUtil;
import com.huawei.hae.mcloud.rt.pluginloader.utils.PluginUtils;
import com.huawei.hae.mcloud.rt.pluginloader.utils.XmlManifestReader;
import com.huawei.hae.mcloud.rt.service.BundleContainers;
import com.huawei.hae.mcloud.rt.utils.IOUtils;
import com.huawei.hae.mcloud.rt.utils.ReflectUtils;

import dalvik.system.DexClassLoader;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.lang.ref.WeakReference;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Queue;
import java.util.Set;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * Singleton reached through getInstance. Many of its tables are static or belong to the one
 * instance, so every caller in the process shares them. Each allocation method locks the map it
 * changes: mIndependentProcessMap for process containers, mActivityContainerMap for activities and
 * mServiceContainerMap for services.
 */
public class ApkPluginManager {

    /**
     * Selectors passed to handleServiceIntent; getReturnValue and getServiceResult switch on them
     * to pick the call and its fallback result.
     */
    private static final int START_SERVICE = 0;
    private static final int BIND_SERVICE = 1;
    private static final int STOP_SERVICE = 2;
    private static final String BUNDLE_EXTENSION = ".apk";
    private static ApkPluginManager sInstance;
    /**
     * Package name to loaded bundle. The LinkedHashMap keeps insertion order, and doSmartLoad
     * relies on that to treat the last key as the most recently loaded bundle. loadBundle fills
     * this map and removeBundle empties entries from it.
     */
    private final Map<String, BundleInfo> mBundles = Collections.synchronizedMap(new LinkedHashMap<String, BundleInfo>());
    public final Map<String, List<ComponentName>> mContainersMap = Collections
            .synchronizedMap(new HashMap<String, List<ComponentName>>());
    /**
     * Plugin package name to the name of the process it runs in.
     */
    public final Map<String, String> mPluginProcessNameMap = Collections
            .synchronizedMap(new HashMap<String, String>());

    /**
     * getContentProvider takes this queue's monitor as the lock while it reads
     * mContentProviderMap.
     */
    public final static Queue<PluginContainerContentProvider> mValidProviderContainers = new LinkedList<PluginContainerContentProvider>();
    /**
     * Name to content provider container, read by getContentProvider while it holds the lock of
     * mValidProviderContainers.
     */
    public final static Map<String, PluginContainerContentProvider> mContentProviderMap = Collections//
            .synchronizedMap(new HashMap<String, PluginContainerContentProvider>());

    /**
     * Binder to the main process, set by the connection that bindMainService creates and cleared
     * on disconnect. While it is non-null, plugin checks, intent resolution and stub allocation
     * are also asked of, or delegated to, the main process.
     */
    private IMainService mIMainService;
    private final Queue<ComponentName> mValidServiceContainers = new LinkedList<ComponentName>();
    /**
     * Package name to the binder of that plugin's container process. The ServiceConnection built
     * in startBundle puts entries here on connect and removes them on disconnect, and startBundle
     * polls this map while it waits for the connection.
     */
    private final Map<String, IPluginService> mPluginServiceMap = Collections.synchronizedMap(new HashMap<String, IPluginService>());
    /**
     * Keeps the connection of each bound container process so that stopBundleInternal can unbind
     * it later.
     */
    private final Map<String, ServiceConnection> mPluginServiceConnMap = Collections.synchronizedMap(new HashMap<String, ServiceConnection>());
    private Application mContext;
    /**
     * One receiver shared by all plugin receivers. installReceivers creates it on first use and
     * registers it once per intent filter; unRegisterAllReceiver drops it.
     */
    private PluginContainerBroadcastReceiver mPluginContainerBroadcastReceiver;
    /**
     * Forwarded to container processes as an extra in startBundle and handed to each
     * PluginClassLoader when loadClassLoader runs. A later change does not reach loaders already
     * built.
     */
    private Intent mRouterIntent;

    /**
     * Plugin receiver components already installed. installReceivers checks this set so that a
     * second call for the same class does not register its filters again.
     */
    private final Set<ComponentName> mBroadcastReceiverComponentNameSet = new HashSet<ComponentName>();

    /**
     * Receivers that unRegisterAllReceiver unregisters along with the shared container receiver;
     * that method clears the set afterwards.
     */
    private final Set<BroadcastReceiver> mBroadcastReceiverSet = new HashSet<BroadcastReceiver>();

    public final SparseArray<WeakReference<Activity>> mChildRequests = new SparseArray<WeakReference<Activity>>();

    // 正在加载中的插件包名
    private Set<String> mSynchronizedBundleSet = Collections.synchronizedSet(new HashSet<String>());

    /**
     * 插件组件与已分配代理组件的关系
     */
    public final Map<ComponentName, ComponentName> mActivityContainerMap = Collections
            .synchronizedMap(new HashMap<ComponentName, ComponentName>());
    /**
     * Plugin service component to its allocated stub service, the service counterpart of
     * mActivityContainerMap. findServiceContainer reuses an entry if one exists, and
     * recycleServiceContainer removes it and returns its number to a pool.
     */
    public final Map<ComponentName, ComponentName> mServiceContainerMap = Collections
            .synchronizedMap(new HashMap<ComponentName, ComponentName>());

    // 不能分配出去的独立进程序号
    private List<Integer> mProcessCotainerIgnoreList = new ArrayList<Integer>();

    // 记录独立进程的插件
    private final static Set<String> mIndependentProcessSet = Collections.synchronizedSet(new HashSet<String>());

    /**
     * 独立进程插件与代理组件的关系
     */
    public final static Map<String, Integer> mIndependentProcessMap = Collections
            .synchronizedMap(new LinkedHashMap<String, Integer>());
    /**
     * Free process container numbers, filled with 1 to sProcessContainerCount by initContainers.
     * findProcessContainer polls it and recycleProcessContainer puts numbers back. Its capacity
     * equals the count, so the initial fill leaves it exactly full.
     */
    private static BlockingQueue<Integer> mProcessContainerQueue = new ArrayBlockingQueue<Integer>(
            BundleContainers.sProcessContainerCount);
    /**
     * Process container number to the free standard activity stub numbers inside that process, 1
     * to 50.
     */
    private static final Map<Integer, BlockingQueue<Integer>> mProcessActivityContainerMap = Collections
            .synchronizedMap(new HashMap<Integer, BlockingQueue<Integer>>());
    /**
     * Process container number to the free single-instance activity stub numbers inside that
     * process, 1 to 10.
     */
    private static final Map<Integer, BlockingQueue<Integer>> mProcessActivitySGContainerMap = Collections
            .synchronizedMap(new HashMap<Integer, BlockingQueue<Integer>>());
    /**
     * Process container number to the free service stub numbers inside that process, 1 to 20.
     */
    private static final Map<Integer, BlockingQueue<Integer>> mProcessServiceContainerMap = Collections
            .synchronizedMap(new HashMap<Integer, BlockingQueue<Integer>>());

    /**
     * 外部的代理组件
     */
    public final static Map<ComponentName, ComponentName> mExternalActivityContainerMap = Collections
            .synchronizedMap(new HashMap<ComponentName, ComponentName>());
    /**
     * Preset stub services for specific plugin service components. For plugins that are not
     * independent, findServiceContainer checks this map before it takes a number from the shared
     * pool.
     */
    public final static Map<ComponentName, ComponentName> mExternalServiceContainerMap = Collections
            .synchronizedMap(new HashMap<ComponentName, ComponentName>());

    /**
     * 可用的代理组件序号
     */
    private static BlockingQueue<Integer> mActivityContainerQueue = new ArrayBlockingQueue<Integer>(100);
    /**
     * Free shared single-instance activity stub numbers, 1 to 10; the queue's capacity matches
     * that count.
     */
    private static BlockingQueue<Integer> mActivitySGContainerQueue = new ArrayBlockingQueue<Integer>(10);
    /**
     * Free shared service stub numbers, 1 to 50; the queue's capacity matches that count.
     */
    private static BlockingQueue<Integer> mServiceContainerQueue = new ArrayBlockingQueue<Integer>(50);
    /**
     * Folder holding smart_load.info. init must assign it before initBundleRecorderMap reads the
     * file from it.
     */
    private File SMART_LOAD_FOLDER;
    /**
     * Usage record: the alias of a previous bundle maps to the aliases of bundles started after
     * it, each with a count. The whole map is written to and read from smart_load.info with Java
     * serialization.
     */
    private static final Map<String, Map<String, Integer>> mBundleRecorderMap = Collections
            .synchronizedMap(new HashMap<String, Map<String, Integer>>());
    private static final boolean DEBUG_SHOW_INFO = false;

    /**
     * When non-null, every activity of a plugin that is not independent goes to this one stub, and
     * isFixedContainer reports true for such plugins.
     */
    public static ComponentName mContainerActivityComponentName;

    private static final String TAG = ApkPluginManager.class.getSimpleName();
    /**
     * 插件代理维度的代理组件
     */
    public static final Map<String, ComponentName> mExternalPluginActivityContainerMap = Collections
            .synchronizedMap(new HashMap<String, ComponentName>());
    /**
     * 插件代理维度的独立进程的代理组件
     */
    public static final Map<String, Pair<Integer, ComponentName>> mExternalIndependentPluginActivityContainerMap = Collections
            .synchronizedMap(new HashMap<String, Pair<Integer, ComponentName>>());

    /**
     * 用于保存Bundle的文件夹
     */
    private File BUNDLE_FILE_FOLDER;

    /**
     * 用于保存Bundle解压后的dex的文件夹
     */
    private File DEX_FILE_FOLDER;

    /**
     * 用于存放 files/ 与 databases/
     */
    private File BASE_DATA_FOLDER;

    interface PluginServiceInitCompletedListener {
        void onInit();
    }

    /**
     * Private so that getInstance is the only way to get the manager.
     */
    private ApkPluginManager() {
    }

    /**
     * Lazy creation with a second null check inside the class lock, so that two threads racing
     * past the first check still create only one instance.
     */
    public static ApkPluginManager getInstance() {
        if (sInstance == null) {
            synchronized (ApkPluginManager.class) {
                if (sInstance == null) {
                    sInstance = new ApkPluginManager();
                }
            }
        }
        return sInstance;
    }

    /**
     * The context argument is ignored; this behaves exactly like getInstance().
     */
    @Deprecated
    public static ApkPluginManager getInstance(Context context) {
        return getInstance();
    }

    /**
     * The value is read when a bundle is started or its class loader is built, so it must be set
     * before those calls for it to travel with them.
     */
    public void setRouterIntent(Intent intent) {
        mRouterIntent = intent;
    }

    /*
     * 初始化方法
     */
    public void init(Application application) {
        // Every other method reads mContext, so init must run before they are used, and it is
        // expected to run only once: a second run would add to bounded queues that are already
        // full, and ArrayBlockingQueue.add throws IllegalStateException in that case.
        mContext = application;
        // getExternalCacheDir returns null when external storage is not available; the internal
        // cache directory is then used instead.
        File cacheRootDir = mContext.getExternalCacheDir();
        if (cacheRootDir == null) {
            cacheRootDir = mContext.getCacheDir();
        }
        BUNDLE_FILE_FOLDER = new File(cacheRootDir, "bundle");
        // DEX_FILE_FOLDER becomes the optimized-dex output directory of every plugin class loader,
        // and BASE_DATA_FOLDER later holds one data directory per plugin, created in
        // generateApplicationInfo.
        DEX_FILE_FOLDER = mContext.getDir("dex", Context.MODE_PRIVATE);
        BASE_DATA_FOLDER = mContext.getDir("bundle_data", Context.MODE_PRIVATE);
        DEX_FILE_FOLDER.mkdirs();

        // The folder has to be known before initBundleRecorderMap runs, because that method builds
        // the record file's path from it.
        SMART_LOAD_FOLDER = mContext.getDir("smart_load", Context.MODE_PRIVATE);
        initBundleRecorderMap();

        // Reserves the process numbers already bound to external independent plugins, so that the
        // refill path in findProcessContainer does not hand them to others.
        initProcessContainerIgnoreList();

        // Fills every stub pool so that allocation can start.
        initContainers();
    }

    /**
     * 初始化相关代理ignore list
     */
    private List<Integer> initProcessContainerIgnoreList() {
        //取出所有的externalmap的pair的indexCode，不能进入容器
        Pair<Integer, ComponentName>[] obj =  mExternalIndependentPluginActivityContainerMap.values().toArray(new Pair[0]);
        // The first element of each pair is a process container number. Because the map is static,
        // entries put there before init are captured; entries added afterwards do not reach the
        // ignore list.
        if(obj!=null) {
            for(int i =0; i<obj.length;i++) {
                if(obj[i]!=null) {
                    mProcessCotainerIgnoreList.add(obj[i].first);
                }
            }
        }
        return mProcessCotainerIgnoreList;
    }

    /**
     * 初始化容器
     */
    private void initContainers() {
        // 1. 初始化独立进程代理组件
        for (int i = 1; i <= BundleContainers.sProcessContainerCount; i++) {
            // Numbers start at 1 to match the stub class names that findProcessContainer builds,
            // such as Process1.
            mProcessContainerQueue.add(i);
            // Each process container gets its own fresh pools: 50 standard activity numbers, 10
            // single-instance activity numbers and 20 service numbers.
            BlockingQueue<Integer> processActivityQueue = new ArrayBlockingQueue<Integer>(50);
            for (int j = 1; j <= 50; j++) {
                processActivityQueue.add(j);
            }
            mProcessActivityContainerMap.put(i, processActivityQueue);

            BlockingQueue<Integer> processActivitySGQueue = new ArrayBlockingQueue<Integer>(10);
            for (int j = 1; j <= 10; j++) {
                processActivitySGQueue.add(j);
            }
            mProcessActivitySGContainerMap.put(i, processActivitySGQueue);

            BlockingQueue<Integer> processServiceQueue = new ArrayBlockingQueue<Integer>(20);
            for (int j = 1; j <= 20; j++) {
                processServiceQueue.add(j);
            }
            mProcessServiceContainerMap.put(i, processServiceQueue);

        }

        // 2. 初始化非独立进程代理组件
        for (int j = 1; j <= 100; j++) {
            // Shared pools used by plugins that are not independent: 100 standard activity
            // numbers, 10 single-instance numbers and 50 service numbers. Each count equals its
            // queue's capacity.
            mActivityContainerQueue.add(j);
        }
        for (int j = 1; j <= 10; j++) {
            mActivitySGContainerQueue.add(j);
        }
        for (int i = 1; i <= 50; i++) {
            mServiceContainerQueue.add(i);
        }
    }

    public PluginContainerContentProvider getContentProvider(String name) {
        // Locks the static queue rather than the map, so every reader of providers through this
        // method shares one monitor.
        synchronized (mValidProviderContainers) {
            PluginContainerContentProvider provider = ApkPluginManager.mContentProviderMap.get(name);
            return provider;
        }
    }

    /**
     * 取已经安装的bundle列表。
     */
    public List<BundleInfo> getInstalledBundles() {
        // Returns a new list holding the current values; bundles loaded or removed later do not
        // change it.
        return new ArrayList<BundleInfo>(mBundles.values());
    }

    // 根据bundle path缓存apk PackageInfo及四大组件信息
    private Map<String, BundleInfo> mPackageInfoMap = new HashMap<String, BundleInfo>();

    /**
     * Fills info with the archive's component tables. It first tries the platform PackageParser
     * through reflection, which also gives the intent filters of each component. If that fails, it
     * uses getPackageArchiveInfo and reads the filters from AndroidManifest.xml instead. Results
     * are cached in mPackageInfoMap by path. It returns false only when the file is missing or
     * neither parser produces package info.
     */
    public boolean buildPackageAndResolverInfo(BundleInfo info, String bundlePath) {
        // 先从内存中获取看是否已经解析过了
        BundleInfo cacheInfo = mPackageInfoMap.get(bundlePath);
        // On a cache hit the map objects themselves are shared, not copied, so later puts into one
        // BundleInfo's maps show up in the other. Fields such as packageName and resources are not
        // copied here; loadBundle fills those afterwards.
        if (cacheInfo != null) {
            info.packageInfo = cacheInfo.packageInfo;
            info.mActivity = cacheInfo.mActivity;
            info.mService = cacheInfo.mService;
            info.mReceiver = cacheInfo.mReceiver;

            info.mActivityInfo = cacheInfo.mActivityInfo;
            info.mServiceInfo = cacheInfo.mServiceInfo;
            info.mReceiverInfo = cacheInfo.mReceiverInfo;
            info.mProviderInfo = cacheInfo.mProviderInfo;
            info.mProvider = cacheInfo.mProvider;
            return true;
        } else {
            long timer1 = System.currentTimeMillis();
            File bundleFile = new File(bundlePath);
            if (!bundleFile.isFile()) {
                LogTools.getInstance().e(TAG, "bundle file not exists: " + bundleFile);
                return false;
            } else {
                // The same flag value goes to the reflective parser and to getPackageArchiveInfo,
                // so both parse paths read the archive in the same way.
                int vaildFlag = 0x8f;
                try {
                    // The parser's constructor differs across platform versions, so the
                    // no-argument form is tried first and then the form that takes the path. A
                    // null result counts as not available, and the thrown exception sends control
                    // to the fallback parse below.
                    Object packageParserInstance = ReflectUtils.newInstance("android.content.pm.PackageParser");
                    if (null == packageParserInstance) {
                        packageParserInstance = ReflectUtils.newInstance("android.content.pm.PackageParser", bundlePath);
                        if (null == packageParserInstance) {
                            throw new AndroidRuntimeException();
                        }
                        LogTools.getInstance().d(
                                TAG,
                                "please ignore previous reflect exception, because next function params can get the value");
                    }
                    // The two-argument parsePackage is tried first and the four-argument form,
                    // which also takes a path and display metrics, after it. Null from both
                    // throws, which leads to the fallback parse.
                    Object packageObj = ReflectUtils.invoke("android.content.pm.PackageParser",//
                            packageParserInstance,//
                            "parsePackage",//
                            new Class<?>[] { File.class, int.class },//
                            new Object[] { bundleFile, Integer.valueOf(vaildFlag) });
                    if (null == packageObj) {
                        packageObj = ReflectUtils.invoke("android.content.pm.PackageParser",//
                                packageParserInstance,//
                                "parsePackage",//
                                new Class<?>[] { File.class, String.class, DisplayMetrics.class, int.class },//
                                new Object[] { bundleFile, bundleFile.getAbsolutePath(),//
                                                mContext.getResources().getDisplayMetrics(),//
                                                Integer.valueOf(vaildFlag) });
                        if (null == packageObj) {
                            throw new AndroidRuntimeException();
                        }
                        LogTools.getInstance().d(
                                TAG,
                                "please ignore previous reflect exception, because next function params can get the value");
                    }
                    // activities
                    Object activitiesObj = ReflectUtils.getValue(packageObj, "activities");
                    ArrayList<Object> activities = (ArrayList<Object>) activitiesObj;
                    for (Object activity : activities) {
                        List<ResolveInfo> mapResolveInfo = new ArrayList<ResolveInfo>();
                        ActivityInfo info1 = (ActivityInfo) ReflectUtils.getValue(activity, "info");
                        ArrayList<IntentFilter> filters = (ArrayList<IntentFilter>) ReflectUtils.getValue(activity,
                                "intents");
                        if (filters != null) {
                            for (IntentFilter filter : filters) {
                                ResolveInfo ri = new ResolveInfo();
                                ri.activityInfo = info1;
                                ri.filter = filter;
                                mapResolveInfo.add(ri);
                            }
                        }
                        info.mActivity.put(info1.name, mapResolveInfo);
                    }
                    // services
                    Object servicesObj = ReflectUtils.getValue(packageObj, "services");
                    ArrayList<Object> services = (ArrayList<Object>) servicesObj;
                    for (Object service : services) {
                        List<ResolveInfo> mapResolveInfo = new ArrayList<ResolveInfo>();
                        ServiceInfo info2 = (ServiceInfo) ReflectUtils.getValue(service, "info");
                        ArrayList<IntentFilter> filters = (ArrayList<IntentFilter>) ReflectUtils.getValue(service,
                                "intents");
                        if (filters != null) {
                            for (IntentFilter filter : filters) {
                                ResolveInfo ri = new ResolveInfo();
                                ri.serviceInfo = info2;
                                ri.filter = filter;
                                mapResolveInfo.add(ri);
                            }
                        }
                        info.mService.put(info2.name, mapResolveInfo);
                    }
                    // receivers
                    Object receiversObj = ReflectUtils.getValue(packageObj, "receivers");
                    ArrayList<Object> receivers = (ArrayList<Object>) receiversObj;
                    // Receivers are described by ActivityInfo on this platform, so their
                    // ResolveInfos fill activityInfo, the same as activities.
                    for (Object activity : receivers) {
                        List<ResolveInfo> mapResolveInfo = new ArrayList<ResolveInfo>();
                        ActivityInfo info3 = (ActivityInfo) ReflectUtils.getValue(activity, "info");
                        ArrayList<IntentFilter> filters = (ArrayList<IntentFilter>) ReflectUtils.getValue(activity,
                                "intents");
                        if (filters != null) {
                            for (IntentFilter filter : filters) {
                                ResolveInfo ri = new ResolveInfo();
                                ri.activityInfo = info3;
                                ri.filter = filter;
                                mapResolveInfo.add(ri);
                            }
                        }
                        info.mReceiver.put(info3.name, mapResolveInfo);
                    }
                    // The reflective parse supplies filters only. The archive PackageInfo supplies
                    // the component info maps and providers, and the filled info is then cached
                    // under its path.
                    PackageInfo packaegInfo = mContext.getPackageManager().getPackageArchiveInfo(
                            bundleFile.getAbsolutePath(), vaildFlag);
                    info.packageInfo = packaegInfo;
                    buildBundleAllInfos(info, packaegInfo);
                    LogTools.getInstance().d(TAG, "parse package cost time: " + (System.currentTimeMillis() - timer1));
                    mPackageInfoMap.put(bundlePath, info);
                    return true;
                } catch (Exception e) {
                }
                // 反射解析失败时退回到PackageManager解析
                PackageInfo packaegInfo = mContext.getPackageManager().getPackageArchiveInfo(
                        bundleFile.getAbsolutePath(), vaildFlag);
                if (packaegInfo != null) {
                    try {
                        buildBundleAllInfos(info, packaegInfo);
                        ZipFile zipFile = new ZipFile(bundleFile, ZipFile.OPEN_READ);
                        ZipEntry entry = zipFile.getEntry("AndroidManifest.xml");
                        String xmlbuf = XmlManifestReader.getManifestXMLFromAPK(zipFile, entry);
                        PluginManifestUtil.setAttrs(info, xmlbuf);
                    } catch (Exception ex) {
                        LogTools.getInstance().e(TAG, "buildBundleInfo have an exception:", ex);
                    }
                    info.packageInfo = packaegInfo;
                    mPackageInfoMap.put(bundlePath, info);
                    return true;
                } else {
                    LogTools.getInstance().e(TAG,
                            "packageInfo is null when load bundle in apk loader: " + bundleFile);
                }
                return false;
            }
        }
    }

    /**
     * Indexes the archive's activities, services and receivers by full class name into the three
     * info maps. A null array is skipped, and a duplicate name keeps the last entry. Providers are
     * indexed separately, by installProviders.
     */
    private void buildBundleAllInfos(BundleInfo info, PackageInfo packaegInfo) {
        // activities
        if (packaegInfo.activities != null) {
            for (int i = 0; i < packaegInfo.activities.length; i++) {
                info.mActivityInfo.put(packaegInfo.activities[i].name, packaegInfo.activities[i]);
            }
        }
        // services
        if (packaegInfo.services != null) {
            for (int i = 0; i < packaegInfo.services.length; i++) {
                info.mServiceInfo.put(packaegInfo.services[i].name, packaegInfo.services[i]);
            }
        }
        // receivers
        if (packaegInfo.receivers != null) {
            for (int i = 0; i < packaegInfo.receivers.length; i++) {
                info.mReceiverInfo.put(packaegInfo.receivers[i].name, packaegInfo.receivers[i]);
            }
        }
    }

    /**
     * 返回需要预加载的插件别名：体积不小于10MB的插件，以及使用次数不低于加权平均分的插件
     */
    private List<String> findMaxUsedBundle(Map<String, Integer> recorderBundleMap) {
        // Collects aliases that pass either test. The list has no size limit, and an alias can
        // appear twice when it is 10 MB or larger and also scores at or above the mean.
        List<String> topFourList = new ArrayList<String>();
        if (recorderBundleMap != null) {
            float totalWeight = 0;
            float totalAverageScore = 0f;
            for (String key : recorderBundleMap.keySet()) {
                Integer value = recorderBundleMap.get(key);
                // Here, we assume that the weight is proportional to the
                // size of it.
                if (value != null) {
                    BaseBundle bundle = ((MCloudRunTime) mContext).getBundleDataManager().getBundleByBundleAlias(key);
                    if (bundle != null) {
                        File bundleFile = new File(bundle.getBundleLocalPath());
                        // Size in megabytes from File.length(). A missing file has length 0, so it
                        // adds nothing to either total.
                        float mb = (float) bundleFile.length() / 1024 / 1024;
                        if (mb >= 10f) {
                            topFourList.add(key);
                        }
                        // Each count is weighted by bundle size: the weighted sum is divided below
                        // by the total size, which gives a size-weighted mean count.
                        float res = value.intValue() * mb;
                        totalWeight += mb;
                        totalAverageScore += res;
                    }
                }
            }
            // Example: A was used 4 times and is 2 MB, B once and is 8 MB. totalWeight is 10 and
            // the weighted sum is 4×2+1×8=16, so the mean is 1.6. A (4 ≥ 1.6) is chosen and B (1)
            // is not.
            totalAverageScore /= totalWeight;
            // The weight should be larger than the averageScore.
            for (String key : recorderBundleMap.keySet()) {
                Integer oriValue = recorderBundleMap.get(key);
                int value = oriValue != null ? oriValue.intValue() : 0;
                // The raw count of every recorded alias is compared with the weighted mean,
                // including aliases whose bundle record was not found in the first loop.
                if ((value * 1.0f) >= totalAverageScore) {
                    topFourList.add(key);
                }
            }
        }
        return topFourList;
    }

    /**
     * 智能加载的核心接口。
     * 
     * @param packageName
     */
    public void doSmartLoad(String packageName) {
        // Counts a transition from the most recently loaded bundle to the bundle of packageName,
        // and preloads bundles that usually follow the current one. Each bundle is named by the
        // first of its service aliases, and "Root" stands for none. Holding the map's lock keeps
        // the update and the file write together.
        synchronized (mBundleRecorderMap) {
            String bundleAlias = "Root";
            String deepBundleAlias = "Root";
            BaseBundle curActivityBundle = ((MCloudRunTime) mContext).getBundleDataManager()
                    .getBundleByPackageName(packageName);
            if (curActivityBundle != null && curActivityBundle.getServicesAlias() != null
                    && curActivityBundle.getServicesAlias().length > 0) {
                bundleAlias = curActivityBundle.getServicesAlias()[0];
            }
            // 取最后加载的插件作为上一个插件
            if (mBundles.size() == 0) {
                deepBundleAlias = "Root";
            } else {
                String deepValue = mBundles.keySet().toArray(new String[0])[mBundles.size() - 1];
                BaseBundle deepBundle = ((MCloudRunTime) mContext).getBundleDataManager()
                        .getBundleByPackageName(deepValue);
                if (deepBundle != null && deepBundle.getServicesAlias() != null
                        && deepBundle.getServicesAlias().length > 0) {
                    deepBundleAlias = deepBundle.getServicesAlias()[0];
                } else {
                    return;
                }
            }

            // 1.Preload the most used bundles.
            Map<String, Integer> recorderBundleMap = mBundleRecorderMap.get(bundleAlias);
            List<String> mostUsedBundleList = findMaxUsedBundle(recorderBundleMap);
            if (PluginUtils.isSmartLoad()) {
                for (String bundleDirPath : mostUsedBundleList) {
                    MBusAccess.getInstance().preLoadBundle(bundleDirPath);
                }
            }
            // 2.Save the relationship of bundle into-file.
            // deepBundleAlias--->bundleAlias
            if (!bundleAlias.equals("Root")) {
                Map<String, Integer> curRecorderBundleMap = mBundleRecorderMap.get(deepBundleAlias);
                if (curRecorderBundleMap == null) {
                    curRecorderBundleMap = new HashMap<String, Integer>();
                }
                Integer oriValue = curRecorderBundleMap.get(bundleAlias);
                int value = oriValue != null ? oriValue.intValue() : 0;
                curRecorderBundleMap.put(bundleAlias, ++value);
                mBundleRecorderMap.put(deepBundleAlias, curRecorderBundleMap);
                saveBundleRecorderMapToFile();
            }
        }
    }

    /**
     * Reads the serialized usage map. A missing, unreadable or empty file leaves the in-memory map
     * as it was; otherwise the file's contents replace it.
     */
    public void initBundleRecorderMap() {
        final File smartLoadFile = new File(SMART_LOAD_FOLDER, "smart_load.info");
        if (smartLoadFile.isFile()) {
            ObjectInputStream oois = null;
            try {
                oois = new ObjectInputStream(new FileInputStream(smartLoadFile));
                Map<String, Map<String, Integer>> recoderMap = (Map<String, Map<String, Integer>>) oois.readObject();
                if (null != recoderMap && !recoderMap.isEmpty()) {
                    mBundleRecorderMap.clear();
                    mBundleRecorderMap.putAll(recoderMap);
                }
            } catch (Exception e) {
                LogTools.getInstance().e(TAG, "initBundleRecorderMap have an exception:", e);
            } finally {
                IOUtils.closeSilently(oois);
            }
        }
    }

    /**
     * Overwrites smart_load.info with the whole map using Java serialization. An IOException is
     * only logged, so the in-memory map can be ahead of the file.
     */
    public void saveBundleRecorderMapToFile() {
        final File smartLoadFile = new File(SMART_LOAD_FOLDER, "smart_load.info");
        ObjectOutputStream oos = null;
        try {
            oos = new ObjectOutputStream(new FileOutputStream(smartLoadFile));
            oos.writeObject(mBundleRecorderMap);
        } catch (IOException e) {
            LogTools.getInstance().e(TAG, "saveBundleRecorderMapToFile have an exception:", e);
        } finally {
            IOUtils.closeSilently(oos);
        }
    }

    /**
     * 启动一个插件。
     * 
     * @param bundlePath
     *            插件的路径。
     * @param bundleNativeLibPath
     *            插件的so库文件路径。
     * @return 插件的packageName；无法解析插件时为null，加载失败时为空串。
     */
    public String startBundle(String bundlePath, String bundleNativeLibPath) {
        // Smart loading is not skipped, so this call also records usage and may preload other
        // bundles.
        return startBundle(bundlePath, bundleNativeLibPath, false);
    }

    // 启动插件
    public String startBundle(String bundlePath, String bundleNativeLibPath, boolean skipSmartLoad) {
        // 根据bundlePath获取PackageInfo
        final PackageInfo packageInfo = ((MCloudRunTime) mContext).getBundleHelper().getPackageInfo(bundlePath);
        if (packageInfo == null) {
            return null;
        }
        // Runs before loading because doSmartLoad reads the last entry of mBundles as the previous
        // bundle, and loadBundle would otherwise have already added this one.
        if (!skipSmartLoad) {
            doSmartLoad(packageInfo.packageName);
        }
        ComponentName componentName = null;
        // 以独立进程方式启动
        if (isIndependentProcessPlugin(packageInfo.packageName)) {
            componentName = findProcessContainer(packageInfo.packageName);
        }
        if (componentName == null) {
            BundleInfo info = loadBundle(packageInfo.packageName, bundlePath, bundleNativeLibPath);
            // The wait below relies on the connection callback, which Android delivers on the main
            // thread, so this path has to run off the main thread for the loop to end.
            if (PluginUtils.isPluginIndependentProcessMode()) {
                // 绑定主进程中的代理服务,用于获取插件
                // A binding that fails is not waited for.
                boolean bound = bindMainService();
                while (bound && mIMainService == null) {
                    try {
                        Thread.sleep(20);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
                // If the local load failed and the main process is reachable, the load is passed
                // to it through executeIntent with the same extras, and its boolean chooses
                // between the package name and an empty string. A RemoteException leaves info
                // null, so the empty string is returned.
                if (info == null && mIMainService != null) {
                    Intent intent = new Intent();
                    intent.putExtra("extra_bundle_path", bundlePath);
                    intent.putExtra("extra_package", packageInfo.packageName);
                    intent.putExtra("extra_bundle_native_path", bundleNativeLibPath);
                    try {
                        boolean res = mIMainService.executeIntent(intent);
                        return res ? packageInfo.packageName : "";
                    } catch (RemoteException e) {

                    }
                }
            }
            return info != null ? info.packageName : "";
        }
        // The intent targets the process container stub and carries the bundle path, package name,
        // native library path and router intent to the other process.
        Intent intent = new Intent();
        intent.putExtra("extra_bundle_path", bundlePath);
        intent.putExtra("extra_package", packageInfo.packageName);
        intent.putExtra("extra_bundle_native_path", bundleNativeLibPath);
        intent.putExtra("extra_router_intent", mRouterIntent);
        intent.setComponent(componentName);

        boolean res = true;

        // Binds only when no binder is known for the package. The stored connection lets
        // stopBundleInternal unbind, and a disconnect removes the binder so that a later call
        // binds again.
        if (mPluginServiceMap.get(packageInfo.packageName) == null) {
            ServiceConnection serviceConn = new ServiceConnection() {

                @Override
                public void onServiceDisconnected(ComponentName name) {
                    Log.d("PluginContainerService", "onServiceDisconnected PluginContainerProcess");
                    mPluginServiceMap.remove(packageInfo.packageName);
                }

                @Override
                public void onServiceConnected(ComponentName name, IBinder service) {
                    IPluginService pluginService = IPluginService.Stub.asInterface(service);
                    mPluginServiceMap.put(packageInfo.packageName, pluginService);
                }
            };
            this.mPluginServiceConnMap.put(packageInfo.packageName, serviceConn);
            res = this.mContext.bindService(intent, serviceConn, Context.BIND_AUTO_CREATE);
        }
        // Waits until the connection puts the binder in. If bindService returned false the wait is
        // skipped, the call on the null binder below throws, the empty catch absorbs it and an
        // empty string is returned.
        while (res && this.mPluginServiceMap.get(packageInfo.packageName) == null) {
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }

        IPluginService pluginService = this.mPluginServiceMap.get(packageInfo.packageName);
        try {
            // The container process is first told to bind its own main service. Loading is
            // requested only after it reports that the main service is connected.
            pluginService.bindMainService();
            while (pluginService.getMainService() == null) {
                try {
                    Thread.sleep(20);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
            pluginService.loadBundleInfo(intent);
        } catch (Exception ex) {
        }
        return res ? packageInfo.packageName : "";
    }

    /**
     * 停止一个插件。
     * 
     * @param packageName
     *            插件的packageName。
     */
    public void stopBundle(String packageName) {
        // In a container process, where the main service is bound, the stop is passed to the main
        // process. Otherwise it is done here, including removal from the cache.
        if (getMainService() != null) {
            try {
                getMainService().stopBundle(packageName);
            } catch (RemoteException e) {
                LogTools.getInstance().e(TAG, "stopBundle have a remote exception:", e);
            }
        } else {
            stopBundleInternal(packageName, true);
        }
    }

    /**
     * Acts only on independent-process plugins: it disconnects each service alias through
     * MBusAccess, unbinds the stored connection and, if removeCache is set, forgets the bundle.
     * For any other plugin it does nothing.
     */
    public void stopBundleInternal(String packageName, boolean removeCache) {
        if (isIndependentProcessPlugin(packageName)) {
            BaseBundle curActivityBundle = ((MCloudRunTime) mContext.getApplicationContext()).getBundleDataManager()
                    .getBundleByPackageName(packageName);
            String[] serviceAlias = curActivityBundle.getServicesAlias();
            if (serviceAlias != null) {
                for (String service : serviceAlias) {
                    MBusAccess.getInstance().disConnectBundle(service);
                }
            }

            // remove service connection
            ServiceConnection serviceConn = this.mPluginServiceConnMap.remove(packageName);
            if (serviceConn != null) {
                mContext.unbindService(serviceConn);
            }
            if (removeCache) {
                getInstance().removeBundle(packageName);
            }
        }
    }

    /**
     * Only forgets the loaded bundle and its binder. Stub mappings, pools and receivers are
     * released by recycleProcessContainer and the other recycle methods.
     */
    public void removeBundle(String packageName) {
        mBundles.remove(packageName);
        mPluginServiceMap.remove(packageName);
    }

    public IMainService getMainService() {
        return mIMainService;
    }

    /**
     * Binds to MainContainerProcess in the host package. The connection sets mIMainService on
     * connect and clears it on disconnect. Each call makes a new binding, and the result is what
     * bindService returned.
     */
    public boolean bindMainService() {
        final Intent intent = new Intent();
        intent.setClassName(mContext.getPackageName(), MainContainerProcess.class.getName());

        ServiceConnection conn = new ServiceConnection() {

            @Override
            public void onServiceDisconnected(ComponentName name) {
                mIMainService = null;
            }

            @Override
            public void onServiceConnected(ComponentName name, IBinder service) {
                mIMainService = IMainService.Stub.asInterface(service);
            }
        };
        return mContext.bindService(intent, conn, Context.BIND_AUTO_CREATE);
    }

    /**
     * 加载一个bundle。
     * 
     * @param packageName
     *            插件的packageName。
     * @param bundleLocalPath
     *            插件的路径。
     * @param bundleNativeLibPath
     *            插件的native so库文件路径。
     * @return BundleInfo。
     */
    public BundleInfo loadBundle(String packageName, String bundleLocalPath, String bundleNativeLibPath) {
        BundleInfo bundleInfo = null;

        File bundleFile = new File(bundleLocalPath);
        // A missing file returns null before the package is marked as loading, so no mark is left
        // behind.
        if (!bundleFile.isFile()) {
            LogTools.getInstance().e(TAG, "bundle file not exists: " + bundleFile);
            return null;
        }

        try {
            boolean synchronizedFlag = false;
            // 加载bundle过程中使用同步锁机制解决不能同时加载同一个bundle。
            synchronized (this) {
                // Checks and marks under the lock on this, so two threads cannot both see the
                // package as not loading.
                synchronizedFlag = this.mSynchronizedBundleSet.contains(packageName);
                if (!synchronizedFlag) {
                    this.mSynchronizedBundleSet.add(packageName);
                }
            }

            // A thread that finds the mark polls every 100 ms until the loading thread's finally
            // removes it. It then returns that thread's result from mBundles, or loads the bundle
            // itself if that load failed.
            while (synchronizedFlag) {
                Thread.sleep(100);
                synchronizedFlag = this.mSynchronizedBundleSet.contains(packageName);
            }

            // A bundle already loaded is returned as the same instance and is never loaded again.
            bundleInfo = mBundles.get(packageName);
            if (bundleInfo != null) {
                return bundleInfo;
            }

            bundleInfo = new BundleInfo();
            // Parsing must succeed first, because the class loader and the later steps need
            // packageInfo. On failure null is returned, and finally still clears the mark.
            if (!buildPackageAndResolverInfo(bundleInfo, bundleLocalPath)) {
                return null;
            }
            DexClassLoader dexClassLoader = loadClassLoader(bundleFile, bundleNativeLibPath,
                    bundleInfo.packageInfo.packageName);

            // A true flag for the package is committed to the preferences file, so the file keeps
            // a record of each package loaded.
            SharedPreferences preferences = mContext.getSharedPreferences(//
                    "mcloud_share_smart_load_preferences",//
                    Context.MODE_PRIVATE);
            preferences.edit().putBoolean(bundleInfo.packageInfo.packageName, true).commit();

            // Either call can yield null after logging. With null Resources the language step
            // throws, and the catch below logs the failure.
            AssetManager assetManager = loadAssetManager();
            Resources resources = loadResources(bundleFile, assetManager);

            // Applies the language stored for the app, if any, to the plugin's Resources before
            // the bundle is published.
            updatePluginLanguage(resources);

            bundleInfo = buildBundleInfo(bundleInfo, bundleFile, bundleInfo.packageInfo, dexClassLoader, resources,
                    assetManager, bundleLocalPath);
            // The bundle goes into mBundles before its providers and receivers are installed, and
            // then a package-added broadcast with a package: URI is sent.
            mBundles.put(bundleInfo.packageInfo.packageName, bundleInfo);
            installProviders(bundleInfo);
            installReceivers(bundleInfo);

            // 广播安装完成
            mContext.sendBroadcast(new Intent("com.alfred.mercury.ACTION_PACKAGE_ADDED", Uri.fromParts("package",
                    bundleInfo.packageInfo.packageName, null)));

            LogTools.getInstance().v(
                    TAG,
                    "Bundle " + bundleLocalPath + "<" + bundleInfo.packageInfo.packageName + ","
                            + bundleInfo.packageInfo.versionName + "," + bundleInfo.packageInfo.versionCode
                            + "> was loaded successfully.");

        } catch (Exception e) {
            // Errors such as linkage failures are caught as well as exceptions, so a failed load
            // never throws. The return value is whatever bundleInfo held when the failure
            // happened.
            LogTools.getInstance().e(TAG, "Failed to load apk", e);
        } catch (Error ex) {
            LogTools.getInstance().e(TAG, "Failed to load apk", ex);
        } finally {
            // Always clears the mark, on success and on failure alike, so that waiting threads
            // move on.
            this.mSynchronizedBundleSet.remove(packageName);
        }

        return bundleInfo;
    }

    /**
     * Builds a plain DexClassLoader, or a PluginClassLoader when the native library folder holds
     * files. Both have the system loader as parent, so host classes are not found by parent
     * delegation. The overrides take the access package from the host loader and fall back to the
     * host loader for anything the plugin dex cannot load.
     */
    private DexClassLoader loadClassLoader(File bundleFile, String bundleNativeLibPath, String packageName) {
        DexClassLoader dexClassLoader;
        boolean isBundleSo = false;
        try {
            // An empty path becomes "", and new File("").listFiles() returns null because that
            // path is not a directory, so the plain loader is chosen.
            if (TextUtils.isEmpty(bundleNativeLibPath)) {
                bundleNativeLibPath = "";
            }
            File[] files = new File(bundleNativeLibPath).listFiles();
            if (files != null && files.length > 0) {
                isBundleSo = true;
            }
        } catch (Exception ex) {
            isBundleSo = false;
        }
        if (!isBundleSo) {
            // The plain loader searches the host's dataDir/lib for native libraries.
            dexClassLoader = new DexClassLoader(bundleFile.getAbsolutePath(), //
                    DEX_FILE_FOLDER.getAbsolutePath(),//
                    mContext.getApplicationInfo().dataDir + "/lib", ClassLoader.getSystemClassLoader()) {
                @Override
                public Class<?> loadClass(String className) throws ClassNotFoundException {
                    return loadClass(className, false);
                }

                @Override
                public Class<?> loadClass(String className, boolean resolve) throws ClassNotFoundException {
                    Class<?> cls = null;
                    // Classes under the bus access package always come from the host's loader, so
                    // plugin and host share one copy of those types even if the plugin's dex also
                    // contains them.
                    if (className != null && className.startsWith("com.huawei.hae.mcloud.rt.mbus.access")) {
                        cls = getClass().getClassLoader().loadClass(className);
                    } else {
                        // A failed plugin lookup is ignored. getClass().getClassLoader() is the
                        // loader that loaded this anonymous subclass, which is the host's, so host
                        // classes become visible to plugin code. If the host lacks the class too,
                        // its ClassNotFoundException reaches the caller.
                        try {
                            cls = super.loadClass(className, resolve);
                        } catch (Exception ex) {
                        }
                        if (cls == null) {
                            cls = getClass().getClassLoader().loadClass(className);
                        }
                    }
                    return cls;
                }
            };
        } else {
            // Uses the same lookup order as the plain loader, but also gets the plugin's native
            // library folder and the router intent once it is built.
            dexClassLoader = new PluginClassLoader(mContext, packageName, bundleFile.getAbsolutePath(), //
                    DEX_FILE_FOLDER.getAbsolutePath(), ClassLoader.getSystemClassLoader()) {
                @Override
                public Class<?> loadClass(String className) throws ClassNotFoundException {
                    return loadClass(className, false);
                }

                @Override
                public Class<?> loadClass(String className, boolean resolve) throws ClassNotFoundException {
                    Class<?> cls = null;
                    if (className != null && className.startsWith("com.huawei.hae.mcloud.rt.mbus.access")) {
                        cls = getClass().getClassLoader().loadClass(className);
                    } else {
                        try {
                            cls = super.loadClass(className, resolve);
                        } catch (Exception ex) {
                        }
                        if (cls == null) {
                            cls = getClass().getClassLoader().loadClass(className);
                        }
                    }
                    return cls;
                }
            };
            ((PluginClassLoader) dexClassLoader).addLibPath(bundleNativeLibPath);
            ((PluginClassLoader) dexClassLoader).setRouterIntent(mRouterIntent);
        }
        return dexClassLoader;
    }

    /**
     * Creates a fresh AssetManager through reflection; null is returned if that fails.
     */
    private AssetManager loadAssetManager() {
        AssetManager assetManager = null;
        try {
            assetManager = (AssetManager) ReflectUtils.newInstance(AssetManager.class);
        } catch (Exception e) {
            LogTools.getInstance().e(TAG, "loadAssetManager have an exception:", e);
        }
        return assetManager;
    }

    /**
     * Adds the plugin archive to the asset manager and builds Resources with the host's display
     * metrics and configuration. From API 24 the WebView package's archive is also added, as a
     * shared library if that method exists and as a plain asset path if not. Any failure returns
     * null.
     */
    private Resources loadResources(File bundleFile, AssetManager assetManager) {
        Resources resources = null;
        try {
            Method addAssetPath = ReflectUtils.getPrivateMethod(AssetManager.class, "addAssetPath",
                    new Class<?>[] { String.class });
            addAssetPath.setAccessible(true);
            addAssetPath.invoke(assetManager, bundleFile.getAbsolutePath());
            if (Build.VERSION.SDK_INT >= 24) {
                String webViewPath = getWebViewAPKPath();
                LogTools.getInstance().e(TAG, "webViewAPKPath:" + webViewPath);
                if (webViewPath == null) {
                    LogTools.getInstance().e(TAG, "WebViewApk path is null");
                } else {
                    try {
                        Method addAssetPathAsSharedLibraryMethod = ReflectUtils.getPrivateMethod(AssetManager.class,
                                "addAssetPathAsSharedLibrary", new Class<?>[] { String.class });
                        addAssetPathAsSharedLibraryMethod.setAccessible(true);
                        addAssetPathAsSharedLibraryMethod.invoke(assetManager, webViewPath);
                    } catch (Exception ex) {
                        addAssetPath.invoke(assetManager, webViewPath);
                        LogTools.getInstance().e(TAG, ex.getMessage().toString());
                    }
                }
            }
            Resources superRes = mContext.getResources();
            resources = new Resources(assetManager, superRes.getDisplayMetrics(), superRes.getConfiguration());
        } catch (Exception e) {
            LogTools.getInstance().e(TAG, "loadResources have an exception:", e);
        }
        return resources;
    }

    /**
     * Reads current_language from the native_language_file preferences. Nothing happens when it is
     * empty or already equal, ignoring case, to the Resources locale string. Otherwise the value
     * is split on underscores into language, country and variant; for example zh_CN gives
     * Locale("zh", "CN", "").
     */
    private void updatePluginLanguage(Resources resources) {
        String baseLanguageString = mContext
                .getSharedPreferences("native_language_file", Context.MODE_PRIVATE)
                .getString("current_language", "");
        if (TextUtils.isEmpty(baseLanguageString)) {
            return;
        }

        String languageString = resources.getConfiguration().locale.toString();
        if (baseLanguageString.equalsIgnoreCase(languageString)) {
            return;
        }

        String[] strings = baseLanguageString.split("_");
        if (strings == null || strings.length <= 0) {
            return;
        }
        String language = strings[0];
        String country = "";
        String variant = "";

        if (strings.length >= 2) {
            country = strings[1];
        }
        if (strings.length >= 3) {
            variant = strings[2];
        }

        Locale locale = new Locale(language, country, variant);
        Plugin.updateResource(resources, locale);
    }

    /**
     * Copies the loaded pieces onto the BundleInfo. bundleName receives the path passed in, which
     * loadBundle supplies as the bundle's local path, not a display name.
     */
    private BundleInfo buildBundleInfo(BundleInfo bundleInfo, File apkFilePath, PackageInfo packageInfo,
            DexClassLoader dexClassLoader, Resources resources, AssetManager assetManager, String bundleName) {
        bundleInfo.bundleFile = apkFilePath;
        bundleInfo.resources = resources;
        bundleInfo.dexClassLoader = dexClassLoader;
        bundleInfo.assetManager = assetManager;
        bundleInfo.packageName = packageInfo.packageName;
        bundleInfo.versionCode = packageInfo.versionCode;
        bundleInfo.versionName = packageInfo.versionName;
        bundleInfo.bundleName = bundleName;
        return bundleInfo;
    }

    /**
     * Calls WebViewFactory.getWebViewContextAndSetProvider through reflection, which is expected
     * to load the provider, and then reads the provider's PackageInfo. A package context gives its
     * sourceDir. Any failure returns null.
     */
    private String getWebViewAPKPath() {
        String webviewApkPath = null;
        try {

            Class<?> webFactoryClass = Class.forName("android.webkit.WebViewFactory");
            Method getWebViewContextMethod = ReflectUtils.getPrivateMethod(webFactoryClass,
                    "getWebViewContextAndSetProvider", new Class<?>[] {});

            getWebViewContextMethod.setAccessible(true);
            getWebViewContextMethod.invoke(null);

            Method getLoadedPackageInfoMethod = ReflectUtils.getPrivateMethod(webFactoryClass, "getLoadedPackageInfo",
                    new Class<?>[] {});
            PackageInfo pInfo = (PackageInfo) getLoadedPackageInfoMethod.invoke(null);
            if (pInfo != null && pInfo.applicationInfo != null) {
                Context context = mContext.createPackageContext(pInfo.packageName, Context.CONTEXT_INCLUDE_CODE
                        | Context.CONTEXT_IGNORE_SECURITY);
                webviewApkPath = context.getApplicationInfo().sourceDir;
            }
        } catch (Exception e) {
            e.printStackTrace();
            LogTools.getInstance().e(TAG, "getWebViewAPKPath have an exception:", e);
        }

        return webviewApkPath;
    }

    /**
     * Reads the whole file into memory in 4096-byte chunks. Errors from opening or reading the
     * file reach the caller, while errors from closing are ignored.
     */
    public byte[] readFile(File file) throws IOException {
        byte[] buffer = new byte[4096];
        ByteArrayOutputStream baos = null;
        InputStream is = null;
        try {
            baos = new ByteArrayOutputStream();
            is = new FileInputStream(file);
            int available = -1;
            while ((available = is.read(buffer)) != -1) {
                baos.write(buffer, 0, available);
            }
        } finally {
            if (baos != null) {
                try {
                    baos.close();
                } catch (IOException e) { // ignore exception
                }
            }
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) { // ignore exception
                }
            }
        }
        return baos.toByteArray();
    }

    /**
     * Result given when an intent is not a plugin service: null, meaning no component, for start,
     * and false for bind and stop.
     */
    private Object getReturnValue(int serviceType) {
        Object result = false;
        switch (serviceType) {
        case START_SERVICE:
            result = null;
            break;
        case BIND_SERVICE:
            result = false;
            break;
        case STOP_SERVICE:
            result = false;
            break;
        default:
            result = false;
            break;
        }
        return result;
    }

    /**
     * Performs the real start, bind or stop on the caller's context with the rewritten intent and
     * returns that call's result.
     */
    private Object getServiceResult(Context context, Intent intent, ServiceConnection conn, int flags, int serviceType) {
        Object result = false;

        switch (serviceType) {
        case START_SERVICE:
            result = context.startService(intent);
            break;
        case BIND_SERVICE:
            result = context.bindService(intent, conn, flags);
            break;
        case STOP_SERVICE:
            result = context.stopService(intent);
            break;
        default:
            result = false;
            break;
        }

        return result;
    }

    /**
     * getBundleServiceIntent returns the same Intent object when it did not wrap the intent.
     * Intent does not override equals, so the check is by identity. Such intents are not passed to
     * the system here at all, and the value for "not started" is returned.
     */
    private Object handleServiceIntent(Context context, Intent intent, ServiceConnection conn, int flags,
            int serviceType) {
        Intent bundleIntent = getBundleServiceIntent(intent);
        if (bundleIntent.equals(intent)) {
            return getReturnValue(serviceType);
        }
        return getServiceResult(context, bundleIntent, conn, flags, serviceType);
    }

    /**
     * Returns null both when the intent is not a plugin service and when startService returned
     * null.
     */
    public ComponentName startPluginService(Context context, Intent intent) {
        Object obj = handleServiceIntent(context, intent, null, 0, START_SERVICE);
        return obj == null ? null : (ComponentName) obj;
    }

    public boolean stopPluginService(Context context, Intent intent) {
        // The cast is safe because the stop selector always yields a Boolean.
        return (Boolean) handleServiceIntent(context, intent, null, 0, STOP_SERVICE);
    }

    public boolean bindPluginService(Context context, Intent intent, ServiceConnection conn, int flags) {
        return (Boolean) handleServiceIntent(context, intent, conn, flags, BIND_SERVICE);
    }

    /**
     * After init, unbinding goes through the host's base context; before init it uses the caller's
     * context.
     */
    public void unbindPluginService(Context context, ServiceConnection conn) {
        if (mContext != null) {
            mContext.getBaseContext().unbindService(conn);
        } else {
            context.unbindService(conn);
        }
    }

    /**
     * In a container process, where mIMainService is set, the binder comes from the process's
     * application object when that is one of the two container application types, and packageName
     * is ignored. Otherwise the binder is looked up per package. Failures of the first type check
     * are swallowed before the second is tried.
     */
    public IPluginService getPluginService(String packageName) {
        IPluginService iIPluginService = null;

        if (this.mIMainService != null) {
            Context applicationContext = this.mContext.getApplicationContext();
            try {
                if (applicationContext instanceof PluginContainerMPApplication) {
                    return ((PluginContainerMPApplication) this.mContext.getApplicationContext())
                            .getIPluginService();
                }
            } catch (Exception ex) {
            } catch (Error er) {
            }
            if (applicationContext instanceof PluginContainerApplication) {
                iIPluginService = ((PluginContainerApplication) this.mContext.getApplicationContext())
                        .getIPluginService();
            }
        } else {
            iIPluginService = this.mPluginServiceMap.get(packageName);
        }

        return iIPluginService;
    }

    /**
     * 根据packageNmae找到对应的独立进程容器。
     * 
     * @param packageName
     *            插件的包名。
     * @return 独立进程的容器；若没找到或者获取失败，则为null。
     */
    public ComponentName findProcessContainer(String packageName) {
        // Returns the stub named BundleContainers$Process<n>$ProcessContainer in the host package.
        // The order is: a fixed external mapping, then an existing assignment, then a number
        // polled from the free pool. When the pool is empty it is refilled with numbers whose
        // process is not running, skipping reserved ones. null means none is free.
        synchronized (mIndependentProcessMap) {
            ComponentName componentName = null;
            Pair<Integer, ComponentName> processContainer = mExternalIndependentPluginActivityContainerMap
                    .get(packageName);
            if (processContainer != null) {
                // 外部的代理组件
                mProcessContainerQueue.remove(processContainer.first);
                mIndependentProcessMap.put(packageName, processContainer.first);
                String itemName = BundleContainers.class.getName() + "$Process" + processContainer.first
                        + "$ProcessContainer";
                componentName = new ComponentName(mContext.getPackageName(), itemName);
            } else {
                String itemName;
                // 已经存在
                Integer pass = mIndependentProcessMap.get(packageName);
                if (pass == null) {
                    // 新建
                    pass = mProcessContainerQueue.poll();
                    if( pass == null) {
                        ActivityManager   activityManager = (ActivityManager) mContext.getSystemService(Context.ACTIVITY_SERVICE);
                        List<ActivityManager.RunningAppProcessInfo> processInfos  = activityManager.getRunningAppProcesses();
                        List<String> names = new ArrayList<String>();
                        if( processInfos != null) {
                            Iterator<ActivityManager.RunningAppProcessInfo> it = processInfos.iterator();
                            while( it.hasNext()) {
                                names.add(it.next().processName);
                            }
                        }

                        for(int i = 1; i<=BundleContainers.sProcessContainerCount; i++) {
                            if( !names.contains("p"+i)) {
                                mProcessContainerQueue.add(i);
                            }
                        }
                        // 取不到时从未运行的进程中补充
                        pass = mProcessContainerQueue.poll();

                        while(this.mProcessCotainerIgnoreList.contains(pass)) {
                            pass = mProcessContainerQueue.poll();
                        }

                        if( pass == null) {
                            return null;
                        }
                    }

                    itemName = BundleContainers.class.getName() + "$Process" + pass + "$ProcessContainer";
                    // Recording the number makes later calls for the same package reuse it until
                    // recycleProcessContainer releases it.
                    mIndependentProcessMap.put(packageName, pass);
                } else {
                    itemName = BundleContainers.class.getName() + "$Process" + pass + "$ProcessContainer";
                }
                componentName = new ComponentName(mContext.getPackageName(), itemName);
            }

            return componentName;
        }
    }

    /**
     * 回收插件占用的独立进程容器及其代理组件。
     * 
     * @param packageName
     *            插件的包名。
     */
    public void recycleProcessContainer(String packageName) {
        // Returns the process number to the free pool, without adding a duplicate, and gives the
        // process fresh, full activity and service pools. Outside the lock, every activity,
        // service and receiver declared in the plugin archive is then unmapped. Because the pools
        // were just rebuilt full, the numbers that were removed do not need to be returned one by
        // one.
        synchronized (mIndependentProcessMap) {
            Integer pass = mIndependentProcessMap.remove(packageName);
            if (pass == null) {
                return;
            }

            if (!mProcessContainerQueue.contains(pass)) {
                mProcessContainerQueue.add(pass);
            }

            BlockingQueue<Integer> processActivityQueue = new ArrayBlockingQueue<Integer>(50);
            for (int j = 1; j <= 50; j++) {
                processActivityQueue.add(j);
            }
            mProcessActivityContainerMap.put(pass, processActivityQueue);

            BlockingQueue<Integer> processServiceQueue = new ArrayBlockingQueue<Integer>(20);
            for (int j = 1; j <= 20; j++) {
                processServiceQueue.add(j);
            }
            mProcessServiceContainerMap.put(pass, processServiceQueue);
        }

        // 清除所有在activity的容器集合
        BaseBundle bundle = ((MCloudRunTime) mContext.getApplicationContext()).getBundleDataManager()
                .getBundleByPackageName(packageName);

        if (bundle != null) {
            String bundlePath = bundle.getBundleLocalPath();

            PackageInfo packageInfo = mContext.getPackageManager().getPackageArchiveInfo(bundlePath,
                    PackageManager.GET_ACTIVITIES | PackageManager.GET_RECEIVERS | PackageManager.GET_SERVICES);

            if (packageInfo != null) {
                if (packageInfo.activities != null) {
                    for (int j = 0; j < packageInfo.activities.length; j++) {
                        ComponentName componentName = new ComponentName(packageName, packageInfo.activities[j].name);
                        mActivityContainerMap.remove(componentName);
                    }
                }
                if (packageInfo.services != null) {
                    for (int j = 0; j < packageInfo.services.length; j++) {
                        ComponentName componentName = new ComponentName(packageName, packageInfo.services[j].name);
                        mServiceContainerMap.remove(componentName);
                    }
                }
                if (packageInfo.receivers != null) {
                    for (int j = 0; j < packageInfo.receivers.length; j++) {
                        ComponentName componentName = new ComponentName(packageName, packageInfo.receivers[j].name);
                        mBroadcastReceiverComponentNameSet.remove(componentName);
                        mPluginContainerBroadcastReceiver.removeReceiver(packageName, packageInfo.receivers[j].name);
                    }
                }
            }
        }

    }

    /**
     * 插件是否使用固定的代理容器。
     */
    private boolean isFixedContainer(String packageName) {
        // Tells whether a plugin's activities use a preset stub rather than a pooled one;
        // getBundleActivityIntent adds launch-mode flags only for pooled stubs. An independent
        // plugin counts as fixed only with an external process mapping. Any other plugin counts as
        // fixed when the global container or an external stub for that plugin is set.
        boolean isFixed = false;
        boolean independent = mIndependentProcessSet.contains(packageName);
        if (independent) {
            Pair<Integer, ComponentName> proc = mExternalIndependentPluginActivityContainerMap.get(packageName);
            if (proc == null) {
                return false;
            } else {
                isFixed = true;
            }
        } else {
            isFixed = (mContainerActivityComponentName != null) ? true : false;
            isFixed = isFixed || mExternalPluginActivityContainerMap.get(packageName) != null ? true : false;
        }
        return isFixed;
    }

    /**
     * 根据packageName/ClassName找到对应的窗口容器。
     * 
     * @param packageName
     *            插件的包名。
     * @param className
     *            组件的类名。
     * @param launchMode
     *            组件的启动模式。
     * @return 窗口容器；若没找到或者获取失败，则为null。
     */
    public ComponentName findActivityContainer(String packageName, String className, int launchMode) {
        // Returns the stub already mapped to the component, if any. Otherwise: an independent
        // plugin uses its external stub or a number from its process's pool, and gets null if no
        // process is assigned. Any other plugin uses the global container, its own external stub,
        // a per-component external stub or the shared pool. An empty pool falls back to number 1,
        // so activities can then share stub 1.
        synchronized (mActivityContainerMap) {
            String pass = null;

            ComponentName componentName = null;
            ComponentName outerPluginComponent = new ComponentName(packageName, className);
            componentName = mActivityContainerMap.get(outerPluginComponent);
            if (componentName != null) {
                return componentName;
            } else {
                if (mIndependentProcessSet.contains(packageName)) {
                    Pair<Integer, ComponentName> proc = mExternalIndependentPluginActivityContainerMap.get(packageName);
                    if (proc != null) {
                        componentName = proc.second;
                    } else {
                        Integer processContainer = mIndependentProcessMap.get(packageName);
                        if (processContainer == null) {
                            pass = null;
                        } else {
                            // 独立进程
                            if (launchMode == ActivityInfo.LAUNCH_SINGLE_INSTANCE) {//
                                /***
                                 * 下面是Activity单实例模式的分配
                                 */
                                BlockingQueue<Integer> containerQueue = mProcessActivitySGContainerMap
                                        .get(processContainer);
                                // Builds names such as
                                // BundleContainers$Process2$ActivityContainerSG3: three parts
                                // separated by $, which is the form recycleActivityContainer
                                // expects.
                                Integer pass2 = containerQueue.poll();
                                if (pass2 == null) {
                                    LogTools.getInstance().e(TAG,
                                            "Independent process SingleInstance ActivityContainers not enough, use default one!");
                                    pass2 = 1;
                                }
                                String itemName = BundleContainers.class.getName() + "$Process" + processContainer
                                        + "$ActivityContainerSG" + pass2;
                                pass = itemName;

                            } else {
                                /***
                                 * 下面是Activity其他类型模式的分配
                                 */
                                BlockingQueue<Integer> containerQueue = mProcessActivityContainerMap
                                        .get(processContainer);
                                Integer pass2 = containerQueue.poll();
                                if (pass2 == null) {
                                    LogTools.getInstance().e(TAG,
                                            "Independent process ActivityContainers not enough, use default one!");
                                    pass2 = 1;
                                }
                                String itemName = BundleContainers.class.getName() + "$Process" + processContainer
                                        + "$ActivityContainer" + pass2;
                                pass = itemName;
                            }
                        }
                    }
                } else if (mContainerActivityComponentName != null) {
                    componentName = mContainerActivityComponentName;
                } else {
                    ComponentName pluginComponent = mExternalPluginActivityContainerMap.get(packageName);
                    if (pluginComponent != null) {
                        componentName = pluginComponent;
                    } else {
                        ComponentName externalComponent = mExternalActivityContainerMap.get(outerPluginComponent);

                        if (externalComponent != null) {
                            componentName = externalComponent;
                        } else {
                            if (launchMode == ActivityInfo.LAUNCH_SINGLE_INSTANCE) {
                                /***
                                 * 下面是Activity单实例模式的分配
                                 */
                                Integer pass2 = mActivitySGContainerQueue.poll();
                                if (pass2 == null) {
                                    LogTools.getInstance().e(TAG,
                                            "SingleInstance ActivityContainers not enough, use default one!");
                                    pass2 = 1;
                                }
                                // Shared stubs are nested in BundleContainers.ActivityContainer,
                                // giving names such as
                                // BundleContainers$ActivityContainer$ActivityContainer7, which
                                // also have three $ parts.
                                String itemName = BundleContainers.ActivityContainer.class.getName()
                                        + "$ActivityContainerSG" + pass2;
                                pass = itemName;
                            } else {
                                /***
                                 * 下面是Activity其他基本类型模式的分配
                                 */
                                Integer pass2 = mActivityContainerQueue.poll();

                                if (pass2 == null) {
                                    LogTools.getInstance().e(TAG,
                                            "ActivityContainers not enough, use default one!");
                                    pass2 = 1;
                                }
                                String itemName = BundleContainers.ActivityContainer.class.getName()
                                        + "$ActivityContainer" + pass2;
                                pass = itemName;
                            }
                        }
                    }
                }
            }
            // Only stubs taken from a pool are recorded. Fixed or external stubs are returned
            // without a mapping, so recycleActivityContainer has nothing to release for them.
            if (pass != null) {
                // 新分配的代理组件需要记录下来
                componentName = new ComponentName(mContext.getPackageName(), pass);
                mActivityContainerMap.put(outerPluginComponent, componentName);
            }
            return componentName;
        }
    }

    /**
     * Returns a pooled stub's number to its pool and removes the mapping. Example:
     * BundleContainers$Process2$ActivityContainerSG3 splits into Process2 and
     * ActivityContainerSG3, giving index 3 for process 2's single-instance pool. The caller's
     * flag, not the name, decides whether a per-process or shared pool is used. Names outside
     * BundleContainers stay mapped.
     */
    public void recycleActivityContainer(String packageName, String className, boolean isIndependentProcess) {
        synchronized (mActivityContainerMap) {
            ComponentName componentName = null;
            ComponentName outerPluginComponent = new ComponentName(packageName, className);
            componentName = mActivityContainerMap.get(outerPluginComponent);
            if (componentName == null) {
                return;
            }
            String pass = componentName.getClassName();
            if (pass != null) {
                if (pass.startsWith(BundleContainers.class.getName())) {
                    String[] splits = pass.split("\\$");
                    if (splits == null || splits.length != 3) {
                        return;
                    }

                    // ActivityContainer2311 取2311
                    Integer currentIndex = 1;
                    boolean singleInstance = splits[2].startsWith("ActivityContainerSG");
                    try {
                        String particalPart = splits[2];
                        int index = particalPart.indexOf("ActivityContainer");
                        // Skips past whichever prefix matched. A suffix that is not a number makes
                        // valueOf throw, and the index falls back to 1.
                        int begin = index + (singleInstance ? "ActivityContainerSG" : "ActivityContainer").length();
                        String foo = particalPart.substring(begin, particalPart.length());

                        currentIndex = Integer.valueOf(foo);
                    } catch (Exception e) {
                        currentIndex = 1;
                    }
                    // 独立进程或者非独立进程的代理组件的区分
                    if (isIndependentProcess) {
                        String process = splits[1];
                        // Ex:Process6 取6
                        process = process.substring("Process".length(), process.length());

                        Integer processNumber = Integer.valueOf(process);
                        Map<Integer, BlockingQueue<Integer>> processMap = singleInstance ? mProcessActivitySGContainerMap
                                : mProcessActivityContainerMap;
                        BlockingQueue<Integer> containerQueue = processMap.get(processNumber);
                        // The contains check keeps a number from entering a pool twice, for
                        // example number 1 after several pool-exhaustion fallbacks all handed it
                        // out.
                        if (!containerQueue.contains(currentIndex)) {
                            containerQueue.add(currentIndex);
                        }
                        processMap.put(processNumber, containerQueue);
                    } else {
                        BlockingQueue<Integer> containerQueue = singleInstance ? mActivitySGContainerQueue
                                : mActivityContainerQueue;
                        if (!containerQueue.contains(currentIndex)) {
                            containerQueue.add(currentIndex);
                        }
                    }

                    mActivityContainerMap.remove(outerPluginComponent);
                }
            }
        }
    }

    /**
     * 根据packageName/ClassName找到对应的服务容器。
     * 
     * @param packageName
     *            插件的包名。
     * @param className
     *            组件的类名。
     * @return 服务容器；若没找到或者获取失败，则为null。
     */
    public ComponentName findServiceContainer(String packageName, String className) {
        // Returns the existing mapping, or allocates a stub. An independent plugin takes a number
        // from its process's service pool and gets null without a process. Any other plugin uses a
        // per-component external stub or the shared pool, giving names such as
        // BundleContainers$ServiceContainer$ServiceContainer12. An empty pool falls back to number
        // 1.
        synchronized (mServiceContainerMap) {
            String pass = null;

            ComponentName componentName = null;
            ComponentName outerPluginComponent = new ComponentName(packageName, className);
            componentName = mServiceContainerMap.get(outerPluginComponent);
            if (componentName == null) {

                boolean independent = mIndependentProcessSet.contains(packageName);
                if (independent) {

                    Integer processContainer = mIndependentProcessMap.get(packageName);
                    if (processContainer == null) {
                        return null;
                    }

                    BlockingQueue<Integer> containerQueue = mProcessServiceContainerMap.get(processContainer);
                    Integer pass2 = containerQueue.poll();

                    if (pass2 == null) {
                        LogTools.getInstance().e(TAG,
                                "Independent process ServiceContainers not enough, use default one!");
                        pass2 = 1;
                    }
                    String itemName = BundleContainers.class.getName() + "$Process" + processContainer
                            + "$ServiceContainer" + pass2;
                    pass = itemName;
                } else {
                    ComponentName externalComponent = mExternalServiceContainerMap.get(outerPluginComponent);

                    if (externalComponent != null) {
                        componentName = externalComponent;
                    } else {
                        /***
                         * 下面是Service其他基本类型模式的分配
                         */
                        Integer pass2 = mServiceContainerQueue.poll();
                        if (pass2 == null) {
                            LogTools.getInstance().e(TAG, "ServiceContainers not enough, use default one!");
                            pass2 = 1;
                        }
                        String itemName = BundleContainers.ServiceContainer.class.getName() + "$ServiceContainer"
                                + pass2;
                        pass = itemName;
                    }
                }
            }
            // Only numbered stubs are recorded; an external stub is returned without being
            // recorded.
            if (pass != null) {
                // 新分配的代理组件需要记录下来
                componentName = new ComponentName(mContext.getPackageName(), pass);
                mServiceContainerMap.put(outerPluginComponent, componentName);
            }
            return componentName;
        }
    }

    /**
     * Returns a pooled service stub's number to the per-process or shared pool, as the caller's
     * flag decides, and removes the mapping. Here a suffix that is not a number throws
     * NumberFormatException to the caller.
     */
    public void recycleServiceContainer(String packageName, String className, boolean isIndependentProcess) {
        synchronized (mServiceContainerMap) {
            ComponentName componentName = null;
            ComponentName outerPluginComponent = new ComponentName(packageName, className);
            componentName = mServiceContainerMap.get(outerPluginComponent);
            if (componentName == null) {
                return;
            }
            String pass = componentName.getClassName();
            if (pass != null) {
                if (pass.startsWith(BundleContainers.class.getName())) {
                    String[] splits = pass.split("\\$");
                    if (splits == null || splits.length != 3) {
                        return;
                    }

                    // ServiceContainer2311 取2311
                    String foo = splits[2];
                    int prefix = "ServiceContainer".length();
                    foo = foo.substring(prefix, foo.length());
                    Integer currentIndex = Integer.valueOf(foo);
                    // 独立进程或者非独立进程的代理组件的区分
                    if (isIndependentProcess) {
                        String process = splits[1];
                        process = process.substring("Process".length(), process.length());
                        // Ex:Process6 取6
                        Integer processNumber = Integer.valueOf(process);
                        BlockingQueue<Integer> containerQueue = mProcessServiceContainerMap.get(processNumber);
                        if (!containerQueue.contains(currentIndex)) {
                            containerQueue.add(currentIndex);
                        }
                        mProcessServiceContainerMap.put(processNumber, containerQueue);
                    } else if (!mServiceContainerQueue.contains(currentIndex)) {
                        mServiceContainerQueue.add(currentIndex);
                    }

                    mServiceContainerMap.remove(outerPluginComponent);
                }
            }
        }
    }

    /**
     * 判断是否是插件Activity或Service的Intent。
     * 
     * @param componentName
     * @param isActivity
     * @return
     */
    public boolean isStartByPluginIntent(ComponentName componentName, boolean isActivity) {
        // True only when the package is loaded in this process and the class is in its activity or
        // service info map, so plugins loaded only in another process are not seen.
        BundleInfo bundleInfo = ApkPluginManager.getInstance().mBundles.get(componentName.getPackageName());
        if (bundleInfo == null) {
            return false;
        }

        if (isActivity) {
            ActivityInfo componentInfo = bundleInfo.mActivityInfo.get(componentName.getClassName());
            if (componentInfo == null) {
                return false;
            }
        } else {
            ServiceInfo componentInfo = bundleInfo.mServiceInfo.get(componentName.getClassName());
            if (componentInfo == null) {
                return false;
            }
        }

        return true;
    }

    /**
     * 启动插件Activity。
     * 
     * @param context
     *            上下文。
     * @param intent
     *            意图。
     * @return Boolean值，true表示启动成功，false表示启动失败。
     */
    public boolean startPluginActivity(Context context, Intent intent) {
        // With request code -1 no result is returned to the calling Activity, which matches a
        // plain start.
        return startPluginActivityForResult(context, intent, -1);
    }

    /**
     * 启动一个Activity，并且接收一个启动后的结果。
     * 
     * @param context
     *            上下文。
     * @param intent
     *            意图。
     * @param requestCode
     *            请求码。
     * @return Boolean值，true表示启动成功，false表示启动失败。
     */
    public boolean startPluginActivityForResult(Context context, Intent intent, int requestCode) {
        // Returning the same object means the intent was not wrapped, because it is not a plugin
        // activity or could not be mapped, so nothing is started.
        Intent bundleIntent = getBundleActivityIntent(intent);
        if (bundleIntent.equals(intent)) { // if can't locate bundle, do nothing.
            return false;
        }
        if (context instanceof Activity) {
            ((Activity) context).startActivityForResult(bundleIntent, requestCode);
        } else {
            // A context that is not an Activity cannot start an activity into an existing task, so
            // a new task is requested.
            bundleIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(bundleIntent);
        }
        return true;
    }

    /**
     * 获取组件全路径方法
     */
    public String getPluginFullPath(String packageName, String className) {
        // Expands a manifest-relative name: package a.b with .Main gives a.b.Main. Any other name
        // is returned unchanged.
        String fullClassName = className;
        if (className.startsWith(".")) {
            fullClassName = packageName + className;
        }
        return fullClassName;
    }

    /**
     * 解析Intent，优先交给独立进程插件解析
     */
    private Intent resolveIntent(Context context, Intent intent) {
        // Asks the container processes first and falls back to the bundles loaded in this process.
        Intent resolveIntent = resolveIndependentProcessIntent(context, intent);
        return resolveIntent != null ? resolveIntent : resolveIntent(intent);
    }

    /**
     * 用于外部调用，解析Intent列表
     */
    public Intent resolveIntent(Intent intent) {
        // Scans the loaded bundles in load order, and the first non-null match wins.
        for (String id : mBundles.keySet()) {
            BundleInfo mBundleInfo = mBundles.get(id);
            if (mBundleInfo == null) {
                continue;
            }

            Intent result = PluginUtils.resolveIntent(mContext, intent, mBundleInfo);
            if (result != null) {
                return result;
            }
        }
        return null;
    }

    /**
     * 用于外部调用，解析Receiver列表
     */
    public ResolveInfo resolveReceiverIntent(Intent intent) {
        // An implicit intent is matched against each loaded bundle's receiver filters. For an
        // explicit intent a ResolveInfo is built from the receiver info map; its activityInfo is
        // null when the class is not a known receiver.
        if (intent == null) {
            return null;
        }
        ComponentName componentName = intent.getComponent();
        if (componentName == null) {
            for (String id : mBundles.keySet()) {
                BundleInfo mBundleInfo = mBundles.get(id);
                if (mBundleInfo == null) {
                    continue;
                }
                ResolveInfo result = PluginUtils.resolveReceiverIntent(mContext, intent, mBundleInfo);
                if (result != null) {
                    return result;
                }
            }
            return null;
        }

        String packageName = componentName.getPackageName();
        String componentClassName = componentName.getClassName();
        BundleInfo bundleInfo = ApkPluginManager.getInstance().getBundleFromPackageName(packageName);
        ActivityInfo ai = bundleInfo.mReceiverInfo.get(componentClassName);
        ResolveInfo ri = new ResolveInfo();
        ri.activityInfo = ai;
        return ri;
    }

    /**
     * 用于外部调用，解析Activity列表
     */
    public ResolveInfo resolveActivityIntent(Intent intent) {
        // Same lookup as for receivers, against activities, except that null is returned when the
        // explicit target's package is not loaded here.
        if (intent == null) {
            return null;
        }

        ComponentName componentName = intent.getComponent();
        if (componentName == null) {
            for (String id : mBundles.keySet()) {
                BundleInfo mBundleInfo = mBundles.get(id);
                if (mBundleInfo == null) {
                    continue;
                }
                ResolveInfo result = PluginUtils.resolveActivityIntent(mContext, intent, mBundleInfo);
                if (result != null) {
                    return result;
                }
            }
            return null;
        }

        String packageName = componentName.getPackageName();
        String componentClassName = componentName.getClassName();
        BundleInfo bundleInfo = ApkPluginManager.getInstance().getBundleFromPackageName(packageName);
        if (bundleInfo == null) {
            return null;
        }
        ActivityInfo ai = bundleInfo.mActivityInfo.get(componentClassName);
        ResolveInfo ri = new ResolveInfo();
        ri.activityInfo = ai;
        return ri;
    }

    /**
     * 用于外部调用，解析Service列表
     */
    public ResolveInfo resolveServiceIntent(Intent intent) {
        // Same lookup against services; null when the explicit target's package is not loaded
        // here.
        if (intent == null) {
            return null;
        }
        ComponentName componentName = intent.getComponent();
        if (componentName == null) {
            for (String id : mBundles.keySet()) {
                BundleInfo mBundleInfo = mBundles.get(id);
                if (mBundleInfo == null) {
                    continue;
                }
                ResolveInfo result = PluginUtils.resolveServiceIntent(mContext, intent, mBundleInfo);
                if (result != null) {
                    return result;
                }
            }
            return null;
        }

        String packageName = componentName.getPackageName();
        String componentClassName = componentName.getClassName();
        BundleInfo bundleInfo = ApkPluginManager.getInstance().getBundleFromPackageName(packageName);
        if (bundleInfo == null) {
            return null;
        }
        ServiceInfo si = bundleInfo.mServiceInfo.get(componentClassName);
        ResolveInfo ri = new ResolveInfo();
        ri.serviceInfo = si;
        return ri;
    }

    /**
     * In a container process the intent is resolved by its own plugin service. Otherwise each
     * bound container process is asked in turn, and the first non-null answer wins. A
     * RemoteException ends the search, and null is returned.
     */
    private Intent resolveIndependentProcessIntent(Context context, Intent intent) {
        try {
            IPluginService pluginService = getPluginService("");
            if (pluginService != null) {
                return pluginService.resolveIntent(intent);
            }

            for (String key : mPluginServiceMap.keySet()) {
                IPluginService plugin = mPluginServiceMap.get(key);
                if (plugin != null) {
                    Intent temp = plugin.resolveIntent(intent);
                    if (temp != null) {
                        return temp;
                    }
                }
            }
        } catch (RemoteException e) {
            LogTools.getInstance().e(TAG, "resolveIntent have a RemoteException:", e);
        }

        return null;
    }

    /**
     * Only indexes the providers, by authority in mProvider and by class name in mProviderInfo;
     * nothing is registered with the system here.
     */
    private void installProviders(BundleInfo bundleInfo) {
        ProviderInfo[] providers = bundleInfo.packageInfo.providers;
        if (providers != null && providers.length > 0) {
            for (ProviderInfo provider : providers) {
                bundleInfo.mProvider.put(provider.authority, provider);
                bundleInfo.mProviderInfo.put(provider.name, provider);
            }
        }
    }

    /**
     * 给外部使用，即使在插件没有加载的情况下也可以注册一个插件的receiver
     * 
     * @param bundlePath
     */
    public void registerBundleBroadcastReceiver(String bundlePath) {
        // an external bundle has no file here; the system registers the receivers of installed apps
        if (bundlePath == null) {
            return;
        }
        // The temporary BundleInfo is not added to mBundles, so receivers work without the bundle
        // being loaded. Because parsing caches by path, a later loadBundle of the same path shares
        // these maps.
        BundleInfo mBundleInfo = new BundleInfo();
        buildPackageAndResolverInfo(mBundleInfo, bundlePath);
        installReceivers(mBundleInfo);
    }

    /**
     * For each receiver class, every intent filter gives one ResolveInfo, which is added to the
     * shared receiver, and the shared receiver is registered with that filter. A receiver with two
     * filters is therefore added and registered twice. The class is marked done afterwards, so a
     * repeat call skips it.
     */
    public void installReceivers(BundleInfo bundleInfo) {
        Set<String> keys = bundleInfo.mReceiver.keySet();
        for (String key : keys) {
            List<ResolveInfo> infos = bundleInfo.mReceiver.get(key);
            if (infos == null) {
                continue;
            }
            for (ResolveInfo info : infos) {
                ComponentName componentName = new ComponentName(bundleInfo.packageInfo.packageName,
                        info.activityInfo.name);
                if (!mBroadcastReceiverComponentNameSet.contains(componentName)) {
                    if (mPluginContainerBroadcastReceiver == null) {
                        mPluginContainerBroadcastReceiver = new PluginContainerBroadcastReceiver();
                    }
                    mPluginContainerBroadcastReceiver.addReceiver(info);
                    mContext.registerReceiver(mPluginContainerBroadcastReceiver, info.filter);
                }
            }
            mBroadcastReceiverComponentNameSet.add(new ComponentName(bundleInfo.packageInfo.packageName, key));
        }
    }

    /**
     * Unregisters every receiver this process registered for plugins.
     */
    public void unRegisterAllReceiver() {
        // Iterates over a copy so that the sets can be cleared afterwards. A single
        // unregisterReceiver removes every filter registered for that receiver, and failures are
        // only logged. Dropping the shared receiver makes the next installReceivers create a new
        // one.
        Set<BroadcastReceiver> receivers = new HashSet<BroadcastReceiver>(mBroadcastReceiverSet);
        if (mPluginContainerBroadcastReceiver != null) {
            receivers.add(mPluginContainerBroadcastReceiver);
        }
        for (BroadcastReceiver receiver : receivers) {
            try {
                mContext.unregisterReceiver(receiver);
            } catch (Exception e) {
                LogTools.getInstance().e(TAG, "unregisterReceiver have an exception:", e);
            }
        }
        mBroadcastReceiverSet.clear();
        mBroadcastReceiverComponentNameSet.clear();
        mPluginContainerBroadcastReceiver = null;
    }

    public BundleInfo getBundleFromPackageName(String packageName) {
        return mBundles.get(packageName);
    }

    public BundleInfo getBundleFromAliasName(String aliasName) {
        // Loads the bundle on demand when its alias is known but it is not loaded yet; an unknown
        // alias returns null.
        BaseBundle bundle = ((MCloudRunTime) this.mContext).getBundleDataManager().getBundleByBundleAlias(aliasName);
        if (null != bundle) {
            BundleInfo bundleInfo = mBundles.get(bundle.getPackageName());
            if (bundleInfo == null) {
                bundleInfo = loadBundle(bundle.getPackageName(), bundle.getBundleLocalPath(),
                        bundle.getBundleNativeLibPath());
            }
            return bundleInfo;
        }
        return null;
    }

    public boolean isValidActivityIntent(Context context, Intent intent) {
        // Asks the system PackageManager, so the answer is true only for intents the system itself
        // can resolve. The caller's context is used only before init.
        Context realContext = mContext != null ? mContext : context; // just avoid
                                                                     // NPE.
        PackageManager pm = realContext.getPackageManager();
        ResolveInfo resolveInfo = pm.resolveActivity(intent, 0);
        return resolveInfo != null ? true : false;
    }

    public boolean isValidServiceIntent(Context context, Intent intent) {
        Context realContext = mContext != null ? mContext : context; // just avoid
                                                                     // NPE.
        PackageManager pm = realContext.getPackageManager();
        ResolveInfo resolveInfo = pm.resolveService(intent, 0);
        return resolveInfo != null ? true : false;
    }

    /**
     * -1 means the bundle is not loaded in this process, which lets callers ask the main process.
     * A class that is loaded but unknown gives 0, the standard launch mode.
     */
    public int getActivityLaunchMode(String packageName, String className) {
        BundleInfo bundleInfo = mBundles.get(packageName);
        if (bundleInfo == null) {
            // 本进程未加载该插件
            return -1;
        }
        ActivityInfo activityInfo = bundleInfo.mActivityInfo.get(className);
        return activityInfo != null ? activityInfo.launchMode : 0;
    }

    // 根据原intent构建用于启动activity的intent
    public Intent getBundleActivityIntent(Intent intent) {
        // 系统能解析的Activity,判断是否为插件Activity,如果不是则不处理，直接使用原Intent启动
        if (isValidActivityIntent(mContext, intent)) {
            // When the system can resolve the intent, it is rewritten only if plugin mode is on
            // and the target is a plugin activity known here or in the main process. Any exception
            // leaves isPlugin false and the original intent is returned. Intents the system cannot
            // resolve skip this check and always go to plugin resolution.
            boolean isPlugin = false;
            try {
                ComponentName componentName = intent.getComponent();
                if (componentName == null) {
                    ResolveInfo resolveInfo = mContext.getPackageManager().resolveActivity(intent, 0);
                    componentName = new ComponentName(resolveInfo.resolvePackageName, resolveInfo.activityInfo.name);
                }
                if (mIMainService != null) {
                    isPlugin = ApkPluginManager.getInstance().isStartByPluginIntent(componentName, true);
                    if (!isPlugin) {
                        isPlugin = mIMainService.isStartByPluginIntent(componentName, true);
                    }
                } else {
                    isPlugin = ApkPluginManager.getInstance().isStartByPluginIntent(componentName, true);
                }
            } catch (Exception e) {
            }
            if (!PluginUtils.isPluginMode() || !isPlugin) {
                return intent;
            }
        }

        String activityClassName = null;
        String bundlePackageName = null;
        /**
         * InterFace Extension ,which is used to implement implicit intent resolution.
         */
        ComponentName componentName1 = intent.getComponent();
        // An implicit intent is resolved against local plugins first, then the main process. With
        // no match the intent is returned unchanged; with a match the target is written into the
        // caller's Intent object.
        if (componentName1 == null) {
            ResolveInfo resolveInfo = null;
            if (mIMainService != null) {
                try {
                    resolveInfo = ApkPluginManager.getInstance().resolveActivityIntent(intent);
                    if (resolveInfo == null) {
                        resolveInfo = mIMainService.resolveActivityIntent(intent);
                    }
                } catch (RemoteException e) {

                }
            } else {
                resolveInfo = ApkPluginManager.getInstance().resolveActivityIntent(intent);
            }
            if (resolveInfo == null) {
                return intent;
            }
            componentName1 = new ComponentName(resolveInfo.activityInfo.packageName, resolveInfo.activityInfo.name);
            intent.setComponent(componentName1);
        }

        activityClassName = intent.getComponent().getClassName();
        bundlePackageName = intent.getComponent().getPackageName();

        activityClassName = getPluginFullPath(bundlePackageName, activityClassName);

        try {
            ComponentName componentName;
            // The launch mode comes from the local bundle, or from the main process when the
            // bundle is not loaded here.
            int launchMode = getActivityLaunchMode(bundlePackageName, activityClassName);
            if (launchMode == -1 && this.mIMainService != null) {
                launchMode = this.mIMainService.getActivityLaunchMode(bundlePackageName, activityClassName);
            }
            // 获取插件的Activity在容器中的位置
            if (this.mIMainService != null) {
                // While the main service is bound, stub allocation is done through it instead of
                // in this process's own tables.
                componentName = this.mIMainService.findActivityContainer(bundlePackageName, activityClassName,
                        launchMode);
            } else {
                componentName = ApkPluginManager.getInstance().findActivityContainer(bundlePackageName,
                        activityClassName, launchMode);
            }
            if (componentName != null) {
                Intent bundleIntent = new Intent();
                // Launch-mode flags are added only for pooled stubs: singleTop gets
                // FLAG_ACTIVITY_SINGLE_TOP, and singleTask gets SINGLE_TOP with CLEAR_TOP.
                if (ApkPluginManager.getInstance().isFixedContainer(bundlePackageName) == false) {
                    if (launchMode == ActivityInfo.LAUNCH_SINGLE_TOP) {
                        bundleIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    } else if (launchMode == ActivityInfo.LAUNCH_SINGLE_TASK) {
                        // In case onNewIntent(intent) missing.
                        bundleIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    }
                }
                // The stub is the component actually started. The wrapper carries the plugin
                // class, its package and the whole original intent as extras.
                bundleIntent.putExtra("extra_class", intent.getComponent().getClassName());
                bundleIntent.putExtra("extra_package", intent.getComponent().getPackageName());
                bundleIntent.putExtra("plugin_intent", intent);
                bundleIntent.setComponent(componentName);
                intent = bundleIntent;
            }
        } catch (Exception e) {
            LogTools.getInstance().e(TAG, "getBundleActivityIntent have an exception:", e);
        }
        return intent;
    }

    public Intent getBundleServiceIntent(Intent intent) {

        // The same decision as for activities, applied to services.
        if (isValidServiceIntent(mContext, intent)) {
            // 判断是否为插件Service,如果不是则不处理，直接使用原Intent启动
            boolean isPlugin = false;
            try {

                ComponentName componentName = intent.getComponent();
                if (componentName == null) {
                    ResolveInfo resolveInfo = mContext.getPackageManager().resolveService(intent, 0);
                    componentName = new ComponentName(resolveInfo.serviceInfo.packageName, resolveInfo.serviceInfo.name);
                }
                // 防止容器无限的启动
                if (componentName.getClassName().equals(MainContainerProcess.class.getName())) {
                    return intent;
                }
                if (mIMainService != null) {
                    isPlugin = ApkPluginManager.getInstance().isStartByPluginIntent(componentName, false);
                    if (!isPlugin) {
                        isPlugin = mIMainService.isStartByPluginIntent(componentName, false);
                    }
                } else {
                    isPlugin = ApkPluginManager.getInstance().isStartByPluginIntent(componentName, false);
                }
            } catch (Exception e) {
            }
            if (!PluginUtils.isPluginMode() || !isPlugin) {
                return intent;
            }
        }

        try {

            String className = null;
            String bundlePackageName = null;
            /**
             * InterFace Extension ,which is used to implement implicit intent resolution.
             */
            ComponentName componentName = intent.getComponent();
            ResolveInfo resolveInfo = null;
            if (componentName == null) {
                if (mIMainService != null) {
                    resolveInfo = ApkPluginManager.getInstance().resolveServiceIntent(intent);
                    if (resolveInfo == null) {
                        resolveInfo = mIMainService.resolveServiceIntent(intent);
                    }
                } else {
                    resolveInfo = ApkPluginManager.getInstance().resolveServiceIntent(intent);
                }
                if (resolveInfo == null) {
                    return intent;
                }
                componentName = new ComponentName(resolveInfo.serviceInfo.packageName, resolveInfo.serviceInfo.name);
                intent.setComponent(componentName);
            }

            className = componentName.getClassName();
            bundlePackageName = componentName.getPackageName();
            className = getPluginFullPath(bundlePackageName, className);

            // 获取插件的Service在容器中的位置
            ComponentName containerComponentName;
            if (this.mIMainService != null) {
                containerComponentName = mIMainService.findServiceContainer(bundlePackageName, className);
            } else {
                containerComponentName = ApkPluginManager.getInstance().findServiceContainer(bundlePackageName,
                        className);
            }
            if (containerComponentName != null) {
                Intent bundleServiceIntent = new Intent();
                bundleServiceIntent.putExtra("extra_class", intent.getComponent().getClassName());
                bundleServiceIntent.putExtra("extra_package", intent.getComponent().getPackageName());
                bundleServiceIntent.putExtra("plugin_intent", intent);
                bundleServiceIntent.setComponent(containerComponentName);
                intent = bundleServiceIntent;
            }
        } catch (Exception e) {
            LogTools.getInstance().e(TAG, "getBundleServiceIntent have an exception:", e);
        }
        return intent;
    }

    /**
     * Plugin tables first, then the system. Any failure, including a null system result, yields
     * null.
     */
    public ActivityInfo resolveBundleActivityInfo(Intent intent) {
        ActivityInfo activityInfo = null;
        try {
            ResolveInfo resolveInfo = ApkPluginManager.getInstance().resolveActivityIntent(intent);
            if (resolveInfo != null) {
                activityInfo = resolveInfo.activityInfo;
            } else {
                resolveInfo = mContext.getPackageManager().resolveActivity(intent, 0);
                activityInfo = resolveInfo.activityInfo;
            }
        } catch (Exception e) {
        }
        return activityInfo;
    }

    public ServiceInfo resolveService(Intent intent) {
        ServiceInfo serviceInfo = null;
        try {
            ResolveInfo resolveInfo = ApkPluginManager.getInstance().resolveServiceIntent(intent);
            if (resolveInfo != null) {
                serviceInfo = resolveInfo.serviceInfo;
            } else {
                resolveInfo = mContext.getPackageManager().resolveService(intent, 0);
                serviceInfo = resolveInfo.serviceInfo;
            }
        } catch (Exception e) {
        }
        return serviceInfo;
    }

    /**
     * The loaded plugin's activity map first, then the system. Exceptions such as
     * NameNotFoundException give null.
     */
    public ActivityInfo getActivityInfo(ComponentName componentName, int flags) {
        ActivityInfo activityInfo = null;
        try {
            String packageName = componentName.getPackageName();
            String componentClassName = componentName.getClassName();
            BundleInfo bundleInfo = getInstance().getBundleFromPackageName(packageName);
            activityInfo = bundleInfo != null ? bundleInfo.mActivityInfo.get(componentClassName) : null;

            if (activityInfo == null) {
                activityInfo = mContext.getPackageManager().getActivityInfo(componentName, flags);
            }
        } catch (Exception e) {
        }
        return activityInfo;
    }

    public ServiceInfo getServiceInfo(ComponentName componentName, int flags) {
        ServiceInfo serviceInfo = null;
        try {
            String packageName = componentName.getPackageName();
            String componentClassName = componentName.getClassName();
            BundleInfo bundleInfo = getInstance().getBundleFromPackageName(packageName);
            serviceInfo = bundleInfo != null ? bundleInfo.mServiceInfo.get(componentClassName) : null;

            if (serviceInfo == null) {
                serviceInfo = mContext.getPackageManager().getServiceInfo(componentName, flags);
            }
        } catch (Exception e) {
        }
        return serviceInfo;
    }

    /**
     * Gives at most one plugin match, and falls back to the system query when there is none. In
     * that case the system's list is returned as is.
     */
    public List<ResolveInfo> queryIntentActivities(Intent intent, int flags) {
        List<ResolveInfo> resolveInfos = new ArrayList<ResolveInfo>(1);

        ComponentName componentName = intent.getComponent();
        if (componentName != null) {
            try {
                ActivityInfo activityInfo = getActivityInfo(componentName, flags);
                if (activityInfo != null) {
                    ResolveInfo ri = new ResolveInfo();
                    ri.activityInfo = activityInfo;
                    resolveInfos.add(ri);
                }
            } catch (Exception e) {
            }
        } else {
            ResolveInfo ri = ApkPluginManager.getInstance().resolveActivityIntent(intent);
            if (ri != null) {
                resolveInfos.add(ri);
            }
        }

        if (resolveInfos.isEmpty()) {
            resolveInfos = mContext.getPackageManager().queryIntentActivities(intent, flags);
        }

        return resolveInfos;
    }

    /**
     * Same as queryIntentActivities but for services. resolvedType is not used in the lookup.
     */
    public List<ResolveInfo> queryIntentServices(Intent intent, String resolvedType, int flags) {
        List<ResolveInfo> resolveInfos = new ArrayList<ResolveInfo>(1);

        ComponentName componentName = intent.getComponent();
        if (componentName != null) {
            try {
                ServiceInfo serviceInfo = getServiceInfo(componentName, flags);
                if (serviceInfo != null) {
                    ResolveInfo ri = new ResolveInfo();
                    ri.serviceInfo = serviceInfo;
                    resolveInfos.add(ri);
                }
            } catch (Exception e) {
            }
        } else {
            ResolveInfo ri = ApkPluginManager.getInstance().resolveServiceIntent(intent);
            if (ri != null) {
                resolveInfos.add(ri);
            }
        }

        if (resolveInfos.isEmpty()) {
            resolveInfos = mContext.getPackageManager().queryIntentServices(intent, flags);
        }

        return resolveInfos;
    }

    /**
     * Merges the metaData of loaded bundles whose appInfo has been generated, in load order, so
     * later bundles override keys they share. String entries from Plugin.getMapMetaData are
     * applied last and override everything.
     */
    public Bundle getAllBundleMetaData() {
        Bundle bundle = new Bundle();
        for (BundleInfo bundleInfo : mBundles.values()) {
            if (bundleInfo != null && bundleInfo.appInfo != null && bundleInfo.appInfo.metaData != null) {
                bundle.putAll(bundleInfo.appInfo.metaData);
            }
        }

        Map<String, String> mapMetaData = Plugin.getMapMetaData(mContext);
        if (mapMetaData != null) {
            for (String key : mapMetaData.keySet()) {
                bundle.putString(key, mapMetaData.get(key));
            }
        }

        return bundle;
    }

    /**
     * 表示BundleInfo信息
     */
    public class BundleInfo {
        /**
         * Archive package info taken from getPackageArchiveInfo. Its applicationInfo is changed in
         * place by generateApplicationInfo.
         */
        public PackageInfo packageInfo;
        public String packageName;
        public int versionCode;
        public String versionName;
        public Application app;
        /**
         * Holds the bundle's local path, as set by buildBundleInfo.
         */
        public String bundleName;
        /**
         * Filled lazily by getSignatures.
         */
        Signature[] signatures;
        public DexClassLoader dexClassLoader;
        public AssetManager assetManager;
        public Resources resources;
        public Resources.Theme theme;
        /**
         * Null until generateApplicationInfo runs; getAllBundleMetaData skips bundles where it is
         * still null.
         */
        public ApplicationInfo appInfo;
        public File bundleFile;
        /**
         * Component class name to one ResolveInfo per intent filter; mService and mReceiver use
         * the same layout.
         */
        public Map<String, List<ResolveInfo>> mActivity = new HashMap<String, List<ResolveInfo>>();
        public Map<String, List<ResolveInfo>> mService = new HashMap<String, List<ResolveInfo>>();
        public Map<String, List<ResolveInfo>> mReceiver = new HashMap<String, List<ResolveInfo>>();
        /**
         * Component class name to its component info, filled by buildBundleAllInfos.
         */
        public Map<String, ActivityInfo> mActivityInfo = new HashMap<String, ActivityInfo>();
        public Map<String, ServiceInfo> mServiceInfo = new HashMap<String, ServiceInfo>();
        public Map<String, ActivityInfo> mReceiverInfo = new HashMap<String, ActivityInfo>();
        /**
         * mProviderInfo is keyed by provider class name and mProvider by authority; both are
         * filled by installProviders.
         */
        public Map<String, ProviderInfo> mProviderInfo = new HashMap<String, ProviderInfo>();
        public Map<String, ProviderInfo> mProvider = new HashMap<String, ProviderInfo>();

        /**
         * An inner class, so only the manager creates instances, and each one can reach the
         * manager's context and folders.
         */
        private BundleInfo() {
        }

        /**
         * Collects certificates from the archive on first call and caches them; a null result is
         * computed again on the next call.
         */
        public Signature[] getSignatures() {
            if (signatures == null) {
                signatures = SignatureUtils.collectCertificates(bundleFile);
            }
            return signatures;
        }

        /**
         * Built on first call and cached. It reuses packageInfo.applicationInfo in place, giving
         * it the host's uid and process name, the plugin's native folder when it has one
         * (otherwise the host's), and a per-plugin data directory.
         */
        public ApplicationInfo generateApplicationInfo() {
            if (appInfo == null) {
                appInfo = packageInfo.applicationInfo;
                final ApplicationInfo mainAppInfo = mContext.getApplicationInfo();
                appInfo.uid = mainAppInfo.uid;
                appInfo.processName = mainAppInfo.processName;
                if( this.dexClassLoader instanceof PluginClassLoader) {
                    String pluginNativeLibraryPath = ((PluginClassLoader) this.dexClassLoader).getNativeLibPath();
                    appInfo.nativeLibraryDir = pluginNativeLibraryPath;
                }else {
                    appInfo.nativeLibraryDir = mainAppInfo.nativeLibraryDir;
                }
                // Example: bundleFile a.apk gives sourceDir <external cache>/a.apk. The archive is
                // copied there, and if the copy throws IOException the original path is used.
                String destSource = mContext.getExternalCacheDir() + File.separator + bundleFile.getName();
                appInfo.sourceDir = destSource;
                appInfo.publicSourceDir = appInfo.sourceDir;

                // 复制插件文件，失败时使用原始路径
                FileInputStream fis = null;
                FileOutputStream fos = null;
                try {
                    fis = new FileInputStream(this.bundleFile);
                    fos = new FileOutputStream(destSource);
                    IOUtils.dumpStream(fis,fos);

                }catch (IOException e) {
                    appInfo.sourceDir = bundleFile.getAbsolutePath();
                    appInfo.publicSourceDir = appInfo.sourceDir;

                }finally {
                    IOUtils.closeSilently(fis);
                    IOUtils.closeSilently(fos);
                }
                // Each plugin gets its own folder under bundle_data, named by package, which is
                // created if missing.
                File dataDir = new File(BASE_DATA_FOLDER, packageName);
                if (!dataDir.exists()) {
                    dataDir.mkdirs();
                }
                appInfo.dataDir = dataDir.getAbsolutePath();
            }

            return appInfo;
        }
    }

    /**
     * A plugin must be registered here before startBundle for it to get its own process container.
     * The set is static, and stopBundle leaves it unchanged.
     */
    public static void registerIndependentProcess(String packageName) {
        mIndependentProcessSet.add(packageName);
    }

    public static void unregisterIndependentProcess(String packageName) {
        mIndependentProcessSet.remove(packageName);
    }

    public static void clearAllIndependentProcess() {
        mIndependentProcessSet.clear();
    }

    /**
     * Checked by startBundle and stopBundleInternal to choose between the container-process path
     * and the in-process path.
     */
    public static boolean isIndependentProcessPlugin(String packageName) {
        return mIndependentProcessSet.contains(packageName);
    }

}
