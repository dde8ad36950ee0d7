package com.huawei.it.hwa.android.model;

/**
 * When cached analytics data is sent: at app start, once a day, or at a set interval.
 */
public enum SendType {
    /**
     * Any value stored by name or ordinal depends on these names and their order.
     */
    APP_START, ONCE_A_DAY, SET_TIME_INTERVAL
}
