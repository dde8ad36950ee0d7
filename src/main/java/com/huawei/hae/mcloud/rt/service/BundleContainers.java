package com.huawei.hae.mcloud.rt.service;

/**
 * BundleActivity 容器
 *
 */

public class BundleContainers {
}
