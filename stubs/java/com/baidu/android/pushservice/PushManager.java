// Stand-in for Baidu Push's PushManager (not served): records the start request, binds nothing.
package com.baidu.android.pushservice;

import android.content.Context;
import android.util.Log;

/**
 * Records startWork calls. No push channel exists here, so no bind result follows on its own; a
 * test delivers one through {@link PushMessageReceiver#ACTION_RECEIVE}.
 */
public class PushManager {
    /** Last values passed to startWork. */
    public static Context sContext;
    public static int sLoginType;
    public static String sApiKey;
    public static int sStartCount;

    public static void startWork(Context context, int loginType, String apiKey) {
        sContext = context;
        sLoginType = loginType;
        sApiKey = apiKey;
        sStartCount++;
        Log.i("PushManager", "startWork apiKey=" + apiKey);
    }
}
