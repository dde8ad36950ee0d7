/*
 * Interface with one no-argument callback, onShow, that returns nothing.
 */
package com.huawei.hc.interfaces;

public interface IShowSearchListener {
    void onShow();
}
