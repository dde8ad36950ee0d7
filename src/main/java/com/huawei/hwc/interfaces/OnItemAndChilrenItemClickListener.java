/*
 * Single click callback carrying both the item id and the child item id.
 */
package com.huawei.hwc.interfaces;

public interface OnItemAndChilrenItemClickListener {
    
    void onClick(int itemId, int childrenItemId);
}
