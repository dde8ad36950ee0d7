// Stand-in for the MJet framework's MPApplication (not served): base application of MJet apps.
package com.huawei.mjet.app;

import android.app.Application;

/**
 * Base application of MJet apps; the container subclasses add all behaviour.
 */
public class MPApplication extends Application {
}
