// Stand-in for ShareSDK's ShareSDK entry point (not served): records that it was initialised.
package cn.sharesdk.framework;

import android.content.Context;

/**
 * Records the context the SDK was initialised with; nothing is sent anywhere.
 */
public class ShareSDK {
    /** Context of the last initSDK call. */
    public static Context sContext;
    /** Number of initSDK calls. */
    public static int sInitCount;

    public static void initSDK(Context context) {
        sContext = context;
        sInitCount++;
    }
}
