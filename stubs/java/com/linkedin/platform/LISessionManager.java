// Stand-in for the LinkedIn SDK's LISessionManager (not served): records sign-in requests.
package com.linkedin.platform;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.linkedin.platform.errors.LIAuthError;
import com.linkedin.platform.listeners.AuthListener;
import com.linkedin.platform.utils.Scope;

/**
 * No LinkedIn app exists here: init records the request and reports an auth error at once. A
 * test may call {@link #sLastAuthListener} itself to go on as if signed in.
 */
public class LISessionManager {
    private static LISessionManager sInstance;

    public static Scope sLastScope;
    public static AuthListener sLastAuthListener;

    public static synchronized LISessionManager getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new LISessionManager();
        }
        return sInstance;
    }

    public void init(Activity activity, Scope scope, AuthListener listener, boolean showGoToAppStoreDialog) {
        sLastScope = scope;
        sLastAuthListener = listener;
        if (listener != null) {
            // Fails at once, unlike the LinkedIn SDK, which opens the LinkedIn app.
            listener.onAuthError(new LIAuthError("LinkedIn app not available"));
        }
    }

    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
    }
}
