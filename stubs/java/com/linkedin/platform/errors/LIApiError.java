// Stand-in for the LinkedIn SDK's LIApiError (not served): a failed API call.
package com.linkedin.platform.errors;

/**
 * Why an API call failed.
 */
public class LIApiError extends Exception {
    public LIApiError(String message) {
        super(message);
    }
}
