/*
 * Declares one generic call that invokes a named method on a service found by alias, with varargs
 * parameters and an untyped result.
 */
package com.huawei.hae.mcloud.rt.service;

/**
 *
 * ClassName:MProxyBundleService <br/>
 */
public interface MProxyBundleService {
    public static final String SERVICES_ALISA = "MProxyBundleService";

    Object callProxyService(String servicesAlias, String methodName, String callerPackageName, Object... parmaters);

}
