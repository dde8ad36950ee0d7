/*
 * Turns MBusErrorCode values into readable messages formatted as "[code] message", falling back to
 * the unknown-error text for codes with no entry. It implements the interface only to use the
 * constants unqualified; the private constructor keeps it from being instantiated.
 */
package com.huawei.hae.mcloud.rt.mbus.access;

import android.util.SparseArray;

public class MBusErrorUtils implements MBusErrorCode {

    /**
     * Keyed by int error code; filled once in the static initializer and only read afterwards.
     */
    private static final SparseArray<String> ERROR_MESSAGES = new SparseArray<String>();

    static {
        ERROR_MESSAGES.put(SUCCESS, "Success");
        ERROR_MESSAGES.put(ERROR_UNKNOWN, "Unknown Error");
        ERROR_MESSAGES.put(ERROR_CONNECT_ROUTER_FAILED, "Failed to connect to BusRouter, SystemRuntime is not installed or version not matched?");
        ERROR_MESSAGES.put(ERROR_CONNECT_BUNDLE_FAILED, "Failed to connect to target bundle, MBusAccessProviderService is not defined in target bundle?");
        ERROR_MESSAGES.put(ERROR_CALLED_IN_MAIN_THREAD, "callServiceSync method shoudn't be called in main thread as it main cause a deadlock.");

        ERROR_MESSAGES.put(ERROR_BUNDLE_NOT_INSTALLED, "Bundle not installed in SystemRuntime");
        ERROR_MESSAGES.put(ERROR_BUNDLE_INSTALL_FAILED, "Failed to install bundle in SystemRuntime");
        ERROR_MESSAGES.put(ERROR_BUNDLE_LOAD_FAILED, "Failed to load bundle, bundle file invalid or not compatible with current device.");
        ERROR_MESSAGES.put(ERROR_BUNDLE_NOT_LOADED, "Bundle is still loading, please try again after finished or call bundle with waiting.");

        ERROR_MESSAGES.put(ERROR_METHOD_NOT_DEFINE, "method is not define in current bundle or arguments not matched.");
        ERROR_MESSAGES.put(ERROR_METHOD_INVOKE_FAILED, "failed to invoke target service, interface is changed or exception happend in target service?");

        ERROR_MESSAGES.put(ERROR_NO_EXTERNAL_SDCARD, "device don't have external sdcard, please make sure have external sdcard for bundle use.");
        ERROR_MESSAGES.put(ERROR_ROOTED_DEVICE, "device is rooted, cann't call bundle");
    }

    private MBusErrorUtils() {}

    /**
     * The bracketed number is always the input code: a code with no entry, such as 12345 when
     * unmapped, gives "[12345] Unknown Error".
     */
    public static String getErrorMessage(int errorCode) {
        String msg = ERROR_MESSAGES.get(errorCode);
        if (msg == null) {
            msg = ERROR_MESSAGES.get(ERROR_UNKNOWN);
        }
        return "[" + errorCode + "] " + msg;
    }

    /**
     * Only an exact match with SUCCESS counts; every other code, mapped or not, is a failure.
     */
    public static boolean isSuccess(int errorCode) {
        return errorCode == SUCCESS;
    }
}
