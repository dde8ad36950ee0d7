/*
 * Declares one callback, onRefresh, with no arguments, which asks the implementer to reload its
 * data.
 */
package com.huawei.hwc.download.interfaces;

/**
 * 更新数据接口(接口回调)
 */
public interface OnFragmentRefresh {

    void onRefresh();

}
