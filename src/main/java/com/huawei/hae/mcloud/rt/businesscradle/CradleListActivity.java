package com.huawei.hae.mcloud.rt.businesscradle;

import com.huawei.hae.mcloud.rt.pluginloader.MercuryListActivity;

/**
 * 通用ListActivity，所有业务ListActiviy从此继承
 * @see com.huawei.hae.mcloud.rt.pluginloader.MercuryListActivity
 */
public class CradleListActivity extends MercuryListActivity {

}
