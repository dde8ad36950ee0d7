package com.huawei.hae.mcloud.rt.businesscradle;

import com.huawei.hae.mcloud.rt.pluginloader.MercuryTabActivity;

/**
 * 通用TabActivity，所有业务TabActivity从此继承
 * @see com.huawei.hae.mcloud.rt.pluginloader.MercuryTabActivity
 */
public class CradleTabActivity extends MercuryTabActivity {

}
