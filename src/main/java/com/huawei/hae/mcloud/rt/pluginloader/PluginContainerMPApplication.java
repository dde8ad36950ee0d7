/*
 * Same role as PluginContainerApplication but built on MPApplication: PluginUtils is initialised
 * after the base onCreate, and PluginContainerProcess.onCreate stores the IPluginService here,
 * checking for this class before the plain one.
 */
package com.huawei.hae.mcloud.rt.pluginloader;

import com.huawei.hae.mcloud.rt.pluginloader.services.IPluginService;
import com.huawei.hae.mcloud.rt.pluginloader.utils.PluginUtils;
import com.huawei.mjet.app.MPApplication;

/**
 * {@link com.huawei.mjet.app.MPApplication}容器
 */
public class PluginContainerMPApplication extends MPApplication {
    /**
     * Null until PluginContainerProcess sets it.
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
