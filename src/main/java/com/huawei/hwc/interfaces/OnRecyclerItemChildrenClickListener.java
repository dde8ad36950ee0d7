/*
 * Single callback that reports the position passed for a child click.
 */
package com.huawei.hwc.interfaces;

public interface OnRecyclerItemChildrenClickListener {
    
    void onChildrenClick(int position);
}
