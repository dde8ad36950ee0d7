/*
 * Reports an int result code with a value; shown bundles pass 0 for success.
 */
package com.huawei.hae.mcloud.rt.mbus.access;

/**
 *	总线方法实现类回调函数
 */
public interface CallbackEx<T> {
  
  void callResult(int result, T t);
}
