package com.huawei.hae.mcloud.rt.businesscradle;

import com.huawei.hae.mcloud.rt.pluginloader.MercuryActivity;

/**
 * 通用Activity，所有业务Activity从此中继承
 * @see com.huawei.hae.mcloud.rt.pluginloader.MercuryActivity
 * @see com.huawei.hae.mcloud.rt.businesscradle.mjet.CradleMPActivity
 */
public class CradleActivity extends MercuryActivity {

}
