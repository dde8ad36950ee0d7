/*
 * Application for a plugin container process: it initialises PluginUtils when created and keeps
 * the IPluginService that PluginContainerProcess.onCreate attaches, for later reads.
 */
package com.huawei.hae.mcloud.rt.pluginloader;

import android.app.Application;

import com.huawei.hae.mcloud.rt.pluginloader.services.IPluginService;
import com.huawei.hae.mcloud.rt.pluginloader.utils.PluginUtils;

/**
 * {@link android.app.Application}容器
 *
 */
public class PluginContainerApplication extends Application {
    /**
     * Null until PluginContainerProcess.onCreate sets it.
     */
    private IPluginService mIPluginService;

    @Override
    public void onCreate() {
        super.onCreate();
        PluginUtils.init(this);
    }

    /**
     * 设置IPluginService
     *
     * @param iService IPluginService
     */
    public void setIPluginService(IPluginService iService) {
        mIPluginService = iService;
    }

    /**
     * 获取IPluginService
     *
     * @return IPluginService
     */
    public IPluginService getIPluginService() {
        return mIPluginService;
    }

}
