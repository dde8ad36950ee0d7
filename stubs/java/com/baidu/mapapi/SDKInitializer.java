// Stand-in for Baidu Map's SDKInitializer (not served): records that the map SDK was initialised.
package com.baidu.mapapi;

import android.content.Context;

/**
 * Records the context; no map engine is loaded.
 */
public class SDKInitializer {
    public static Context sContext;

    public static void initialize(Context context) {
        sContext = context;
    }
}
