/*
 * Sets up the application process: it keeps one static instance, applies the chosen language,
 * loads system config and starts login, push, logging, image loading, download and MCloud bus
 * setup, then registers a connectivity receiver. In plugin independent process mode onCreate skips
 * all of this. Slower setup runs on a three-thread pool through submit, while config and login run
 * first on the main thread. The rest of the class holds shared navigation state, lazily built
 * image options, device and channel values, and a one-shot location lookup that writes its results
 * to shared preferences.
 */
package com.huawei.hwc;

import android.content.Context;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.support.multidex.MultiDex;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.baidu.android.pushservice.PushManager;
import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.service.LocationService;
import com.baidu.mapapi.SDKInitializer;
import com.huawei.android.common.log.CrashLog;
import com.huawei.android.common.log.LogUtils;
import com.huawei.android.hms.agent.HMSAgent;
import com.huawei.hae.mcloud.bundle.midl.ConfigBundle;
import com.huawei.hae.mcloud.bundle.midl.LoginBundleService;
import com.huawei.hae.mcloud.rt.MCloudRunTimeImpl;
import com.huawei.hae.mcloud.rt.helper.BundleVersionCheckHelper;
import com.huawei.hae.mcloud.rt.mbus.access.MBusAccess;
import com.huawei.hae.mcloud.rt.pluginloader.utils.PluginUtils;
import com.huawei.hc.utils.AppConfiguration;
import com.huawei.hc.utils.HCAppUtils;
import com.huawei.hc.utils.HCFileUtils;
import com.huawei.hc.utils.HCSharedPreUtil;
import com.huawei.hc.utils.IPreferences;
import com.huawei.hwc.download.common.MyDownLoadManager;
import com.huawei.hwc.entity.EvenPopBean;
import com.huawei.hwc.entity.HWCBean;
import com.huawei.hwc.utils.AppLanguageUtils;
import com.huawei.hwc.utils.ConnectionChangeReceiver;
import com.huawei.hwc.utils.FloatViewManager;
import com.huawei.hwc.utils.HwcLogUploadUtil;
import com.huawei.it.hwa.android.mobstat.StatService;
import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiskCache;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.cache.memory.impl.LruMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.download.BaseImageDownloader;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class HwcApp extends MCloudRunTimeImpl {
    /**
     * Assigned only in onCreate, so getInstance returns null while attachBaseContext runs and
     * before onCreate starts.
     */
    private static HwcApp sInstance;
    private DisplayImageOptions mDisplayImageOptions;
    private DisplayImageOptions mDisplayImageAvatorOptions;
    /**
     * Plain HashMap created in onCreate; getMemCache returns null until then and in plugin
     * independent process mode.
     */
    private Map<String, Object> mMemCache;
    /**
     * Filled from the assets font by a pool task in initLog, so it stays null until that task has
     * run.
     */
    public Typeface typeface;
    private FloatViewManager mFvManager;
    private boolean isLogined;
    /**
     * Fixed pool of three workers, made in onCreate; submit depends on it.
     */
    private ExecutorService mThreadPool;
    private String infoId;
    private String webType;
    private String topicId;
    private String browserType;
    private String channelInfoId;
    private String channelId;
    private boolean isFromChannel;
    private String langType;
    private String openActivity;
    private HWCBean hwcBean;
    /**
     * Keyed by pop id; getEvenPopBean compares each bean against a serial number saved in
     * preferences.
     */
    private Map<String, EvenPopBean> popBeans = new HashMap<>();

    @Override
    protected void attachBaseContext(Context base) {
        // Preferences are initialised before the base context is wrapped by the language helper,
        // so they are ready before any other setup step runs.
        HCSharedPreUtil.init(base);
        super.attachBaseContext(AppLanguageUtils.attachBaseContext(base));
        // MultiDex.install belongs in attachBaseContext so secondary dex classes can load before
        // onCreate uses them.
        MultiDex.install(this);
    }

    public static HwcApp getInstance() {
        return sInstance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        sInstance = this;
        // In plugin independent process mode none of the setup below runs, so mMemCache,
        // mThreadPool and mFvManager all stay null.
        if (!PluginUtils.isPluginIndependentProcessMode()) {
            onLanguageChange();
            try {
                AppConfiguration.getInstance().loadSystemConfig(this);
            } catch (IOException e) {
                LogUtils.i(HwcApp.class.getName(), "loadSystemConfig: " + e.getLocalizedMessage());
            }
            loginInit();
            initHwPush();
            mMemCache = new HashMap<>();
            // The pool must exist before the first submit call below; loginInit and initHwPush run
            // earlier on the main thread and do not use it.
            mThreadPool = Executors.newFixedThreadPool(3);
            StatService.setOn(this, 1);
            StatService.setDebugOn(false);


            // The image loader and download manager are set up off the main thread, so code that
            // touches ImageLoader right after startup may run before init has finished.
            submit(new Runnable() {
                @Override
                public void run() {
                    initLog();
                    initImageLoader(HwcApp.this);
                    MyDownLoadManager.getInstance();
                }
            });

            submit(new Runnable() {
                @Override
                public void run() {
                    initMCloud();
                }
            });
            mFvManager = new FloatViewManager(this);
            // One receiver for the whole run: Android 7.0 and up gives this action only to
            // receivers registered at run time, and the receiver keeps the last state.
            registerReceiver(new ConnectionChangeReceiver(), new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
        }
    }

    public void setLogined(boolean logined) {
        isLogined = logined;
    }

    public boolean isLogined() {
        return isLogined;
    }

    private void initLog() {
        // This runs on a pool worker and submits one more task, so logging setup takes a second
        // worker slot after the image loader task starts.
        submit(new Runnable() {
            @Override
            public void run() {
                LogUtils.setLogLevel(LogUtils.LogLevel.VERBOSE);
                typeface = Typeface.createFromAsset(getAssets(), "fonts/BRUSHSCI.TTF");
                CrashLog crashLog = CrashLog.getInstance();
                crashLog.setOnCrashListener(new CrashLog.OnCrashListener() {
                    @Override
                    public void onCrashListener(final String crashLog, final File file) {
                        // The crash log is uploaded on its own thread, and the sleep below holds
                        // the crash callback for 3000 ms so the upload has that long to run before
                        // the callback returns.
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                HwcLogUploadUtil.uploadCrashLog(sInstance, file, crashLog);
                            }
                        }).start();
                        try {
                            Thread.sleep(3000);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                });
                // Verbose level is set before the crash log is set up, and printConsoleOff is
                // called last, so logs are still recorded but no longer printed to the console.
                crashLog.init(HwcApp.this, null);

                LogUtils.printConsoleOff();
            }
        });
    }

    public FloatViewManager getFloatViewManager() {
        return mFvManager;
    }

    public String getAppLan() {
        String language = "en";
        String lan = Locale.getDefault().getLanguage();
        // Only a default locale language of exactly "zh" gives "zh"; anything else, for example
        // "fr", gives "en". Each call also saves the result under "lan".
        if (!"zh".equals(lan)) {
            language = "en";
            HCSharedPreUtil.save("lan", language);
        } else {
            language = "zh";
            HCSharedPreUtil.save("lan", language);
        }

        return language;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Applies the app language again on every configuration change, so a system locale change
        // does not replace the language the app chose.
        onLanguageChange();
    }

    private void onLanguageChange() {
        AppLanguageUtils.changeAppLanguage(this);
    }

    public boolean isChinese() {
        return IPreferences.isChinese();
    }

    public String getLanguage() {
        return IPreferences.getLanguageType();
    }

    /**
     * A null runnable is ignored. Otherwise it needs mThreadPool, which exists only after onCreate
     * has run its full branch.
     */
    public void submit(Runnable runnable) {
        if (runnable != null) {
            mThreadPool.submit(runnable);
        }
    }

    public void loginInit() {
        // Sets the MCloud login type to "1" for this package before the login bundle gets its init
        // map.
        ConfigBundle.Proxy.asInterface().setValueAsync(null, getPackageName(),
                "mcloud_login_type",
                "1");
        Map<String, Object> obj = new HashMap<String, Object>();
        final String appName = AppConfiguration.getInstance().getBundleName();
        final String appVersion = AppConfiguration.getInstance().getVersionName();
        // The numeric version code is turned into a string, so a code of 54 is sent as "54".
        final String buildCode = HCAppUtils.getVersionCode(this) + "";
        obj.put("appName", appName);
        obj.put("appVersion", appVersion);
        obj.put("buildCode", buildCode);
        obj.put("uniportal", "true");
        LogUtils.i("LoginActivity", "appName" + "=" + appName + " "
                + "appVersion" + "=" + appVersion
                + " " + "buildCode" + "=" + buildCode);
        LoginBundleService.Proxy.asInterface().initExAsync(null, obj, null);
    }

    public void initImageLoader(Context context) {
        // Uses getImageOptions, so if getImageOptions(true) ran first, the square placeholder
        // becomes the loader default; otherwise the default is the non-square one.
        mDisplayImageOptions = getImageOptions();
        // 5 * 1024 * 1024 = 5,242,880 bytes for the LRU memory cache. The disk cache below is 100
        // * 1024 * 1024 = 104,857,600 bytes.
        int memoryCacheSize = 5 * 1024 * 1024;
        ImageLoaderConfiguration.Builder configurationBuilder = new ImageLoaderConfiguration.Builder(
                this)
                .threadPoolSize(3)
                .threadPriority(Thread.NORM_PRIORITY - 2)
                .tasksProcessingOrder(QueueProcessingType.LIFO)// LIFO
                .denyCacheImageMultipleSizesInMemory()
                .memoryCache(new LruMemoryCache(memoryCacheSize))
                .memoryCacheSize(memoryCacheSize)
                .memoryCacheSizePercentage(13)
                .diskCache(new UnlimitedDiskCache(HCFileUtils.getDefaultDir()))
                .diskCacheSize(100 * 1024 * 1024)
                .diskCacheFileNameGenerator(new Md5FileNameGenerator())
                .defaultDisplayImageOptions(mDisplayImageOptions).denyCacheImageMultipleSizesInMemory()
                .diskCacheFileNameGenerator(new Md5FileNameGenerator())
                .imageDownloader(new BaseImageDownloader(context, 5 * 1000, 30 * 1000));
        if (!AppConfiguration.getInstance().isProduce()) {
        }
        // init must come before clearMemoryCache.
        ImageLoader.getInstance().init(configurationBuilder.build());
        ImageLoader.getInstance().clearMemoryCache();
    }

    private void initMCloud() {
        // Starts the MCloud bus and turns off automatic bundle download and version checks for the
        // global data manager.
        MBusAccess.getInstance().init(this);
        BundleVersionCheckHelper.setUpgradeBundleWithNoPopup(false);
        getGlobalDataManager().setAutoDownloadAndCheckVersion(false);
    }

    private void initHwPush() {
        HMSAgent.init(this);
    }

    private void initBaiduPush() {
        submit(new Runnable() {
            @Override
            public void run() {
                String API_KEY_NEW = HCAppUtils.getMetaValue(HwcApp.this, "api_key");
                PushManager.startWork(HwcApp.this, 0,
                        API_KEY_NEW);
            }
        });
    }

    public DisplayImageOptions getImageOptions() {
        if (mDisplayImageOptions == null) {
            // The shape chosen by the first call sticks: every later call, square or not, returns
            // the same cached options.
            initImageOptions(false);
        }
        return mDisplayImageOptions;
    }

    public DisplayImageOptions getAvatorImageOptions() {
        if (mDisplayImageAvatorOptions == null) {
            // Built once and reused; the avatar placeholder shows while loading, for an empty URI
            // and on failure.
            mDisplayImageAvatorOptions = new DisplayImageOptions.Builder()
                    .cacheInMemory(true).cacheOnDisk(true)
                    .imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2)
                    .bitmapConfig(Bitmap.Config.RGB_565)
                    .showImageOnLoading(R.drawable.default_avatar)
                    .showImageForEmptyUri(R.drawable.default_avatar)
                    .showImageOnFail(R.drawable.default_avatar).build();
        }
        return mDisplayImageAvatorOptions;
    }

    public DisplayImageOptions getImageOptions(boolean isSquaer) {
        if (mDisplayImageOptions == null) {
            initImageOptions(isSquaer);
        }
        return mDisplayImageOptions;
    }

    /**
     * Both variants cache in memory and on disk, decode with power-of-two sampling in RGB_565, and
     * differ only in the placeholder drawable.
     */
    private void initImageOptions(boolean isSquaer) {
        if (isSquaer) {
            mDisplayImageOptions = new DisplayImageOptions.Builder()
                    .cacheInMemory(true).cacheOnDisk(true)
                    .imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2)
                    .bitmapConfig(Bitmap.Config.RGB_565)
                    .showImageOnLoading(R.drawable.square_default)
                    .showImageForEmptyUri(R.drawable.square_default)
                    .showImageOnFail(R.drawable.square_default).build();
        } else {
            mDisplayImageOptions = new DisplayImageOptions.Builder()
                    .cacheInMemory(true).cacheOnDisk(true)
                    .imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2)
                    .bitmapConfig(Bitmap.Config.RGB_565)
                    .showImageOnLoading(R.drawable.hc_default)
                    .showImageForEmptyUri(R.drawable.hc_default)
                    .showImageOnFail(R.drawable.hc_default).build();
        }
    }


    public Map<String, Object> getMemCache() {
        return mMemCache;
    }

    public String getInfoId() {
        return infoId;
    }

    public void setInfoId(String infoId) {
        this.infoId = infoId;
    }

    public String getWebType() {
        return webType;
    }

    public void setWebType(String webType) {
        this.webType = webType;
    }

    public String getBrowserType() {
        return browserType;
    }

    public void setBrowserType(String browserType) {
        this.browserType = browserType;
    }

    public String getTopicId() {
        return topicId;
    }

    public void setTopicId(String topicId) {
        this.topicId = topicId;
    }

    public String getChannelInfoId() {
        return channelInfoId;
    }

    public void setChannelInfoId(String channelInfoId) {
        this.channelInfoId = channelInfoId;
    }

    public String getChannelId() {
        return channelId;
    }

    public void setChannelId(String channelId) {
        this.channelId = channelId;
    }

    public boolean isFromChannel() {
        return isFromChannel;
    }

    public void setFromChannel(boolean fromChannel) {
        isFromChannel = fromChannel;
    }

    public String getLangType() {
        return langType;
    }

    public void setLangType(String langType) {
        this.langType = langType;
    }

    public String getOpenActivity() {
        return openActivity;
    }

    public void setOpenActivity(String openActivity) {
        this.openActivity = openActivity;
    }

    /**
     * Made lazily, so setHwcBean(null) makes the next call create a fresh empty bean.
     */
    public HWCBean getHwcBean() {
        if (hwcBean == null) {
            hwcBean = new HWCBean();
        }
        return hwcBean;
    }

    public void setHwcBean(HWCBean hwcBean) {
        this.hwcBean = hwcBean;
    }

    /**
     * Returns the cached bean only when its serial number differs from the one saved under
     * "serialno_" plus the id. For example, saved "3" and bean "4" returns the bean, while saved
     * "4" and bean "4" returns null. An id with no cached bean always returns null.
     */
    public EvenPopBean getEvenPopBean(String id) {
        String serialno = HCSharedPreUtil.read("serialno_" + id,"");
        if (popBeans.get(id) != null && !popBeans.get(id).getSerialno().equals(serialno)){
            return popBeans.get(id);
        }
        return null;
    }

    /**
     * Stores the given map itself, not a copy, so later changes the caller makes to that map show
     * up in getEvenPopBean.
     */
    public void setEvenPopBeans(Map popBeans) {
        this.popBeans = popBeans;
    }

    /**
     * Filled lazily from manifest meta-data "channel_id" and read again while the value is empty.
     * It needs getInstance, so it works only after onCreate.
     */
    private static String channel_id;
    public static String getChannel_id() {
        if (TextUtils.isEmpty(channel_id)){
            channel_id = HCAppUtils.getMetaValue(getInstance(), "channel_id");
        }
        return channel_id;
    }

    public static String getShareAppUrl() {

        // The SIT configuration gets one share link and every other configuration gets the other.
        return AppConfiguration.getInstance().isSit()? "http://sina.lt/fyzS":"http://sina.lt/fyzQ";
    }

    public static String getFileProvider() {
        // The SIT configuration gets its own FileProvider authority, so both builds can be
        // installed side by side without an authority clash.
        return AppConfiguration.getInstance().isSit()? "com.huawei.hwc.sit.fileprovider":
                "com.huawei.hwc.fileprovider";
    }

    public static String getDeviceId_2() {
        String deviceId = HCSharedPreUtil.read("deviceId","");
        // The TelephonyManager id is asked for only when no id is saved; after that the saved
        // value is returned with no system call.
        if (TextUtils.isEmpty(deviceId)){
            TelephonyManager telephonyManager = (TelephonyManager) HwcApp.getInstance().getSystemService(TELEPHONY_SERVICE);
            deviceId = telephonyManager.getDeviceId();
            HCSharedPreUtil.save("deviceId",deviceId);
        }
        return deviceId;
    }

    public void initBaiduLocation(){
        try {

            LogUtils.i("localtion---", "initLocation: ");

            // Both flags are reset to false first, so readers see "no fix, not Chinese" until the
            // listener writes a result.
            HCSharedPreUtil.save("islbssuccess",false);
            HCSharedPreUtil.save("ischinese",false);

            final LocationService locationService = new LocationService(this.getApplicationContext());
            SDKInitializer.initialize(this.getApplicationContext());

            locationService.registerListener(new BDLocationListener() {
                @Override
                public void onReceiveLocation(BDLocation location) {
                    // Only a network-based fix counts as success; a null location or any other fix
                    // type clears both flags.
                    if (location != null && location.getLocType() == BDLocation.TypeNetWorkLocation) {
                        LogUtils.i("localtion---", location.getCountry());
                        HCSharedPreUtil.save("islbssuccess",true);
                        // Chinese is set when the country code is "0" or the country name equals
                        // the Chinese-language literal; any other fix sets it to false.
                        if ("0".equals(location.getCountryCode()) || ("中国".equals(location.getCountry()))) {
                            HCSharedPreUtil.save("ischinese",true);
                        } else {
                            HCSharedPreUtil.save("ischinese",false);
                        }
                    } else {
                        HCSharedPreUtil.save("islbssuccess",false);
                        HCSharedPreUtil.save("ischinese",false);
                        LogUtils.i("localtion----", "initLocation error ");
                    }
                    // The service stops after the first callback, whatever the result, so each
                    // initBaiduLocation call gives at most one update.
                    locationService.stop();
                }

            });

            locationService.setLocationOption(locationService.getDefaultLocationClientOption());
            // Start location
            locationService.start();
        }catch (Exception e){

        }
    }
}
