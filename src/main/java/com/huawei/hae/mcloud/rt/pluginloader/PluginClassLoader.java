/*
 * Loads one plugin's classes and native libraries, asking the parent loader first for classes and
 * falling back to the plugin's own dex. findLibrary walks the added lib folders, asking
 * getValidLibFile whether the runtime package supplies a copy, then tries the host loader and
 * finally the search path built in the constructor. A static map shared by all instances records
 * which library names each plugin has resolved. isSoLoadedByOtherPlugin reads that map, so a
 * second plugin loads a library of the same name under a file name prefixed with its plugin name.
 * The runtime package name used for those lookups is static and is changed by setRouterIntent or
 * setRuntimePackageName.
 */
package com.huawei.hae.mcloud.rt.pluginloader;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.huawei.hae.mcloud.bundle.logbundle.utils.LogTools;
import com.huawei.hae.mcloud.rt.utils.IOUtils;

import dalvik.system.BaseDexClassLoader;
import dalvik.system.DexClassLoader;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

/**
 * 插件的类加载器，一个插件对应一个插件类加载器
 */
public class PluginClassLoader extends DexClassLoader {
    private static final String TAG = "PluginClassLoader";

    private ClassLoader mParent;
    private String mPluginName;
    private Context mContext;
    private File mLibCacheFolder;
    /**
     * Extra folders searched by findLibrary, kept in insertion order; adding the same path twice
     * has no effect because File equality compares paths.
     */
    private final Set<File> mAdditionLibPaths = new LinkedHashSet<File>();
    private final SharedPreferences mPref;
    /**
     * 记录了各个插件已加载的so的map
     */
    private static Map<String, Set<String>> mLoadedSoMap = new HashMap<String, Set<String>>();
    private static final String PREF_NAME = "plugin_lib_versions_for_";
    /**
     * Static, so a change made through any instance or through setRuntimePackageName applies to
     * getValidLibFile in every loader of the process.
     */
    private static String sRuntimePackageName = "com.huawei.hae.mcloud.rt";

    /**
     * 构造PluginClassLoader
     *
     * @param context        当前应用的上下文
     * @param pluginName     插件名称
     * @param dexPath        dex的path
     * @param optimizedPath  优化路径
     * @param parentClassLoader 父类classloader
     */
    public PluginClassLoader(Context context, String pluginName, String dexPath, String optimizedPath,
                             ClassLoader parentClassLoader) {
        // The native search path handed to DexClassLoader joins the app's own native library
        // folder and the plugin's private folder, which getDir creates if absent;
        // super.findLibrary later searches these two.
        super(dexPath, optimizedPath, context.getApplicationInfo().nativeLibraryDir + File.pathSeparator
                + context.getDir(pluginName, Context.MODE_PRIVATE).getAbsolutePath(), parentClassLoader);

        this.mParent = parentClassLoader;
        this.mContext = context;
        this.mPluginName = pluginName;
        // Same private folder as the second search-path entry, so getNativeLibPath reports it once
        // it holds files.
        this.mLibCacheFolder = context.getDir(mPluginName, Context.MODE_PRIVATE);
        this.mPref = context.getSharedPreferences(PREF_NAME + pluginName, Context.MODE_PRIVATE);
    }

    /**
     * 添加so路径
     *
     * @param libPath so的路径
     */
    public void addLibPath(String libPath) {
        if (libPath != null) {
            this.mAdditionLibPaths.add(new File(libPath));
        }
    }

    /**
     * 设置路由Intent
     *
     * @param nodeIntent Intent
     */
    public void setRouterIntent(Intent nodeIntent) {
        ComponentName nodeComponent = null;
        if (nodeIntent != null) {
            nodeComponent = nodeIntent.getComponent();
        }

        // Only a non-null component changes the runtime package; a null intent or an intent
        // without a component leaves the previous value in place.
        if (nodeComponent != null) {
            sRuntimePackageName = nodeComponent.getPackageName();
        }
    }

    /**
     * 设置插件的运行时包名
     *
     * @param pakcageName 运行时包名
     */
    public static void setRuntimePackageName(String pakcageName) {
        sRuntimePackageName = pakcageName;
    }

    /**
     * 获取插件native lib所在的目录
     *
     * @return lib缓存目录非空时返回该目录，否则返回第一个附加的so路径，都没有时返回lib缓存目录
     */
    public String getNativeLibPath() {
        // listFiles returns null when the folder cannot be read, which is treated like an empty
        // folder. Example: with an empty cache folder and added paths /a then /b, /a is returned;
        // with nothing added, the empty cache folder is still returned.
        File[] libFiles = mLibCacheFolder.listFiles();
        if (libFiles != null && libFiles.length > 0) {
            return mLibCacheFolder.getAbsolutePath();
        }
        Iterator<File> libPathIter = mAdditionLibPaths.iterator();
        if (libPathIter.hasNext()) {
            return libPathIter.next().getAbsolutePath();
        }
        return mLibCacheFolder.getAbsolutePath();
    }

    /**
     * Parent-first: a class the parent can load is never taken from the plugin dex, and any
     * exception from the parent, not only ClassNotFoundException, sends the lookup to this loader.
     */
    @Override
    public Class<?> loadClass(String className) throws ClassNotFoundException {
        try {
            return mParent.loadClass(className);
        } catch (Exception e) {
            return super.loadClass(className);
        }
    }

