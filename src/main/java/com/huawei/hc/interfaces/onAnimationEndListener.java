/*
 * Interface with one no-argument method, onFinish, that implementers supply.
 */
package com.huawei.hc.interfaces;

public interface onAnimationEndListener {
    public void onFinish();
}
