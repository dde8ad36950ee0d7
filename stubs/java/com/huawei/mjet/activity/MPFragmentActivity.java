// Stand-in for the MJet framework's MPFragmentActivity (not served): base screen of MJet apps.
package com.huawei.mjet.activity;

import android.support.v4.app.FragmentActivity;

/**
 * Base class of MJet screens; the container subclasses add all behaviour.
 */
public class MPFragmentActivity extends FragmentActivity {
}
