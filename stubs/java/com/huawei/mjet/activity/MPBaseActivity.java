// Stand-in for the MJet framework's MPBaseActivity (not served): base screen of MJet apps.
package com.huawei.mjet.activity;

import android.app.Activity;

/**
 * Base class of MJet screens; the container subclasses add all behaviour.
 */
public class MPBaseActivity extends Activity {
}
