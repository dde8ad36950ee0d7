package com.huawei.it.hwa.android.model;

/**
 * Kind of network the device is on.
 */
public enum NetworkType {
    /**
     * Constant order fixes ordinal(); add new kinds at the end to keep existing ordinals.
     */
    Wifi, TwoG, ThreeG, NotReachable
}
