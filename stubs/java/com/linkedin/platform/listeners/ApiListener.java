// Stand-in for the LinkedIn SDK's ApiListener (not served): result of an API call.
package com.linkedin.platform.listeners;

import com.linkedin.platform.errors.LIApiError;

/**
 * Told how an API call ended.
 */
public interface ApiListener {
    void onApiSuccess(ApiResponse apiResponse);

    void onApiError(LIApiError error);
}