    @Override
    public String findLibrary(String libName) {
        String soPath = null;
        // 通过查找插件自身的so文件
        if (null == null) {
            // Every added folder is checked and the loop does not stop on a match, so a later
            // folder that resolves overwrites the soPath found in an earlier one.
            for (File libPath : mAdditionLibPaths) {
                File libFile = new File(libPath, System.mapLibraryName(libName));

                // 带插件名前缀的lib文件
                String priorLibName = mPluginName + "_" + libFile.getName();
                // For plugin "demo" and libName "foo", libFile is <folder>/libfoo.so and
                // priorLibFile is <folder>/demo_libfoo.so.
                File priorLibFile = new File(libFile.getParent(), priorLibName);
                // 第一步：优先判断运行时中是否有更新的lib
                libFile = getValidLibFile(libFile);
                // When another plugin has already resolved this name, this plugin uses its
                // prefixed file name so that both copies can be loaded in one process.
                if (isSoLoadedByOtherPlugin(libName)) {
                    // 1. 其它插件已加载此lib，则使用带插件名前缀的lib
                    if (null == libFile) {
                        // 2. 没有更新的原名称lib，则通过带前缀的lib加载
                        priorLibFile = getValidLibFile(priorLibFile);
                        if (null != priorLibFile) {
                            soPath = priorLibFile.getAbsolutePath();
                        }
                    } else {
                        // 3. 有更新的原名称lib，将其重命名为带前缀的lib
                        if (priorLibFile.exists()) {
                            // An old prefixed file is removed before the rename so the runtime
                            // copy takes its place; if the rename fails, soPath stays unset for
                            // this folder.
                            priorLibFile.delete();
                        }
                        if (libFile.renameTo(priorLibFile)) {
                            soPath = priorLibFile.getAbsolutePath();
                        }
                    }
                    continue;
                } else {
                    // No other plugin holds the name: use the runtime copy under its plain name if
                    // there is one; otherwise move a prefixed copy back to the plain name, and use
                    // the prefixed path itself when that rename fails.
                    if (null != libFile) {
                        soPath = libFile.getAbsolutePath();
                    } else {
                        priorLibFile = getValidLibFile(priorLibFile); // 带插件名前缀的lib
                        if (null != priorLibFile) {
                            // 第二步：获取需要的libName名称，之前有可能被更改为带前缀的名称
                            File newLibFile = new File(libPath, System.mapLibraryName(libName));
                            if (priorLibFile.renameTo(newLibFile)) {
                                // 第三步：修正lib的名称，修改为需要的名称
                                soPath = newLibFile.getAbsolutePath();
                            } else {
                                soPath = priorLibFile.getAbsolutePath();
                            }
                        }
                    }
                }
            }
        }

        // 查找宿主的so文件
        if (null == soPath && mParent instanceof BaseDexClassLoader) {
            // Host fallback, reached only when no added folder produced a path.
            soPath = ((BaseDexClassLoader) mParent).findLibrary(libName);
        }

        // 查找自身的so路径
        if (null == soPath) {
            // Last resort: the search path given to the constructor.
            soPath = super.findLibrary(libName);
        }

        // 保存下已加载的插件的记录，防止so相冲突（文件名也不能重复）
        if (soPath != null) {
            // Recording the name under this plugin lets isSoLoadedByOtherPlugin in other loaders
            // see it; a name resolved twice is kept once by the set.
            Set<String> loadedSoLibs = mLoadedSoMap.get(mPluginName);
            if (null == loadedSoLibs) {
                loadedSoLibs = new HashSet<String>();
            }
            loadedSoLibs.add(libName);
            mLoadedSoMap.put(mPluginName, loadedSoLibs);
        }

        LogTools.getInstance().d(TAG, "findLibrary: " + libName + ", with path=" + soPath);
        return soPath;
    }

    private File getValidLibFile(File file) {
        // The meaning of the returned path and of the final false argument is defined by IOUtils;
        // a null result means the runtime has no copy and the caller falls back.
        String tempLibPath = IOUtils.getFilePathFromRuntime(mContext, sRuntimePackageName, file.getAbsolutePath(), mPluginName, false);
        if (null != tempLibPath) {
            // 运行时中存在此lib文件
            LogTools.getInstance().d(TAG, "Lib file [" + file.getName() + "] updated.");
            return new File(tempLibPath);
        }
        return null;
    }

    /**
     * 拷贝文件
     *
     * @param src  源文件
     * @param desc 目标文件
     * @return 是否拷贝成功
     */
    private boolean copy(File src, File desc) {
        InputStream in = null;
        OutputStream out = null;
        // Both streams are closed in finally whether or not dumpStream throws; any exception is
        // logged and reported as false.
        try {
            in = new FileInputStream(src);
            out = new FileOutputStream(desc);
            IOUtils.dumpStream(in, out);
            return true;
        } catch (Exception e) {
            LogTools.getInstance().d(TAG, "failed to copy lib file: " + src.getName(), e);
            return false;
        } finally {
            IOUtils.closeSilently(in);
            IOUtils.closeSilently(out);
        }
    }

    /**
     * 判断指定的lib是否被其它插件加载
     *
     * @param libName lib的名称
     * @return 是否被其它插件加载
     */
    private boolean isSoLoadedByOtherPlugin(String libName) {
        boolean isSoLoadedByOtherPlugin = false;
        // Scans every plugin entry except this plugin's own and stops at the first set that
        // contains libName; an empty map gives false.
        Iterator<String> loadedSoIter = mLoadedSoMap.keySet().iterator();
        Set<String> curLibs;
        String pluginName;
        while (loadedSoIter.hasNext()) {
            pluginName = loadedSoIter.next();
            if (mPluginName.equals(pluginName)) {
                // 忽略自身
                continue;
            }

            curLibs = mLoadedSoMap.get(pluginName);
            isSoLoadedByOtherPlugin = (null != curLibs && curLibs.contains(libName));
            if (isSoLoadedByOtherPlugin) {
                // 被其它插件加载了
                break;
            }
        }
        return isSoLoadedByOtherPlugin;
    }
}
