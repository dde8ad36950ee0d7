/*
 * Declares two host callbacks, closeFragment and setSelectFragmnet, each taking a Fragment.
 */
package com.huawei.hwc.fragment;

import android.support.v4.app.Fragment;

public interface FragmentBackInterface {
    void closeFragment(Fragment fragment);
    void setSelectFragmnet(Fragment fragment);
}
