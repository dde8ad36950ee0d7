/*
 * Callbacks for the front list: a PreTab click, and an AdapterView item click that also carries
 * its PreTab.
 */
package com.huawei.hwc.interfaces;

import android.view.View;
import android.widget.AdapterView;

import com.huawei.hwc.entity.PreTab;

/**
 * Description: [前置界面列表]
 */
public interface PreTabClickListener {

    void onTabClick(PreTab pt);

    void onItemClick(AdapterView<?> adapterView, View view, int position, long id, PreTab pt);
}
