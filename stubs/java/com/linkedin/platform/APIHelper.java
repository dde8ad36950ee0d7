// Stand-in for the LinkedIn SDK's APIHelper (not served): records API posts, sends nothing.
package com.linkedin.platform;

import android.content.Context;

import com.linkedin.platform.errors.LIApiError;
import com.linkedin.platform.listeners.ApiListener;

/**
 * Records each post in public fields and reports an API error, since LinkedIn is not reachable.
 */
public class APIHelper {
    private static APIHelper sInstance;

    public static String sLastUrl;
    public static String sLastBody;
    public static ApiListener sLastListener;

    public static synchronized APIHelper getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new APIHelper();
        }
        return sInstance;
    }

    public void postRequest(Context context, String url, String body, ApiListener listener) {
        sLastUrl = url;
        sLastBody = body;
        sLastListener = listener;
        if (listener != null) {
            // Sends nothing, unlike the LinkedIn SDK: always an error.
            listener.onApiError(new LIApiError("LinkedIn API not reachable"));
        }
    }
}
