package com.huawei.hae.mcloud.rt.service;

/**
 * BundleActivity 容器
 *
 */

public class BundleContainers {
    /**
     * 独立进程容器数量（Process1..N, running as process "p1".."pN"); must be at least 1 because
     * ApkPluginManager sizes a queue with it.
     */
    public static int sProcessContainerCount = 1;

    /**
     * 主进程Activity容器；its nested ActivityContainer1..100 and ActivityContainerSG1..10 are named
     * by string only and resolved from the manifest.
     */
    public static class ActivityContainer {
    }

    /**
     * 主进程Service容器；its nested ServiceContainer1..50 are named by string only.
     */
    public static class ServiceContainer {
    }
}
