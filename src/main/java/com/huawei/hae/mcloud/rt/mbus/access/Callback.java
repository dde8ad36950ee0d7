package com.huawei.hae.mcloud.rt.mbus.access;

/**
 * Result callback carrying a success flag and a value.
 */
public interface Callback<T> {

  	/**
  	 * 调用回调函数，返回执行结果
  	 * 
  	 * @param success	true表示成功， false表示失败
  	 * @param t	T为返回结果
  	 */
  	void callResult(boolean success, T t);
}
