/*
 * Entry point a loaded bundle service implements to receive bus access.
 */
package com.huawei.hae.mcloud.rt.mbus.access;

public interface IServiceProvider {

	void onAttached(MBusAccess busAccess);
}
