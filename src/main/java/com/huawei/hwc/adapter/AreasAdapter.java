package com.huawei.hwc.adapter;

import android.content.Context;

/**
 * Spinner of area names (provinces or countries) of the contact form.
 */
public class AreasAdapter extends SpinnerArrayAdapter {

    /**
     * Each array entry becomes one spinner row, in array order.
     */
    public AreasAdapter(Context context, String[] areas) {
        super(context, areas);
    }
}
