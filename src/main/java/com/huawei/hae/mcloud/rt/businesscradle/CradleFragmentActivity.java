package com.huawei.hae.mcloud.rt.businesscradle;

import com.huawei.hae.mcloud.rt.pluginloader.MercuryFragmentActivity;

/**
 * 通用FragmentActivity，所用业务FragmentActivity继承此类
 * @see com.huawei.hae.mcloud.rt.pluginloader.MercuryFragmentActivity
 * @see com.huawei.hae.mcloud.rt.businesscradle.mjet.CradleMPFragmentActivity
 */
public class CradleFragmentActivity extends MercuryFragmentActivity {

}
