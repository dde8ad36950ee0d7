/*
 * Single-method callback that hands an Android View to its implementer.
 */
package com.huawei.hwc.interfaces;

import android.view.View;

/**
 * 滤镜处理的回调接口
 */
public interface Filter {
    
    void filter(View view);
}
