// Stand-in for the LinkedIn SDK's LIAuthError (not served): a failed sign-in.
package com.linkedin.platform.errors;

/**
 * Why authorisation failed.
 */
public class LIAuthError extends Exception {
    public LIAuthError(String message) {
        super(message);
    }
}
