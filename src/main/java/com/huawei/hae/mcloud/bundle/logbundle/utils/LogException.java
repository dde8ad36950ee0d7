/*
 * Checked exception for logging errors, built with no detail, a message, or a wrapped cause.
 */
package com.huawei.hae.mcloud.bundle.logbundle.utils;

public class LogException extends Exception {
    private static final long serialVersionUID = 1L;
    public LogException() {
        super();
    }
    public LogException(String msg) {
        super(msg);
    }
    public LogException(Throwable e) {
        super(e);
    }
}
