/*
 * Shows a string array in a spinner, using the platform's simple item layout when closed and its
 * drop-down item layout when open.
 */
package com.huawei.hwc.adapter;

import android.content.Context;
import android.widget.ArrayAdapter;

/**
 * Spinner of plain text entries (provinces, countries).
 */
public class SpinnerArrayAdapter extends ArrayAdapter<String> {

    public SpinnerArrayAdapter(Context context, String[] items) {
        super(context, android.R.layout.simple_spinner_item, items);
        setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
    }
}
